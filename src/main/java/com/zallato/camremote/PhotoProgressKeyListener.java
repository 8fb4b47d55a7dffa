/*
 * Forwards every key event of a dialog to PhotoActivity.onProgressDialogKey and holds no state, so
 * one instance can serve any dialog.
 */
package com.zallato.camremote;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class PhotoProgressKeyListener implements DialogInterface.OnKeyListener {
    public PhotoProgressKeyListener() {
    }

    private boolean invoke(DialogInterface dialogInterface, int n, KeyEvent keyEvent) {
        return PhotoActivity.onProgressDialogKey(dialogInterface, n, keyEvent);
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int n, KeyEvent keyEvent) {
        // The returned boolean tells the dialog whether the key was consumed.
        return this.invoke(dialogInterface, n, keyEvent);
    }
}
