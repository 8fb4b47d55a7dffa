package com.zallato.camremote;

import android.view.View;

/**
 * Routes to the same CompareActivity method as CompareActivityLambda3OnClick; the two classes
 * behave identically.
 */
final class CompareActivityLambda3OnClickAgain
implements View.OnClickListener {
    private final Object activity;

    public CompareActivityLambda3OnClickAgain(Object activity) {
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
