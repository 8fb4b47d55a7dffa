package com.zallato.camremote.fragment;

import android.content.DialogInterface;

/**
 * Holds no state; any info dialog click goes to the static handler.
 */
final class ExplorerFragmentLambda24DialogListener implements DialogInterface.OnClickListener {
    public ExplorerFragmentLambda24DialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ExplorerFragment.onCancelDialogClick(dialogInterface, i);
    }
}
