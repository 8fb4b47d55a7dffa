/*
 * Each run calls restartPeaking on the target, which is cast to CameraFragment at run time.
 */
package com.zallato.camremote.fragment;

final class PeakingRestartRunnable implements Runnable {
  private final Object target;

  public PeakingRestartRunnable(Object target) {
    this.target = target;
  }

  @Override public final void run() {
    dispatch();
  }

  private final void dispatch() {
    ((CameraFragment) target).restartPeaking();
  }
}
