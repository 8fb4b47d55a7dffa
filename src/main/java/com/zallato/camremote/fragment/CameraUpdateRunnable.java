/*
 * Each run calls updateCamera on the target, which is stored as Object and cast to CameraFragment
 * per run.
 */
package com.zallato.camremote.fragment;

final class CameraUpdateRunnable implements Runnable {
  private final Object target;

  public CameraUpdateRunnable(Object target) {
    this.target = target;
  }

  @Override public final void run() {
    dispatch();
  }

  private final void dispatch() {
    ((CameraFragment) target).updateCamera();
  }
}
