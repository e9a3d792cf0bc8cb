/*
 * Builds MPAndroidChart data from a candle list and installs it into a CombinedData through
 * setData, using each candle's list index as its x value so candles, close line, volume bars and
 * indicator lines share one axis. The main chart gets either candle sticks or a close line, the
 * first sub chart gets volume bars, and indicator lines are appended to or replace the line data.
 * The indicator parameter editor finds fields by reflection and writes typed values back into the
 * same indicator objects, so the next indicator fill uses the edited parameters. The only shared
 * state is the two colour constants.
 */
package app.analytics;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import app.chart.model.ChartIndicatorData;
import app.exchange.model.Candle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Fills the chart data of the candle charts: candles or a close-price line on the main chart,
 * volume bars on the first sub chart, indicator lines on the main and second sub chart; and the
 * x-axis range for a zoom level.
 */
public class ChartDataUtils {

    /**
     * Used for rising candles, equal open and close, the close line, and volume bars whose close
     * is at or above the open.
     */
    private static final int UP_COLOR = Color.rgb(38, 166, 154);
    private static final int DOWN_COLOR = Color.rgb(239, 83, 80);

    /** Candles as candle sticks, x = candle index. */
    public static void setCandleData(Context context, CombinedData data, ArrayList<Candle> candles, boolean clear) {
        if (data == null) return;
        // With clear, the existing chart data is emptied before the new candle set is installed.
        if (clear) data.clearValues();
        ArrayList<CandleEntry> entries = new ArrayList<>();
        if (candles != null) {
            // x is the list index, not the candle time, so the list must already be in display
            // order.
            for (int i = 0; i < candles.size(); i++) {
                Candle c = candles.get(i);
                // CandleEntry takes high, low, open, close in that order.
                entries.add(new CandleEntry(i, (float) c.getHigh(), (float) c.getLow(), (float) c.getOpen(), (float) c.getClose()));
            }
        }
        CandleDataSet set = new CandleDataSet(entries, "candles");
        set.setIncreasingColor(UP_COLOR);
        set.setDecreasingColor(DOWN_COLOR);
        // A candle with open equal to close gets the rising colour, matching the volume rule.
        set.setNeutralColor(UP_COLOR);
        set.setShadowColorSameAsCandle(true);
        set.setDrawValues(false);
        // Replaces only the candle part of the combined data; line and bar parts stay.
        data.setData(new CandleData(set));
    }

    /** Close prices as one line, x = candle index. */
    public static void setLineData(Context context, CombinedData data, ArrayList<Candle> candles, boolean clear) {
        if (data == null) return;
        if (clear) data.clearValues();
        ArrayList<Entry> entries = new ArrayList<>();
        if (candles != null) {
            for (int i = 0; i < candles.size(); i++) {
                entries.add(new Entry(i, (float) candles.get(i).getClose()));
            }
        }
        LineDataSet set = new LineDataSet(entries, "close");
        set.setDrawCircles(false);
        set.setDrawValues(false);
        set.setColor(UP_COLOR);
        ArrayList<ILineDataSet> sets = new ArrayList<>();
        sets.add(set);
        // This close line is kept by a later setIndicatorsData call made without clear, which
        // appends to the existing line sets.
        data.setData(new LineData(sets));
    }

    /** Volume bars, green for a rising candle and red for a falling one. */
    public static void setSubIndicatorsData(Context context, CombinedData data, ArrayList<Candle> candles, boolean clear) {
        if (data == null) return;
        if (clear) data.clearValues();
        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        if (candles != null) {
            for (int i = 0; i < candles.size(); i++) {
                Candle c = candles.get(i);
                entries.add(new BarEntry(i, (float) c.getVolume()));
                // Close 10 and open 10 gives a green bar; close 9.9 and open 10 gives a red one.
                colors.add(c.getClose() >= c.getOpen() ? UP_COLOR : DOWN_COLOR);
            }
        }
        BarDataSet set = new BarDataSet(entries, "VOL");
        set.setColors(colors);
        set.setDrawValues(false);
        ArrayList<IBarDataSet> sets = new ArrayList<>();
        sets.add(set);
        data.setData(new BarData(sets));
    }

