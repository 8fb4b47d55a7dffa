/*
 * Runnable that calls hideLoading on the held ExplorerFragment when run, so the call can be handed
 * to anything that executes a Runnable.
 */
package com.zallato.camremote.fragment;

final class ExplorerPageHideLoadingRunnable implements Runnable {
    private final ExplorerFragment fragment;

    public ExplorerPageHideLoadingRunnable(ExplorerFragment explorerFragment) {
        this.fragment = explorerFragment;
    }

    @Override
    public final void run() {
        this.fragment.hideLoading();
    }
}
