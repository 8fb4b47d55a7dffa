/*
 * Forwards a view click to onActionBarRightClick on the held object; the Object field is cast on
 * each click, so it must be a PhotoActivity.
 */
package com.zallato.camremote;

import android.view.View;

final class PhotoActionBarRightClickListener
implements View.OnClickListener {
    private final Object activity;

    public PhotoActionBarRightClickListener(Object activity) {
        this.activity = activity;
    }

    private void invoke(View view) {
        ((PhotoActivity)this.activity).onActionBarRightClick(view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
