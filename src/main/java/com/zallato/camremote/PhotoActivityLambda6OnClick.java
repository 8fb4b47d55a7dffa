package com.zallato.camremote;

import android.view.View;

/**
 * Stored as Object, the activity is cast on every click rather than once at construction.
 */
final class PhotoActivityLambda6OnClick
implements View.OnClickListener {
    private final Object activity;

    public PhotoActivityLambda6OnClick(Object activity) {
        this.activity = activity;
    }

    private void invoke(View view) {
        ((PhotoActivity)this.activity)._lambda$_com_zallato_camremote_PhotoActivity_lambda$6(view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
