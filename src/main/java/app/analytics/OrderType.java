package app.analytics;

/**
 * The broker operation a sub-account task carries out.
 */
public enum OrderType {
    BROKER_BUY, BROKER_SELL, BROKER_CANCEL_ORDER, BROKER_CLOSE_POSITION
}
