/*
 * Runnable that calls restoreHistogram on the activity given to its constructor, each time it
 * runs.
 */
package com.zallato.camremote;

final class PhotoRestoreHistogramRunnable
implements Runnable {
    /**
     * Must be a PhotoActivity.
     */
    private final Object activity;

    public PhotoRestoreHistogramRunnable(Object activity) {
        this.activity = activity;
    }

    private void invoke() {
        ((PhotoActivity)this.activity).restoreHistogram();
    }

    @Override
    public final void run() {
        this.invoke();
    }
}
