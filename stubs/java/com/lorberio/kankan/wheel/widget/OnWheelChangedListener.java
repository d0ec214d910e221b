// Stand-in for the kankan wheel widget's OnWheelChangedListener: told when a WheelView's current item changes.
package com.lorberio.kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
