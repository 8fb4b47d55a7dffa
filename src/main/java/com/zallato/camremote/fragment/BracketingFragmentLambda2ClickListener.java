package com.zallato.camremote.fragment;

import android.view.View;

/**
 * Holds no state; the help click goes to a static handler.
 */
final class BracketingFragmentLambda2ClickListener implements View.OnClickListener {
    public BracketingFragmentLambda2ClickListener() {
    }

    @Override
    public final void onClick(View view) {
        BracketingFragment.ignoreClick(view);
    }
}
