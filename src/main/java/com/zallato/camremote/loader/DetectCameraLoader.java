/*
 * Asks the camera to describe itself and turns its line-based text reply into a
 * CameraInitialInfoModel. The constructor picks the detect command, and createSocketContent
 * returns that command's text as what is sent. loadInBackground copies the inherited exception and
 * response id into the result. Only when there is no exception and the id is 2001 does it wrap the
 * inherited input stream in a reader kept in a field, so that parse can read the reply line by
 * line, fill the model and store it as the result.
 */
package com.zallato.camremote.loader;

import android.content.Context;

import com.zallato.camremote.model.CameraInitialInfoModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DetectCameraLoader extends BaseAsyncTaskLoader<AsyncResult<CameraInitialInfoModel>> {
    /**
     * One result object per loader; loadInBackground and parse both write into it, and it is the
     * value the loader returns.
     */
    AsyncResult<CameraInitialInfoModel> mResult = new AsyncResult<CameraInitialInfoModel>();
    /**
     * Set just before parse runs and cleared after it, so parse may only be called from
     * loadInBackground while this is non-null.
     */
    BufferedReader mBufferedReader;
    private static final String TEXT_MODEL = "Model:";
    private static final String TEXT_PROPERTY = "Property:";
    private static final String TEXT_FUNCTION  = "Function:";
    private static final String TEXT_EXPPROGRAM = "expprogram";
    private static final String TEXT_SHUTTERSPEED = "shutterspeed";
    private static final String TEXT_APERTURE = "aperture";
    private static final String TEXT_ISO = "iso";
    private static final String TEXT_EXPOSURECOMPENSATION = "exposurecompensation";
    private static final String TEXT_WHITEBALANCE = "whitebalance";
    private static final String TEXT_DRIVEMODE = "drivemode";
    private static final String TEXT_METERINGMODE = "meteringmode";
    private static final String TEXT_IMAGEFORMAT = "imageformat";
    private static final String TEXT_BULBFUNC = "bulb_func";
    private static final String TEXT_MOVIEFUNC = "movie_func";

    public DetectCameraLoader(Context context) {
        super(context);
        mCASESocketCmd = CASESocketCmd.CASE_CAMERA_DETECT;
    }

    @Override
    public AsyncResult<CameraInitialInfoModel> loadInBackground() {
        // These are copied first, so the returned result carries the exception and response id
        // even when no reply is parsed.
        mResult.setException(mException);
        mResult.setResponseId(mResponseId);
        if (mException == null)
        {
            if (mResponseId == 2001) {
                try {
                    // Any exception from the reader or from parse, runtime errors included, is
                    // caught below and recorded on the result.
                    mBufferedReader = new BufferedReader(new InputStreamReader(mInputStream));
                    parse();
                    mBufferedReader.close();
                    mBufferedReader = null;
                } catch (Exception e) {
                    mResult.setException(e);
                    e.printStackTrace();
                }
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

        return 0;
    }

    private void parse() {
        // Ten property slots and two function slots start as "1", so any key the reply omits keeps
        // that default; no key below maps to slot 5, so it always stays "1".
        CameraInitialInfoModel cameraInitialInfoModel = new CameraInitialInfoModel();
        for(int i=0; i<10; i++) {
            cameraInitialInfoModel.getPropertyValueList().add("1");
        }
        for(int i=0; i<2; i++) {
            cameraInitialInfoModel.getFunctionValueList().add("1");
        }
        String line = null;
        try {
            while ((line = mBufferedReader.readLine()) != null) {

                // The checks run in this order and each match ends the line with continue. For
                // "Model:X100", split(":") gives ["Model", "X100"] and the model becomes "X100";
                // any text after a second colon is dropped.
                if(line.contains(TEXT_MODEL)) {
                    String[] splitArray = line.split(":");
                    cameraInitialInfoModel.setModel(splitArray[1]);
                    continue;
                }
                if(line.contains(TEXT_PROPERTY)) {
                    // Takes the text between the first and second colon and splits it into entries
                    // on commas. For "Property:iso=200,aperture=5.6" the bundle gets iso=200 and
                    // aperture=5.6, slot 3 becomes "200" and slot 2 "5.6". An entry without "="
                    // throws ArrayIndexOutOfBoundsException, which is not an IOException and so
                    // reaches the catch in loadInBackground.
                    String[] splitArray = line.split(":")[1].split(",");
                    for(int i=0; i<splitArray.length; i++) {
                         String[] splitArray2 = splitArray[i].split("=");
                         cameraInitialInfoModel.getPropertyBundle().putString(splitArray2[0], splitArray2[1]);

                        if(splitArray2[0].equals(TEXT_EXPPROGRAM)) {
                            cameraInitialInfoModel.getPropertyValueList().set(0, splitArray2[1]);
                        }
                        else if(splitArray2[0].equals(TEXT_SHUTTERSPEED)) {
                            cameraInitialInfoModel.getPropertyValueList().set(1, splitArray2[1]);
                        }
                        else if(splitArray2[0].equals(TEXT_APERTURE)) {
                            cameraInitialInfoModel.getPropertyValueList().set(2, splitArray2[1]);
                        }
                        else if(splitArray2[0].equals(TEXT_ISO)) {
                            cameraInitialInfoModel.getPropertyValueList().set(3, splitArray2[1]);
                        }
                        else if(splitArray2[0].equals(TEXT_EXPOSURECOMPENSATION)) {
                            cameraInitialInfoModel.getPropertyValueList().set(4, splitArray2[1]);
                        }
                        else if(splitArray2[0].equals(TEXT_WHITEBALANCE)) {
                            cameraInitialInfoModel.getPropertyValueList().set(6, splitArray2[1]);
                        }
                        else if(splitArray2[0].equals(TEXT_DRIVEMODE)) {
                            cameraInitialInfoModel.getPropertyValueList().set(7, splitArray2[1]);
                        }
                        else if(splitArray2[0].equals(TEXT_METERINGMODE)) {
                            cameraInitialInfoModel.getPropertyValueList().set(8, splitArray2[1]);
                        }
                        else if(splitArray2[0].equals(TEXT_IMAGEFORMAT)) {
                            cameraInitialInfoModel.getPropertyValueList().set(9, splitArray2[1]);
                        }

                    }
                    continue;
                }
                if(line.contains(TEXT_FUNCTION)) {
                    // Parsed the same way as Property lines: bulb_func fills slot 0 and movie_func
                    // slot 1, while any other key reaches only the function bundle.
                    String[] splitArray = line.split(":")[1].split(",");
                    for(int i=0; i<splitArray.length; i++) {
                        String[] splitArray2 = splitArray[i].split("=");
                        cameraInitialInfoModel.getFunctionBundle().putString(splitArray2[0], splitArray2[1]);
                        if(splitArray2[0].equals(TEXT_BULBFUNC)) {
                            cameraInitialInfoModel.getFunctionValueList().set(0, splitArray2[1]);
                        }
                        else if(splitArray2[0].equals(TEXT_MOVIEFUNC)) {
                            cameraInitialInfoModel.getFunctionValueList().set(1, splitArray2[1]);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // A read error keeps the model built so far, which is still set as the result below
            // along with the exception.
            mResult.setException(e);
            e.printStackTrace();
        }

        mResult.setResult(cameraInitialInfoModel);
    }
}
