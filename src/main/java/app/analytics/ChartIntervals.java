package app.analytics;

/** Labels of the chart interval button, index for index with ExchangeNames.NAMES. */
public class ChartIntervals {

    public static final String[] labels = {"1m", "5m", "15m", "30m", "1h", "4h", "1D", "1W", "1M"};
}
