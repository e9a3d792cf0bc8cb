package app.chart.model;

/** The volume moving average indicator (VOLMA) with its parameters. */
public class VolumeAverageIndicator extends ChartIndicatorData {

    private int period;

    public VolumeAverageIndicator(int period) {
        super("VOLMA");
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }
}
