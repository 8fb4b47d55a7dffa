/*
 * Parses a camera setting reply into a CameraSettingModel that holds a label, a type, a current
 * value and parallel lists of choices and their indices, then rewrites those values for display
 * according to the command that was sent. loadInBackground copies the inherited exception and
 * response id into mResult. It runs parse over mInputStream only when there is no exception and
 * the id is 2001, then returns mResult. createSocketContent builds the command text, and
 * getSocketContentSize calls it again, so the size always matches the rewritten text.
 */
package com.zallato.camremote.loader;

import android.content.Context;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.CamRemoteApplication.CameraKind;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.constant.Constant;
import com.zallato.camremote.model.CameraSettingModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Map;

public class GetCameraSettingLoader extends BaseAsyncTaskLoader<AsyncResult<CameraSettingModel>> {

	private static final String TEXT_LABEL = "Label:";
	private static final String TEXT_TYPE = "Type:";
	private static final String TEXT_CURRENT = "Current:";
	private static final String TEXT_CHOICE = "Choice:";
	/**
	 * Exists only while parse runs; loadInBackground closes and nulls it right after.
	 */
	private BufferedReader mBufferedReader;
	private AsyncResult<CameraSettingModel> mResult = new AsyncResult<CameraSettingModel>();
	private MainActivity mActivity;
	private CamRemoteApplication mApplication;
	
	public GetCameraSettingLoader(Context context) {
		super(context);
		// The context must be a MainActivity, otherwise this cast throws ClassCastException.
		// changeModel later uses its resources to turn resource ids into strings.
		mActivity = (MainActivity) context;
		mApplication = (CamRemoteApplication) mActivity.getApplication();
	}

