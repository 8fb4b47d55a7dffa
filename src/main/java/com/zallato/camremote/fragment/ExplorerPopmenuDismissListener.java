/*
 * When the popup window it is attached to is dismissed, calls onPopupDismissed on the target, cast
 * to ExplorerFragment at that time.
 */
package com.zallato.camremote.fragment;

import android.widget.PopupWindow;

final class ExplorerPopmenuDismissListener implements PopupWindow.OnDismissListener {
  private final Object target;

  public ExplorerPopmenuDismissListener(Object target) {
    this.target = target;
  }

  @Override public final void onDismiss() {
    dispatch();
  }

  private final void dispatch() {
    ((ExplorerFragment) target).onPopupDismissed();
  }
}
