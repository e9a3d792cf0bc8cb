package app.chart.model;

/** The commodity channel index indicator (CCI) with its parameters. */
public class CommodityChannelIndicator extends ChartIndicatorData {

    private int period;

    public CommodityChannelIndicator(int period) {
        super("CCI");
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }
}
