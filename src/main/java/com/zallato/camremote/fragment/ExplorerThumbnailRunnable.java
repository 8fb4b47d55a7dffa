package com.zallato.camremote.fragment;

import android.graphics.Bitmap;

import com.zallato.camremote.model.ExplorerItemModel;

/**
 * Here target is an ExplorerItemModel, not a fragment; it and the Bitmap go to static
 * setItemThumbnail.
 */
final class ExplorerThumbnailRunnable implements Runnable {
  private final Object target;

  private final Object extra;

  public ExplorerThumbnailRunnable(Object target, Object extra) {
    this.target = target;
    this.extra = extra;
  }

  @Override public final void run() {
    dispatch();
  }

  private final void dispatch() {
    ExplorerFragment.setItemThumbnail((ExplorerItemModel)target,(Bitmap)extra);
  }
}
