package com.zallato.camremote;

/**
 * The activity is cast on each run; a wrong type throws ClassCastException only when executed.
 */
final class PhotoFullShowActivityLambda2Run
implements Runnable {
    private final Object activity;

    public PhotoFullShowActivityLambda2Run(Object activity) {
        this.activity = activity;
    }

    private void invoke() {
        ((PhotoFullShowActivity)this.activity)._lambda$_com_zallato_camremote_PhotoFullShowActivity_lambda$2();
    }

    @Override
    public final void run() {
        this.invoke();
    }
}
