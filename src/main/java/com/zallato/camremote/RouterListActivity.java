/*
 * Shows the router the device reports as joined and a list of routers to join. Joining,
 * disconnecting and refreshing all run through support-library loaders. When
 * getCASEFirmwareVersion() parses to 2.4 or more, a current-router query runs at start and on
 * refresh, and its callback then loads the router list; that is the only path that fills the list.
 * Joins start from a list tap, the password screen or the other-network screen. The join loader's
 * creation records the ssid, encryption and key, and the confirm loop later compares the reported
 * name against them to save the password and remember hidden routers.
 */
package com.zallato.camremote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zallato.camremote.adapter.RouterListAdapter;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.DisconnectRouterLoader;
import com.zallato.camremote.loader.GetCurrentRouterLoader;
import com.zallato.camremote.loader.GetRouterListLoader;
import com.zallato.camremote.loader.JoinRouterLoader;
import com.zallato.camremote.model.RouterItemModel;
import com.zallato.camremote.view.CustomActionBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * Router list activity
 */
public class RouterListActivity extends SherlockFragmentActivity {
	
	/**
	 * Request codes that let onActivityResult tell a password-screen result from an
	 * other-network-screen result.
	 */
	private static final int REQUEST_CODE_PWD = 1;
	
	private static final int REQUEST_CODE_OTHERS = 2;

    /**
     * Loader ids; restartLoader with an id discards any loader under that id and builds a new one,
     * so onCreateLoader runs again on every restart.
     */
    private static final int LOADER_ID_GET_ROUTER_LIST = 1;

    private static final int LOADER_ID_GET_CURRENT_ROUTER = 2;

    private static final int LOADER_ID_JOIN_ROUTER = 3;
    
    private static final int LOADER_ID_CONFIRM_ROUTER = 4;
    
    /**
     * Restarts left for the confirm loop; reset to 2000 before each join and decremented once per
     * failed confirm result.
     */
    private int mRetryCount = 2000;
    
    /**
     * Keys for intent extras exchanged with the password and other-network screens, and for the
     * join loader's argument bundle.
     */
    public static final String BUNDLE_KEY_JOIN_ITEM = "join_item";
    
    public static final String BUNDLE_KEY_PWD = "pwd";
    
    public static final String BUNDLE_KEY_SECURITY = "security";
    
    public static final String BUNDLE_KEY_NAME = "name";
    
    private TextView mCurrentRouterName;
    
    private ImageView mCheckImage;
    
    private ProgressBar mCircleImage;
    
    private ImageView mDisconnectCurrentRouter;
    
    private ListView mRouterListView;
    
    private TextView mOthersRouterNew;
    
    private List<RouterItemModel> mList;
    
    private CustomActionBarView mCustomActionBarView;
    
    private Dialog mProgressDialog;
    
    private RouterListAdapter mRouterListAdapter;
    
    /**
     * Target of the next join, shared by every join path; a list tap or other-network result
     * overwrites its fields in place, while a password result replaces it with the returned
     * object.
     */
    private RouterItemModel mJoinItem;
    
    private String mPassword;
    
    private CamRemoteApplication mApplication;
    
    /**
     * Ssid, encryption and key of the latest join, written in the join loader's onCreateLoader and
     * read by the confirm callback.
     */
    private String mCurrentSsid;
    
    private String mCurrentKey;
    
