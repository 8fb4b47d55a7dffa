/*
 * Running it calls onDownloadStarted on the target, which is stored untyped and cast to
 * ExplorerFragment on each run.
 */
package com.zallato.camremote.fragment;

final class ExplorerDownloadStartRunnable implements Runnable {
  private final Object target;

  public ExplorerDownloadStartRunnable(Object target) {
    this.target = target;
  }

  @Override public final void run() {
    dispatch();
  }

  private final void dispatch() {
    ((ExplorerFragment) target).onDownloadStarted();
  }
}
