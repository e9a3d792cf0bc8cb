package app.exchange.model;

public class FeatureToggle {
    /**
     * Defaults to off; set by setEnabled.
     */
    boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
