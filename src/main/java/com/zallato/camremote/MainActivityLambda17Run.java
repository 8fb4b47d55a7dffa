package com.zallato.camremote;

import android.widget.Toast;

/**
 * The toast is cast only when run; construction accepts any object without checking.
 */
final class MainActivityLambda17Run
implements Runnable {
    private final Object toast;

    public MainActivityLambda17Run(Object toast) {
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
