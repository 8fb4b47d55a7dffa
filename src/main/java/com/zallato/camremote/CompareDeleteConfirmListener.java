/*
 * Dialog-button listener that hands the dialog and the clicked button value to
 * onDeleteConfirmClick on the held object; the cast to CompareActivity runs per click, so another
 * type throws ClassCastException.
 */
package com.zallato.camremote;

import android.content.DialogInterface;

final class CompareDeleteConfirmListener
implements DialogInterface.OnClickListener {
    private final Object activity;

    public CompareDeleteConfirmListener(Object activity) {
        this.activity = activity;
    }

    private void invoke(DialogInterface dialogInterface, int n) {
        ((CompareActivity)this.activity).onDeleteConfirmClick(dialogInterface, n);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        this.invoke(dialogInterface, n);
    }
}
