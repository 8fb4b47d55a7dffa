/*
 * Holds a toast typed as Object and, when run, casts it to Toast and passes it to the static
 * MainActivity.cancelToast.
 */
package com.zallato.camremote;

import android.widget.Toast;

final class MainPublicPathToastCancelRunnable
implements Runnable {
    private final Object toast;

    public MainPublicPathToastCancelRunnable(Object toast) {
        this.toast = toast;
    }

    private void invoke() {
        MainActivity.cancelToast((Toast)this.toast);
    }

    @Override
    public final void run() {
        this.invoke();
    }
}
