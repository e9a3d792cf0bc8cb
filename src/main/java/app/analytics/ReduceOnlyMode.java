package app.analytics;

/**
 * The order form's reduce-only state; the form starts with it unset.
 */
public enum ReduceOnlyMode {
    REDUCE_UNSET
}
