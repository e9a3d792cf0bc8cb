package app.exchange.model;

public class FeatureToggle {
    /**
     * Defaults to off. There is no setter, so it changes only through direct field access.
     */
    boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

}
