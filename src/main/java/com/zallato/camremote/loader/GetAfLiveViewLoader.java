/*
 * Fetches one autofocus live-view frame. The response starts with seven 8-byte text fields:
 * position x, position y, zoom width, zoom height, resolution x, resolution y and focus status.
 * The image bytes that follow are decoded into a Bitmap. Each field is read into the buffer held
 * in Constant, then parsed. One ByteArrayOutputStream is reset between fields and finally gathers
 * the image bytes.
 */
package com.zallato.camremote.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zallato.camremote.constant.Constant;
import com.zallato.camremote.model.FocuseLiveViewModel;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;

public class GetAfLiveViewLoader extends
		BaseAsyncTaskLoader<AsyncResult<FocuseLiveViewModel>> {

	/**
	 * Width in bytes of each numeric header field.
	 */
	private static final int FOCUS_BUF_SIZE = 8;
	private AsyncResult<FocuseLiveViewModel> mResult = new AsyncResult<FocuseLiveViewModel>();

	public GetAfLiveViewLoader(Context context) {
		super(context);
		mCASESocketCmd = CASESocketCmd.CASE_AFLIVEVIEW_IMAGE;
	}

	@Override
	public AsyncResult<FocuseLiveViewModel> loadInBackground() {
		mResult.setException(mException);
		mResult.setResponseId(mResponseId);
		FocuseLiveViewModel result = new FocuseLiveViewModel();
		try {
			if (mException == null && mResponseId == 2001) {
				BufferedInputStream inputStream = new BufferedInputStream(
						mInputStream);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Reads at most 8 bytes. At end of stream (-1) the field keeps its default value.
				int count = inputStream.read(Constant.mInputBytes, 0, FOCUS_BUF_SIZE);
				if (count != -1) {
					baos.write(Constant.mInputBytes, 0, count);
					baos.flush();
					// Decodes the field bytes as text in the platform default charset.
					String text = new String(baos.toByteArray());
					result.setPosX(Float.parseFloat(text));
				}
				// Clears the collected bytes so the next field starts empty.
				baos.reset();

				count = inputStream.read(Constant.mInputBytes, 0, FOCUS_BUF_SIZE);
				if (count != -1) {
					baos.write(Constant.mInputBytes, 0, count);
					baos.flush();
					String text = new String(baos.toByteArray());
					result.setPosY(Float.parseFloat(text));
				}
				baos.reset();

				count = inputStream.read(Constant.mInputBytes, 0, FOCUS_BUF_SIZE);
				if (count != -1) {
					baos.write(Constant.mInputBytes, 0, count);
					baos.flush();
					String text = new String(baos.toByteArray());
					result.setZoomWidth(Float.parseFloat(text));
				}
				baos.reset();

				count = inputStream.read(Constant.mInputBytes, 0, FOCUS_BUF_SIZE);
				if (count != -1) {
					baos.write(Constant.mInputBytes, 0, count);
					baos.flush();
					String text = new String(baos.toByteArray());
					result.setZoomHeight(Float.parseFloat(text));
				}
				baos.reset();

				count = inputStream.read(Constant.mInputBytes, 0, FOCUS_BUF_SIZE);
				if (count != -1) {
					baos.write(Constant.mInputBytes, 0, count);
					baos.flush();
					String text = new String(baos.toByteArray());
					result.setResolutionX(Float.parseFloat(text));
				}
				baos.reset();

				count = inputStream.read(Constant.mInputBytes, 0, FOCUS_BUF_SIZE);
				if (count != -1) {
					baos.write(Constant.mInputBytes, 0, count);
					baos.flush();
					String text = new String(baos.toByteArray());
					result.setResolutionY(Float.parseFloat(text));
				}
				baos.reset();

				
				count = inputStream.read(Constant.mInputBytes, 0, FOCUS_BUF_SIZE);
				if (count != -1) {
					baos.write(Constant.mInputBytes, 0, count);
					baos.flush();
					String text = new String(baos.toByteArray());
					// Trims first because Integer.valueOf rejects surrounding spaces, unlike
					// Float.parseFloat, which ignores them.
					result.setFocuseStatus(Integer.valueOf(text.trim().toString()));
				}
				baos.reset();

				// The rest of the stream is the live view image
				while ((count = inputStream.read(Constant.mInputBytes, 0, 4096)) != -1) {
					baos.write(Constant.mInputBytes, 0, count);
					baos.flush();
				}
				
				byte[] bitmapData = baos.toByteArray();
				// BitmapFactory returns null for bytes it cannot decode, so the model may carry a
				// null bitmap.
				Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
				result.setBitmap(bitmap);
				// Set only on the success path. A parse error in any field lands in the catch
				// below with no model set.
				mResult.setResult(result);
				baos.close();
				inputStream.close();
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
		return 0;
	}
}
