package app.chart.model;

/** The Bollinger bands indicator (BOLL) with its parameters. */
public class BollingerBandsIndicator extends ChartIndicatorData {

    private int period;
    private double deviation;

    public BollingerBandsIndicator(int period, double deviation) {
        super("BOLL");
        this.period = period;
        this.deviation = deviation;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public double getDeviation() {
        return deviation;
    }

    public void setDeviation(double deviation) {
        this.deviation = deviation;
    }
}
