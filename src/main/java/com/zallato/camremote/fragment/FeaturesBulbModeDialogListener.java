/*
 * Stateless dialog handler that forwards the dialog and button value to the static
 * FeaturesFragment.onDialogClick.
 */
package com.zallato.camremote.fragment;

import android.content.DialogInterface;

final class FeaturesBulbModeDialogListener implements DialogInterface.OnClickListener {
    public FeaturesBulbModeDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FeaturesFragment.onDialogClick(dialogInterface, i);
    }
}
