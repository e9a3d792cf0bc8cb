package app.chart.model;

/** The parabolic SAR indicator (SAR) with its parameters. */
public class ParabolicSarIndicator extends ChartIndicatorData {

    private double step;
    private double maximum;

    public ParabolicSarIndicator(double step, double maximum) {
        super("SAR");
        this.step = step;
        this.maximum = maximum;
    }

    public double getStep() {
        return step;
    }

    public void setStep(double step) {
        this.step = step;
    }

    public double getMaximum() {
        return maximum;
    }

    public void setMaximum(double maximum) {
        this.maximum = maximum;
    }
}
