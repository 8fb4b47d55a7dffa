/*
 * Draws a filled histogram of a bitmap's tones as a luma curve, as overlaid red, green, blue and
 * luma curves, or as separate bands, depending on mType. Callers set mType, then pass a bitmap to
 * setDataWithBitmap, which counts pixels into 256-bin arrays in mData. onDraw scales those bins to
 * the measured size and fills one closed path per channel. Unless the styled attribute turns it
 * off, the data is dropped after a draw. The delegate is told after every onDraw, with or without
 * data.
 */
package com.zallato.camremote.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zallato.camremote.R;

import java.lang.reflect.Array;

public class HistogramView extends View {
    public interface HistogramViewDelegate {
        void didFinishDraw();
    }

    public enum HistogramType {
        LUMA,RGBL,SEP
    }

    /**
     * Placeholder size that onMeasure overwrites with the measured size before any draw uses it.
     */
    private int mWidth = 150;
    private int mHeight = 100;
    public HistogramType mType = HistogramType.LUMA;
    /**
     * One row of 256 bins for LUMA and four rows (red, green, blue, luma) for RGBL and SEP; null
     * means nothing is drawn.
     */
    private int[][] mData;
    public HistogramViewDelegate mDelegate;
    /**
     * When true, onDraw clears mData after drawing, so a later redraw shows only the background
     * until new data is set.
     */
    private boolean releaseAfterDraw = true;

    private Paint mPaint = new Paint();

