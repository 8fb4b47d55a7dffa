/*
 * Stateless dialog handler that forwards the dialog and the pressed button index to the static
 * CameraFragment.onDialogClick; it keeps no fragment reference, so one instance can serve several
 * dialogs.
 */
package com.zallato.camremote.fragment;

import android.content.DialogInterface;

final class CameraCaptureErrorCancelListener implements DialogInterface.OnClickListener {
    private final void invoke(DialogInterface dialog, int which) {
        CameraFragment.onDialogClick(dialog, which);
    }

    public CameraCaptureErrorCancelListener() {
        super();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.invoke(dialog, which);
    }
}
