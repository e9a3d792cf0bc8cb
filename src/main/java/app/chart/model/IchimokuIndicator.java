package app.chart.model;

/** The Ichimoku cloud indicator (ICHIMOKU) with its parameters. */
public class IchimokuIndicator extends ChartIndicatorData {

    private int conversionPeriod;
    private int basePeriod;
    private int spanPeriod;
    private int displacement;

    public IchimokuIndicator(int conversionPeriod, int basePeriod, int spanPeriod, int displacement) {
        super("ICHIMOKU");
        this.conversionPeriod = conversionPeriod;
        this.basePeriod = basePeriod;
        this.spanPeriod = spanPeriod;
        this.displacement = displacement;
    }

    public int getConversionPeriod() {
        return conversionPeriod;
    }

    public void setConversionPeriod(int conversionPeriod) {
        this.conversionPeriod = conversionPeriod;
    }

    public int getBasePeriod() {
        return basePeriod;
    }

    public void setBasePeriod(int basePeriod) {
        this.basePeriod = basePeriod;
    }

    public int getSpanPeriod() {
        return spanPeriod;
    }

    public void setSpanPeriod(int spanPeriod) {
        this.spanPeriod = spanPeriod;
    }

    public int getDisplacement() {
        return displacement;
    }

    public void setDisplacement(int displacement) {
        this.displacement = displacement;
    }
}
