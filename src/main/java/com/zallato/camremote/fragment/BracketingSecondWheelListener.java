/*
 * Passes every change of its wheel, old and new values unchanged, to onSecondWheelChanged of the
 * target, which is held as Object and cast to BracketingFragment on each call.
 */
package com.zallato.camremote.fragment;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

final class BracketingSecondWheelListener implements OnWheelChangedListener {
  private final Object target;

  public BracketingSecondWheelListener(Object target) {
    this.target = target;
  }

  @Override public final void onChanged(WheelView wheel, int oldValue, int newValue) {
    dispatch(wheel,oldValue,newValue);
  }

  private final void dispatch(WheelView wheel, int oldValue, int newValue) {
    ((BracketingFragment) target).onSecondWheelChanged(wheel,oldValue,newValue);
  }
}
