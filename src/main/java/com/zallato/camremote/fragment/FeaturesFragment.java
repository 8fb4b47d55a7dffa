/*
 * Shows a grid of four feature tiles and, on a tap, slides the matching child fragment into the
 * features frame with a back-stack entry, recording the open one in curFeatures. Taps are acted on
 * only while curFeatures is MAIN, and setMainFeature puts it back to MAIN. Entry to bracketing and
 * bulb depends on the camera mode read from CameraFragment's static fields. Bulb may first run a
 * loader whose outcome reaches mHandler, which either opens the bulb screen or shows a dialog. In
 * MAIN, initActionBar runs a time-lapse loader whose result toggles the time-lapse tile and stores
 * the info later handed to TimeLapseFragment.
 */
package com.zallato.camremote.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.adapter.FeatureAdapter;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.GetTimeLapseLoader;
import com.zallato.camremote.loader.OpenBulbLoader;
import com.zallato.camremote.model.FeatureModel;
import com.zallato.camremote.view.CustomActionBarView;

import java.util.ArrayList;

public class FeaturesFragment extends Fragment {
	
	private GridView mGridView;
	private FeatureAdapter mGridViewAdapter;
	private ArrayList<FeatureModel> mFeatureData;
	private MainActivity mActivity;
	
	private FeatureModel mTimeLapseModel;
	
	private FocusStackingFragment mFocusStackingFragment;
	private TimeLapseFragment mTimeLapseFragment;
	private BracketingFragment mBracketingFragment;
	private BulbFragment mBulbFragment;
	
	/**
	 * Starts at MAIN and is set to the opened feature right after each commit; initActionBar and
	 * onHiddenChanged use it to pick the child to forward to.
	 */
	private Features curFeatures = Features.MAIN;
	
    /**
     * Grid column counts applied by init and onConfigurationChanged, so a rotation changes only
     * the layout, not the tile data.
     */
    private static final int NUM_COLUMN_OF_LANDSCAPE=4;
    private static final int NUM_COLUMN_OF_PORTRAIT=3;
	
	/**
	 * Stays null until the time-lapse loader returns response id 2001 with a non-null result; it
	 * is passed to TimeLapseFragment each time that screen opens.
	 */
	private String mTimeLapseInfo = null;
	
	/**
	 * Kept apart from id 0, which initActionBar uses for the time-lapse loader, so both loaders
	 * can be managed by the same LoaderManager.
	 */
	private static final int LOADER_CAMERA_BULB_OPEN = 5;
	private static final int RESULT_ERROR = 0;
	private static final int RESULT_SUCCESS = 1;
	
