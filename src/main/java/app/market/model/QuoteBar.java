package app.market.model;

import com.github.mikephil.charting.components.ChartPriceAlert;

/**
 * One price alert as the charts draw it: a horizontal line at the price, whose label goes above
 * the line for an upward alert and below it for a downward one.
 */
public class QuoteBar implements ChartPriceAlert {
    private double price;
    private boolean up;

    public QuoteBar(double price, boolean up) {
        this.price = price;
        this.up = up;
    }

    @Override
    public double getPrice() {
        return price;
    }

    public boolean isUp() {
        return up;
    }
}
