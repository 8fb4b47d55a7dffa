/*
 * Here target is the Toast itself; running passes it to static CameraFragment.hideToast, so no
 * fragment instance is held.
 */
package com.zallato.camremote.fragment;

import android.widget.Toast;

final class ToastCancelRunnable implements Runnable {
  private final Object target;

  public ToastCancelRunnable(Object target) {
    this.target = target;
  }

  @Override public final void run() {
    dispatch();
  }

  private final void dispatch() {
    CameraFragment.hideToast((Toast)this.target);
  }
}
