/*
 * On click, calls onExitButtonClick on the target with the extra object, cast to LinearLayout,
 * first and the clicked view second; both casts happen only at click time.
 */
package com.zallato.camremote.fragment;

import android.view.View;
import android.widget.LinearLayout;

final class CameraSettingsClickListener implements View.OnClickListener {
  private final Object target;

  private final Object extra;

  public CameraSettingsClickListener(Object target, Object extra) {
    this.target = target;
    this.extra = extra;
  }

  @Override public final void onClick(View view) {
    dispatch(view);
  }

  private final void dispatch(View view) {
    ((CameraSettingsFragment) target).onExitButtonClick((LinearLayout)extra,view);
  }
}
