/*
 * Forwards every key event of a dialog to PhotoFullShowActivity.onProgressDialogKey, holding no
 * state of its own.
 */
package com.zallato.camremote;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class PhotoFullShowProgressKeyListener implements DialogInterface.OnKeyListener {
    public PhotoFullShowProgressKeyListener() {
    }

    private boolean invoke(DialogInterface dialogInterface, int n, KeyEvent keyEvent) {
        return PhotoFullShowActivity.onProgressDialogKey(dialogInterface, n, keyEvent);
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int n, KeyEvent keyEvent) {
        // The returned boolean tells the dialog whether the key was consumed.
        return this.invoke(dialogInterface, n, keyEvent);
    }
}
