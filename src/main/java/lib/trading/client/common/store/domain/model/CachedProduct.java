/*
 * Describes one store product as a fixed type, name and description, plus an optional one-time
 * item and an optional monthly item. Whether each offer exists, and the pager's offer list, follow
 * only from which of the two items is non-null. The purchase, subscription, referral and
 * unavailable flags are plain values set by the code that builds the product. The presenter sets
 * purchased, subscribed and unavailable there.
 */
package lib.trading.client.common.store.domain.model;

import java.util.ArrayList;

/**
 * A store product of one fixed type ("trading_bot_product", "ext_pack1_product",
 * "ord_notif_product") with its one-time and monthly items and its purchase state.
 */
public class CachedProduct {

    /**
     * Compared case-insensitively by the presenter to pick the selected product.
     */
    private final String type;
    private final String name;
    private final String description;
    /**
     * Null means the product has no one-time offer.
     */
    private ProductItem oneTimeItem;
    /**
     * Null means the product has no monthly offer.
     */
    private ProductItem monthlyItem;
    private boolean referralApplied;
    /**
     * Not derived from the items; the builder must set it, e.g. true when both items are null.
     */
    private boolean unavailable;
    private boolean oneTimePurchased;
    private boolean subscriptionPurchased;
    private boolean subscribed;

    public CachedProduct(String type, String name, String description) {
        this.type = type;
        this.name = name;
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public ProductItem getOneTimeItem() {
        return oneTimeItem;
    }

    public void setOneTimeItem(ProductItem oneTimeItem) {
        this.oneTimeItem = oneTimeItem;
    }

    public ProductItem getMonthlyItem() {
        return monthlyItem;
    }

    public void setMonthlyItem(ProductItem monthlyItem) {
        this.monthlyItem = monthlyItem;
    }

    public boolean hasOneTimeOffer() {
        return oneTimeItem != null;
    }

    public boolean hasMonthlyOffer() {
        return monthlyItem != null;
    }

    /** The offers in pager order: one-time first, then monthly. */
    public ArrayList<ProductOffer> getOffers() {
        // Returns a new list on each call: both items give ["inapp", "subs"] in that order, one
        // item gives a single offer, and neither gives an empty list.
        ArrayList<ProductOffer> offers = new ArrayList<>();
        if (oneTimeItem != null) {
            offers.add(new ProductOffer("inapp", oneTimeItem));
        }
        if (monthlyItem != null) {
            offers.add(new ProductOffer("subs", monthlyItem));
        }
        return offers;
    }

    /** True when an item carries referral discount info. */
    public boolean hasDiscount() {
        // Looks only at whether productInfo is set on either item; referralApplied is not
        // consulted.
        return (oneTimeItem != null && oneTimeItem.getProductInfo() != null)
                || (monthlyItem != null && monthlyItem.getProductInfo() != null);
    }

    public boolean isReferralApplied() {
        return referralApplied;
    }

    public void setReferralApplied(boolean referralApplied) {
        this.referralApplied = referralApplied;
    }

    public boolean isUnavailable() {
        return unavailable;
    }

    public void setUnavailable(boolean unavailable) {
        this.unavailable = unavailable;
    }

    public boolean isOneTimePurchased() {
        return oneTimePurchased;
    }

    public void setOneTimePurchased(boolean oneTimePurchased) {
        this.oneTimePurchased = oneTimePurchased;
    }

    public boolean isSubscriptionPurchased() {
        return subscriptionPurchased;
    }

    public void setSubscriptionPurchased(boolean subscriptionPurchased) {
        this.subscriptionPurchased = subscriptionPurchased;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
