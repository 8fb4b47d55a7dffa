package com.zallato.camremote.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.Loader;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.R;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.loader.DownloadCameraPhotoLoader;

/**
 * Downloads the photos selected in the explorer ("downloadList", their camera paths) one after
 * another with DownloadCameraPhotoLoader, as the explorer's download button does (above API 29
 * into MediaStore Downloads, "Download/AirRemote"). The loaders need an Activity, so they get the
 * MainActivity that started the service, and run without a LoaderManager; their results come on
 * the main thread. Progress goes out as "com.zallato.camremote.UPDATE_PROCESS" with int
 * "process": -1 failed, 0-99 percent of the photos done, 100 done.
 */
public class DownloadService extends Service implements Loader.OnLoadCompleteListener<AsyncResult<String>> {
    public static final String ACTION_UPDATE_PROCESS = "com.zallato.camremote.UPDATE_PROCESS";
    private static final String CHANNEL_ID = "download";
    private static final int NOTIFICATION_ID = 1;

    private DownloadBinder mBinder = new DownloadBinder();
    private String[] mList;
    private int mIndex;
    private int mStartId;
    private DownloadCameraPhotoLoader mLoader;

    public class DownloadBinder extends Binder {
        /**
         * Stops the download part way: no further photo starts and the current loader is
         * cancelled; a photo the device is already sending is still saved.
         */
        public void cancelDownload() {
            stopLoader();
            stopSelf(mStartId);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, createNotification());
        stopLoader();
        mStartId = startId;
        mList = (intent == null) ? null : intent.getStringArrayExtra("downloadList");
        if (mList == null || mList.length == 0) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        mIndex = 0;
        sendProcess(0);
        downloadNext();
        return START_NOT_STICKY;
    }

    private void downloadNext() {
        mLoader = new DownloadCameraPhotoLoader(((CamRemoteApplication) getApplication()).mainActivity,
                mList[mIndex], true);
        mLoader.registerListener(mIndex, this);
        mLoader.startLoading();
    }

    @Override
    public void onLoadComplete(Loader<AsyncResult<String>> loader, AsyncResult<String> result) {
        stopLoader();
        if (result == null || result.isError() || result.getResponseId() != 2001) {
            sendProcess(-1);
            stopSelf(mStartId);
        } else if (++mIndex < mList.length) {
            sendProcess(mIndex * 100 / mList.length);
            downloadNext();
        } else {
            sendProcess(100);
            stopSelf(mStartId);
        }
    }

    private void stopLoader() {
        if (mLoader != null) {
            mLoader.unregisterListener(this);
            mLoader.reset();
            mLoader = null;
        }
    }

    private void sendProcess(int process) {
        Intent intent = new Intent(ACTION_UPDATE_PROCESS);
        intent.putExtra("process", process);
        sendBroadcast(intent);
    }

    private Notification createNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.explorer_download_title), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.explorer_download_title))
                .build();
    }
}
