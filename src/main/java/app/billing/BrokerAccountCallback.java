package app.billing;

/**
 * Receives the name of the broker account that an order came from (empty or null when unknown).
 */
public interface BrokerAccountCallback {
    void onAccountNameLoaded(String accountName);
}
