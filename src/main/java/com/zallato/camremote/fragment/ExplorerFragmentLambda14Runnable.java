package com.zallato.camremote.fragment;

/**
 * Captures the fragment and updates its list each time this runs.
 */
final class ExplorerFragmentLambda14Runnable implements Runnable {
    private final ExplorerFragment fragment;

    public ExplorerFragmentLambda14Runnable(ExplorerFragment explorerFragment) {
        this.fragment = explorerFragment;
    }

    @Override
    public final void run() {
        this.fragment.hideLoading();
    }
}
