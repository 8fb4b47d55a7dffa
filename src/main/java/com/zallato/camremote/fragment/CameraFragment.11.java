package com.zallato.camremote.fragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.loader.AsyncResult;
import com.zallato.camremote.model.FocuseLiveViewModel;
import com.zallato.camremote.view.HistogramView;
import com.zallato.camremote.view.HistogramView.HistogramType;
import com.zallato.camremote.view.HistogramView.HistogramViewDelegate;
import com.zallato.camremote.view.PhotoGallery;

/**
 * This fragment hosts the live-view overlays (grid, focus peaking, histogram, mirror, rotate) and
 * the preview popup for gallery photos. It acts as the histogram view's delegate so the view paces
 * its own redraw loop.
 */
public class CameraFragment extends Fragment implements OnTouchListener, HistogramViewDelegate {

    MainActivity mActivity;

    CamRemoteApplication mApplication;
    private PopupWindow popupWindow, previewPopupWindow;

    private ImageButton mPopmenuBtn, mGridLineBtn, mFocusPeakingBtn, mHistogramBtn, mMirrorBtn, mRotateBtn;
    private ImageButton mPreviewPopmenuBtn, mPreDownloadBtn, mPreDeleteBtn, mPreHistogramBtn, mPreExifBtn, mPreMoreBtn;

    private View mPrePopupMenuView;
    private LinearLayout mLlExif;
    private TextView mTvExifAperture, mTvExifIso, mTvExifEv, mTvExifShutter;
    private PhotoGallery mPhotoGallery;
    private FocuseLiveViewModel mFocuseLiveModel;
    private ImageView mPeakView;
    private HistogramView mHistogramView, mPreHistogramView;
    private ImageView mMaskGridImage;
    private int peakingColor, peakingStrength;
    private boolean isPeakingOn;
    private boolean isPeakingThreadRunning;
    private boolean isHistogramThreadRunning;
    private HistogramType histogramType;
    private boolean isHistogramOn;
    private boolean isMirror;
    private int rotateDirection;

    private Uri currentSelectedImageUri;

    private String mCurrOriPath;
    private LoaderCallbacks<AsyncResult<String>> mGetCameraPhotoCallbacks;

