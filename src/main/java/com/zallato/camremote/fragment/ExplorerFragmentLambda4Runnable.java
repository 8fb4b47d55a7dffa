package com.zallato.camremote.fragment;

/**
 * Captures the fragment and refreshes its list each time this runs.
 */
final class ExplorerFragmentLambda4Runnable implements Runnable {
    private final ExplorerFragment fragment;

    public ExplorerFragmentLambda4Runnable(ExplorerFragment explorerFragment) {
        this.fragment = explorerFragment;
    }

    @Override
    public final void run() {
        this.fragment.refreshList();
    }
}
