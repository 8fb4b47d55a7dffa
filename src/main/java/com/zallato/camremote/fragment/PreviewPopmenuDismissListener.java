/*
 * On dismissal of the popup window it listens to, calls onPreviewPopmenuDismissed on the target,
 * cast to CameraFragment at that point.
 */
package com.zallato.camremote.fragment;

import android.widget.PopupWindow;

final class PreviewPopmenuDismissListener implements PopupWindow.OnDismissListener {
  private final Object target;

  public PreviewPopmenuDismissListener(Object target) {
    this.target = target;
  }

  @Override public final void onDismiss() {
    dispatch();
  }

  private final void dispatch() {
    ((CameraFragment) target).onPreviewPopmenuDismissed();
  }
}
