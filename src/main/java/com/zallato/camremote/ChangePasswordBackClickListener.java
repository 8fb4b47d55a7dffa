/*
 * Routes a view click to onBackClick on the held object; the cast to ChangePasswordActivity runs
 * on every click, so any other type throws ClassCastException there.
 */
package com.zallato.camremote;

import android.view.View;

final class ChangePasswordBackClickListener
implements View.OnClickListener {
    private final Object activity;

    public ChangePasswordBackClickListener(Object activity) {
        this.activity = activity;
    }

    private void invoke(View view) {
        ((ChangePasswordActivity)this.activity).onBackClick(view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
