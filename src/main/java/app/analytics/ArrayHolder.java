package app.analytics;

/** Fixed lists shared by the services. */
public class ArrayHolder {

    /** Exchanges whose account configs are loaded per page; one entry, the Huobi spot exchange. */
    public static final String[] exchanges = {"EXCHANGE"};

    /** Account kinds that the wallet keeps a daily history for. */
    public static final String[] values = {"EXCHANGE"};
}
