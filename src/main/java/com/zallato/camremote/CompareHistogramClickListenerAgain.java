package com.zallato.camremote;

import android.view.View;

/**
 * Routes to the same CompareActivity method as CompareHistogramClickListener; either class gives
 * identical click behavior.
 */
final class CompareHistogramClickListenerAgain
implements View.OnClickListener {
    private final Object activity;

    public CompareHistogramClickListenerAgain(Object activity) {
        this.activity = activity;
    }

    private void invoke(View view) {
        ((CompareActivity)this.activity).onHistogramBtnClick(view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
