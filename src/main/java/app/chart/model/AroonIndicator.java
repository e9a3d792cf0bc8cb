package app.chart.model;

/** The Aroon indicator (AROON) with its parameters. */
public class AroonIndicator extends ChartIndicatorData {

    private int period;
    private int signalPeriod;

    public AroonIndicator(int period, int signalPeriod) {
        super("AROON");
        this.period = period;
        this.signalPeriod = signalPeriod;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getSignalPeriod() {
        return signalPeriod;
    }

    public void setSignalPeriod(int signalPeriod) {
        this.signalPeriod = signalPeriod;
    }
}
