package app.analytics;

/** Quote assets tried when a coin has no direct pair with the wanted quote. */
public class QuoteAssets {

    public static final String[] assets = {"USDT", "BTC", "ETH", "HT"};
}
