package app.chart.model;

/** The traded volume indicator (VOL) with its parameters. */
public class VolumeIndicator extends ChartIndicatorData {

    public VolumeIndicator() {
        super("VOL");
    }
}
