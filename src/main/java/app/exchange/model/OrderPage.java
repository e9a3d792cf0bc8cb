package app.exchange.model;

/** One page of orders. */
public class OrderPage {
}
