/*
 * Turns one store product into swipeable offer cards for a RecyclerView pager. The offer list is
 * taken once from the product when the adapter is built, and each bind fills a card's name,
 * description and price from the offer's item. The click listener can be set at any time, because
 * a card reads it only when it is tapped.
 */
package lib.trading.client.common.purchase.presentation.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.profittrading.forhuobi.R;

import java.util.ArrayList;

import lib.trading.client.common.store.domain.model.CachedProduct;
import lib.trading.client.common.store.domain.model.ProductItem;
import lib.trading.client.common.store.domain.model.ProductOffer;

/**
 * Pages of the store pager: one card per offer of a product (name, description and price); a tap
 * on a card selects its offer.
 */
public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.OfferViewHolder> {

    public interface OnOfferSelectedListener {
        void onOfferSelected(ProductOffer offer);
    }

    private final Context context;
    /**
     * The offers are fixed at construction from CachedProduct.getOffers(), which builds a new list
     * on each call, so later changes to the product do not show here. A null product, or one that
     * returns no offers, gives an empty list and zero cards.
     */
    private final ArrayList<ProductOffer> offers;
    /**
     * Picks the compact card layout when true; it is read at inflation time only.
     */
    private final boolean smallDevice;
    /**
     * May stay null; taps are then ignored.
     */
    private OnOfferSelectedListener listener;

    public StoreAdapter(Context context, CachedProduct product, boolean smallDevice) {
        this.context = context;
        this.offers = (product != null && product.getOffers() != null) ? product.getOffers() : new ArrayList<ProductOffer>();
        this.smallDevice = smallDevice;
    }

    public void setOnOfferSelectedListener(OnOfferSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the RecyclerView adds the view itself while the
        // parent still supplies the layout params.
        View v = LayoutInflater.from(context).inflate(smallDevice ? R.layout.item_store_offer_sm_rd : R.layout.item_store_offer_rd, parent, false);
        return new OfferViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OfferViewHolder holder, int position) {
        final ProductOffer offer = offers.get(position);
        ProductItem item = offer.getItem();

        // A missing item or missing text leaves the field empty, so a recycled card never keeps an
        // old value.
        holder.name.setText(item != null && item.getItemName() != null ? item.getItemName() : "");
        holder.description.setText(item != null && item.getItemDescription() != null ? item.getItemDescription() : "");

        // The price is shown only for a positive amount; otherwise the field is cleared.
        String price = "";
        if (item != null && item.getPriceMicros() > 0) {
            // A non-empty symbol is preferred over the currency code.
            String currency = (item.getSymbol() != null && !item.getSymbol().isEmpty()) ? item.getSymbol() : item.getCurrency();
            // Micros are millionths of a unit, e.g. 4990000 with code USD gives "4.99 USD"; %.2f
            // uses the default locale, so the decimal mark may be a comma.
            price = String.format("%.2f", item.getPriceMicros() / 1000000.0) + (currency != null ? " " + currency : "");
        }
        holder.price.setText(price);

        // The listener is re-set on every bind and captures this position's offer, so a recycled
        // card always selects the offer it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOfferSelected(offer);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    /**
     * Looks up the three text views once per inflated card, so binds do no view searches.
     */
    static class OfferViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView description;
        final TextView price;

        OfferViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.storeOfferName);
            description = itemView.findViewById(R.id.storeOfferDescription);
            price = itemView.findViewById(R.id.storeOfferPrice);
        }
    }
}
