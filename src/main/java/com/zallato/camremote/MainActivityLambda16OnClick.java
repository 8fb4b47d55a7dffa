package com.zallato.camremote;

import android.content.DialogInterface;

/**
 * Holds no state; the dialog and button index reach the static MainActivity handler exactly as
 * received.
 */
final class MainActivityLambda16OnClick implements DialogInterface.OnClickListener {
    public MainActivityLambda16OnClick() {
    }

    private void invoke(DialogInterface dialogInterface, int n) {
        MainActivity.onDialogCloseClick(dialogInterface, n);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.invoke(dialogInterface, n);
    }
}
