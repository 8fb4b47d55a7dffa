/*
 * Drives a time-lapse capture screen: the user picks a start time, an interval and an end time on
 * hour, minute and second wheels. The capture button sends wait seconds, interval seconds and a
 * shot count to a loader, then polls a status loader until the capture ends or is deleted. Three
 * TimeLapseModel entries, indexed by the button tags, hold each setting's wheel indices and
 * buttons, and mCurTimeType picks which one the wheels edit. Portrait uses inline wheels, while
 * landscape uses a floating dialog whose wheels mirror the inline ones both ways. All loaders
 * share id 0, so each restartLoader replaces the previous request, and two flags track whether a
 * capture runs and whether polling goes on.
 */
package com.zallato.camremote.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.adapter.HourWheelAdapter;
import com.zallato.camremote.adapter.MinuteWheelAdapter;
import com.zallato.camremote.adapter.NumberWheelAdapter;
import com.zallato.camremote.adapter.SecondWheelAdapter;
import com.zallato.camremote.loader.AddTimeLapseLoader;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.DeleteTimeLapseLoader;
import com.zallato.camremote.loader.GetTimeLapseLoader;
import com.zallato.camremote.model.TimeLapseModel;
import com.zallato.camremote.utils.CalendarUtils;
import com.zallato.camremote.view.CustomActionBarView;

