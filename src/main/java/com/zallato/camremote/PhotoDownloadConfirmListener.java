package com.zallato.camremote;

import android.content.DialogInterface;

/**
 * Dialog-button listener that passes the dialog and the clicked button value to
 * onDownloadConfirmClick on the held object; the cast to PhotoActivity runs per click, so another
 * type throws ClassCastException.
 */
final class PhotoDownloadConfirmListener
implements DialogInterface.OnClickListener {
    private final Object activity;

    public PhotoDownloadConfirmListener(Object activity) {
        this.activity = activity;
    }

    private void invoke(DialogInterface dialogInterface, int n) {
        ((PhotoActivity)this.activity).onDownloadConfirmClick(dialogInterface, n);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.invoke(dialogInterface, n);
    }
}
