/*
 * Runs an exposure-bracketing shoot on a remote camera. The user picks a shot count, one property
 * (shutter, aperture or ISO, as the current camera mode allows), a start value and a step, and
 * each shot sets that property on the camera and then triggers the shutter. Before any shoot, the
 * current value and choices of each property are read one at a time by a chain of loader restarts
 * that walks mPropertyModelList using mCmdIndex. A capture then loops through set setting, take
 * photograph and next shot, and each step is started from the previous loader's onLoadFinished on
 * loader id 0, so only one request runs at a time. Four wheels on the screen mirror four wheels in
 * a landscape dialog through paired change listeners, and the orientation decides whether the menu
 * shows inline or as that dialog.
 */
package com.zallato.camremote.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.adapter.NumberWheelAdapter;
import com.zallato.camremote.adapter.PropertyWheelAdapter;
import com.zallato.camremote.adapter.StartWheelAdapter;
import com.zallato.camremote.adapter.StepWheelAdapter;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.CASESocketCmd;
import com.zallato.camremote.loader.GetCameraSettingLoader;
import com.zallato.camremote.loader.SetCameraSettingLoader;
import com.zallato.camremote.loader.TakePhotographLoader;
import com.zallato.camremote.model.CameraSettingModel;
import com.zallato.camremote.model.HdrPropertyModel;
import com.zallato.camremote.view.CustomActionBarView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class HdrFragment extends Fragment {

    private MainActivity mActivity;
    private CamRemoteApplication mApplication;
    private CustomActionBarView mCustomActionBarView;
    private RelativeLayout mBrowseLayout;
    private RelativeLayout mPanelLayout;
    private RelativeLayout mOperationLayout;
    private LinearLayout mHdrMenuLayout;
    private LinearLayout mCountLayout;
    private ImageButton mCaptureBtn;
    private TextView mPanelTv;
    private TextView mPropertyCountTv;
    private TextView mShotCountTv;
    private ProgressBar mCaptureProgressBar;

    private WheelView mNumberWheel;
    private WheelView mPropertyWheel;
    private WheelView mStartWheel;
    private WheelView mStepWheel;

    private WheelView mDialogNumberWheel;
    private WheelView mDialogPropertyWheel;
    private WheelView mDialogStartWheel;
    private WheelView mDialogStepWheel;

    private Dialog mHdrMenuDialog;
    /**
     * One entry per property offered by the current camera mode, in the same order as the property
     * wheel's items, so a property wheel position indexes this list directly. Each entry's result
     * stays null until its choices have been read successfully.
     */
    private ArrayList<HdrPropertyModel> mPropertyModelList = new ArrayList<HdrPropertyModel>();

    /**
     * Camera-mode names; the position of a mode in this array selects the matching digit string in
     * proIndexs.
     */
    private String[] modes;
    /**
     * One digit string per mode; digit i tells whether property_list item i is offered, and a 0
     * digit means it is not.
     */
    private String[] proIndexs;

    /**
     * Position in mPropertyModelList of the property that the settings-read chain is fetching now;
     * it is reset to 0 whenever the list is rebuilt.
     */
    private int mCmdIndex = 0;
    /**
     * True from the start of a capture until endHdr; while it is set, initPortraitLayout leaves
     * the menu hidden.
     */
    private boolean mInProcessFlag = false;
    /**
     * 1-based number of the shot in progress; shot n moves the start choice by (n - 1) steps.
     */
    private int mShotIndex = 1;

    /**
     * Nikon only: set once the auto-ISO read has been issued for the current ISO fetch, so that
     * the restarted loader then asks for ISO itself instead of asking for auto-ISO again.
     */
    private boolean mGetAutoIsoFlag = false;
    /**
     * Auto-ISO state read from the camera, used to show Auto as the current ISO; it is cleared at
     * the end of each read chain.
     */
    private boolean mIsAutoISO = false;
    /**
     * ISO choice still to be sent after a Nikon auto-ISO set, or -1 when none is pending.
     */
    private int mIsoChoiceIndex;

    /**
     * Reads the current value and choices of each property in turn, restarting itself until the
     * last property has been handled.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<CameraSettingModel>> mGetCameraSettingsCallbacks
            = new LoaderManager.LoaderCallbacks<AsyncResult<CameraSettingModel>>() {

        @Override
        public Loader<AsyncResult<CameraSettingModel>> onCreateLoader(int id, Bundle args) {
            GetCameraSettingLoader loader = new GetCameraSettingLoader(getActivity());
            // The command comes from the property at mCmdIndex, so mCmdIndex must be set before
            // each restart.
            CASESocketCmd cmd = mPropertyModelList.get(mCmdIndex).getGetCmd();
            loader.setCASESocketCmd(cmd);
            if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
                // For a Nikon ISO read the first request goes to auto-ISO. onLoadFinished then
                // restarts with the same mCmdIndex, and the flag now set makes the second request
                // the ISO read itself.
                if (cmd == CASESocketCmd.CASE_CAMERA_ISO && !mGetAutoIsoFlag) {
                    mGetAutoIsoFlag = true;
                    loader.setCASESocketCmd(CASESocketCmd.CASE_NIKON_CAMERA_AutoISO);
                }
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<CameraSettingModel>> loader,
                                   AsyncResult<CameraSettingModel> result) {
            // The command that was actually sent; it can differ from the model's get command when
            // the auto-ISO read was swapped in.
            CASESocketCmd cmd = ((GetCameraSettingLoader) loader).getCASESocketCmd();
            if (cmd == CASESocketCmd.CASE_NIKON_CAMERA_AutoISO) {
                // Only a response id of 2001 with no exception updates mIsAutoISO, and otherwise
                // the previous value stands. In either case the chain goes on to the ISO read.
                if (result.getResponseId() == 2001 && result.getException() == null) {
                    if (result != null && result.getResult() != null) {
                        // Lowercasing first makes on, ON and On all count as enabled.
                        if ("on".equals(result.getResult().getCurrent().toLowerCase())) {
                            mIsAutoISO = true;
                        } else {
                            mIsAutoISO = false;
                        }
                    }
                }
                // mCmdIndex is not advanced here, so this restart reads ISO for the same property.
                getLoaderManager().restartLoader(0, null, mGetCameraSettingsCallbacks);
            } else {
                if (result != null && result.getException() == null) {
                    if (result.getResult() != null) {
                        if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
                            // Nikon ISO lists gain an Auto entry in front, but only when the
                            // camera returned at least one choice.
                            if ((cmd == CASESocketCmd.CASE_CAMERA_ISO) && (result.getResult().getChoiceList() != null
                                    && result.getResult().getChoiceList().size() > 0)) {
                                result.getResult().getChoiceList().add(0, "Auto");
                                // Appends an entry whose value is the list's size before the
                                // append, which keeps both lists the same length; with 10 ISO
                                // choices the string "10" is added at the end.
                                result.getResult().getmChoiceIndex().add(String.valueOf(result.getResult().getmChoiceIndex().size()));
                                // When auto-ISO was read as on, Auto becomes the current value, so
                                // getCurrentIndex later lands on position 0.
                                if (mIsAutoISO) {
                                    result.getResult().setCurrent("Auto");
                                }
                            }
                        }

                        // A property whose choice list comes back empty keeps a null result, and
                        // captureButtonClick refuses to shoot it. Only the property selected on the
                        // property wheel fills the start wheels.
                        if (result.getResult().getChoiceList().size() > 0) {
                            mPropertyModelList.get(mCmdIndex).setResult(result.getResult());
                            if (mCmdIndex == mPropertyWheel.getCurrentItem()) {
                                StartWheelAdapter adapter = (StartWheelAdapter) mStartWheel.getViewAdapter();
                                adapter.setChoiceList(result.getResult().getChoiceList());
                                // Places the start wheel on the camera's current value, so a
                                // bracket starts from there by default.
                                mStartWheel.setCurrentItem(getCurrentIndex(result.getResult()), true);

                                // The dialog wheels exist only after the landscape menu dialog has
                                // been built once.
                                if (mDialogStartWheel != null) {
                                    adapter = (StartWheelAdapter) mDialogStartWheel.getViewAdapter();
                                    adapter.setChoiceList(result.getResult().getChoiceList());
                                    mDialogStartWheel.setCurrentItem(getCurrentIndex(result.getResult()), true);
                                }
                            }
                        }
                    }
                }
                // Failed or empty reads still advance, so one bad property does not stop the
                // others from loading; the progress view closes after the last one.
                if (mCmdIndex < mPropertyModelList.size() - 1) {
                    mCmdIndex++;
                    getLoaderManager().restartLoader(0, null, mGetCameraSettingsCallbacks);
                } else {
                    // Clearing both auto-ISO flags lets the next read chain query auto-ISO again.
                    mGetAutoIsoFlag = false;
                    mIsAutoISO = false;
                    mActivity.dismissProgressView();
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<CameraSettingModel>> loader) {
        }
    };

    /**
     * Sends one property value to the camera. On success this leads to a photograph, and a Nikon
     * auto-ISO set first chains an ISO set.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mSetCameraSettingsCallbacks
            = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {

        @Override
        public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
            int choiceIndex = 0;
            CASESocketCmd cmd = null;
            // With null args, cmd stays null and the choice index stays 0.
            if (args != null) {
                choiceIndex = args.getInt("bundle_key_choice_index");
                cmd = (CASESocketCmd) args.getSerializable("bundle_key_case_command");
            }
            if (cmd == CASESocketCmd.CASE_SET_NIKON_CAMERA_AutoISO) {
                // A non-zero choice becomes a two-step change: auto-ISO is sent 1, and the ISO
                // index, one lower, is remembered for the follow-up. For example, a value of 4
                // sends 1 to auto-ISO and later 3 to ISO, while a value of 0 is sent to auto-ISO
                // unchanged and nothing is remembered.
                if (choiceIndex != 0) {
                    mIsoChoiceIndex = choiceIndex - 1;
                    choiceIndex = 1;
                }
            }
            SetCameraSettingLoader loader = new SetCameraSettingLoader(getActivity(),
                    cmd, choiceIndex);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<String>> loader,
                                   AsyncResult<String> result) {
            // Success is taken as response id 2001 with no exception; the new value is then
            // written into the application's cached camera settings.
            if (result.getResponseId() == 2001 && result.getException() == null) {
                CameraSettingsDetailFragment.setCurrentValToCurrentCameraSettingList(mApplication, (SetCameraSettingLoader) loader);
                CASESocketCmd cmd = ((SetCameraSettingLoader) loader).getCASESocketCmd();
                // After the auto-ISO step, the remembered ISO index is sent next. Resetting
                // mIsoChoiceIndex to -1 makes that ISO set go on to the photograph when it
                // finishes.
                if (cmd == CASESocketCmd.CASE_SET_NIKON_CAMERA_AutoISO && mIsoChoiceIndex >= 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("bundle_key_choice_index", mIsoChoiceIndex);
                    bundle.putSerializable("bundle_key_case_command", CASESocketCmd.CASE_SET_CAMERA_ISO);
                    getLoaderManager().restartLoader(0, bundle, mSetCameraSettingsCallbacks);
                    mIsoChoiceIndex = -1;
                } else {
                    //Take photograph
                    getLoaderManager().restartLoader(0, null, mTakePhotographCallbacks);
                }

            } else {
                // Even when the auto-ISO step fails, a pending ISO index is still sent; any other
                // failure ends the bracket and reports a failed shoot.
                CASESocketCmd cmd = ((SetCameraSettingLoader) loader).getCASESocketCmd();
                if (cmd == CASESocketCmd.CASE_SET_NIKON_CAMERA_AutoISO && mIsoChoiceIndex >= 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("bundle_key_choice_index", mIsoChoiceIndex);
                    bundle.putSerializable("bundle_key_case_command", CASESocketCmd.CASE_SET_CAMERA_ISO);
                    getLoaderManager().restartLoader(0, bundle, mSetCameraSettingsCallbacks);
                    mIsoChoiceIndex = -1;
                } else {
                    mActivity.dismissCaptureProgressView();
                    endHdr();
                    mActivity.showCommonDialog(R.string.fail_txt, R.string.shoot_fail_txt);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<String>> loader) {
        }
    };

    /**
     * Fires the shutter, then either starts the next shot or finishes the bracket.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mTakePhotographCallbacks
            = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {

        @Override
        public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
            // The string argument carries the application's autofocus setting as "1" or "0".
            return mApplication.getAutofocus() ? new TakePhotographLoader(mActivity, "1")
                    : new TakePhotographLoader(mActivity, "0");
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<String>> loader,
                                   AsyncResult<String> result) {
            // The shot count is the number wheel position plus one, so position 2 means three
            // shots: mShotIndex runs 1, 2, 3, and the third completion ends the bracket. The
            // result is not checked, so a failed photograph still moves on to the next shot.
            int shotNumber = mNumberWheel.getCurrentItem() + 1;
            if (mShotIndex < shotNumber) {
                mShotIndex++;
                mShotCountTv.setText(String.format(getString(R.string.shot_count_text), mShotIndex, mNumberWheel.getCurrentItem() + 1));
                // Pauses 300 ms before the next shot's setting is sent; an interrupt only ends the
                // pause early.
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
                // startHdr recomputes the choice from the new mShotIndex and begins the next round
                // of set then shoot.
                startHdr();
            } else {
                mActivity.dismissCaptureProgressView();
                endHdr();
                mActivity.showCommonDialog(R.string.sucecess_txt, R.string.shoot_success_txt);
            }
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<String>> loader) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; the views are looked up later in initView, once
        // onActivityCreated runs.
        return inflater.inflate(R.layout.hdr_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be MainActivity and the application must be CamRemoteApplication, or these
        // casts throw ClassCastException.
        mActivity = (MainActivity) getActivity();
        mApplication = (CamRemoteApplication) mActivity.getApplication();
        mCustomActionBarView = mActivity.getCustomActionBarView();
        modes = getResources().getStringArray(R.array.rightbtn_img_str);
        proIndexs = getResources().getStringArray(R.array.hdr_property_by_mode);
        // -1 marks that no ISO set is pending after a Nikon auto-ISO set.
        mIsoChoiceIndex = -1;
        // initView must run before initPropertyModelList, which uses the wheels and starts the
        // read chain that fills them.
        initView();
        initActionBar();
        initPropertyModelList();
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
    public void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving its activity's window.
        dismissHdrMenuDialog();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the layout for the new orientation; any orientation other than landscape or
        // portrait leaves the layout unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initLandscapeLayout();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            initPortraitLayout();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {//fragment插入替换后隐藏,
            dismissHdrMenuDialog();
        } else {
            // When shown again in landscape, the fragment opens the menu dialog, which also
            // re-reads every property; in portrait only the inline menu is shown.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                showHdrMenuDialog();
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mHdrMenuLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up the views, sets up the four wheels with listeners that copy each new position to
     * the matching dialog wheel, and lays out the screen for the current orientation.
     */
    private void initView() {
        mBrowseLayout = (RelativeLayout) getView().findViewById(R.id.browse_layout);
        mPanelLayout = (RelativeLayout) getView().findViewById(R.id.panel_layout);
        mOperationLayout = (RelativeLayout) getView().findViewById(R.id.operation_layout);
        mHdrMenuLayout = (LinearLayout) getView().findViewById(R.id.hdrmenu_layout);
        mCountLayout = (LinearLayout) getView().findViewById(R.id.count_layout);
        mCaptureBtn = (ImageButton) getView().findViewById(R.id.capture_btn);
        mPanelTv = (TextView) getView().findViewById(R.id.panel_txt);
        mPropertyCountTv = (TextView) getView().findViewById(R.id.property_count);
        mShotCountTv = (TextView) getView().findViewById(R.id.shot_count);
        mCaptureProgressBar = (ProgressBar) getView().findViewById(R.id.capture_progress_bar);

        mNumberWheel = (WheelView) getView().findViewById(R.id.picker_number);
        mNumberWheel.setWheelBackground(R.color.black);
        mNumberWheel.setWheelForeground(R.drawable.wheel_val_holo);
        mNumberWheel.setShadowColor(0, 0, 0);
        mNumberWheel.setViewAdapter(new NumberWheelAdapter(mActivity));
        mNumberWheel.setCurrentItem(0);
        mNumberWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if(mDialogNumberWheel != null) {
                    mDialogNumberWheel.setCurrentItem(newValue);
                }
            }
        });

        mPropertyWheel = (WheelView) getView().findViewById(R.id.picker_property);
        mPropertyWheel.setWheelBackground(R.color.black);
        mPropertyWheel.setWheelForeground(R.drawable.wheel_val_holo);
        mPropertyWheel.setShadowColor(0, 0, 0);
        // The wheel's items come from the same mode-filtered list that initPropertyModelList uses,
        // so wheel positions and model positions match.
        mPropertyWheel.setViewAdapter(new PropertyWheelAdapter(mActivity, initPropertyListByMode(CameraFragment.cameraModeStr)));
        mPropertyWheel.setCurrentItem(0);
        mPropertyWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if(mDialogPropertyWheel != null) {
                    mDialogPropertyWheel.setCurrentItem(newValue);
                }

                // Choosing another property swaps the start wheel's choices for that property's
                // read result; a property with no result yet gives a null list.
                List<String> choiceList = null;
                if(mPropertyModelList.get(newValue).getResult() != null) {
                    choiceList = mPropertyModelList.get(newValue).getResult().getChoiceList();
                }
                StartWheelAdapter adapter = (StartWheelAdapter) mStartWheel.getViewAdapter();
                adapter.setChoiceList(choiceList);
                // getCurrentIndex returns 0 for a null result, so in that case the start wheel
                // goes to its first position.
                mStartWheel.setCurrentItem(getCurrentIndex(mPropertyModelList.get(newValue).getResult()));

                if(mDialogStartWheel != null) {
                    adapter = (StartWheelAdapter) mDialogStartWheel.getViewAdapter();
                    adapter.setChoiceList(choiceList);
                    mDialogStartWheel.setCurrentItem(getCurrentIndex(mPropertyModelList.get(newValue).getResult()));
                }
            }
        });

        mStartWheel = (WheelView) getView().findViewById(R.id.picker_start);
        mStartWheel.setWheelBackground(R.color.black);
        mStartWheel.setWheelForeground(R.drawable.wheel_val_holo);
        mStartWheel.setShadowColor(0, 0, 0);
        // Starts empty; the choices arrive when the read chain or the property wheel fills them.
        mStartWheel.setViewAdapter(new StartWheelAdapter(mActivity, null));
        mStartWheel.setCurrentItem(0);
        mStartWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if(mDialogStartWheel != null) {
                    mDialogStartWheel.setCurrentItem(newValue);
                }
            }
        });

        mStepWheel = (WheelView) getView().findViewById(R.id.picker_step);
        mStepWheel.setWheelBackground(R.color.black);
        mStepWheel.setWheelForeground(R.drawable.wheel_val_holo);
        mStepWheel.setShadowColor(0, 0, 0);
        mStepWheel.setViewAdapter(new StepWheelAdapter(mActivity));
        mStepWheel.setCurrentItem(0);
        mStepWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if(mDialogStepWheel != null) {
                    mDialogStepWheel.setCurrentItem(newValue);
                }
            }
        });

        // Dialog wheels exist only if the menu dialog was built earlier. They are reset to their
        // first positions and given a fresh, empty start adapter to match the main wheels.
        if(mDialogNumberWheel != null) {
            mDialogNumberWheel.setCurrentItem(0);
            mDialogPropertyWheel.setCurrentItem(0);
            mDialogStartWheel.setCurrentItem(0);
            mDialogStartWheel.setViewAdapter(new StartWheelAdapter(mActivity, null));
            mDialogStepWheel.setCurrentItem(0);
        }

        mCaptureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureButtonClick();
            }
        });

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initLandscapeLayout();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            initPortraitLayout();
        }
    }

    /**
     * Portrait: the preview area is two thirds of the screen width high, with the panel and the
     * operation area stacked below it. The division rounds first, so a 1080-pixel width gives 360
     * * 2 = 720 pixels.
     */
    private void initPortraitLayout() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int currWidth = dm.widthPixels;
        int liveViewLayoutHeight = (currWidth / 3) * 2;
        RelativeLayout.LayoutParams liveViewLayoutParams
                = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, liveViewLayoutHeight);
        mBrowseLayout.setLayoutParams(liveViewLayoutParams);
        mPanelLayout.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams operationLayoutParams
                = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        operationLayoutParams.addRule(RelativeLayout.BELOW, R.id.panel_layout);
        mOperationLayout.setLayoutParams(operationLayoutParams);
        // During a capture the menu stays hidden, and endHdr shows it again.
        if (!mInProcessFlag) {
            mHdrMenuLayout.setVisibility(View.VISIBLE);
        }

        // Portrait uses the inline menu, so the landscape dialog is closed.
        dismissHdrMenuDialog();
    }

    /**
     * Landscape: the operation area has a fixed width at the right edge, the preview fills the
     * space to its left, and the panel is hidden.
     */
    private void initLandscapeLayout() {
        int operationLayoutWidth = (int) getResources().getDimension(R.dimen.camera_operation_layout_width);
        RelativeLayout.LayoutParams operationLayoutParams = new RelativeLayout.LayoutParams(operationLayoutWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        operationLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mOperationLayout.setLayoutParams(operationLayoutParams);
        RelativeLayout.LayoutParams liveViewLayoutParams
                = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        liveViewLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.operation_layout);
        mBrowseLayout.setLayoutParams(liveViewLayoutParams);
        mPanelLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Rebuilds the property list for the current camera mode and starts reading each property's
     * choices from the camera.
     */
    private void initPropertyModelList() {
        mNumberWheel.setVisibility(View.VISIBLE);
        mStartWheel.setVisibility(View.VISIBLE);
        mStepWheel.setVisibility(View.VISIBLE);

        ArrayList<String> list = initPropertyListByMode(CameraFragment.cameraModeStr);

        mPropertyModelList.clear();
        mCmdIndex = 0;
        // Properties are added in shutter, aperture, ISO order, each only when the mode offers its
        // property_list name; a camera that is neither Canon nor Nikon gets models with no
        // commands.
        HdrPropertyModel shutterModel = new HdrPropertyModel();
        if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
            shutterModel.setGetCmd(CASESocketCmd.CASE_SHUTTER_SPEED_CANON);
            shutterModel.setSetCmd(CASESocketCmd.CASE_SET_SHUTTER_SPEED_CANON);
        } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
            shutterModel.setGetCmd(CASESocketCmd.CASE_SHUTTER_SPEED_NIKON);
            shutterModel.setSetCmd(CASESocketCmd.CASE_SET_SHUTTER_SPEED_NIKON);
        }
        shutterModel.setPropertyTxtResId(R.string.shutter_count_text);
        if(list.contains(getResources().getStringArray(R.array.property_list)[0])) {
            mPropertyModelList.add(shutterModel);
        }

        HdrPropertyModel apertureModel = new HdrPropertyModel();
        if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
            apertureModel.setGetCmd(CASESocketCmd.CASE_CANON_APERTURE);
            apertureModel.setSetCmd(CASESocketCmd.CASE_SET_CANON_APERTURE);
        } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
            apertureModel.setGetCmd(CASESocketCmd.CASE_NIKON_APERTURE);
            apertureModel.setSetCmd(CASESocketCmd.CASE_SET_NIKON_APERTURE);
        }
        apertureModel.setPropertyTxtResId(R.string.aperture_count_text);
        if(list.contains(getResources().getStringArray(R.array.property_list)[1])) {
            mPropertyModelList.add(apertureModel);
        }

        HdrPropertyModel isoModel = new HdrPropertyModel();
        if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
            isoModel.setGetCmd(CASESocketCmd.CASE_CAMERA_ISO);
            isoModel.setSetCmd(CASESocketCmd.CASE_SET_CAMERA_ISO);
        } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
            isoModel.setGetCmd(CASESocketCmd.CASE_CAMERA_ISO);
            // Nikon ISO is set through the auto-ISO command, which the set loader splits into an
            // auto-ISO set followed by an ISO set.
            isoModel.setSetCmd(CASESocketCmd.CASE_SET_NIKON_CAMERA_AutoISO);
        }
        isoModel.setPropertyTxtResId(R.string.iso_count_text);
        if(list.contains(getResources().getStringArray(R.array.property_list)[2])) {
            mPropertyModelList.add(isoModel);
        }

        // The read chain starts at index 0, and the progress view opened here is closed when the
        // last property is done. When no property is offered, the count, start and step wheels are
        // hidden instead.
        if (mPropertyModelList.size() > 0) {
            mActivity.showProgressView();
            getLoaderManager().restartLoader(0, null, mGetCameraSettingsCallbacks);
        } else {
            mNumberWheel.setVisibility(View.INVISIBLE);
            mStartWheel.setVisibility(View.INVISIBLE);
            mStepWheel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A capture starts only when the selected property has a non-empty choice list, so a tap
     * before the read chain finishes, or on a property that failed to load, does nothing.
     */
    private void captureButtonClick() {
        if (mPropertyModelList.size() > 0) {
            CameraSettingModel curStartResult = mPropertyModelList.get(mPropertyWheel.getCurrentItem()).getResult();
            if (curStartResult != null) {
                if (curStartResult.getChoiceList() != null && curStartResult.getChoiceList().size() > 0) {
                    mInProcessFlag = true;
                    mCaptureBtn.setSelected(true);
                    mPanelTv.setText(R.string.hdr_panel_tap_txt);
                    mShotCountTv.setText(String.format(getString(R.string.shot_count_text), mShotIndex, mNumberWheel.getCurrentItem() + 1));
                    mCountLayout.setVisibility(View.VISIBLE);
                    mCaptureProgressBar.setVisibility(View.VISIBLE);
                    mHdrMenuLayout.setVisibility(View.GONE);
                    mActivity.showCaptureProgressView();
                    // The back button is hidden for the whole bracket and restored by endHdr.
                    mCustomActionBarView.setLeftButtonVisibility(View.INVISIBLE);
                    startHdr();
                }
            }
        }
    }

    /**
     * Works out the choice for the current shot and sends it to the camera; the set loader's
     * completion then takes the photograph.
     */
    private void startHdr() {
        CASESocketCmd cmd = mPropertyModelList.get(mPropertyWheel.getCurrentItem()).getSetCmd();
        int step = 0;
        int stepCurrentItem = mStepWheel.getCurrentItem();
        // Step positions map to offsets with zero skipped: positions 0, 1 and 2 give 3, 2 and 1,
        // and positions 3, 4 and 5 give -1, -2 and -3.
        if (stepCurrentItem < 3) {
            step = 3 - stepCurrentItem;
        } else {
            step = 3 - stepCurrentItem - 1;
        }
        int choiceIndex = mStartWheel.getCurrentItem();
        // Each later shot moves (mShotIndex - 1) steps from the start choice. With start 5 and
        // step position 1 (offset 2), shot 3 uses 5 + 2 * 2 = 9.
        if (mShotIndex != 1) {
            choiceIndex += (mShotIndex - 1) * step;
        }

        CameraSettingModel curStartResult = mPropertyModelList.get(mPropertyWheel.getCurrentItem()).getResult();
        // An index past either end of the choice list is pinned to the first or last choice, so a
        // long bracket repeats the end value instead of failing.
        if (choiceIndex < 0) {
            choiceIndex = 0;
        } else if (choiceIndex >= curStartResult.getChoiceList().size()) {
            choiceIndex = curStartResult.getChoiceList().size() - 1;
        }

        HdrPropertyModel curModel = mPropertyModelList.get(mPropertyWheel.getCurrentItem());
        String propertyCountStr = getString(curModel.getPropertyTxtResId());
        mPropertyCountTv.setText(String.format(propertyCountStr, curModel.getResult().getChoiceList().get(choiceIndex)));
        Bundle bundle = new Bundle();
        // The camera is sent the value stored at that position in the model's choice-index list,
        // not the position itself.
        bundle.putInt("bundle_key_choice_index", Integer.parseInt((String) curModel.getResult().getmChoiceIndex().get(choiceIndex)));
        bundle.putSerializable("bundle_key_case_command", cmd);
        getLoaderManager().restartLoader(0, bundle, mSetCameraSettingsCallbacks);
    }

    /**
     * Restores the idle screen and resets mShotIndex to 1, so the next bracket begins at the start
     * value.
     */
    private void endHdr() {
        mInProcessFlag = false;
        mCaptureBtn.setSelected(false);
        mPanelTv.setText(R.string.hdr_panel_txt);
        mCountLayout.setVisibility(View.INVISIBLE);
        mCaptureProgressBar.setVisibility(View.INVISIBLE);
        mHdrMenuLayout.setVisibility(View.VISIBLE);
        mCustomActionBarView.setLeftButtonVisibility(View.VISIBLE);
        mShotIndex = 1;
    }

    /**
     * Finds the position of the model's current value in its choice list by exact string match;
     * returns 0 for a null model, an empty current value or no match.
     */
    private int getCurrentIndex(CameraSettingModel model) {
        int index = 0;
        if (model != null) {
            if (!TextUtils.isEmpty(model.getCurrent())) {
                for (int i = 0; i < model.getChoiceList().size(); i++) {
                    String choice = model.getChoiceList().get(i);
                    if (model.getCurrent().equals(choice)) {
                        index = i;
                        break;
                    }
                }
            }
        }

        return index;
    }

    /**
     * Re-reads every property first, then builds the dialog once and reuses it; each later call
     * only refreshes the property adapter and shows the dialog.
     */
    private void showHdrMenuDialog() {
        initPropertyModelList();

        // A dialog cannot be shown for a finishing activity, so in that case nothing is built or
        // shown.
        if (mActivity.isFinishing()) {
            return;
        }

        if (mHdrMenuDialog == null) {
            mHdrMenuDialog = new Dialog(mActivity, R.style.custom_dialog_style);
            mHdrMenuDialog.setContentView(R.layout.hdrmenu_dialog_layout);
            Window dialogWindow = mHdrMenuDialog.getWindow();
            dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The dialog is placed from the window's top-left corner, with x computed by the
            // activity from the dialog width resource.
            lp.x = mActivity.getCustomDialogX(R.dimen.hdr_menu_dialog_width);
            lp.y = (int) getResources().getDimension(R.dimen.hdr_menu_dialog_y);
            dialogWindow.setAttributes(lp);

            mDialogNumberWheel = (WheelView) dialogWindow.findViewById(R.id.dialog_picker_number);
            // Each dialog wheel pushes its new position to the matching main wheel, and for the
            // property wheel it is the main wheel's listener that updates the start choices.
            mDialogNumberWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    mNumberWheel.setCurrentItem(newValue);
                }
            });
            mDialogNumberWheel.setWheelBackground(R.drawable.dialog_wheel_bg_holo);
            mDialogNumberWheel.setWheelForeground(R.drawable.wheel_val_holo);
            mDialogNumberWheel.setShadowColor(0, 0, 0);
            mDialogNumberWheel.setViewAdapter(new NumberWheelAdapter(mActivity));
            mDialogNumberWheel.setCurrentItem(mNumberWheel.getCurrentItem());

            mDialogPropertyWheel = (WheelView) dialogWindow.findViewById(R.id.dialog_picker_property);
            mDialogPropertyWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    mPropertyWheel.setCurrentItem(newValue);
                }
            });
            mDialogPropertyWheel.setWheelBackground(R.drawable.dialog_wheel_bg_holo);
            mDialogPropertyWheel.setWheelForeground(R.drawable.wheel_val_holo);
            mDialogPropertyWheel.setShadowColor(0, 0, 0);
            mDialogPropertyWheel.setViewAdapter(new PropertyWheelAdapter(mActivity, initPropertyListByMode(CameraFragment.cameraModeStr)));
            mDialogPropertyWheel.setCurrentItem(mPropertyWheel.getCurrentItem());

            mDialogStartWheel = (WheelView) dialogWindow.findViewById(R.id.dialog_picker_start);
            mDialogStartWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    mStartWheel.setCurrentItem(newValue);
                }
            });
            mDialogStartWheel.setWheelBackground(R.drawable.dialog_wheel_bg_holo);
            mDialogStartWheel.setWheelForeground(R.drawable.wheel_val_holo);
            mDialogStartWheel.setShadowColor(0, 0, 0);
            mDialogStartWheel.setViewAdapter(new StartWheelAdapter(mActivity, null));
            // The property wheel position is checked against the list size because the list may be
            // shorter, or still empty, after being rebuilt.
            CameraSettingModel curStartResult = mPropertyWheel.getCurrentItem() < mPropertyModelList.size()
                    ? mPropertyModelList.get(mPropertyWheel.getCurrentItem()).getResult() : null;
            if(curStartResult != null) {
                StartWheelAdapter adapter = (StartWheelAdapter) mDialogStartWheel.getViewAdapter();
                adapter.setChoiceList(curStartResult.getChoiceList());
            }
            mDialogStartWheel.setCurrentItem(mStartWheel.getCurrentItem());

            mDialogStepWheel = (WheelView) dialogWindow.findViewById(R.id.dialog_picker_step);
            mDialogStepWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    mStepWheel.setCurrentItem(newValue);
                }
            });
            mDialogStepWheel.setWheelBackground(R.drawable.dialog_wheel_bg_holo);
            mDialogStepWheel.setWheelForeground(R.drawable.wheel_val_holo);
            mDialogStepWheel.setShadowColor(0, 0, 0);
            mDialogStepWheel.setViewAdapter(new StepWheelAdapter(mActivity));
            mDialogStepWheel.setCurrentItem(mStepWheel.getCurrentItem());
        }

        // The property adapter is replaced on every show so that the dialog follows a change of
        // camera mode.
        mDialogPropertyWheel.setViewAdapter(new PropertyWheelAdapter(mActivity, initPropertyListByMode(CameraFragment.cameraModeStr)));

        if (!mHdrMenuDialog.isShowing()) {
            mHdrMenuDialog.show();
        }
    }

    /**
     * Only a dialog that is showing is dismissed; a dialog that was never built is ignored.
     */
    private void dismissHdrMenuDialog() {
        if (mHdrMenuDialog != null && mHdrMenuDialog.isShowing()) {
            mHdrMenuDialog.dismiss();
        }
    }

    /**
     * The left button leaves this screen by popping the back stack before calling the activity's
     * back handler.
     */
    public void initActionBar() {
        CustomActionBarView customView = mActivity.getCustomActionBarView();
        customView.setTitleView(R.string.hdr_title);
        customView.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.getSupportFragmentManager().popBackStack();
                mActivity.back();
            }
        });
    }
    /**
     * Maps the camera mode to its digit string and returns the property_list names whose digits
     * are not 0; an unknown mode falls back to the first entry. For example, a digit string of
     * "101" yields property_list items 0 and 2.
     */
    private ArrayList<String> initPropertyListByMode(String cameraMode) {
        ArrayList<String> list = new ArrayList<String>();
        int list_index = 0;
        for (int i = 0; i < modes.length; i++) {
            if (modes[i].equals(cameraMode)) {
                list_index = i;
                break;
            }
        }
        for (int i =0; i < proIndexs[list_index].length(); i ++) {
            // Each character is parsed on its own, so a non-digit character throws
            // NumberFormatException.
            Integer num = Integer.valueOf(proIndexs[list_index].substring(i, i + 1));
            if (num == 0)
                continue;
            list.add(getResources().getStringArray(R.array.property_list)[i]);
        }
        return list;
    }
}
