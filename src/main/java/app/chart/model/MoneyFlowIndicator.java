package app.chart.model;

/** The money flow index indicator (MFI) with its parameters. */
public class MoneyFlowIndicator extends ChartIndicatorData {

    private int period;

    public MoneyFlowIndicator(int period) {
        super("MFI");
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }
}
