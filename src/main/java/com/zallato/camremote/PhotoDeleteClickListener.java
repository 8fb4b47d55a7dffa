/*
 * Forwards a view click to onDeleteBtnClick on the held object, which is cast to PhotoActivity
 * each time the click fires.
 */
package com.zallato.camremote;

import android.view.View;

final class PhotoDeleteClickListener
implements View.OnClickListener {
    private final Object activity;

    public PhotoDeleteClickListener(Object activity) {
        this.activity = activity;
    }

    private void invoke(View view) {
        ((PhotoActivity)this.activity).onDeleteBtnClick(view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
