/*
 * Passes the dialog and pressed button's int value to the static FeaturesFragment.onDialogClick,
 * as FeaturesBulbModeDialogListener also does.
 */
package com.zallato.camremote.fragment;

import android.content.DialogInterface;

final class FeaturesFocusStackingModeDialogListener implements DialogInterface.OnClickListener {
    public FeaturesFocusStackingModeDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FeaturesFragment.onDialogClick(dialogInterface, i);
    }
}
