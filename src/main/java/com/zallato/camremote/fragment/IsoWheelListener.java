/*
 * Sends each wheel change, with the wheel and its old and new values, to onIsoPickerChanged on the
 * target, cast to CameraFragment only when the change arrives.
 */
package com.zallato.camremote.fragment;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

final class IsoWheelListener implements OnWheelChangedListener {
  private final Object target;

  public IsoWheelListener(Object target) {
    this.target = target;
  }

  @Override public final void onChanged(WheelView wheel, int oldValue, int newValue) {
    dispatch(wheel,oldValue,newValue);
  }

  private final void dispatch(WheelView wheel, int oldValue, int newValue) {
    ((CameraFragment) target).onIsoPickerChanged(wheel,oldValue,newValue);
  }
}
