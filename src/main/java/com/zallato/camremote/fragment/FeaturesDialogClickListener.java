/*
 * Keeps no state and relays every dialog click, dialog and which value both, to static
 * FeaturesFragment.onDialogClick.
 */
package com.zallato.camremote.fragment;

import android.content.DialogInterface;

final class FeaturesDialogClickListener implements DialogInterface.OnClickListener {
  public FeaturesDialogClickListener() {
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    dispatch(dialog,which);
  }

  private final void dispatch(DialogInterface dialog, int which) {
    FeaturesFragment.onDialogClick(dialog,which);
  }
}