    /** One line per value series of each indicator (read through getValues at each index). */
    public static void setIndicatorsData(Context context, CombinedData data, String symbol, ArrayList<ChartIndicatorData> indicators, boolean clear) {
        if (data == null) return;
        if (clear) data.setData((LineData) null);
        ArrayList<ILineDataSet> sets = new ArrayList<>();
        // Without clear, the existing line sets are kept and the new indicator lines are added
        // after them.
        if (data.getLineData() != null && !clear) sets.addAll(data.getLineData().getDataSets());
        if (indicators != null) {
            for (ChartIndicatorData indicator : indicators) {
                ArrayList<ArrayList<Entry>> lines = new ArrayList<>();
                ArrayList<String> labels = new ArrayList<>();
                // The loop ends only when getValues returns an empty list, so an indicator must
                // return one past its last index.
                for (int x = 0; ; x++) {
                    ArrayList<Pair<String, String>> values = indicator.getValues(x);
                    if (values.isEmpty()) break;
                    for (int s = 0; s < values.size(); s++) {
                        // A series is opened the first time index s appears, and its label comes
                        // from that pair's first value. For example, two pairs at x = 0 give two
                        // lines.
                        if (lines.size() <= s) { lines.add(new ArrayList<Entry>()); labels.add(values.get(s).first); }
                        try {
                            // A value that is not a number skips only that point; the series
                            // carries on at the next parsable index.
                            lines.get(s).add(new Entry(x, Float.parseFloat(values.get(s).second)));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                }
                for (int s = 0; s < lines.size(); s++) {
                    LineDataSet set = new LineDataSet(lines.get(s), labels.get(s));
                    set.setDrawCircles(false);
                    set.setDrawValues(false);
                    sets.add(set);
                }
            }
        }
        // Installs the kept and new sets together as the chart's only line data.
        data.setData(new LineData(sets));
    }

    /**
     * One labelled input per parameter of each indicator (its number fields: period, deviation …),
     * added to the container; each input writes its value into the indicator as it is typed, so
     * the returned list holds the indicators with the edited parameters.
     */
    public static ArrayList createIndicatorParamsViews(Context context, String indicatorName, ArrayList<ChartIndicatorData> indicators, ViewGroup container, androidx.appcompat.app.AppCompatActivity activity) {
        // A null container returns an empty list; otherwise each indicator is added whether or not
        // it has fields.
        ArrayList<ChartIndicatorData> result = new ArrayList<>();
        if (container == null) return result;
        // Rows from an earlier call are removed so that repeated calls do not stack inputs.
        container.removeAllViews();
        if (indicators != null) {
            for (final ChartIndicatorData indicator : indicators) {
                // getDeclaredFields covers only the indicator's own class, not its superclasses.
                // Each non-static field gets a row, including non-numeric ones.
                for (final Field field : indicator.getClass().getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) continue;
                    // Needed so that private fields can be read below and written from the
                    // watcher.
                    field.setAccessible(true);
                    LinearLayout row = new LinearLayout(context);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    TextView label = new TextView(context);
                    label.setText(field.getName());
                    row.addView(label);
                    EditText input = new EditText(context);
                    input.setTag(indicator);
                    input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    try {
                        // The field's current value is shown as its String.valueOf text.
                        input.setText(String.valueOf(field.get(indicator)));
                    } catch (IllegalAccessException ignored) {
                    }
                    input.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void afterTextChanged(Editable text) {
                            try {
                                // int fields take Integer.parseInt, so "14" sets 14 but "14.5"
                                // throws and is ignored. Other fields go through setDouble.
                                if (field.getType() == int.class) field.setInt(indicator, Integer.parseInt(text.toString()));
                                else field.setDouble(indicator, Double.parseDouble(text.toString()));
                            } catch (Exception ignored) {
                                // Not a number (yet): the indicator keeps its last value.
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence text, int start, int before, int count) {
                        }
                    });
                    row.addView(input);
                    container.addView(row);
                }
                // The returned objects are the same instances the inputs edit, so later typing
                // still changes them.
                result.add(indicator);
            }
        }
        return result;
    }

    /** Right end of the x axis for a zoom level: room for a few empty slots after the last candle, less when zoomed in. */
    public static int getAxisMaximum(float scaleX, int candleCount) {
        // A zero or negative zoom is treated as 1, which avoids dividing by zero.
        float scale = scaleX <= 0 ? 1f : scaleX;
        // Worked values: scale 1 with 100 candles gives 110; scale 4 gives round(2.5) = 3, so 103;
        // scale 30 rounds to 0, which is raised to 1, so 101.
        return candleCount + Math.max(1, Math.round(10f / scale));
    }
}
