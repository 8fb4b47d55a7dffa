/*
 * Remotely drives a camera's continuous shooting mode from this screen. Pressing the capture
 * button starts continuous shooting through a loader, and releasing it stops shooting, with a
 * progress view shown until the stop command returns. When the view is set up, the fragment also
 * polls a fixed list of setting commands one at a time. Each finished load fills the matching text
 * view or the battery icon, advances mIndex and restarts the same loader id. The action bar's
 * right button toggles live view, where each loaded frame restarts the frame loader while the
 * button stays selected. Layout switches between portrait and landscape arrangements at setup and
 * on configuration changes.
 */
package com.zallato.camremote.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.CASESocketCmd;
import com.zallato.camremote.loader.GetAfLiveViewLoader;
import com.zallato.camremote.loader.GetCameraSettingLoader;
import com.zallato.camremote.loader.StartContinuousLoader;
import com.zallato.camremote.loader.StartLiveViewLoader;
import com.zallato.camremote.loader.StopContinuousLoader;
import com.zallato.camremote.loader.StopLiveViewLoader;
import com.zallato.camremote.model.CameraSettingModel;
import com.zallato.camremote.model.FocuseLiveViewModel;
import com.zallato.camremote.view.CustomActionBarView;

import java.util.ArrayList;

public class ContinuousFragment extends Fragment {

  private MainActivity mActivity;
  private CamRemoteApplication mApplication;
  /**
   * Assigned from the same activity call as mCustomActionBarView, but inside initActionBar. The
   * layout methods use this field, so initActionBar must run before initView.
   */
  private CustomActionBarView customView;
  private CustomActionBarView mCustomActionBarView;

  private RelativeLayout mBrowseLayout;
  private RelativeLayout mPanelLayout;
  private RelativeLayout mOperationLayout;

  private ImageView mBatteryLevelImage;
  private ImageButton mCaptureBtn;
  private TextView mPanelTv;
  private ImageView mLiveviewImage;

  /**
   * Commands polled in list order. Positions 0 to 3 line up with mCommonTextViewList, and position
   * 4 is the battery command. The list lives on the fragment instance, so it outlasts view
   * re-creation.
   */
  private ArrayList<CASESocketCmd> mCommonCmdList = new ArrayList<CASESocketCmd>();
  /**
   * Filled in initView in the same order as the first four commands, so mIndex selects both the
   * command and its text view.
   */
  private ArrayList<TextView> mCommonTextViewList = new ArrayList<TextView>();
  /**
   * Position of the command currently being loaded. It is read in onCreateLoader, advanced in
   * onLoadFinished and reset to 0 after the last command.
   */
  private int mIndex = 0;
  /**
   * Set once the Nikon auto-ISO query has been issued in the current pass. The restart for the
   * same ISO index then sends the real ISO command instead of repeating the query.
   */
  private boolean mGetAutoIsoFlag = false;
  /**
   * Result of the Nikon auto-ISO query. It decides whether the ISO value is replaced by "Auto",
   * and it is cleared at the end of each pass.
   */
  private boolean mIsAutoISO = false;

  // loaderId
  public static final int LOADER_ID_GET_CAMERA_CONTINUOUS_START = 5;
  /**
   * Loader ids must differ within this fragment's LoaderManager, because restartLoader with an id
   * that is already running replaces that loader.
   */
  public static final int LOADER_ID_GET_CAMERA_CONTINUOUS_STOP = 6;

  private static final int LOADER_ID_GET_CAMERA_COMMON_SETTINGS = 2;

  /**
   * Matches the fifth entry added in initCommonCmdList, which is the battery level command.
   */
  private static final int COMMAND_INDEX_BATTERY_LEVEL = 4;

  private static final int LOADER_ID_GET_LIVE_VIEW = 8;
  private static final int LOADER_ID_CAMERA_LIVE_VIEW_START = 9;
  private static final int LOADER_ID_CAMERA_LIVE_VIEW_STOP = 10;

