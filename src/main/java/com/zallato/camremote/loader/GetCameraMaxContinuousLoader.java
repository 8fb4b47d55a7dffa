/*
 * Reads a setting descriptor for the camera's maximum continuous count into a
 * CameraMaxContinuousModel. The base loader supplies the response stream, which is parsed only
 * with no exception and a response id of 2001. Lines tagged Label:, Type:, Current:, Bottom:, Top:
 * and Step: each fill one field. Unmatched lines are ignored.
 */
package com.zallato.camremote.loader;

import android.content.Context;

import com.zallato.camremote.model.CameraMaxContinuousModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetCameraMaxContinuousLoader extends BaseAsyncTaskLoader<AsyncResult<CameraMaxContinuousModel>> {

    /**
     * Tags are matched as substrings anywhere in a line, and each includes the colon.
     */
    private static final String TEXT_STEP = "Step:";
    private static final String TEXT_TOP = "Top:";
    private static final String TEXT_BOTTOM = "Bottom:";
    private static final String TEXT_CURRENT = "Current:";
    private static final String TEXT_TYPE = "Type:";
    private static final String TEXT_LABEL = "Label:";

    private AsyncResult<CameraMaxContinuousModel> mResult = new AsyncResult<CameraMaxContinuousModel>();
    private BufferedReader mBufferedReader;

    public GetCameraMaxContinuousLoader(Context context) {
        super(context);

    }

    @Override
    public AsyncResult<CameraMaxContinuousModel> loadInBackground() {
        mResult.setException(mException);
        mResult.setResponseId(mResponseId);
        try {
            if (mException == null && mResponseId == 2001) {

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
    @Override
    protected int getSocketContentSize() {
        return mCASESocketCmd.getContent().length();
    }


    private void parse() {
        CameraMaxContinuousModel cameraMaxContinuous = new CameraMaxContinuousModel();
        String line = null;
        try {
            while ((line = mBufferedReader.readLine()) != null) {
                // Only the first matching tag in this order applies, so a Label line whose text
                // also contains "Top:" still sets only the label.
                if (line.contains(TEXT_LABEL)) {
                    // The value is the text between the first and second colon. A value containing
                    // a colon is cut there, and a line with nothing after the colon throws, except
                    // on the Current line, whose value is then empty.
                    String[] keyValueOnly = line.split(":");
                    // Label and type are kept untrimmed, while the remaining values are trimmed.
                    cameraMaxContinuous.setLabel(keyValueOnly[1]);
                } else if (line.contains(TEXT_TYPE)) {
                    String[] keyValueOnly = line.split(":");
                    cameraMaxContinuous.setType(keyValueOnly[1]);
                } else if (line.contains(TEXT_CURRENT)) {
                    String[] keyValueOnly = line.split(":", -1);
                    cameraMaxContinuous.setCurrent(keyValueOnly[1].trim());
                } else if (line.contains(TEXT_BOTTOM)) {
                    String[] keyValueOnly = line.split(":");
                    // For "Bottom: 1" this stores "1".
                    cameraMaxContinuous.setBottom(keyValueOnly[1].trim());
                } else if (line.contains(TEXT_TOP)) {
                    String[] keyValueOnly = line.split(":");
                    cameraMaxContinuous.setTop(keyValueOnly[1].trim());
                } else if (line.contains(TEXT_STEP)) {
                    String[] keyValueOnly = line.split(":");
                    cameraMaxContinuous.setStep(keyValueOnly[1].trim());
                }
            }
        } catch (IOException e) {
            mResult.setException(e);
            e.printStackTrace();
        }
        // Also set after a read failure, holding the fields read up to that point.
        mResult.setResult(cameraMaxContinuous);
    }
}
