/*
 * Each run calls refreshList on the held ExplorerFragment; the fragment reference is fixed at
 * construction and never changes.
 */
package com.zallato.camremote.fragment;

final class ExplorerPassRefreshRunnable implements Runnable {
    private final ExplorerFragment fragment;

    public ExplorerPassRefreshRunnable(ExplorerFragment explorerFragment) {
        this.fragment = explorerFragment;
    }

    @Override
    public final void run() {
        this.fragment.refreshList();
    }
}
