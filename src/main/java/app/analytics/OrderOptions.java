package app.analytics;

/**
 * The options the order form and the charts offer on this exchange.
 */
public class OrderOptions {
    /** Order types the exchange code places: plain orders and algo (stop) orders. */
    public static final String[] ORDER_TYPES = {"limit", "market", "stop-loss", "stop-loss-limit"};
    /** Prices a trigger can follow, as the order form labels them. */
    public static final String[] triggerTypes = {"LAST_PRICE", "MARK_PRICE", "INDEX_PRICE"};
    /** Prices a position's close can follow. */
    public static final String[] priceTypes = triggerTypes;
    public static final String[] sideEffectTypes = {"NORMAL", "AUTO_BORROW", "AUTO_REPAY"};
    /** Order types of a market (ExchangeManager.getPeriods, the order form's type list). */
    public static final String[] options = ORDER_TYPES;
}
