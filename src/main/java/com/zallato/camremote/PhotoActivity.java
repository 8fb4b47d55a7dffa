/*
 * Shows one camera photo in a zoomable SubsamplingScaleImageView, using the item list, selection
 * lists, current item, histogram settings and lock mode held by the shared CamRemoteApplication.
 * Each time an item is shown, showSingleImageView looks for a local copy under the non-SD path,
 * then the SD path, and otherwise starts a download loader whose callback can show the same item
 * again. Items with the five raw extensions always display the item's own bitmap instead.
 * Horizontal flings at the resting zoom move through the display list (in compare mode, the backup
 * selection list) and skip mov and mp4 items; double tap toggles full screen and turns the photo
 * to its EXIF orientation, counting quarter turns in mRotateFlag. Download and delete
 * confirmations only return RESULT_OK with a flag extra and finish, and histogram data is decoded
 * on a worker thread and redrawn on the UI thread.
 */
package com.zallato.camremote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.DownloadCameraPhotoLoader;
import com.zallato.camremote.model.ExplorerItemModel;
import com.zallato.camremote.view.CustomActionBarView;
import com.zallato.camremote.view.HistogramView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends SherlockFragmentActivity {

    /**
     * Request code passed when showExif starts ExifActivity.
     */
    public static final int REQUEST_EXIF_VIEW = 1;
    public static final int REQUEST_HISTOGRAM_VIEW = 2;
    /**
     * Boolean extras placed in the result intent by onDownloadConfirmClick and
     * onDeleteConfirmClick, telling the starting activity which action the user confirmed.
     */
    public static final String BUNDLE_KEY_NEED_DOWNLOAD = "need_download";
    public static final String BUNDLE_KEY_NEED_DELETE = "need_delete";
    private SubsamplingScaleImageView mPhotoView; /* 사진 로딩하여 볼수 있게 하는 핵심 부분 */
    private HistogramView mHistogramView;
    private RelativeLayout mRlImgView;
    private CustomActionBarView mCustomActionBarView;
    private ImageButton mDownloadBtn;
    private AlertDialog mDownLoadDialog;
    private ImageButton mHistogramBtn;
    private ImageButton mExifBtn;
    private AlertDialog mDeleteDialog;
    private ImageButton mRotateBtn;
    private ImageButton mDeleteBtn;
    private ImageButton mMoreBtn;
    private Dialog mProgressDialog;

    /**
     * Pixel size of the shown image, first taken from the item's bitmap and replaced by the file's
     * decoded bounds when a local file is shown; the zoom-to-fit helpers swap width and height
     * when mRotateFlag is 1 or 3.
     */
    private int oriImgW;
    private int oriImgH;
    /**
     * Local file name of the shown item (camera name, underscore, last segment of the remote URL),
     * set only in showSingleImageView; onConfigurationChanged, onExifBtnClick and rotatePhoto test
     * its ending for the raw extensions, so it must be set (onResume does this) before they run.
     */
    private String currentFileName;

    private int mRotateFlag; /* 회전버튼 어떤 모습으로 보여지의 flag 값 0 : 처음 (portrait) , 1 : 90도 회전 (landscape) , 2: 180도 회전 (portrait) , 3: 270도 회전(Landscape) */

    private int mSavedOrientation; /* 전체화면 진입 전의 회전 상태 저장 */


    private ExplorerItemModel currentPhotoItem;
    /**
     * Whether the histogram should appear; onCreate copies the shared flag here and clears the
     * shared one, so the draw during onResume stays hidden until window focus brings the histogram
     * back.
     */
    private boolean  isHistShow;
    /**
     * Shared application object holding the lists, the current item and the mode flags that this
     * screen reads and writes.
     */
    CamRemoteApplication  application;
    /**
     * Ordered items that flings walk through in photo mode.
     */
    private List<ExplorerItemModel> displayList;
    /**
     * Ordered items that flings walk through in compare mode.
     */
    private ArrayList<ExplorerItemModel> backupSeletedList;
    /**
     * Items the user has checked; the action bar right button adds the current item here or
     * removes it.
     */
    private ArrayList<ExplorerItemModel> seletedList;
    /**
     * Minimum horizontal travel, in pixels, for a fling to change photos: 20% of the screen width,
     * recomputed on every configuration change, so a 1080 px wide screen needs 216 px.
     */
    private float noSwitchMaxDistance;
    private final float noSwitchMaxPercent = (float) 0.2;

    /**
     * Shared 1x1 placeholder; the view is always given a mutable copy of it, never this instance,
     * when the displayed photo is cleared.
     */
    private static Bitmap blankBitmap = Bitmap.createBitmap(1,1,Bitmap.Config.ARGB_8888);

    /**
     * Shows a full-screen translucent progress overlay and locks the screen orientation while it
     * is up; the dialog is built once and kept until dismissProgressView drops it, so repeated
     * calls do not stack dialogs.
     */
    public void showProgressView() {
        // Skipped once the activity is finishing, so no dialog or orientation lock is applied to a
        // closing window.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        if ( mProgressDialog == null ) {
            mProgressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            View progressView = inflater.inflate(R.layout.progress_view, (ViewGroup)getWindow().getDecorView(), false);
            mProgressDialog.addContentView(progressView, lp);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnKeyListener(new PhotoProgressKeyListener());
        }
        if ( !mProgressDialog.isShowing() ) {
            mProgressDialog.show();
        }
    }

    /**
     * Treats the back key as handled and lets every other key through; a dialog key listener that
     * returns true consumes the event, so back does not close the overlay when this decides for
     * it.
     */
    static boolean onProgressDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_BACK);
    }

    /**
     * Closes and drops the overlay so the next showProgressView builds a fresh one, then hands
     * orientation back to the system; with no overlay it only releases the orientation lock.
     */
    public void dismissProgressView() {
        if ( mProgressDialog != null ) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * True while full screen is on; set only by setFullScreen and read by double tap,
     * configuration change and showSingleImageView to decide whether to turn the photo to its EXIF
     * orientation.
     */
    private boolean isButtonHide = false;
    /**
     * Handler used to post the delayed histogram restore from onWindowFocusChanged.
     */
    private Handler  mHandler = new Handler();
    /**
     * Loader callbacks that fetch a photo with no local copy; showSingleImageView passes the
     * remote URL and the local file name in the args bundle.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mDownloadCameraPhotoCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {

        String remoteUrl;
        String fileName;

        @Override
        public Loader<AsyncResult<String>> onCreateLoader(int loaderId, Bundle args) {
            // Both values are read from the bundle that showSingleImageView builds; only the URL
            // is handed to the loader.
            remoteUrl = args.getString("remoteUrl");
            fileName = args.getString("fileName");
            return new DownloadCameraPhotoLoader(PhotoActivity.this, remoteUrl);
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<String>> loader, AsyncResult<String> result) {
            // After a download the device answered, the current item is shown again and the
            // on-disk lookup decides what appears; a refused download is not asked for again.
            if (result.getResponseId() == 2001) {
                showSingleImageView(currentPhotoItem);
            }
            // The overlay is dismissed for every result, which also releases the orientation lock.
            dismissProgressView();
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<String>> loader) {

        }
    };

    /**
     * Reads the shared state, defers the histogram, builds the views and applies lock mode before
     * onResume shows the first image.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (CamRemoteApplication) this.getApplication();
        isHistShow = application.getHistogramFlag();
        // With the shared flag cleared, the draw triggered by onResume hides the histogram;
        // onWindowFocusChanged restores it from isHistShow once the window has focus.
        application.setHistogramFlag(false);

        // The framework accepts window feature requests only before setContentView, so this call
        // has to come first.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.photo_activity);

        mHistogramBtn = (ImageButton) findViewById(R.id.photo_footer_histogram_btn);
        // Looked up here, before initialize, which sets its selection and click listener;
        // exitLockMode below enables it again outside lock mode, and onWindowFocusChanged sets its
        // final state.
        mHistogramBtn.setEnabled(false);

        DisplayMetrics screen = getResources().getDisplayMetrics();
        noSwitchMaxDistance = screen.widthPixels*noSwitchMaxPercent;

        displayList = application.getDisplayList();
        backupSeletedList = application.getBackupSeletedList();
        seletedList = application.getSeletedList();

        // Must be read before initialize, because initActionBar takes the title and check state
        // from it.
        currentPhotoItem = application.getCurrentPhotoItem();
        initialize();

        // In lock mode only the rotate button stays usable.
        if (application.getLockModeFlg()){
            enterLockMode();

        }else {
            exitLockMode();
        }
    }


    /**
     * Reloads the current item on every resume, so the image, buttons and histogram are rebuilt
     * after returning from ExifActivity or the share chooser.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showSingleImageView(currentPhotoItem);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The 200 ms delay puts the histogram restore after focus has arrived; with no histogram
        // pending, the button is simply enabled unless lock mode is on.
        if (hasFocus){
            if (isHistShow) {
                mHandler.postDelayed(new PhotoRestoreHistogramRunnable(this), 200);
            }else {
                mHistogramBtn.setEnabled(!application.getLockModeFlg());
            }
        }
    }

    /**
     * Turns the deferred histogram back on: sets the shared flag, selects the button and draws,
     * then enables the button outside lock mode.
     */
    void restoreHistogram() {
        application.setHistogramFlag(true);
        mHistogramBtn.setSelected(true);
        drawHistogramIfNecessary();
        mHistogramBtn.setEnabled(!application.getLockModeFlg());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Code passed to setResult; it stays RESULT_CANCELED until a download or delete is confirmed.
     */
    int resultCode = RESULT_CANCELED;
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs when the activity handles a configuration change itself: it recomputes raw zoom limits
     * or resets the zoom, updates the fling threshold for the new width and, in full screen, turns
     * the photo to its EXIF target for the new screen orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {


        // Raw items get scale limits computed from their bitmap; other images get their zoom reset
        // after 100 ms, giving the view time to lay out at the new size.
        if (currentFileName.toLowerCase().endsWith("nef") || currentFileName.toLowerCase().endsWith("cr2") || currentFileName.toLowerCase().endsWith("cr3") || currentFileName.toLowerCase().endsWith("arw") || currentFileName.toLowerCase().endsWith("hif")){
            setupScaleConfigForRawOnConfigChanged();
        }else {
            new Handler().postDelayed( new Runnable() {
                @Override
                public void run() {
                    mPhotoView.resetScaleAndCenter();
                }
            }, 100);
        }

        DisplayMetrics screen = getResources().getDisplayMetrics();
        noSwitchMaxDistance = screen.widthPixels*noSwitchMaxPercent;

        super.onConfigurationChanged(newConfig);

        // Only in full screen; the local file is looked up in the non-SD folder first, then the SD
        // folder, and with neither present the rotation is left as it is.
        if (isButtonHide){
            if (currentPhotoItem != null) {
                String nonSdCardPath = ((CamRemoteApplication) getApplication()).getNonSdCardPath() + "/Air Remote/";
                String sdCardPath = ((CamRemoteApplication) getApplication()).getSdCardPath() + "/Air Remote/";

                // Example: camera name "CAM" and remote URL ".../DCIM/IMG_0001.JPG" give
                // "CAM_IMG_0001.JPG"; a URL with no slash keeps the whole URL, since lastIndexOf
                // returns -1 and the substring starts at 0.
                String fileName = ((CamRemoteApplication) getApplication()).getCurrentCameraName() + "_" + currentPhotoItem.getRemoteUrl().substring(currentPhotoItem.getRemoteUrl().lastIndexOf("/")+1, currentPhotoItem.getRemoteUrl().length());

                if (new File(nonSdCardPath + fileName).exists()){
                    int paramRotation = getTargetRotateFlag(nonSdCardPath + fileName);
                    rotateToTargetOrientation(paramRotation);
                }else if (new File(sdCardPath + fileName).exists()){
                    int paramRotation = getTargetRotateFlag(sdCardPath + fileName);
                    rotateToTargetOrientation(paramRotation);
                }
            }
        }

    }


    /**
     * Looks up the views, leaves full screen, resets the rotation count and wires each footer
     * button to its listener.
     */
    private void initialize() {

        mRlImgView = (RelativeLayout) findViewById(R.id.photo_view_layout); /* 사진뷰 자체 */

        // setFullScreen sets mRlImgView's layout params, so that view must be found before this
        // call.
        setFullScreen(false);
        // A new screen starts unrotated; rotateToTargetOrientation counts quarter turns from this
        // value.
        mRotateFlag = 0;

        initActionBar();

        mPhotoView = (SubsamplingScaleImageView) findViewById(R.id.photo_view);

        mHistogramView = (HistogramView)findViewById(R.id.histogram_view);

        mDownloadBtn = (ImageButton)findViewById(R.id.photo_footer_download_btn);
        mExifBtn = (ImageButton)findViewById(R.id.photo_footer_exif_btn);
        mRotateBtn = (ImageButton)findViewById(R.id.photo_footer_rotate_btn);
        mDeleteBtn = (ImageButton)findViewById(R.id.photo_footer_delete_btn);
        mMoreBtn = (ImageButton) findViewById(R.id.photo_footer_more_btn);

        mPhotoView.setBackgroundColor(Color.BLACK); // 처음 기본 사진뷰 배경 색

        mDownloadBtn.setOnClickListener(new PhotoDownloadClickListener(this));

        // Mirrors the shared flag, which onCreate cleared, so the button starts unselected.
        mHistogramBtn.setSelected(application.getHistogramFlag());
        mHistogramBtn.setOnClickListener(new PhotoHistogramClickListener(this));

        mExifBtn.setOnClickListener(new PhotoExifClickListener(this));

        mRotateBtn.setOnClickListener(new PhotoRotateClickListener(this));

        mDeleteBtn.setOnClickListener(new PhotoDeleteClickListener(this));

        mMoreBtn.setOnClickListener(new PhotoMoreClickListener(this));
    }

    void onDownloadBtnClick(View v) {
        showDownLoadDialog();
    }

    /**
     * Keeps the button state, the shared flag and isHistShow in step, then shows or hides the
     * histogram for the new state.
     */
    void onHistogramBtnClick(View v) {
        mHistogramBtn.setSelected(!mHistogramBtn.isSelected());
        application.setHistogramFlag(mHistogramBtn.isSelected());
        isHistShow = mHistogramBtn.isSelected();
        drawHistogramIfNecessary();
    }

    void onExifBtnClick(View v) {
        // Raw files get a toast instead of the EXIF screen.
        if (currentFileName.toLowerCase().endsWith("nef") || currentFileName.toLowerCase().endsWith("cr2") || currentFileName.toLowerCase().endsWith("cr3") || currentFileName.toLowerCase().endsWith("arw") || currentFileName.toLowerCase().endsWith("hif")){
            Toast.makeText(PhotoActivity.this, R.string.photo_view_wrong_exif_type, Toast.LENGTH_LONG).show();
        }else {
            showExif();
        }
    }

    void onRotateBtnClick(View v) {
        rotatePhoto();
    }

    void onDeleteBtnClick(View v) {
        showDeleteDialog();
    }

    void onMoreBtnClick(View v) {
        showShareTo();
    }
    /**
     * Rebuilds the custom action bar for currentPhotoItem; fling navigation calls it again after
     * each switch to refresh the title and check state.
     */
    private void initActionBar() {
        getSupportActionBar().setHomeButtonEnabled(false); 				// Disable the button
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);			// Remove the left caret
        getSupportActionBar().setDisplayShowHomeEnabled(false);			// Remove the icon

        getSupportActionBar().setTitle("");
        mCustomActionBarView = new CustomActionBarView(this);
        mCustomActionBarView.setTitleView(R.string.photo_view);
        // Title is name and extension joined by a dot, e.g. "IMG_0001" and "JPG" give
        // "IMG_0001.JPG".
        mCustomActionBarView.setTitle(currentPhotoItem.getTitle()+"."+currentPhotoItem.getExtension());


        // The right button shows whether the current item is checked.
        if (currentPhotoItem.isCheck()){
            mCustomActionBarView.setRightButtonSelected(true);
        }else {
            mCustomActionBarView.setRightButtonSelected(false);
        }

        mCustomActionBarView.setLeftButtonClickListener(new PhotoActionBarLeftClickListener(this));
        mCustomActionBarView.setRightButtonClickListener(new PhotoActionBarRightClickListener(this));

        getSupportActionBar().setCustomView(mCustomActionBarView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // In lock mode the check button cannot be used.
        if (application.getLockModeFlg()){
            mCustomActionBarView.setRightButtonEnable(false);
        }else {
            mCustomActionBarView.setRightButtonEnable(true);
        }
    }

    /**
     * Swaps in a blank copy before finishing; no result is set, so the starting activity gets
     * RESULT_CANCELED.
     */
    void onActionBarLeftClick(View v) {
        mPhotoView.setImage(ImageSource.bitmap(blankBitmap.copy(Bitmap.Config.ARGB_8888, true)));
        finish();
    }

    /**
     * Flips the current item's check flag and adds the item to the shared selection list or
     * removes it to match; remove drops the first equal entry.
     */
    void onActionBarRightClick(View v) {
        currentPhotoItem.setCheck(!currentPhotoItem.isCheck());
        if (currentPhotoItem.isCheck()) {
            mCustomActionBarView.setRightButtonSelected(true);
            seletedList.add(currentPhotoItem);
        } else {
            mCustomActionBarView.setRightButtonSelected(false);
            seletedList.remove(currentPhotoItem);
        }
    }


    /**
     * Builds the download dialog once and reuses it; the message is refreshed on every call with a
     * count of "1", since this screen offers only the shown photo.
     */
    private void showDownLoadDialog() {
        if ( mDownLoadDialog == null ) {
            mDownLoadDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.explorer_download_title))
                    .setNegativeButton(R.string.btn_cancel_txt, new PhotoDownloadCancelListener())
                    .setPositiveButton(R.string.explorer_message_download, new PhotoDownloadConfirmListener(this))
                    .create();
            // Back cancels the dialog, but a tap outside it does not.
            mDownLoadDialog.setCanceledOnTouchOutside(false);
            mDownLoadDialog.setCancelable(true);
        }
        mDownLoadDialog.setMessage(String.format(getString(R.string.explorer_download_message), "1"));
        if ( !mDownLoadDialog.isShowing() ) {
            mDownLoadDialog.show();
        }
    }

    /**
     * Nothing to do: clicking an AlertDialog button dismisses the dialog without further code.
     */
    static void onDialogCancelClick(DialogInterface dialog, int which) {
    }

    /**
     * No transfer starts here: the activity returns RESULT_OK with the download extra and
     * finishes, leaving the action to the activity that started it.
     */
    void onDownloadConfirmClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_KEY_NEED_DOWNLOAD, true);
        resultCode = RESULT_OK;
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Same build-once pattern as the download dialog, with a fixed message.
     */
    private void showDeleteDialog() {
        if ( mDeleteDialog == null ) {
            mDeleteDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.delete_txt))
                    .setMessage(getString(R.string.explorer_item_delete_message))
                    .setNegativeButton(R.string.btn_cancel_txt, new PhotoDeleteCancelListener())
                    .setPositiveButton(R.string.delete_txt, new PhotoDeleteConfirmListener(this))
                    .create();
            mDeleteDialog.setCanceledOnTouchOutside(false);
            mDeleteDialog.setCancelable(true);
        }
        if ( !mDeleteDialog.isShowing() ) {
            mDeleteDialog.show();
        }
    }

    /**
     * Returns RESULT_OK with the delete extra and finishes; no file is removed here.
     */
    void onDeleteConfirmClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_KEY_NEED_DELETE, true);
        resultCode = RESULT_OK;
        setResult(resultCode, intent);
        finish();
    }


    /**
     * paramNow 현재상태
     * paramTarget 목표 상태
     */
    private int getTargetRotateFlag(String fileName){
        // Reads the file's EXIF orientation and maps it, together with the current screen
        // orientation, to an mRotateFlag target: in portrait, NORMAL and ROTATE_90 give 1 while
        // ROTATE_180 and ROTATE_270 give 3; in landscape, NORMAL and ROTATE_270 give 0 while
        // ROTATE_180 and ROTATE_90 give 2; any other tag value gives 0.
        int paramNow;
        int paramTarget = 0;

        int screenOrientation;

        ExifInterface exif = null;
        // A read error, or a missing or non-numeric tag (parseInt of null throws
        // NumberFormatException), returns 0, the unrotated target.
        try {
            String path = fileName;
            exif = new ExifInterface(path);
            String attr = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            paramNow = Integer.parseInt(attr);
            screenOrientation = getResources().getConfiguration().orientation;
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }

        // Example: a portrait screen with ROTATE_90 gives target 1, one quarter turn from flag 0.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            switch (paramNow) {
                case ExifInterface.ORIENTATION_NORMAL:
                    paramTarget = 1;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    paramTarget = 3;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    paramTarget = 1;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    paramTarget = 3;
                    break;
                default:
                    paramTarget = 0;
                    break;
            }
        } else {
            switch (paramNow) {
                case ExifInterface.ORIENTATION_NORMAL:
                    paramTarget = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    paramTarget = 2;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    paramTarget = 2;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    paramTarget = 0;
                    break;
                default:
                    paramTarget = 0;
                    break;
            }
        }

        return paramTarget;
    }

    /**
     * Turns the photo forward with rotatePhoto until mRotateFlag reaches the target; adding 4
     * keeps the count non-negative, e.g. current 3 and target 1 give (1+4-3)%4 = 2 turns, 3 to 0
     * to 1, and a target equal to the current flag gives none.
     */
    private void rotateToTargetOrientation(int paramRotation){
        int count = (paramRotation + 4 - mRotateFlag)%4;
        while (count >0){
            count -= 1;
            rotatePhoto();

        }

    }

    /**
     * Shows an item: refreshes the histogram, clears the view, installs new gesture handling, then
     * loads a raw bitmap, a local file or a download for it. Every call builds new detectors and
     * replaces the touch listener, since the view holds only one.
     */
    private void showSingleImageView(ExplorerItemModel item) {

        // The histogram uses currentPhotoItem, not the argument; every caller passes
        // currentPhotoItem, so both agree.
        drawHistogramIfNecessary();
        // The blank copy hides the previous photo while the new one is resolved or downloaded.
        mPhotoView.setImage(ImageSource.bitmap(blankBitmap.copy(Bitmap.Config.ARGB_8888, true)));
        // Photo-mode gestures: flings walk displayList and double tap toggles full screen.
        GestureDetector singlePhotoExplorerScrollGestureDetector = new GestureDetector(PhotoActivity.this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        // Returning false for a short fling leaves the event to the view.
                        if (Math.abs(e1.getX()-e2.getX()) < noSwitchMaxDistance){
                            return false;
                        }else{

                            // Scales are cut to two decimals so the equality tests below ignore
                            // tiny float differences, e.g. 1.2378 becomes 123 / 100 = 1.23.
                            float scale         = (int)(mPhotoView.getScale()*100)/(float)100;
                            float minViewScale  = (int)(mPhotoView.getMinScale()*100)/(float)100;
                            float maxViewScale  = (int)(mPhotoView.getMaxScale()*100)/(float)100;

                            // A switch is considered only at the resting zoom: when the limits are
                            // inverted (setupScaleConfigForRaw gives max below min for a bitmap
                            // larger than the view, e.g. 6000x4000 in 1080x1920 gives min 2.08 and
                            // max 0.48), or when the exact scale equals the minimum.
                            if ((maxViewScale < minViewScale) || ((Math.abs(mPhotoView.getScale() - mPhotoView.getMinScale()) < 0.00000001))){
                                if (maxViewScale >= minViewScale){
                                    // With normal limits the truncated scale must equal the
                                    // truncated minimum.
                                    if (scale == minViewScale){
                                        /* 판단의 기준을 잡고 */
                                        if (velocityX > 0){ /* 앞의 사진 */
                                            // Positive velocityX is a rightward fling and goes to
                                            // the previous item; at index 0 the fling is consumed
                                            // and nothing changes. indexOf finds the first equal
                                            // entry.
                                            int position = displayList.indexOf(currentPhotoItem);
                                            if (position == 0){
                                                return true;
                                            }else {
                                                // Steps backward past mov and mp4 entries; if only
                                                // videos lie before, the original item at position
                                                // is put back and nothing else changes.
                                                currentPhotoItem = displayList.get(position-1);
                                                // 현재 샤진의 확장자가 mov/mp4이면 건너뛴다
                                                boolean isItemValid = false;
                                                while (!isItemValid) {
                                                    if (currentPhotoItem.getExtension().toLowerCase().equals("mov") || currentPhotoItem.getExtension().toLowerCase().equals("mp4")) {
                                                        int curPosition = displayList.indexOf(currentPhotoItem);
                                                        if (curPosition == 0) {
                                                            currentPhotoItem = displayList.get(position);
                                                            return true;
                                                        }else {
                                                            currentPhotoItem = displayList.get(curPosition - 1);
                                                        }
                                                    }else {
                                                        isItemValid = true;
                                                    }
                                                }

                                                // The new item is published first so ExifActivity
                                                // and later resumes see it; the recursive call then
                                                // reloads everything for it.
                                                application.setCurrentPhotoItem(currentPhotoItem);
                                                initActionBar();
                                                showSingleImageView(currentPhotoItem);
                                                return true;
                                            }
                                        }else {
                                            /* 뒤의 사진 */
                                            int position = displayList.indexOf(currentPhotoItem);
                                            // Zero or negative velocityX moves to the next item;
                                            // at the last index the fling is consumed.
                                            if (position == displayList.size()-1){
                                                return true;
                                            }else {
                                                // Same video skipping, stepping forward; a run of
                                                // videos up to the end puts the original item back.
                                                currentPhotoItem = displayList.get(position+1);
                                                // 현재 샤진의 확장자가 mov/mp4이면 건너뛴다
                                                boolean isItemValid = false;
                                                while (!isItemValid) {
                                                    if (currentPhotoItem.getExtension().toLowerCase().equals("mov") || currentPhotoItem.getExtension().toLowerCase().equals("mp4")) {
                                                        int curPosition = displayList.indexOf(currentPhotoItem);
                                                        if (curPosition == displayList.size()-1) {
                                                            currentPhotoItem = displayList.get(position);
                                                            return true;
                                                        }else {
                                                            currentPhotoItem = displayList.get(curPosition + 1);
                                                        }
                                                    }else {
                                                        isItemValid = true;
                                                    }
                                                }

                                                application.setCurrentPhotoItem(currentPhotoItem);
                                                initActionBar();
                                                showSingleImageView(currentPhotoItem);
                                                return true;
                                            }
                                        }
                                    }
                                    // Normal limits but away from the minimum zoom: the fling is
                                    // left to the view.
                                    return false;
                                }else{
                                    // With inverted limits the resting scale is compared with the
                                    // maximum instead; the navigation below repeats the branch
                                    // above.
                                    if(scale == maxViewScale){
                                        /* 판단의 기준을 잡고 */
                                        if (velocityX > 0){ /* 앞의 사진 */
                                            int position = displayList.indexOf(currentPhotoItem);
                                            if (position == 0){
                                                return true;
                                            }else {
                                                currentPhotoItem = displayList.get(position-1);
                                                // 현재 샤진의 확장자가 mov/mp4이면 건너뛴다
                                                boolean isItemValid = false;
                                                while (!isItemValid) {
                                                    if (currentPhotoItem.getExtension().toLowerCase().equals("mov") || currentPhotoItem.getExtension().toLowerCase().equals("mp4")) {
                                                        int curPosition = displayList.indexOf(currentPhotoItem);
                                                        if (curPosition == 0) {
                                                            currentPhotoItem = displayList.get(position);
                                                            return true;
                                                        }else {
                                                            currentPhotoItem = displayList.get(curPosition - 1);
                                                        }
                                                    }else {
                                                        isItemValid = true;
                                                    }
                                                }

                                                application.setCurrentPhotoItem(currentPhotoItem);
                                                initActionBar();
                                                showSingleImageView(currentPhotoItem);
                                                return true;
                                            }
                                        }else {
                                            /* 뒤의 사진 */
                                            int position = displayList.indexOf(currentPhotoItem);
                                            if (position == displayList.size()-1){
                                                return true;
                                            }else {
                                                currentPhotoItem = displayList.get(position+1);
                                                // 현재 샤진의 확장자가 mov/mp4이면 건너뛴다
                                                boolean isItemValid = false;
                                                while (!isItemValid) {
                                                    if (currentPhotoItem.getExtension().toLowerCase().equals("mov") || currentPhotoItem.getExtension().toLowerCase().equals("mp4")) {
                                                        int curPosition = displayList.indexOf(currentPhotoItem);
                                                        if (curPosition == displayList.size()-1) {
                                                            currentPhotoItem = displayList.get(position);
                                                            return true;
                                                        }else {
                                                            currentPhotoItem = displayList.get(curPosition + 1);
                                                        }
                                                    }else {
                                                        isItemValid = true;
                                                    }
                                                }

                                                application.setCurrentPhotoItem(currentPhotoItem);
                                                initActionBar();
                                                showSingleImageView(currentPhotoItem);
                                                return true;
                                            }
                                        }
                                    }
                                    // Not at the resting scale, so the fling is left to the view.
                                    return false;
                                }
                            }else{
                                // Zoomed in: the fling is consumed, so no switch happens.
                                return true;
                            }
                        }
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        return super.onSingleTapConfirmed(e);
                    }

                    // Turning full screen on saves the current quarter-turn count and rotates to
                    // the EXIF target of the local file; turning it off rotates back to the saved
                    // count. setFullScreen flips isButtonHide first, so the test reads the new
                    // state.
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        setFullScreen(!isButtonHide);
                        if (isButtonHide){
                            mSavedOrientation = mRotateFlag;
                            if (currentPhotoItem != null) {
                                String nonSdCardPath = ((CamRemoteApplication) getApplication()).getNonSdCardPath() + "/Air Remote/";
                                String sdCardPath = ((CamRemoteApplication) getApplication()).getSdCardPath() + "/Air Remote/";

                                String fileName = ((CamRemoteApplication) getApplication()).getCurrentCameraName() + "_" + currentPhotoItem.getRemoteUrl().substring(currentPhotoItem.getRemoteUrl().lastIndexOf("/") + 1, currentPhotoItem.getRemoteUrl().length());

                                if (new File(nonSdCardPath + fileName).exists()) {
                                    int paramRotation = getTargetRotateFlag(nonSdCardPath + fileName);
                                    rotateToTargetOrientation(paramRotation);
                                } else if (new File(sdCardPath + fileName).exists()) {
                                    int paramRotation = getTargetRotateFlag(sdCardPath + fileName);
                                    rotateToTargetOrientation(paramRotation);
                                }
                            }
                        }else {
                            rotateToTargetOrientation(mSavedOrientation);
                        }
                        return true;
                    }
                }
        );

        // Compare-mode gestures: flings walk backupSeletedList, and the choice between the minimum
        // and maximum tests rests only on whether the limits are inverted, with no exact-scale
        // check.
        GestureDetector singleCompareExplorerScrollGestureDetector = new GestureDetector(PhotoActivity.this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        if (Math.abs(e1.getX()-e2.getX()) < noSwitchMaxDistance){
                            return false;
                        }else{

                            float scale         = (int)(mPhotoView.getScale()*100)/(float)100;
                            float minViewScale  = (int)(mPhotoView.getMinScale()*100)/(float)100;
                            float maxViewScale  = (int)(mPhotoView.getMaxScale()*100)/(float)100;

                            // With normal limits only a truncated scale equal to the minimum can
                            // switch; any other scale returns false.
                            if (maxViewScale >= minViewScale ){
                                if(scale == minViewScale){
                                    /* 판단의 기준을 잡고 */
                                    if (velocityX > 0){ /* 앞의 사진 */
                                        // Previous item in the compare list; index 0 consumes the
                                        // fling.
                                        int position = backupSeletedList.indexOf(currentPhotoItem);
                                        if (position == 0){
                                            return true;
                                        }else {
                                            // Backward video skipping as in photo mode, putting
                                            // the original item back if only videos remain before
                                            // it.
                                            currentPhotoItem = backupSeletedList.get(position-1);
                                            // 현재 샤진의 확장자가 mov/mp4이면 건너뛴다
                                            boolean isItemValid = false;
                                            while (!isItemValid) {
                                                if (currentPhotoItem.getExtension().toLowerCase().equals("mov") || currentPhotoItem.getExtension().toLowerCase().equals("mp4")) {
                                                    int curPosition = backupSeletedList.indexOf(currentPhotoItem);
                                                    if (curPosition == 0) {
                                                        currentPhotoItem = backupSeletedList.get(position);
                                                        return true;
                                                    }else {
                                                        currentPhotoItem = backupSeletedList.get(curPosition - 1);
                                                    }
                                                }else {
                                                    isItemValid = true;
                                                }
                                            }

                                            application.setCurrentPhotoItem(currentPhotoItem);
                                            initActionBar();
                                            showSingleImageView(currentPhotoItem);
                                            return true;
                                        }
                                    }else {
                                        /* 뒤의 사진 */
                                        int position = backupSeletedList.indexOf(currentPhotoItem);
                                        // Next item in the compare list; the last index consumes
                                        // the fling.
                                        if (position == backupSeletedList.size()-1){
                                            return true;
                                        }else {
                                            // Forward video skipping, putting the original item
                                            // back if only videos remain after it.
                                            currentPhotoItem = backupSeletedList.get(position+1);
                                            // 현재 샤진의 확장자가 mov/mp4이면 건너뛴다
                                            boolean isItemValid = false;
                                            while (!isItemValid) {
                                                if (currentPhotoItem.getExtension().toLowerCase().equals("mov") || currentPhotoItem.getExtension().toLowerCase().equals("mp4")) {
                                                    int curPosition = backupSeletedList.indexOf(currentPhotoItem);
                                                    if (curPosition == backupSeletedList.size()-1) {
                                                        currentPhotoItem = backupSeletedList.get(position);
                                                        return true;
                                                    }else {
                                                        currentPhotoItem = backupSeletedList.get(curPosition + 1);
                                                    }
                                                }else {
                                                    isItemValid = true;
                                                }
                                            }

                                            application.setCurrentPhotoItem(currentPhotoItem);
                                            initActionBar();
                                            showSingleImageView(currentPhotoItem);
                                            return true;
                                        }
                                    }
                                }
                                // Other scales leave the fling to the view.
                                return false;
                            }else{
                                // Inverted limits compare with the maximum; the navigation mirrors
                                // the branch above.
                                if(scale == maxViewScale){
                                    /* 판단의 기준을 잡고 */
                                    if (velocityX > 0){ /* 앞의 사진 */
                                        int position = backupSeletedList.indexOf(currentPhotoItem);
                                        if (position == 0){
                                            return true;
                                        }else {
                                            currentPhotoItem = backupSeletedList.get(position-1);
                                            // 현재 샤진의 확장자가 mov/mp4이면 건너뛴다
                                            boolean isItemValid = false;
                                            while (!isItemValid) {
                                                if (currentPhotoItem.getExtension().toLowerCase().equals("mov") || currentPhotoItem.getExtension().toLowerCase().equals("mp4")) {
                                                    int curPosition = backupSeletedList.indexOf(currentPhotoItem);
                                                    if (curPosition == 0) {
                                                        currentPhotoItem = backupSeletedList.get(position);
                                                        return true;
                                                    }else {
                                                        currentPhotoItem = backupSeletedList.get(curPosition - 1);
                                                    }
                                                }else {
                                                    isItemValid = true;
                                                }
                                            }

                                            application.setCurrentPhotoItem(currentPhotoItem);
                                            initActionBar();
                                            showSingleImageView(currentPhotoItem);
                                            return true;
                                        }
                                    }else {
                                        /* 뒤의 사진 */
                                        int position = backupSeletedList.indexOf(currentPhotoItem);
                                        if (position == backupSeletedList.size()-1){
                                            return true;
                                        }else {
                                            currentPhotoItem = backupSeletedList.get(position+1);
                                            // 현재 샤진의 확장자가 mov/mp4이면 건너뛴다
                                            boolean isItemValid = false;
                                            while (!isItemValid) {
                                                if (currentPhotoItem.getExtension().toLowerCase().equals("mov") || currentPhotoItem.getExtension().toLowerCase().equals("mp4")) {
                                                    int curPosition = backupSeletedList.indexOf(currentPhotoItem);
                                                    if (curPosition == backupSeletedList.size()-1) {
                                                        currentPhotoItem = backupSeletedList.get(position);
                                                        return true;
                                                    }else {
                                                        currentPhotoItem = backupSeletedList.get(curPosition + 1);
                                                    }
                                                }else {
                                                    isItemValid = true;
                                                }
                                            }

                                            application.setCurrentPhotoItem(currentPhotoItem);
                                            initActionBar();
                                            showSingleImageView(currentPhotoItem);
                                            return true;
                                        }
                                    }
                                }
                                // Not at the maximum, so the fling is left to the view.
                                return false;
                            }
                        }
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        return super.onSingleTapConfirmed(e);
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Same full-screen toggle and rotation as the photo-mode double tap.
                        setFullScreen(!isButtonHide);

                        if (isButtonHide){
                            mSavedOrientation = mRotateFlag;
                            if (currentPhotoItem != null) {
                                String nonSdCardPath = ((CamRemoteApplication) getApplication()).getNonSdCardPath() + "/Air Remote/";
                                String sdCardPath = ((CamRemoteApplication) getApplication()).getSdCardPath() + "/Air Remote/";

                                String fileName = ((CamRemoteApplication) getApplication()).getCurrentCameraName() + "_" + currentPhotoItem.getRemoteUrl().substring(currentPhotoItem.getRemoteUrl().lastIndexOf("/") + 1, currentPhotoItem.getRemoteUrl().length());

                                if (new File(nonSdCardPath + fileName).exists()) {
                                    int paramRotation = getTargetRotateFlag(nonSdCardPath + fileName);
                                    rotateToTargetOrientation(paramRotation);
                                } else if (new File(sdCardPath + fileName).exists()) {
                                    int paramRotation = getTargetRotateFlag(sdCardPath + fileName);
                                    rotateToTargetOrientation(paramRotation);
                                }
                            }
                        }else {
                            rotateToTargetOrientation(mSavedOrientation);
                        }
                        return true;
                    }

                }
        );

        // Only single-finger events reach a detector; multi-finger events return false so the view
        // runs its own pinch zoom. The mode is read on every event, so a mode change takes effect
        // without rebuilding the listener.
        mPhotoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getPointerCount() == 1) {

                    if (application.getPhotoActivityMode() == CamRemoteApplication.ActivityMode.COMPARE) {
                        return singleCompareExplorerScrollGestureDetector.onTouchEvent(event);
                    } else {
                        return singlePhotoExplorerScrollGestureDetector.onTouchEvent(event);
                    }

                }
                return false;
            }
        });

        // Local copies sit in an "Air Remote" folder under either storage root, named as in
        // onConfigurationChanged.
        String nonSdCardPath = ((CamRemoteApplication) getApplication()).getNonSdCardPath() + "/Air Remote/";
        String sdCardPath = ((CamRemoteApplication) getApplication()).getSdCardPath() + "/Air Remote/";

        String fileName = ((CamRemoteApplication) getApplication()).getCurrentCameraName() + "_" + item.getRemoteUrl().substring(item.getRemoteUrl().lastIndexOf("/") + 1, item.getRemoteUrl().length());
        // Kept for the raw-extension checks made later by other methods.
        currentFileName = fileName;

        File imgE = new File(nonSdCardPath + fileName);

        // The item bitmap's size is the fallback; a local file replaces it with its real size
        // below.
        oriImgW = item.getBitmap().getWidth();
        oriImgH = item.getBitmap().getHeight();

        // More and EXIF start disabled and are enabled only when a local file exists and lock mode
        // is off.
        mMoreBtn.setEnabled(false);
        mExifBtn.setEnabled(false);

        // Raw items always show a copy of the item's bitmap, never a file or a download, with
        // scale limits fitted to that bitmap.
        if (fileName.toLowerCase().endsWith("nef") || fileName.toLowerCase().endsWith("cr2") || fileName.toLowerCase().endsWith("cr3") || fileName.toLowerCase().endsWith("arw") || fileName.toLowerCase().endsWith("hif")){
            setupScaleConfigForRaw();
            mPhotoView.setImage(ImageSource.bitmap(item.getBitmap().copy(Bitmap.Config.ARGB_8888, true)));
        }else {
            if (imgE.exists()){
                // In full screen the new photo is turned to its EXIF target at once; otherwise
                // mRotateFlag carries over from the previous photo.
                if (isButtonHide) {
                    int paramRotation = getTargetRotateFlag(nonSdCardPath + fileName);
                    rotateToTargetOrientation(paramRotation);
                }

                if (!application.getLockModeFlg()) {
                    mMoreBtn.setEnabled(true);
                    mExifBtn.setEnabled(true);
                }
                // Local files can be zoomed to 4x; on OutOfMemoryError the item's bitmap is shown
                // with raw scale limits instead.
                try {
                    mPhotoView.setImage(ImageSource.uri(nonSdCardPath + fileName));
                    mPhotoView.setMaxScale(4);
                    fillOriImgWHWithFile(nonSdCardPath + fileName);
                }catch (OutOfMemoryError e){
                    mPhotoView.setImage(ImageSource.bitmap(item.getBitmap()));
                    setupScaleConfigForRaw();
                }
            }else {
                // Same steps for the SD-card copy when no non-SD copy exists.
                if (new File(sdCardPath + fileName).exists()){
                    if (isButtonHide) {
                        int paramRotation = getTargetRotateFlag(sdCardPath + fileName);
                        rotateToTargetOrientation(paramRotation);
                    }

                    if (!application.getLockModeFlg()) {
                        mMoreBtn.setEnabled(true);
                        mExifBtn.setEnabled(true);
                    }
                    try {
                        mPhotoView.setImage(ImageSource.uri(sdCardPath + fileName));
                        mPhotoView.setMaxScale(4);
                        fillOriImgWHWithFile(sdCardPath + fileName);
                    }catch (OutOfMemoryError e){
                        mPhotoView.setImage(ImageSource.bitmap(item.getBitmap()));
                        setupScaleConfigForRaw();
                    }

                }else {
                    // No local copy: the overlay appears and the download loader restarts under a
                    // fixed id, replacing any earlier request with that id; its callback dismisses
                    // the overlay and, for one response id, shows this item again.
                    showProgressView();
                    final int LOADER_ID_DOWNLOAD_PHOTO = 0x42;
                    Bundle args = new Bundle();
                    args.putString("remoteUrl",item.getRemoteUrl());
                    args.putString("fileName", fileName);
                    getSupportLoaderManager().restartLoader(LOADER_ID_DOWNLOAD_PHOTO, args, mDownloadCameraPhotoCallbacks);
                }
            }
        }

    }

    /**
     * ExifActivity is started after the item is published to the application; onActivityResult
     * only passes the result on to super.
     */
    private void showExif() {
        application.setCurrentPhotoItem(currentPhotoItem);
        Intent intent = new Intent(getApplication(), ExifActivity.class);
        startActivityForResult(intent, PhotoActivity.REQUEST_EXIF_VIEW);
    }

    /**
     * Advances one quarter turn: flags 0, 1, 2, 3 become 1, 2, 3, 0 and set view orientation 90,
     * 180, 270 and 0 degrees; any other flag resets to 0.
     */
    private void rotatePhoto() {

        if ( Math.abs(mPhotoView.getScale() - mPhotoView.getMinScale()) > 0.00000001 ) {
        }

        switch ( mRotateFlag ) {
            case 0: mPhotoView.setOrientation(90); mRotateFlag = 1; break;
            case 1: mPhotoView.setOrientation(180); mRotateFlag = 2; break;
            case 2: mPhotoView.setOrientation(270); mRotateFlag = 3; break;
            case 3: mPhotoView.setOrientation(0); mRotateFlag = 0; break;
            default: mPhotoView.setOrientation(0); mRotateFlag = 0; break;
        }

        mPhotoView.setBackgroundColor(Color.BLACK);


        // Raw bitmaps need new scale limits, because width and height swap at 90 and 270 degrees.
        if (currentFileName.toLowerCase().endsWith("nef") || currentFileName.toLowerCase().endsWith("cr2") || currentFileName.toLowerCase().endsWith("cr3") || currentFileName.toLowerCase().endsWith("arw") || currentFileName.toLowerCase().endsWith("hif")){
            setupScaleConfigForRaw();
        }
    }

    /**
     * Offers the local copy to other apps through the system chooser; only the non-SD folder is
     * checked, and with no file there nothing happens.
     */
    private void showShareTo() {
        Uri imgUri = null;

        String imgPath = ((CamRemoteApplication) getApplication()).getNonSdCardPath() + "/Air Remote/";
        String fileName = ((CamRemoteApplication) getApplication()).getCurrentCameraName() + "_" + currentPhotoItem.getRemoteUrl().substring(currentPhotoItem.getRemoteUrl().lastIndexOf("/") + 1, currentPhotoItem.getRemoteUrl().length());

        File imgFile = new  File(imgPath + fileName);
        if (imgFile.exists()){
            // The authority is the package name plus ".fileprovider", and getUriForFile succeeds
            // only if a FileProvider is declared with that authority.
            imgUri = FileProvider.getUriForFile(PhotoActivity.this, getPackageName() + ".fileprovider", imgFile);
        }

        if (imgUri != null ) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
            shareIntent.setType("image/*");
            startActivity(Intent.createChooser(shareIntent,  getResources().getString(R.string.shareTo )));

        }
    }
    
    /**
     * Returns the largest power-of-two sample size that keeps the decoded image at least the
     * requested size in both dimensions. Example: 6000x4000 against 640x480 halves to 3000x2000,
     * and the loop doubles from 1 to 8, stopping when 2000/8 = 250 falls below 480, so the file
     * decodes at about 750x500. Images already within the request, or with bounds of -1, get 1.
     */
    private int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
    	final int width = options.outWidth;
        int inSampleSize = 1;
        
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        
        return inSampleSize;
    }
    
    /**
     * When the histogram is on, picks the view and type from the colour space setting (0 LUMA and
     * 1 RGBL share one view, any other value uses the separate SEP view) and hides the previous
     * view first so only one shows, then starts a thread to load data; when off, hides the current
     * view.
     */
    private void drawHistogramIfNecessary() {
        if ( application.getHistogramFlag() ) {
            switch ( application.getHistogramColorSpace() ) {
                case 0:     // LUMA
                    mHistogramView.setVisibility(View.INVISIBLE);
                    mHistogramView = (HistogramView)findViewById(R.id.histogram_view);
                    mHistogramView.mType = HistogramView.HistogramType.LUMA;
                    break;
                case 1:     // RGBL
                    mHistogramView.setVisibility(View.INVISIBLE);
                    mHistogramView = (HistogramView)findViewById(R.id.histogram_view);
                    mHistogramView.mType = HistogramView.HistogramType.RGBL;
                    break;
                default:    // SEP
                    mHistogramView.setVisibility(View.INVISIBLE);
                    mHistogramView = (HistogramView)findViewById(R.id.histogram_view_sep);
                    mHistogramView.mType = HistogramView.HistogramType.SEP;
                    break;
            }
            mHistogramView.setVisibility(View.VISIBLE);
            mHistogramView.setupBgImg();

            // Decoding runs off the UI thread; a new thread starts on every call, including each
            // photo switch.
            new Thread(new PhotoLoadHistogramRunnable(this)).start();
        } else {
            mHistogramView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs on the worker thread. Raw files use the item's bitmap; other files are decoded from the
     * local copy, downsampled toward 640x480 with a bounds pass and then a pixel pass. An
     * OutOfMemoryError or a missing file falls back to the item's bitmap, and the view is then
     * invalidated on the UI thread, where redraws must be requested.
     */
    void loadHistogramData() {

        String fileName = ((CamRemoteApplication) getApplication()).getCurrentCameraName() + "_" + currentPhotoItem.getRemoteUrl().substring(currentPhotoItem.getRemoteUrl().lastIndexOf("/") + 1, currentPhotoItem.getRemoteUrl().length());
        if (fileName.toLowerCase().endsWith("nef") || fileName.toLowerCase().endsWith("cr2") || fileName.toLowerCase().endsWith("cr3") || fileName.toLowerCase().endsWith("arw") || fileName.toLowerCase().endsWith("hif")){
            mHistogramView.setDataWithBitmap(currentPhotoItem.getBitmap());
        }else {
            String nonSdCardPath = ((CamRemoteApplication) getApplication()).getNonSdCardPath() + "/Air Remote/";
            String sdCardPath = ((CamRemoteApplication) getApplication()).getSdCardPath() + "/Air Remote/";

            if (new File(nonSdCardPath + fileName).exists()){
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(nonSdCardPath + fileName, options);
                options.inSampleSize = calculateInSampleSize(options, 640, 480);
                options.inJustDecodeBounds = false;
                try {
                    mHistogramView.setDataWithBitmap(BitmapFactory.decodeFile(nonSdCardPath + fileName, options));
                }catch (OutOfMemoryError e){
                    Log.i("TEST_L", "OOM!!!!");
                    mHistogramView.setDataWithBitmap(currentPhotoItem.getBitmap());
                }
            }else if (new File(sdCardPath + fileName).exists()){
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(sdCardPath + fileName, options);
                options.inSampleSize = calculateInSampleSize(options, 640, 480);
                options.inJustDecodeBounds = false;
                try {
                    mHistogramView.setDataWithBitmap(BitmapFactory.decodeFile(sdCardPath + fileName, options));
                }catch (OutOfMemoryError e){
                    Log.i("TEST_L", "OOM!!!!");
                    mHistogramView.setDataWithBitmap(currentPhotoItem.getBitmap());
                }
            }else {
                mHistogramView.setDataWithBitmap(currentPhotoItem.getBitmap());
            }
        }
        PhotoActivity.this.runOnUiThread(new PhotoInvalidateHistogramRunnable(PhotoActivity.this));


    }

    /**
     * UI-thread half of loadHistogramData, posted once the data is set.
     */
    void invalidateHistogram() {
        mHistogramView.invalidate();
    }

    /**
     * Animates to the scale that fits the image height to the view, centred on the image midpoint,
     * with dimensions swapped at 90 and 270 degrees. Both branches compute vh/ih
     * (scale*vh/(scale*ih) reduces to it) and differ only in duration, e.g. a 1080x1920 view and a
     * 4000x3000 image take the second branch and give 1920/3000 = 0.64.
     */
    private void zoomToFitVert() {

        float vw = mPhotoView.getWidth();
        float vh = mPhotoView.getHeight();

        float iw = -999;
        float ih = -999;
        if (mRotateFlag == 1 || mRotateFlag == 3) {
            iw = oriImgH;
            ih = oriImgW;
        } else {
            iw = oriImgW;
            ih = oriImgH;
        }

        if ( (vw/vh) > (iw/ih) ) {
            float scale = vh/ih;
            mPhotoView.animateScaleAndCenter(scale, new PointF(iw/2, ih/2)).withDuration(150).withInterruptible(false).start();
        } else {
            float scale = vw/iw;
            scale = scale * vh / (scale * ih);
            mPhotoView.animateScaleAndCenter(scale, new PointF(iw/2, ih/2)).withDuration(300).withInterruptible(false).start();
        }
    }

    /**
     * Same height fit without animation, except that a view proportionally wider than the image
     * gets the library's default reset instead.
     */
    private void zoomToFitVertWithoutAnimation() {

        float vw = mPhotoView.getWidth();
        float vh = mPhotoView.getHeight();

        float iw = -999;
        float ih = -999;
        if (mRotateFlag == 1 || mRotateFlag == 3) {
            iw = oriImgH;
            ih = oriImgW;
        } else {
            iw = oriImgW;
            ih = oriImgH;
        }

        if ( (vw/vh) > (iw/ih) ) {
            mPhotoView.resetScaleAndCenter();
        } else {
            float scale = vw/iw;
            scale = scale * vh / (scale * ih);
            mPhotoView.setScaleAndCenter(scale, new PointF(iw/2, ih/2));
        }

    }


    /**
     * true hides the action bar, status bar and footer menu and false shows them again;
     * isButtonHide records which state is active.
     */
    private void setFullScreen(boolean flg) {
        LinearLayout menuLay = (LinearLayout) findViewById(R.id.photo_menu_layout);

        if ( flg ) {
            setupRlImgViewMargins(true);
            getSupportActionBar().hide();
            setStatusBarHidden(true);
            menuLay.setVisibility(View.GONE);
            isButtonHide = true;
        } else {
            setupRlImgViewMargins(false);
            getSupportActionBar().show();
            setStatusBarHidden(false);
            menuLay.setVisibility(View.VISIBLE);
            isButtonHide = false;
        }
    }

    /**
     * Outside full screen the image layout gets a negative top margin equal to the status bar
     * height, pulling it up under the status bar; in full screen it fills the parent with no
     * margin. A fresh LayoutParams replaces the earlier one on each call.
     */
    private void setupRlImgViewMargins(boolean flg) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        if ( !flg ) {
            int result = 0;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            result = getResources().getDimensionPixelSize(resourceId);
            params.setMargins(0,0-result,0 ,0);
        }
        mRlImgView.setLayoutParams(params);
    }

    /**
     * FLAG_FULLSCREEN is set or cleared through the window attributes, and FLAG_LAYOUT_NO_LIMITS
     * lets the window extend past the screen decorations while they are hidden.
     */
    private void setStatusBarHidden(boolean isHidden) {
        if ( isHidden ) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * A bounds-only decode reads the file's pixel size without allocating the bitmap; a file that
     * cannot be decoded yields -1 for both.
     */
    private void fillOriImgWHWithFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        oriImgW = options.outWidth;
        oriImgH = options.outHeight;
    }

    /**
     * Sets zoom limits for showing the item's bitmap: min is the smaller image/view ratio and max
     * the larger view/image ratio, then the zoom is reset. Before layout the view reports a size
     * of 0, so display metrics are used instead, and with no bitmap the previous limits stay.
     * Example: a 160x120 bitmap in a 1080x1920 view gives min min(0.148, 0.0625) = 0.0625 and max
     * max(6.75, 16) = 16.
     */
    private void setupScaleConfigForRaw() {
        if ( currentPhotoItem.getBitmap() == null ) {
            return;
        }
        float vw = -1;
        float vh = -1;
        if (mPhotoView.getWidth() != 0 && mPhotoView.getHeight() != 0){
            vw = mPhotoView.getWidth();
            vh = mPhotoView.getHeight();
        }else {
            vw = getResources().getDisplayMetrics().widthPixels;
            vh = getResources().getDisplayMetrics().heightPixels;
        }
        float iw = -1;
        float ih = -1;
        if (mRotateFlag == 1 || mRotateFlag == 3) {
            iw = currentPhotoItem.getBitmap().getHeight();
            ih = currentPhotoItem.getBitmap().getWidth();
        } else {
            iw = currentPhotoItem.getBitmap().getWidth();
            ih = currentPhotoItem.getBitmap().getHeight();
        }
        float minWidth = Math.min(iw/vw, ih/vh);
        float maxWidth = Math.max(vw/iw, vh/ih);
        mPhotoView.setMinScale(minWidth);
        mPhotoView.setMaxScale(maxWidth);

        mPhotoView.resetScaleAndCenter();
    }

    /**
     * Same limits during a configuration change, but the view's (or the display's) width and
     * height are read crosswise, so a 1080x1920 size is treated as 1920x1080; unlike
     * setupScaleConfigForRaw there is no early return for a missing bitmap.
     */
    private void setupScaleConfigForRawOnConfigChanged() {
        float vw = -1;
        float vh = -1;
        if (mPhotoView.getWidth() != 0 && mPhotoView.getHeight() != 0){
            vw = mPhotoView.getHeight();
            vh = mPhotoView.getWidth();
        }else {
            vw = getResources().getDisplayMetrics().heightPixels;
            vh = getResources().getDisplayMetrics().widthPixels;
        }
        float iw = -1;
        float ih = -1;
        if (mRotateFlag == 1 || mRotateFlag == 3) {
            iw = currentPhotoItem.getBitmap().getHeight();
            ih = currentPhotoItem.getBitmap().getWidth();
        } else {
            iw = currentPhotoItem.getBitmap().getWidth();
            ih = currentPhotoItem.getBitmap().getHeight();
        }
        float minWidth = Math.min(iw/vw, ih/vh);
        float maxWidth = Math.max(vw/iw, vh/ih);
        mPhotoView.setMinScale(minWidth);
        mPhotoView.setMaxScale(maxWidth);

        mPhotoView.resetScaleAndCenter();
    }

    /**
     * Leaves only rotation enabled; showSingleImageView and onWindowFocusChanged also check the
     * lock flag before enabling more, EXIF and histogram.
     */
    private void enterLockMode(){
        mCustomActionBarView.setRightButtonEnable(false);
        mDownloadBtn.setEnabled(false);
        mHistogramBtn.setEnabled(false);
        mExifBtn.setEnabled(false);
        mRotateBtn.setEnabled(true);
        mDeleteBtn.setEnabled(false);
        mMoreBtn.setEnabled(false);
    }

    /**
     * Enables every footer button and the check button; showSingleImageView disables more and EXIF
     * again when no local file exists.
     */
    private void exitLockMode(){
        mCustomActionBarView.setRightButtonEnable(true);
        mDownloadBtn.setEnabled(true);
        mHistogramBtn.setEnabled(true);
        mExifBtn.setEnabled(true);
        mRotateBtn.setEnabled(true);
        mDeleteBtn.setEnabled(true);
        mMoreBtn.setEnabled(true);
    }

}
