/*
 * Dialog key listener with no fields that returns MainActivity.onProgressDialogKey's result
 * unchanged; under the Android contract, a true result tells the dialog that the key event was
 * consumed.
 */
package com.zallato.camremote;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class MainProgressKeyListener implements DialogInterface.OnKeyListener {
    public MainProgressKeyListener() {
    }

    private boolean invoke(DialogInterface dialogInterface, int n, KeyEvent keyEvent) {
        return MainActivity.onProgressDialogKey(dialogInterface, n, keyEvent);
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int n, KeyEvent keyEvent) {
        return this.invoke(dialogInterface, n, keyEvent);
    }
}
