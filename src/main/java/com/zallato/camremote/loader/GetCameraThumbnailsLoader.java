/*
 * Decodes a thumbnail bitmap for one remote photo and wraps it in a PhotoModel with that photo's
 * URL and timestamp. The URL itself is the socket content, and its length is the content size. The
 * constructor fixes the command to CASE_CAMERA_THUMB, and decoding runs only when no exception is
 * stored and the response id is 2001.
 */
package com.zallato.camremote.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zallato.camremote.model.PhotoModel;

import java.lang.ref.SoftReference;

/**
 * Return the Bitmap 
 */
public class GetCameraThumbnailsLoader extends BaseAsyncTaskLoader<AsyncResult<PhotoModel>> {
	private AsyncResult<PhotoModel> mResult = new AsyncResult<PhotoModel>();
	private String mPhotoUrl;
	private Long mTimeStamp;
	
	public GetCameraThumbnailsLoader(Context context,String photoUrl,Long timeStamp) {
		super(context);
		this.mPhotoUrl=photoUrl;
		this.mTimeStamp=timeStamp;
		mCASESocketCmd=CASESocketCmd.CASE_CAMERA_THUMB;
	}

	@Override
	public AsyncResult<PhotoModel> loadInBackground() {

		mResult.setException(mException);
		mResult.setResponseId(mResponseId);
		
		if(mException == null && mResponseId == 2001){
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 1 decodes at full resolution.
				options.inSampleSize = 1;
				SoftReference<Bitmap> b = new SoftReference<Bitmap>(
						BitmapFactory.decodeStream(mInputStream,
								null, options));
				Bitmap btp=b.get();
				// An image with one side more than twice the other is discarded; for example,
				// 100x250 fails because 250 > 200. The model is still returned, with a null
				// bitmap.
				if(btp!=null&&(btp.getHeight()>btp.getWidth()*2||btp.getWidth()>btp.getHeight()*2))
					btp=null;
				PhotoModel model=new PhotoModel();
				model.setBitmap(btp);
				model.setRemoteUrl(mPhotoUrl);
				model.setTimeStamp(mTimeStamp);
				mResult.setResult(model);
			} catch (OutOfMemoryError e) {
				System.gc();
				mResult.setException(new Exception(e));
				e.printStackTrace();
			}catch (Exception e) {
				mResult.setException(e);
				e.printStackTrace();
			}
		}
		
		super.loadInBackground();
		return mResult;
	}
	
	@Override
	protected String createSocketContent() {
		return mPhotoUrl;
	}

	@Override
	protected int getSocketContentSize() {
		return mPhotoUrl.length();
	}
	

}
