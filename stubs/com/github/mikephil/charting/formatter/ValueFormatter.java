// Stand-in for MPAndroidChart (the app's fork): formats drawn values and axis labels (subclasses override getFormattedValue(float)).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter implements IAxisValueFormatter {
    public String getFormattedValue(float value) { return String.valueOf(value); }

    @Override
    public String getFormattedValue(float value, AxisBase axis) { return getFormattedValue(value); }
}
