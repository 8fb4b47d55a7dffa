/*
 * Forwards a view click to onConfirmClick on the held object, which must be a
 * ChangePasswordActivity because the cast runs at click time and otherwise throws
 * ClassCastException.
 */
package com.zallato.camremote;

import android.view.View;

final class ChangePasswordConfirmClickListener
implements View.OnClickListener {
    private final Object activity;

    public ChangePasswordConfirmClickListener(Object activity) {
        this.activity = activity;
    }

    private void invoke(View view) {
        ((ChangePasswordActivity)this.activity).onConfirmClick(view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
