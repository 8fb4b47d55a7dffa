/*
 * Runnable that, when run, casts its stored adapter to CompareAdapter and calls onCompareRunnable;
 * a wrong type fails only then.
 */
package com.zallato.camremote.adapter;

final class CompareAdapterRunnable implements Runnable {
    private final Object adapter;
    private final void dispatch() {
        ((CompareAdapter) this.adapter).onCompareRunnable();
    }

    public CompareAdapterRunnable(Object adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        this.dispatch();
    }
}
