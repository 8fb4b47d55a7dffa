package com.zallato.camremote;

import android.content.DialogInterface;

/**
 * Holds no state, so one instance can be shared; arguments reach the static handler unchanged.
 */
final class MainActivityLambda5OnClick implements DialogInterface.OnClickListener {
    public MainActivityLambda5OnClick() {
    }

    private void invoke(DialogInterface dialogInterface, int n) {
        MainActivity.onDialogCloseClick(dialogInterface, n);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.invoke(dialogInterface, n);
    }
}
