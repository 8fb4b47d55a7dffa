/*
 * Click listener that hands each click, with its view, to onMoreBtnClick of the activity given to
 * its constructor.
 */
package com.zallato.camremote;

import android.view.View;

final class PhotoMoreClickListener
implements View.OnClickListener {
    /**
     * Must be a PhotoActivity, or the cast throws on click.
     */
    private final Object activity;

    public PhotoMoreClickListener(Object activity) {
        this.activity = activity;
    }

    private void invoke(View view) {
        ((PhotoActivity)this.activity).onMoreBtnClick(view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
