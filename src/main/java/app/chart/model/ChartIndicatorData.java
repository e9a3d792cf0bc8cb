package app.chart.model;

import android.util.Pair;

import java.util.ArrayList;

/**
 * One chart indicator (moving average, MACD, RSI …) with its computed series. getValues gives the
 * label/value pairs shown for the candle at a position; CandleRepository fills in the series.
 */
public class ChartIndicatorData {

    protected String name;
    protected ArrayList<ArrayList<Double>> series = new ArrayList<>();
    protected ArrayList<String> seriesLabels = new ArrayList<>();

    public ChartIndicatorData() {
    }

    public ChartIndicatorData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Adds one computed series (one value per candle, null where it is not defined yet). */
    public void addSeries(String label, ArrayList<Double> values) {
        seriesLabels.add(label);
        series.add(values);
    }

    public void clearSeries() {
        seriesLabels.clear();
        series.clear();
    }

    /** Label and formatted value of every series of this indicator at the candle index; a missing value is left out. */
    public ArrayList<Pair<String, String>> getValues(int position) {
        ArrayList<Pair<String, String>> values = new ArrayList<>();
        for (int i = 0; i < series.size(); i++) {
            ArrayList<Double> line = series.get(i);
            if (position >= 0 && position < line.size() && line.get(position) != null) {
                String label = i < seriesLabels.size() ? seriesLabels.get(i) : name;
                values.add(new Pair<>(label, String.valueOf(line.get(position))));
            }
        }
        return values;
    }

    /** Text and colour of each value shown for the candle at the position: "label value", with no colour of its own (the view's default). */
    public ArrayList<Pair<String, String>> getValuesAt(int position) {
        ArrayList<Pair<String, String>> texts = new ArrayList<>();
        for (Pair<String, String> value : getValues(position)) {
            texts.add(new Pair<>(value.first + " " + value.second, ""));
        }
        return texts;
    }
}
