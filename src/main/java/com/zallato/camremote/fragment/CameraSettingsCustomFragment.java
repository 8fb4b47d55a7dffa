/*
 * Saves the current list of camera setting values under a user-given name, or lists saved names
 * and replays one onto the camera; the title resource passed to newInstance decides which. Saved
 * entries live in the application object under keys built as camera name + "/" + mode string + "*"
 * + user name. Only names whose camera and mode match the current ones are listed. A replay walks
 * a fixed list of setting commands, chaining one SetCameraSettingLoader after another under one
 * loader id until the list runs out, then pops the fragment off the back stack. A broadcast with
 * BROADCAST_CUSTOM_NAME_COUNT reloads the listed names.
 */
package com.zallato.camremote.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.PropertyInfoActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.CASESocketCmd;
import com.zallato.camremote.loader.SetCameraSettingLoader;

import java.io.Serializable;
import java.util.ArrayList;

public class CameraSettingsCustomFragment extends Fragment {
	/**
	 * Single id shared by every replay step, so restartLoader replaces the previous step's loader
	 * and only one setting is in flight at a time.
	 */
	private static final int LOADER_ID_CAMERA_SETTINGS = 1;
	
	private static final String BUNDLE_CUSTOM_KEY_TITLE_RES_ID = "bundle_custom_key_title_res_id";
	private static final String BUNDLE_CUSTOM_PROPERTY_KEY_ID = "bundle_custom_property_key_id";
	/**
	 * Static, so all instances share it and each onCreate replaces it with its own arguments. In
	 * new mode it is the list that gets saved; in custom mode its size bounds how many saved
	 * entries a replay reads.
	 */
	private static ArrayList<String> mCustomPropertyList = new ArrayList<String>();
	private int mTitleResId;// 标题
	//判definecustomfragment界面新建
	public static boolean isCustomFragmentFlag=false;
	/**
	 * Name picked by the last item click, set together with isCustomFragmentFlag just before a
	 * replay starts.
	 */
	public static String customName="";
	private CamRemoteApplication mApplication;
	private ArrayList<String> mCustomNameList = new ArrayList<String>();
	/**
	 * Setting commands in replay order; entry k is paired with entry k of
	 * mCustomPropertyIndexList.
	 */
	private ArrayList<CASESocketCmd> mCmdList = new ArrayList<CASESocketCmd>();
	/**
	 * Saved choice indices as strings, one per entry of mCustomPropertyList after the first; may
	 * contain empty strings, which later replay steps skip.
	 */
	private ArrayList<String> mCustomPropertyIndexList = new ArrayList<String>();
	private SettingsCustomListAdapter mAdapter;
	private ListView listView;
	private TextView rightTxt;
	private LinearLayout newLayout;
	private EditText inputName;// 新建自定义输入名称
	private MainActivity mActivity;
	/**
	 * ISO index held back for the Nikon AutoISO step: onCreateLoader stores it and onLoadFinished
	 * sends it with the plain ISO command once AutoISO completes; -1 means none has been stored.
	 */
	private int mIsoQuickChoiceIndex = -1;
	/**
	 * One-based position of the replay step in progress, so mIndex - 1 indexes both lists; -1
	 * until an item is clicked.
	 */
	private int mIndex=-1;
	private String currentCameraName = "";

	public static final String BROADCAST_CUSTOM_NAME_COUNT = "custom_name_count";

