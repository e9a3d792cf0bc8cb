package app.exchange.model;

/** One entry of an order list. */
public class OrderEntry {
}