    private String mCurrentEncryption;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.router_list_activity);
		
		mApplication = (CamRemoteApplication) getApplication();
		mList = new ArrayList<RouterItemModel>();
		mJoinItem = new RouterItemModel();
		mRouterListAdapter = new RouterListAdapter(this, mList);
		
		// Float.parseFloat throws on a null or non-numeric version string. Below 2.4 no loader
		// starts here, and since the list is only loaded after a current-router query, it stays
		// empty.
		if (Float.parseFloat(mApplication.getCASEFirmwareVersion()) >= 2.4) {
			getSupportLoaderManager().restartLoader(LOADER_ID_GET_CURRENT_ROUTER, null, mGetCurrentRouterCallbacks);
		}
		
		// Assigns the view fields that every loader callback updates.
		initialize();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// The password screen returns the join item and the typed password; both go to a fresh
		// join loader, and OK in the dialog starts the confirm loop.
		if (requestCode == REQUEST_CODE_PWD && resultCode == RESULT_OK) { 
			mRetryCount = 2000;
	    	
	    	mJoinItem = (RouterItemModel) data.getSerializableExtra(BUNDLE_KEY_JOIN_ITEM);
	    	mPassword= data.getStringExtra(BUNDLE_KEY_PWD);
	    
	    	Bundle bundle = new Bundle();
			bundle.putSerializable(BUNDLE_KEY_JOIN_ITEM, mJoinItem);
			bundle.putString(BUNDLE_KEY_PWD, mPassword);
			
			getSupportLoaderManager().restartLoader(LOADER_ID_JOIN_ROUTER, bundle, mJoinRouterCallbacks);
			showReconnectDialog(R.string.router_connecting_title, R.string.router_connecting_text);
		}
		
		// The other-network screen returns name, security and password; these are written into
		// mJoinItem with power cleared, then joined the same way as a password result.
		if (requestCode == REQUEST_CODE_OTHERS && resultCode == RESULT_OK) { 
			mRetryCount = 2000;
			
			mJoinItem.setSsid(data.getStringExtra(BUNDLE_KEY_NAME));
	    	mJoinItem.setEncryption(data.getStringExtra(BUNDLE_KEY_SECURITY));
	    	mJoinItem.setPower(null);
	    	mPassword= data.getStringExtra(BUNDLE_KEY_PWD);
	    
	    	Bundle bundle = new Bundle();
			bundle.putSerializable(BUNDLE_KEY_JOIN_ITEM, mJoinItem);
			bundle.putString(BUNDLE_KEY_PWD, mPassword);
			
			getSupportLoaderManager().restartLoader(LOADER_ID_JOIN_ROUTER, bundle, mJoinRouterCallbacks);
			showReconnectDialog(R.string.router_connecting_title, R.string.router_connecting_text);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();
	}
	
	private void initialize() {	
		initActionBar();
		
		mCheckImage = (ImageView) this.findViewById(R.id.check_image);
		mCircleImage = (ProgressBar) this.findViewById(R.id.circle_image);
		
		mCurrentRouterName = (TextView) this.findViewById(R.id.current_router_name);
		mDisconnectCurrentRouter = (ImageView) this.findViewById(R.id.accessory_current_router);
		mRouterListView = (ListView)this.findViewById(R.id.list_view);
		mOthersRouterNew = (TextView) this.findViewById(R.id.others_new);
		
		mRouterListView.setAdapter(mRouterListAdapter);
		
		// Completion of the disconnect loader re-queries the current router when firmware is 2.4
		// or more.
		mDisconnectCurrentRouter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSupportLoaderManager().restartLoader(LOADER_ID_JOIN_ROUTER, null, mDisconnectRouterCallbacks);
				showDisconnectDialog(R.string.router_disconnecting_title, R.string.router_connecting_text);
			}
		});
		
		mRouterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				String encryption = mList.get(position).getEncryption();
				String ssid = mList.get(position).getSsid();
				
				mJoinItem.setSsid(ssid);
				mJoinItem.setEncryption(encryption);
				mJoinItem.setPower(null);
				
				// Encryption "0" joins at once with an empty password. Any other value uses the
				// password stored for this ssid, or opens the password screen when none is stored.
				if (!encryption.equals("0")) {
					if (mApplication.getRouterPwd(ssid) == null) {
						Intent intent = new Intent(getApplication(), PasswordActivity.class);
						intent.putExtra(BUNDLE_KEY_JOIN_ITEM, mJoinItem);
						startActivityForResult(intent, REQUEST_CODE_PWD);
					} else {
						mRetryCount = 2000;
						
						Bundle bundle = new Bundle();
						bundle.putSerializable(BUNDLE_KEY_JOIN_ITEM, mJoinItem);
						bundle.putString(BUNDLE_KEY_PWD, mApplication.getRouterPwd(ssid));
						getSupportLoaderManager().restartLoader(LOADER_ID_JOIN_ROUTER, bundle, mJoinRouterCallbacks);		
						showReconnectDialog(R.string.router_connecting_title, R.string.router_connecting_text);
					}
				} else {
					mRetryCount = 2000;
					
					Bundle bundle = new Bundle();
					bundle.putSerializable(BUNDLE_KEY_JOIN_ITEM, mJoinItem);
					bundle.putString(BUNDLE_KEY_PWD, "");
					getSupportLoaderManager().restartLoader(LOADER_ID_JOIN_ROUTER, bundle, mJoinRouterCallbacks);		
					showReconnectDialog(R.string.router_connecting_title, R.string.router_connecting_text);					
				}	
			}
		});
		
		mOthersRouterNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(), OtherNetworkActivity.class);
				startActivityForResult(intent, REQUEST_CODE_OTHERS);
			}
		});
	}
	
	private void initActionBar() {
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setTitle("");
		
		mCustomActionBarView = new CustomActionBarView(this);
		mCustomActionBarView.setTitleView(R.string.router_home);
		mCustomActionBarView.setLeftButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RouterListActivity.this.finish();
			}
		});
		// Refresh shows the blocking progress view and reruns the current-router query. That
		// query's callback loads the list, and the list callback dismisses the view. Below
		// firmware 2.4 the tap does nothing.
		mCustomActionBarView.setRightTextButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Float.parseFloat(mApplication.getCASEFirmwareVersion()) >= 2.4) {
					showProgressView();
					getSupportLoaderManager().restartLoader(LOADER_ID_GET_CURRENT_ROUTER, null, mGetCurrentRouterCallbacks);
				}
			}
		});
		getSupportActionBar().setCustomView(mCustomActionBarView);
		getSupportActionBar().setDisplayShowCustomEnabled(true);	
	}
	
	private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mDisconnectRouterCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
		@Override
		public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle args) {
			return new DisconnectRouterLoader(RouterListActivity.this);
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<Void>> loader,
				AsyncResult<Void> result) {			
			if (Float.parseFloat(mApplication.getCASEFirmwareVersion()) >= 2.4) {
				getSupportLoaderManager().restartLoader(LOADER_ID_GET_CURRENT_ROUTER, null, mGetCurrentRouterCallbacks);
			}
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<Void>> loader) {		
		}
	};
	
	/**
	 * Confirm loop: polls the current router after a join until a non-empty name arrives with
	 * response id 2001, or until mRetryCount runs out.
	 */
	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mConfirmRouterCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
		@Override
		public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
			return new GetCurrentRouterLoader(RouterListActivity.this);
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<String>> loader,
				AsyncResult<String> result) {		
			// On success the header shows the name with the check and disconnect icons, and the
			// spinner is hidden.
			if (result.getResponseId() == 2001 && !TextUtils.isEmpty(result.getResult())) {
												
				String name = result.getResult();
				mCheckImage.setVisibility(View.VISIBLE);
				mCircleImage.setVisibility(View.INVISIBLE);
				mDisconnectCurrentRouter.setVisibility(View.VISIBLE);
				mCurrentRouterName.setText(name);
				// The password is saved under the ssid that the last join loader recorded, and
				// only when the name just returned matches it.
				if (name.equals(mCurrentSsid)) {
					mApplication.setRouterPwd(mCurrentSsid, mCurrentKey);
				}
				
				// A joined network that is not in the scanned list is remembered as hidden
				boolean b = false;
				// This check must run before the removal below; removing first would make every
				// joined network look absent from the scan and be stored as hidden.
				for (int j = 0; j < mList.size(); j++) {
					if (mList.get(j).getSsid().equals(mCurrentSsid)) {
						b = true;
					}    					
				}		
				if (b == false && name.equals(mCurrentSsid)) {
					// Stored as ssid with the encryption code appended, for example "Cafe" and "3"
					// give "Cafe3", which the list callback splits apart again.
					mApplication.addHiddenRouter(mCurrentSsid + mCurrentEncryption);
				}
				
				// Walks backwards so a removal does not shift indices still to be visited; the
				// joined network appears in the header instead of the list.
				for (int i = mList.size() - 1; i >= 0; i--) {
					if (mList.get(i).getSsid().equals(name)) {
						mList.remove(i);
						mRouterListAdapter.setList(mList);
						mRouterListAdapter.notifyDataSetChanged();
					}
				}		
				
			} else {
				mCheckImage.setVisibility(View.INVISIBLE);
				mDisconnectCurrentRouter.setVisibility(View.INVISIBLE);
				
				// From 2000, each failure restarts the loader and decrements the count, so after
				// 2000 restarts the count is 0, and the next failure shows router_null and stops.
				if (mRetryCount > 0) {
					mCircleImage.setVisibility(View.VISIBLE);
					mCurrentRouterName.setText(R.string.router_connecting_title);
					getSupportLoaderManager().restartLoader(LOADER_ID_CONFIRM_ROUTER, null, mConfirmRouterCallbacks);
					mRetryCount--;
				} else {
					mCircleImage.setVisibility(View.INVISIBLE);
					mCurrentRouterName.setText(R.string.router_null);
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<String>> loader) {
		}
	};
	
	private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mJoinRouterCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
		@Override
		public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle args) {
			
			// args must hold the join item and password; every restart with these callbacks passes
			// such a bundle. Storing the values here is what lets the confirm callback match the
			// reported name.
			mCurrentSsid = ((RouterItemModel)args.getSerializable(BUNDLE_KEY_JOIN_ITEM)).getSsid();
			mCurrentEncryption = ((RouterItemModel)args.getSerializable(BUNDLE_KEY_JOIN_ITEM)).getEncryption();
			mCurrentKey = args.getString(BUNDLE_KEY_PWD);
			
			return new JoinRouterLoader(RouterListActivity.this, mCurrentSsid, mCurrentEncryption, mCurrentKey);
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<Void>> loader,
				AsyncResult<Void> result) {			
			// The join result is not acted on; the connection is checked by the confirm loop that
			// the reconnect dialog's OK starts.
			result.getResponseId();
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<Void>> loader) {		
		}		
	};
	
	private LoaderManager.LoaderCallbacks<AsyncResult<List<RouterItemModel>>> mGetRouterListCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<List<RouterItemModel>>>() {
		@Override
		public Loader<AsyncResult<List<RouterItemModel>>> onCreateLoader(int id, Bundle args) {
			return new GetRouterListLoader(RouterListActivity.this);
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<List<RouterItemModel>>> loader,
				AsyncResult<List<RouterItemModel>> result) {
			// On a failed or null result, mList keeps its previous entries, hidden routers
			// included, and the merge below runs on them.
			if (result.getResponseId() == 2001 && result.getResult() != null) {
				mList = result.getResult();
			}

			// Hidden routers are stored as ssid followed by a one-character encryption code
			ArrayList<String> list = mApplication.getHiddenRouterList();
			for (int i = 0; i < list.size(); i++) {
				RouterItemModel model = new RouterItemModel();
				String ssid = list.get(i);
				// The last character is the encryption code and the rest is the name, so "Cafe3"
				// gives name "Cafe" and encryption "3".
				String strName = ssid.substring(0, ssid.length() - 1);
				
				boolean b = false;
				for (int j = 0; j < mList.size(); j++) {
					if (mList.get(j).getSsid().equals(strName)) {
						b = true;
					}    					
				}				
				// A hidden router is added only when no scanned entry has the same name, and it
				// gets power "0".
				if (b == false) {
					model.setSsid(strName);
					model.setEncryption(ssid.substring(ssid.length() - 1, ssid.length()));
					model.setPower("0");
					mList.add(model);
				}
			}
			
			// An empty list hides the list view entirely rather than showing an empty list.
			if (mList.size() == 0)	{	
				mRouterListView.setVisibility(View.GONE);
			} else {
				mRouterListView.setVisibility(View.VISIBLE);
			}
			
			mRouterListAdapter.setList(mList);
			mRouterListAdapter.notifyDataSetChanged();
			dismissProgressView();
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<List<RouterItemModel>>> loader) {
		}
	};
	
	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mGetCurrentRouterCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
		@Override
		public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle bundle) {
			return new GetCurrentRouterLoader(RouterListActivity.this);
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<String>> loader,
				AsyncResult<String> result) {
			// Same success test as the confirm loop, but a failure shows router_null at once with
			// no retry.
			if (result.getResponseId() == 2001 && !TextUtils.isEmpty(result.getResult())) {
				mCheckImage.setVisibility(View.VISIBLE);
				mCircleImage.setVisibility(View.INVISIBLE);
				mDisconnectCurrentRouter.setVisibility(View.VISIBLE);
				mCurrentRouterName.setText(result.getResult());
			} else {
				mCheckImage.setVisibility(View.INVISIBLE);
				mCircleImage.setVisibility(View.INVISIBLE);
				mDisconnectCurrentRouter.setVisibility(View.INVISIBLE);
				mCurrentRouterName.setText(R.string.router_null);
			} 
			// The list loads after every result, success or not, so the refresh path always ends
			// in the list callback that dismisses the progress view.
			getSupportLoaderManager().restartLoader(LOADER_ID_GET_ROUTER_LIST, null, mGetRouterListCallbacks);
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<String>> loader) {			
		}
	};
	
	public void showDisconnectDialog(int titleResId, int messageResId) {
		// A dialog needs a live window, so nothing is shown while the activity is finishing.
		if (isFinishing()) {
			return;
		}
		
		Dialog dialog = new AlertDialog.Builder(this)
		.setTitle(getString(titleResId))
		.setMessage(getString(messageResId))
		.setNegativeButton(R.string.btn_ok_txt, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
	}
	
	public void showReconnectDialog(int titleResId, int messageResId) {
		if (isFinishing()) {
			return;
		}
		
		Dialog dialog = new AlertDialog.Builder(this)
		.setTitle(getString(titleResId))
		.setMessage(getString(messageResId))
		.setNegativeButton(R.string.btn_ok_txt, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only this button starts the confirm loop, so a join is never confirmed until the
				// user taps OK.
				getSupportLoaderManager().restartLoader(LOADER_ID_CONFIRM_ROUTER, null, mConfirmRouterCallbacks);
			}
		})
		.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
	}
	
    public void showProgressView() {
        if (isFinishing()) {
            return;
        }
        // Built once and reused until dismissProgressView clears the field; a second call while it
        // is showing does nothing.
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.progress_view, (ViewGroup) getWindow().getDecorView(), false);
            
            mProgressDialog.addContentView(v, params);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Swallowing back keeps the user from closing the view; only
                    // dismissProgressView removes it.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressView() {
        // Clearing the field makes the next showProgressView build a new dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
