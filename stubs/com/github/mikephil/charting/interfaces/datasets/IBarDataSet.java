// Stand-in for MPAndroidChart (the app's fork): a bar data set.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet extends IDataSet {
}
