/*
 * Running it calls hideLoading on the target, which is stored untyped and cast to ExplorerFragment
 * on each run.
 */
package com.zallato.camremote.fragment;

final class ExplorerHideLoadingRunnable implements Runnable {
  private final Object target;

  public ExplorerHideLoadingRunnable(Object target) {
    this.target = target;
  }

  @Override public final void run() {
    dispatch();
  }

  private final void dispatch() {
    ((ExplorerFragment) target).hideLoading();
  }
}
