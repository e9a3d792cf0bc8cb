// Stand-in for MPAndroidChart (the app's fork): a pie data set.
package com.github.mikephil.charting.interfaces.datasets;

public interface IPieDataSet extends IDataSet {
}
