/*
 * Wraps a call to ExplorerFragment.refreshList in a Runnable; the refresh happens only when and
 * where this task is run.
 */
package com.zallato.camremote.fragment;

final class ExplorerPageRefreshRunnable implements Runnable {
    private final ExplorerFragment fragment;

    public ExplorerPageRefreshRunnable(ExplorerFragment explorerFragment) {
        this.fragment = explorerFragment;
    }

    @Override
    public final void run() {
        this.fragment.refreshList();
    }
}
