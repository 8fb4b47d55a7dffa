/*
 * Forwards each Chronometer tick, together with the ticking Chronometer, to
 * CameraFragment.onChronometerTick; the fragment handler therefore runs once per tick while the
 * chronometer counts.
 */
package com.zallato.camremote.fragment;

import android.widget.Chronometer;

final class CameraMovieTickListener implements Chronometer.OnChronometerTickListener {
    private final Object target;

    private final void invoke(Chronometer chronometer) {
        ((CameraFragment) this.target).onChronometerTick(chronometer);
    }

    public CameraMovieTickListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final void onChronometerTick(Chronometer chronometer) {
        this.invoke(chronometer);
    }
}
