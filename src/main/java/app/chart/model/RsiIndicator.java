package app.chart.model;

/** The relative strength index indicator (RSI) with its parameters. */
public class RsiIndicator extends ChartIndicatorData {

    private int period;

    public RsiIndicator(int period) {
        super("RSI");
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }
}
