// Stand-in for MPAndroidChart (the app's fork): a candle data set.
package com.github.mikephil.charting.interfaces.datasets;

public interface ICandleDataSet extends IDataSet {
}
