package app.analytics;

/**
 * Chart intervals: NAMES are the interval names sent in candle requests, intervals the labels
 * shown for them in the interval pickers, index for index.
 */
public class ExchangeNames {

    public static final String[] NAMES = {"1min", "5min", "15min", "30min", "60min", "4hour", "1day", "1week", "1mon"};

    public static final String[] intervals = {"1m", "5m", "15m", "30m", "1h", "4h", "1D", "1W", "1M"};
}
