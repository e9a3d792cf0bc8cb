package app.analytics;

/** Time-in-force choices of the order form's execution type spinner; GTC is the default. */
public class ExecutionTypes {

    public static final String[] VALUES = {"GTC", "IOC", "FOK"};
}