	/**
	 * Receives the outcome of the bulb-open loader: RESULT_SUCCESS opens the bulb screen, and any
	 * other what value shows the wrong-mode dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RESULT_SUCCESS) {
				FragmentTransaction fragmentTransation = getActivity().getSupportFragmentManager().beginTransaction();
				fragmentTransation.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
				// The child fragment is created once and reused, so later openings replace the
				// frame with the same instance.
				if (mBulbFragment == null)  mBulbFragment = new BulbFragment();
				fragmentTransation.replace(R.id.features_frame, mBulbFragment);
				// The back-stack entry lets Back restore the grid that this transaction replaces.
				fragmentTransation.addToBackStack(null);
				fragmentTransation.commit();
				curFeatures = Features.BULB;
			} else {
				// Open bulb failed
                Dialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle(getString(R.string.attention_title))
                .setMessage(getString(R.string.bulb_wrong_mode))
                .setNegativeButton(R.string.btn_ok_txt, new FeaturesDialogClickListener()).create();
                // The dialog can then be closed only by its button or by Back, not by touching
                // outside it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(true);
                dialog.show();
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.features_fragment, container, false);
		
		init(rootView);

		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// mActivity is set only here, so the dialogs and loaders that use it rely on this callback
		// having run; init uses getActivity() instead.
		mActivity = (MainActivity) getActivity();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

    @Override  
    public void onConfigurationChanged(Configuration newConfig)  
    {  
        super.onConfigurationChanged(newConfig);  
        // Only the column count is reset; the adapter and its data stay as they are.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	initLandscapeLayout();
        }
        else{
        	initPortraitLayout();
        }
    }

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		// Each child field is assigned before curFeatures takes its value, so the child it
		// forwards to has already been created.
		if (curFeatures == Features.FOCUS_STACKING) {
			mFocusStackingFragment.onHiddenChanged(hidden);
		} else if (curFeatures == Features.TIME_LAPSE) {
			mTimeLapseFragment.onHiddenChanged(hidden);
		} else if (curFeatures == Features.BRACKETING) {
			mBracketingFragment.onHiddenChanged(hidden);
		} else if (curFeatures == Features.BULB) {
			mBulbFragment.onHiddenChanged(hidden);
		}
	}
	
    private void initLandscapeLayout(){
    	mGridView.setNumColumns(NUM_COLUMN_OF_LANDSCAPE);
    }
    
    private void initPortraitLayout(){
    	mGridView.setNumColumns(NUM_COLUMN_OF_PORTRAIT);
    }

	private void init(View rootView) {
		// Kept in its own field because updateTimeLapseStatus flips this model's active flag after
		// the list is built.
		mTimeLapseModel = new FeatureModel(getString(R.string.time_lapse_title), R.drawable.btn_features_home_time);
		mFeatureData = new ArrayList<FeatureModel>();
		// The cases in onFeatureButtonClick are labelled in this same order: 0 bracketing, 1 bulb,
		// 2 focus stacking, 3 time lapse.
		mFeatureData.add(new FeatureModel(getString(R.string.bracketing_title), R.drawable.btn_features_home_bracketing));
		mFeatureData.add(new FeatureModel(getString(R.string.bulb_title), R.drawable.btn_features_home_bulb));
		mFeatureData.add(new FeatureModel(getString(R.string.focus_stacking_btn_txt), R.drawable.btn_features_home_focus));
        mFeatureData.add(mTimeLapseModel);
        mGridView = (GridView) rootView.findViewById(R.id.features_list);
        mGridViewAdapter = new FeatureAdapter(getActivity(), mFeatureData, mFeatureButtonClickListener);
        mGridView.setAdapter(mGridViewAdapter);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	initLandscapeLayout();
        }
        else{
        	initPortraitLayout();
        }
	}
	
	/**
	 * Notifies the adapter only when the flag really changes, so repeated loader results with the
	 * same status do not redraw the grid.
	 */
	private void updateTimeLapseStatus(boolean status) {
		if (status != mTimeLapseModel.isActive()) {
			mTimeLapseModel.setActive(status);
			mGridViewAdapter.notifyDataSetChanged();
		}
	}
	
	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mGetTimeLapseCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {

		@Override
		public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
			return new GetTimeLapseLoader(getActivity());
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<String>> loader,
				AsyncResult<String> data) {
			mActivity.dismissProgressView();
			// A null result is treated like any other response id, so the tile goes inactive and
			// the stored info is cleared.
			if (data.getResponseId() == 2001 && data.getResult() != null) {
				mTimeLapseInfo = data.getResult();
				updateTimeLapseStatus(true);
			} else {
				mTimeLapseInfo = null;
				updateTimeLapseStatus(false);
			}
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<String>> loader) {}
		
	};
	
	private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mOpenBulbCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {

		@Override
		public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle args) {
			return new OpenBulbLoader(mActivity);
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<Void>> loader,
				AsyncResult<Void> data) {
			// Posting to mHandler moves the fragment transaction out of onLoadFinished, where the
			// framework does not allow fragment transactions to be committed.
			if (data.getResponseId() == 2001) {
				mHandler.sendEmptyMessage(RESULT_SUCCESS);
			} else {
				mHandler.sendEmptyMessage(RESULT_ERROR);
			}
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<Void>> loader) {}
		
	};
	
    View.OnClickListener mFeatureButtonClickListener = new FeaturesButtonClickListener(this);
    void onFeatureButtonClick(View v) {
    	// While a feature screen is open, grid taps are ignored until setMainFeature restores
    	// MAIN.
    	if(curFeatures != Features.MAIN)
    		return;
        switch ((Integer) v.getTag()) {
			case 0: // Bracketing
		        String curCameraName = ((CamRemoteApplication) mActivity.getApplication()).getCurrentCameraName();
		        
		        // A current camera name containing any of these substrings gets the not-supported
		        // dialog and never reaches the mode check.
		        if (curCameraName.contains("1000D") || curCameraName.contains("D3100") || curCameraName.contains("D3200")) {
		        	Dialog dialog = new AlertDialog.Builder(mActivity)
			        .setTitle(getString(R.string.attention_title))
			        .setMessage(getString(R.string.bracketing_not_support))
			        .setNegativeButton(R.string.btn_ok_txt, new FeaturesDialogClickListener()).create();
			        dialog.setCanceledOnTouchOutside(false);
			        dialog.setCancelable(true);
			        dialog.show();
		        } else {
		        	// The mode string must equal one of these entries exactly; for example "Av"
		        	// opens bracketing, while "P" shows the wrong-mode dialog.
		        	ArrayList<String> name_list = new ArrayList<String>(); 
		        	name_list.add("A_DEP");
					name_list.add("M");
					name_list.add("Manual");
					name_list.add("AV");
					name_list.add("Av");
					name_list.add("A");
					
					if (name_list.contains(CameraFragment.cameraModeStr)) {
				        FragmentTransaction fragmentTransation = getActivity().getSupportFragmentManager().beginTransaction();
				        fragmentTransation.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
				        if (mBracketingFragment == null)  mBracketingFragment = new BracketingFragment();
				        fragmentTransation.replace(R.id.features_frame, mBracketingFragment);
				        fragmentTransation.addToBackStack(null);
				        fragmentTransation.commit();
				        curFeatures = Features.BRACKETING;
					} else {
                        Dialog dialog = new AlertDialog.Builder(mActivity)
                        .setTitle(getString(R.string.attention_title))
                        .setMessage(getString(R.string.bracketing_wrong_mode))
                        .setNegativeButton(R.string.btn_ok_txt, new FeaturesOtherDialogClickListener()).create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(true);
                        dialog.show();
					}

		        }
				
				break;
			case 1: // Bulb
				CamRemoteApplication appCtx = (CamRemoteApplication) mActivity.getApplication();
	            // Because && binds tighter than ||, the dialog shows if bulb_func (default "1") is
	            // not "1", or if the mode is none of M, Manual and Bulb and neither the exposure
	            // program nor the shutter speed contains "bulb" in any case. For example, mode
	            // "Av" with shutter speed "1/125" shows the dialog, while mode "M" with "30" falls
	            // through to the loader branch.
	            if( !appCtx.getInitialInfoModel().getFunctionBundle().getString("bulb_func", "1").equals("1") 
	            || (!CameraFragment.cameraModeStr.equals("M")
	            && !CameraFragment.cameraModeStr.equals("Manual")
	            && !CameraFragment.cameraModeStr.equals("Bulb"))
				&& !CameraFragment.complexStatusResult.getExpprogram().toLowerCase().contains("bulb")
				&& !CameraFragment.complexStatusResult.getShutterspeed().toLowerCase().contains("bulb")){
	                Dialog dialog = new AlertDialog.Builder(mActivity)
	                .setTitle(getString(R.string.attention_title))
	                .setMessage(getString(R.string.bulb_wrong_mode))
	                .setNegativeButton(R.string.btn_ok_txt, new FeaturesBulbModeDialogListener()).create();
	                dialog.setCanceledOnTouchOutside(false);
	                dialog.setCancelable(true);
	                dialog.show();
	            }else if( CameraFragment.complexStatusResult.getExpprogram().toLowerCase().contains("bulb")
	    				|| CameraFragment.complexStatusResult.getShutterspeed().toLowerCase().contains("bulb")){
		            FragmentTransaction fragmentTransation = getActivity().getSupportFragmentManager().beginTransaction();
			        fragmentTransation.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
			        if (mBulbFragment == null)  mBulbFragment = new BulbFragment();
			        fragmentTransation.replace(R.id.features_frame, mBulbFragment);
			        fragmentTransation.addToBackStack(null);
			        fragmentTransation.commit();
			        curFeatures = Features.BULB;
	            } else{
	            	// Camera is not in bulb yet; ask it to switch first
	            	getLoaderManager().restartLoader(LOADER_CAMERA_BULB_OPEN, null, mOpenBulbCallbacks);
	            }
				
				break;
			case 2: // Focus
				CamRemoteApplication app = (CamRemoteApplication) mActivity.getApplication();
				// When the application reports a Nikon special model, a dialog is shown instead of
				// opening focus stacking.
				if (app.isNikonSpecialModel()) {
			        Dialog dialog = new AlertDialog.Builder(mActivity)
			        .setTitle(getString(R.string.attention_title))
			        .setMessage(getString(R.string.focus_stacking_wrong_mode))
			        .setNegativeButton(R.string.btn_ok_txt, new FeaturesFocusStackingModeDialogListener()).create();
			        dialog.setCanceledOnTouchOutside(false);
			        dialog.setCancelable(true);
			        dialog.show();
				} else {
					FragmentTransaction fragmentTransation = getActivity().getSupportFragmentManager().beginTransaction();
					fragmentTransation.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
					if (mFocusStackingFragment == null)  mFocusStackingFragment = new FocusStackingFragment();
					fragmentTransation.replace(R.id.features_frame, mFocusStackingFragment);
					fragmentTransation.addToBackStack(null);
					fragmentTransation.commit();
					curFeatures = Features.FOCUS_STACKING;
				}
				
				break;
			case 3: // Time Lapse
				FragmentTransaction fragmentTransation = getActivity().getSupportFragmentManager().beginTransaction();
				fragmentTransation.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
				if (mTimeLapseFragment == null)  mTimeLapseFragment = new TimeLapseFragment();
				// Set just before each replace, so the screen gets the latest loader result, which
				// may be null.
				mTimeLapseFragment.setTimeLapseInfo(mTimeLapseInfo);
				fragmentTransation.replace(R.id.features_frame, mTimeLapseFragment);
				fragmentTransation.addToBackStack(null);
				fragmentTransation.commit();
				curFeatures = Features.TIME_LAPSE;
				break;
		}
    }
    
	/**
	 * In MAIN it sets the title and the left button, then shows the progress view and restarts
	 * loader 0 so the time-lapse status is fetched again each time; onLoadFinished dismisses the
	 * progress view. Otherwise it forwards to the open child fragment.
	 */
	public void initActionBar() {
		if (curFeatures == Features.MAIN) {
			final MainActivity activity = (MainActivity) getActivity();
			CustomActionBarView actionBarView = activity.getCustomActionBarView();

			actionBarView.setTitleView(R.string.feature_home_title);
			actionBarView.setLeftButtonClickListener(new FeaturesLeftClickListener(activity));
			mActivity.showProgressView();
			getLoaderManager().restartLoader(0, null, mGetTimeLapseCallbacks);
		} else if (curFeatures == Features.FOCUS_STACKING) {
			mFocusStackingFragment.initActionBar();
		} else if (curFeatures == Features.TIME_LAPSE) {
			mTimeLapseFragment.initActionBar();
		} else if (curFeatures == Features.BRACKETING) {
			mBracketingFragment.initActionBar();
		} else if (curFeatures == Features.BULB) {
			mBulbFragment.initActionBar();
		}
	}

	/**
	 * Handler for the grid screen's left action-bar button; it calls toggle() on the activity.
	 */
	static void onLeftButtonClick(MainActivity activity, View v) {
		activity.toggle();
	}

	/**
	 * Has no body, so a button press on these dialogs does nothing beyond the dialog's own
	 * dismissal.
	 */
	static void onDialogClick(DialogInterface dialog, int which) {
	}

	public Features getCurrentFeature() {
		return curFeatures;
	}
	
	/**
	 * Only resets the state flag and does not pop the back stack; once it is MAIN, grid taps work
	 * again.
	 */
	public void setMainFeature() {
		curFeatures = Features.MAIN;
	}
	
	/**
	 * MAIN means the grid is showing; each other value names the child fragment currently in the
	 * features frame.
	 */
	public static enum Features {
		MAIN, FOCUS_STACKING, TIME_LAPSE, BRACKETING, BULB;
	}
}
