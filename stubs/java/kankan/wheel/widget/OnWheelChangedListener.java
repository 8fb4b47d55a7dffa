/*
 * Small stand-in written for this project: replaces the OnWheelChangedListener of the
 * android-wheel library (kankan.wheel.widget), which no package registry serves.
 */
package kankan.wheel.widget;

/**
 * Told by a {@link WheelView} each time its current item changes.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
