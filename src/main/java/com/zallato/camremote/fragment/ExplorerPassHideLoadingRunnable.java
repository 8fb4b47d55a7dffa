/*
 * Runnable that invokes the held ExplorerFragment's hideLoading on each run, the same call
 * ExplorerPageHideLoadingRunnable makes.
 */
package com.zallato.camremote.fragment;

final class ExplorerPassHideLoadingRunnable implements Runnable {
    private final ExplorerFragment fragment;

    public ExplorerPassHideLoadingRunnable(ExplorerFragment explorerFragment) {
        this.fragment = explorerFragment;
    }

    @Override
    public final void run() {
        this.fragment.hideLoading();
    }
}
