package app.chart.model;

/** The weighted moving average indicator (WMA) with its parameters. */
public class WeightedAverageIndicator extends ChartIndicatorData {

    private int period;

    public WeightedAverageIndicator(int period) {
        super("WMA");
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }
}
