/*
 * Holds no state and relays each dialog click, with the dialog and the pressed button's which
 * value, to static CameraFragment.onDialogClick.
 */
package com.zallato.camremote.fragment;

import android.content.DialogInterface;

final class CameraDialogClickListener implements DialogInterface.OnClickListener {
  public CameraDialogClickListener() {
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    dispatch(dialog,which);
  }

  private final void dispatch(DialogInterface dialog, int which) {
    CameraFragment.onDialogClick(dialog,which);
  }
}
