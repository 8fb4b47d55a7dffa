/*
 * Asks the camera for the routers it can see and parses the text reply into RouterItemModel
 * objects. loadInBackground wraps the response in mBufferedReader, and parse consumes it line by
 * line into the shared result.
 */
package com.zallato.camremote.loader;

import android.content.Context;

import com.zallato.camremote.model.RouterItemModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class GetRouterListLoader extends BaseAsyncTaskLoader<AsyncResult<List<RouterItemModel>>> {
    private AsyncResult<List<RouterItemModel>> mResult = new AsyncResult<List<RouterItemModel>>();

    private BufferedReader mBufferedReader;

    public GetRouterListLoader(Context context) {
        super(context);
        this.mCASESocketCmd = CASESocketCmd.CASE_ROUTER_LIST;
    }

    @Override
    public AsyncResult<List<RouterItemModel>> loadInBackground() {
        mResult.setException(mException);
        mResult.setResponseId(mResponseId);

        if (mException == null && mResponseId == 2001) {
            try {
                mBufferedReader = new BufferedReader(new InputStreamReader(mInputStream));
                parse();
                mBufferedReader.close();
                mBufferedReader = null;
            } catch (Exception e) {
                mResult.setException(e);
                e.printStackTrace();
            }
        }

        super.loadInBackground();
        return mResult;
    }

    @Override
    protected String createSocketContent() {
        return mCASESocketCmd.getContent();
    }

    @Override
    protected int getSocketContentSize() {
        // Reports a size of 0 whatever the command content is.
        return 0;
    }

    private void parse() {
        String line;

        List<RouterItemModel> tList = new ArrayList<RouterItemModel>();
        try {
            while ((line = mBufferedReader.readLine()) != null) {
                RouterItemModel mRouterItemModel = new RouterItemModel();
                // Each line splits on commas into ssid, encryption and power, so "a,b,c" gives
                // those three values and extra fields are ignored. A line with fewer than three
                // fields throws outside this catch; loadInBackground then stores the exception and
                // no list.
                String[] attrs = line.split(",");
                mRouterItemModel.setSsid(attrs[0]);
                mRouterItemModel.setEncryption(attrs[1]);
                mRouterItemModel.setPower(attrs[2]);
                tList.add(mRouterItemModel);
            }
        } catch (IOException e) {
            mResult.setException(e);
            e.printStackTrace();
        }

        mResult.setResult(tList);
    }
}
