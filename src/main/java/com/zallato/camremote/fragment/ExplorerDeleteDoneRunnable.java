/*
 * Running it calls onDeleteDone on the target, cast to ExplorerFragment at run time rather than
 * when built.
 */
package com.zallato.camremote.fragment;

final class ExplorerDeleteDoneRunnable implements Runnable {
  private final Object target;

  public ExplorerDeleteDoneRunnable(Object target) {
    this.target = target;
  }

  @Override public final void run() {
    dispatch();
  }

  private final void dispatch() {
    ((ExplorerFragment) target).onDeleteDone();
  }
}
