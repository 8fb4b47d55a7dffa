package com.zallato.camremote;

import android.view.View;

/**
 * Routes to the same CompareActivity method as CompareMoreClickListener; their click behavior
 * is identical.
 */
final class CompareMoreClickListenerAgain
implements View.OnClickListener {
    private final Object activity;

    public CompareMoreClickListenerAgain(Object activity) {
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
