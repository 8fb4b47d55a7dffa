/*
 * Runnable that calls invalidateHistogram on the activity given to its constructor, each time it
 * runs.
 */
package com.zallato.camremote;

final class PhotoInvalidateHistogramRunnable
implements Runnable {
    /**
     * Cast to PhotoActivity only when run.
     */
    private final Object activity;

    public PhotoInvalidateHistogramRunnable(Object activity) {
        this.activity = activity;
    }

    private void invoke() {
        ((PhotoActivity)this.activity).invalidateHistogram();
    }

    @Override
    public final void run() {
        this.invoke();
    }
}
