package app.data.model;

/** A discounted store product read from the referral database. */
public class Product {

    private final String sku;
    private final String title;
    private final String description;
    private final String discount;

    public Product(String sku, String title, String description, String discount) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.discount = discount;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDiscount() {
        return discount;
    }

    /** The discount label shown next to the price. */
    public String getDiscountText() {
        return discount;
    }

    /** The product name shown while the discount applies. */
    public String getNameOverride() {
        return title;
    }

    /** The product description shown while the discount applies. */
    public String getDescriptionOverride() {
        return description;
    }
}
