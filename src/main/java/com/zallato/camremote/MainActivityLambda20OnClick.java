package com.zallato.camremote;

import android.content.DialogInterface;

/**
 * Holds no state; dialog and button index reach the static MainActivity handler without change.
 */
final class MainActivityLambda20OnClick implements DialogInterface.OnClickListener {
    public MainActivityLambda20OnClick() {
    }

    private void invoke(DialogInterface dialogInterface, int n) {
        MainActivity.onDialogCloseClick(dialogInterface, n);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.invoke(dialogInterface, n);
    }
}
