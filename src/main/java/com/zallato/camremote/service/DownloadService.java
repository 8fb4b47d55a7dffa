package com.zallato.camremote.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.R;
import com.zallato.camremote.constant.Constant;
import com.zallato.camremote.loader.CASESocketCmd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Downloads the photos selected in the explorer ("downloadList", their camera paths) into the
 * download folder, one CASE_CAMERA_IMAGE command each, framed as BaseAsyncTaskLoader frames it
 * (the loaders need an Activity, a service has none). Progress goes out as
 * "com.zallato.camremote.UPDATE_PROCESS" with int "process": below 0 failed, 0-99 percent, 100 done.
 */
public class DownloadService extends Service {
    public static final String ACTION_UPDATE_PROCESS = "com.zallato.camremote.UPDATE_PROCESS";
    private static final String CHANNEL_ID = "download";
    private static final int NOTIFICATION_ID = 1;

    private DownloadBinder mBinder = new DownloadBinder();
    private volatile boolean mCancelled = false;
    private volatile Socket mSocket;
    private int mProcess;

    public class DownloadBinder extends Binder {
        /**
         * Stops the download part way; the file being written is dropped.
         */
        public void cancelDownload() {
            mCancelled = true;
            closeSocket();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        startForeground(NOTIFICATION_ID, createNotification());
        final String[] list = (intent == null) ? null : intent.getStringArrayExtra("downloadList");
        if (list == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        mCancelled = false;
        new Thread() {
            @Override
            public void run() {
                downloadList(list);
                stopSelf(startId);
            }
        }.start();
        return START_NOT_STICKY;
    }

    private void downloadList(String[] list) {
        mProcess = Integer.MIN_VALUE;
        sendProcess(0);
        for (int i = 0; i < list.length; i++) {
            if (mCancelled) {
                return;
            }
            if (!downloadPhoto(list[i], i, list.length)) {
                if (!mCancelled) {
                    sendProcess(-1);
                }
                return;
            }
        }
        if (!mCancelled) {
            sendProcess(100);
        }
    }

    /**
     * Saves the photo as "<camera name>_<file name>" under the download folder, as
     * DownloadCameraPhotoLoader does; a photo already there is not fetched again.
     */
    private boolean downloadPhoto(String photoUrl, int index, int count) {
        CamRemoteApplication application = (CamRemoteApplication) getApplication();
        File dir = new File(application.getCurrDownloadPath() + Constant.SAVE_IMAGE_PATH);
        File file = new File(dir, application.getCurrentCameraName() + "_"
                + photoUrl.substring(photoUrl.lastIndexOf("/") + 1));
        if (file.exists()) {
            sendProcess(index + 1, 0, count);
            return true;
        }
        dir.mkdirs();

        try {
            application.getSemaphore().acquire();
        } catch (InterruptedException e) {
            return false;
        }
        boolean succeeded = false;
        FileOutputStream fos = null;
        Socket socket = new Socket();
        mSocket = socket;
        try {
            if (mCancelled) {
                return false;
            }
            String host = application.getGateway();
            if (host == null) {
                host = Constant.CASE_SERVER_HOST;
            }
            socket.connect(new InetSocketAddress(host, Constant.CASE_SERVER_PORT), 5000);
            socket.setSoTimeout(50000);
            OutputStream out = socket.getOutputStream();
            InputStream in = socket.getInputStream();

            // 20-byte header "cmd,size" followed by the content
            byte[] content = photoUrl.getBytes();
            byte[] request = new byte[20 + content.length];
            byte[] cmdBytes = (CASESocketCmd.CASE_CAMERA_IMAGE.getSocketCmd() + "," + content.length).getBytes();
            System.arraycopy(cmdBytes, 0, request, 0, cmdBytes.length);
            System.arraycopy(content, 0, request, 20, content.length);
            out.write(request);
            out.flush();

            // 20-byte reply header "respId,size[,event]", then the file bytes up to the end
            byte[] header = new byte[20];
            int headerLength = 0;
            int n;
            while (headerLength < 20 && (n = in.read(header, headerLength, 20 - headerLength)) != -1) {
                headerLength += n;
            }
            String[] fields = new String(header, 0, headerLength).split(",");
            int responseId = Integer.valueOf(fields[0].trim());
            long size = Long.valueOf(fields[1].trim());
            Intent eventIntent = new Intent("event_count");
            eventIntent.putExtra("mEvent", fields.length > 2 ? Integer.valueOf(fields[2].trim()) : 0);
            sendBroadcast(eventIntent);
            if (responseId != 2001) {
                return false;
            }

            fos = new FileOutputStream(file);
            byte[] buffer = new byte[Constant.CASE_BUFFER_SIZE];
            long received = 0;
            while ((n = in.read(buffer)) != -1) {
                fos.write(buffer, 0, n);
                received += n;
                if (size > 0) {
                    sendProcess(index, Math.min(received * 100 / size, 100), count);
                }
            }
            succeeded = true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            // a reply header that does not parse
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!succeeded) {
                    file.delete();
                }
            }
            mSocket = null;
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            application.getSemaphore().release();
        }

        if (!succeeded) {
            return false;
        }
        //发广播，通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        sendProcess(index + 1, 0, count);
        return true;
    }

    /**
     * The percent of the list done with photo {@code index} at {@code percent}; below 100, which
     * is kept for the end of the whole list.
     */
    private void sendProcess(int index, long percent, int count) {
        sendProcess((int) Math.min(99, (index * 100L + percent) / count));
    }

    /**
     * Sends each progress value once.
     */
    private void sendProcess(int process) {
        if (process == mProcess) {
            return;
        }
        mProcess = process;
        Intent intent = new Intent(ACTION_UPDATE_PROCESS);
        intent.putExtra("process", process);
        sendBroadcast(intent);
    }

    private void closeSocket() {
        Socket socket = mSocket;
        mSocket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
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
