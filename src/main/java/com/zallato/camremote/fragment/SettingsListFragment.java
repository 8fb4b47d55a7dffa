/*
 * Shows the camera settings list, seeds each switch and summary from the shared
 * CamRemoteApplication object, and writes each change straight back to it. Row taps go to onClick,
 * which forwards detail rows to the SettingsFragment registered under "settings_fragment_tag";
 * that fragment also gets the grid, focus peaking and histogram on/off states each time this list
 * is shown. onAttach stores the MainActivity, and onActivityCreated then looks up that fragment
 * and the application and runs initView, so these steps must happen in that order. Each time the
 * fragment becomes visible, onHiddenChanged starts a loader for the current router name and a
 * background thread that measures the cache; the thread hands its result to mHandler. Lock mode is
 * kept in the application flag, which a four-character passcode turns on and off. While it is on,
 * onClick ignores taps and enterLockMode disables the controls.
 */
package com.zallato.camremote.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.ChangePasswordActivity;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.RouterListActivity;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.GetCurrentRouterLoader;

/**
 * The list of settings.
 * <p>
 * Contains user interface common to the phone and tablet layouts. The list shows the settings of
 * camera.
 */
@SuppressLint("ValidFragment")
public class SettingsListFragment extends Fragment
        implements View.OnClickListener {
    /**
     * Settings string id of the row to highlight once initView finishes. Only the one-argument
     * constructor sets it, and null means no row is highlighted.
     */
    private Integer mId;

    /**
     * Detail pane found by tag in onActivityCreated. onClick and onHiddenChanged call it without a
     * null check, so that fragment must already be registered under the tag.
     */
    private SettingsFragment callbacks;

    private RelativeLayout focusLayout;
    private RelativeLayout gridLayout;
    private RelativeLayout focusPeakingLayout;
    private RelativeLayout histogramLayout;
    private RelativeLayout quickLayout;
    private RelativeLayout cacheLayout;
    private RelativeLayout quickShareLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout cannotFindPhotoLayout;
    private RelativeLayout updateFirmwareLayout;
    private RelativeLayout changePasswordLayout;
    private RelativeLayout routerLayout;

    private RelativeLayout mIsSaveToSdCardLayout;
    private View mLineBelowSaveToSdcard;

    private TextView focusText;
    private TextView gridText;
    private TextView focusPeakingText;
    private TextView histogramText;
    private TextView cacheText;
    private TextView currentRouterTextview;
    /**
     * Row last passed to setLayoutBackground. In landscape it is the row currently drawn blue, and
     * it is reset to the list drawable when another row is picked.
     */
    private View oldLayout;

    private Switch thumbSwitch;
    private Switch ignoreRawSwitch;
    private Switch autoSwitch;
    private Switch mImagePushSwitch;
    private Switch mIsSaveToSdCardSwitch;
    private Switch addSwitch;
    private Switch mAFSwitch;
    private Switch mBulbSwitch;
    private Switch mReverseSwitch;
    private Switch mDownloadCompletedHintSwitch;
    private Switch mLockModeSwitch;

    private CamRemoteApplication application;
    private MainActivity mActivity;

    private View lineViewBeforeChangePassword;

    private Button mLockModeButton;

    /**
     * Copy of the last value given to onHiddenChanged. While it is true, onClick and
     * switchCheckChangeListener ignore input. onConfigurationChanged sets it back to false.
     */
    private boolean isHidden = false;

    /**
     * Set to false the first time onHiddenChanged reports the fragment as visible.
     */
    private boolean isFirst = true;

    public SettingsListFragment() {
    }

    /**
     * When the framework recreates a fragment it uses the no-argument constructor, so after
     * recreation mId is null and no row is highlighted.
     */
    public SettingsListFragment(Integer id) {
        mId = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.settings_list_fragment, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mActivity is already set here because onAttach runs before onActivityCreated.
        callbacks = (SettingsFragment) mActivity.getSupportFragmentManager()
                .findFragmentByTag("settings_fragment_tag");
        application = (CamRemoteApplication) getActivity().getApplication();
        initView();
        // Applied after initView because enterLockMode and exitLockMode change fields that
        // initView fills.
        if (application.getLockModeFlg()) {
            enterLockMode();
        } else {
            exitLockMode();
        }
    }

    /**
     * Binds every view, seeds it from application and attaches its listener, so application must
     * be set before this runs. Each switch is checked before its listener is attached. If the
     * order were reversed, setChecked would fire the listener and write the seed value back into
     * application.
     */
    private void initView() {
        // "Save photos to SD card" switch before Android 11
        mIsSaveToSdCardLayout = getView().findViewById(R.id.layoutIsSaveToSdCard);
        mLineBelowSaveToSdcard = getView().findViewById(R.id.line_below_save_to_sdcard);
        mIsSaveToSdCardSwitch = getView().findViewById(R.id.switchIsSaveToSdCard);
        // The SD-card row appears only when the application has an SD card path and the API level
        // is at most Q, so it is hidden on Android 11 and later. exitLockMode enables the switch
        // under the same condition.
        if (application.getSdCardPath() != null && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            mIsSaveToSdCardLayout.setVisibility(View.VISIBLE);
            mLineBelowSaveToSdcard.setVisibility(View.VISIBLE);
            mIsSaveToSdCardSwitch.setEnabled(true);
        }
        else {
            mIsSaveToSdCardLayout.setVisibility(View.GONE);
            mLineBelowSaveToSdcard.setVisibility(View.GONE);
            mIsSaveToSdCardSwitch.setEnabled(false);
        }
        mIsSaveToSdCardSwitch.setChecked(application.isSaveToSdCard());
        mIsSaveToSdCardSwitch.setOnCheckedChangeListener(new SettingsListSdCardCheckedListener(this));

        autoSwitch = getView().findViewById(R.id.switch_auto);
        autoSwitch.setChecked(application.isAutoDownload());
        autoSwitch.setOnCheckedChangeListener(switchCheckChangeListener);
        mImagePushSwitch = getView().findViewById(R.id.switch_image_push);
        mImagePushSwitch.setChecked(application.getImagePushFlg());
        mImagePushSwitch.setOnCheckedChangeListener(new SettingsListImagePushCheckedListener(this));
        addSwitch = getView().findViewById(R.id.switch_add);
        addSwitch.setChecked(application.isAddGPS());
        addSwitch.setOnCheckedChangeListener(switchCheckChangeListener);
        thumbSwitch = getView().findViewById(R.id.switch_thumbnails);
        thumbSwitch.setChecked(application.isAutoThumbnails());
        // Auto download and image push depend on thumbnails. With thumbnails off, both start
        // disabled; switchCheckChangeListener and exitLockMode apply the same rule.
        if (!application.isAutoThumbnails()) {
            autoSwitch.setEnabled(false);
            mImagePushSwitch.setEnabled(false);
        }
        thumbSwitch.setOnCheckedChangeListener(switchCheckChangeListener);
        ignoreRawSwitch = getView().findViewById(R.id.switch_ignore_raw);
        ignoreRawSwitch.setChecked(application.isIgnoreRawThumbnails());
        ignoreRawSwitch.setOnCheckedChangeListener(switchCheckChangeListener);

        mAFSwitch = getView().findViewById(R.id.switch_af);
        mAFSwitch.setChecked(application.getAutofocus());
        mAFSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                application.setAutofocus(isChecked);
            }

        });
        mBulbSwitch = getView().findViewById(R.id.switch_bulb);
        mBulbSwitch.setChecked(application.getBulbFlg());
        mBulbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                application.setBulbFlg(isChecked);
            }

        });
        mReverseSwitch = getView().findViewById(R.id.switch_reverse_order);
        mReverseSwitch.setChecked(application.getReverseOrderFlg());
        mReverseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                application.setReverseOrderFlg(isChecked);
            }

        });
        mDownloadCompletedHintSwitch = getView().findViewById(R.id.switch_download_dialog);
        mDownloadCompletedHintSwitch.setChecked(application.getDownloadCompletedHintFlg());
        mDownloadCompletedHintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                application.setDownloadCompletedHintFlg(isChecked);
            }
        });

        mLockModeSwitch = getView().findViewById(R.id.switch_lock_mode);
        mLockModeSwitch.setChecked(application.getLockModeFlg());
        mLockModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        // The button's selected state and text follow the lock flag. A tap asks for the stored
        // passcode when locked, or asks the user to choose a new one when unlocked.
        mLockModeButton = getView().findViewById(R.id.button_lock_mode);
        mLockModeButton.setSelected(application.getLockModeFlg());
        if(application.getLockModeFlg()) {
            mLockModeButton.setText(R.string.settings_new_lock_mode_when_locked);
        } else {
            mLockModeButton.setText(R.string.settings_new_lock_mode_when_unlocked);
        }
        mLockModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (application.getLockModeFlg()) {
                    showEnterPasscodeDialog();
                } else {
                    showSelectPasscodeDialog();
                }

            }
        });

        focusText = (TextView) getView().findViewById(R.id.result_focus_step);
        String[] focus_steps = getResources().getStringArray(R.array.focus_step);
        // The stored focus step is used directly as an index into the focus_step array, so it must
        // lie within that array's bounds.
        focusText.setText(focus_steps[application.getFocusStep()]);

        gridText = (TextView) getView().findViewById(R.id.result_grid);
        String[] grids = getResources().getStringArray(R.array.grid);
        // The summary shows the grid color name only while the grid is on; otherwise it is empty.
        if (application.getGridFlag()) {
            gridText.setText(grids[application.getGridColor()]);
        } else {
            gridText.setText("");
        }

        focusPeakingText = (TextView) getView().findViewById(R.id.result_focus_peaking);
        String[] focusPeakingColors = getResources().getStringArray(R.array.focus_peaking_color);
        String[] focusPeakingLevels = getResources().getStringArray(R.array.focus_peaking_level);
        if (application.getFocusPeakingFlag()) {
            // Both indexes come from application. For example, color index 1 and level index 0
            // give colors[1] + "," + levels[0].
            focusPeakingText.setText(focusPeakingColors[application.getFocusPeakingColor()] + ","
                    + focusPeakingLevels[application.getFocusPeakingLevel()]);
        } else {
            focusPeakingText.setText("");
        }

        histogramText = (TextView) getView().findViewById(R.id.result_histogram);
        String[] colorSpaces = getResources().getStringArray(R.array.histogram_color_space);
        if (application.getHistogramFlag()) {
            histogramText.setText(colorSpaces[application.getHistogramColorSpace()]);
        } else {
            histogramText.setText("");
        }

        // Left unset here; mHandler fills it once the background thread started in onHiddenChanged
        // has measured the cache.
        cacheText = (TextView) getView().findViewById(R.id.result_cache);

        // initialize layouts in list
        focusLayout = (RelativeLayout) getView().findViewById(R.id.layout_focus_step);
        gridLayout = (RelativeLayout) getView().findViewById(R.id.layout_grid);
        focusPeakingLayout = (RelativeLayout) getView().findViewById(R.id.layout_focus_peaking);
        histogramLayout = (RelativeLayout) getView().findViewById(R.id.layout_histogram);
        quickLayout = (RelativeLayout) getView().findViewById(R.id.layout_quick);
        quickShareLayout = (RelativeLayout) getView().findViewById(R.id.layout_quick_share);
        cacheLayout = (RelativeLayout) getView().findViewById(R.id.layout_cache);
        aboutLayout = (RelativeLayout) getView().findViewById(R.id.layout_about);
        helpLayout = (RelativeLayout) getView().findViewById(R.id.layout_help);
        cannotFindPhotoLayout = (RelativeLayout) getView().findViewById(
                R.id.layout_cannot_find_photo);
        updateFirmwareLayout = (RelativeLayout) getView().findViewById(
                R.id.layout_update_firmware);
        changePasswordLayout = (RelativeLayout) getView().findViewById(R.id.layout_change_password);
        lineViewBeforeChangePassword = (View) getView().findViewById(R.id.line_view_before_change_password);
        routerLayout = getView().findViewById(R.id.router_layout);
        currentRouterTextview = getView().findViewById(R.id.current_connection);

        // Every row goes to this fragment's onClick, which picks the action by view id.
        focusLayout.setOnClickListener(this);
        gridLayout.setOnClickListener(this);
        focusPeakingLayout.setOnClickListener(this);
        histogramLayout.setOnClickListener(this);
        quickLayout.setOnClickListener(this);
        quickShareLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        cannotFindPhotoLayout.setOnClickListener(this);
        updateFirmwareLayout.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        routerLayout.setOnClickListener(this);

        // Sets the list colors for the current orientation before any row is highlighted, because
        // the highlight code also checks orientation.
        updateBackground();

        if (mId != null) {
            setLightBackground(mId);
        }
    }

    /**
     * Stores the SD-card choice in application. The switch in initView passes this fragment to its
     * listener object.
     */
    void onSdCardSaveChecked(CompoundButton compoundButton, boolean isSaveToSdCard) {
        application.setSaveToSdCard(isSaveToSdCard);
    }

    /**
     * Stores the image-push choice in application. Its switch listener object is built with this
     * fragment.
     */
    void onImagePushChecked(CompoundButton compoundButton, boolean isImagePush) {
        application.setImagePushFlg(isImagePush);
    }

    /**
     * Runs on show and hide transactions. Every time the fragment is shown, it refreshes the data
     * that can change while it is hidden: password row visibility, the router row, the cache size,
     * the detail-pane arguments and the lock state.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        isHidden = hidden;

        if (!hidden) {
            if (isFirst) {
                isFirst = false;
            }

            // The change-password row and the line above it are shown only while the activity's
            // isAD field is true.
            changePasswordLayout.setVisibility(mActivity.isAD ? View.VISIBLE : View.GONE);
            lineViewBeforeChangePassword.setVisibility(mActivity.isAD ? View.VISIBLE : View.GONE);
            String caseVersion = ((CamRemoteApplication) mActivity.getApplication()).getCASEFirmwareVersion();
            // With no firmware version known, the router row loses its listener and is disabled,
            // so it cannot open the router list.
            if (caseVersion == null || caseVersion.equals("")) {
                routerLayout.setOnClickListener(null);
                routerLayout.setEnabled(false);
            } else {
                routerLayout.setOnClickListener(this);
                routerLayout.setEnabled(true);
                // The version string is read as a decimal number, and text that is not a number
                // throws NumberFormatException. For example, "2.4" gives 2.4f, which as a double
                // is about 2.4000001 and passes the check below; "2.10" becomes 2.1 and does not.
                float versionNumber = Float.parseFloat(caseVersion);
                // the firmware version equal or above 2.4 could get the current router ssid.
                if (versionNumber >= 2.4) {
                    // restartLoader with id 3 drops any earlier result, so the router name is read
                    // again each time the fragment is shown. The answer arrives in
                    // mGetCurrentRouterCallbacks.
                    mActivity.getSupportLoaderManager().restartLoader(3, null, mGetCurrentRouterCallbacks);
                }
            }

            // The cache is measured off the main thread. The size string goes back as message 0 to
            // mHandler, which updates the views on the thread it belongs to.
            new Thread() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.obj = mActivity.mLcu.calculateCache().toString();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                };
            }.start();

            // Gives the detail pane the current on/off state of each overlay so that its options
            // start out matching the stored flags.
            boolean gridSwitchState = application.getGridFlag();
            boolean focusPeakingSwitchState = application.getFocusPeakingFlag();
            boolean histogramSwitchState = application.getHistogramFlag();

            callbacks.initSelectArguments(R.string.settings_grid_color, gridSwitchState);
            callbacks.initSelectArguments(R.string.settings_focus_peaking,
                    focusPeakingSwitchState);
            callbacks.initSelectArguments(R.string.settings_histogram, histogramSwitchState);

            // Applied again on every showing so the enabled state of the controls matches the
            // stored lock flag.
            if (application.getLockModeFlg()) {
                enterLockMode();
            } else {
                exitLockMode();
            }
        }
    }

    /**
     * Rewrites the summary text of the row whose settings string id is given, reading its values
     * from application. A null id, or any id not listed below, changes nothing.
     */
    public void updateValue(Integer id, boolean switchState) {
        if (id == null) {
            return;
        }

        switch (id) {
            case R.string.settings_grid_color:
                if (switchState) {
                    String[] gridColorsStrings = getResources().getStringArray(R.array.grid);
                    gridText.setText(gridColorsStrings[application.getGridColor()]);
                } else {
                    gridText.setText("");
                }
                break;
            case R.string.settings_focus_peaking:
                if (switchState) {
                    String[] focusPeakingColors = getResources().getStringArray(
                            R.array.focus_peaking_color);
                    String[] focusPeakingLevels = getResources().getStringArray(
                            R.array.focus_peaking_level);
                    focusPeakingText.setText(focusPeakingColors[application.getFocusPeakingColor()]
                            + "," + focusPeakingLevels[application.getFocusPeakingLevel()]);
                } else {
                    focusPeakingText.setText("");
                }
                break;
            case R.string.settings_histogram:
                if (switchState) {
                    String[] colorSpaces = getResources().getStringArray(
                            R.array.histogram_color_space);
                    histogramText.setText(colorSpaces[application.getHistogramColorSpace()]);
                } else {
                    histogramText.setText("");
                }
                break;
            // The focus step always has a summary, so switchState is not used here.
            case R.string.settings_focus_step_size:
                String[] focus_steps = getResources().getStringArray(R.array.focus_step);
                focusText.setText(focus_steps[application.getFocusStep()]);
                break;
        }
    }

    // update the background of layouts
    public void updateBackground() {
        // In landscape, shows the vertical divider and uses the horizon item color; in any other
        // orientation, hides the divider and uses black.
        LinearLayout listLayout = (LinearLayout) getView().findViewById(R.id.list_layout);
        View verticalLine = getView().findViewById(R.id.vertical_line);
        if (isMultiPane()) {
            verticalLine.setVisibility(View.VISIBLE);
            listLayout.setBackgroundColor(getResources().getColor(
                    R.color.settings_horizon_item_background_color));
        } else {
            verticalLine.setVisibility(View.GONE);
            listLayout.setBackgroundColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any activity other than MainActivity makes this cast throw ClassCastException.
        mActivity = (MainActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The orientation may have changed, and with it the list colors. isHidden is cleared so
        // taps and switch changes are accepted again.
        updateBackground();
        isHidden = false;
        ((CamRemoteApplication) mActivity.getApplication()).getCASEFirmwareVersion();
    }

    /**
     * Ignored while hidden or locked. Otherwise it highlights the tapped row first and then acts
     * on the row's id.
     */
    @Override
    public void onClick(View v) {
        if (isHidden) return;
        if (application.getLockModeFlg()) return;
        setLayoutBackground(v);
        switch (v.getId()) {
            case R.id.router_layout:
                String caseVersion = ((CamRemoteApplication) mActivity.getApplication()).getCASEFirmwareVersion();
                // The router list opens only when the application has a non-empty firmware
                // version, the same condition onHiddenChanged uses to enable the row.
                boolean supportChangePassword = caseVersion != null && !caseVersion.equals("");
                if (supportChangePassword) {
                    Intent intent = new Intent(mActivity.getApplication(), RouterListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layout_focus_step:
                callbacks.showDetails(R.string.settings_focus_step_size);
                break;
            case R.id.layout_grid:
                callbacks.showDetails(R.string.settings_grid_color);
                break;
            case R.id.layout_focus_peaking:
                callbacks.showDetails(R.string.settings_focus_peaking);
                break;
            case R.id.layout_histogram:
                callbacks.showDetails(R.string.settings_histogram);
                break;
            case R.id.layout_quick:
                callbacks.showDetails(R.string.settings_quick_menu);
                break;
            case R.id.layout_quick_share:
                callbacks.showDetails(R.string.settings_quick_share);
                break;
            // Clears the cache and shows "0.0 MB" at once, without measuring again. Duration 0 is
            // Toast.LENGTH_SHORT.
            case R.id.layout_cache:
                mActivity.mLcu.cleanCache();
                application.setCacheUsedSize("0.0");
                cacheText.setText("0.0 MB");
                Toast.makeText(mActivity, R.string.done_txt, 0).show();
                break;
            case R.id.layout_about:
                callbacks.showDetails(R.string.settings_about);
                break;
            case R.id.layout_help:
                callbacks.showDetails(R.string.settings_help);
                break;
            case R.id.layout_cannot_find_photo:
                // This row and the firmware row only send a message code to the activity's
                // handler; the activity decides what happens next.
                Message cannotMsg = new Message();
                cannotMsg.what = 21;
                mActivity.getHandler().sendMessage(cannotMsg);
                break;
            case R.id.layout_update_firmware:
                Message msg = new Message();
                msg.what = 8;
                mActivity.getHandler().sendMessage(msg);
                break;
            case R.id.layout_change_password:
                String changePwdVersion = application.getCASEFirmwareVersion();
                if (changePwdVersion == null || changePwdVersion.equals("")) {
                    break;
                }
                // With no version, the row does nothing. For example, "2.48" is below 2.49 and
                // shows the not-supported dialog. "2.49" parses to 2.49f, slightly above the
                // double 2.49, so it opens ChangePasswordActivity.
                float caseFirmwareVersion = Float.parseFloat(changePwdVersion);
                if (caseFirmwareVersion < 2.49) {
                    Dialog infoDialog = new AlertDialog.Builder(mActivity)
                            .setTitle(getString(R.string.chg_pwd_not_support))
                            .setPositiveButton(R.string.chg_pwd_dialog_ok, new SettingsListChangePwdDialogListener())
                            .create();
                    // A touch outside the dialog does not close it, but the back key still cancels
                    // it.
                    infoDialog.setCanceledOnTouchOutside(false);
                    infoDialog.setCancelable(true);
                    infoDialog.show();
                } else {
                    Intent intent = new Intent(mActivity.getApplication(), ChangePasswordActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Only landscape counts as multi-pane. Portrait, square and undefined orientations all use the
     * single-pane colors.
     */
    private boolean isMultiPane() {
        int orientation = getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Highlights the row for a settings string id. The id must be one of the eight listed, because
     * setLayoutBackground calls methods on the row it is given.
     */
    public void setLightBackground(Integer id) {
        if (id == null) {
            return;
        }

        RelativeLayout layout = null;

        switch (id) {
            case R.string.settings_focus_step_size:
                layout = focusLayout;
                break;
            case R.string.settings_grid_color:
                layout = gridLayout;
                break;
            case R.string.settings_focus_peaking:
                layout = focusPeakingLayout;
                break;
            case R.string.settings_histogram:
                layout = histogramLayout;
                break;
            case R.string.settings_quick_menu:
                layout = quickLayout;
                break;
            case R.string.settings_quick_share:
                layout = quickShareLayout;
                break;
            case R.string.settings_about:
                layout = aboutLayout;
                break;
            case R.string.settings_help:
                layout = helpLayout;
                break;
        }

        setLayoutBackground(layout);
    }

    /**
     * In landscape, moves the blue highlight from oldLayout to the new row; picking the same row
     * again leaves it as it is. In portrait, the row keeps the plain list drawable. oldLayout is
     * updated in both cases, so the last row is known after a rotation.
     */
    private void setLayoutBackground(View newLayout) {
        if (isMultiPane()) {
            if (newLayout != oldLayout) {
                if (oldLayout != null) {
                    oldLayout.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.settings_list_bg));
                }
                newLayout.setBackgroundColor(getResources().getColor(R.color.blue));
            }
        } else {
            newLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.settings_list_bg));
        }
        oldLayout = newLayout;
    }

    /**
     * Shows the cache size computed on the background thread.
     */
    private Handler mHandler = new Handler() {
        // Only message 0 is handled. For example, obj "12.5" is stored as the used cache size and
        // shown as "12.5 MB".
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                application.setCacheUsedSize((String) msg.obj);
                cacheText.setText((String) msg.obj + " MB");
            }
        };
    };

    /**
     * Shared by the thumbnail, ignore-raw, auto-download and GPS switches. While the fragment is
     * hidden, a switch still flips on screen but nothing is stored.
     */
    private CompoundButton.OnCheckedChangeListener switchCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isHidden)
                return;
            switch (buttonView.getId()) {
                case R.id.switch_thumbnails:
                    if (isChecked) {
                        autoSwitch.setEnabled(true);
                        mImagePushSwitch.setEnabled(true);
                    } else {
                        // setChecked(false) on the auto-download switch runs this listener again
                        // for switch_auto, which stores auto download as off. The image-push
                        // switch fires its own listener object in the same way.
                        autoSwitch.setEnabled(false);
                        autoSwitch.setChecked(false);
                        mImagePushSwitch.setEnabled(false);
                        mImagePushSwitch.setChecked(false);
                    }
                    application.setAutoThumbnails(isChecked);
                    break;
                case R.id.switch_ignore_raw:
                    application.setIgnoreRawThumbnails(isChecked);
                    break;
                case R.id.switch_auto:
                    application.setAutoDownload(isChecked);
                    break;
                case R.id.switch_add:
                    application.setAddGPS(isChecked);
                    // The GPS setting is stored even when GPS is off; the dialog only asks the
                    // user to turn GPS on.
                    if (isChecked && !application.isGpsOpen()) {
                       ((MainActivity) getActivity()).showCommonDialog(R.string.gps_txt, R.string.turn_on_gps_txt);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Loader started from onHiddenChanged. Response id 2001 puts the loader's result text in the
     * current-connection field; any other id shows the router_null string.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mGetCurrentRouterCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {

        @Override
        public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
            return new GetCurrentRouterLoader(mActivity);
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<String>> loader, AsyncResult<String> result) {
            if (result.getResponseId() == 2001) {
                currentRouterTextview.setText(result.getResult());
            } else {
                currentRouterTextview.setText(R.string.router_null);
            }
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<String>> loader) {
        }
    };

    static void ignoreDialogClick(DialogInterface d, int w) {

    }

    /**
     * Disables the switches and rows listed below. The lock button itself stays enabled so the
     * user can enter the passcode to unlock. onClick also checks the flag, so taps are ignored
     * even if a row is still enabled.
     */
    private void enterLockMode() {
        thumbSwitch.setEnabled(false);
        ignoreRawSwitch.setEnabled(false);
        autoSwitch.setEnabled(false);
        mImagePushSwitch.setEnabled(false);
        mAFSwitch.setEnabled(false);
        addSwitch.setEnabled(false);
        mBulbSwitch.setEnabled(false);
        mReverseSwitch.setEnabled(false);
        mDownloadCompletedHintSwitch.setEnabled(false);
        mIsSaveToSdCardSwitch.setEnabled(false);
        focusLayout.setEnabled(false);
        gridLayout.setEnabled(false);
        focusPeakingLayout.setEnabled(false);
        histogramLayout.setEnabled(false);
        quickLayout.setEnabled(false);
        cacheLayout.setEnabled(false);
        aboutLayout.setEnabled(false);
        helpLayout.setEnabled(false);
        cannotFindPhotoLayout.setEnabled(false);
        updateFirmwareLayout.setEnabled(false);
        changePasswordLayout.setEnabled(false);
        routerLayout.setEnabled(false);
    }

    /**
     * Re-enables everything, but auto download, image push and the SD-card switch follow their
     * conditions as in initView.
     */
    private void exitLockMode() {
        thumbSwitch.setEnabled(true);
        ignoreRawSwitch.setEnabled(true);
        if (!application.isAutoThumbnails()) {
            autoSwitch.setEnabled(false);
            mImagePushSwitch.setEnabled(false);
        } else {
            autoSwitch.setEnabled(true);
            mImagePushSwitch.setEnabled(true);
        }
        mAFSwitch.setEnabled(true);
        addSwitch.setEnabled(true);
        mBulbSwitch.setEnabled(true);
        mReverseSwitch.setEnabled(true);
        mDownloadCompletedHintSwitch.setEnabled(true);
        mIsSaveToSdCardSwitch.setEnabled(application.getSdCardPath() != null
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q);
        focusLayout.setEnabled(true);
        gridLayout.setEnabled(true);
        focusPeakingLayout.setEnabled(true);
        histogramLayout.setEnabled(true);
        quickLayout.setEnabled(true);
        cacheLayout.setEnabled(true);
        aboutLayout.setEnabled(true);
        helpLayout.setEnabled(true);
        cannotFindPhotoLayout.setEnabled(true);
        updateFirmwareLayout.setEnabled(true);
        changePasswordLayout.setEnabled(true);
        routerLayout.setEnabled(true);
    }

    /**
     * Asks for a new passcode before locking. The positive button gets no listener at build time;
     * its click handler is attached after show(), because getButton returns null before the dialog
     * is shown. Handling the click this way keeps the dialog open when the input is rejected.
     */
    private void showSelectPasscodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        final View dialogView = inflater.inflate(R.layout.dialog_lockmode_passcode_input_view, null);
        builder.setTitle(R.string.settings_lock_mode_diag_title_input);
        TextView tv = dialogView.findViewById(R.id.tv_lockmode_hint);
        tv.setText(R.string.settings_lock_mode_diag_hint_input);
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.settings_lock_mode_diag_continue, null);
        builder.setNegativeButton(R.string.settings_lock_mode_diag_back, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
        final AlertDialog ad = builder.create();
        ad.show();
        ad.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText et = dialogView.findViewById(R.id.et_passcode);
                String passcode = et.getText().toString();
                // For example, "123" or "12345" is rejected: the field is cleared and the hint
                // turns red, while the dialog stays open.
                if (checkTmpPasscodeLenth(passcode)) {
                    boolean lockModeFlg = application.getLockModeFlg();
                    // The passcode is stored before the flag is flipped. This dialog opens only
                    // while unlocked, so !lockModeFlg turns lock mode on.
                    saveTmpPasscode(passcode);
                    application.setLockModeFlg(!lockModeFlg);
                    mLockModeButton.setSelected(!lockModeFlg);
                    mLockModeButton.setText(R.string.settings_new_lock_mode_when_locked);
                    enterLockMode();
                    ad.dismiss();
                    showPasscodeSetSuccessedDialog();
                } else {
                    et.setText("");
                    et.setHintTextColor(Color.RED);
                }
            }
        });
    }

    /**
     * A confirmation that closes by itself 5000 ms after it is shown, through a Handler on the
     * thread that calls this method; the user can also close it earlier.
     */
    private void showPasscodeSetSuccessedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View dialogView = inflater.inflate(R.layout.dialog_lockmode_passcode_set_view, null);
        builder.setTitle(R.string.settings_lock_mode_diag_title_set);
        TextView tv = dialogView.findViewById(R.id.tv_lockmode_hint1);
        tv.setText(R.string.settings_lock_mode_diag_hint_set1);
        tv = dialogView.findViewById(R.id.tv_lockmode_hint2);
        tv.setText(R.string.settings_lock_mode_diag_hint_set2);
        builder.setView(dialogView);
        final AlertDialog ad = builder.create();
        ad.setCanceledOnTouchOutside(true);
        ad.setCancelable(true);
        ad.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ad.dismiss();
            }
        }, 5000);
    }

    /**
     * Unlock prompt. The button listener is set on the builder, so the dialog closes on any click.
     * A wrong passcode opens showIncorrectPasscodeDialog; a match turns lock mode off.
     */
    private void showEnterPasscodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        final View dialogView = inflater.inflate(R.layout.dialog_lockmode_passcode_input_view, null);
        builder.setTitle(R.string.settings_lock_mode_diag_title_enter);
        TextView tv = dialogView.findViewById(R.id.tv_lockmode_hint);
        tv.setText(R.string.settings_lock_mode_diag_hint_enter);
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.settings_lock_mode_diag_continue,
                new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                EditText et = dialogView.findViewById(R.id.et_passcode);
                String passcode = et.getText().toString();
                if (checkTmpPasscodeSame(passcode)) {
                    boolean lockModeFlg = application.getLockModeFlg();
                    application.setLockModeFlg(!lockModeFlg);
                    mLockModeButton.setSelected(!lockModeFlg);
                    mLockModeButton.setText(R.string.settings_new_lock_mode_when_unlocked);
                    exitLockMode();
                } else {
                    showIncorrectPasscodeDialog();
                }
            }
        });
        builder.setNegativeButton(R.string.settings_lock_mode_diag_back, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
        builder.show();
    }

    /**
     * Same prompt as showEnterPasscodeDialog, but a wrong passcode opens this dialog again, so the
     * user keeps retrying until the passcode matches or they press back.
     */
    private void showIncorrectPasscodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        final View dialogView = inflater.inflate(R.layout.dialog_lockmode_passcode_input_view, null);
        builder.setTitle(R.string.settings_lock_mode_diag_title_incorrect);
        TextView tv = dialogView.findViewById(R.id.tv_lockmode_hint);
        tv.setText(R.string.settings_lock_mode_diag_hint_incorrect);
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.settings_lock_mode_diag_continue, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditText et = dialogView.findViewById(R.id.et_passcode);
                String passcode = et.getText().toString();
                if (checkTmpPasscodeSame(passcode)) {
                    boolean lockModeFlg = application.getLockModeFlg();
                    application.setLockModeFlg(!lockModeFlg);
                    mLockModeButton.setSelected(!lockModeFlg);
                    mLockModeButton.setText(R.string.settings_new_lock_mode_when_unlocked);
                    exitLockMode();
                } else {
                    showIncorrectPasscodeDialog();
                }
            }
        });
        builder.setNegativeButton(R.string.settings_lock_mode_diag_back, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
        builder.show();
    }

    /**
     * Accepts any text of exactly four characters; its content is not checked.
     */
    private boolean checkTmpPasscodeLenth(String passcode) {
        if (passcode.length() == 4) {
            return true;
        } else {
            return false;
        }
    }

    private void saveTmpPasscode(String passcode) {
        application.setTmpPasscode(passcode);
    }

    /**
     * A null on either side counts as no match. For example, with "1234" stored, "1234" unlocks
     * and "1243" does not.
     */
    private boolean checkTmpPasscodeSame(String passcode) {
        String tmpPasscode = application.getTmpPasscode();
        if (tmpPasscode == null || passcode == null) {
            return false;
        } else {
            if (tmpPasscode.equals(passcode)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
