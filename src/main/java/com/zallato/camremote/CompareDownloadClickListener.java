/*
 * Forwards a view click to onDownloadBtnClick on the held object, which is cast to CompareActivity
 * each time the click fires.
 */
package com.zallato.camremote;

import android.view.View;

final class CompareDownloadClickListener
implements View.OnClickListener {
    private final Object activity;

    public CompareDownloadClickListener(Object activity) {
        this.activity = activity;
    }

    private void invoke(View view) {
        ((CompareActivity)this.activity).onDownloadBtnClick(view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
