/*
 * Requests one live-view frame from the camera and turns the reply into a Bitmap. loadInBackground
 * reads the whole response into memory. It decodes the bytes directly when they start with a JPEG
 * marker; otherwise yuv2Bmp wraps the UYVY pixels in a 54-byte BMP header so BitmapFactory can
 * decode them as well. The frame size comes from the payload itself and is kept in img_width and
 * img_height.
 */
package com.zallato.camremote.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zallato.camremote.constant.Constant;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;

public class GetMovieLiveViewLoader extends BaseAsyncTaskLoader<AsyncResult<Bitmap>> {
    private AsyncResult<Bitmap> mResult = new AsyncResult<Bitmap>();
    private int img_width = 0;
    private int img_height = 0;

    public GetMovieLiveViewLoader(Context mContext) {
        super(mContext);
        this.mCASESocketCmd = CASESocketCmd.CASE_MOVIE_LIVEVIEW;
    }

    @Override
    public AsyncResult<Bitmap> loadInBackground() {

        mResult.setException(mException);
        mResult.setResponseId(mResponseId);

        // The payload is read only when there was no error and the response id is 2001; otherwise
        // the result carries just the error state.
        if (mException == null && mResponseId == 2001) {
            try {
                BufferedInputStream mBufferedInputStream = new BufferedInputStream(mInputStream);
                ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();

                int size = 0;
                // Reads 4096-byte chunks through the static Constant.mInputBytes buffer until end
                // of stream, so the whole frame is held in memory before decoding.
                while ((size = mBufferedInputStream.read(Constant.mInputBytes, 0, 4096)) != -1) {
                    mByteArrayOutputStream.write(Constant.mInputBytes, 0, size);
                    mByteArrayOutputStream.flush();
                }
                // An empty response makes bts[0] throw, and the catch below stores that as the
                // result's exception.
                byte[] bts = mByteArrayOutputStream.toByteArray();
                Bitmap bitmap;
                // 0xFF 0xD8 is the JPEG start-of-image marker; anything else is a raw YUV frame
                if(bts[0] == -1 && bts[1] == -40){
                	bitmap = BitmapFactory.decodeByteArray(bts,0,bts.length);
                }else{
                	byte[] b = yuv2Bmp(bts);
                	bitmap = BitmapFactory.decodeByteArray(b,0,b.length);
                }
                mResult.setResult(bitmap);

                mByteArrayOutputStream.close();
                mBufferedInputStream.close();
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
        return mCASESocketCmd.getContent().length();
    }
    
    // Converts a UYVY frame into a bottom-up 24-bit BMP image
    private byte[] yuv2Bmp(byte[] yuv) {    
    	if (yuv.length < 12) {
    		throw new IllegalArgumentException("Frame too short: " + yuv.length);
    	}
    	// A fresh array literal is built on every call, so edits made through bmpHeader never
    	// carry over to later frames.
    	byte[] yuh = {
        		66,77,
        		54,-46,15,0,
        		0,0,
        		0,0,
        		54,0,0,0,
        		40,0,0,0,
        		-48,2,0,0,
        		-32,1,0,0,
        		1,0,
        		24,0,
        		0,0,
        		0,0,
        		0,-46,15,0,
        		-60,14,0,0,
        		-60,14,0,0,
        		0,0,
        		0,0,
        		0,0,
        		0,0
        };

    	byte[] bmpHeader = yuh;
    	// Offsets 18–21 and 22–25 of a BMP info header hold width and height; they are copied from
    	// frame bytes 4–7 and 8–11.
    	bmpHeader[18] = yuv[4];
    	bmpHeader[19] = yuv[5];
    	bmpHeader[20] = yuv[6];
    	bmpHeader[21] = yuv[7];
    	bmpHeader[22] = yuv[8];
    	bmpHeader[23] = yuv[9];
    	bmpHeader[24] = yuv[10];
    	bmpHeader[25] = yuv[11];

    	// Only the low 16 bits of each field count, little-endian: bytes 0x80,0x02 give 2*256+128
    	// = 640.
    	img_width  = (bmpHeader[19]&0xff)*256 + (bmpHeader[18]&0xff);
    	img_height = (bmpHeader[23]&0xff)*256 + (bmpHeader[22]&0xff);
    	
    	// The long product avoids int overflow; the pixel data needs two bytes per pixel, so a 4x2
    	// frame needs 16 bytes.
    	if ((long) img_width * img_height * 2 > yuv.length) {
    		throw new IllegalArgumentException("Frame size " + img_width + "x" + img_height
    				+ " exceeds data length " + yuv.length);
    	}
    	
    	// Three bytes per pixel plus the 54-byte header, with no row padding; a 4x2 frame gives
    	// 4*2*3+54 = 78, which is written little-endian into offsets 2–5.
    	int rgbSize = img_height * img_width * 3 + 54;
        bmpHeader[2] = (byte) ((rgbSize >> 0) & 0xff);
        bmpHeader[3] = (byte) ((rgbSize >> 8) & 0xff);
        bmpHeader[4] = (byte) ((rgbSize >> 16) & 0xff);
        bmpHeader[5] = (byte) ((rgbSize >> 24) & 0xff);
        
        byte[] out = new byte[rgbSize];
        for(int i=0;i<54;i++){
        	out[i] = bmpHeader[i];
        }
     
        int outIndex = 54;
        
        int r1=0,g1=0,b1=0,r2=0,g2=0,b2=0;
        
        // i is where the last width*height*2 bytes begin, so everything before them, including the
        // size fields, is skipped.
        int i = yuv.length-img_width*img_height*2;
        for(int l = 1;l <= img_height;l++){
            // j points at the l-th row from the bottom, so output starts with the bottom row, as a
            // bottom-up BMP expects; for a 28-byte 4x2 frame, i is 12, row 1 reads from 20 and row
            // 2 from 12.
            int j = i+img_width*img_height*2-img_width*2*l;
            for(int k = 0;k < img_width*2;k+=4){
                // Each 4-byte group U Y0 V Y1 gives two pixels that share one chroma pair; Y is
                // masked to 0..255, while U and V stay signed bytes.
                byte u  = yuv[j+k+0];
                int y0 = yuv[j+k+1]&0xff;
                byte v  = yuv[j+k+2];
                int y1 = yuv[j+k+3]&0xff;
    			
    			// Each channel is truncated to int and clamped to 0..255, then stored in blue,
    			// green, red order.
    			r1 = (int)((y0-16)*1.164+v*1.596);
    			r1 = (r1 > 0)?((r1 > 255)?255:r1):0;			
    			g1 = (int)((y0-16)*1.164-v*0.813-u*0.392);
    			g1 = (g1 > 0)?((g1 > 255)?255:g1):0;
    			b1 = (int)((y0-16)*1.164+u*2.017);
    			b1 = (b1 > 0)?((b1 > 255)?255:b1):0;
    			
    			r2 = (int)((y1-16)*1.164+v*1.596);
    			r2 = (r2 > 0)?((r2 > 255)?255:r2):0;			
    			g2 = (int)((y1-16)*1.164-v*0.813-u*0.392);
    			g2 = (g2 > 0)?((g2 > 255)?255:g2):0;
    			b2 = (int)((y1-16)*1.164+u*2.017);
    			b2 = (b2 > 0)?((b2 > 255)?255:b2):0;
    			
    			out[outIndex + 0] = (byte)b1;
    			out[outIndex + 1] = (byte)g1;
    			out[outIndex + 2] = (byte)r1;
    			out[outIndex + 3] = (byte)b2;
    			out[outIndex + 4] = (byte)g2;
    			out[outIndex + 5] = (byte)r2;
    			
                outIndex += 6;
            }
        }
        return out;	
    }
}
