/*
 * Each run calls updateStatus on the target, cast to CameraFragment; a target of another type
 * fails only then.
 */
package com.zallato.camremote.fragment;

final class CameraStatusRunnable implements Runnable {
  private final Object target;

  public CameraStatusRunnable(Object target) {
    this.target = target;
  }

  @Override public final void run() {
    dispatch();
  }

  private final void dispatch() {
    ((CameraFragment) target).updateStatus();
  }
}
