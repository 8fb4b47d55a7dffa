/*
 * When run, calls refreshPreview on the target, which is cast to CameraFragment at that moment,
 * not at construction.
 */
package com.zallato.camremote.fragment;

final class CameraPreviewRunnable implements Runnable {
  private final Object target;

  public CameraPreviewRunnable(Object target) {
    this.target = target;
  }

  @Override public final void run() {
    dispatch();
  }

  private final void dispatch() {
    ((CameraFragment) target).refreshPreview();
  }
}
