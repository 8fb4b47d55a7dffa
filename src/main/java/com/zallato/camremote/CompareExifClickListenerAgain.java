package com.zallato.camremote;

import android.view.View;

/**
 * Routes to the same CompareActivity method as CompareExifClickListener; the two classes
 * behave identically.
 */
final class CompareExifClickListenerAgain
implements View.OnClickListener {
    private final Object activity;

    public CompareExifClickListenerAgain(Object activity) {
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
