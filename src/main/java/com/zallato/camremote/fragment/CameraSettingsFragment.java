/*
 * Shows the camera's current settings as ten tappable rows, plus an editable maximum continuous
 * release count for Nikon cameras, and opens detail or custom-preset screens from them. On each
 * resume, getCameraSettings either redraws the rows from the list cached in the application or,
 * when the application's refresh flag is set, fetches the settings one by one. In a fetch,
 * onCreateLoader builds a loader for the command at mIndex, and onLoadFinished stores the result,
 * draws that row and restarts the loader for the next index. After the last item, a Nikon camera
 * goes on to read the maximum continuous value, and sometimes write it, through two separate
 * callback objects. The item arrays, the command list and the mode configuration strings all use
 * the same item positions, so their order must stay in step.
 */
package com.zallato.camremote.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.CamRemoteApplication.CameraKind;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.constant.Constant;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.CASESocketCmd;
import com.zallato.camremote.loader.GetCameraMaxContinuousLoader;
import com.zallato.camremote.loader.GetCameraSettingLoader;
import com.zallato.camremote.loader.SetCameraMaxContinuousLoader;
import com.zallato.camremote.model.CameraMaxContinuousModel;
import com.zallato.camremote.model.CameraSettingModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * カメラ画面のサイドメニューから、カメラ設定と書くフラグメント
 */

public class CameraSettingsFragment extends Fragment implements OnClickListener, LoaderCallbacks<AsyncResult<CameraSettingModel>> {
    /**
     * Drive mode of item 7. It holds the key of Constant.sDriveModeMap when the shown text matches
     * one of its strings, otherwise the shown text itself. It is static, so it outlives any one
     * instance.
     */
    public static String mDriveMode = "";
    /**
     * Set in onClick just before a detail screen opens, and true only in custom mode. onResume
     * reads it to decide whether the save button is enabled when this screen returns.
     */
    public static boolean saveBtnClickableFlag = false;
    /**
     * Both loader ids are 0, so every restartLoader and destroyLoader call in this class works on
     * the same loader slot. Starting one kind of load replaces whichever loader held that slot.
     */
    private final static int LOADER_ID_GET_CAMERA_MAX_CONTINUOUS = 0;
    private final static int LOADER_ID_SET_CAMERA_MAX_CONTINUOUS = 0;
    private CamRemoteApplication mApplication;
    private MainActivity mActivity;
    /**
     * Nikon-only edit field for the maximum continuous release; it is assigned only in initView's
     * Nikon branch.
     */
    private EditText continuousEdit;
    private List<CameraSettingModel> mCameraSettingList;
    private Button settingsNewBtn;
    private TextView titleText;
    private ImageButton rightBtn;
    /**
     * True while the text in continuousEdit is empty or out of range; onEditorAction sends the
     * value only when this is false.
     */
    private boolean illegalValueFlg;
    /**
     * Mode names; the position of cameraModeStr in this array selects the matching string in
     * modeConfig.
     */
    private String[] modes;
    /**
     * One string per mode, with one digit per item position; a 0 digit disables that item in
     * setCameraSettingsEnable.
     */
    private String[] modeConfig;
    /**
     * Title strings of the ten items. This array, the three id arrays below and the command list
     * from initCmdList are all indexed by the same item position, which is also the tag set on
     * each row.
     */
    private Integer[] mItemStringId = {R.string.camera_settings_shooting_mode, R.string.camera_settings_shutter_speed,
            R.string.camera_settings_aperture, R.string.camera_settings_iso,
            R.string.camera_settings_exposure_comp, R.string.camera_settings_aeb,
            R.string.camera_settings_white_balance, R.string.camera_settings_drive_mode,
            R.string.camera_settings_metering_mode, R.string.camera_settings_image_quality};
    private Integer[] mItemLayoutId = {R.id.layout_shooting_mode, R.id.layout_shutter_speed,
            R.id.layout_aperture, R.id.layout_iso,
            R.id.layout_exposure_comp, R.id.layout_aeb,
            R.id.layout_white_balance, R.id.layout_drive_mode,
            R.id.layout_metering_mode, R.id.layout_image_quality};
    private Integer[] mItemCurrentTvId = {R.id.result_shooting_mode, R.id.result_shutter_speed,
            R.id.result_aperture, R.id.result_iso,
            R.id.result_exposure_comp, R.id.result_aeb,
            R.id.result_white_balance, R.id.result_drive_mode,
            R.id.result_metering_mode, R.id.result_image_quality};
    private Integer[] mItemAccessoryIvId = {R.id.accessory_shooting_mode, R.id.accessory_shutter_speed,
            R.id.accessory_aperture, R.id.accessory_iso,
            R.id.accessory_exposure_comp, R.id.accessory_aeb,
            R.id.accessory_white_balance, R.id.accessory_drive_mode,
            R.id.accessory_metering_mode, R.id.accessory_image_quality};
    /**
     * Read command for each item position, built by initCmdList and rebuilt only when empty or
     * when the camera kind changed.
     */
    private List<CASESocketCmd> mCASESocketCmdList = new ArrayList<CASESocketCmd>();
    /**
     * Strings passed to the custom settings screen or saved as a preset, rebuilt by
     * setCustomPropertyList.
     */
    private ArrayList<String> customPropertyList = new ArrayList<String>();
    /**
     * Choice index of the shown value for items 1 onward, so entry i-1 belongs to item i; it is
     * cleared when item 0 is drawn.
     */
    private ArrayList<String> customPropertyIndexList = new ArrayList<String>();

