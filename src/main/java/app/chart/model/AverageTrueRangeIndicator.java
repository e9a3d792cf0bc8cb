package app.chart.model;

/** The average true range indicator (ATR) with its parameters. */
public class AverageTrueRangeIndicator extends ChartIndicatorData {

    private int period;

    public AverageTrueRangeIndicator(int period) {
        super("ATR");
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }
}
