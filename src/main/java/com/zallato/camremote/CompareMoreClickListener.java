/*
 * Forwards a view click to onMoreBtnClick on the held object, which is cast to CompareActivity
 * when the click fires rather than when constructed.
 */
package com.zallato.camremote;

import android.view.View;

final class CompareMoreClickListener
implements View.OnClickListener {
    private final Object activity;

    public CompareMoreClickListener(Object activity) {
        this.activity = activity;
    }

    private void invoke(View view) {
        ((CompareActivity)this.activity).onMoreBtnClick(view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
