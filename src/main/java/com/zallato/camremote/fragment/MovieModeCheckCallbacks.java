/*
 * Checks the camera's live-view selector before switching CameraFragment into movie mode.
 * onCreateLoader asks for CASE_NIKON_LV_SELECTOR. onLoadFinished either warns with a dialog when
 * the selector reads "photo", or reconfigures the fragment's controls for movie and starts loader
 * 1 with mOpenMovieCallbacks. It reads and writes CameraFragment's fields directly, so it must run
 * while that fragment's views exist.
 */
package com.zallato.camremote.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.zallato.camremote.R;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.CASESocketCmd;
import com.zallato.camremote.loader.GetCameraSettingLoader;
import com.zallato.camremote.model.CameraSettingModel;

class MovieModeCheckCallbacks implements LoaderManager.LoaderCallbacks<AsyncResult<CameraSettingModel>> {

    final CameraFragment fragment;

    MovieModeCheckCallbacks(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader<AsyncResult<CameraSettingModel>> onCreateLoader(int id,
                                                                  Bundle args) {
        // Ignores id and args; the command alone defines the query.
        GetCameraSettingLoader loader = new GetCameraSettingLoader(fragment.getActivity());
        loader.setCASESocketCmd(CASESocketCmd.CASE_NIKON_LV_SELECTOR);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<AsyncResult<CameraSettingModel>> loader,
                               AsyncResult<CameraSettingModel> result) {
        // Any other response id, or an exception, leaves the screen unchanged and shows no dialog.
        if (result.getResponseId() == 2001 && result.getException() == null) {
            CameraSettingModel cameraSettingModel = result.getResult();
            if (cameraSettingModel.getCurrent().equals("photo")) {
                Dialog failedDialog =
                        new AlertDialog.Builder(fragment.mActivity)
                                .setTitle(fragment.getString(R.string.attention_title))
                                .setMessage(fragment.getString(R.string.movie_wrong_mode))
                                .setNegativeButton(R.string.btn_ok_txt, new CameraMovieModeOkListener())
                                .create();
                // A touch outside cannot close the dialog, but the back key can.
                failedDialog.setCanceledOnTouchOutside(false);
                failedDialog.setCancelable(true);
                failedDialog.show();
            } else {
                if (fragment.mShowPicViewFlag) {
                    fragment.setPicViewSelectStatus();
                }
                // Toggles the grid button's selection; the steps below tag it "movie", hide the
                // lock buttons, gallery and continuous release, and disable the quick menu.
                fragment.mGridBtn.setSelected(!fragment.mGridBtn.isSelected());
                fragment.mBtnLockLv.setVisibility(View.GONE);
                fragment.mBtnLockPv.setVisibility(View.GONE);
                fragment.mApplication.setCameraMovieModeFlg(true);
                fragment.mCustomActionBarView.setLeftButtonImageResource(R.drawable.ico_mode_movie);
                fragment.mCaptureBtn.setImageResource(R.drawable.btn_movie);
                fragment.mGridBtn.setTag("movie");
                fragment.mThumbnailGallery.setVisibility(View.GONE);
                fragment.mQuickMenuBtn.setClickable(false);
                fragment.mContinuousRelease.setVisibility(View.INVISIBLE);
                // Opening movie mode runs as the next load, only after the controls have switched.
                fragment.getLoaderManager().restartLoader(1, null,
                        fragment.mOpenMovieCallbacks);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<AsyncResult<CameraSettingModel>> loader) {

    }
}