	/**
	 * Both values travel in the arguments bundle so onCreate can read them back after the fragment
	 * is created.
	 */
	static CameraSettingsCustomFragment newInstance(int titleResId, ArrayList<String> propertyList) {
		CameraSettingsCustomFragment fragment = new CameraSettingsCustomFragment();
		
		Bundle bundle = new Bundle();
		bundle.putInt(BUNDLE_CUSTOM_KEY_TITLE_RES_ID, titleResId);
		bundle.putStringArrayList(BUNDLE_CUSTOM_PROPERTY_KEY_ID, propertyList);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on arguments set by newInstance; a fragment built any other way has none to read.
		mCustomPropertyList = getArguments().getStringArrayList(BUNDLE_CUSTOM_PROPERTY_KEY_ID);
		mTitleResId = getArguments().getInt(BUNDLE_CUSTOM_KEY_TITLE_RES_ID);
		
		mActivity = (MainActivity) getActivity();
		mApplication = (CamRemoteApplication) mActivity.getApplication();
		currentCameraName = mApplication.getCurrentCameraName();

		// Built once per instance, so the command order is fixed by the camera kind seen at
		// creation.
		initCmdList();
		
		/* 广播监听，当添加新的自定义名称时，重新initCustomNameList并刷新listview */
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_CUSTOM_NAME_COUNT);
		// Registered on the application context, so the matching unregister in onDestroy must use
		// that same context.
		mApplication.registerReceiver(mGetCustomNameListReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.camera_settings_custom_fragment, container, false);
	}

	@Override
	public void onDestroy() {
		mApplication.unregisterReceiver(mGetCustomNameListReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Views and adapter are rebuilt and the name list reloaded on every resume, so names saved
		// while this screen was hidden show up on return.
		listView = (ListView) getView().findViewById(R.id.custom_list);
		mAdapter = new SettingsCustomListAdapter(getActivity());
		listView.setAdapter(mAdapter);
		
		initCustomNameList();

		TextView titleTxt = (TextView) getView().findViewById(R.id.title_txt);
		titleTxt.setText(mTitleResId);

		rightTxt = (TextView) getView().findViewById(R.id.right_txt);
		rightTxt.setSelected(false);
		newLayout = (LinearLayout) getView().findViewById(R.id.new_layout);
		inputName = (EditText) getView().findViewById(R.id.input_name);

		/* 左上角返回按钮功能 */
		View backBtn = getView().findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		// custom_title shows saved names and replays one on click; new_title shows a name field
		// and a save action.
		switch (mTitleResId) {
			case R.string.custom_title:
				CameraSettingsFragment.saveBtnClickableFlag = false;// 保存按钮不可用
				rightTxt.setText(R.string.custom_delete);
				listView.setVisibility(View.VISIBLE);
				newLayout.setVisibility(View.INVISIBLE);

				// The selected state of rightTxt is delete mode; the adapter reads it in getView
				// and isEnabled, so notifying redraws every row with the delete or arrow icon.
				rightTxt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (rightTxt.isSelected()) {
							rightTxt.setSelected(false);
							rightTxt.setText(R.string.custom_delete);
							mAdapter.notifyDataSetChanged();
						} else {
							rightTxt.setSelected(true);
							rightTxt.setText(R.string.custom_cancel);
							mAdapter.notifyDataSetChanged();
						}
					}
				});
				
				// 只有selected false的时候才能进入，否则，点击左边list会导航进入删除
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The progress view stays up until the chain in onLoadFinished reaches its
						// end and dismisses it.
						mActivity.showProgressView();
						isCustomFragmentFlag=true;//判是否是defineCustomFragment界面新建的
						customName=mCustomNameList.get(position);
						initCustomPropertyIndexList(customName);
						// Replay starts at step 1: the first command with the first saved index.
						mIndex=1;
						Bundle bundle = new Bundle();
						// An empty saved entry makes Integer.valueOf throw and an empty index list
						// makes get throw; either way the first step is sent with choice 0.
						try {
							bundle.putInt("bundle_key_choice_index",Integer.valueOf(mCustomPropertyIndexList.get(mIndex-1)));
						} catch (Exception e) {
							bundle.putInt("bundle_key_choice_index",0);
						}
						bundle.putSerializable("bundle_key_case_command",mCmdList.get(mIndex-1));
						getLoaderManager().restartLoader(LOADER_ID_CAMERA_SETTINGS, bundle,mSetCameraSettingsCallbacks);
					}
				});
				break;
			case R.string.new_title:
				rightTxt.setText(R.string.new_save);
				newLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);

				/*当输入框一获取焦点，弹出软件盘*/
				inputName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						InputMethodManager imm = (InputMethodManager) inputName.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (hasFocus) {
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						} else {
							imm.hideSoftInputFromWindow(inputName.getWindowToken(), 0);
						}
					}
				});
				inputName.requestFocus();
				
				/* 右上角保存按钮功能 */
				rightTxt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						/*是否重复*/
					if (mApplication.getCustomPropertyList(currentCameraName + "/"
							+ CameraFragment.cameraModeStr+"*"+inputName.getText().toString()).isEmpty()){
							// Both the name list and the property list get the full key, which
							// initCustomNameList later splits back into camera, mode and name.
							mApplication.setCustomNameList(currentCameraName + "/"
									+ CameraFragment.cameraModeStr+"*"+inputName.getText().toString());
							mApplication.setCustomPropertyList(currentCameraName + "/"
									+ CameraFragment.cameraModeStr+"*"+inputName.getText().toString(), mCustomPropertyList);
							getActivity().getSupportFragmentManager().popBackStack();
							mActivity.showCommonDialog(R.string.prompt_txt, R.string.save_sucecess_content_txt);//show对话框
						}else {
							// The name is taken, so a confirmation dialog runs first; confirming
							// repeats the same two save calls under the same key. Confirm sits on
							// the negative button and cancel on the positive one, so the labels
							// decide which does what.
							final Dialog dialog = new AlertDialog.Builder(getActivity())
								.setTitle(getString(R.string.attention_title))
								.setMessage(getString(R.string.property_replace_content))
								.setNegativeButton(R.string.btn_ok_txt, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										mApplication.setCustomNameList(currentCameraName + "/"
												+ CameraFragment.cameraModeStr+"*"+inputName.getText().toString());
										mApplication.setCustomPropertyList(currentCameraName + "/"
												+ CameraFragment.cameraModeStr+"*"+inputName.getText().toString(), mCustomPropertyList);
										getActivity().getSupportFragmentManager().popBackStack();
										mActivity.showCommonDialog(R.string.prompt_txt, R.string.save_sucecess_content_txt);//show对话框
									}
								})
								.setPositiveButton(R.string.btn_cancel_txt, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).create();
							// Back dismisses the dialog, but a touch outside it does not.
							dialog.setCanceledOnTouchOutside(false);
							dialog.setCancelable(true);
							dialog.show();
						}
					}
				});
				break;
		}
	}
	
	/**
	 * 初始化属性值命令list，建立与CASESocketCmd的映射
	 * 
	 */
	private void initCmdList() {
		
		// Nine commands in the order shutter speed, aperture, ISO, exposure compensation, AEB,
		// white balance, capture mode, metering mode, image quality. Replay pairs them by position
		// with saved entries, so this order must match how entries are stored. CANON gets the
		// Canon commands and every other kind the Nikon-named ones, except ISO, where only NIKON
		// gets AutoISO.
		if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON){
			mCmdList.add(CASESocketCmd.CASE_SET_SHUTTER_SPEED_CANON);
		}else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON){
			mCmdList.add(CASESocketCmd.CASE_SET_SHUTTER_SPEED_NIKON);
		}else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY){
			mCmdList.add(CASESocketCmd.CASE_SET_SHUTTER_SPEED_NIKON);
		}else{
			mCmdList.add(CASESocketCmd.CASE_SET_SHUTTER_SPEED_NIKON);
		}
		
		if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON){
			mCmdList.add(CASESocketCmd.CASE_SET_CANON_APERTURE);
		}else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON){
			mCmdList.add(CASESocketCmd.CASE_SET_NIKON_APERTURE);
		}else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY){
			mCmdList.add(CASESocketCmd.CASE_SET_NIKON_APERTURE);
		}else{
			mCmdList.add(CASESocketCmd.CASE_SET_NIKON_APERTURE);
		}
		
		if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON){
			mCmdList.add(CASESocketCmd.CASE_SET_CAMERA_ISO);
		}else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON){
			mCmdList.add(CASESocketCmd.CASE_SET_NIKON_CAMERA_AutoISO);
		}else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY){
			mCmdList.add(CASESocketCmd.CASE_SET_CAMERA_ISO);
		}else{
			mCmdList.add(CASESocketCmd.CASE_SET_CAMERA_ISO);
		}
		
		// These three commands are the same for every camera kind.
		mCmdList.add(CASESocketCmd.CASE_SET_EXPOSURE_COMPENSATION);
		mCmdList.add(CASESocketCmd.CASE_SET_EXPOSURE_AEB);
		mCmdList.add(CASESocketCmd.CASE_SET_WHITE_BALANCE);
		
		if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON){
			mCmdList.add(CASESocketCmd.CASE_SET_CANON_CAPTURE_MODE);
		}else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON){
			mCmdList.add(CASESocketCmd.CASE_SET_NIKON_CAPTURE_MODE);
		}else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY){
			mCmdList.add(CASESocketCmd.CASE_SET_NIKON_CAPTURE_MODE);
		}else{
			mCmdList.add(CASESocketCmd.CASE_SET_NIKON_CAPTURE_MODE);
		}
		
		if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON){
			mCmdList.add(CASESocketCmd.CASE_SET_CANON_METERING_MODE);
		}else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON){
			mCmdList.add(CASESocketCmd.CASE_SET_NIKON_METERING_MODE);
		}else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY){
			mCmdList.add(CASESocketCmd.CASE_SET_NIKON_METERING_MODE);
		}else{
			mCmdList.add(CASESocketCmd.CASE_SET_NIKON_METERING_MODE);
		}
		
		if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON){
			mCmdList.add(CASESocketCmd.CASE_SET_CANON_IMAGE_QUALITY);
		}else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON){
			mCmdList.add(CASESocketCmd.CASE_SET_NIKON_IMAGE_QUALITY);
		}else if(mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY){
			mCmdList.add(CASESocketCmd.CASE_SET_NIKON_IMAGE_QUALITY);
		}else{
			mCmdList.add(CASESocketCmd.CASE_SET_NIKON_IMAGE_QUALITY);
		}
	}

	/**
	 * 初始化当前自定义key对应的属性值索引列表
	 */
	private void initCustomPropertyIndexList(String settingName) {
		// i starts at 1, so entry 0 of the stored list is never read. The bound comes from the
		// static mCustomPropertyList rather than the stored list, so the stored list needs at
		// least that many entries.
		mCustomPropertyIndexList.clear();
		for (int i = 1; i < mCustomPropertyList.size(); i++) {
			String str=mApplication.getCustomPropertyList(currentCameraName + "/"
					+ CameraFragment.cameraModeStr+"*"+settingName).get(i);
			// Keeps the text after the first underscore: "x_5" gives "5" and "x_" gives an empty
			// string. With no underscore indexOf returns -1 and the whole string is kept.
			int index1 = str.indexOf("_");
			mCustomPropertyIndexList.add(str.substring(index1+1, str.length()));
		}
	}
	
	/**
	 * 初始化当前相机自定义名称列表
	 */
	private void initCustomNameList() {
		// Example: with camera "A" and mode "M", the key "A/M*night" yields "night", while
		// "B/M*night" and "A/P*night" are skipped. The mode runs from the first "/" to the first
		// "*", and the name is everything after that "*".
		mCustomNameList.clear();
		ArrayList<String> list = mApplication.getCustomNameList();
		for(int i=0;i<list.size();i++){
			String str=list.get(i);
			int index = str.indexOf("/");
			String startStr=str.substring(0, index);
			if(startStr.equals(currentCameraName)){
				int index1 = str.indexOf("*");
				String modeStr=str.substring(index+1, index1);
				if(CameraFragment.cameraModeStr.equals(modeStr)){
					mCustomNameList.add(str.substring(index1+1, str.length()));
				}
			}
			
		}
	}

	/**
	 * 自定义名称列表adapter类
	 */
	public class SettingsCustomListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public SettingsCustomListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads mCustomNameList live, so refilling that list and calling notifyDataSetChanged
			// is enough to refresh the rows.
			return mCustomNameList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCustomNameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// Inflates and caches child views only for a new row; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.camera_settings_custom_list_item, parent, false); 
				viewHolder = new ViewHolder();
				viewHolder.customName = (TextView) convertView.findViewById(R.id.item_text);
				viewHolder.numImage = (TextView) convertView.findViewById(R.id.item_numImage);
				viewHolder.backBtn = (ImageView) convertView.findViewById(R.id.item_backbtn);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.customName.setText(mCustomNameList.get(position));
			// Rows are numbered from 1.
			viewHolder.numImage.setText(String.valueOf(position + 1));

			viewHolder.numImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity().getApplication(),PropertyInfoActivity.class);
					// Only the short display name is passed, not the full camera/mode key.
					intent.putExtra("pref_key_custom_name", mCustomNameList.get(position));
					startActivity(intent);
				}
			});

			// Final copy so the dialog listener can reset this row's icon.
			final ViewHolder holder = viewHolder;
			if (rightTxt.isSelected()) {
				viewHolder.backBtn.setImageResource(R.drawable.ico_setting_del);
				viewHolder.backBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Dialog dialog = new AlertDialog.Builder(getActivity())
								.setTitle(getString(R.string.attention_title))
								.setMessage(getString(R.string.property_delete_content))
								.setNegativeButton(R.string.btn_ok_txt, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Deletes under the full key rebuilt from the current
										// camera and mode, using the position captured when this
										// row was bound. Removing the row and leaving delete mode
										// happen only after confirmation.
										mApplication.deleteCurrentCustom(currentCameraName + "/"
												+ CameraFragment.cameraModeStr+"*"+mCustomNameList.get(position));
										mCustomNameList.remove(position);
										holder.backBtn.setImageResource(R.drawable.ico_accessory);
										rightTxt.setSelected(false);
										rightTxt.setText(R.string.custom_delete);
										mAdapter.notifyDataSetChanged();
									}
								})
								.setPositiveButton(R.string.btn_cancel_txt, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).create();
						dialog.setCanceledOnTouchOutside(false);
						dialog.setCancelable(true);
						dialog.show();
					}
				});
			} else {
				// The empty listener replaces any delete listener a recycled row may still carry.
				viewHolder.backBtn.setImageResource(R.drawable.ico_accessory);
				viewHolder.backBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}

			return convertView;
		}

		@Override
		public boolean isEnabled(int position) {
			// In delete mode every row is disabled, so item clicks, which start a replay, cannot
			// fire.
			return rightTxt.isSelected() ? false : true;
		}

		private class ViewHolder {
			private TextView customName;
			private TextView numImage;
			private ImageView backBtn;
		}
	}

	BroadcastReceiver mGetCustomNameListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilds the names from the application's stored list, then redraws through the
			// adapter.
			initCustomNameList();
			mAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * 自定义快捷设置loader回调接口
	 */
	private LoaderManager.LoaderCallbacks<AsyncResult<String>> mSetCameraSettingsCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
		@Override
		public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
			CASESocketCmd cmd = (CASESocketCmd) args
					.getSerializable("bundle_key_case_command");
			int index = args.getInt("bundle_key_choice_index");
			// For Nikon AutoISO with a stored index n > 0, AutoISO is sent choice 1 and n - 1 is
			// held for a following ISO command. For example, stored 4 sends AutoISO 1, then ISO 3.
			// A stored 0 sends AutoISO 0 and leaves mIsoQuickChoiceIndex as it was.
			if (cmd == CASESocketCmd.CASE_SET_NIKON_CAMERA_AutoISO && index != 0) {
				index--;
				mIsoQuickChoiceIndex = index;
				index = 1;
			}
			return new SetCameraSettingLoader(mActivity, cmd, index);
		}

		@Override
		public void onLoadFinished(Loader<AsyncResult<String>> loader, AsyncResult<String> data) {
			// Only responses with id 2001 have their value written into the current settings list.
			// Otherwise both branches advance the chain the same way, so a step with another
			// response does not stop the replay.
			if (data.getResponseId() == 2001) {
				CameraSettingsDetailFragment.setCurrentValToCurrentCameraSettingList(mApplication,
						(SetCameraSettingLoader) loader);
				/* 如果是AutoISO，在当前步骤发送iso命令 */
				if (((SetCameraSettingLoader) loader).getCASESocketCmd() == CASESocketCmd.CASE_SET_NIKON_CAMERA_AutoISO) {
					if (mIsoQuickChoiceIndex >= 0) {	
						Bundle bundle = new Bundle();
						bundle.putInt("bundle_key_choice_index", mIsoQuickChoiceIndex);
						bundle.putSerializable("bundle_key_case_command",
								CASESocketCmd.CASE_SET_CAMERA_ISO);
						getLoaderManager().restartLoader(LOADER_ID_CAMERA_SETTINGS, bundle, mSetCameraSettingsCallbacks);
						return;
					}	
				}	
				/*快捷键设置循环调用*/
				if(mIndex>=mCustomPropertyList.size()-1){
					mActivity.dismissProgressView();
					handler.sendEmptyMessage(1);	
				}else{
					mIndex+=1;//注意:index逐次＋1
					// mIndex - 1 turns the one-based step into a list position.
					String index=mCustomPropertyIndexList.get(mIndex-1);
					// Empty entries are skipped; if only empty entries remain, the sequence ends.
					while(index.equals("") && mIndex<mCustomPropertyIndexList.size()){
						mIndex+=1;
						index=mCustomPropertyIndexList.get(mIndex-1);
						}
					if(index.equals("")){
						mActivity.dismissProgressView();
						handler.sendEmptyMessage(1);
						return;
					}
					Bundle bundle = new Bundle();
					bundle.putInt("bundle_key_choice_index",Integer.valueOf(index));
					// Command and choice share the position mIndex - 1, so each stored entry
					// always drives the command in the same slot.
					bundle.putSerializable("bundle_key_case_command",mCmdList.get(mIndex-1));
					getLoaderManager().restartLoader(LOADER_ID_CAMERA_SETTINGS, bundle, mSetCameraSettingsCallbacks);
				}
				
			} else {
				// Same ISO follow-up as in the 2001 branch, so AutoISO and ISO stay paired
				// whatever the response.
				if (((SetCameraSettingLoader) loader).getCASESocketCmd() == CASESocketCmd.CASE_SET_NIKON_CAMERA_AutoISO) {
					if (mIsoQuickChoiceIndex >= 0) {
						Bundle bundle = new Bundle();
						bundle.putInt("bundle_key_choice_index", mIsoQuickChoiceIndex);
						bundle.putSerializable("bundle_key_case_command",
								CASESocketCmd.CASE_SET_CAMERA_ISO);
						getLoaderManager().restartLoader(LOADER_ID_CAMERA_SETTINGS, bundle, mSetCameraSettingsCallbacks);

						return;
					}
				}
				// Same end test and advance as the 2001 branch, minus recording the value.
				if(mIndex>=mCustomPropertyList.size()-1){
					mActivity.dismissProgressView();
					handler.sendEmptyMessage(1);	
				}else{
					mIndex+=1;//注意:index逐次＋1
					String index=mCustomPropertyIndexList.get(mIndex-1);
					while(index.equals("") && mIndex<mCustomPropertyIndexList.size()){
						mIndex+=1;
						index=mCustomPropertyIndexList.get(mIndex-1);
						}
					if(index.equals("")){
						mActivity.dismissProgressView();
						handler.sendEmptyMessage(1);
						return;
					}
					Bundle bundle = new Bundle();
					bundle.putInt("bundle_key_choice_index",Integer.valueOf(index));
					bundle.putSerializable("bundle_key_case_command",mCmdList.get(mIndex-1));
					getLoaderManager().restartLoader(LOADER_ID_CAMERA_SETTINGS, bundle, mSetCameraSettingsCallbacks);
				}
				}
		}

		@Override
		public void onLoaderReset(Loader<AsyncResult<String>> loader) {
		}

	};
	
	/**
	 * Bound to the looper of the thread that constructs the fragment. Message 1 pops the back
	 * stack from a posted message instead of inside onLoadFinished.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 is sent only when a replay finishes, with or without skipped entries.
				getActivity().getSupportFragmentManager().popBackStack();
				break;

			}
		}
	};

}
