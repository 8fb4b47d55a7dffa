/*
 * Stateless dialog handler passing the dialog and button value to the static
 * ExplorerFragment.onCancelDialogClick.
 */
package com.zallato.camremote.fragment;

import android.content.DialogInterface;

final class ExplorerDeleteCancelListener implements DialogInterface.OnClickListener {
    public ExplorerDeleteCancelListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ExplorerFragment.onCancelDialogClick(dialogInterface, i);
    }
}
