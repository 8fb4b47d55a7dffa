/*
 * Forwards a view click to onAttentionCancelClicked on the held activity, along with the dialog
 * fragment captured at construction; both fields are cast at click time, to MainActivity and
 * UpdateAskDialogFragment, so wrong types throw ClassCastException.
 */
package com.zallato.camremote;

import android.view.View;

import com.zallato.camremote.fragment.update.UpdateAskDialogFragment;

final class MainAttentionCancelClickListener
implements View.OnClickListener {
    private final Object activity;
    private final Object dialogFragment;

    public MainAttentionCancelClickListener(Object activity, Object dialogFragment) {
        this.activity = activity;
        this.dialogFragment = dialogFragment;
    }

    private void invoke(View view) {
        ((MainActivity)this.activity).onAttentionCancelClicked((UpdateAskDialogFragment)this.dialogFragment, view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
