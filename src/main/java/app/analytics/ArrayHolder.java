package app.analytics;

/** Fixed lists shared by the services. */
public class ArrayHolder {

    /** Exchanges whose account configs are loaded per page; one entry, the Huobi spot exchange. */
    public static final String[] exchanges = {"EXCHANGE"};

    /** Account kinds that the wallet keeps a daily history for. */
    public static final String[] values = {"EXCHANGE"};

    /** Account types the app trades on; their tags show only when there is more than one. */
    public static final String[] accountTypes = {"EXCHANGE", "MARGIN", "MARGIN_ISO"};

    /** Symbol formatting rules; none are loaded, so symbols are shown as they come. */
    public static String[] symbolRules = {};
}
