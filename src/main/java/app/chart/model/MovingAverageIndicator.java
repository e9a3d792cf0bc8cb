package app.chart.model;

/** The moving average indicator (MA) with its parameters. */
public class MovingAverageIndicator extends ChartIndicatorData {

    private int period;

    public MovingAverageIndicator(int period) {
        super("MA");
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }
}
