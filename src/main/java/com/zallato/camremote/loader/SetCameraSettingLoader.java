/*
 * Sends a camera setting built from a caller-chosen command and choice index, rewriting one
 * command word for certain camera names. getSocketContentSize rebuilds the same content, so size
 * and payload always agree.
 */
package com.zallato.camremote.loader;

import android.content.Context;

public class SetCameraSettingLoader extends BaseAsyncTaskLoader<AsyncResult<String>> {
    private AsyncResult<String> mResult = new AsyncResult<String>();
    private int mChoiceIndex; // Array index means corresponding value
    
    public static final int NO_INDEX = -1;
    
    public SetCameraSettingLoader(Context context, CASESocketCmd cmd, int index) {
        super(context);
        this.mCASESocketCmd = cmd;
        this.mChoiceIndex = index;
    }

    @Override
    public AsyncResult<String> loadInBackground() {
        mResult.setException(mException);
        mResult.setResponseId(mResponseId);
        super.loadInBackground();
        return mResult;
    }

    @Override
    protected String createSocketContent() {
        String cmd;
        // With NO_INDEX, the command content is sent alone; any other index, including other
        // negatives, is appended in decimal.
        if (mChoiceIndex == NO_INDEX) {
            cmd = mCASESocketCmd.getContent();
        } else {
            cmd = mCASESocketCmd.getContent() + String.valueOf(mChoiceIndex);
        }
        
        String currentCameraName = mApplication.getCurrentCameraName();
        currentCameraName = currentCameraName.toLowerCase();
        // The name is compared in lower case: any name containing "eos 1d" but not "canon eos 1d
        // mark iv" has every "autoexposuremode" replaced with "autoexposuremodedial".
        if(currentCameraName.contains("eos 1d") && !currentCameraName.contains("canon eos 1d mark iv"))
        {
        	cmd = cmd.replace("autoexposuremode", "autoexposuremodedial");
        }
        
        return cmd;
    }

    @Override
    protected int getSocketContentSize() {
        return createSocketContent().length();
    }
    
    public int getChoiceIndex() {
        return mChoiceIndex;
    }

    public void setChoiceIndex(int index) {
        this.mChoiceIndex = index;
    }
}
