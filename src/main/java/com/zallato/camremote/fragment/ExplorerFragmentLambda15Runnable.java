package com.zallato.camremote.fragment;

/**
 * Captures the fragment and switches it to its empty view.
 */
final class ExplorerFragmentLambda15Runnable implements Runnable {
    private final ExplorerFragment fragment;

    public ExplorerFragmentLambda15Runnable(ExplorerFragment explorerFragment) {
        this.fragment = explorerFragment;
    }

    @Override
    public final void run() {
        this.fragment.refreshList();
    }
}
