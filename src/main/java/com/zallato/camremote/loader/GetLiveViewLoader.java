/*
 * Reads one live view frame by copying the whole reply to CASE_LIVEVIEW_IMAGE into memory and
 * decoding it as a Bitmap. Copying runs only when no exception is stored and the response id is
 * 2001. Otherwise the result holds only the exception and response id.
 */
package com.zallato.camremote.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zallato.camremote.constant.Constant;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Get the live view Bitmap 
 */
public class GetLiveViewLoader extends BaseAsyncTaskLoader<AsyncResult<Bitmap>> {
	private AsyncResult<Bitmap> mResult = new AsyncResult<Bitmap>();
	
	public GetLiveViewLoader(Context context) {
		super(context);
		mCASESocketCmd = CASESocketCmd.CASE_LIVEVIEW_IMAGE;
	}

	@Override
	public AsyncResult<Bitmap> loadInBackground() {

		mResult.setException(mException);
		mResult.setResponseId(mResponseId);
		
		if(mException == null && mResponseId == 2001){
			try {
				BufferedInputStream reader = new BufferedInputStream(mInputStream);
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				int bytesRead = 0;
				// Chunks of up to 4096 bytes pass through the shared Constant.mInputBytes array,
				// so that array must hold at least 4096 bytes. Each chunk is appended until the
				// stream ends.
				while ((bytesRead = reader.read(Constant.mInputBytes, 0, 4096)) != -1) {
					byteArrayOutputStream.write(Constant.mInputBytes, 0, bytesRead);
					byteArrayOutputStream.flush();
				}
				byte[] image = byteArrayOutputStream.toByteArray();
				// decodeByteArray returns null for bytes that are not a decodable image, so the
				// result can be null without any exception set.
				Bitmap b = BitmapFactory.decodeByteArray(image, 0, image.length);
				mResult.setResult(b);
				
				byteArrayOutputStream.close();
				reader.close();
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
		return 0;
	}

}
