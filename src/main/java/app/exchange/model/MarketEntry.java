package app.exchange.model;

/** One market in a market list. */
public class MarketEntry {
}
