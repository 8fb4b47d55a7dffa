/*
 * Passes every change of its wheel, old and new values unchanged, to onValueWheelChanged of the
 * target, which is held as Object and cast to BracketingFragment on each call.
 */
package com.zallato.camremote.fragment;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

final class BracketingValueWheelListener implements OnWheelChangedListener {
  private final Object target;

  public BracketingValueWheelListener(Object target) {
    this.target = target;
  }

  @Override public final void onChanged(WheelView wheel, int oldValue, int newValue) {
    dispatch(wheel,oldValue,newValue);
  }

  private final void dispatch(WheelView wheel, int oldValue, int newValue) {
    ((BracketingFragment) target).onValueWheelChanged(wheel,oldValue,newValue);
  }
}
