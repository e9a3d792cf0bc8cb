package app.chart.model;

/** The average directional index indicator (ADX) with its parameters. */
public class AverageDirectionalIndicator extends ChartIndicatorData {

    private int period;

    public AverageDirectionalIndicator(int period) {
        super("ADX");
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }
}
