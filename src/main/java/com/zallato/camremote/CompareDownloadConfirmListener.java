/*
 * Dialog-button listener that passes the dialog and the clicked button value to
 * onDownloadConfirmClick on the held object, cast to CompareActivity at click time; any other type
 * throws ClassCastException.
 */
package com.zallato.camremote;

import android.content.DialogInterface;

final class CompareDownloadConfirmListener
implements DialogInterface.OnClickListener {
    private final Object activity;

    public CompareDownloadConfirmListener(Object activity) {
        this.activity = activity;
    }

    private void invoke(DialogInterface dialogInterface, int n) {
        ((CompareActivity)this.activity).onDownloadConfirmClick(dialogInterface, n);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.invoke(dialogInterface, n);
    }
}
