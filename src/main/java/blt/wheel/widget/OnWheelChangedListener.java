/*
 * Called by WheelView.setCurrentItem with the old and new index, only when the index really
 * changes.
 */
package blt.wheel.widget;

/**
 * Told of each change of a WheelView's current item.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
