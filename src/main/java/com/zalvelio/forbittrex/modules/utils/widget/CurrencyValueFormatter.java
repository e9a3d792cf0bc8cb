package com.zalvelio.forbittrex.modules.utils.widget;

import com.github.mikephil.charting.formatter.ValueFormatter;

import app.analytics.FormatUtils;

/** Chart value labels as an amount with a fixed number of decimals followed by a currency symbol, e.g. "1,234.50 USD". */
public class CurrencyValueFormatter extends ValueFormatter {

    private final int decimals;
    private final String symbol;

    public CurrencyValueFormatter(int decimals, String symbol) {
        this.decimals = decimals;
        this.symbol = symbol;
    }

    @Override
    public String getFormattedValue(float value) {
        return FormatUtils.formatNumber(value, true, false, decimals, decimals) + (symbol != null ? " " + symbol : "");
    }
}
