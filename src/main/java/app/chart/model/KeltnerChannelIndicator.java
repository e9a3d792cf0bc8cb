package app.chart.model;

/** The Keltner channel indicator (KC) with its parameters. */
public class KeltnerChannelIndicator extends ChartIndicatorData {

    private int period;
    private int atrPeriod;

    public KeltnerChannelIndicator(int period, int atrPeriod) {
        super("KC");
        this.period = period;
        this.atrPeriod = atrPeriod;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getAtrPeriod() {
        return atrPeriod;
    }

    public void setAtrPeriod(int atrPeriod) {
        this.atrPeriod = atrPeriod;
    }
}
