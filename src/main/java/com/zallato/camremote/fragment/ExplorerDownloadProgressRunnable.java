/*
 * Each run calls updateDownloadProgress on the target, cast to ExplorerFragment then; the runnable
 * itself carries no progress value.
 */
package com.zallato.camremote.fragment;

final class ExplorerDownloadProgressRunnable implements Runnable {
  private final Object target;

  public ExplorerDownloadProgressRunnable(Object target) {
    this.target = target;
  }

  @Override public final void run() {
    dispatch();
  }

  private final void dispatch() {
    ((ExplorerFragment) target).updateDownloadProgress();
  }
}
