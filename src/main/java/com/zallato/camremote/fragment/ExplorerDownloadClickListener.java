/*
 * On click, calls onDownloadClick on the target with the extra object, cast to View, before the
 * clicked view; both objects are fixed when the listener is built.
 */
package com.zallato.camremote.fragment;

import android.view.View;

final class ExplorerDownloadClickListener implements View.OnClickListener {
  private final Object target;

  private final Object extra;

  public ExplorerDownloadClickListener(Object target, Object extra) {
    this.target = target;
    this.extra = extra;
  }

  @Override public final void onClick(View view) {
    dispatch(view);
  }

  private final void dispatch(View view) {
    ((ExplorerFragment) target).onDownloadClick((View)extra,view);
  }
}