    private void initPopupMenu() {
        View popupMenuView = mActivity.getLayoutInflater().inflate(R.layout.menu_popup, null, false);
        float scale = mActivity.getResources().getDisplayMetrics().density;
        // This sets a width of 260dp in pixels, where +0.5 rounds to nearest. At density 2.0 that
        // is 520px. The final true makes the popup focusable.
        popupWindow = new PopupWindow(
                popupMenuView,
                (int) (260 * scale + 0.5f),
                LayoutParams.WRAP_CONTENT,
                true);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            popupWindow.setAnimationStyle(R.style.AnimationFade_Left);

        popupMenuView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Touching the menu body dismisses it and nulls popupWindow, so the menu must be
                // rebuilt through getPopupMenu before it is shown again.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                mPopmenuBtn.setSelected(false);
            }
        });
        mGridLineBtn = (ImageButton) popupMenuView.findViewById(R.id.btn_popmenu_grid);
        mFocusPeakingBtn = (ImageButton) popupMenuView.findViewById(R.id.btn_popmenu_focus_peaking);
        mHistogramBtn = (ImageButton) popupMenuView.findViewById(R.id.btn_popmenu_histogram);
        mMirrorBtn = (ImageButton) popupMenuView.findViewById(R.id.btn_popmenu_mirror);
        mRotateBtn = (ImageButton) popupMenuView.findViewById(R.id.btn_popmenu_rotate);
        // The grid overlay and the button states are restored from the application flags each time
        // the menu is rebuilt.
        if (mApplication.getGridFlag()) {
            mMaskGridImage.setVisibility(View.VISIBLE);
            mGridLineBtn.setSelected(true);
        } else {
            mMaskGridImage.setVisibility(View.GONE);
            mGridLineBtn.setSelected(false);
        }
        if (mApplication.getFocusPeakingFlag())
            mFocusPeakingBtn.setSelected(true);
        else
            mFocusPeakingBtn.setSelected(false);
        if (mApplication.getHistogramFlag())
            mHistogramBtn.setSelected(true);
        else
            mHistogramBtn.setSelected(false);
        mMirrorBtn.setSelected(isMirror);
        // rotateDirection cycles through 0..3, and the button shows selected on the odd steps 1
        // and 3.
        mRotateBtn.setSelected(rotateDirection % 2 == 1);
        mGridLineBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mGridLineBtn.setSelected(!mGridLineBtn.isSelected());
                if (mGridLineBtn.isSelected()) {
                    mMaskGridImage.setVisibility(View.VISIBLE);
                    mApplication.setGridFlag(true);
                } else {
                    mMaskGridImage.setVisibility(View.GONE);
                    mApplication.setGridFlag(false);
                }
            }
        });
        mFocusPeakingBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mFocusPeakingBtn.setSelected(!mFocusPeakingBtn.isSelected());
                if (mFocusPeakingBtn.isSelected()) {
                    mApplication.setFocusPeakingFlag(true);
                    isPeakingOn = true;
                    startPeaking();
                } else {
                    mApplication.setFocusPeakingFlag(false);
                    isPeakingOn = false;
                    mPeakView.setImageBitmap(null);
                }
            }
        });
        mHistogramBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mHistogramBtn.setSelected(!mHistogramBtn.isSelected());
                if (mHistogramBtn.isSelected()) {
                    mApplication.setHistogramFlag(true);
                    isHistogramOn = true;
                    startHistogram();
                } else {
                    mApplication.setHistogramFlag(false);
                    isHistogramOn = false;
                }
            }
        });
        mMirrorBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isMirror = !isMirror;
                mMirrorBtn.setSelected(isMirror);
                setupLvMirrorState();
            }
        });
        mRotateBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The modulo keeps rotateDirection in 0..3 no matter how many taps occur.
                rotateDirection = (rotateDirection + 1) % 4;
                mRotateBtn.setSelected(rotateDirection % 2 == 1);
                setupLvTransformState();
            }
        });
    }

    void initPrePopupMenuView() {
        mPrePopupMenuView = mActivity.getLayoutInflater().inflate(R.layout.menu_preview_popup, null, false);
        mPrePopupMenuView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // As with the live-view menu, a touch dismisses and nulls previewPopupWindow, so
                // initPreviewPopupMenu must run before the next show.
                if (previewPopupWindow != null && previewPopupWindow.isShowing()) {
                    previewPopupWindow.dismiss();
                    previewPopupWindow = null;
                }
                return false;
            }
        });
        mPreExifBtn = (ImageButton) mPrePopupMenuView.findViewById(R.id.btn_popmenu_exif);
        mPreDownloadBtn = (ImageButton) mPrePopupMenuView.findViewById(R.id.btn_popmenu_download);
        mPreDeleteBtn = (ImageButton) mPrePopupMenuView.findViewById(R.id.btn_popmenu_delete);
        mPreHistogramBtn = (ImageButton) mPrePopupMenuView.findViewById(R.id.btn_popmenu_histogram);
        mPreMoreBtn = (ImageButton) mPrePopupMenuView.findViewById(R.id.btn_popmenu_more);
        mPreExifBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stored flag becomes the inverse of the button's current state, then the
                // button and the EXIF panel are re-synced from the stored flag.
                mApplication.setExifFlag(!mPreExifBtn.isSelected());
                mPreExifBtn.setSelected(mApplication.getExifFlag());
                mLlExif.setVisibility(mApplication.getExifFlag() ? View.VISIBLE : View.INVISIBLE);
            }
        });
        mPreDownloadBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.showProgressView();
                Bundle args = new Bundle();
                // The gallery's selected item id is used directly as an index into mPhotoList, so
                // the two must stay aligned.
                int pos = (int) mPhotoGallery.getSelectedItemId();
                args.putString("bundle_key_photo_url", mActivity.mPhotoList.get(pos).getRemoteUrl());
                args.putBoolean("isManualDownload", true);
                getLoaderManager().restartLoader(6, args, mGetCameraPhotoCallbacks);
            }
        });
        mPreDeleteBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        mPreHistogramBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This follows the same toggle pattern as EXIF. The flag is shared with the
                // live-view histogram button.
                mApplication.setHistogramFlag(!mPreHistogramBtn.isSelected());
                mPreHistogramBtn.setSelected(mApplication.getHistogramFlag());
                if (mApplication.getHistogramFlag()) {
                    mPreHistogramView.setVisibility(View.VISIBLE);
                    mPreHistogramView.setupBgImg();
                    if (mCurrOriPath == "") {
                        mPreHistogramView.setDataWithBitmap(mActivity.mPhotoList.get((int) mPhotoGallery.getSelectedItemId()).getBitmap());
                        mPreHistogramView.invalidate();
                    } else {
                        // This is a two-pass decode. The first pass reads only the dimensions, and
                        // the second decodes at the reduced sample size so the histogram does not
                        // load the full-resolution file.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(mCurrOriPath, options);
                        options.inSampleSize = calculateInSampleSize(options, 640, 480);
                        options.inJustDecodeBounds = false;
                        try {
                            mPreHistogramView.setDataWithBitmap(BitmapFactory.decodeFile(mCurrOriPath, options));
                            mPreHistogramView.invalidate();
                        } catch (OutOfMemoryError e) {
                            Log.i("TEST_L", "OOM!!!!");
                            mPreHistogramView.setDataWithBitmap(mActivity.mPhotoList.get((int) mPhotoGallery.getSelectedItemId()).getBitmap());
                            mPreHistogramView.invalidate();
                        }
                    }
                } else
                    mPreHistogramView.setVisibility(View.INVISIBLE);
            }
        });
        mPreMoreBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 7;
                msg.arg1 = 3;
                msg.obj = currentSelectedImageUri;
                mActivity.getHandler().sendMessage(msg);
            }
        });
    }

    void initPreviewPopupMenu() {
        float scale = mActivity.getResources().getDisplayMetrics().density;
        // This uses the same 260dp sizing as the live-view popup. It wraps mPrePopupMenuView, so
        // initPrePopupMenuView must have run first.
        previewPopupWindow = new PopupWindow(
                mPrePopupMenuView,
                (int) (260 * scale + 0.5f),
                LayoutParams.WRAP_CONTENT,
                true);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            previewPopupWindow.setAnimationStyle(R.style.AnimationFade_Left);

        previewPopupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                mPreviewPopmenuBtn.setSelected(false);
            }
        });
        // The EXIF and histogram buttons are re-synced from the application flags each time the
        // popup is built.
        if (mApplication.getExifFlag())
            mPreExifBtn.setSelected(true);
        else
            mPreExifBtn.setSelected(false);
        if (mApplication.getHistogramFlag())
            mPreHistogramBtn.setSelected(true);
        else
            mPreHistogramBtn.setSelected(false);
    }

    private void getPopupMenu() {
        initPopupMenu();
    }

    private void showPopupMenu(View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        float scale = mActivity.getResources().getDisplayMetrics().density;
        // The x offset is a sixth of the popup width minus 10dp. At density 2.0 that is 520/6 - 20
        // = 66px right of the anchor's left edge. The y is the anchor's top.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0]
                + popupWindow.getWidth() / 6 - (int) (10 * scale + 0.5f), location[1]);
    }

    private void dismissPopMenu() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    private void getPreviewPopupMenu() {
        initPreviewPopupMenu();
    }

    private void showPreviewPopupMenu(View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        float scale = mActivity.getResources().getDisplayMetrics().density;
        previewPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0]
                + previewPopupWindow.getWidth() / 6 - (int) (10 * scale + 0.5f), location[1]);
    }

    private void dismissPreviewPopMenu() {
        if (previewPopupWindow != null)
            previewPopupWindow.dismiss();
    }

    private void enablePrePopupMenuFeatures() {
        mPreExifBtn.setEnabled(true);
        mPreMoreBtn.setEnabled(true);

        // Each tag is formatted independently. A null tag leaves that TextView's previous text
        // unchanged.
        String exifShutterString, exifApertureString, exifIsoString, exifEvString;
        try {
            ExifInterface exif = new ExifInterface(mCurrOriPath);
            exifShutterString = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            if (exifShutterString != null) {
                // A fraction such as "1/250" is shown as is. "0.5" becomes "0.50s", and a whole
                // number such as "2" becomes "2s".
                if (!exifShutterString.contains("/")) {
                    if (exifShutterString.contains("."))
                        exifShutterString = String.format("%.2f", Float.parseFloat(exifShutterString)) + "s";
                    else
                        exifShutterString += "s";
                }
                mTvExifShutter.setText(exifShutterString);
            }
            exifApertureString = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
            if (exifApertureString != null) {
                // The "F/" prefix is added only when the value has no F of either case.
                if (!exifApertureString.contains("F") && !exifApertureString.contains("f"))
                    exifApertureString = "F/" + exifApertureString;
                mTvExifAperture.setText(exifApertureString);
            }
            exifIsoString = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            if (exifIsoString != null) {
                exifIsoString = "ISO" + exifIsoString;
                mTvExifIso.setText(exifIsoString);
            }
            exifEvString = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            if (exifEvString != null) {
                // A rational focal length is reduced with integer division, so "50/1" gives "50mm"
                // and "35/2" gives "17mm".
                if (exifEvString.contains("/")) {
                    String[] s = exifEvString.split("/");
                    exifEvString = String.valueOf(Integer.parseInt(s[0]) / Integer.parseInt(s[1])) + "mm";
                }
                if (!exifEvString.contains("mm"))
                    exifEvString += "mm";
                mTvExifEv.setText(exifEvString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mApplication.getExifFlag())
            mLlExif.setVisibility(View.VISIBLE);
        else
            mLlExif.setVisibility(View.INVISIBLE);
        if (mApplication.getHistogramFlag()) {
            mPreHistogramView.setVisibility(View.VISIBLE);
            mPreHistogramView.setupBgImg();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mCurrOriPath, options);
            options.inSampleSize = calculateInSampleSize(options, 640, 480);
            options.inJustDecodeBounds = false;
            try {
                mPreHistogramView.setDataWithBitmap(BitmapFactory.decodeFile(mCurrOriPath, options));
                mPreHistogramView.invalidate();
            } catch (OutOfMemoryError e) {
                Log.i("TEST_L", "OOM!!!!");
                mPreHistogramView.setDataWithBitmap(mActivity.mPhotoList.get((int) mPhotoGallery.getSelectedItemId()).getBitmap());
                mPreHistogramView.invalidate();
            }
        } else
            mPreHistogramView.setVisibility(View.INVISIBLE);
    }

    /**
     * With the features disabled, the EXIF panel is hidden and the histogram falls back to the
     * gallery bitmap.
     */
    private void disablePrePopupMenuFeatures() {
        mPreExifBtn.setEnabled(false);
        mPreMoreBtn.setEnabled(false);

        mLlExif.setVisibility(View.INVISIBLE);
        if (mApplication.getHistogramFlag()) {
            mPreHistogramView.setVisibility(View.VISIBLE);
            mPreHistogramView.setupBgImg();
            mPreHistogramView.setDataWithBitmap(mActivity.mPhotoList.get((int) mPhotoGallery.getSelectedItemId()).getBitmap());
            mPreHistogramView.invalidate();
        } else
            mPreHistogramView.setVisibility(View.INVISIBLE);
    }

    /**
     * This doubles the factor while halving again would still leave both sides at or above the
     * request. For example, 4000x3000 with 640x480 halves to 2000x1500, then steps 1 to 2 to 4,
     * and stops because 500 < 640. It returns 4, so the decode is about 1000x750. It returns 1
     * when the image is no larger than requested.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        int inSampleSize = 1;

        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The running flag keeps repeated toggles from starting a second loop. In this code it is set
     * and cleared only on the UI thread, and cleared only when peakingThread sees peaking off.
     */
    private void startPeaking() {
        if (!isPeakingThreadRunning) {
            isPeakingThreadRunning = true;
            peakingThread();
        }
    }

    /**
     * Each pass builds one edge map off the UI thread and then schedules the next pass back on the
     * UI thread, so at most one worker runs at a time. The loop only ends on the pass after
     * isPeakingOn turns false. When no frame is available yet, the next pass is rescheduled at
     * once.
     */
    private void peakingThread() {
        if (!isPeakingOn) {
            isPeakingThreadRunning = false;
            mPeakView.setImageBitmap(null);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                if (mFocuseLiveModel != null && mFocuseLiveModel.getBitmap() != null) {
                    final Bitmap bitmap = getPeakBitmap(mFocuseLiveModel.getBitmap(), peakingStrength, peakingColor);
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mPeakView.setImageBitmap(bitmap);
                            peakingThread();
                        }
                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            peakingThread();
                        }
                    });
                }
            }
        }.start();
    }

    // Sobel edge detection on the luminance; edge pixels above the strength get the peaking color
    private Bitmap getPeakBitmap(Bitmap bm, int strength, int color) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        int[] pix = new int[width * height];
        bm.getPixels(pix, 0, width, 0, 0, width, height);

        // Entries left unset stay 0, which is fully transparent in ARGB_8888, so only edge pixels
        // are drawn over the live view.
        int newPix[] = new int[width * height];
        int gray[] = new int[width * height];

        int r, g, b;
        int i;

        for (i = 0; i < (width * height); i++) {
            r = ((pix[i] >> 16) & 0xff);
            g = ((pix[i] >> 8) & 0xff);
            b = ((pix[i]) & 0xff);
            // The weights sum to 128, so the shift by 7 divides by 128 and keeps gray in 0..255.
            // White (255,255,255) gives 128*255>>7 = 255.
            gray[i] = (38 * r + 75 * g + 15 * b) >> 7;
        }
        int horizontalDiff = 0;
        int verticalDiff = 0;
        // The loop starts at width+1 and stops width+1 before the end, so every 3x3 neighbour
        // index stays inside the array. The first and last rows never get an edge pixel.
        for (i = width + 1; i < (width * height) - width - 1; i++) {

            // This skips the first and last column, whose left or right neighbours would wrap onto
            // the adjacent row.
            if (i % width == 0 || (i + 1) % width == 0)
                continue;
            // Each gradient magnitude is at most 4*255 = 1020, so the summed value tops out at
            // 2040. A strength of 2040 or more marks no pixel.
            horizontalDiff = (int) (gray[i - width + 1] + 2 * gray[i + 1] + gray[i + width + 1] - gray[i - width - 1] - 2 * gray[i - 1] - gray[i
                    + width - 1]);
            verticalDiff = (int) (gray[i + width - 1] + 2 * gray[i + width] + gray[i + width + 1] - gray[i - width - 1] - 2 * gray[i - width] - gray[i
                    - width + 1]);
            if ((Math.abs(horizontalDiff) + Math.abs(verticalDiff)) > strength) {
                newPix[i] = color;
            }
        }

        return Bitmap.createBitmap(newPix, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * A saturation of 0 removes colour. The RGB_565 target has no alpha channel, so transparent
     * source pixels are drawn onto black.
     */
    private Bitmap toGrayBitmap(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Bitmap gray = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(gray);
        Paint p = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        p.setColorFilter(f);
        c.drawBitmap(bm, 0, 0, p);
        return gray;
    }

    /**
     * The histogram loop is driven by the view's didFinishDraw callback, so the delegate must be
     * set before the first drawHistogram.
     */
    private void startHistogram() {
        if (!isHistogramThreadRunning) {
            isHistogramThreadRunning = true;
            mHistogramView.setVisibility(View.VISIBLE);
            mHistogramView.mType = histogramType;
            mHistogramView.mDelegate = this;
            mHistogramView.setupBgImg();
            drawHistogram();
        }
    }

    /**
     * Each finished draw requests the next one until isHistogramOn is false. The view is then
     * cleared and hidden, and the delegate is detached so a later startHistogram can restart
     * cleanly.
     */
    @Override
    public void didFinishDraw() {
        if (!isHistogramOn) {
            mHistogramView.clearData();
            isHistogramThreadRunning = false;
            mHistogramView.setVisibility(View.INVISIBLE);
            mHistogramView.mDelegate = null;
            return;
        }
        drawHistogram();
    }

}
