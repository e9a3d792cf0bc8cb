package lib.trading.client.common.store.domain.model;

/**
 * One offer card of a store product, shown in the store pager: the offer type ("inapp" or "subs")
 * and the item it sells.
 */
public class ProductOffer {

    private final String offerType;
    private final ProductItem item;

    public ProductOffer(String offerType, ProductItem item) {
        this.offerType = offerType;
        this.item = item;
    }

    public String getOfferType() {
        return offerType;
    }

    public ProductItem getItem() {
        return item;
    }
}
