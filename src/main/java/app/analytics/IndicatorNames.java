package app.analytics;

/**
 * Names of the chart indicators offered in the indicator choosers: those drawn on the main
 * chart, on the first sub chart and on the second sub chart.
 */
public class IndicatorNames {

    public static final String[] mainIndicators = {"MA", "EMA", "WMA", "BOLL", "SAR", "KC", "ICHIMOKU"};

    public static final String[] subIndicators = {"VOL", "VOLMA", "VPVR"};

    public static final String[] subIndicators2 = {"MACD", "RSI", "KDJ", "CCI", "ATR", "ADX", "AROON", "MFI", "MOM", "WR"};
}
