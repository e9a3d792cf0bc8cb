package app.trading.core.feature.utils;

/**
 * Intervals of the old time chart for BTC quoted in USDT or USD, the pair with the most history:
 * the general list of ExchangeNames.intervals.
 */
public class BtcIntervals {

    public static final String[] intervals = {"1m", "5m", "15m", "30m", "1h", "4h", "1D", "1W", "1M"};
}
