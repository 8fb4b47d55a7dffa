/*
 * Runnable that calls restartCameraComplexStatusLoader on the activity given to its constructor,
 * each time it runs.
 */
package com.zallato.camremote;

final class PhotoFullShowStatusRestartRunnable
implements Runnable {
    /**
     * Must be a PhotoFullShowActivity: the cast happens only when run.
     */
    private final Object activity;

    public PhotoFullShowStatusRestartRunnable(Object activity) {
        this.activity = activity;
    }

    private void invoke() {
        ((PhotoFullShowActivity)this.activity).restartCameraComplexStatusLoader();
    }

    @Override
    public final void run() {
        this.invoke();
    }
}
