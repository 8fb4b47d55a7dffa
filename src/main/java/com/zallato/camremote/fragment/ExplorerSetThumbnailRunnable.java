/*
 * Captures an item and a bitmap at construction and, when run, passes them to the static
 * ExplorerFragment.setItemThumbnail; no fragment instance is held, since that target is static.
 */
package com.zallato.camremote.fragment;

import android.graphics.Bitmap;

import com.zallato.camremote.model.ExplorerItemModel;

final class ExplorerSetThumbnailRunnable implements Runnable {
    private final ExplorerItemModel item;

    private final Bitmap bitmap;

    public ExplorerSetThumbnailRunnable(ExplorerItemModel explorerItemModel, Bitmap bitmap) {
        this.item = explorerItemModel;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        ExplorerFragment.setItemThumbnail(this.item, this.bitmap);
    }
}
