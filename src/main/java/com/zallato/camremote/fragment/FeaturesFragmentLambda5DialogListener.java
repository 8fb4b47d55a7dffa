package com.zallato.camremote.fragment;

import android.content.DialogInterface;

/**
 * Holds no state; any error dialog click goes to the static handler.
 */
final class FeaturesFragmentLambda5DialogListener implements DialogInterface.OnClickListener {
    public FeaturesFragmentLambda5DialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FeaturesFragment.onDialogClick(dialogInterface, i);
    }
}
