package app.chart.model;

/** The momentum indicator (MOM) with its parameters. */
public class MomentumIndicator extends ChartIndicatorData {

    private int period;

    public MomentumIndicator(int period) {
        super("MOM");
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }
}
