/*
 * Passes every change of its wheel, old and new values unchanged, to onShutterSpeedPickerChanged
 * of the target, which is held as Object and cast to CameraFragment on each call.
 */
package com.zallato.camremote.fragment;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

final class ShutterSpeedWheelListener implements OnWheelChangedListener {
  private final Object target;

  public ShutterSpeedWheelListener(Object target) {
    this.target = target;
  }

  @Override public final void onChanged(WheelView wheel, int oldValue, int newValue) {
    dispatch(wheel,oldValue,newValue);
  }

  private final void dispatch(WheelView wheel, int oldValue, int newValue) {
    ((CameraFragment) target).onShutterSpeedPickerChanged(wheel,oldValue,newValue);
  }
}
