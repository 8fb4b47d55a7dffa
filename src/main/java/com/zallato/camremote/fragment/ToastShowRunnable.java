/*
 * Here target is the Toast itself; running passes it to static CameraFragment.showToast, so no
 * fragment instance is held.
 */
package com.zallato.camremote.fragment;

import android.widget.Toast;

final class ToastShowRunnable implements Runnable {
  private final Object target;

  public ToastShowRunnable(Object target) {
    this.target = target;
  }

  @Override public final void run() {
    dispatch();
  }

  private final void dispatch() {
    CameraFragment.showToast((Toast)this.target);
  }
}
