package com.zallato.camremote;

import android.view.View;

/**
 * Activity cast runs per click, so a mismatched type is detected only when the view is clicked.
 */
final class CompareActivityLambda1OnClick
implements View.OnClickListener {
    private final Object activity;

    public CompareActivityLambda1OnClick(Object activity) {
        this.activity = activity;
    }

    private void invoke(View view) {
        ((CompareActivity)this.activity).onDownloadBtnClick(view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
