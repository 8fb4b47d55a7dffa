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
        ((PhotoActivity)this.activity)._lambda$_com_zallato_camremote_PhotoActivity_lambda$15();
    }

    @Override
    public final void run() {
        this.invoke();
    }
}