	@Override
	public AsyncResult<CameraSettingModel> loadInBackground() {

		mResult.setException(mException);
		mResult.setResponseId(mResponseId);
		
		// When this test fails, parse is skipped, so the returned mResult carries only the
		// exception and response id and no result set by this call.
		if(mException == null && mResponseId == 2001){
			try {
				mBufferedReader = new BufferedReader(new InputStreamReader(
						mInputStream));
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
		//Firstly, check EOS 1D or not
		String cameraName=mApplication.getCurrentCameraName().toLowerCase();
		// A camera name can contain the first substring but not the longer excluded one. For those
		// cameras, every occurrence of the mode keyword in the command is replaced by its dial
		// variant. All other cameras get the command text unchanged.
		if(cameraName.contains("eos 1d")&&!cameraName.contains("canon eos 1d mark iv"))
			return mCASESocketCmd.getContent().replace("autoexposuremode", "autoexposuremodedial");
		
		return mCASESocketCmd.getContent();
	}

	@Override
	protected int getSocketContentSize() {
		// Measured on the same possibly rewritten string, so it always equals the length of what
		// createSocketContent returns.
		return createSocketContent().length();
	}

	/**
	 * Each line is checked against the four markers in this order, so a line holding several
	 * markers is handled only by the first match. Label and type take the text between the first
	 * and second colon. Current uses limit -1, so empty fields are kept, and the value is trimmed.
	 */
	private void parse() {
		CameraSettingModel setting = new CameraSettingModel();
		String line = null;
		try {
			while ((line = mBufferedReader.readLine()) != null) {
				if (line.contains(TEXT_LABEL)) {
					String temp[] = line.split(":");
					setting.setLabel(temp[1]);
				}else if(line.contains(TEXT_TYPE)){
					String temp[] = line.split(":");
					setting.setType(temp[1]);
				}else if(line.contains(TEXT_CURRENT)){
					String temp[] = line.split(":", -1);
					setting.setCurrent(temp[1].trim());
				}else if(line.contains(TEXT_CHOICE)){
					// Choice lines are split on single spaces: token 1 is the index and the tokens
					// from 2 on form the value. For example, "Choice: 3 1/250 sec" gives index "3"
					// and value "1/250 sec". A value containing "unknown" in any case is dropped
					// together with its index, so both lists stay the same length.
					String temp[]=line.split(" ");
					if(temp.length>3){
						StringBuilder result = new StringBuilder();
						for(int i = 2; i < temp.length; i++){
							if(i > 2){
								result.append(" ");
							}
							result.append(temp[i]);
						}
						if(!result.toString().trim().toLowerCase().contains("unknown")){
							setting.getChoiceList().add(result.toString().trim());
							setting.getmChoiceIndex().add(temp[1].trim());   //add index
						}
					}else{
						if(!temp[2].trim().toLowerCase().contains("unknown")){
							setting.getChoiceList().add(temp[2].trim());
							setting.getmChoiceIndex().add(temp[1].trim());   //add index
						}
					}
				}
			}
		} catch (IOException e) {
			mResult.setException(e);
			e.printStackTrace();
		}
		
		// The command decides which display mapping applies. Image quality and any other command
		// keep the raw parsed values.
		if (mCASESocketCmd == CASESocketCmd.CASE_EXPOSURE_COMPENSATION) {
			changeExposureCompensationModel(setting);
		}else if(mCASESocketCmd == CASESocketCmd.CASE_WHITE_BALANCE){
			changeModel(setting, Constant.sWhiteBalanceMap);
		}else if(mCASESocketCmd == CASESocketCmd.CASE_CANON_CAPTURE_MODE ||
				mCASESocketCmd == CASESocketCmd.CASE_NIKON_CAPTURE_MODE){
			changeModel(setting, Constant.sDriveModeMap);
		}else if(mCASESocketCmd == CASESocketCmd.CASE_CANON_METERING_MODE ||
				mCASESocketCmd == CASESocketCmd.CASE_NIKON_METERING_MODE){
			changeModel(setting, Constant.sMeteringModeMap);
		}else if(mCASESocketCmd == CASESocketCmd.CASE_SHUTTER_SPEED_NIKON ||
				mCASESocketCmd == CASESocketCmd.CASE_SHUTTER_SPEED_CANON){
			changeShutterSpeedModel(setting);
		}else if(mCASESocketCmd == CASESocketCmd.CASE_CANON_IMAGE_QUALITY){
			
		}
		mResult.setResult(setting);
	}
	
	/**
	 * Runs only for CameraKind.NIKON. The current value and each choice are looked up in
	 * sNikonExposureCompensationMap and replaced when found. Unmapped entries and the index list
	 * are left as they are.
	 */
	private void changeExposureCompensationModel(CameraSettingModel setting){
		if(mApplication.getCameraKind() != CameraKind.NIKON){
			return;
		}
		String result = Constant.sNikonExposureCompensationMap.get(setting.getCurrent());
		if(result != null){
			setting.setCurrent(result);
		}
		int size = setting.getChoiceList().size();
		for(int i = 0; i < size; i++){
			result = Constant.sNikonExposureCompensationMap.get(setting.getChoiceList().get(i));
			if(result != null){
				setting.getChoiceList().set(i, result);
			}
		}
	}
	
	/**
	 * Before each map lookup, a value is lowercased and runs of spaces are collapsed, so "Auto
	 * Mode " becomes "auto mode". On a hit, the value is replaced by the string resource from
	 * MainActivity; on a miss, the original text stays.
	 */
	public void changeModel(CameraSettingModel setting, Map<String, Integer> map) {
		String temp[] = setting.getCurrent().toLowerCase().split(" ");
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < temp.length; i++) {
			if (temp[i].trim().length() > 0) {
				result.append(temp[i]);
				result.append(" ");
			}
		}
		Integer resId = map.get(result.toString().trim());
		if (resId != null) {
			setting.setCurrent(mActivity.getResources().getString(resId));
		}
		
		int size = setting.getChoiceList().size();
		for (int i = 0; i < size; i++) {
			String temps[] = setting.getChoiceList().get(i).toLowerCase().split(" ");
			StringBuilder results = new StringBuilder();
			for (int j = 0; j < temps.length; j++) {
				if (temps[j].trim().length() > 0) {
					results.append(temps[j]);
					results.append(" ");
				}
			}
			Integer resIds = map.get(results.toString().trim());
			if (resIds != null) {
				setting.getChoiceList().set(i, mActivity.getResources().getString(resIds));
			}
		}
	}
	
	/**
	 * For cameras other than CameraKind.NIKON, choices and indices are both reversed, so each
	 * index still lines up with its value. For CameraKind.NIKON, each value is converted through
	 * convertNikonShutterSpeed and the order is kept.
	 */
	private void changeShutterSpeedModel(CameraSettingModel setting){
		if(mApplication.getCameraKind() != CameraKind.NIKON){
			Collections.reverse(setting.getChoiceList());
			Collections.reverse(setting.getmChoiceIndex());
			return;
		}
		setting.setCurrent(convertNikonShutterSpeed(setting.getCurrent()));
		
		int size = setting.getChoiceList().size();
		for (int i = 0; i < size; i++) {
			String result=convertNikonShutterSpeed(setting.getChoiceList().get(i));
			setting.getChoiceList().set(i, result);
		}
	}
	
	/**
	 * Strips one trailing "s" and returns non-fractions unchanged. A fraction whose numerator is
	 * not 1 is rewritten as 1/(denominator/numerator) with one decimal, so "10/2500" gives
	 * "1/250.0" and "1/250s" gives "1/250". A numerator of 65535 with a denominator of 65535,
	 * 65534 or 65533 becomes "bulb", "flash sync" or "timer"; any other denominator keeps the
	 * stripped text. Non-numeric parts throw NumberFormatException.
	 */
	public static String convertNikonShutterSpeed(String current){
		if(current.endsWith("s")){
			current=current.substring(0,current.length()-1);
		}
		int start = current.indexOf("/");
		int end = current.length();
		if(start <0){
			return current;
		}
		Float numerator = Float.valueOf(current.substring(0, start));
		Float denominator = Float.valueOf(current.substring(start+1, end));
		if(numerator != 1){
			if(numerator == 65535){
				if(denominator == 65535){
					current="bulb";
				} else if(denominator == 65534){
					current="flash sync";
				} else if(denominator == 65533){
					current="timer";
				}
			}else{
				current = String.format("1/%.1f", (denominator / numerator));
			}
		}
		return current;
	}

}
