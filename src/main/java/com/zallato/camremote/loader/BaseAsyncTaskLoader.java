/*
 * Runs one request and reply with the camera server per load, on a background thread.
 * onLoadInBackground takes a permit from the application's shared semaphore, connects, sends a
 * 20-byte header plus the subclass's content, reads and parses the 20-byte reply header, then
 * calls the subclass loadInBackground. That method copies mException and mResponseId into its
 * result and must end by calling this loadInBackground, which closes the socket and returns the
 * permit.
 */
package com.zallato.camremote.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.constant.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public abstract class BaseAsyncTaskLoader<D> extends AsyncTaskLoader<D> {
    private D mResult;

    public Socket mSocket;
    public InputStream mCaseInputStream;
    public OutputStream mOutputStream;
    public InputStream mInputStream;
    /**
     * Cleared at the start of each load and set by any exception caught during the exchange.
     */
    public Exception mException = null;
    /**
     * Filled from the last reply header; mEvent is an optional third field and 0 when absent.
     */
    public int mContentSize;
    public int mResponseId;
    public int mEvent;

    public CASESocketCmd mCASESocketCmd;

    private byte[] mHeaderBytes = new byte[20];

    protected Activity mActivity;
    protected CamRemoteApplication mApplication;

    private static final boolean DEBUG = false;

    protected BaseAsyncTaskLoader(Context context) {
        super(context);
        mActivity = (Activity) context;
        mApplication = (CamRemoteApplication) mActivity.getApplication();
    }

    @Override
    public void deliverResult(D result) {
        // After a reset the result is dropped; while stopped it is cached but not delivered.
        if (isReset()) {
            mResult = null;
            return;
        }

        mResult = result;

        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    public D loadInBackground() {
        try {
            // One try covers all three closes, so a failing close skips the later ones; the permit
            // below is returned either way.
            if (mOutputStream != null) {
                mOutputStream.close();
                mOutputStream = null;
            }
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        mApplication.getSemaphore().release();

        return null;
    }

    @Override
    protected D onLoadInBackground() {
        mException = null;
        try {
            // Blocks until a permit is free; the permit is held for the whole exchange.
            mApplication.getSemaphore().acquire();

            mSocket = new Socket();
            String host = mApplication.getGateway();
            if (mApplication.getGateway() == null) {
                host = Constant.CASE_SERVER_HOST;
            }

            // Connecting gives up after 5000 ms and later reads after 50000 ms, both ending in the
            // IOException branch.
            mSocket.connect(new InetSocketAddress(host, Constant.CASE_SERVER_PORT), 5000);
            mSocket.setSoTimeout(50000); // 50 sec

            mOutputStream = mSocket.getOutputStream();
            mInputStream = mSocket.getInputStream();
            mOutputStream.write(createSocketSendData());
            mOutputStream.flush();

            mInputStream.read(mHeaderBytes);
            parseHeader();

        } catch (InterruptedException e) {
            mException = e;
            e.printStackTrace();
        } catch (UnknownHostException e) {
            mException = e;
            e.printStackTrace();
        } catch (IOException e) {
            mException = e;
            e.printStackTrace();
        } catch (NumberFormatException e) {
            mException = e;
            e.printStackTrace();
        }

        // Reaches the subclass loadInBackground even after a failure, so the outcome is always
        // recorded and the permit returned.
        return super.onLoadInBackground();
    }

    @Override
    protected void onStartLoading() {
        if (mResult != null) {
            deliverResult(mResult);
        }

        // A new exchange runs only when no result is cached or a content change was signaled.
        if ((mResult == null) || takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        cancelLoad();
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
    }


    protected D getResult() {
        return mResult;
    }

    private void parseHeader() {
        // If a reply is zero-padded like the request, "2001,0" then zeros splits into "2001" and
        // "0" plus zeros; trim drops the zeros too, since it strips every char up to U+0020,
        // giving response 2001, size 0, event 0. The first field is not trimmed.
        String[] arrayString = new String(mHeaderBytes).split(",");
        mResponseId = Integer.valueOf(arrayString[0]);
        mContentSize = Integer.valueOf(arrayString[1].trim());
        if (arrayString.length > 2) {
            mEvent = Integer.valueOf(arrayString[2].trim());
        } else {
            mEvent = 0;
        }

        // Broadcast after every parsed header, with the event field under the extra "mEvent".
        Intent intent = new Intent("event_count");
        intent.putExtra("mEvent", mEvent);
        mActivity.sendBroadcast(intent);

        // For 2004 the first occurrence only clears the application's flag; later ones, from a
        // MainActivity that is not updating, send empty message 0 to its handler.
        if (mResponseId == 2004) {
            if (mApplication.isFirstSystemError()) {
                mApplication.setFirstSystemErrorFlag(false);
            } else {
                if (mActivity.getClass() == MainActivity.class) {
                    if (!MainActivity.isUpdating) {
                        ((MainActivity) mActivity).getHandler().sendEmptyMessage(0);
                    }
                }
            }
        }

        Log.i("CamRemote", "-----Response = " + String.valueOf(mResponseId) + "-----Event = " + String.valueOf(mEvent));
    }

    protected void initInputBytes() {
        for (int i = 0; i < Constant.mInputBytes.length; i++) {
            Constant.mInputBytes[i] = 0;
        }
    }

    public void setCASESocketCmd(CASESocketCmd cmd) {
        mCASESocketCmd = cmd;
    }

    public CASESocketCmd getCASESocketCmd() {
        return mCASESocketCmd;
    }

    abstract protected String createSocketContent();

    /**
     * Only tested for being above zero; 0 sends no content, anything else sends the byte count of
     * createSocketContent.
     */
    abstract protected int getSocketContentSize();

    // 20-byte header "cmd,size" followed by the content
    protected byte[] createSocketSendData() {
        int cmdSize = getSocketContentSize();
        // the size counts bytes, which a non-ASCII text has more of than characters
        if (cmdSize > 0) {
            cmdSize = createSocketContent().getBytes().length;
        }
        // Example: content "abc\nwxyz" gives a 28-byte array with "1044,8" in bytes 0 to 5, zeros
        // up to byte 19 and the content from byte 20.
        byte[] b = new byte[20 + cmdSize];
        byte[] cmdBytes = (mCASESocketCmd.getSocketCmd() + "," + cmdSize).getBytes();
        for (int i = 0; i < cmdBytes.length; i++) {
            b[i] = cmdBytes[i];
        }
        if (cmdSize > 0) {
            byte[] contentBytes = createSocketContent().getBytes();
            for (int i = 0; i < contentBytes.length; i++) {
                b[20 + i] = contentBytes[i];
            }
        }

        // passwords are not written to the log
        String logContent = (mCASESocketCmd == CASESocketCmd.CASE_CHANGE_PASSWORD) ? "***" : createSocketContent();
        Log.i("CamRemote", "-----CMD = " + mCASESocketCmd.getSocketCmd() + " ----SocketSendData = " + logContent);

        return b;
    }
}
