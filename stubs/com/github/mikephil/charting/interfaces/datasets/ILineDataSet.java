// Stand-in for MPAndroidChart (the app's fork): a line data set.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet extends IDataSet {
}
