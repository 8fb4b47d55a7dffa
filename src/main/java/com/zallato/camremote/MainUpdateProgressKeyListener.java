/*
 * Dialog key listener with no fields that returns MainActivity.onProgressDialogKey's result
 * unchanged; under the Android contract, true marks the key as consumed, so the dialog does not
 * handle it further.
 */
package com.zallato.camremote;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class MainUpdateProgressKeyListener implements DialogInterface.OnKeyListener {
    public MainUpdateProgressKeyListener() {
    }

    private boolean invoke(DialogInterface dialogInterface, int n, KeyEvent keyEvent) {
        return MainActivity.onProgressDialogKey(dialogInterface, n, keyEvent);
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int n, KeyEvent keyEvent) {
        return this.invoke(dialogInterface, n, keyEvent);
    }
}
