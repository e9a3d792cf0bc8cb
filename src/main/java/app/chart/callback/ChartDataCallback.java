package app.chart.callback;

import app.chart.model.ChartIndicatorData;

import java.util.ArrayList;

/** Receives the indicators computed for a list of candles. */
public interface ChartDataCallback {
    void onResult(ArrayList<ChartIndicatorData> indicators);
}