    /**
     * Item position currently being loaded or drawn. onCreateLoader reads it, so it must be set
     * before each restartLoader.
     */
    private int mIndex = 0;
    /**
     * True while a fetch sequence runs; onLoadFinished ignores any result that arrives while it is
     * false.
     */
    private boolean mIsLoading = false;
    /**
     * Set once the Nikon auto ISO query has been issued in this pass, so the next onCreateLoader
     * at the ISO position loads ISO itself. It is reset after the last item.
     */
    private boolean mGetAutoIsoFlag = false;
    /**
     * Result of the auto ISO query; when true, the ISO row's current value becomes "Auto".
     */
    private boolean mIsAutoISO = false;

    /**
     * Camera kind the command list was built for; a change forces initCmdList to run again.
     */
    private CameraKind mCurCamera;
    /**
     * Latest maximum continuous model read from the camera, also stored in the application.
     */
    private CameraMaxContinuousModel mMaxContinuousRelease;

    /**
     * Reads the Nikon maximum continuous release value after all items have loaded, stores it and,
     * on the first read after boot, caps it.
     */
    private LoaderCallbacks<AsyncResult<CameraMaxContinuousModel>> mGetCameraMaxContinuousCallbacks =
            new LoaderCallbacks<AsyncResult<CameraMaxContinuousModel>>() {
                @Override
                public Loader<AsyncResult<CameraMaxContinuousModel>> onCreateLoader(int id, Bundle bundle) {
                    GetCameraMaxContinuousLoader loader = new GetCameraMaxContinuousLoader(mActivity);
                    loader.setCASESocketCmd(CASESocketCmd.CASE_NIKON_CONTINUOUS_MAX);

                    return loader;
                }

                @Override
                public void onLoadFinished(Loader<AsyncResult<CameraMaxContinuousModel>> loader,
                                           AsyncResult<CameraMaxContinuousModel> result) {
                    // A response id other than 2001, or no result, ends the sequence using
                    // whatever model the application already holds.
                    // setCameraMaxContinuousReleaseContent hides the row when that model is null.
                    if (result.getResponseId() != 2001
                            || result.getResult() == null)
                    {
                        setCameraMaxContinuousReleaseContent();
                        mIsLoading = false;
                        mActivity.dismissProgressView();
                        return;
                    }

                    // Stored in the application so the row, the input hint and the set callback
                    // all read the same object.
                    mMaxContinuousRelease = result.getResult();
                    mApplication.setCameraMaxContinuousRelease(mMaxContinuousRelease);

                    // On the first load after boot, values above 20 are reset to 20 on the camera
                    if (!TextUtils.isEmpty(mMaxContinuousRelease.getCurrent())
                            && Integer.parseInt(mMaxContinuousRelease.getCurrent()) > 20
                            && mApplication.isFirstTimeAfterBoot()) {
                        // Clearing the flag first makes the cap run only once; for example, a read
                        // value of 35 is shown and sent as 20. Here the progress view stays up
                        // until the set callback's onLoadFinished dismisses it.
                        mApplication.setFirstTimeAfterBoot(false);
                        mMaxContinuousRelease.setCurrent("20");
                        setCameraMaxContinuousReleaseContent();
                        setCameraMaxContinuous(20);
                        mIsLoading = false;
                    } else {
                        setCameraMaxContinuousReleaseContent();
                        mIsLoading = false;
                        mActivity.dismissProgressView();
                    }
                }

                @Override
                public void onLoaderReset(Loader<AsyncResult<CameraMaxContinuousModel>> loader) {

                }
            };

    /**
     * Sends a new maximum continuous value, built from the Bundle that setCameraMaxContinuous
     * passes.
     */
    private LoaderCallbacks<AsyncResult<String>> mSetCameraMaxContinuousCallbacks =
            new LoaderCallbacks<AsyncResult<String>>() {
                @Override
                public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle bundle) {
                    // Defaults used when no Bundle is given: a count of 1 and no command.
                    int max = 1;
                    CASESocketCmd cmd = null;

                    if (bundle != null) {
                        max = bundle.getInt("bundle_key_max_continuous");
                        cmd = (CASESocketCmd) bundle.getSerializable("bundle_key_case_command");
                    }

                    return new SetCameraMaxContinuousLoader(mActivity, cmd, max);
                }

                @Override
                public void onLoadFinished(Loader<AsyncResult<String>> loader,
                                           AsyncResult<String> result) {
                    if (result.getResponseId() == 2001) {
                        // The value shown is taken from the loader rather than from result, and is
                        // written into the application's model before the row is redrawn.
                        String data = String.valueOf(((SetCameraMaxContinuousLoader)loader).getValue());
                        mApplication.getCameraMaxContinuousRelease().setCurrent(data);
                        setCameraMaxContinuousReleaseContent();

                        // Destroys loader id 0, the id this set loader itself runs under.
                        getLoaderManager().destroyLoader(LOADER_ID_GET_CAMERA_MAX_CONTINUOUS);
                    }

                    // The progress view is dismissed whether or not the write succeeded; on
                    // failure the row is not redrawn.
                    mActivity.dismissProgressView();
                }

