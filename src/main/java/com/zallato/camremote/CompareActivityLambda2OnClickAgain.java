package com.zallato.camremote;

import android.view.View;

/**
 * Routes to the same CompareActivity method as CompareActivityLambda2OnClick; either class gives
 * identical click behavior.
 */
final class CompareActivityLambda2OnClickAgain
implements View.OnClickListener {
    private final Object activity;

    public CompareActivityLambda2OnClickAgain(Object activity) {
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
