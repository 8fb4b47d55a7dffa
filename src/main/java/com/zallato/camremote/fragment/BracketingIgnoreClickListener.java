/*
 * Holds no state and hands each click, with its view, to the static
 * BracketingFragment.ignoreClick.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class BracketingIgnoreClickListener implements View.OnClickListener {
    public BracketingIgnoreClickListener() {
    }

    @Override
    public final void onClick(View view) {
        BracketingFragment.ignoreClick(view);
    }
}
