/*
 * Forwards each wheel change, with the wheel and its old and new values, to
 * onAperturePickerChanged on the target; the target is cast to CameraFragment only when a change
 * arrives.
 */
package com.zallato.camremote.fragment;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

final class ApertureWheelListener implements OnWheelChangedListener {
  private final Object target;

  public ApertureWheelListener(Object target) {
    this.target = target;
  }

  @Override public final void onChanged(WheelView wheel, int oldValue, int newValue) {
    dispatch(wheel,oldValue,newValue);
  }

  private final void dispatch(WheelView wheel, int oldValue, int newValue) {
    ((CameraFragment) target).onAperturePickerChanged(wheel,oldValue,newValue);
  }
}