    public HistogramView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);


        mPaint.setStyle(Paint.Style.FILL);

        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.histogram_view_attr);
        // Index 0 of the styled array is the first attribute in histogram_view_attr; it defaults
        // to releasing the data after each draw.
        releaseAfterDraw = a.getBoolean(0,true);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These take the size just measured from the measure specs passed in.
        mWidth = this.getMeasuredWidth();
        mHeight = this.getMeasuredHeight();
    }

    public void setupBgImg() {
        int id;
        if (mType == HistogramType.SEP) {
            id = R.drawable.ico_histogram_separate_bg;
        } else {
            id = R.drawable.ico_histogram_luma_bg;
        }
        this.setBackgroundResource(id);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mData != null) {
            // One maximum across every channel is shared, so the channels keep their relative
            // heights and the tallest bin reaches the top.
            int maxData = getMaxData();
            // Dividing by 255 puts bin 255 exactly at the right edge; with a width of 150, bin 255
            // lands at x = 255 * 150/255 = 150.
            float x_scale = (float)mWidth / 255;
            float y_scale = (float)mHeight / maxData;

            switch (mType) {
                case LUMA: {
                    // draw luma
                    // init paint
                    mPaint.setColor(0xffffffff);

                    Path path_l = new Path();
                    // The path starts at the bottom-left corner and ends at the bottom-right, so
                    // closing it gives a filled area under the curve.
                    path_l.moveTo(0, mHeight);
                    for (int i = 0; i < 256; i++) {
                        path_l.lineTo(i*x_scale, mHeight-mData[0][i]*y_scale);
                    }
                    path_l.lineTo(mWidth, mHeight);
                    path_l.close();
                    canvas.drawPath(path_l, mPaint);
                    break;
                }
                case RGBL: {
                    // draw red
                    // init paint
                    mPaint.setColor(0xffff0000);

                    // Red, green, blue and luma are drawn in that order on the same baseline, so
                    // each later curve paints over the earlier ones where they overlap.
                    Path path_r = new Path();
                    path_r.moveTo(0,mHeight);
                   for (int i = 0; i < 256; i++) {
                        path_r.lineTo(i*x_scale,mHeight-mData[0][i]*y_scale);
                   }
                   path_r.lineTo(mWidth, mHeight);
                   path_r.close();
                    canvas.drawPath(path_r, mPaint);

                    // draw green
                    // init paint
                    mPaint.setColor(0xff00ff00);

                    Path path_g = new Path();
                    path_g.moveTo(0,mHeight);
                   for (int i = 0; i < 256; i++) {
                        path_g.lineTo(i*x_scale,mHeight-mData[1][i]*y_scale);
                   }
                   path_g.lineTo(mWidth, mHeight);
                   path_g.close();
                    canvas.drawPath(path_g, mPaint);

                    // draw blue
                    // init paint
                    mPaint.setColor(0xff0000ff);

                    Path path_b = new Path();
                    path_b.moveTo(0,mHeight);
                   for (int i = 0; i < 256; i++) {
                        path_b.lineTo(i*x_scale,mHeight-mData[2][i]*y_scale);
                   }
                   path_b.lineTo(mWidth, mHeight);
                   path_b.close();
                    canvas.drawPath(path_b, mPaint);

                    // draw luma
                    // init paint
                    mPaint.setColor(0xffffffff);

                    Path path_l = new Path();
                    path_l.moveTo(0,mHeight);
                   for (int i = 0; i < 256; i++) {
                        path_l.lineTo(i*x_scale,mHeight-mData[3][i]*y_scale);
                   }
                   path_l.lineTo(mWidth, mHeight);
                   path_l.close();
                    canvas.drawPath(path_l, mPaint);
                    break;
                }
                case SEP: {
                    // draw red
                    y_scale /= 4;
                    // init paint
                    mPaint.setColor(0xffff0000);

                    Path path_R = new Path();
                    // The baselines sit at 1/4, 1/2 and 3/4 of the height; with a height of 100,
                    // red rises from y = 25 to at most 0, green from 50 and blue from 75.
                    int h0_sep = mHeight/4;
                    path_R.moveTo(0,mHeight/4);
                   for (int i = 0; i < 256; i++) {
                        path_R.lineTo((float) i*x_scale,h0_sep-mData[0][i]*y_scale);
                   }
                   path_R.lineTo(mWidth, mHeight/4);
                   path_R.close();
                    canvas.drawPath(path_R, mPaint);

                    // draw green
                    // init paint
                    mPaint.setColor(0xff00ff00);

                    Path path_G = new Path();
                    int h1_sep = mHeight/2;
                    path_G.moveTo(0,mHeight/2);
                   for (int i = 0; i < 256; i++) {
                        path_G.lineTo(i*x_scale,h1_sep-mData[1][i]*y_scale);
                   }
                   path_G.lineTo(mWidth, mHeight/2);
                   path_G.close();
                    canvas.drawPath(path_G, mPaint);

                    // draw blue
                    // init paint
                    mPaint.setColor(0xff0000ff);

                    Path path_B = new Path();
                    int h2_sep = mHeight/4*3;
                    path_B.moveTo(0,h2_sep);
                   for (int i = 0; i < 256; i++) {
                        path_B.lineTo(i*x_scale,h2_sep-mData[2][i]*y_scale);
                   }
                   path_B.lineTo(mWidth, h2_sep);
                   path_B.close();
                    canvas.drawPath(path_B, mPaint);

                    // draw luma
                    // init paint
                    mPaint.setColor(0xffffffff);

                    Path path_l = new Path();
                    // Luma uses the bottom edge as its baseline, so it fills the lowest quarter
                    // band.
                    path_l.moveTo(0,mHeight);
                   for (int i = 0; i < 256; i++) {
                        path_l.lineTo(i*x_scale, mHeight-mData[3][i]*y_scale);
                   }
                   path_l.lineTo(mWidth,mHeight);
                   path_l.close();
                    canvas.drawPath(path_l, mPaint);
                    break;
                }
            }
            // Happens after drawing, so the current frame still uses the data.
            if (releaseAfterDraw) {
                mData = null;
            }
        }
        // Called even when mData is null, so a listener hears about every draw pass.
        if (mDelegate != null) {
            mDelegate.didFinishDraw();
        }
    }

    /**
     * Returns 0 when every bin is zero; the zeroed end bins never count toward the maximum.
     */
    private int getMaxData() {
        int maxData = 0;
        for (int i=0; i < mData.length; i++) {
            for(int j=0; j<mData[i].length; j++) {
                maxData = (mData[i][j] > maxData)?mData[i][j]:maxData;
            }
        }
        return maxData;
    }

    /**
     * The row count of mData depends on mType at this call, so mType must not change from LUMA to
     * another type before the next draw. A LUMA result has one row, while the other two types read
     * rows 1 to 3. This method does not request a redraw.
     */
    public void setDataWithBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            this.mData = null;
            return;
        }
        switch (this.mType) {
            case LUMA:
                this.mData = getLumaDistribution(bitmap);
                break;
            case RGBL:
                this.mData = getRGBLDistribution(bitmap);
                break;
            case SEP:
                this.mData = getRGBLDistribution(bitmap);
                break;
            default:
                this.mData = null;
                break;
        }
    }

    private int[][] getLumaDistribution(Bitmap bitmap) {
        // getPixels fills the array with packed ARGB ints; the alpha byte is ignored below.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        int[][] data = (int[][])Array.newInstance(int.class, 1, 256);
        for(int i = 0; i < pixels.length; i++) {
            int r = (pixels[i]>>16) & 0xFF;
            int g = (pixels[i]>>8) & 0xFF;
            int b = (pixels[i]) & 0xFF;
            // The weights 38, 75 and 15 add up to 128, and >> 7 divides by 128, so the result
            // stays within 0..255; white (255, 255, 255) gives 255 * 128 >> 7 = 255.
            int luma = ((r*38)+(g*75)+(b*15))>>7;
            data[0][luma]++;
        }
        // Emptying the darkest and brightest bins keeps clipped black or white pixels from setting
        // the maximum and flattening the rest of the curve.
        data[0][0] = 0;
        data[0][255] = 0;
        return data;
    }

    private int[][] getRGBLDistribution(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        // Rows are filled in the order onDraw reads them: red, green, blue, then luma.
        int[][] data = (int[][])Array.newInstance(int.class, 4, 256);
        for(int i = 0; i < pixels.length; i++){
            int r = (pixels[i]>>16) & 0xFF;
            int g = (pixels[i]>>8) & 0xFF;
            int b = (pixels[i]) & 0xFF;
            int luma = ((r*38)+(g*75)+(b*15))>>7;
            data[0][r]++;
            data[1][g]++;
            data[2][b]++;
            data[3][luma]++;
        }
        // The same clipping rule is applied to both end bins of each of the four rows.
        data[0][0] = 0;
        data[0][255] = 0;
        data[1][0] = 0;
        data[1][255] = 0;
        data[2][0] = 0;
        data[2][255] = 0;
        data[3][0] = 0;
        data[3][255] = 0;
        return data;
    }

    private int getMax(int a, int b, int c) {
        int tmp = (a>b)?a:b;
        return (tmp>c)?tmp:c;
    }

    private int getMin(int a, int b, int c){
        int tmp = (a<b)?a:b;
        return (tmp<c)?tmp:c;
    }

    public void clearData() {
        mData = null;
    }
}
