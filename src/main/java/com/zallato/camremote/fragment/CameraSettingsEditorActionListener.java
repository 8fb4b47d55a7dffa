/*
 * Relays editor actions to the target's onEditorAction and returns its boolean unchanged, so
 * whether the TextView treats the action as handled is decided entirely by CameraSettingsFragment.
 */
package com.zallato.camremote.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

final class CameraSettingsEditorActionListener implements TextView.OnEditorActionListener {
  private final Object target;

  public CameraSettingsEditorActionListener(Object target) {
    this.target = target;
  }

  @Override public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    return dispatch(view,actionId,event);
  }

  private final boolean dispatch(TextView view, int actionId, KeyEvent event) {
    return ((CameraSettingsFragment) target).onEditorAction(view,actionId,event);
  }
}
