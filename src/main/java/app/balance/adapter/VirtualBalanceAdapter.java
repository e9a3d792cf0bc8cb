/*
 * Lists MarketInfo entries as selectable rows showing a currency icon, the market currency code
 * and its long name. replaceItems hands the adapter the caller's list itself, and onBindViewHolder
 * reads from it by position, so that list must not change without a following notification. A tap
 * on the row or on its select button sends the same MarketInfo to the VirtualItemClickListener
 * registered through setOnItemClickListener.
 */
package app.balance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.profittrading.forhuobi.R;

import app.analytics.FormatUtils;
import app.exchange.model.MarketInfo;
import app.purchase.orders.AccountManager;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class VirtualBalanceAdapter extends RecyclerView.Adapter<VirtualBalanceAdapter.VirtualBalanceViewHolder> {

    private Context context;
    private ArrayList<MarketInfo> items;
    private VirtualItemClickListener clickListener;

    /**
     * Starts with an empty list so getItemCount returns 0 until replaceItems is called.
     */
    public VirtualBalanceAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later edits by the caller show
     * up on the next bind; null is allowed and yields no rows.
     */
    public void replaceItems(ArrayList<MarketInfo> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // This null check covers a null list passed to replaceItems.
        if (items != null) {
            return items.size();
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(final VirtualBalanceViewHolder myHolder, final int position) {
        final MarketInfo item = items.get(position);

        myHolder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(item);
                }
            }
        });

        // The select button and the whole row trigger the same callback with the same entry, and
        // the listener is read at tap time.
        myHolder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(item);
                }
            }
        });

        // icon names cannot start with a digit
        String code = "";
        // A null market currency leaves the code empty, and that empty code still goes to the icon
        // lookup; a leading digit gets an underscore, e.g. 1INCH becomes _1inch.
        if(item.getMarketCurrency() != null){
            code = item.getMarketCurrency().toLowerCase();
            if(code != null && !code.isEmpty() && Character.isDigit(code.charAt(0))){
                code = "_" + code;
            }
        }

        // For white-label accounts only, EUR and USD use the icon codes eur_w and usd_w.
        if (code.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel()){
            code = "eur_w";
        }else if (code.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel()){
            code = "usd_w";
        }

        String url = FormatUtils.getCurrencyIconUrl(code, context);

        // Visibility is set in both branches because a recycled holder may still show the previous
        // row's icon.
        if(url != null && !url.isEmpty()){
            Glide.with(context).load(url).into(myHolder.currencyIcon);
            myHolder.currencyIcon.setVisibility(View.VISIBLE);
        }else{
            myHolder.currencyIcon.setVisibility(View.GONE);
        }


        myHolder.currencySymbol.setText(item.getMarketCurrency());
        myHolder.currency.setText(item.getMarketCurrencyLong());
    }

    @Override
    public VirtualBalanceViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.market_virtual_balance_item_row, null);

        return new VirtualBalanceViewHolder(itemView);
    }

    public void setOnItemClickListener(VirtualItemClickListener listener) {
        this.clickListener = listener;
    }

    public static class VirtualBalanceViewHolder extends RecyclerView.ViewHolder {

        public View containerView;
        public ImageView currencyIcon;
        public TextView currency;
        public TextView currencySymbol;
        public TextView priceBTC;
        public TextView selectButton;

        /**
         * Looks up each child view once per holder so binding does not search the layout again.
         */
        public VirtualBalanceViewHolder(final View itemView) {
            super(itemView);
            this.containerView = itemView.findViewById(R.id.containerView);
            this.currencyIcon = (ImageView) itemView.findViewById(R.id.currency_icon);
            this.currency = (TextView) itemView.findViewById(R.id.currency);
            this.currencySymbol = (TextView) itemView.findViewById(R.id.currencySymbol);
            this.priceBTC = (TextView) itemView.findViewById(R.id.priceBTC);
            this.selectButton = (TextView) itemView.findViewById(R.id.selectButton);
        }
    }

    /**
     * Receives the MarketInfo of the row or select button that was tapped.
     */
    public interface VirtualItemClickListener {
        void onItemClick(MarketInfo marketInfo);
    }
}
