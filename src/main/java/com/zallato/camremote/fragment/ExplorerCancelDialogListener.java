/*
 * Stateless relay: each dialog click, with its dialog and which value, goes to static
 * ExplorerFragment.onCancelDialogClick, so no fragment instance is needed.
 */
package com.zallato.camremote.fragment;

import android.content.DialogInterface;

final class ExplorerCancelDialogListener implements DialogInterface.OnClickListener {
  public ExplorerCancelDialogListener() {
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    dispatch(dialog,which);
  }

  private final void dispatch(DialogInterface dialog, int which) {
    ExplorerFragment.onCancelDialogClick(dialog,which);
  }
}
