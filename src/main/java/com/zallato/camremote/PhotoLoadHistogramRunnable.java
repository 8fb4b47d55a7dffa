/*
 * Runnable that calls loadHistogramData on the activity given to its constructor, each time it
 * runs.
 */
package com.zallato.camremote;

final class PhotoLoadHistogramRunnable
implements Runnable {
    /**
     * Must be a PhotoActivity.
     */
    private final Object activity;

    public PhotoLoadHistogramRunnable(Object activity) {
        this.activity = activity;
    }

    private void invoke() {
        ((PhotoActivity)this.activity).loadHistogramData();
    }

    @Override
    public final void run() {
        this.invoke();
    }
}
