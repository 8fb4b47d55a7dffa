/*
 * Relays a view click to the held fragment's captureButtonClick; the clicked view is dropped, so
 * the fragment cannot tell which view fired.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class BracketingCaptureClickListener implements View.OnClickListener {
    private final BracketingFragment fragment;

    public BracketingCaptureClickListener(BracketingFragment bracketingFragment) {
        this.fragment = bracketingFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.captureButtonClick();
    }
}
