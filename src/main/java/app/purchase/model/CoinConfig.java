package app.purchase.model;

/**
 * Whether the key pair of one account slot works for one exchange (or coin) key.
 */
public class CoinConfig {
    private int index;
    private String key;
    private boolean enabled;

    public CoinConfig(int index, String key, boolean enabled) {
        this.index = index;
        this.key = key;
        this.enabled = enabled;
    }

    public int getIndex() {
        return index;
    }

    public String getKey() {
        return key;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
