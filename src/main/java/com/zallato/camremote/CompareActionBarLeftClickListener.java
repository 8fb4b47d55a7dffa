/*
 * Forwards a view click to onActionBarLeftClick on the held object; the Object field is cast on
 * each click, so it must be a CompareActivity.
 */
package com.zallato.camremote;

import android.view.View;

final class CompareActionBarLeftClickListener
implements View.OnClickListener {
    private final Object activity;

    public CompareActionBarLeftClickListener(Object activity) {
        this.activity = activity;
    }

    private void invoke(View view) {
        ((CompareActivity)this.activity).onActionBarLeftClick(view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
