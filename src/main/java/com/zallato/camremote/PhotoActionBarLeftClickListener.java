/*
 * Forwards a view click to onActionBarLeftClick on the held object; the Object field is cast on
 * each click, so it must be a PhotoActivity.
 */
package com.zallato.camremote;

import android.view.View;

final class PhotoActionBarLeftClickListener
implements View.OnClickListener {
    private final Object activity;

    public PhotoActionBarLeftClickListener(Object activity) {
        this.activity = activity;
    }

    private void invoke(View view) {
        ((PhotoActivity)this.activity).onActionBarLeftClick(view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
