/*
 * Holds one Play item's id, offer type, texts, price and trial state, plus referral and catalogue
 * details. Two sets of accessors share fields: getTitle, getDescription and getPriceAmountMicros
 * read the same fields as getItemName, getItemDescription and getPriceMicros, so either setter
 * overwrites the other. setFreeTrialPeriod also sets the trial flag, so the later of setTrial and
 * setFreeTrialPeriod decides it. The remaining catalogue fields are independent values with no
 * logic.
 */
package lib.trading.client.common.store.domain.model;

import com.android.billingclient.api.SkuDetails;

import app.data.model.Product;

/**
 * One purchasable Play item of a store product (a one-time "inapp" item or a monthly "subs" item)
 * with its price, and the referral discount info when a referral applies to it.
 */
public class ProductItem {

    /**
     * The requested SKU id, in the case the presenter asked for.
     */
    private String sku;
    /**
     * "inapp" for one-time items, "subs" for monthly ones.
     */
    private String type;
    private String itemName;
    private String itemDescription;
    private String currency;
    /**
     * Display symbol; the store card prefers it over the currency code when it is non-empty.
     */
    private String symbol;
    /**
     * Millionths of the currency unit: 2990000 is shown as 2.99. Zero or less hides the price on
     * the card.
     */
    private long priceMicros;
    private boolean trial;
    private boolean referralValid;
    /**
     * A non-null value makes CachedProduct.hasDiscount() true.
     */
    private Product productInfo;

    public ProductItem() {
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public long getPriceMicros() {
        return priceMicros;
    }

    public void setPriceMicros(long priceMicros) {
        this.priceMicros = priceMicros;
    }

    public boolean isTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public boolean isReferralValid() {
        return referralValid;
    }

    public void setReferralValid(boolean referralValid) {
        this.referralValid = referralValid;
    }

    public Product getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(Product productInfo) {
        this.productInfo = productInfo;
    }

    // Filled from the store catalogue and Play's SkuDetails when the products are loaded.
    private String name;
    private String label;
    private String note;
    private String image;
    private String features;
    private String category;
    private String freeTrialText;
    private String freeTrialPeriod;
    private String price;
    private String originalPrice;
    private String summary;
    private SkuDetails skuDetails;

    /**
     * name is a separate field from itemName; the card shows itemName, not this one.
     */
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }

    public String getFeatures() { return features; }
    public void setFeatures(String features) { this.features = features; }

    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }

    /** Play's title of the item (shown as its item name). */
    public String getTitle() { return itemName; }
    /**
     * Writes itemName, the same field as setItemName.
     */
    public void setTitle(String title) { this.itemName = title; }

    /** Play's description of the item (shown as its item description). */
    public String getDescription() { return itemDescription; }
    /**
     * Writes itemDescription, the same field as setItemDescription.
     */
    public void setDescription(String description) { this.itemDescription = description; }

    public long getPriceAmountMicros() { return priceMicros; }
    /**
     * Writes priceMicros, the same field as setPriceMicros.
     */
    public void setPriceAmountMicros(long priceAmountMicros) { this.priceMicros = priceAmountMicros; }

    public String getFreeTrialText() { return freeTrialText; }
    public void setFreeTrialText(String freeTrialText) { this.freeTrialText = freeTrialText; }

    /** Play's free trial period (ISO 8601); an item with one is a trial item. */
    public String getFreeTrialPeriod() { return freeTrialPeriod; }
    /**
     * E.g. "P7D" sets trial to true, while null or "" sets it to false, overriding any earlier
     * setTrial call.
     */
    public void setFreeTrialPeriod(String freeTrialPeriod) {
        this.freeTrialPeriod = freeTrialPeriod;
        this.trial = freeTrialPeriod != null && !freeTrialPeriod.isEmpty();
    }

    /**
     * A preformatted string kept apart from priceMicros; setting it does not change the price the
     * card computes.
     */
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }

    public String getOriginalPrice() { return originalPrice; }
    public void setOriginalPrice(String originalPrice) { this.originalPrice = originalPrice; }

    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }

    /**
     * Stored only; none of the other fields are derived from it here.
     */
    public SkuDetails getSkuDetails() { return skuDetails; }
    public void setSkuDetails(SkuDetails skuDetails) { this.skuDetails = skuDetails; }
}
