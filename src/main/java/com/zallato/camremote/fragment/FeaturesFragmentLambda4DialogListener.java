package com.zallato.camremote.fragment;

import android.content.DialogInterface;

/**
 * Holds no state; any info dialog click goes to the static handler.
 */
final class FeaturesFragmentLambda4DialogListener implements DialogInterface.OnClickListener {
    public FeaturesFragmentLambda4DialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FeaturesFragment.onDialogClick(dialogInterface, i);
    }
}
