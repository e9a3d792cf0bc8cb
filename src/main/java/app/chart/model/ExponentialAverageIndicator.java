package app.chart.model;

/** The exponential moving average indicator (EMA) with its parameters. */
public class ExponentialAverageIndicator extends ChartIndicatorData {

    private int period;

    public ExponentialAverageIndicator(int period) {
        super("EMA");
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }
}