  /**
   * Response id compared against AsyncResult.getResponseId() to mean success.
   */
  private static final int RESPONSE_ID_OK = 2001;

  // model
  private FocuseLiveViewModel mFocuseLiveModel;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without attaching, because the fragment framework adds the returned view to the
    // container itself.
    return inflater.inflate(R.layout.continuous_fragment, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The activity, application and action bar references must be set first, because
    // initActionBar, initView and the loader callbacks all use them.
    mActivity = (MainActivity) getActivity();
    mApplication = (CamRemoteApplication) mActivity.getApplication();
    mCustomActionBarView = mActivity.getCustomActionBarView();

    initActionBar();
    initView();

    // The list is built only when empty, so a second onActivityCreated on the same instance does
    // not append duplicate commands and shift the index mapping.
    if (mCommonCmdList.size() == 0) {
      mCommonCmdList.clear();
      initCommonCmdList();
    }

    // restartLoader forces a new loader, so onCreateLoader reads the current mIndex and the poll
    // begins after the views exist for the results to land in.
    getLoaderManager().restartLoader(LOADER_ID_GET_CAMERA_COMMON_SETTINGS, null, mGetCameraCommonSettingsCallbacks);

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
    super.onDestroy();
  }

  @Override
  public void onConfigurationChanged(Configuration configuration) {
    // Re-applies the layout for the new orientation without re-creating views. Any orientation
    // other than landscape or portrait leaves the current layout unchanged.
    super.onConfigurationChanged(configuration);

    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      initLandscapeLayout();
    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      initPortraitLayout();
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {

    super.onHiddenChanged(hidden);

  }

  private boolean mInProcessFlag = false;

  /**
   * Sets the title and makes the left button pop this fragment's back stack entry before calling
   * the activity's back handling.
   */
  public void initActionBar() {
    customView = mActivity.getCustomActionBarView();
    customView.setTitleView(R.string.continuous_title);
    customView.setLeftButtonClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        mActivity.getSupportFragmentManager().popBackStack();
        mActivity.back();
      }
    });

  }

  private void initView() {
    mBrowseLayout = (RelativeLayout) getView().findViewById(R.id.browse_layout);
    mPanelLayout = (RelativeLayout) getView().findViewById(R.id.panel_layout);
    mOperationLayout = (RelativeLayout) getView().findViewById(R.id.operation_layout);

    mCaptureBtn = (ImageButton) getView().findViewById(R.id.capture_btn);
    mPanelTv = (TextView) getView().findViewById(R.id.panel_txt);
    mBatteryLevelImage = (ImageView) getView().findViewById(R.id.cemara_info_batterylevel);
    // Cleared before adding so a fresh view does not leave stale references. The add order
    // (shutter speed, aperture, ISO, exposure compensation) must match the command order.
    mCommonTextViewList.clear();
    mCommonTextViewList.add((TextView) getView().findViewById(R.id.cemara_info_shutterspeed));
    mCommonTextViewList.add((TextView) getView().findViewById(R.id.cemara_info_aperture));
    mCommonTextViewList.add((TextView) getView().findViewById(R.id.cemara_info_iso));
    mCommonTextViewList.add((TextView) getView().findViewById(R.id.cemara_info_exposurecompensation));

    mLiveviewImage = (ImageView) getView().findViewById(R.id.liveview_img);

    // ACTION_DOWN starts continuous shooting and ACTION_UP stops it; other actions such as moves
    // do nothing. Returning false lets the button's own touch handling continue.
    mCaptureBtn.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            mCaptureBtn.setPressed(true);
            // Hides the live-view toggle while the capture button is held.
            mCustomActionBarView.setRightButtonVisibility(View.INVISIBLE);
            getLoaderManager().restartLoader(LOADER_ID_GET_CAMERA_CONTINUOUS_START, null, mStartContinuousCallbacks);
            break;
          case MotionEvent.ACTION_UP:
            mCaptureBtn.setPressed(false);
            mPanelTv.setText(R.string.continuous_panel_txt);
            // In landscape, the right button stays hidden to match initLandscapeLayout.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
              mCustomActionBarView.setRightButtonVisibility(View.VISIBLE);
            }
            // The progress view is dismissed when the stop command finishes.
            mActivity.showProgressView();
            getLoaderManager().restartLoader(LOADER_ID_GET_CAMERA_CONTINUOUS_STOP, null, mStopContinuousCallbacks);
            break;
        }
        return false;
      }
    });

    // Applies the layout for the orientation the view starts in, since onConfigurationChanged only
    // covers later changes.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      initLandscapeLayout();
    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      initPortraitLayout();
    }

    // The selected state of the right button is the live-view on/off flag. The frame loop in
    // mGetLiveViewCallbacks reads it to decide whether to keep going.
    mCustomActionBarView.setRightButtonSelected(false);
    mCustomActionBarView.setRightButtonClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Toggles the selected state before starting the loader. When stopping, the frame loop
        // therefore sees the button deselected at its next finish and ends.
        if (mCustomActionBarView.isRightButtonSelected()) {
          mCustomActionBarView.setRightButtonSelected(false);
          getLoaderManager().restartLoader(LOADER_ID_CAMERA_LIVE_VIEW_STOP, null, mStopLiveViewCallbacks);
        } else {
          mCustomActionBarView.setRightButtonSelected(true);
          getLoaderManager().restartLoader(LOADER_ID_CAMERA_LIVE_VIEW_START, null, mStartLiveViewCallbacks);
        }
      }
    });

  }

  /**
   * Portrait: the browse area gets a fixed height from a dimension, the settings panel and right
   * button are shown, and the operation area sits below the panel filling the rest.
   */
  private void initPortraitLayout() {
    int plHeight = (int) getResources().getDimension(R.dimen.camera_liveview_layout_height);
    RelativeLayout.LayoutParams plLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, plHeight);
    mBrowseLayout.setLayoutParams(plLp);
    mPanelLayout.setVisibility(View.VISIBLE);
    customView.setRightButtonVisibility(View.VISIBLE);

    RelativeLayout.LayoutParams olLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    olLp.addRule(RelativeLayout.BELOW, R.id.panel_layout);
    mOperationLayout.setLayoutParams(olLp);
  }

  /**
   * Landscape: the operation area becomes a fixed-width strip on the right, the browse area fills
   * the space to its left, and the panel and right button are hidden.
   */
  private void initLandscapeLayout() {
    int olWidth = (int) getResources().getDimension(R.dimen.camera_operation_layout_width);
    RelativeLayout.LayoutParams olLp = new RelativeLayout.LayoutParams(olWidth, ViewGroup.LayoutParams.MATCH_PARENT);
    olLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    mOperationLayout.setLayoutParams(olLp);

    RelativeLayout.LayoutParams blLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    blLp.addRule(RelativeLayout.LEFT_OF, R.id.operation_layout);
    mBrowseLayout.setLayoutParams(blLp);

    mPanelLayout.setVisibility(View.INVISIBLE);
    customView.setRightButtonVisibility(View.INVISIBLE);
  }

  public void showCommonDialog(int title, int content) {
    // Skips showing a dialog while the activity is finishing, since its window may be going away.
    if (mActivity.isFinishing()) {
      return;
    }
    Dialog d = new AlertDialog.Builder(mActivity)//
                              .setTitle(getString(title))//
                              .setMessage(getString(content))//
                              .setNegativeButton(R.string.btn_ok_txt, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                              }).create();
    // The dialog can be dismissed with back or the OK button, whose listener does nothing beyond
    // the default dismiss, but not by touching outside.
    d.setCanceledOnTouchOutside(false);
    d.setCancelable(true);
    d.show();
  }

  private void initCommonCmdList() {
    // Canon gets Canon-specific shutter speed and aperture commands. Nikon, Sony and any other
    // camera kind all get the Nikon ones.
    if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
      mCommonCmdList.add(CASESocketCmd.CASE_SHUTTER_SPEED_CANON);
    } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
      mCommonCmdList.add(CASESocketCmd.CASE_SHUTTER_SPEED_NIKON);
    } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
      mCommonCmdList.add(CASESocketCmd.CASE_SHUTTER_SPEED_NIKON);
    } else {
      mCommonCmdList.add(CASESocketCmd.CASE_SHUTTER_SPEED_NIKON);
    }

    if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.CANON) {
      mCommonCmdList.add(CASESocketCmd.CASE_CANON_APERTURE);
    } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON) {
      mCommonCmdList.add(CASESocketCmd.CASE_NIKON_APERTURE);
    } else if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
      mCommonCmdList.add(CASESocketCmd.CASE_NIKON_APERTURE);
    } else {
      mCommonCmdList.add(CASESocketCmd.CASE_NIKON_APERTURE);
    }

    // Shared commands follow in a fixed order, giving five entries in total with battery level
    // last at index 4.
    mCommonCmdList.add(CASESocketCmd.CASE_CAMERA_ISO);
    mCommonCmdList.add(CASESocketCmd.CASE_EXPOSURE_COMPENSATION);
    mCommonCmdList.add(CASESocketCmd.CASE_BATTERY_LEVEL);
  }

  private void setCommonSettingsContent(CameraSettingModel model) {
    // Data counts as missing for a null model, an empty current value, or a value containing
    // "unknown" in any letter case.
    boolean canGetData = true;

    if (null == model) {
      canGetData = false;
    } else if (TextUtils.isEmpty(model.getCurrent())) {
      canGetData = false;
    } else if (model.getCurrent().toLowerCase().contains("unknown")) {
      canGetData = false;
    }

    // Example: "60%" parses to 60, which falls in 50 to 69 and shows ico_battery_50. A value that
    // fails to parse leaves percent at 0, giving the empty icon and the low-battery dialog.
    if (mIndex == COMMAND_INDEX_BATTERY_LEVEL) {
      if (canGetData) {
        mBatteryLevelImage.setVisibility(View.VISIBLE);
        int percent = 0;
        try {
          percent = Integer.parseInt(model.getCurrent().replace("%", ""));
        } catch (Exception e) {

        }
        if (percent < 25) {
          mBatteryLevelImage.setImageResource(R.drawable.ico_battery_0);
        } else if (percent < 50) {
          mBatteryLevelImage.setImageResource(R.drawable.ico_battery_25);
        } else if (percent < 70) {
          mBatteryLevelImage.setImageResource(R.drawable.ico_battery_50);
        } else if (percent < 100) {
          mBatteryLevelImage.setImageResource(R.drawable.ico_battery_75);
        } else {
          mBatteryLevelImage.setImageResource(R.drawable.ico_battery_100);
        }

        // Below 10 percent, the activity's dialog is shown, not this fragment's. This happens on
        // every poll pass that reads such a value.
        if (percent < 10) {
          mActivity.showCommonDialog(R.string.low_battery_title, R.string.low_battery_content);
        }
      } else {
        mBatteryLevelImage.setVisibility(View.INVISIBLE);
      }
    } else {
      // Indices 0 to 3 write either the camera's value or the N/A text into the matching text
      // view.
      if (canGetData) {
        mCommonTextViewList.get(mIndex).setText(model.getCurrent());
      } else {
        mCommonTextViewList.get(mIndex).setText(getResources().getString(R.string.na_txt));
      }
    }
  }

  public LoaderManager.LoaderCallbacks<AsyncResult<CameraSettingModel>> mGetCameraCommonSettingsCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<CameraSettingModel>>() {

    @Override
    public Loader<AsyncResult<CameraSettingModel>> onCreateLoader(int loaderId, Bundle bundle) {
      // A new loader is built on each restart, carrying the command for the current mIndex.
      GetCameraSettingLoader loader = new GetCameraSettingLoader(getActivity());
      loader.setCASESocketCmd(mCommonCmdList.get(mIndex));
      // Nikon: query the auto-ISO state once before reading the ISO value
      if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON && mCommonCmdList.get(mIndex) == CASESocketCmd.CASE_CAMERA_ISO) {
        // On the first create for the ISO index, this swaps in the auto-ISO query. The restart
        // from onLoadFinished finds the flag set and keeps the ISO command.
        if (!mGetAutoIsoFlag) {
          mGetAutoIsoFlag = true;
          loader.setCASESocketCmd(CASESocketCmd.CASE_NIKON_CAMERA_AutoISO);
        }
      }
      return loader;
    }

    @Override
    public void onLoadFinished(Loader<AsyncResult<CameraSettingModel>> loader, AsyncResult<CameraSettingModel> asyncResult) {
      // The command is read back from the loader rather than from mIndex, so the auto-ISO query
      // can be told apart from the ISO read at the same index.
      CASESocketCmd caseSocketCmd = ((GetCameraSettingLoader) loader).getCASESocketCmd();

      if (caseSocketCmd == CASESocketCmd.CASE_NIKON_CAMERA_AutoISO) {
        if (asyncResult.getResponseId() == RESPONSE_ID_OK && asyncResult.getException() == null && asyncResult != null && asyncResult.getResult() != null) {
          // Any letter case of "on" counts as auto ISO. A failed query leaves mIsAutoISO
          // unchanged.
          if ("on".equals(asyncResult.getResult().getCurrent().toLowerCase())) {
            mIsAutoISO = true;
          } else {
            mIsAutoISO = false;
          }
        }

        // Restarts the same index without advancing it, so the real ISO value is loaded next and
        // nothing is written to the views for the query.
        getLoaderManager().restartLoader(LOADER_ID_GET_CAMERA_COMMON_SETTINGS, null, mGetCameraCommonSettingsCallbacks);
        return;
      }

      if (asyncResult != null && asyncResult.getException() == null && asyncResult.getResult() != null) {
        // For Nikon ISO, "Auto" is inserted at the front of a non-empty choice list. When auto ISO
        // is on, the current value becomes "Auto" so the ISO text shows it.
        if (mApplication.getCameraKind() == CamRemoteApplication.CameraKind.NIKON && caseSocketCmd == CASESocketCmd.CASE_CAMERA_ISO) {
          if (asyncResult.getResult().getChoiceList() != null && asyncResult.getResult().getChoiceList().size() > 0) {
            asyncResult.getResult().getChoiceList().add(0, "Auto");
            if (mIsAutoISO) {
              asyncResult.getResult().setCurrent("Auto");
            }
          }
        }
      }

      // A result with a null model still reaches setCommonSettingsContent, which shows N/A or
      // hides the battery icon.
      if (asyncResult != null) {
        setCommonSettingsContent(asyncResult.getResult());
      }

      // Example: with five commands, indices 0 to 3 each advance and restart. After index 4, the
      // check 4 < 4 fails, so the pass ends and the flags are cleared for the next pass.
      if (mIndex < mCommonCmdList.size() - 1) {
        mIndex++;
        getLoaderManager().restartLoader(LOADER_ID_GET_CAMERA_COMMON_SETTINGS, null, mGetCameraCommonSettingsCallbacks);
      } else {
        mIndex = 0;
        mGetAutoIsoFlag = false;
        mIsAutoISO = false;
      }
    }

    @Override
    public void onLoaderReset(Loader<AsyncResult<CameraSettingModel>> loader) {
    }
  };

  /**
   * Starts continuous shooting. On success the panel shows the in-process text; otherwise an
   * attention dialog is shown and the capture button is deselected.
   */
  private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mStartContinuousCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
    public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle args) {
      return new StartContinuousLoader(mActivity);
    }

    public void onLoadFinished(Loader<AsyncResult<Void>> loader, AsyncResult<Void> result) {

      if (result.getResponseId() == RESPONSE_ID_OK) {
        mPanelTv.setText(R.string.continuous_inprocess);
      } else {
        showCommonDialog(R.string.attention_title, R.string.continuous_failed);
        mCaptureBtn.setSelected(false);
      }
    }

    public void onLoaderReset(Loader<AsyncResult<Void>> loader) {
    }
  };

  /**
   * Stops continuous shooting and always removes the progress view shown on ACTION_UP, whatever
   * the result.
   */
  private LoaderManager.LoaderCallbacks<AsyncResult<Void>> mStopContinuousCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<Void>>() {
    public Loader<AsyncResult<Void>> onCreateLoader(int id, Bundle args) {
      return new StopContinuousLoader(mActivity);
    }

    public void onLoadFinished(Loader<AsyncResult<Void>> loader, AsyncResult<Void> result) {
      mActivity.dismissProgressView();
    }

    public void onLoaderReset(Loader<AsyncResult<Void>> loader) {
    }
  };

  /**
   * On success, shows the live-view image and starts the frame loop. Any other response id loads
   * no frames.
   */
  private LoaderManager.LoaderCallbacks<AsyncResult<String>> mStartLiveViewCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
    public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
      return new StartLiveViewLoader(mActivity);
    }

    public void onLoadFinished(Loader<AsyncResult<String>> loader, AsyncResult<String> result) {
      if (result.getResponseId() == RESPONSE_ID_OK) {
        mLiveviewImage.setVisibility(View.VISIBLE);
        getLoaderManager().restartLoader(LOADER_ID_GET_LIVE_VIEW, null, mGetLiveViewCallbacks);
      }
    }

    public void onLoaderReset(Loader<AsyncResult<String>> loader) {
    }
  };

  private LoaderManager.LoaderCallbacks<AsyncResult<String>> mStopLiveViewCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
    public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
      return new StopLiveViewLoader(mActivity);
    }

    // The result is not acted on. The frame loop ends by itself because the right button was
    // deselected before this loader was started.
    public void onLoadFinished(Loader<AsyncResult<String>> loader, AsyncResult<String> result) {
      result.getResponseId();
    }

    public void onLoaderReset(Loader<AsyncResult<String>> loader) {
    }
  };

  // get live view image
  public LoaderManager.LoaderCallbacks<AsyncResult<FocuseLiveViewModel>> mGetLiveViewCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<FocuseLiveViewModel>>() {

    @Override
    public Loader<AsyncResult<FocuseLiveViewModel>> onCreateLoader(int loaderId, Bundle bundle) {
      return new GetAfLiveViewLoader(mActivity);
    }

    // A failed or empty frame keeps the previous bitmap. The loop restarts the same loader id
    // after every finish until the right button is deselected, then hides the image.
    @Override
    public void onLoadFinished(Loader<AsyncResult<FocuseLiveViewModel>> loader, AsyncResult<FocuseLiveViewModel> asyncResult) {

      if (asyncResult.getResponseId() == RESPONSE_ID_OK && asyncResult.getResult() != null) {
        mFocuseLiveModel = asyncResult.getResult();
        mLiveviewImage.setImageBitmap(mFocuseLiveModel.getBitmap());
      }

      if (mCustomActionBarView.isRightButtonSelected()) {
        getLoaderManager().restartLoader(LOADER_ID_GET_LIVE_VIEW, null, mGetLiveViewCallbacks);
      } else {
        mLiveviewImage.setVisibility(View.INVISIBLE);
      }
    }

    @Override
    public void onLoaderReset(Loader<AsyncResult<FocuseLiveViewModel>> loader) {
    }
  };

}
