/*
 * Forwards a view click to onExifBtnClick on the held object, which is cast to PhotoActivity when
 * the click fires rather than when constructed.
 */
package com.zallato.camremote;

import android.view.View;

final class PhotoExifClickListener
implements View.OnClickListener {
    private final Object activity;

    public PhotoExifClickListener(Object activity) {
        this.activity = activity;
    }

    private void invoke(View view) {
        ((PhotoActivity)this.activity).onExifBtnClick(view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
