// Stand-in for MPAndroidChart (the app's fork): 1500 -> 1.5k, 2000000 -> 2m.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class LargeValueFormatter extends ValueFormatter {
    private static final String[] SUFFIX = {"", "k", "m", "b", "t"};

    public LargeValueFormatter() {}

    @Override
    public String getFormattedValue(float value) {
        double v = value;
        int i = 0;
        while (Math.abs(v) >= 1000 && i < SUFFIX.length - 1) { v /= 1000; i++; }
        return new DecimalFormat("###.##").format(v) + SUFFIX[i];
    }
}
