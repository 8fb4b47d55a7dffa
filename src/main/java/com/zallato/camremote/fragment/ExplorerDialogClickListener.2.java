package com.zallato.camremote.fragment;

import android.content.DialogInterface;

/**
 * Stateless, so it can be shared across dialogs; dialog and button index reach ExplorerFragment
 * unchanged.
 */
final class ExplorerDialogClickListener implements DialogInterface.OnClickListener {
  public ExplorerDialogClickListener() {
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    dispatch(dialog,which);
  }

  private final void dispatch(DialogInterface dialog, int which) {
    ExplorerFragment.onDialogClick(dialog,which);
  }
}
