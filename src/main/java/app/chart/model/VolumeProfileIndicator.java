package app.chart.model;

/** The volume profile indicator (VPVR) with its parameters. */
public class VolumeProfileIndicator extends ChartIndicatorData {

    private int period;
    private double volumeLimit;

    public VolumeProfileIndicator(int period, double volumeLimit) {
        super("VPVR");
        this.period = period;
        this.volumeLimit = volumeLimit;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public double getVolumeLimit() {
        return volumeLimit;
    }

    public void setVolumeLimit(double volumeLimit) {
        this.volumeLimit = volumeLimit;
    }
}
