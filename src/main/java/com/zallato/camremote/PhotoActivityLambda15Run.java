package com.zallato.camremote;

/**
 * The activity is cast on each run; a null activity throws NullPointerException at that point.
 */
final class PhotoActivityLambda15Run
implements Runnable {
    private final Object activity;

    public PhotoActivityLambda15Run(Object activity) {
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
