package app.exchange.model;

/** Result of an order info lookup. */
public class OrderInfoResult {
}
