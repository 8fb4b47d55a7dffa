package com.zallato.camremote;

import android.view.View;

/**
 * Forwards a view click to onDownloadBtnClick on the held object, which is cast to PhotoActivity
 * each time the click fires.
 */
final class PhotoDownloadClickListener
implements View.OnClickListener {
    private final Object activity;

    public PhotoDownloadClickListener(Object activity) {
        this.activity = activity;
    }

    private void invoke(View view) {
        ((PhotoActivity)this.activity).onDownloadBtnClick(view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
