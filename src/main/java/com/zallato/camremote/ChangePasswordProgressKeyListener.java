/*
 * Dialog key listener with no fields that returns ChangePasswordActivity.onProgressDialogKey's
 * result unchanged; under the Android contract, true marks the key event as consumed, so the
 * dialog does not handle that key further.
 */
package com.zallato.camremote;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ChangePasswordProgressKeyListener implements DialogInterface.OnKeyListener {
    public ChangePasswordProgressKeyListener() {
    }

    private boolean invoke(DialogInterface dialogInterface, int n, KeyEvent keyEvent) {
        return ChangePasswordActivity.onProgressDialogKey(dialogInterface, n, keyEvent);
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int n, KeyEvent keyEvent) {
        return this.invoke(dialogInterface, n, keyEvent);
    }
}
