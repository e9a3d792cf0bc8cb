package com.zalvelio.forbittrex.modules.utils.widget.chart;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Selection listener shared by a chart and its two companion charts: the value selected on the
 * first chart is highlighted at the same x on the other two, and clearing it clears all three.
 */
public class ChartValueSelectedListener implements OnChartValueSelectedListener {

    public interface ChartSelectionCallback {
        void onValueSelected(Entry entry);

        void onNothingSelected();
    }

    private final ChartSelectionCallback callback;
    private final CombinedChart sourceChart;
    private final CombinedChart[] otherCharts;

    public ChartValueSelectedListener(ChartSelectionCallback callback, CombinedChart sourceChart, CombinedChart... otherCharts) {
        this.callback = callback;
        this.sourceChart = sourceChart;
        this.otherCharts = otherCharts;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (otherCharts != null && e != null) {
            for (CombinedChart chart : otherCharts) {
                if (chart != null && chart != sourceChart && chart.getData() != null) {
                    chart.highlightValue(e.getX(), 0, false);
                }
            }
        }
        if (callback != null) callback.onValueSelected(e);
    }

    @Override
    public void onNothingSelected() {
        if (otherCharts != null) {
            for (CombinedChart chart : otherCharts) {
                if (chart != null && chart != sourceChart) chart.highlightValues(null);
            }
        }
        if (callback != null) callback.onNothingSelected();
    }
}