import java.util.ArrayList;
import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class TimeLapseFragment extends Fragment {
    /**
     * Bundle keys carry the three values computed in addTimeLapse from the capture click to the
     * add loader's onCreateLoader.
     */
    private static final String BUNDLE_KEY_WAIT_SECOND = "bundle_key_wait_second";
    private static final String BUNDLE_KEY_PHOTO_NUMBER = "bundle_key_photo_number";
    private static final String BUNDLE_KEY_INTERVAL = "bundle_key_interval";
    /**
     * The button tags double as indices into mTimeLapseList, so they must stay 0, 1 and 2, in the
     * order initView adds the models.
     */
    private static final int BUTTON_START_TAG = 0;
    private static final int BUTTON_INTERVAL_TAG = 1;
    private static final int BUTTON_END_TAG = 2;

    private MainActivity mActivity;

    private CamRemoteApplication mApplication;

    private RelativeLayout mBrowseLayout;

    private RelativeLayout mPanelLayout;

    private RelativeLayout mOperationLayout;

    private LinearLayout mTimeMenuLayout;

    private LinearLayout mCountLayout;

    private ImageButton mCaptureBtn;

    private TextView mPanelTv;

    private TextView mTotalTv;

    private TextView mNumberTv;

    private ProgressBar mCaptureProgressBar;

    private Dialog mTimeMenuDialog;

    private WheelView mHourWheel;

    private WheelView mMinuteWheel;

    private WheelView mSecondWheel;

    private WheelView mDialogHourWheel;

    private WheelView mDialogMinuteWheel;

    private WheelView mDialogSecondWheel;

    /**
     * Tag of the setting (start, interval or end) the wheels currently edit; the inline wheel
     * listeners write into mTimeLapseList at this index.
     */
    private int mCurTimeType;

    /**
     * Holds three models after initView, in tag order. Each keeps the wheel indices for one
     * setting plus its inline button and, once the dialog exists, its dialog button.
     */
    private ArrayList<TimeLapseModel> mTimeLapseList = new ArrayList<TimeLapseModel>();

    /**
     * Last status string from the status loader or setTimeLapseInfo, in the form "seconds,shots",
     * for example "125,7"; null means no capture is running.
     */
    private String mTimeLapseInfo;

    /**
     * True while a capture is started or reported as running; it keeps the setup menu hidden and
     * decides whether a null status shows the success dialog.
     */
    private boolean mInProcessFlag = false;

    /**
     * While true, each status result queues another status query, so clearing it ends the polling
     * chain after the current query.
     */
    private boolean mContinuousQueryFlag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.time_lapse_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The casts tie this fragment to a MainActivity host in a CamRemoteApplication; any other
        // host fails here with ClassCastException.
        mActivity = (MainActivity) getActivity();
        mApplication = (CamRemoteApplication) mActivity.getApplication();
        mCurTimeType = BUTTON_START_TAG;
        // Cleared before initView adds the three models again, so a second onActivityCreated does
        // not leave six entries and shift the tag-to-index mapping.
        mTimeLapseList.clear();
        // Drops any dialog built for an earlier view, so the next showTimeMenuDialog builds one
        // whose listeners point at the new inline wheels.
        mTimeMenuDialog = null;
        initActionBar();
        initView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling starts on every resume, even without a known capture; when nothing runs, the
        // first successful null status clears this flag and the chain stops after one query.
        mContinuousQueryFlag = true;
        getLoaderManager().restartLoader(0, null, mGetTimeLapseCallbacks);
    }

    @Override
    public void onPause() {
        super.onPause();
        // An in-flight status query still finishes, but with the flag cleared its callback does
        // not queue the next one.
        mContinuousQueryFlag = false;
    }

    @Override
    public void onDestroy() {
        // The dialog belongs to the activity window, so it is dismissed here rather than left open
        // after the fragment goes.
        dismissTimeMenuDialog();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs only when the host handles configuration changes itself, so the existing views are
        // kept and only their layout parameters and the dialog change with orientation.
        // Orientations other than landscape and portrait leave the layout as it is.
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initLandscapeLayout();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            initPortraitLayout();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden: close the floating menu and stop the polling chain. Shown again: keep the menu
        // closed if a capture is running, else offer it (the dialog itself appears only in
        // landscape), then resume polling to pick up the current status.
        if (hidden) {
            dismissTimeMenuDialog();
            mContinuousQueryFlag = false;
        } else {
            if (mInProcessFlag) {
                dismissTimeMenuDialog();
            } else {
                showTimeMenuDialog();
                mTimeMenuLayout.setVisibility(View.VISIBLE);
            }
            mContinuousQueryFlag = true;
            getLoaderManager().restartLoader(0, null, mGetTimeLapseCallbacks);
        }
    }

    /**
     * Looks up the views and builds the three setting models in tag order. It wires the wheels so
     * that turning one writes its index into the current model, applies the orientation layout,
     * and finally restores the running-capture view if a status was already supplied.
     */
    private void initView() {
        mBrowseLayout = (RelativeLayout) getView().findViewById(R.id.browse_layout);
        mPanelLayout = (RelativeLayout) getView().findViewById(R.id.panel_layout);
        mOperationLayout = (RelativeLayout) getView().findViewById(R.id.operation_layout);
        mTimeMenuLayout = (LinearLayout) getView().findViewById(R.id.timemenu_layout);
        mCountLayout = (LinearLayout) getView().findViewById(R.id.count_layout);
        mCaptureBtn = (ImageButton) getView().findViewById(R.id.capture_btn);
        mPanelTv = (TextView) getView().findViewById(R.id.panel_txt);
        mTotalTv = (TextView) getView().findViewById(R.id.total_count);
        mNumberTv = (TextView) getView().findViewById(R.id.number_count);
        mCaptureProgressBar = (ProgressBar) getView().findViewById(R.id.capture_progress_bar);
        // 拍摄开始
        Button timeStartButton = (Button) getView().findViewById(R.id.btn_time_start);
        timeStartButton.setTag(BUTTON_START_TAG);
        timeStartButton.setOnClickListener(mTimeButtonClickListener);
        // Each model starts with its button only; the wheel indices are filled in by the wheel
        // listeners as the user turns them.
        TimeLapseModel timeStart = new TimeLapseModel();
        timeStart.setTimeButton(timeStartButton);
        mTimeLapseList.add(timeStart);
        // 拍摄间隔
        Button timeIntervalButton = (Button) getView().findViewById(R.id.btn_time_interval);
        timeIntervalButton.setTag(BUTTON_INTERVAL_TAG);
        timeIntervalButton.setOnClickListener(mTimeButtonClickListener);
        TimeLapseModel timeInterval = new TimeLapseModel();
        timeInterval.setTimeButton(timeIntervalButton);
        mTimeLapseList.add(timeInterval);
        // 拍摄结束
        Button timeEndButton = (Button) getView().findViewById(R.id.btn_time_end);
        timeEndButton.setTag(BUTTON_END_TAG);
        timeEndButton.setOnClickListener(mTimeButtonClickListener);
        TimeLapseModel timeEnd = new TimeLapseModel();
        timeEnd.setTimeButton(timeEndButton);
        mTimeLapseList.add(timeEnd);
        // Resets all three buttons to unselected blue before marking start as selected, which
        // matches mCurTimeType as set in onActivityCreated.
        initTimeButton();
        timeStartButton.setSelected(true);
        timeStartButton.setTextColor(getResources().getColor(R.color.white));

        // 时
        mHourWheel = (WheelView) getView().findViewById(R.id.picker_hour);
        mHourWheel.setWheelBackground(R.color.black);
        mHourWheel.setWheelForeground(R.drawable.wheel_val_holo);
        mHourWheel.setShadowColor(0, 0, 0);
        mHourWheel.setViewAdapter(new HourWheelAdapter(mActivity));
        mHourWheel.setCurrentItem(0);
        // Any change, from the user or from the mirrored dialog wheel, is copied to the dialog
        // wheel if it exists and stored as the hour index of the setting selected by mCurTimeType.
        mHourWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (mDialogHourWheel != null) {
                    mDialogHourWheel.setCurrentItem(newValue);
                }
                mTimeLapseList.get(mCurTimeType).setHourIndex(newValue);
            }
        });
        // Same two-way pattern as the hour wheel, storing the minute index.
        mMinuteWheel = (WheelView) getView().findViewById(R.id.picker_minute);
        mMinuteWheel.setWheelBackground(R.color.black);
        mMinuteWheel.setWheelForeground(R.drawable.wheel_val_holo);
        mMinuteWheel.setShadowColor(0, 0, 0);
        mMinuteWheel.setViewAdapter(new MinuteWheelAdapter(mActivity));
        mMinuteWheel.setCurrentItem(0);
        mMinuteWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (mDialogMinuteWheel != null) {
                    mDialogMinuteWheel.setCurrentItem(newValue);
                }
                mTimeLapseList.get(mCurTimeType).setMinuteIndex(newValue);
            }
        });
        // Same pattern again, storing the second index.
        mSecondWheel = (WheelView) getView().findViewById(R.id.picker_second);
        mSecondWheel.setWheelBackground(R.color.black);
        mSecondWheel.setWheelForeground(R.drawable.wheel_val_holo);
        mSecondWheel.setShadowColor(0, 0, 0);
        mSecondWheel.setViewAdapter(new SecondWheelAdapter(mActivity));
        mSecondWheel.setCurrentItem(0);
        mSecondWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (mDialogSecondWheel != null) {
                    mDialogSecondWheel.setCurrentItem(newValue);
                }
                mTimeLapseList.get(mCurTimeType).setSecondIndex(newValue);
            }
        });

        // A fixed, disabled, one-item wheel that only shows the hour unit label beside the hour
        // wheel, styled like it; the minute and second unit wheels below do the same.
        WheelView hourUnitWheel = (WheelView) getView().findViewById(R.id.picker_hour_unit);
        hourUnitWheel.setEnabled(false);
        hourUnitWheel.setWheelBackground(R.color.black);
        hourUnitWheel.setWheelForeground(R.drawable.wheel_val_holo);
        hourUnitWheel.setShadowColor(0, 0, 0);
        hourUnitWheel.setViewAdapter(new NumberWheelAdapter(mActivity) {

            @Override
            public int getItemsCount() {
                return 1;
            }

            @Override
            protected CharSequence getItemText(int index) {
                return getString(R.string.hour_unit_txt);
            }

        });

        WheelView minuteUnitWheel = (WheelView) getView().findViewById(R.id.picker_minute_unit);
        minuteUnitWheel.setEnabled(false);
        minuteUnitWheel.setWheelBackground(R.color.black);
        minuteUnitWheel.setWheelForeground(R.drawable.wheel_val_holo);
        minuteUnitWheel.setShadowColor(0, 0, 0);
        minuteUnitWheel.setViewAdapter(new NumberWheelAdapter(mActivity) {

            @Override
            public int getItemsCount() {
                return 1;
            }

            @Override
            protected CharSequence getItemText(int index) {
                return getString(R.string.minute_unit_txt);
            }

        });

        WheelView secondUnitWheel = (WheelView) getView().findViewById(R.id.picker_second_unit);
        secondUnitWheel.setEnabled(false);
        secondUnitWheel.setWheelBackground(R.color.black);
        secondUnitWheel.setWheelForeground(R.drawable.wheel_val_holo);
        secondUnitWheel.setShadowColor(0, 0, 0);
        secondUnitWheel.setViewAdapter(new NumberWheelAdapter(mActivity) {

            @Override
            public int getItemsCount() {
                return 1;
            }

            @Override
            protected CharSequence getItemText(int index) {
                return getString(R.string.second_unit_txt);
            }

        });

        mCaptureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                captureButtonClick();
            }
        });

        // Runs after all wheels exist, because the landscape path builds the dialog, which copies
        // the inline wheels' current items.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initLandscapeLayout();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            initPortraitLayout();
        }

        // Must follow the layout step, since it hides the menu and dismisses the dialog that the
        // landscape layout may just have shown.
        initTimeLapse();
    }

    /**
     * Shared by the inline and dialog buttons, so both copies of the selection stay in step.
     * Clicking the setting that is already selected does nothing; otherwise the wheels jump to the
     * indices stored for the newly chosen setting.
     */
    View.OnClickListener mTimeButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int tag = (Integer) v.getTag();
            if (mCurTimeType == tag) {
                return;
            }
            // Set before the wheels move: their listeners store each new index under mCurTimeType,
            // and with the old tag still set, the new values would overwrite the previous setting.
            mCurTimeType = tag;
            initTimeButton();
            mTimeLapseList.get(tag).getTimeButton().setSelected(true);
            mTimeLapseList.get(tag).getTimeButton()
                    .setTextColor(getResources().getColor(R.color.white));
            if (mTimeLapseList.get(tag).getDialogTimeButton() != null) {
                mTimeLapseList.get(tag).getDialogTimeButton().setSelected(true);
                mTimeLapseList.get(tag).getDialogTimeButton()
                        .setTextColor(getResources().getColor(R.color.white));
            }
            // In landscape the dialog wheels are moved and mirror into the inline wheels; in
            // portrait the inline wheels are moved directly. Either way the model ends up with the
            // indices it already held.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mDialogHourWheel.setCurrentItem(mTimeLapseList.get(mCurTimeType).getHourIndex(),
                        true);
                mDialogMinuteWheel.setCurrentItem(mTimeLapseList.get(mCurTimeType).getMinuteIndex(),
                        true);
                mDialogSecondWheel.setCurrentItem(mTimeLapseList.get(mCurTimeType).getSecondIndex(),
                        true);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mHourWheel.setCurrentItem(mTimeLapseList.get(mCurTimeType).getHourIndex(), true);
                mMinuteWheel.setCurrentItem(mTimeLapseList.get(mCurTimeType).getMinuteIndex(), true);
                mSecondWheel.setCurrentItem(mTimeLapseList.get(mCurTimeType).getSecondIndex(), true);
            }
        }

    };

    /**
     * The browse area height is two thirds of the screen width, divided first in integers: a width
     * of 1080 gives 360 * 2 = 720, and a width of 1000 gives 333 * 2 = 666.
     */
    private void initPortraitLayout() {
        int operationHeight = getResources().getDisplayMetrics().widthPixels / 3 * 2;
        RelativeLayout.LayoutParams mBrowseParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, operationHeight);
        mBrowseLayout.setLayoutParams(mBrowseParams);

        mPanelLayout.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams mOperationParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mOperationParams.addRule(RelativeLayout.BELOW, R.id.panel_layout);
        mOperationLayout.setLayoutParams(mOperationParams);

        // The inline menu is only revealed when no capture runs; during a capture it stays as the
        // running state left it.
        if (!mInProcessFlag) {
            mTimeMenuLayout.setVisibility(View.VISIBLE);
        }

        // Portrait uses the inline wheels, so the floating copy is closed.
        dismissTimeMenuDialog();
    }

    /**
     * Pins the operation panel to the right at a fixed dimension width and lets the browse area
     * fill the rest to its left. It then hides the inline panel and moves time editing into the
     * floating dialog.
     */
    private void initLandscapeLayout() {
        int operationWidth = (int) getResources().getDimension(R.dimen.camera_operation_layout_width);
        RelativeLayout.LayoutParams mOperationParams = new RelativeLayout.LayoutParams(
                operationWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        mOperationParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mOperationLayout.setLayoutParams(mOperationParams);

        RelativeLayout.LayoutParams mBrowseParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBrowseParams.addRule(RelativeLayout.LEFT_OF, R.id.operation_layout);
        mBrowseLayout.setLayoutParams(mBrowseParams);

        mPanelLayout.setVisibility(View.INVISIBLE);

        showTimeMenuDialog();
    }

    /**
     * Clears selection on every setting button, including the dialog buttons once they exist, and
     * paints them blue; callers then select one.
     */
    private void initTimeButton() {
        for (int i = 0; i < mTimeLapseList.size(); i++) {
            mTimeLapseList.get(i).getTimeButton().setSelected(false);
            mTimeLapseList.get(i).getTimeButton()
                    .setTextColor(getResources().getColor(R.color.blue));
            if (mTimeLapseList.get(i).getDialogTimeButton() != null) {
                mTimeLapseList.get(i).getDialogTimeButton().setSelected(false);
                mTimeLapseList.get(i).getDialogTimeButton()
                        .setTextColor(getResources().getColor(R.color.blue));
            }
        }
    }

    /**
     * Applies a status supplied before the view existed by showing the running state with the
     * counters parsed from mTimeLapseInfo. With null info, the setup state from initView stays.
     */
    private void initTimeLapse() {
        if (mTimeLapseInfo != null) {
            mPanelTv.setText(R.string.time_lapse_panel_tap_txt);
            mTimeMenuLayout.setVisibility(View.GONE);
            mCountLayout.setVisibility(View.VISIBLE);
            dismissTimeMenuDialog();
            mCaptureBtn.setSelected(true);
            // For "125,7", counts[0] "125" becomes the seconds argument of a calendar built from
            // 0, 0 and 125 and formatted by CalendarUtils, and counts[1] is trimmed to "7" for the
            // shot text.
            String counts[] = mTimeLapseInfo.split(",");
            Calendar calendar = CalendarUtils
                    .createNewCalendar(null, 0, 0, Integer.parseInt(counts[0]));
            mTotalTv.setText(CalendarUtils.toHHMMSS(calendar));
            mNumberTv.setText(String.format(getString(R.string.shot_string_text), counts[1].trim()));
        }
    }

    /**
     * Called with each status result. A non-null status refreshes the counters; a null status
     * means the capture has ended, so the setup state comes back and polling stops.
     */
    private void updateTimeLapse() {
        String counts[] = null;
        if (mTimeLapseInfo != null) {
            counts = mTimeLapseInfo.split(",");
            Calendar calendar = CalendarUtils
                    .createNewCalendar(null, 0, 0, Integer.parseInt(counts[0]));
            mTotalTv.setText(CalendarUtils.toHHMMSS(calendar));
            mNumberTv.setText(String.format(getString(R.string.shot_string_text), counts[1].trim()));
        } else {
            showTimeMenuDialog();
            mTimeMenuLayout.setVisibility(View.VISIBLE);
            mPanelTv.setText(R.string.time_lapse_panel_txt);
            mCaptureProgressBar.setVisibility(View.INVISIBLE);
            mActivity.dismissCaptureProgressView();
            mCountLayout.setVisibility(View.INVISIBLE);
            // Only a capture this fragment saw running is reported as a success; a null status on
            // an idle screen just resets quietly.
            if (mInProcessFlag) {
                mActivity.showCommonDialog(R.string.sucecess_txt, R.string.shoot_success_txt);
            }
            mInProcessFlag = false;
            // Clearing this stops the chain in the status callback, which checks the flag after
            // calling here.
            mContinuousQueryFlag = false;
            mCaptureBtn.setSelected(false);
        }
    }

    /**
     * Toggles the button first and then reads the new state, so selected means start a capture and
     * deselected means cancel it; addTimeLapse reverts the toggle when the settings are rejected.
     */
    private void captureButtonClick() {
        mCaptureBtn.setSelected(!mCaptureBtn.isSelected());
        if (mCaptureBtn.isSelected()) {
            addTimeLapse();
        } else {
            deleteTimeLapse();
        }
    }

    /**
     * Converts the three settings into the values the add loader takes. Start and end are built by
     * the same CalendarUtils call, so their difference is the capture length; the interval is
     * measured the same way, against a calendar built with 0, 0, 0.
     */
    private void addTimeLapse() {
        Calendar startCalendar = getFormatTime(BUTTON_START_TAG);
        Calendar internalCalendar = getFormatTime(BUTTON_INTERVAL_TAG);
        Calendar endCalendar = getFormatTime(BUTTON_END_TAG);

        Calendar beginCalendar = CalendarUtils.createNewCalendar(null, 0, 0, 0);
        long time = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
        long interval = internalCalendar.getTimeInMillis() - beginCalendar.getTimeInMillis();
        // A zero or negative interval, or an end that is not after the start, is rejected; this
        // also keeps the division below from dividing by zero.
        if (interval <= 0 || time <= 0) {
            mCaptureBtn.setSelected(false);
            mActivity.showCommonDialog(R.string.setting_error_title, R.string.setting_error_content);
            return;
        }
        // Counts a shot at the start and one per full interval after it, rounding down: a 60000 ms
        // span with a 5000 ms interval gives 60000 / 5000 + 1 = 13 shots, and a 62000 ms span also
        // gives 12 + 1 = 13.
        int photoNumber = (int) (time / interval + 1);
        // Seconds from the 0, 0, 0 base to the start setting, for example 10 when the start sits
        // 10000 ms after it; the interval seconds work likewise, with 5000 ms giving 5. Sub-second
        // remainders are dropped.
        int waitSecond = (int) ((startCalendar.getTimeInMillis() - beginCalendar.getTimeInMillis()) / 1000);
        int intervalSecond = (int) (interval / 1000);

        mTotalTv.setText(String.format(getString(R.string.total_count_text),
                CalendarUtils.toHHMMSS(endCalendar)));
        mNumberTv.setText(String.format(getString(R.string.number_count_text), photoNumber));

        Bundle parmas = new Bundle();
        parmas.putInt(BUNDLE_KEY_WAIT_SECOND, waitSecond);
        parmas.putInt(BUNDLE_KEY_PHOTO_NUMBER, photoNumber);
        parmas.putInt(BUNDLE_KEY_INTERVAL, intervalSecond);
        mPanelTv.setText(R.string.time_lapse_panel_tap_txt);
        mTimeMenuLayout.setVisibility(View.GONE);
        dismissTimeMenuDialog();
        mCaptureProgressBar.setVisibility(View.VISIBLE);
        mActivity.showCaptureProgressView();
        // Set before the request, so that a later null status from polling is reported as a
        // success.
        mInProcessFlag = true;
        // Id 0 is shared with the status and delete loaders, so this restart replaces whichever of
        // them was current.
        getLoaderManager().restartLoader(0, parmas, mAddTimeLapseCallbacks);
    }

    /**
     * Shows progress and sends the delete request; the UI is reset only when its result arrives.
     */
    private void deleteTimeLapse() {
        mCaptureProgressBar.setVisibility(View.VISIBLE);
        mActivity.showCaptureProgressView();
        getLoaderManager().restartLoader(0, null, mDeleteTimeLapseCallbacks);
    }

    /**
     * Builds a calendar from the hour, minute and second indices stored for the given tag.
     */
    private Calendar getFormatTime(int type) {
        return CalendarUtils.createNewCalendar(null, mTimeLapseList.get(type).getHourIndex(),
                mTimeLapseList.get(type).getMinuteIndex(), mTimeLapseList.get(type).getSecondIndex());
    }

    /**
     * Builds the floating time menu once and reuses it until onActivityCreated drops it; later
     * calls only show it, and only in landscape.
     */
    private void showTimeMenuDialog() {
        // A finishing activity can no longer host a new dialog window, so nothing is built or
        // shown.
        if (mActivity.isFinishing()) {
            return;
        }
        if (mTimeMenuDialog == null) {
            mTimeMenuDialog = new Dialog(mActivity, R.style.custom_dialog_style);
            mTimeMenuDialog.setContentView(R.layout.timemenu_dialog_layout);
            Window dialogWindow = mTimeMenuDialog.getWindow();
            // With top-left gravity, lp.x and lp.y act as offsets from the top-left corner; x
            // comes from the activity, based on the dialog width dimension.
            dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = mActivity
                    .getCustomDialogX(R.dimen.timelapse_menu_dialog_width);
            lp.y = (int) getResources().getDimension(R.dimen.timelapse_menu_dialog_y);
            dialogWindow.setAttributes(lp);

            mDialogHourWheel = (WheelView) dialogWindow.findViewById(R.id.dialog_picker_hour);
            // Dialog wheels push their changes to the inline wheels, whose listeners store the
            // index in the model, so the model is updated through the inline wheel only. The
            // listener is added before setCurrentItem, so the initial copy goes back to the inline
            // wheel with the same value.
            mDialogHourWheel.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    mHourWheel.setCurrentItem(newValue);
                }
            });
            mDialogHourWheel.setWheelBackground(R.drawable.dialog_wheel_bg_holo);
            mDialogHourWheel.setWheelForeground(R.drawable.wheel_val_holo);
            mDialogHourWheel.setShadowColor(0, 0, 0);
            mDialogHourWheel.setViewAdapter(new HourWheelAdapter(mActivity));
            mDialogHourWheel.setCurrentItem(mHourWheel.getCurrentItem());
            mDialogMinuteWheel = (WheelView) dialogWindow.findViewById(R.id.dialog_picker_minute);
            mDialogMinuteWheel.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    mMinuteWheel.setCurrentItem(newValue);
                }
            });
            mDialogMinuteWheel.setWheelBackground(R.drawable.dialog_wheel_bg_holo);
            mDialogMinuteWheel.setWheelForeground(R.drawable.wheel_val_holo);
            mDialogMinuteWheel.setShadowColor(0, 0, 0);
            mDialogMinuteWheel.setViewAdapter(new MinuteWheelAdapter(mActivity));
            mDialogMinuteWheel.setCurrentItem(mMinuteWheel.getCurrentItem());
            mDialogSecondWheel = (WheelView) dialogWindow.findViewById(R.id.dialog_picker_second);
            mDialogSecondWheel.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    mSecondWheel.setCurrentItem(newValue);
                }
            });
            mDialogSecondWheel.setWheelBackground(R.drawable.dialog_wheel_bg_holo);
            mDialogSecondWheel.setWheelForeground(R.drawable.wheel_val_holo);
            mDialogSecondWheel.setShadowColor(0, 0, 0);
            mDialogSecondWheel.setViewAdapter(new SecondWheelAdapter(mActivity));
            mDialogSecondWheel.setCurrentItem(mSecondWheel.getCurrentItem());

            // Disabled one-item label wheels, as in initView, but on a transparent background to
            // suit the dialog.
            WheelView hourUnitWheel = (WheelView) dialogWindow
                    .findViewById(R.id.dialog_picker_hour_unit);
            hourUnitWheel.setEnabled(false);
            hourUnitWheel.setWheelBackground(R.color.transparent);
            hourUnitWheel.setWheelForeground(R.drawable.wheel_val_holo);
            hourUnitWheel.setShadowColor(0, 0, 0);
            hourUnitWheel.setViewAdapter(new NumberWheelAdapter(mActivity) {

                @Override
                public int getItemsCount() {
                    return 1;
                }

                @Override
                protected CharSequence getItemText(int index) {
                    return getString(R.string.hour_unit_txt);
                }

            });

            WheelView minuteUnitWheel = (WheelView) dialogWindow
                    .findViewById(R.id.dialog_picker_minute_unit);
            minuteUnitWheel.setEnabled(false);
            minuteUnitWheel.setWheelBackground(R.color.transparent);
            minuteUnitWheel.setWheelForeground(R.drawable.wheel_val_holo);
            minuteUnitWheel.setShadowColor(0, 0, 0);
            minuteUnitWheel.setViewAdapter(new NumberWheelAdapter(mActivity) {

                @Override
                public int getItemsCount() {
                    return 1;
                }

                @Override
                protected CharSequence getItemText(int index) {
                    return getString(R.string.minute_unit_txt);
                }

            });

            WheelView secondUnitWheel = (WheelView) dialogWindow
                    .findViewById(R.id.dialog_picker_second_unit);
            secondUnitWheel.setEnabled(false);
            secondUnitWheel.setWheelBackground(R.color.transparent);
            secondUnitWheel.setWheelForeground(R.drawable.wheel_val_holo);
            secondUnitWheel.setShadowColor(0, 0, 0);
            secondUnitWheel.setViewAdapter(new NumberWheelAdapter(mActivity) {

                @Override
                public int getItemsCount() {
                    return 1;
                }

                @Override
                protected CharSequence getItemText(int index) {
                    return getString(R.string.second_unit_txt);
                }

            });

            // The dialog buttons reuse the same tags, listener and models as the inline buttons,
            // so a click in either place selects the same setting.
            Button timeStartButton = (Button) dialogWindow.findViewById(R.id.btn_dialog_time_start);
            timeStartButton.setTag(BUTTON_START_TAG);
            timeStartButton.setOnClickListener(mTimeButtonClickListener);
            mTimeLapseList.get(BUTTON_START_TAG).setDialogTimeButton(timeStartButton);

            Button timeIntervalButton = (Button) dialogWindow
                    .findViewById(R.id.btn_dialog_time_interval);
            timeIntervalButton.setTag(BUTTON_INTERVAL_TAG);
            timeIntervalButton.setOnClickListener(mTimeButtonClickListener);
            mTimeLapseList.get(BUTTON_INTERVAL_TAG).setDialogTimeButton(timeIntervalButton);

            Button timeEndButton = (Button) dialogWindow.findViewById(R.id.btn_dialog_time_end);
            timeEndButton.setTag(BUTTON_END_TAG);
            timeEndButton.setOnClickListener(mTimeButtonClickListener);
            mTimeLapseList.get(BUTTON_END_TAG).setDialogTimeButton(timeEndButton);

            // Marks the current setting on the new dialog buttons, which have not been marked by
            // any earlier initTimeButton call.
            mTimeLapseList.get(mCurTimeType).getDialogTimeButton().setSelected(true);
            mTimeLapseList.get(mCurTimeType).getDialogTimeButton()
                    .setTextColor(getResources().getColor(R.color.white));
        }
        // The floating menu is shown only in landscape; portrait uses the inline wheels.
        if (!mTimeMenuDialog.isShowing()
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mTimeMenuDialog.show();
        }
    }

    /**
     * Only hides the dialog; the instance and its dialog wheels stay for the next
     * showTimeMenuDialog.
     */
    private void dismissTimeMenuDialog() {
        if (mTimeMenuDialog != null && mTimeMenuDialog.isShowing()) {
            mTimeMenuDialog.dismiss();
        }
    }

    /**
     * Sends the capture request. On success it starts the status polling chain; on failure it
     * hides progress and clears both flags.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mAddTimeLapseCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {

        @Override
        public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle parmas) {
            // Without a bundle, the request goes out with zeros for all three values.
            int waitSecond = 0;
            int photoNumber = 0;
            int interval = 0;
            if (parmas != null) {
                waitSecond = parmas.getInt(BUNDLE_KEY_WAIT_SECOND);
                photoNumber = parmas.getInt(BUNDLE_KEY_PHOTO_NUMBER);
                interval = parmas.getInt(BUNDLE_KEY_INTERVAL);
            }
            // The autofocus setting is passed as "1" or "0".
            String autofocus = mApplication.getAutofocus() ? "1" : "0";
            // The loader takes wait, interval and shot count in that order, which differs from the
            // order of the bundle keys.
            return new AddTimeLapseLoader(getActivity(), waitSecond, interval, photoNumber,
                    autofocus);
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<Void>> loader, AsyncResult<Void> result) {
            // Only response id 2001 with no exception counts as accepted; anything else is treated
            // as a failed start.
            if (result.getResponseId() == 2001
                    && result.getException() == null) {
                mContinuousQueryFlag = true;
                getLoaderManager().restartLoader(0, null, mGetTimeLapseCallbacks);
            } else {
                mCaptureProgressBar.setVisibility(View.INVISIBLE);
                mActivity.dismissCaptureProgressView();
                mInProcessFlag = false;
                mContinuousQueryFlag = false;
            }
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<Void>> loader) {
        }
    };

    /**
     * Fetches the capture status. Each result refreshes the counters and, while
     * mContinuousQueryFlag holds, queues the next query at once, so polling runs as a chain of
     * back-to-back loads.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mGetTimeLapseCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {

        @Override
        public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
            return new GetTimeLapseLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<String>> loader, AsyncResult<String> result) {
            mCaptureProgressBar.setVisibility(View.INVISIBLE);
            mActivity.dismissCaptureProgressView();
            // Shown on every result; updateTimeLapse hides it again when the status is null.
            mCountLayout.setVisibility(View.VISIBLE);
            // A failed query says nothing about the capture, so the state is kept and the poll
            // goes on. Otherwise this must run before the flag check, because a null status
            // clears the flag and so ends the chain.
            if (result.getException() == null) {
                mTimeLapseInfo = result.getResult();
                updateTimeLapse();
            }

            if (mContinuousQueryFlag) {
                getLoaderManager().restartLoader(0, null, mGetTimeLapseCallbacks);
            }
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<String>> loader) {
        }
    };

    /**
     * Cancels the capture, then returns to the setup state whatever the result holds, without the
     * success dialog.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mDeleteTimeLapseCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {

        @Override
        public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle args) {
            return new DeleteTimeLapseLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<Void>> loader, AsyncResult<Void> result) {
            showTimeMenuDialog();
            mTimeMenuLayout.setVisibility(View.VISIBLE);
            mPanelTv.setText(R.string.time_lapse_panel_txt);
            mCaptureProgressBar.setVisibility(View.INVISIBLE);
            mActivity.dismissCaptureProgressView();
            mCountLayout.setVisibility(View.INVISIBLE);
            // Clearing both flags stops polling and keeps any later null status from being
            // reported as a success.
            mInProcessFlag = false;
            mContinuousQueryFlag = false;
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<Void>> loader) {
        }
    };

    /**
     * Sets the title and makes the left action bar button pop this fragment off the back stack
     * before asking the activity to go back.
     */
    public void initActionBar() {
        CustomActionBarView customActionBarView = mActivity.getCustomActionBarView();
        customActionBarView.setTitleView(R.string.time_lapse_title);
        customActionBarView.setLeftButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.getSupportFragmentManager().popBackStack();
                mActivity.back();
            }
        });
    }

    /**
     * Stores a status string in the "seconds,shots" form, or null, and sets mInProcessFlag to
     * match. When this is called before the view is set up, initTimeLapse shows that state.
     */
    public void setTimeLapseInfo(String mTimeLapseInfo) {
        this.mTimeLapseInfo = mTimeLapseInfo;
        if (this.mTimeLapseInfo != null) {
            mInProcessFlag = true;
        } else {
            mInProcessFlag = false;
        }
    }

}
