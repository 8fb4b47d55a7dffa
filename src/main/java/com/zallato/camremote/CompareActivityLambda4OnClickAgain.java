package com.zallato.camremote;

import android.view.View;

/**
 * Routes to the same CompareActivity method as CompareActivityLambda4OnClick; either can be
 * registered with the same effect.
 */
final class CompareActivityLambda4OnClickAgain
implements View.OnClickListener {
    private final Object activity;

    public CompareActivityLambda4OnClickAgain(Object activity) {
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
