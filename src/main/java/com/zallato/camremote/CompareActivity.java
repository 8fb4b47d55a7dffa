/*
 * Shows the photos picked for comparison in a list and lets the user check some of them to
 * download, delete, share or inspect. It then reports back through setResult. Selection state
 * comes from lists fetched from the application object. On create, the checked items move into
 * backupSeletedList, which backs the adapter, and seletedList then holds only what is checked on
 * this screen. When the activity finishes they move back. The footer buttons follow the size of
 * seletedList. Downloads and non-Sony deletes run as loader chains, one item at a time, where each
 * finished loader advances an index and re-enters the walk.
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
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zallato.camremote.adapter.CompareAdapter;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.DeleteCameraPhotoLoader;
import com.zallato.camremote.loader.DownloadCameraPhotoLoader;
import com.zallato.camremote.model.ExplorerItemModel;
import com.zallato.camremote.utils.LocalCacheUtils;
import com.zallato.camremote.view.CustomActionBarView;
import com.zallato.camremote.view.HistogramView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements CompareAdapter.CompareItemSelect so that row check changes reach addSelectedItem and
 * deleteSelectedItem, which keep seletedList and the footer buttons in step.
 */
public class CompareActivity extends SherlockFragmentActivity implements CompareAdapter.CompareItemSelect {
    /**
     * Result extras keys; onActivityResult reads the same strings as literals, so a rename has to
     * be made in both places.
     */
    public static final String BUNDLE_KEY_NEED_DOWNLOAD = "need_download";
    public static final String BUNDLE_KEY_NEED_DELETE = "need_delete";
    /**
     * Only REQUEST_PHOTO_VIEW is handled in onActivityResult; a result for the Exif request falls
     * straight through to super.
     */
    public static final int REQUEST_PHOTO_VIEW = 1;
    public static final int REQUEST_COMPARE_VIEW = 2;
    public static final int REQUEST_EXIF_VIEW = 3;
    private ListView mCompareListView;
    private CompareAdapter adapter;

    CamRemoteApplication application;
    private ImageButton mDownloadBtn;
    private ImageButton mHistogramBtn;
    private ImageButton mExifBtn;
    private ImageButton mDeleteBtn;
    private ImageButton mMoreBtn;
    /**
     * Every photo shown on this screen; the adapter is built on this list, so removing from it
     * removes the row after notifyDataSetChanged.
     */
    private ArrayList<ExplorerItemModel> backupSeletedList;
    /**
     * The photos currently checked on this screen; its size drives which footer buttons are
     * enabled.
     */
    private ArrayList<ExplorerItemModel> seletedList;
    private CustomActionBarView mCustomActionBarView;
    public LocalCacheUtils mLcu;
    private HistogramView mHistogramView;
    private AlertDialog mDownLoadDialog;
    private AlertDialog mDeleteDialog;
    private Dialog mProgressDialog;
    private ExplorerItemModel currentPhotoItem;
    /**
     * Position of the next item in the current download walk; 0 means a new walk starts and the
     * progress view is shown.
     */
    private int loadImageIndex = 0;
    private List<ExplorerItemModel> displayList;
    /**
     * True from the first step of a download walk until loadImages reaches the end of its list.
     */
    public boolean isLoadingImages = false;
    public Handler handler = new Handler();
    private static Bitmap blankBitmap;
    /**
     * Collects items whose delete was recorded here, including matched entries from
     * ignoreImageList.
     */
    private List<ExplorerItemModel> deleteList;
    private String currentFileName;

    /**
     * Entries matched to a photo by equal title and extension; they are deleted together with that
     * photo.
     */
    private ArrayList<ExplorerItemModel> ignoreImageList;

    /**
     * Last code passed to setResult; both exit paths set it to RESULT_OK.
     */
    int resultCode = 0;
    static {
        // One 1x1 ARGB bitmap created once for the class and shared by all instances.
        blankBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.compare_activity);

        application = (CamRemoteApplication) getApplication();
        mLcu = new LocalCacheUtils(this);

        // The lists below are taken from the application; every change this activity makes is made
        // on the returned lists.
        displayList = application.getDisplayList();
        backupSeletedList = application.getBackupSeletedList();
        seletedList = application.getSeletedList();
        deleteList = application.getDeleteList();
        ignoreImageList = application.getIgnoreImageList();
        currentPhotoItem = application.getCurrentPhotoItem();
        // Must run before any button state is touched, because it looks up the footer buttons and
        // starts them disabled.
        initialize();
        adapter = new CompareAdapter(this, R.layout.compare_item, backupSeletedList, this);

