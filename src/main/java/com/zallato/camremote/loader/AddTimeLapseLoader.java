/*
 * Sends a time-lapse request, command 1015, whose content is an option string built from the
 * constructor arguments, and returns the reply's exception and response id.
 */
package com.zallato.camremote.loader;

import android.content.Context;

public class AddTimeLapseLoader extends BaseAsyncTaskLoader<AsyncResult<Void>> {

    private String mContent;
    private AsyncResult<Void> mResult = new AsyncResult<Void>();

    public AddTimeLapseLoader(Context context, int wait_event, int interval, int frames, String af) {
        super(context);
        // Frames comes before interval here, unlike the parameter order; wait_event 5, interval
        // 10, frames 100 and af "1" give "--wait-event=5 --frames=100 --interval=10 --af=1", 48
        // bytes, so the header reads "1015,48".
        mContent = "--wait-event=" + String.valueOf(wait_event) + " --frames=" + String.valueOf(frames) + " --interval=" +
                String.valueOf(interval) + " --af=" + af;

        mCASESocketCmd = CASESocketCmd.CASE_ADD_TIMELAPSE;
    }

    public AsyncResult<Void> loadInBackground() {
        mResult.setException(mException);
        mResult.setResponseId(mResponseId);

        super.loadInBackground();
        return mResult;
    }

    @Override
    protected String createSocketContent() {
        return mContent;
    }

    @Override
    protected int getSocketContentSize() {
        return mContent.length();
    }
}
