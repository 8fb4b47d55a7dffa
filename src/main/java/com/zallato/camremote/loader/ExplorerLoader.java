/*
 * Fetches the camera's file list with timestamps and turns it into ExplorerItemModel entries. The
 * base loader sends the command text and supplies the response stream. loadInBackground parses it
 * only when there is no exception and the response id is 2001. Each usable line has the form
 * "timestamp,url". The item's title and lowercase extension come from the text after the last
 * slash.
 */
package com.zallato.camremote.loader;

import android.content.Context;
import android.text.TextUtils;

import com.zallato.camremote.model.ExplorerItemModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ExplorerLoader extends BaseAsyncTaskLoader<AsyncResult<List<ExplorerItemModel>>> {

    AsyncResult<List<ExplorerItemModel>> mResult = new AsyncResult<List<ExplorerItemModel>>();
    BufferedReader mBufferedReader;

    public ExplorerLoader(Context context) {
        super(context);
        mCASESocketCmd = CASESocketCmd.CASE_CAMERA_LISTWITHTIME;
    }

    @Override
    public AsyncResult<List<ExplorerItemModel>> loadInBackground() {
        mResult.setException(mException);
        mResult.setResponseId(mResponseId);
        try {
            if (mException == null && mResponseId == 2001) {
                // Reads the response as text in the platform default charset.
                mBufferedReader = new BufferedReader(new InputStreamReader(mInputStream));
                parse();
                mBufferedReader.close();
                mBufferedReader = null;
            }
        } catch (Exception e) {
            mResult.setException(e);
            e.printStackTrace();
        }
        super.loadInBackground();
        return mResult;
    }

    @Override
    protected String createSocketContent() {
        return mCASESocketCmd.getContent();
    }

    private void parse() {
        List<ExplorerItemModel> result = new ArrayList<ExplorerItemModel>();
        String line = null;
        try {
            while ((line = mBufferedReader.readLine()) != null) {
                // Skips blank lines and lines with no dot, meaning entries without an extension.
                if(!TextUtils.isEmpty(line.trim()) && line.lastIndexOf(".")!=-1) {
                	ExplorerItemModel explorerItem = new ExplorerItemModel();
                    explorerItem.setCheck(false);
                    // For "1500000000,/DCIM/100/IMG_0001.JPG" this gives timestamp 1500000000,
                    // remote URL "/DCIM/100/IMG_0001.JPG", title "IMG_0001" and extension "jpg".
                    String[] explorerItemSplit = line.split(",");
                    // A non-numeric timestamp or a missing comma throws a runtime exception that
                    // is not caught here. It reaches loadInBackground's handler, so no list is
                    // set.
                    explorerItem.setTimeStamp(Long.valueOf(explorerItemSplit[0]));
                    explorerItem.setRemoteUrl(explorerItemSplit[1]);
                    String title = line.substring(line.lastIndexOf("/") + 1, line.lastIndexOf("."));
                    String extension = line.substring(line.lastIndexOf(".") + 1, line.length());
                    explorerItem.setTitle(title);
                    explorerItem.setExtension(extension.toLowerCase());
                    result.add(explorerItem);
                }
            }
        } catch (IOException e) {
            // On a read failure, the items parsed so far are still set as the result, alongside
            // the exception.
            mResult.setException(e);
            e.printStackTrace();
        }
        mResult.setResult(result);
    }

    @Override
    protected int getSocketContentSize() {
        // Reports the length of the command text sent as the request.
        return mCASESocketCmd.getContent().length();
    }
}
