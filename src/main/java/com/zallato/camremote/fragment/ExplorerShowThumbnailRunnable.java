/*
 * Freezes a fragment, an item and a bitmap at construction; when run, it calls showThumbnail on
 * that fragment with the stored item and bitmap.
 */
package com.zallato.camremote.fragment;

import android.graphics.Bitmap;

import com.zallato.camremote.model.ExplorerItemModel;

final class ExplorerShowThumbnailRunnable implements Runnable {
    private final ExplorerFragment fragment;

    private final ExplorerItemModel item;

    private final Bitmap bitmap;

    /**
     * Unlike ExplorerSetThumbnailRunnable, this task targets an instance method, so it needs the
     * fragment reference.
     */
    public ExplorerShowThumbnailRunnable(ExplorerFragment explorerFragment, ExplorerItemModel explorerItemModel, Bitmap bitmap) {
        this.fragment = explorerFragment;
        this.item = explorerItemModel;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        this.fragment.showThumbnail(this.item, this.bitmap);
    }
}
