/*
 * Serves two dialog roles, and the target decides which: a non-null target gets button presses
 * through ExplorerFragment.onDownloadConfirmed, while the no-argument constructor leaves the
 * target null and sends presses to the static ExplorerFragment.onCancelDialogClick.
 */
package com.zallato.camremote.fragment;

import android.content.DialogInterface;

final class ExplorerDialogClickListener implements DialogInterface.OnClickListener {
    private final Object target;

    private final void invoke(DialogInterface dialog, int which) {
        ((ExplorerFragment) this.target).onDownloadConfirmed(dialog, which);
    }

    public ExplorerDialogClickListener(Object target) {
        super();
        this.target = target;
    }

  public ExplorerDialogClickListener() {
    this.target = null;
  }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // This check alone selects the role, so passing null to the one-argument constructor acts
        // like the no-argument form; a non-null target that is not an ExplorerFragment throws
        // ClassCastException.
        if (this.target != null) {
            this.invoke(dialog, which);
        } else {
            dispatch(dialog,which);
        }
    }

  private final void dispatch(DialogInterface dialog, int which) {
    ExplorerFragment.onCancelDialogClick(dialog,which);
  }
}