                @Override
                public void onLoaderReset(Loader<AsyncResult<String>> loader) {

                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_settings_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The casts assume the host is MainActivity and the application is CamRemoteApplication.
        mActivity = (MainActivity) getActivity();
        mApplication = (CamRemoteApplication) mActivity.getApplication();
        mCameraSettingList = new ArrayList<CameraSettingModel>();
        // Remembered so getCameraSettings can tell whether the command list matches the connected
        // camera.
        mCurCamera = mApplication.getCameraKind();

        rightBtn = (ImageButton) getView().findViewById(R.id.settings_title_rightbtn);
        rightBtn.setOnClickListener(new CameraSettingsRightClickListener(this));

        settingsNewBtn  = (Button) getView().findViewById(R.id.settings_new);
        settingsNewBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds customPropertyList from the rows on screen before it is saved or handed
                // on.
                setCustomPropertyList();
                if (CameraSettingsCustomFragment.isCustomFragmentFlag) {
                    // In custom mode the button saves under a key of camera name, current mode and
                    // preset title, joined as name/mode*title. For example, title "Night" in mode
                    // "M" gives "<camera>/M*Night".
                    String cameraName = mApplication.getCurrentCameraName();
                    String key = cameraName + "/" + CameraFragment.cameraModeStr +
                            "*" + titleText.getText().toString();
                    mApplication.setCustomPropertyList(key, customPropertyList);
                    mActivity.showCommonDialog(
                            R.string.prompt_txt, R.string.save_sucecess_content_txt);
                }else{
                    // Outside custom mode the button opens the custom screen to create a new
                    // preset from the current values; the back stack entry lets Back return here.
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
                    transaction.replace(R.id.menu_frame, CameraSettingsCustomFragment.newInstance(
                            R.string.new_title, customPropertyList));
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });

