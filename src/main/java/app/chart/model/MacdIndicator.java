package app.chart.model;

/** The MACD indicator (MACD) with its parameters. */
public class MacdIndicator extends ChartIndicatorData {

    private int fastPeriod;
    private int slowPeriod;
    private int signalPeriod;

    public MacdIndicator(int fastPeriod, int slowPeriod, int signalPeriod) {
        super("MACD");
        this.fastPeriod = fastPeriod;
        this.slowPeriod = slowPeriod;
        this.signalPeriod = signalPeriod;
    }

    public int getFastPeriod() {
        return fastPeriod;
    }

    public void setFastPeriod(int fastPeriod) {
        this.fastPeriod = fastPeriod;
    }

    public int getSlowPeriod() {
        return slowPeriod;
    }

    public void setSlowPeriod(int slowPeriod) {
        this.slowPeriod = slowPeriod;
    }

    public int getSignalPeriod() {
        return signalPeriod;
    }

    public void setSignalPeriod(int signalPeriod) {
        this.signalPeriod = signalPeriod;
    }
}
