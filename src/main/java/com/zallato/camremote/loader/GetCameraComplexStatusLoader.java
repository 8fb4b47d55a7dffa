/*
 * Requests the camera's status summary and fills a CameraComplexStatusModel from it. The base
 * loader sends the command and supplies the response. Parsing runs only with no exception and a
 * response id of 2001. Each response line holds comma-separated key=value pairs. Recognised keys
 * go to the matching setter as raw strings, and unknown keys are ignored.
 */
package com.zallato.camremote.loader;

import android.content.Context;

import com.zallato.camremote.model.CameraComplexStatusModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetCameraComplexStatusLoader extends BaseAsyncTaskLoader<AsyncResult<CameraComplexStatusModel>> {

    /**
     * Key names are compared by exact, case-sensitive equality, so " iso" with a leading space
     * does not match.
     */
    private static final String TEXT_BATTERYLEVEL = "batterylevel";

    private static final String TEXT_IMAGEFORMAT = "imageformat";

    private static final String TEXT_METERINGMODE = "meteringmode";

    private static final String TEXT_DRIVEMODE = "drivemode";

    private static final String TEXT_WHITEBALANCE = "whitebalance";

    private static final String TEXT_EXPOSURECOMPENSATION = "exposurecompensation";

    private static final String TEXT_ISO = "iso";

    private static final String TEXT_APERTURE = "aperture";

    private static final String TEXT_SHUTTERSPEED = "shutterspeed";

    private static final String TEXT_EXPPROGRAM = "expprogram";

    private AsyncResult<CameraComplexStatusModel> mResult = new AsyncResult<CameraComplexStatusModel>();
    private BufferedReader mBufferedReader;

    public GetCameraComplexStatusLoader(Context context) {
        super(context);
        mCASESocketCmd = CASESocketCmd.CASE_STATUS_SUMMARY;
    }
    

    @Override
    public AsyncResult<CameraComplexStatusModel> loadInBackground() {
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
        CameraComplexStatusModel cameraComplexStatus = new CameraComplexStatusModel();
        String line = null;
        try {
            while ((line = mBufferedReader.readLine()) != null) {
                // For "iso=400,aperture=5.6" this calls setIso("400") and then setAperture("5.6").
                // A key repeated later overwrites the earlier value.
                String[] updates = line.split(",");
                for (int i = 0; i < updates.length; i++) {
                    // A known key with no value, such as "iso" or "iso=", splits to one element,
                    // so keyValues[1] throws. That runtime exception reaches loadInBackground's
                    // handler and no model is set. A value containing "=" is cut at it.
                    String[] keyValues = updates[i].split("=");
                    if (keyValues[0].equals(TEXT_EXPPROGRAM)) {
                        cameraComplexStatus.setExpprogram(keyValues[1]);
                    } else if (keyValues[0].equals(TEXT_SHUTTERSPEED)) {
                    	cameraComplexStatus.setShutterspeed(keyValues[1]);
                    } else if (keyValues[0].equals(TEXT_APERTURE)) {
                    	cameraComplexStatus.setAperture(keyValues[1]);
                    } else if (keyValues[0].equals(TEXT_ISO)) {
                    	cameraComplexStatus.setIso(keyValues[1]);
                    } else if (keyValues[0].equals(TEXT_EXPOSURECOMPENSATION)) {
                    	cameraComplexStatus.setExposurecompensation(keyValues[1]);
                    } else if (keyValues[0].equals(TEXT_WHITEBALANCE)) {
                    	cameraComplexStatus.setWhitebalance(keyValues[1]);
                    } else if (keyValues[0].equals(TEXT_DRIVEMODE)) {
                    	cameraComplexStatus.setDrivemode(keyValues[1]);
                    } else if (keyValues[0].equals(TEXT_METERINGMODE)) {
                    	cameraComplexStatus.setMeteringmode(keyValues[1]);
                    } else if (keyValues[0].equals(TEXT_IMAGEFORMAT)) {
                    	cameraComplexStatus.setImageformat(keyValues[1]);
                    } else if (keyValues[0].equals(TEXT_BATTERYLEVEL)) {
                    	cameraComplexStatus.setBatterylevel(keyValues[1]);
                    }
                }
            }
        } catch (IOException e) {
            mResult.setException(e);
            e.printStackTrace();
        }
        // Also set after a read failure, holding whatever fields were read before it.
        mResult.setResult(cameraComplexStatus);
    }
}