        // initView needs getView, so it must run after onCreateView. modes and modeConfig are
        // loaded here, before onResume reaches setCameraSettingsEnable through setItemContent.
        initView();
        modes = getResources().getStringArray(R.array.rightbtn_img_str);
        modeConfig = getResources().getStringArray(R.array.camera_setting_by_mode);
    }

    /**
     * Opens the custom settings screen with the current row values under the custom title, the
     * same way the new button does outside custom mode.
     */
    void onRightButtonClick(View v) {
        setCustomPropertyList();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
        transaction.replace(R.id.menu_frame, CameraSettingsCustomFragment.newInstance(
                R.string.custom_title, customPropertyList));
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are looked up on every resume; titleText is also read by the save handler and by
        // onExitButtonClick.
        titleText = (TextView)getView().findViewById(R.id.settings_title_text);
        final LinearLayout exitLayout = (LinearLayout) getView().findViewById(R.id.settings_exit_layout);
        Button exitbtn = (Button)getView().findViewById(R.id.settings_exitbtn);
        // Settings are fetched or redrawn before the header is set up; a fetch finishes later
        // through the loader callbacks.
        getCameraSettings();
        // Custom mode shows the exit bar and the preset name. The save button is then enabled only
        // if saveBtnClickableFlag was set by opening a detail screen, which overrides the
        // setClickable(true) just above.
        if (CameraSettingsCustomFragment.isCustomFragmentFlag){
            exitLayout.setVisibility(View.VISIBLE);
            titleText.setText(CameraSettingsCustomFragment.customName);
            settingsNewBtn.setText(R.string.camera_settings_newbtn_text_save);
            settingsNewBtn.setTextColor(0xFF0074FF);
            settingsNewBtn.setClickable(true);

            exitbtn.setOnClickListener(new CameraSettingsClickListener(this, exitLayout));
            if (saveBtnClickableFlag) {
                settingsNewBtn.setClickable(true);
                settingsNewBtn.setTextColor(0xFF0074FF);
            } else {
                settingsNewBtn.setClickable(false);
                settingsNewBtn.setTextColor(0xFFBBBBBB);
            }
        }else{
            // Outside custom mode only the exit button is hidden; its enclosing layout is not
            // touched here.
            titleText.setText(R.string.camera_settings_title);
            settingsNewBtn.setText(R.string.camera_settings_newbtn_text_new);
            exitbtn.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves custom mode and runs onResume again, which refetches or redraws the rows and resets
     * the header.
     */
    void onExitButtonClick(LinearLayout exitLayout, View v) {
        CameraSettingsCustomFragment.isCustomFragmentFlag = false;
        exitLayout.setVisibility(View.GONE);
        titleText.setText(R.string.camera_settings_title);
        onResume();
        // Needed because onResume's non-custom branch sets only the button text. Without these
        // lines, a save button left grey and unclickable in custom mode would stay that way.
        settingsNewBtn.setTextColor(0xFF0074FF);
        settingsNewBtn.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        // The max continuous row switches to in-place editing instead of opening a screen. The
        // value and arrow are hidden, and the field shows a hint with the model's bottom and top
        // and receives focus and the soft keyboard.
        if (v.getId() == R.id.layout_max_continuous_release) {
            final EditText target = (EditText) v.findViewById(R.id.edittext_max_continuous_release);
            v.findViewById(R.id.accessory_max_continuous_release).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.result_max_continuous_release).setVisibility(View.INVISIBLE);
            v.findViewById(R.id.edittext_max_continuous_release).setVisibility(View.VISIBLE);
            target.setHint(
                    String.format(getString(R.string.camera_settings_max_continuous_release_hint),
                            mApplication.getCameraMaxContinuousRelease().getBottom(),
                            mApplication.getCameraMaxContinuousRelease().getTop()));
            target.requestFocus();
            // Clearing the text runs the TextWatcher, which sets illegalValueFlg, so Done on an
            // empty field restores the row rather than sending.
            target.setText("");
            InputMethodManager imm = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(target, 0);
            return;
        }
        // Records whether a change made on the detail screen should enable saving when onResume
        // runs again.
        if (CameraSettingsCustomFragment.isCustomFragmentFlag){
            saveBtnClickableFlag = true;
        } else {
            saveBtnClickableFlag = false;
        }
        // The tag is the item position set in initView, and it selects both the title and the
        // model passed to the detail screen. A row only becomes clickable in setItemContent, after
        // its model has been added at that position.
        Integer tag = (Integer) v.getTag();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
        transaction.replace(R.id.menu_frame, CameraSettingsDetailFragment.newInstance(
                mItemStringId[tag], mCameraSettingList.get(tag)));
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void initView() {
        // Every row starts unclickable and is enabled only by setItemContent once its value has
        // loaded; the tag is the row's position.
        for (int i = 0; i < mItemLayoutId.length; i++) {
            RelativeLayout layout = (RelativeLayout) getView().findViewById(mItemLayoutId[i]);
            layout.setOnClickListener(this);
            layout.setClickable(false);
            layout.setTag(i);
        }

        // The max continuous row exists only for Nikon. Its tag is 10, one past the regular items,
        // although onClick recognises it by view id.
        if (mApplication.getCameraKind() == CameraKind.NIKON) {
            illegalValueFlg = false;
            RelativeLayout layout =
                    (RelativeLayout) getView().findViewById(R.id.layout_max_continuous_release);
            layout.setOnClickListener(this);
            layout.setClickable(false);
            layout.setTag(mItemLayoutId.length);
            continuousEdit = (EditText)layout.findViewById(R.id.edittext_max_continuous_release);
            continuousEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // An empty field is marked illegal without colouring it or showing a toast.
                    if (editable.toString().isEmpty()) {
                        illegalValueFlg = true;
                        return;
                    }
                    // Accepted values run from 1 to 100 with no leading zero. For example, "05"
                    // parses to 5 but fails the startsWith check, "100" passes and "101" fails.
                    // The toast's bounds come from the model's bottom and top.
                    if (Integer.parseInt(editable.toString()) > 100 ||
                            Integer.parseInt(editable.toString()) < 1 ||
                            editable.toString().startsWith("0")) {
                        illegalValueFlg = true;
                        continuousEdit.setTextColor(Color.RED);
                        String text = String.format(getString(R.string.camera_settings_max_continuous_release_error),
                                mApplication.getCameraMaxContinuousRelease().getBottom(),
                                mApplication.getCameraMaxContinuousRelease().getTop());
                        Toast.makeText(getActivity(), text,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        illegalValueFlg = false;
                        continuousEdit.setTextColor(Color.parseColor("#9B9B9B"));
                    }
                }
            });
            // Done on the keyboard reaches onEditorAction through this listener.
            continuousEdit.setOnEditorActionListener(new CameraSettingsEditorActionListener(this));
        } else {
            // Other camera kinds never show the max continuous row.
            getView().findViewById(R.id.layout_max_continuous_release).setVisibility(View.GONE);
        }

        // Value texts and arrows start hidden until setItemContent shows those that have content.
        for (int i = 0; i < mItemCurrentTvId.length; i++) {
            TextView textView = (TextView) getView().findViewById(mItemCurrentTvId[i]);
            textView.setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < mItemAccessoryIvId.length; i++) {
            ImageView imageView = (ImageView) getView().findViewById(mItemAccessoryIvId[i]);
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * On Done, a valid value is sent to the camera with the progress view shown, while an invalid
     * or empty one just restores the row's display. Returning false leaves the action unconsumed,
     * so the field's default Done handling still runs.
     */
    boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (!illegalValueFlg) {
                mActivity.showProgressView();
                setCameraMaxContinuous(
                        Integer.parseInt(continuousEdit.getText().toString()));
            } else {
                setCameraMaxContinuousReleaseContent();
            }
        }
        return false;
    }

    /**
     * Appends ten read commands, one per item position, in the same order as mItemStringId. Canon
     * gets its own commands for mode, shutter speed, aperture, drive mode, metering and image
     * quality, while Nikon, Sony and any other kind share the Nikon ones. The caller clears the
     * list first.
     */
    private void initCmdList() {
        if(mApplication.getCameraKind() == CameraKind.CANON){
            mCASESocketCmdList.add(CASESocketCmd.CASE_CANON_EXPOSURE_MODE);
        } else if(mApplication.getCameraKind() == CameraKind.NIKON){
            mCASESocketCmdList.add(CASESocketCmd.CASE_NIKON_EXPOSURE_MODE);
        } else if(mApplication.getCameraKind() == CameraKind.SONY){
            mCASESocketCmdList.add(CASESocketCmd.CASE_NIKON_EXPOSURE_MODE);//SONYのShooting mode
        } else {
            mCASESocketCmdList.add(CASESocketCmd.CASE_NIKON_EXPOSURE_MODE);
        }


        if(mApplication.getCameraKind() == CameraKind.CANON){
            mCASESocketCmdList.add(CASESocketCmd.CASE_SHUTTER_SPEED_CANON);
        } else if(mApplication.getCameraKind() == CameraKind.NIKON){
            mCASESocketCmdList.add(CASESocketCmd.CASE_SHUTTER_SPEED_NIKON);
        } else if(mApplication.getCameraKind() == CameraKind.SONY){
            mCASESocketCmdList.add(CASESocketCmd.CASE_SHUTTER_SPEED_NIKON);
        } else {
            mCASESocketCmdList.add(CASESocketCmd.CASE_SHUTTER_SPEED_NIKON);
        }


        if(mApplication.getCameraKind() == CameraKind.CANON){
            mCASESocketCmdList.add(CASESocketCmd.CASE_CANON_APERTURE);
        } else if(mApplication.getCameraKind() == CameraKind.NIKON){
            mCASESocketCmdList.add(CASESocketCmd.CASE_NIKON_APERTURE);
        } else if(mApplication.getCameraKind() == CameraKind.SONY){
            mCASESocketCmdList.add(CASESocketCmd.CASE_NIKON_APERTURE);
        } else {
            mCASESocketCmdList.add(CASESocketCmd.CASE_NIKON_APERTURE);
        }

        // ISO, exposure compensation, AEB and white balance use the same command for every camera
        // kind.
        mCASESocketCmdList.add(CASESocketCmd.CASE_CAMERA_ISO);
        mCASESocketCmdList.add(CASESocketCmd.CASE_EXPOSURE_COMPENSATION);

        mCASESocketCmdList.add(CASESocketCmd.CASE_EXPOSURE_AEB);

        mCASESocketCmdList.add(CASESocketCmd.CASE_WHITE_BALANCE);

        if (mApplication.getCameraKind() == CameraKind.CANON) {
            mCASESocketCmdList.add(CASESocketCmd.CASE_CANON_CAPTURE_MODE);
        } else if (mApplication.getCameraKind() == CameraKind.NIKON) {
            mCASESocketCmdList.add(CASESocketCmd.CASE_NIKON_CAPTURE_MODE);
        } else if(mApplication.getCameraKind() == CameraKind.SONY){
            mCASESocketCmdList.add(CASESocketCmd.CASE_NIKON_CAPTURE_MODE);//SONYのdrive mode
        } else {
            mCASESocketCmdList.add(CASESocketCmd.CASE_NIKON_CAPTURE_MODE);
        }

        if (mApplication.getCameraKind() == CameraKind.CANON) {
            mCASESocketCmdList.add(CASESocketCmd.CASE_CANON_METERING_MODE);
        } else if (mApplication.getCameraKind() == CameraKind.NIKON) {
            mCASESocketCmdList.add(CASESocketCmd.CASE_NIKON_METERING_MODE);
        } else if(mApplication.getCameraKind() == CameraKind.SONY){
            mCASESocketCmdList.add(CASESocketCmd.CASE_NIKON_METERING_MODE);
        } else {
            mCASESocketCmdList.add(CASESocketCmd.CASE_NIKON_METERING_MODE);
        }

        if (mApplication.getCameraKind() == CameraKind.CANON) {
            mCASESocketCmdList.add(CASESocketCmd.CASE_CANON_IMAGE_QUALITY);
        } else if (mApplication.getCameraKind() == CameraKind.NIKON) {
            mCASESocketCmdList.add(CASESocketCmd.CASE_NIKON_IMAGE_QUALITY);
        } else if(mApplication.getCameraKind() == CameraKind.SONY){
            mCASESocketCmdList.add(CASESocketCmd.CASE_NIKON_IMAGE_QUALITY);
        } else {
            mCASESocketCmdList.add(CASESocketCmd.CASE_NIKON_IMAGE_QUALITY);
        }
    }

    /**
     * Draws the row at mIndex from mCameraSettingList, so the entry at mIndex must already exist.
     */
    private void setItemContent() {
        // Position 5, the AEB row, is always hidden and is never made clickable here.
        if (mIndex == 5) {
            RelativeLayout layout = (RelativeLayout) getView().findViewById(mItemLayoutId[mIndex]);
            layout.setVisibility(View.GONE);
        }

        // A row has content only when its current value is non-empty, does not contain "unknown"
        // in any letter case, and at least one choice exists.
        boolean hasContent = true;
        CameraSettingModel model = mCameraSettingList.get(mIndex);
        if (TextUtils.isEmpty(model.getCurrent())) {
            hasContent = false;
        } else {
            if(model.getCurrent().toLowerCase().contains("unknown")){
                hasContent = false;
            }
        }
        if (model.getChoiceList().size() == 0) {
            hasContent = false;
        }
        if (mIndex != 5) {
            RelativeLayout layout = (RelativeLayout) getView().findViewById(mItemLayoutId[mIndex]);
            layout.setClickable(hasContent);
        }

        TextView textView = (TextView) getView().findViewById(mItemCurrentTvId[mIndex]);
        ImageView imageView = null;
        if (mIndex != 5) {
            imageView = (ImageView) getView().findViewById(mItemAccessoryIvId[mIndex]);
        }
        if (hasContent) {
            textView.setVisibility(View.VISIBLE);
            String modeStr = model.getCurrent();
            // The shooting mode row shows the application's text for the raw mode value instead of
            // the value itself.
            if (mItemCurrentTvId[mIndex] == R.id.result_shooting_mode) {
                modeStr = mApplication.getShootingModeText(modeStr);
            }
            textView.setText(modeStr);
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            textView.setVisibility(View.INVISIBLE);
            if (imageView != null) {
                imageView.setVisibility(View.INVISIBLE);
            }
        }

        // At position 7, the drive mode, the shown text is mapped back to its key by comparing it
        // with the string resource of each map entry. Without a match, mDriveMode keeps the text.
        if (mIndex == 7) {
            mDriveMode = (String) textView.getText();
            for(Map.Entry<String, Integer> entry : Constant.sDriveModeMap.entrySet()) {
                String value = mActivity.getResources().getString(entry.getValue());
                if(mDriveMode.equals(value)) {
                    mDriveMode = entry.getKey();
                    break;
                }
            }
        }
        // Applied after the content check; setCameraSettingsEnable can only disable a row, never
        // enable one.
        String mode = CameraFragment.cameraModeStr;
        setCameraSettingsEnable(mode , mIndex);
        // Position 0 starts a fresh pass, so the index list is cleared there and filled from
        // position 1 on, which keeps entry i-1 for item i.
        if(mIndex == 0){
            customPropertyIndexList.clear();
        }else {
            setCustomPropertyIndexList(mCameraSettingList.get(mIndex).getmChoiceIndex(),
                    mCameraSettingList.get(mIndex).getChoiceList(), textView.getText().toString());
        }
    }

    /**
     * Shows the max continuous row in display mode; with no model in the application, the row is
     * hidden.
     */
    private void setCameraMaxContinuousReleaseContent() {
        CameraMaxContinuousModel cameraMaxContinuousRelease = mApplication.getCameraMaxContinuousRelease();
        if (cameraMaxContinuousRelease == null) {
            getView().findViewById(R.id.layout_max_continuous_release).setVisibility(View.GONE);
            return;
        }
        String current = cameraMaxContinuousRelease.getCurrent();
        TextView maxView =
                (TextView) getView().findViewById(R.id.result_max_continuous_release);
        // A value makes the row clickable and shows its arrow; without one the row stays visible
        // but cannot be tapped.
        if (!TextUtils.isEmpty(current)) {
            maxView.setText(current);
            getView().findViewById(R.id.layout_max_continuous_release).setClickable(true);
            getView().findViewById(R.id.accessory_max_continuous_release).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.layout_max_continuous_release).setClickable(false);
            getView().findViewById(R.id.accessory_max_continuous_release).setVisibility(View.INVISIBLE);
        }

        ((EditText) getView().findViewById(R.id.edittext_max_continuous_release)).setText("");
        ((EditText) getView().findViewById(R.id.edittext_max_continuous_release)).clearFocus();
        // Hides the edit field and shows the value text again, which also ends any editing started
        // in onClick.
        getView().findViewById(R.id.result_max_continuous_release).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.edittext_max_continuous_release).setVisibility(View.INVISIBLE);
    }

    /**
     * Either starts a fresh fetch or redraws from the application's cached list; mIndex is reset
     * to 0 first because both paths walk the items from the start.
     */
    public void getCameraSettings() {
        mIndex = 0;
        // The refresh flag is cleared before loading, so another call during this fetch takes the
        // cached path.
        if (mApplication.getCameraSettingsRefreshFlg()) {
            mApplication.setCameraSettingsRefreshFlg(false);
            if (mCameraSettingList == null) {
                mCameraSettingList = new ArrayList<CameraSettingModel>();
            } else {
                mCameraSettingList.clear();
            }
            // The command list is rebuilt only when it is empty or when the camera kind changed
            // since it was built.
            if (mCASESocketCmdList.size() == 0 || mCurCamera != mApplication.getCameraKind()) {
                mCurCamera = mApplication.getCameraKind();
                mCASESocketCmdList.clear();
                initCmdList();
            }
            // For CameraKind.OTHER nothing is loaded, and the rows stay hidden and unclickable.
            if (mApplication.getCameraKind() != CameraKind.OTHER) {
                mActivity.showProgressView();
                mIsLoading = true;
                // Starts the chain at item 0; onLoadFinished advances mIndex and restarts the same
                // loader id for each following item.
                getLoaderManager().restartLoader(LOADER_ID_GET_CAMERA_MAX_CONTINUOUS, null, this);
            }
        } else {
            // Cached path: the application's list is used only when it holds at least ten entries,
            // and then all ten rows are drawn at once.
            mCameraSettingList = mApplication.getCurrentCameraSettingList();
            if(mApplication.getCurrentCameraSettingList() != null &&
                    mApplication.getCurrentCameraSettingList().size() >= 10){
                while (mIndex < 10) {
                    setItemContent();
                    mIndex++;
                }
                if (mApplication.getCameraKind() == CameraKind.NIKON) {
                    setCameraMaxContinuousReleaseContent();
                }
            }else{
                // With no usable cache, the refresh flag is set and the method calls itself once,
                // this time taking the fetch path. The recursion stops there because that path
                // clears the flag.
                mApplication.setCameraSettingsRefreshFlg(true);
                getCameraSettings();
            }
        }
    }

    @Override
    public Loader<AsyncResult<CameraSettingModel>> onCreateLoader(int id,
                                                                  Bundle bundle) {
        // Loads the command at mIndex. For Nikon at the ISO position (3), the first call loads the
        // auto ISO state and sets mGetAutoIsoFlag. onLoadFinished then restarts without moving
        // mIndex, so the second call loads ISO itself.
        GetCameraSettingLoader loader = new GetCameraSettingLoader(getActivity());
        loader.setCASESocketCmd(mCASESocketCmdList.get(mIndex));
        // Nikon: query the auto ISO state once before loading the ISO setting itself
        if (mApplication.getCameraKind() == CameraKind.NIKON &&
                mCASESocketCmdList.get(mIndex) == CASESocketCmd.CASE_CAMERA_ISO &&
                mGetAutoIsoFlag == false) {
            mGetAutoIsoFlag = true;
            loader.setCASESocketCmd(CASESocketCmd.CASE_NIKON_CAMERA_AutoISO);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<AsyncResult<CameraSettingModel>> loader,
                               AsyncResult<CameraSettingModel> result) {
        // Results that arrive while no fetch is running are dropped.
        if (!mIsLoading) {
            return;
        }

        CASESocketCmd cmd =
                ((GetCameraSettingLoader)loader).getCASESocketCmd();
        // The auto ISO reply only sets mIsAutoISO, true for "on" in any letter case; a failed
        // reply leaves it unchanged. No row is added and mIndex is not moved before the restart.
        if (cmd == CASESocketCmd.CASE_NIKON_CAMERA_AutoISO) {
            if (result.getResponseId() == 2001 && result.getException() == null
                    && result != null && result.getResult() != null) {
                if ("on".equals(result.getResult().getCurrent().toLowerCase())) {
                    mIsAutoISO = true;
                } else {
                    mIsAutoISO = false;
                }
            }
            getLoaderManager().restartLoader(LOADER_ID_GET_CAMERA_MAX_CONTINUOUS, null,
                    CameraSettingsFragment.this);
            return;
        }

        // A failed read still adds an empty model, so list positions keep matching item positions.
        if (result == null || result.getException() != null || result.getResult() == null) {
            CameraSettingModel model = new CameraSettingModel();
            mCameraSettingList.add(model);
        } else {
            // For Nikon ISO with choices, "Auto" is inserted as the first choice, and an index
            // equal to the old index count is appended at the end of the index list. For example,
            // 8 indexes gain a ninth, "8". The current value becomes "Auto" when the auto ISO
            // reply was on.
            if (mApplication.getCameraKind() == CameraKind.NIKON &&
                    cmd == CASESocketCmd.CASE_CAMERA_ISO) {
                if (result.getResult().getChoiceList() != null &&
                        result.getResult().getChoiceList().size() > 0) {
                    result.getResult().getChoiceList().add(0, "Auto");
                    result.getResult().getmChoiceIndex().add(
                            String.valueOf(result.getResult().getmChoiceIndex().size()));
                    if (mIsAutoISO) {
                        result.getResult().setCurrent("Auto");
                    }
                }
            }
            // A model held in the application with the same label overrides the camera's current
            // value, then is cleared, so it applies to one read only.
            CameraSettingModel currentCameraSettingModel = mApplication.getCurrentModel();
            CameraSettingModel model = result.getResult();
            if (currentCameraSettingModel != null &&
                    currentCameraSettingModel.getLabel().equals(model.getLabel())) {
                model.setCurrent(currentCameraSettingModel.getCurrent());
                mApplication.setCurrentModel(null);
            }
            mCameraSettingList.add(model);
        }
        setItemContent();
        // While items remain, advance and restart loader id 0, which calls onCreateLoader for the
        // new index.
        if (mIndex < mCASESocketCmdList.size() - 1) {
            mIndex++;
            getLoaderManager().restartLoader(LOADER_ID_GET_CAMERA_MAX_CONTINUOUS, null, this);
        } else {
            // After the last item, the list is cached in the application and the auto ISO state is
            // reset for the next pass. Nikon goes on to read the maximum continuous value under id
            // 0 with its own callbacks, which end the loading state; other kinds end here.
            mApplication.setCurrentCameraSettingList(mCameraSettingList);
            mGetAutoIsoFlag = false;
            mIsAutoISO = false;
            if (mApplication.getCameraKind() == CameraKind.NIKON) {
                getLoaderManager().restartLoader(LOADER_ID_SET_CAMERA_MAX_CONTINUOUS, null,
                        mGetCameraMaxContinuousCallbacks);
            } else {
                mIsLoading = false;
                mActivity.dismissProgressView();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<AsyncResult<CameraSettingModel>> arg0) {

    }

    //设置相机控制项是否灰色不可点的状态
    private void setCameraSettingsEnable(String modeStr , int position){
        // Modeindex stays 0 when cameraModeStr matches no entry of modes, so the first
        // configuration string is used.
        int Modeindex = 0;
        String config = null;
        List<Integer> enableList = new ArrayList<Integer>();
        for (int j = 0 ; j < modes.length ; j++) {
            if (modes[j].equals(modeStr)) {
                Modeindex = j;
                break;
            }
        }
        config = modeConfig[Modeindex];
        // Each character of the configuration is one digit for one item position; for example,
        // "1111101111" gives a 0 at position 5. Integer.valueOf throws on a non-digit character,
        // and get throws when position lies past the string's length.
        for (int i = 0; i < config.length() ; i++){
            String item = config.substring(i, i + 1);
            enableList.add(Integer.valueOf(item));
        }
        // A 0 in the mode configuration disables the row and hides its arrow.
        if(enableList.get(position) == 0){
            (getView().findViewById(mItemLayoutId[position])).setClickable(false);
            ImageView imageView = ((ImageView) getView().findViewById(mItemAccessoryIvId[position]));
            if(imageView != null){
                imageView.setVisibility(View.INVISIBLE);
            }
        }else {
            // Otherwise, the application's initial property values, read at the same position, can
            // still disable the row when that value is 0.
            List<String> modelList = (List<String>) mApplication.getInitialInfoModel().getPropertyValueList();
            if(Integer.valueOf(modelList.get(position)) == 0){
                (getView().findViewById(mItemLayoutId[position])).setClickable(false);
                ImageView imageView = ((ImageView) getView().findViewById(mItemAccessoryIvId[position]));
                if(imageView != null){
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Each entry is the item index followed by its displayed text. From item 1 on, "_" and the
     * choice index for that item are appended, taken from customPropertyIndexList at i-1, or
     * empty when that entry is missing. For example, "3400_5".
     */
    private void setCustomPropertyList(){
        // Rebuilt from the current texts on every call, so the values shown at that moment are
        // what gets saved or passed on.
        customPropertyList.clear();
        for (int i = 0; i < mItemCurrentTvId.length; i++) {
            TextView textView = (TextView) getView().findViewById(mItemCurrentTvId[i]);
            // Item 0 gets only its index and text, without a choice index.
            if (i == 0) {
                customPropertyList.add(i+ textView.getText().toString());
            }
            if (i > 0) {
                customPropertyList.add(i + textView.getText().toString() + "_" + (i - 1 < customPropertyIndexList.size()
                        ? customPropertyIndexList.get(i-1).toString() : ""));
            }
        }
    }

    /**
     * One entry is added when there are no indexes or no choice equals the shown text, plus one for
     * each choice that equals the shown text. The list stays aligned with the items only while each
     * call adds exactly one entry.
     */
    private void setCustomPropertyIndexList(List<String> indexList, List<String> choiceList, String str) {
        // Size before any addition, used below to detect that nothing was added.
        int sizeBefore = customPropertyIndexList.size();
        // An empty index list adds a placeholder here; the size check below then sees growth and
        // adds nothing more.
        if(indexList.size() == 0){
            customPropertyIndexList.add("");
        }
        // Every choice equal to the shown text adds its index, so duplicate choice texts add more
        // than one entry.
        for (int j = 0; j < choiceList.size(); j++) {
            if (choiceList.get(j).equals(str)) {
                customPropertyIndexList.add(indexList.get(j));
            }
        }
        // When nothing matched, an empty placeholder is added, keeping one entry per item in the
        // usual case.
        if (customPropertyIndexList.size() == sizeBefore) {
            customPropertyIndexList.add("");
        }
    }

    /**
     * Only Nikon sends a value; Canon, Sony and any other kind return without doing anything.
     */
    private void setCameraMaxContinuous(int value) {
        if (mApplication.getCameraKind() == CameraKind.CANON) {
            return;
        }

        if (mApplication.getCameraKind() == CameraKind.NIKON) {
            CASESocketCmd cmd = CASESocketCmd.CASE_SET_NIKON_CONTINUOUS_MAX;
            mActivity.showProgressView();
            Bundle bundle = new Bundle();
            // These keys must match those read in mSetCameraMaxContinuousCallbacks.onCreateLoader;
            // restartLoader with a Bundle creates a new loader carrying the new value.
            bundle.putInt("bundle_key_max_continuous", value);
            bundle.putSerializable("bundle_key_case_command", cmd);
            getLoaderManager().restartLoader(LOADER_ID_SET_CAMERA_MAX_CONTINUOUS, bundle,
                    mSetCameraMaxContinuousCallbacks);
            return;
        }

        if (mApplication.getCameraKind() == CameraKind.SONY) {
            return;
        }

    }

}
