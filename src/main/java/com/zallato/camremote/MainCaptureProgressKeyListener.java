/*
 * Dialog key listener with no fields that returns the static MainActivity.onProgressDialogKey
 * result unchanged; MainProgressKeyListener and MainUpdateProgressKeyListener call the same
 * method, so all three act alike.
 */
package com.zallato.camremote;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class MainCaptureProgressKeyListener implements DialogInterface.OnKeyListener {
    public MainCaptureProgressKeyListener() {
    }

    private boolean invoke(DialogInterface dialogInterface, int n, KeyEvent keyEvent) {
        return MainActivity.onProgressDialogKey(dialogInterface, n, keyEvent);
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int n, KeyEvent keyEvent) {
        return this.invoke(dialogInterface, n, keyEvent);
    }
}
