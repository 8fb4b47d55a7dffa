/*
 * Forwards a view click to onExifBtnClick on the held object, which is cast to CompareActivity
 * when the click fires rather than when constructed.
 */
package com.zallato.camremote;

import android.view.View;

final class CompareExifClickListener
implements View.OnClickListener {
    private final Object activity;

    public CompareExifClickListener(Object activity) {
        this.activity = activity;
    }

    private void invoke(View view) {
        ((CompareActivity)this.activity).onExifBtnClick(view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
