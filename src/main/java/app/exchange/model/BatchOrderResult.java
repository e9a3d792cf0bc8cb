package app.exchange.model;

/** Result of submitting a batch of orders. */
public class BatchOrderResult {
}