        // On a fresh instance this flag is still false here. The items checked elsewhere are moved
        // into the compare list with their checks cleared, so the screen opens with nothing
        // selected.
        if(!isReturnFromPhotoViewFlag) {
            backupSeletedList.clear();
            for(int i = 0; i< seletedList.size(); i++) {
                ExplorerItemModel item = seletedList.get(i);
                item.setCheck(false);
                backupSeletedList.add(item);
            }
            seletedList.clear();
        }

        // Starts a walk over backupSeletedList without the download-button flag, fetching the
        // compared photos as described on loadImages.
        loadImages(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebinding on every resume makes the list redraw from backupSeletedList after returning
        // from another screen.
        mCompareListView.setAdapter(adapter);
        mCompareListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    }

    @Override
    protected void onPause() {
        // Only when the activity is really going away is the compare list turned back into a
        // checked selection. Each item gets setCheck(true) and backupSeletedList is emptied,
        // undoing what onCreate did.
        if(isFinishing()) {
            if(!isDownloadOrDeleteOperation) {
                seletedList.clear();
                for(int i = 0; i< backupSeletedList.size(); i ++) {
                    ExplorerItemModel item = backupSeletedList.get(i);
                    item.setCheck(true);
                    seletedList.add(item);
                }
                backupSeletedList.clear();
            }
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the photo viewer may ask to download or delete the photo stored as the
        // application's current item.
        if(requestCode == REQUEST_PHOTO_VIEW) {
            isReturnFromPhotoViewFlag = true;
            if(resultCode == RESULT_OK) {
                boolean downloadFlag =data.getBooleanExtra("need_download", false);
                boolean deleteFlag =data.getBooleanExtra("need_delete", false);
                ExplorerItemModel currentPhotoItemTmp = application.getCurrentPhotoItem();
                if(downloadFlag) {
                    // On API levels above 29 the photo is fetched with loader 67. The file name is
                    // the camera name, an underscore and the text after the last slash of the URL,
                    // e.g. camera "Cam1" and URL "a/b/P01.JPG" give "Cam1_P01.JPG". Sony cameras
                    // skip the download here.
                    if(Build.VERSION.SDK_INT > 29) {
                        String remoteUrl = currentPhotoItemTmp.getRemoteUrl();
                        int startIndex = remoteUrl.lastIndexOf("/");
                        String fileName = ((CamRemoteApplication)getApplication()).getCurrentCameraName() + "_" + remoteUrl.substring(startIndex + 1, remoteUrl.length());
                        if (((CamRemoteApplication)getApplication()).getCameraKind() != CamRemoteApplication.CameraKind.SONY) {
                            Bundle args = new Bundle();
                            args.putString("remoteUrl", remoteUrl);
                            args.putString("fileName", fileName);
                            args.putBoolean("clickedDownloadBtn", true);

                            getSupportLoaderManager().restartLoader(67, args, mDownloadCameraSinglePhotoCallbacks);
                        }
                    } else {
                        // On older API levels no download is started; only the completion toast is
                        // shown.
                        figureOutImagePath();
                    }
                } else if(deleteFlag) {
                    deleteSinglePhoto(currentPhotoItemTmp);
                }
                adapter.notifyDataSetChanged();
            }
            // The footer buttons are recomputed from the selection even when the viewer was
            // cancelled, because the viewer may have changed the current item.
            if(seletedList.size() == 0) {
                mDownloadBtn.setEnabled(false);
                mExifBtn.setEnabled(false);
                mDeleteBtn.setEnabled(false);
                mMoreBtn.setEnabled(false);
            } else if(seletedList.size() == 1) {
                mDownloadBtn.setEnabled(true);
                mExifBtn.setEnabled(true);
                mDeleteBtn.setEnabled(true);
                mMoreBtn.setEnabled(true);
                application.setCurrentPhotoItem(seletedList.get(0));
            } else {
                mDownloadBtn.setEnabled(true);
                mExifBtn.setEnabled(false);
                mDeleteBtn.setEnabled(true);
                mMoreBtn.setEnabled(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initialize() {

        // Sets up the custom action bar before the views are looked up; the list view and five
        // footer buttons come from compare_activity.
        initActionBar();
        /******************* ListView Setting ***************************/
        mCompareListView = (ListView)findViewById(R.id.compare_list_view);

        mDownloadBtn = (ImageButton) findViewById(R.id.compare_footer_download_btn);
        mHistogramBtn = (ImageButton) findViewById(R.id.compare_footer_histogram_btn);
        mExifBtn = (ImageButton) findViewById(R.id.compare_footer_exif_btn);
        mDeleteBtn = (ImageButton) findViewById(R.id.compare_footer_delete_btn);
        mMoreBtn = (ImageButton) findViewById(R.id.compare_footer_more_btn);

        // Nothing is selected when the screen opens, so every action that needs a selection starts
        // disabled; the histogram toggle stays usable.
        mDownloadBtn.setEnabled(false);
        mExifBtn.setEnabled(false);
        mDeleteBtn.setEnabled(false);
        mMoreBtn.setEnabled(false);

        mCompareListView.setBackgroundColor(Color.BLACK);

        mDownloadBtn.setOnClickListener(new CompareDownloadClickListener(this));

        // The toggle's selected state mirrors the stored histogram flag, so the setting carries
        // across screens.
        mHistogramBtn.setSelected(application.getHistogramFlag());
        mHistogramBtn.setOnClickListener(new CompareHistogramClickListener(this));

        mExifBtn.setOnClickListener(new CompareExifClickListener(this));

        mDeleteBtn.setOnClickListener(new CompareDeleteClickListener(this));

        mMoreBtn.setOnClickListener(new CompareMoreClickListener(this));

    }

    void onDownloadBtnClick(View v) {
        showDownLoadDialog();
    }

    void onHistogramBtnClick(View v) {
        // Flips the toggle, stores the new value, and rebinds the adapter so every row is rebuilt
        // with or without its histogram.
        mHistogramBtn.setSelected(!mHistogramBtn.isSelected());
        application.setHistogramFlag(mHistogramBtn.isSelected());
        resetAdapter();
        adapter.notifyDataSetChanged();
    }

    void onExifBtnClick(View v) {
        showExif();
    }

    void onDeleteBtnClick(View v) {
        showDeleteDialog();
    }

    void onMoreBtnClick(View v) {
        showShareTo();
    }

    private void initActionBar() {
        //get actionbar
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        getSupportActionBar().setTitle("");
        mCustomActionBarView = new CustomActionBarView(this);
        mCustomActionBarView.setTitleView(R.string.compare_view);
        mCustomActionBarView.setLeftButtonClickListener(new CompareActionBarLeftClickListener(this));
        getSupportActionBar().setCustomView(mCustomActionBarView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
    }

    /**
     * Leaving by the bar's left button reports the same result as the back key: RESULT_OK with
     * need_delete set to true.
     */
    void onActionBarLeftClick(View v) {
        Intent intent = new Intent();
        intent.putExtra(CompareActivity.BUNDLE_KEY_NEED_DELETE, true);
        resultCode = RESULT_OK;
        setResult(resultCode, intent);
        finish();
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(CompareActivity.BUNDLE_KEY_NEED_DELETE, true);
        resultCode = RESULT_OK;
        setResult(resultCode, intent);
        super.onBackPressed();
    }

    @Override
    public void addSelectedItem(ExplorerItemModel item) {
        // The list holds at least one item after the add, so the branch taken depends on whether
        // this is the first check or a later one.
        seletedList.add(item);
        if(seletedList.size() == 0) {
            mDownloadBtn.setEnabled(false);
            mExifBtn.setEnabled(false);
            mDeleteBtn.setEnabled(false);
            mMoreBtn.setEnabled(false);
        } else if(seletedList.size() == 1) {
            mDownloadBtn.setEnabled(true);
            mExifBtn.setEnabled(true);
            mDeleteBtn.setEnabled(true);
            mMoreBtn.setEnabled(true);
            application.setCurrentPhotoItem(seletedList.get(0));
        } else {
            mDownloadBtn.setEnabled(true);
            mExifBtn.setEnabled(false);
            mDeleteBtn.setEnabled(true);
            mMoreBtn.setEnabled(false);
        }
    }

    @Override
    public void deleteSelectedItem(ExplorerItemModel item) {
        // Removing an item that is not in the list leaves it unchanged, and the buttons are still
        // recomputed from the current size.
        seletedList.remove(item);
        if(seletedList.size() == 0) {
            mDownloadBtn.setEnabled(false);
            mExifBtn.setEnabled(false);
            mDeleteBtn.setEnabled(false);
            mMoreBtn.setEnabled(false);
        } else if(seletedList.size() == 1) {
            mDownloadBtn.setEnabled(true);
            mExifBtn.setEnabled(true);
            mDeleteBtn.setEnabled(true);
            mMoreBtn.setEnabled(true);
            application.setCurrentPhotoItem(seletedList.get(0));
        } else {
            mDownloadBtn.setEnabled(true);
            mExifBtn.setEnabled(false);
            mDeleteBtn.setEnabled(true);
            mMoreBtn.setEnabled(false);
        }
    }

    private void showDownLoadDialog() {
        // The dialog is built once and reused; only its message is refreshed on each show.
        if(mDownLoadDialog == null) {
            mDownLoadDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.explorer_download_title))
                    .setNegativeButton(R.string.btn_cancel_txt, new CompareDownloadCancelListener())
                    .setPositiveButton(R.string.explorer_message_download, new CompareDownloadConfirmListener(this))
                    .create();
            mDownLoadDialog.setCanceledOnTouchOutside(false);
            mDownLoadDialog.setCancelable(true);
        }
        // The message is formatted with the number of checked photos, e.g. three checks put "3"
        // into the string's placeholder.
        mDownLoadDialog.setMessage(String.format(getString(R.string.explorer_download_message), "" + seletedList.size()));
        if(!mDownLoadDialog.isShowing()) {
            mDownLoadDialog.show();
        }
    }

    static void onDialogCancelClick(DialogInterface dialog, int which) {
    }

    void onDownloadConfirmClick(DialogInterface dialog, int which) {
        // On API levels above 29 the checked photos are downloaded through loadImages(true). Below
        // that the compared photos were already fetched by the onCreate walk, so only the toast is
        // shown.
        if(Build.VERSION.SDK_INT > 29) {
            loadImages(true);
        } else {
            figureOutImagePath();
        }
    }
    /**
     * Set when the photo viewer returns; onCreate reads it to decide whether to rebuild the
     * compare list.
     */
    private boolean isReturnFromPhotoViewFlag = false;
    /**
     * When true, onPause leaves the lists as they are instead of restoring the selection.
     */
    private boolean isDownloadOrDeleteOperation = false;

    private void showDeleteDialog() {
        // Built once and reused; the confirm button hands off to deleteSelectedPhotosOfCompare
        // through the listener.
        if(mDeleteDialog == null) {
            mDeleteDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.delete_txt))
                    .setMessage(getString(R.string.explorer_item_delete_message))
                    .setNegativeButton(R.string.btn_cancel_txt, new CompareDeleteCancelListener())
                    .setPositiveButton(R.string.delete_txt, new CompareDeleteConfirmListener(this))
                    .create();
            mDeleteDialog.setCanceledOnTouchOutside(false);
            mDeleteDialog.setCancelable(true);
        }
        if(!mDeleteDialog.isShowing()) {
            mDeleteDialog.show();
        }
    }

    void onDeleteConfirmClick(DialogInterface dialog, int which) {
        deleteSelectedPhotosOfCompare();
    }

    /**
     * Setting the same adapter again forces the list to rebuild every row, which picks up a
     * changed histogram flag.
     */
    public void resetAdapter() {
        mCompareListView.setAdapter(adapter);
        mCompareListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
    /**
     * Callbacks for loader 66 in the multi-photo download walk on API levels above 29. The args
     * carry the URL, the derived file name and whether the walk came from the Download button.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mDownloadCameraPhotoCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
        String remoteUrl;
        String fileName;
        Boolean isClickedDownloadBtn;
        @Override
        public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
            remoteUrl = args.getString("remoteUrl");
            fileName = args.getString("fileName");
            isClickedDownloadBtn = args.getBoolean("clickedDownloadBtn", false);
            // With the download-button flag the loader is built through its three-argument
            // constructor; otherwise through the two-argument one.
            if(args.getBoolean("clickedDownloadBtn", false)) {
                return new DownloadCameraPhotoLoader(CompareActivity.this, remoteUrl, true );
            } else {
                return new DownloadCameraPhotoLoader(CompareActivity.this, remoteUrl);
            }

        }
        @Override
        public void onLoadFinished(Loader<AsyncResult<String>> loader, AsyncResult<String> result) {
            // Advances whatever the result holds, so one failed download does not stop the walk.
            // The walk re-enters with the flag it started with, so it stays on the same list.
            loadImageIndex++;
            loadImages(isClickedDownloadBtn);
        }
        @Override
        public void onLoaderReset(Loader<AsyncResult<String>> loader) {

        }
    };
    /**
     * Callbacks for loader 67, used for the single photo the viewer asked to download; finishing
     * shows the completion toast.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mDownloadCameraSinglePhotoCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
        String remoteUrl;
        String fileName;
        @Override
        public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
            remoteUrl = args.getString("remoteUrl");
            fileName = args.getString("fileName");
            if(args.getBoolean("clickedDownloadBtn", false)) {
                return new DownloadCameraPhotoLoader(CompareActivity.this, remoteUrl, true );
            } else {
                return new DownloadCameraPhotoLoader(CompareActivity.this, remoteUrl);
            }
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<String>> loader, AsyncResult<String> result) {
            figureOutImagePath();
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<String>> loader) {

        }
    };
    /**
     * Loader 66 callbacks for the walk on API levels 29 and below, used when neither storage
     * folder already holds the file; the loader is built without the download-button flag.
     */
    private LoaderManager.LoaderCallbacks<AsyncResult<String>> mDownloadSingleCameraPhotoCallbacks = new LoaderManager.LoaderCallbacks<AsyncResult<String>>() {
        String remoteUrl;
        String fileName;
        @Override
        public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
            remoteUrl = args.getString("remoteUrl");
            fileName = args.getString("fileName");
            return new DownloadCameraPhotoLoader(CompareActivity.this, remoteUrl);

        }
        @Override
        public void onLoadFinished(Loader<AsyncResult<String>> loader, AsyncResult<String> result) {

        }
        @Override
        public void onLoaderReset(Loader<AsyncResult<String>> loader) {

        }
    };
    /**
     * Position of the next checked photo in the non-Sony delete chain; 0 means a new chain starts
     * and shows the progress view.
     */
    private int deleteImageIndex = 0;

    /**
     * Downloads the compared items one at a time. Each finished loader raises loadImageIndex and
     * calls back in here, so only one download is in flight. Index 0 marks the start of a run and
     * shows the progress view. A run started by the Download button walks the checked items
     * (seletedList), any other run every compared item (backupSeletedList). Reaching the end of the
     * list resets the index so the next run starts over.
     */
    private void loadImages(Boolean isClickedDownloadBtn) {

        if(loadImageIndex == 0) {
            isLoadingImages = true;
            showProgressView();
        }

        ArrayList<ExplorerItemModel> items = isClickedDownloadBtn ? seletedList : backupSeletedList;
        if(loadImageIndex < items.size()) {
            ExplorerItemModel item = items.get(loadImageIndex);

            // Items without a remote URL cannot be fetched; they are stepped over at once by a
            // direct recursive call.
            if(!TextUtils.isEmpty(item.getRemoteUrl())) {
                // Each step restarts loader 66. restartLoader drops any earlier loader with that
                // id, so only one download is active, and its callback calls back in for the next
                // index.
                if(Build.VERSION.SDK_INT > 29) {

                    // download photos from camera and store on local phone
                    String remoteUrl = item.getRemoteUrl();
                    int startIndex = remoteUrl.lastIndexOf("/");
                    String fileName = ((CamRemoteApplication)getApplication()).getCurrentCameraName() + "_" + remoteUrl.substring(startIndex + 1, remoteUrl.length());
                    Bundle args = new Bundle();
                    args.putString("remoteUrl", remoteUrl);
                    args.putString("fileName", fileName);
                    args.putBoolean("clickedDownloadBtn", isClickedDownloadBtn);
                    getSupportLoaderManager().restartLoader(66, args, mDownloadCameraPhotoCallbacks);

                } else {
                    String remoteUrl = item.getRemoteUrl();
                    // A file already present under either the non-SD or the SD "Air Remote"
                    // folder, named like "Cam1_P01.JPG", counts as downloaded and is skipped.
                    // Consecutive skips recurse once per item.
                    String pathA = ((CamRemoteApplication)getApplication()).getNonSdCardPath() + "/Air Remote/";
                    String pathB = ((CamRemoteApplication)getApplication()).getSdCardPath()+"/Air Remote/";
                    int startIndex = remoteUrl.lastIndexOf("/");
                    String fileName = ((CamRemoteApplication)getApplication()).getCurrentCameraName() + "_" + remoteUrl.substring(startIndex + 1, remoteUrl.length());
                    File fileA = new File(pathA + fileName);
                    File fileB = new File(pathB + fileName);
                    if(!fileA.exists()) {
                        if(!fileB.exists()) {
                            Bundle args = new Bundle();
                            args.putString("remoteUrl", remoteUrl);
                            args.putString("fileName", fileName);
                            getSupportLoaderManager().restartLoader(66, args, mDownloadSingleCameraPhotoCallbacks);
                        } else {
                            loadImageIndex++;
                            loadImages(false);
                        }
                    } else {
                        loadImageIndex++;
                        loadImages(false);
                    }
                }

            } else {
                loadImageIndex++;
                loadImages(isClickedDownloadBtn);
            }

        } else {
            // The completion toast only follows walks started by the Download button on API levels
            // above 29; the silent walk from onCreate ends without it.
            if(Build.VERSION.SDK_INT > 29 && isClickedDownloadBtn) {
                figureOutImagePath();
            }
            // Resetting the index lets the next walk, from either trigger, start again at 0 and
            // show the progress view.
            loadImageIndex = 0;
            isLoadingImages = false;
            adapter.notifyDataSetChanged();
            dismissProgressView();
        }
    }

    public void showProgressView() {
        // A dialog must not be shown while the activity is finishing, so the request is ignored
        // then.
        if(isFinishing()) {
            return;
        }
        // Orientation is held while the progress dialog is up and released again in
        // dismissProgressView.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        if(mProgressDialog == null) {
            // The full-screen translucent dialog covers the screen so nothing else can be tapped
            // while a chain runs. The key listener stops the back key from closing it.
            mProgressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.progress_view, (ViewGroup) getWindow().getDecorView(), false);
            mProgressDialog.addContentView(view, params);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnKeyListener(new CompareProgressKeyListener());
        }
        if(!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    static boolean onProgressDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true for back consumes that key, so the progress dialog can only be closed by
        // code; other keys are passed on.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
    public void dismissProgressView() {
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the reference makes the next showProgressView build a fresh dialog.
            mProgressDialog = null;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
    private void showExif() {
        // The current photo is the one set when exactly one item was checked, the only state in
        // which the Exif button is enabled.
        currentPhotoItem = application.getCurrentPhotoItem();
        startActivityForResult(new Intent(getApplication(), ExifActivity.class), REQUEST_EXIF_VIEW);
    }

    private void showShareTo() {
        currentPhotoItem = application.getCurrentPhotoItem();
        Uri imageUri = null;
        // Only the non-SD "Air Remote" folder is searched. If the file is not there, imageUri
        // stays null and nothing is shared. The item's remote URL must be non-null here.
        String pathA = ((CamRemoteApplication)getApplication()).getNonSdCardPath() + "/Air Remote/";
        String fileName = ((CamRemoteApplication)getApplication()).getCurrentCameraName() + "_"
                + currentPhotoItem.getRemoteUrl().substring(currentPhotoItem.getRemoteUrl().lastIndexOf("/") + 1);

        File fileA = new File(pathA + fileName);
        if(fileA.exists()) {
            // The authority is the package name plus ".fileprovider", and it must match the
            // provider declared for the app for getUriForFile to succeed.
            imageUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", fileA);
        }
        if(imageUri != null) {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(android.content.Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            sharingIntent.setType("image/*");
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.shareTo)));
        }
    }
    public void figureOutImagePath() {
        // Shows the download-completed toast, with the folder path, only when the application's
        // hint flag is set.
        boolean isRemindedDownloadPath = ((CamRemoteApplication)getApplication()).getDownloadCompletedHintFlg();
        if(isRemindedDownloadPath) {
            String toastMessage = getResources().getString(R.string.downloadSucceed) + " " + getResources().getString(R.string.downloadPathTitle) + "/Download/AirRemote/";
            final Toast toast = Toast.makeText(this, toastMessage, Toast.LENGTH_LONG);
            toast.show();
            // The toast is cancelled by a runnable after 5000 ms through cancelToast, so it is not
            // left to its own long duration.
            new Handler().postDelayed(new CompareToastCancelRunnable(toast), 5000);
        }
    }

    static void cancelToast(Toast toast) {
        toast.cancel();
    }
    public void deleteSelectedPhotosOfCompare() {
        deleteThubImage();
    }
    private void deleteThubImage() {
        // For Sony cameras the delete runs locally in one pass. Each checked photo and every
        // ignoreImageList entry with the same title and extension is added to deleteList and has
        // its cached image removed. Items without a remote URL are skipped, and timestamps must be
        // non-null.
        if(((CamRemoteApplication)getApplication()).getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
            for(int i = 0; i < seletedList.size(); i ++) {
                ExplorerItemModel item = seletedList.get(i);

                if(TextUtils.isEmpty(item.getRemoteUrl())) {
                    continue;
                }

                deleteList.add(item);
                String url = convertUrlToCacheKeyUrl(item.getRemoteUrl(), item.getTimeStamp().toString());
                mLcu.deletImage(url);
                for(ExplorerItemModel raw : ignoreImageList ) {
                    if(raw.getTitle().equals(item.getTitle())&&raw.getExtension().equals(item.getExtension())) {
                        if(!TextUtils.isEmpty(raw.getRemoteUrl())) {
                            deleteList.add(raw);
                            url = convertUrlToCacheKeyUrl(raw.getRemoteUrl(), raw.getTimeStamp().toString());
                            mLcu.deletImage(url);
                        }
                    }
                }
            }
            // The Sony pass finishes at once: the photos leave the compare list, the selection is
            // cleared and every action needing a selection is disabled.
            deleteImageIndex = 0;
            for(int i = 0; i< seletedList.size(); i ++) {
                backupSeletedList.remove(seletedList.get(i));
            }
            seletedList.clear();
            mDownloadBtn.setEnabled(false);
            mExifBtn.setEnabled(false);
            mDeleteBtn.setEnabled(false);
            mMoreBtn.setEnabled(false);
            adapter.notifyDataSetChanged();

        } else {

            // Other cameras use a chain over seletedList. Each delete runs on loader 0, whose
            // callbacks advance deleteImageIndex and call back in, so the progress view is shown
            // only for the first step.
            if(deleteImageIndex == 0) {
                showProgressView();
            }

            if(deleteImageIndex < seletedList.size()) {
                ExplorerItemModel item = seletedList.get(deleteImageIndex);

                if (!TextUtils.isEmpty(item.getRemoteUrl())) {
                    getSupportLoaderManager().restartLoader(0, null, new DeleteCameraPhotoCallbacks(item));
                } else {
                    // A photo without a remote URL is skipped at once by a direct recursive call.
                    deleteImageIndex++;
                    deleteThubImage();
                }
            } else {
                // The end of the chain removes every checked photo from the compare list, whatever
                // each response was. It then clears the selection and closes the progress view.
                deleteImageIndex = 0;
                for(int i = 0; i< seletedList.size(); i ++) {
                    backupSeletedList.remove(seletedList.get(i));
                }
                seletedList.clear();
                mDownloadBtn.setEnabled(false);
                mExifBtn.setEnabled(false);
                mDeleteBtn.setEnabled(false);
                mMoreBtn.setEnabled(false);
                adapter.notifyDataSetChanged();
                dismissProgressView();
            }
        }
    }
    private void deleteSinglePhoto(ExplorerItemModel item) {
        // Same local purge as the Sony branch of deleteThubImage but for one photo, which is then
        // dropped from both lists; an empty URL ends the call with nothing changed.
        if(((CamRemoteApplication)getApplication()).getCameraKind() == CamRemoteApplication.CameraKind.SONY) {
            if(TextUtils.isEmpty(item.getRemoteUrl())) {
                return;
            }
            deleteList.add(item);
            String url = convertUrlToCacheKeyUrl(item.getRemoteUrl(), item.getTimeStamp().toString());
            mLcu.deletImage(url);
            for(ExplorerItemModel raw : ignoreImageList ) {
                if(raw.getTitle().equals(item.getTitle())&&raw.getExtension().equals(item.getExtension())) {
                    if(!TextUtils.isEmpty(raw.getRemoteUrl())) {
                        deleteList.add(raw);
                        url = convertUrlToCacheKeyUrl(raw.getRemoteUrl(), raw.getTimeStamp().toString());
                        mLcu.deletImage(url);
                    }
                }
            }

            removeDeletedSinglePhoto(item);
        } else {

            // For other cameras the delete runs on loader 0 with the progress view up. The
            // single-photo callbacks finish it and close the view.
            if (!TextUtils.isEmpty(item.getRemoteUrl())) {
                showProgressView();
                getSupportLoaderManager().restartLoader(0, null, new DeleteSingleCameraPhotoCallbacks(item));
            }
        }
    }
    /**
     * One step of the non-Sony multi-delete chain; the item is fixed at construction and its URL
     * is sent to the delete loader.
     */
    private class DeleteCameraPhotoCallbacks implements LoaderManager.LoaderCallbacks<AsyncResult<Integer>> {

        private ExplorerItemModel mItem;


        public DeleteCameraPhotoCallbacks(ExplorerItemModel item) {
            mItem = item;
        }

        @Override
        public Loader<AsyncResult<Integer>> onCreateLoader(int id, Bundle args) {
            return new DeleteCameraPhotoLoader(CompareActivity.this, mItem.getRemoteUrl(), 0);
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<Integer>> loader, AsyncResult<Integer> result) {

            // The photo is recorded and its cache entry removed only when the response id equals
            // 2001. Any other response still lets the chain move on.
            if(result.getResponseId() == 2001) {
                deleteList.add(mItem);
                String url = convertUrlToCacheKeyUrl(mItem.getRemoteUrl(), mItem.getTimeStamp().toString());
                mLcu.deletImage(url);
            }

            // only the first matching hidden item is considered
            for(ExplorerItemModel item : ignoreImageList ) {
                // A match needs equal title and extension. A match with a URL hands off to the
                // hidden-photo callbacks, which advance the index themselves. A match without a
                // URL ends the search, and the index is advanced here.
                if(item.getTitle().equals(mItem.getTitle())&&item.getExtension().equals(mItem.getExtension())) {
                    if(!TextUtils.isEmpty(item.getRemoteUrl())) {
                        getSupportLoaderManager().restartLoader(0, null, new DeleteHiddenCameraPhotoCallbacks(item));
                        return;
                    }
                    break;
                }
            }

            deleteImageIndex++;
            deleteThubImage();
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<Integer>> loader) {

        }
    }
    /**
     * Deletes the matched entry found for a checked photo and then moves the chain to the next
     * checked photo.
     */
    private class DeleteHiddenCameraPhotoCallbacks implements LoaderManager.LoaderCallbacks<AsyncResult<Integer>> {

        private ExplorerItemModel mItem;


        public DeleteHiddenCameraPhotoCallbacks(ExplorerItemModel item) {
            mItem = item;
        }

        @Override
        public Loader<AsyncResult<Integer>> onCreateLoader(int id, Bundle args) {
            return new DeleteCameraPhotoLoader(CompareActivity.this, mItem.getRemoteUrl(), 0);
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<Integer>> loader, AsyncResult<Integer> result) {

            if(result.getResponseId() == 2001) {
                deleteList.add(mItem);
                String url = convertUrlToCacheKeyUrl(mItem.getRemoteUrl(), mItem.getTimeStamp().toString());
                mLcu.deletImage(url);
            }

            deleteImageIndex++;
            deleteThubImage();
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<Integer>> loader) {

        }
    }
    /**
     * Deletes the one photo the viewer asked to remove, then any matched entry, and ends by
     * dropping the photo from the lists.
     */
    private class DeleteSingleCameraPhotoCallbacks implements LoaderManager.LoaderCallbacks<AsyncResult<Integer>> {

        private ExplorerItemModel mItem;


        public DeleteSingleCameraPhotoCallbacks(ExplorerItemModel item) {
            mItem = item;
        }

        @Override
        public Loader<AsyncResult<Integer>> onCreateLoader(int id, Bundle args) {
            return new DeleteCameraPhotoLoader(CompareActivity.this, mItem.getRemoteUrl(), 0);
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<Integer>> loader, AsyncResult<Integer> result) {

            if(result.getResponseId() == 2001) {
                deleteList.add(mItem);
                String url = convertUrlToCacheKeyUrl(mItem.getRemoteUrl(), mItem.getTimeStamp().toString());
                mLcu.deletImage(url);
            }

            // only the first matching hidden item is considered
            for(ExplorerItemModel item : ignoreImageList ) {
                if(item.getTitle().equals(mItem.getTitle())&&item.getExtension().equals(mItem.getExtension())) {
                    if(!TextUtils.isEmpty(item.getRemoteUrl())) {
                        DeleteSingleHiddenCameraPhotoCallbacks hiddenCallbacks = new DeleteSingleHiddenCameraPhotoCallbacks(item);
                        // The matched entry's callbacks need the shown photo so they can remove it
                        // from the lists when they finish; it is set before the loader starts.
                        hiddenCallbacks.mParentItem = mItem;
                        getSupportLoaderManager().restartLoader(0, null, hiddenCallbacks);
                        return;
                    }
                    break;
                }
            }

            // No matched entry with a URL was found, so the single delete ends here whatever the
            // response was.
            removeDeletedSinglePhoto(mItem);
            dismissProgressView();
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<Integer>> loader) {

        }
    }
    private class DeleteSingleHiddenCameraPhotoCallbacks implements LoaderManager.LoaderCallbacks<AsyncResult<Integer>> {

        private ExplorerItemModel mItem;


        /**
         * The shown photo whose matched entry this deletes; it must be set before the loader
         * finishes.
         */
        private ExplorerItemModel mParentItem;

        public DeleteSingleHiddenCameraPhotoCallbacks(ExplorerItemModel item) {
            mItem = item;
        }

        @Override
        public Loader<AsyncResult<Integer>> onCreateLoader(int id, Bundle args) {
            return new DeleteCameraPhotoLoader(CompareActivity.this, mItem.getRemoteUrl(), 0);
        }

        @Override
        public void onLoadFinished(Loader<AsyncResult<Integer>> loader, AsyncResult<Integer> result) {


            if(result.getResponseId() == 2001) {
                deleteList.add(mItem);
                String url = convertUrlToCacheKeyUrl(mItem.getRemoteUrl(), mItem.getTimeStamp().toString());
                mLcu.deletImage(url);
            }

            // The shown photo is removed from the lists even when the matched entry's response was
            // not 2001.
            removeDeletedSinglePhoto(mParentItem);
            dismissProgressView();
        }

        @Override
        public void onLoaderReset(Loader<AsyncResult<Integer>> loader) {

        }
    }
    /**
     * Ends a single-photo delete: drops the item from both lists and resets the buttons.
     */
    private void removeDeletedSinglePhoto(ExplorerItemModel item) {
        backupSeletedList.remove(item);
        // Also recomputes the footer buttons and, when one check remains, the application's
        // current item.
        deleteSelectedItem(item);
        adapter.notifyDataSetChanged();
    }
    public String convertUrlToCacheKeyUrl(String url, String timestamp) {
        StringBuilder sb = new StringBuilder(url);
        // The camera name and timestamp go in right after the last slash. For example,
        // "a/b/P01.JPG" with camera "Cam1" and timestamp "77" becomes "a/b/Cam177P01.JPG". A URL
        // without a slash gets the prefix at index 0.
        int index = sb.lastIndexOf("/") + 1;
        sb.insert(index, ((CamRemoteApplication)getApplication()).getCurrentCameraName() + timestamp);
        url = sb.toString();
        return url;
    }
}
