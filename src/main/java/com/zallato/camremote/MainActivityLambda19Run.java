package com.zallato.camremote;

import android.widget.Toast;

/**
 * The Toast cast happens at run time; a null toast reaches the handler as null.
 */
final class MainActivityLambda19Run
implements Runnable {
    private final Object toast;

    public MainActivityLambda19Run(Object toast) {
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
