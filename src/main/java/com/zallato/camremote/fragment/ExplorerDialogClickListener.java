package com.zallato.camremote.fragment;

import android.content.DialogInterface;

/**
 * Routes dialog button clicks to the ExplorerFragment. The target is cast on every click, so a
 * wrong type fails only then.
 */
final class ExplorerDialogClickListener implements DialogInterface.OnClickListener {
    private final Object target;

    private final void invoke(DialogInterface dialog, int which) {
        ((ExplorerFragment) this.target)._lambda$_com_zallato_camremote_fragment_ExplorerFragment_lambda$25(dialog, which);
    }

    public ExplorerDialogClickListener(Object target) {
        super();
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.invoke(dialog, which);
    }
}
