/*
 * Shows each photo of a comparison list as a row with a downsampled preview, a file name, a
 * selection toggle and, when the application's histogram flag is on, a histogram image. getView
 * binds a new or recycled row through setContent, which loads a preview from a cached file in one
 * of two "Air Remote" directories. setContent then calls drawHistogramIfNecessary, which renders a
 * HistogramView off screen into a bitmap. Decoded previews and histogram sources are kept in two
 * maps keyed by cache file name, so later binds skip the decode. Tapping a row opens PhotoActivity
 * in compare mode, and tapping the toggle flips the item's check flag and reports it to the
 * CompareItemSelect listener.
 */
package com.zallato.camremote.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallato.camremote.CamRemoteApplication;
import com.zallato.camremote.CompareActivity;
import com.zallato.camremote.PhotoActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.model.ExplorerItemModel;
import com.zallato.camremote.view.HistogramView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class CompareAdapter extends ArrayAdapter<ExplorerItemModel> {
    /**
     * Holds decoded previews keyed by cache file name (camera name, underscore, last URL segment).
     * The key holds no directory, so one entry serves whichever directory the file was read from.
     */
    private HashMap<String, Bitmap> bitmapMap = new HashMap<String, Bitmap>();
    /**
     * Holds histogram source bitmaps, kept apart from bitmapMap because they are decoded toward
     * 640x480 instead of 540x540. The same key may therefore hold a bitmap of a different size in
     * each map.
     */
    private HashMap<String, Bitmap> histogramMap = new HashMap<String, Bitmap>();
    private CompareActivity mActivity;
    private final LayoutInflater inflater;
    private final List<ExplorerItemModel> list;
    /**
     * These two fields hold the histogram view and display image chosen for the row bound last.
     * drawHistogramIfNecessary reassigns both on each call, and loadBitmapFromView and
     * onCompareRunnable read them.
     */
    private HistogramView mHistogramView;
    private ImageView mHistogramViewDisp;

    /**
     * Receives selection changes made through a row's toggle: addSelectedItem after an item
     * becomes checked, deleteSelectedItem after it is unchecked.
     */
    public interface CompareItemSelect {
        public void addSelectedItem(ExplorerItemModel item);
        public void deleteSelectedItem(ExplorerItemModel item);
    }

    private CompareItemSelect itemSelsectListener;

    private class ViewHolder {
        public RelativeLayout   rLayout;
        public ImageView        image;
        public ImageButton      checkImage;
        public TextView textView;
        public TextView extension;
        public HistogramView histogram;
        public HistogramView histogram_sep;
        public ImageView histogram_disp;
        public ImageView histogram_sep_disp;
    }

    public CompareAdapter(Context context, int resourceId, List<ExplorerItemModel> list, CompareItemSelect itemSelectListener) {
        super(context, resourceId, list);
        // The context must be a CompareActivity, or this cast throws ClassCastException. Its
        // isLoadingImages flag and its application object are read on every bind.
        mActivity = (CompareActivity) context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemSelsectListener = itemSelectListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated once and its child views are cached in a ViewHolder stored as the
        // tag. A recycled row reuses that holder, so every visibility setting below has to be
        // reset on each bind.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.compare_item, null);
            holder.rLayout = (RelativeLayout) convertView.findViewById(R.id.layout_compare_item);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.image.setAdjustViewBounds(true);
            holder.checkImage = (ImageButton) convertView.findViewById(R.id.check);
            holder.textView = (TextView) convertView.findViewById(R.id.title_view);
            holder.extension = (TextView) convertView.findViewById(R.id.extension_view);
            holder.histogram = (HistogramView) convertView.findViewById(R.id.compare_histogram_view);
            holder.histogram_sep = (HistogramView) convertView.findViewById(R.id.compare_histogram_view_sep);
            holder.histogram_disp = (ImageView) convertView.findViewById(R.id.compare_histogram_display_view);
            holder.histogram_sep_disp = (ImageView) convertView.findViewById(R.id.compare_histogram_display_view_sep);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // While the activity is still loading images, the row keeps its place in the layout but is
        // hidden and left unbound.
        if(!mActivity.isLoadingImages) {
            holder.rLayout.setVisibility(View.VISIBLE);
            final ExplorerItemModel item = list.get(position);
            setContent(item, holder.image, holder.checkImage, holder.textView, holder.extension,
                    holder.histogram, holder.histogram_sep,
                    holder.histogram_disp, holder.histogram_sep_disp);
            // Cache items get no toggle, no extension label and no tap action. The click listener
            // is cleared because a recycled row may still carry one from an earlier item.
            if(item.isCache()){
                holder.checkImage.setVisibility(View.GONE);
                holder.extension.setVisibility(View.GONE);
                holder.image.setOnClickListener(null);
            } else {
                // setClickListener also makes the toggle visible again, undoing a GONE left by a
                // cache item that used this row before.
                setClickListener(holder.rLayout, item, holder.checkImage, holder.image);
            }
        } else {
            holder.rLayout.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
    }

    private void setContent(ExplorerItemModel item, ImageView image, ImageButton checkImage, TextView textView,
            TextView extension, HistogramView histogram, HistogramView histogram_sep,
            ImageView histogram_disp, ImageView histogram_sep_disp) {
        // With no item bitmap, the default icon is shown even if a cached file exists.
        if(item.getBitmap() == null) {
            image.setImageResource(R.drawable.ico_explorer_default);
        } else {
            String mApplicationDirDir = ((CamRemoteApplication)mActivity.getApplication()).getNonSdCardPath()+"/Air Remote/";
            String mSDcardDirDir = ((CamRemoteApplication)mActivity.getApplication()).getSdCardPath()+"/Air Remote/";
            String cacheFileName = ((CamRemoteApplication)mActivity.getApplication()).getCurrentCameraName()+"_";
            // The cache file name is the camera name, an underscore and the last path segment of
            // the remote URL. For example, camera camA and URL /DCIM/DSC_0001.JPG give
            // camA_DSC_0001.JPG. The application-storage directory is tried before the SD card
            // one.
            cacheFileName = cacheFileName + item.getRemoteUrl().substring(item.getRemoteUrl().lastIndexOf("/")+1, item.getRemoteUrl().length());

            if(new File(mApplicationDirDir+cacheFileName).exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the image size, so a sample size can be picked before
                // any pixels are decoded.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mApplicationDirDir+cacheFileName, options);
                options.inSampleSize = calculateInSampleSize(options, 540, 540);
                options.inJustDecodeBounds = false;

                Bitmap bitmap;
                try {
                    bitmap = bitmapMap.get(cacheFileName);
                    if(bitmap == null) {
                        bitmap = BitmapFactory.decodeFile(mApplicationDirDir+cacheFileName, options);
                        bitmapMap.put(cacheFileName, bitmap);
                    }

                    image.setImageBitmap(bitmap);
                } catch(OutOfMemoryError o) {
                    image.setImageBitmap(item.getBitmap());
                }
            } else if(new File(mSDcardDirDir+cacheFileName).exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(mSDcardDirDir+cacheFileName, options);
                options.inSampleSize = calculateInSampleSize(options, 540, 540);
                options.inJustDecodeBounds = false;

                try {
                    Bitmap bitmap = bitmapMap.get(cacheFileName);
                    if(bitmap == null) {
                        bitmap = BitmapFactory.decodeFile(mSDcardDirDir+cacheFileName, options);
                        bitmapMap.put(cacheFileName, bitmap);
                    }

                    image.setImageBitmap(bitmap);
                } catch(OutOfMemoryError o) {
                    image.setImageBitmap(item.getBitmap());
                }
            } else {
                image.setImageBitmap(item.getBitmap());
            }
        }
        textView.setText(item.getTitle()+"."+item.getExtension());
        if(item.isCheck()) {
            checkImage.setSelected(true);
        } else {
            checkImage.setSelected(false);
        }

        // The extension label is hidden only for the exact lowercase strings jpg and nef. Any
        // other value, uppercase included, is shown.
        if("jpg".equals(item.getExtension()) || "nef".equals(item.getExtension())) {
            extension.setVisibility(View.GONE);
        } else {
            extension.setVisibility(View.VISIBLE);
            extension.setText(item.getExtension());
        }

        drawHistogramIfNecessary(item, histogram, histogram_sep, histogram_disp, histogram_sep_disp);
    }

    private void setClickListener(RelativeLayout rLayout, final ExplorerItemModel item, final ImageButton checkImage,
            final ImageView image) {
        // Each listener object is built with this adapter and the item.
        image.setOnClickListener(new CompareRowClickListener(this, item));

        checkImage.setVisibility(View.VISIBLE);
        checkImage.setOnClickListener(new CompareButtonClickListener(this, item, checkImage));
    }

    /**
     * Stores the item and COMPARE mode on the application object before starting PhotoActivity
     * with request code 1, so the result comes back to CompareActivity.
     */
    void onCompareItemClick(final ExplorerItemModel item, final View v) {
        CamRemoteApplication application = (CamRemoteApplication)mActivity.getApplication();
        application.setCurrentPhotoItem(item);
        application.setPhotoActivityMode(CamRemoteApplication.ActivityMode.COMPARE);
        Intent intent = new Intent(mActivity.getApplication(), PhotoActivity.class);
        mActivity.startActivityForResult(intent, 1);
    }

    void onCompareButtonClick(final ExplorerItemModel item, final ImageButton checkImage, final View v) {
        // Flips the item's check flag first, then mirrors the new value on the button and tells
        // the listener to add or remove the item.
        item.setCheck(!item.isCheck());
        if(item.isCheck()) {
            checkImage.setSelected(true);
            itemSelsectListener.addSelectedItem(item);
        } else {
            checkImage.setSelected(false);
            itemSelsectListener.deleteSelectedItem(item);
        }
    }

    /**
     * Doubles a factor from 1 while half the height and half the width, each divided by the
     * factor, stay at or above the requested height and width. The result is always a power of
     * two. For a 4000x3000 image and 540x540, the halves 1500 and 2000 pass at 1 and 2 but fail at
     * 4 (375), so 4 is returned and the image decodes at 1000x750. An image no larger than the
     * request on either side keeps 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if(height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Picks a histogram view pair from the application's colour space setting: 0 gives a luma
     * histogram, 1 an RGB-plus-luma one, and any other value the separate SEP pair. The chosen
     * view is filled from a bitmap and rendered off screen, and the result is shown in the paired
     * ImageView.
     */
    private void drawHistogramIfNecessary(ExplorerItemModel item, HistogramView histogram, HistogramView histogram_sep,
            ImageView histogram_disp, ImageView histogram_sep_disp) {
        if(((CamRemoteApplication)mActivity.getApplication()).getHistogramFlag()) {
            switch (((CamRemoteApplication)mActivity.getApplication()).getHistogramColorSpace()) {
                case 0:
                    mHistogramView = histogram;
                    mHistogramViewDisp = histogram_disp;
                    mHistogramView.setVisibility(View.INVISIBLE);
                    mHistogramViewDisp.setVisibility(View.INVISIBLE);
                    mHistogramView.mType = HistogramView.HistogramType.LUMA;
                    break;
                case 1:
                    mHistogramView = histogram;
                    mHistogramViewDisp = histogram_disp;
                    mHistogramView.setVisibility(View.INVISIBLE);
                    mHistogramViewDisp.setVisibility(View.INVISIBLE);
                    mHistogramView.mType = HistogramView.HistogramType.RGBL;
                    break;
                default:
                    mHistogramView = histogram_sep;
                    mHistogramViewDisp = histogram_sep_disp;
                    mHistogramView.setVisibility(View.INVISIBLE);
                    mHistogramViewDisp.setVisibility(View.INVISIBLE);
                    mHistogramView.mType = HistogramView.HistogramType.SEP;
                    break;
            }
            mHistogramView.setVisibility(View.VISIBLE);
            mHistogramViewDisp.setVisibility(View.VISIBLE);
            mHistogramView.setupBgImg();

            String cacheFileName = ((CamRemoteApplication)mActivity.getApplication()).getCurrentCameraName()+"_";
            cacheFileName = cacheFileName + item.getRemoteUrl().substring(item.getRemoteUrl().lastIndexOf("/")+1, item.getRemoteUrl().length());
            // For names ending in nef, cr2, cr3, arw or hif (in any case), the histogram uses the
            // item's in-memory bitmap and no cache file is read.
            if(cacheFileName.toLowerCase().endsWith("nef")
                    || cacheFileName.toLowerCase().endsWith("cr2")
                    || cacheFileName.toLowerCase().endsWith("cr3")
                    || cacheFileName.toLowerCase().endsWith("arw")
                    || cacheFileName.toLowerCase().endsWith("hif")) {
                mHistogramView.setDataWithBitmap(item.getBitmap());
            } else {
                String mApplicationDirDir = ((CamRemoteApplication)mActivity.getApplication()).getNonSdCardPath()+"/Air Remote/";
                String mSDcardDirDir = ((CamRemoteApplication)mActivity.getApplication()).getSdCardPath()+"/Air Remote/";

                if(new File(mApplicationDirDir+cacheFileName).exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mApplicationDirDir+cacheFileName, options);
                    // Histogram sources are sampled toward 640 wide by 480 high. For a 4000x3000
                    // image the halves 2000 and 1500 pass at 1 and 2 and fail at 4 (375 against
                    // 480), giving a sample size of 4.
                    options.inSampleSize = calculateInSampleSize(options, 640, 480);
                    options.inJustDecodeBounds = false;

                    try {
                        Bitmap bitmap = histogramMap.get(cacheFileName);
                        if(bitmap == null) {
                            bitmap = BitmapFactory.decodeFile(mApplicationDirDir+cacheFileName, options);
                            histogramMap.put(cacheFileName, bitmap);
                        }

                        mHistogramView.setDataWithBitmap(bitmap);
                    } catch(OutOfMemoryError o) {
                        Log.i("TEST_L","OOM!!!!");
                        mHistogramView.setDataWithBitmap(item.getBitmap());
                    }
                } else if(new File(mSDcardDirDir+cacheFileName).exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mSDcardDirDir+cacheFileName, options);
                    options.inSampleSize = calculateInSampleSize(options, 640, 480);
                    options.inJustDecodeBounds = false;

                    try {
                        Bitmap bitmap = histogramMap.get(cacheFileName);
                        if(bitmap == null) {
                            bitmap = BitmapFactory.decodeFile(mSDcardDirDir+cacheFileName, options);
                            histogramMap.put(cacheFileName, bitmap);
                        }

                        mHistogramView.setDataWithBitmap(bitmap);
                    } catch(OutOfMemoryError o) {
                        Log.i("TEST_L","OOM!!!!");
                        mHistogramView.setDataWithBitmap(item.getBitmap());
                    }
                } else {
                    mHistogramView.setDataWithBitmap(item.getBitmap());
                }
            }
            // Turns the chosen HistogramView into a bitmap for the display ImageView. If that
            // allocation runs out of memory, the item's bitmap is shown in its place.
            try {
                Bitmap mBitmap = loadBitmapFromView(mHistogramView);
                mHistogramViewDisp.setImageBitmap(mBitmap);
            } catch(OutOfMemoryError o) {
                mHistogramViewDisp.setImageBitmap(item.getBitmap());
            }
            // Posts a CompareAdapterRunnable, built with this adapter, to the UI thread.
            mActivity.runOnUiThread(new CompareAdapterRunnable(this));
        } else {
            // With the histogram flag off, all four histogram views are hidden, and both fields
            // end up pointing at the SEP pair.
            mHistogramView = histogram;
            mHistogramView.setVisibility(View.INVISIBLE);
            mHistogramView = histogram_sep;
            mHistogramView.setVisibility(View.INVISIBLE);
            mHistogramViewDisp = histogram_disp;
            mHistogramViewDisp.setVisibility(View.INVISIBLE);
            mHistogramViewDisp = histogram_sep_disp;
            mHistogramViewDisp.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Invalidates whichever view mHistogramView holds when this runs, which is the one chosen by
     * the most recent drawHistogramIfNecessary call.
     */
    void onCompareRunnable() {
        mHistogramView.invalidate();
    }

    /**
     * The size comes from mHistogramView's type, not from v: 100x130 dp for SEP and 120x80 dp
     * otherwise. It is converted with the screen density and rounded, so at density 2.0 the 120x80
     * size becomes 240x160 pixels. The view is measured exactly at that size, laid out again at
     * its measured size, and drawn into a new ARGB_8888 bitmap.
     */
    private Bitmap loadBitmapFromView(View v) {
        final int height, width;
        if(mHistogramView.mType == HistogramView.HistogramType.SEP) {
            width = 100;
            height = 130;
        } else {
            width = 120;
            height = 80;
        }
        float scale = mActivity.getResources().getDisplayMetrics().density;
        int w = (int) (width * scale + 0.5f);
        int h = (int) (height * scale + 0.5f);
        v.layout(0, 0, w, h);
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        int measuredWidth = v.getMeasuredWidth();
        int measuredheight = v.getMeasuredHeight();

        Bitmap mBitmap = Bitmap.createBitmap(measuredWidth, measuredheight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(mBitmap);
        v.layout(0, 0, measuredWidth, measuredheight);
        v.draw(c);

        return mBitmap;
    }
}
