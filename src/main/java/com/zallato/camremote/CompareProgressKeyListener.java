/*
 * Dialog key listener with no fields that returns CompareActivity.onProgressDialogKey's result
 * unchanged; under the Android contract, true marks the key as consumed, so the dialog does not
 * handle it further.
 */
package com.zallato.camremote;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class CompareProgressKeyListener implements DialogInterface.OnKeyListener {
    public CompareProgressKeyListener() {
    }

    private boolean invoke(DialogInterface dialogInterface, int n, KeyEvent keyEvent) {
        return CompareActivity.onProgressDialogKey(dialogInterface, n, keyEvent);
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int n, KeyEvent keyEvent) {
        return this.invoke(dialogInterface, n, keyEvent);
    }
}
