/*
 * Forwards each click on its view to BracketingFragment.onBackButtonClick, passing the clicked
 * view along unchanged so the fragment knows the source.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class BracketingBackClickListener implements View.OnClickListener {
    private final BracketingFragment fragment;

    public BracketingBackClickListener(BracketingFragment bracketingFragment) {
        this.fragment = bracketingFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onBackButtonClick(view);
    }
}
