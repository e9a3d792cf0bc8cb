package app.trading.mobile.modules.billing.inapp.model;

/** One product of the store's catalogue: its Play SKU, SKU type (inapp or subs) and how the store shows it. */
public class ProductEntry {

    private final String sku;
    private final String type;
    private final String name;
    private final String category;
    private String image = "";
    private String features = "";

    public ProductEntry(String sku, String type, String name, String category) {
        this.sku = sku;
        this.type = type;
        this.name = name;
        this.category = category;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getFeatures() {
        return features;
    }

    public String getCategory() {
        return category;
    }
}
