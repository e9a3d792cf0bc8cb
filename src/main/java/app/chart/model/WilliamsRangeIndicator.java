package app.chart.model;

/** The Williams %R indicator (WR) with its parameters. */
public class WilliamsRangeIndicator extends ChartIndicatorData {

    private int period;

    public WilliamsRangeIndicator(int period) {
        super("WR");
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }
}
