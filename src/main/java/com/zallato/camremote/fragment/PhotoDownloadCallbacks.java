/*
 * Downloads one camera photo for CameraFragment through DownloadCameraPhotoLoader and, on success,
 * shows where the file went and refreshes thumbnails. The URL and a manual flag come from the
 * argument bundle. Whatever the outcome, onLoadFinished then resets the capture button and
 * progress views.
 */
package com.zallato.camremote.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Toast;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.R;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.DownloadCameraPhotoLoader;

class PhotoDownloadCallbacks implements LoaderManager.LoaderCallbacks<AsyncResult<String>> {

    final CameraFragment fragment;

    PhotoDownloadCallbacks(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader<AsyncResult<String>> onCreateLoader(int id, Bundle args) {
        // args must not be null; a missing isManualDownload defaults to false and selects the
        // two-argument loader.
        if (args.getBoolean("isManualDownload", false)) {
            return new DownloadCameraPhotoLoader(fragment.mActivity, args.getString("bundle_key_photo_url"), true);
        } else {
            return new DownloadCameraPhotoLoader(fragment.mActivity, args.getString("bundle_key_photo_url"));
        }
    }

    @Override
    public void onLoadFinished(Loader<AsyncResult<String>> loader, AsyncResult<String> result) {
        // The hint and the thumbnail refresh need response id 2001 and a non-null result; other
        // outcomes only reach the reset below.
        if (result.getResponseId() == 2001) {
            if (result.getResult() != null) {
                boolean needToShow = ((CamRemoteApplication) fragment.mActivity.getApplication()).getDownloadCompletedHintFlg();

                if (needToShow) {
                    // API levels above 29 show a fixed folder under the download directory; older
                    // ones show the application's current download path.
                    if (Build.VERSION.SDK_INT > 29) {
                        final Toast toast = Toast.makeText(fragment.mActivity, fragment.getResources().getString(R.string.downloadSucceed) + " " + fragment.getResources().getString(R.string.downloadPathTitle) + "/Download/AirRemote/", Toast.LENGTH_LONG);
                        // The handler posts on the current thread's looper: it shows this toast
                        // and cancels it 5000 ms later.
                        Handler handler = new Handler();
                        handler.post(new ToastShowRunnable(toast));
                        handler.postDelayed(new ToastCancelRunnable(toast), 5000);
                    } else {
                        final Toast toast = Toast.makeText(fragment.mActivity, fragment.getResources().getString(R.string.downloadSucceed) + " " + fragment.getResources().getString(R.string.downloadPathTitle) + fragment.mApplication.getCurrDownloadPath() + "/Air Remote/", Toast.LENGTH_LONG);
                        Handler handler = new Handler();
                        handler.post(new ToastShowRunnable(toast));
                        handler.postDelayed(new ToastCancelRunnable(toast), 5000);
                    }

                }

                // Thumbnails are refreshed only in auto-download mode.
                if (fragment.mApplication.isAutoDownload()){
                    fragment.thumbNotifyDataChanged();
                }
            }
        }
        // Runs for failures too, so a failed download also clears the capture button and progress
        // views.
        fragment.mCaptureBtn.setSelected(false);
        fragment.mCaptureProgressBar.setVisibility(View.INVISIBLE);
        fragment.mActivity.dismissProgressView();
        fragment.mActivity.dismissCaptureProgressView();
    }

    @Override
    public void onLoaderReset(Loader<AsyncResult<String>> loader) {

    }
}
