/*
 * Forwards a view click to onUpdatingDialogOk on the held object, which is cast to MainActivity
 * when the click fires rather than at construction.
 */
package com.zallato.camremote;

import android.view.View;

final class MainUpdatingOkClickListener
implements View.OnClickListener {
    private final Object activity;

    public MainUpdatingOkClickListener(Object activity) {
        this.activity = activity;
    }

    private void invoke(View view) {
        ((MainActivity)this.activity).onUpdatingDialogOk(view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
