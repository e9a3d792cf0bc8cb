package app.exchange.model;

/** The outcome of a broker order as a whole: the profit rate (a fraction, 0.12 = 12%) shown beside profitable tasks. */
public class BrokerOrderSummary {
    double profitRate;

    public BrokerOrderSummary(double profitRate) {
        this.profitRate = profitRate;
    }

    public double getProfitRate() {
        return profitRate;
    }
}
