package app.analytics;

/**
 * The quick +/- buttons of the order form: which field a press (or a held press) steps up or down.
 */
public enum QuickAdjustType {
    ADD_UNITS, REMOVE_UNITS,
    ADD_PRICE, REMOVE_PRICE,
    ADD_TRIGGER_PRICE, REMOVE_TRIGGER_PRICE,
    ADD_STOP_PRICE, REMOVE_STOP_PRICE,
    ADD_STOP_OCO_PRICE, REMOVE_STOP_OCO_PRICE
}
