package com.zallato.camremote;

import android.view.View;

/**
 * The activity is stored as Object and cast per click, so a wrong type fails only then.
 */
final class CompareActivityLambda2OnClick
implements View.OnClickListener {
    private final Object activity;

    public CompareActivityLambda2OnClick(Object activity) {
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
