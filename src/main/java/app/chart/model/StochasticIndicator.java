package app.chart.model;

/** The stochastic oscillator indicator (KDJ) with its parameters. */
public class StochasticIndicator extends ChartIndicatorData {

    private int kPeriod;
    private int dPeriod;
    private int smoothing;

    public StochasticIndicator(int kPeriod, int dPeriod, int smoothing) {
        super("KDJ");
        this.kPeriod = kPeriod;
        this.dPeriod = dPeriod;
        this.smoothing = smoothing;
    }

    public int getKPeriod() {
        return kPeriod;
    }

    public void setKPeriod(int kPeriod) {
        this.kPeriod = kPeriod;
    }

    public int getDPeriod() {
        return dPeriod;
    }

    public void setDPeriod(int dPeriod) {
        this.dPeriod = dPeriod;
    }

    public int getSmoothing() {
        return smoothing;
    }

    public void setSmoothing(int smoothing) {
        this.smoothing = smoothing;
    }
}
