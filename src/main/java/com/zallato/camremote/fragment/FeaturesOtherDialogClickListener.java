package com.zallato.camremote.fragment;

import android.content.DialogInterface;

/**
 * Stateless; routes clicks to the separate static onOtherDialogClick, so it must not be swapped
 * with FeaturesDialogClickListener.
 */
final class FeaturesOtherDialogClickListener implements DialogInterface.OnClickListener {
  public FeaturesOtherDialogClickListener() {
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    dispatch(dialog,which);
  }

  private final void dispatch(DialogInterface dialog, int which) {
    FeaturesFragment.onOtherDialogClick(dialog,which);
  }
}
