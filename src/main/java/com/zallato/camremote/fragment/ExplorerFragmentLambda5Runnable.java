package com.zallato.camremote.fragment;

/**
 * Captures the fragment and hides its progress indicator when this runs.
 */
final class ExplorerFragmentLambda5Runnable implements Runnable {
    private final ExplorerFragment fragment;

    public ExplorerFragmentLambda5Runnable(ExplorerFragment explorerFragment) {
        this.fragment = explorerFragment;
    }

    @Override
    public final void run() {
        this.fragment.hideLoading();
    }
}
