/*
 * Holds a toast typed as Object and, when run, casts it to Toast and passes it to the static
 * CompareActivity.cancelToast.
 */
package com.zallato.camremote;

import android.widget.Toast;

final class CompareToastCancelRunnable
implements Runnable {
    private final Object toast;

    public CompareToastCancelRunnable(Object toast) {
        this.toast = toast;
    }

    private void invoke() {
        CompareActivity.cancelToast((Toast)this.toast);
    }

    @Override
    public final void run() {
        this.invoke();
    }
}
