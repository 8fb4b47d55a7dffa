/*
 * Carries a CameraFragment target and a Bitmap held as extra; when run, passes the bitmap to the
 * target's updatePeakView, casting both only then.
 */
package com.zallato.camremote.fragment;

import android.graphics.Bitmap;

final class PeakViewUpdater implements Runnable {
  private final Object target;

  private final Object extra;

  public PeakViewUpdater(Object target, Object extra) {
    this.target = target;
    this.extra = extra;
  }

  @Override public final void run() {
    dispatch();
  }

  private final void dispatch() {
    ((CameraFragment) target).updatePeakView((Bitmap)extra);
  }
}
