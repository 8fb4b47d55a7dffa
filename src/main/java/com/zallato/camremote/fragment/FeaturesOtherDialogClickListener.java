/*
 * Its clicks land in the same static handler as FeaturesDialogClickListener's, so that handler can
 * tell the two dialogs apart only by the dialog or which value passed along.
 */
package com.zallato.camremote.fragment;

import android.content.DialogInterface;

/**
 * Stateless; routes clicks to the static onDialogClick, as FeaturesDialogClickListener does.
 */
final class FeaturesOtherDialogClickListener implements DialogInterface.OnClickListener {
  public FeaturesOtherDialogClickListener() {
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    dispatch(dialog,which);
  }

  private final void dispatch(DialogInterface dialog, int which) {
    FeaturesFragment.onDialogClick(dialog,which);
  }
}
