package com.zallato.camremote;

import android.view.View;

/**
 * Routes to the same CompareActivity method as CompareDeleteClickListener; either can be
 * registered with the same effect.
 */
final class CompareDeleteClickListenerAgain
implements View.OnClickListener {
    private final Object activity;

    public CompareDeleteClickListenerAgain(Object activity) {
        this.activity = activity;
    }

    private void invoke(View view) {
        ((CompareActivity)this.activity).onDeleteBtnClick(view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
