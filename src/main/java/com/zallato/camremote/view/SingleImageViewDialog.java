/*
 * Shows a dialog with one photo item: its thumbnail, its name and extension, and its capture date
 * and time. Buttons start disabled under a progress bar until the owner calls setLoaded. A click
 * on any of the four action buttons is sent to the MainActivity handler as message 7, with the
 * button index and the image URI set earlier through setImageUri. fixSize sizes the window and its
 * inner views from the screen size and orientation.
 */
package com.zallato.camremote.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallato.camremote.MainActivity;
import com.zallato.camremote.R;
import com.zallato.camremote.model.ExplorerItemModel;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class SingleImageViewDialog extends Dialog implements View.OnClickListener {

    //Context
    private MainActivity context;

    private TextView textviewTitle;
    private LinearLayout layoutBitmapAndContent;
    private ImageView imageviewBitmap;
    private TextView textviewContent;
    private LinearLayout layoutFeatureButton;
    private ImageButton imagebuttonOpen;
    private ImageButton imagebuttonShare1;
    private ImageButton imagebuttonShare2;
    private ImageButton imagebuttonMore;
    private ProgressBar progressbarLoading;

    /**
     * Supplies the title, extension, bitmap, timestamp and remote URL shown or returned by this
     * dialog.
     */
    private ExplorerItemModel item;

    /**
     * Sent as the message object on every click; it stays null until setImageUri is called.
     */
    private Uri imageUri;

    public SingleImageViewDialog(Context context, ExplorerItemModel item) {
        super(context);
        // The caller must pass a MainActivity, since clicks go to its handler; any other context
        // makes this cast throw.
        this.context = (MainActivity) context;
        this.item = item;
        // Must run before setContentView in onCreate, because window features cannot be requested
        // once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_image_view);

        //指定建構子與View做關聯
        textviewTitle = (TextView) findViewById(R.id.textview_title);
        layoutBitmapAndContent = (LinearLayout) findViewById(R.id.layout_bitmap_and_content);
        imageviewBitmap = (ImageView) findViewById(R.id.imageView_bitmap);
        textviewContent = (TextView) findViewById(R.id.textView_content);

        layoutFeatureButton = (LinearLayout) findViewById(R.id.layout_feature_button);
        imagebuttonOpen = (ImageButton) findViewById(R.id.imageButton_open);
        imagebuttonShare1 = (ImageButton) findViewById(R.id.imageButton_share1);
        imagebuttonShare2 = (ImageButton) findViewById(R.id.imageButton_share2);
        imagebuttonMore = (ImageButton) findViewById(R.id.imageButton_moreSection);
        progressbarLoading = (ProgressBar) findViewById(R.id.processBar_loading);

        imagebuttonOpen.setOnClickListener(this);
        imagebuttonShare1.setOnClickListener(this);
        imagebuttonShare2.setOnClickListener(this);
        imagebuttonMore.setOnClickListener(this);

        textviewTitle.setText(item.getTitle() + "." + item.getExtension());
        imageviewBitmap.setImageBitmap(item.getBitmap());

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The timestamp is treated as seconds and converted to milliseconds; formatting in GMT
        // shows the stored value without the device's offset.
        String dateTaken = dateFormat.format(item.getTimeStamp()*1000L);

        SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm:ss");
        dateFormat2.setTimeZone(TimeZone.getTimeZone("GMT"));
        String timeTaken = dateFormat2.format(item.getTimeStamp()*1000L);

        textviewContent.setText(dateTaken+"\n"+timeTaken);

        fixSize();

        // The view fields are bound only in onCreate, so this and the other public view methods
        // can only be used after the dialog has been created.
        setLoading();
    }



    @Override
    public void onClick(View v) {

        // arg1 identifies the button: 0 open, 1 first share, 2 second share, 3 more.
        Message message = new Message();
        message.what = 7;
        message.obj = imageUri;

        switch (v.getId()) {
            case R.id.imageButton_open:
                message.arg1 = 0;
                break;
            case R.id.imageButton_share1:
                message.arg1 = 1;
                break;
            case R.id.imageButton_share2:
                message.arg1 = 2;
                break;
            case R.id.imageButton_moreSection:
                message.arg1 = 3;
                break;
        }

        context.getHandler().sendMessage(message);
    }

    public void setShareButtonImg(int drawableID1, int drawableID2) {
        imagebuttonShare1.setImageResource(drawableID1);
        imagebuttonShare2.setImageResource(drawableID2);
    }

    public String getPhotoName() {
        return item.getTitle();
    }

    /**
     * Dims the button row and disables each button, so no click message is sent while loading.
     */
    public void setLoading() {
        layoutFeatureButton.setAlpha(0.2f);
        progressbarLoading.setVisibility(View.VISIBLE);
        imagebuttonOpen.setEnabled(false);
        imagebuttonShare1.setEnabled(false);
        imagebuttonShare2.setEnabled(false);
        imagebuttonMore.setEnabled(false);
    }

    public void setLoaded() {
        layoutFeatureButton.setAlpha(1.0f);
        progressbarLoading.setVisibility(View.GONE);
        imagebuttonOpen.setEnabled(true);
        imagebuttonShare1.setEnabled(true);
        imagebuttonShare2.setEnabled(true);
        imagebuttonMore.setEnabled(true);
    }

    /**
     * Uses a 9:4 area for the image and text, with the image taking 2/3 of its width and the text
     * 1/3. A fixed 81dp of the dialog height is kept outside that area.
     */
    public void fixSize() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;

        ViewGroup.LayoutParams lp1 = layoutBitmapAndContent.getLayoutParams();
        ViewGroup.LayoutParams lp2 = imageviewBitmap.getLayoutParams();
        ViewGroup.LayoutParams lp3 = textviewContent.getLayoutParams();

        if (context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the dialog is 3/4 of the screen height. If 400px is left after the
            // 81dp, the area is 100 * 9 = 900px wide, the image 600px and the text 300px.
            int dialogHeight = context.getResources().getDisplayMetrics().heightPixels / 4 * 3;

            lp.height = dialogHeight;
            // Dividing before multiplying truncates to whole multiples, so the widths keep the
            // exact ratios.
            lp.width = (dialogHeight-dip2px(81f))/4*9;

            lp1.height = dialogHeight-dip2px(81f);
            lp1.width = (dialogHeight-dip2px(81f))/4*9;

            lp2.width = (dialogHeight-dip2px(81f))/2*3;
            lp2.height = ViewGroup.LayoutParams.MATCH_PARENT;

            lp3.width = (dialogHeight-dip2px(81f))/4*3;
            lp3.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // In portrait the dialog is 3/4 of the screen width. A 1080px screen gives 810px, an
            // area 90 * 4 = 360px high, an image 540px wide and text 270px wide.
            int dialogWidth = context.getResources().getDisplayMetrics().widthPixels / 4 * 3;

            lp.height = dialogWidth/9*4+dip2px(81f);
            lp.width = dialogWidth;

            lp1.height = dialogWidth/9*4;
            lp1.width = dialogWidth;

            lp2.width = dialogWidth/3*2;
            lp2.height = ViewGroup.LayoutParams.MATCH_PARENT;

            lp3.width = dialogWidth/3;
            lp3.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        this.getWindow().setAttributes(lp);
        layoutBitmapAndContent.setLayoutParams(lp1);
        imageviewBitmap.setLayoutParams(lp2);
        textviewContent.setLayoutParams(lp3);


    }

    /**
     * Rounds to the nearest pixel; 81dp at density 1.5 gives 121.5 + 0.5 = 122px.
     */
    private int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setImageUri(Uri uri) {
        imageUri = uri;
    }

    public String getRemoteUrl() {
        return item.getRemoteUrl();
    }

    /**
     * Appends a line to the date and time text, so each call adds another line rather than
     * replacing the earlier one.
     */
    public void showImageSize(String size) {
        textviewContent.setText(textviewContent.getText()+"\n"+size);
    }
}
