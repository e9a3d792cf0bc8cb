/*
 * Feeds a RecyclerView with one row per asset balance taken from a portfolio snapshot. The
 * balances are copied into the adapter's own list, so later snapshots replace the rows in place.
 * Each bind works out an icon name, a label and an amount whose decimals depend on the asset. It
 * then shows fiat values and, depending on the balance type, either a signed change or a
 * percentage line. Row taps go to an optional listener, which is read at click time, so it can be
 * set before or after binding.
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

import app.purchase.orders.AccountManager;
import app.exchange.model.AssetBalance;
import app.exchange.model.PortfolioSnapshot;
import app.analytics.AppLocale;
import app.analytics.FormatUtils;
import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class BalanceAdapter2 extends RecyclerView.Adapter<BalanceAdapter2.BalanceViewHolder> {
    private Context context;
    private String fiatSymbol;
    /**
     * Adapter-owned copy of the balances; it is created in the constructor and only cleared and
     * refilled afterwards, so it is never null once constructed.
     */
    private ArrayList<AssetBalance> items;
    /**
     * Shared formatter for the fiat price column: app locale, exactly two decimals, truncated
     * toward zero, so 12.349 shows as "12.34".
     */
    private DecimalFormat priceFormat;
    private ItemClickListener itemClickListener;

    public BalanceAdapter2(Context context, PortfolioSnapshot portfolio, String fiatSymbol) {
        this.context = context;

        this.items = new ArrayList<>();
        // A null snapshot or a null balance list leaves the adapter empty instead of failing.
        if (portfolio != null && portfolio.getBalances() != null) {
            this.items.addAll(portfolio.getBalances());
        }
        this.fiatSymbol = fiatSymbol;

        priceFormat = (DecimalFormat)DecimalFormat.getNumberInstance(AppLocale.locale);
        priceFormat.setRoundingMode(RoundingMode.DOWN);
        priceFormat.applyPattern("0.00");

    }


    /**
     * Replaces every row with the new snapshot's balances (a null snapshot clears the list) and
     * asks for a full rebind through notifyDataSetChanged.
     */
    public void updateBalances(PortfolioSnapshot portfolio) {
        this.items.clear();
        if (portfolio != null && portfolio.getBalances() != null) {
            this.items.addAll(portfolio.getBalances());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(BalanceViewHolder holder, int position) {
        // The item is captured by a click handler created on every bind, so a recycled row always
        // reports the balance it currently shows.
        AssetBalance item = items.get(position);

        // Layout click
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });

        String symbol = item.getSymbol().toLowerCase();
        String extra = item.getExtra();

        // Icon name: symbols starting with a digit get a "_" prefix
        String currency = symbol;
        // A symbol starting with a digit gets an underscore, e.g. "1abc" becomes "_1abc"; the
        // prefixed name is used for the icon and for the no-pair decimal choice below.
        if(symbol != null && !symbol.isEmpty()) {
            char firstChar = symbol.charAt(0);
            if (Character.isDigit(firstChar)) {
                currency = "_"+symbol;
            }
        }

        // Alternative EUR/USD icons
        if(currency.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel()) {
            currency = "eur_w";
        } else if(currency.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel()) {
            currency = "usd_w";
        }

        // Currency icon
        String currencyImageUrl = FormatUtils.getCurrencyIconUrl(currency, context);
        // Visibility is set on both branches because rows are recycled; without the VISIBLE call,
        // a row reused after a missing icon would stay hidden.
        if(currencyImageUrl != null && !currencyImageUrl.isEmpty()){
            Glide.with(context)
                    .load(currencyImageUrl)
                    .into(holder.currencyIcon);
            holder.currencyIcon.setVisibility(View.VISIBLE);
        }
        else{
            holder.currencyIcon.setVisibility(View.GONE);
        }

        // Label
        String label = extra.isEmpty() ? symbol : symbol+"/"+extra;
        label = label.toUpperCase();
        holder.currencySymbol.setText(label);
        holder.currency.setText(item.getLabel());

        // Balance
        BigDecimal balanceToFormat  = new BigDecimal(item.getTotal());
        balanceToFormat = balanceToFormat.setScale(8, RoundingMode.HALF_DOWN);
        // Built per bind because the pattern depends on the asset; the same formatter is reused
        // below for the virtual-balance change.
        DecimalFormat df = (DecimalFormat)DecimalFormat.getNumberInstance(AppLocale.locale);
        df.setRoundingMode(RoundingMode.DOWN);
        String balance;
        // With a pair, frozen items take their decimals and suffix from the extra code and others
        // from the symbol; without a pair, the possibly prefixed currency decides and no suffix is
        // added. BTC keeps up to 6 decimals, ETH and BCH up to 4, and the rest exactly 2, all
        // truncated, so 0.12345678 BTC shows "0.123456 BTC".
        if(!extra.isEmpty()) {
            if(item.isFrozen()) {
                if (extra.equalsIgnoreCase("BTC")) {
                    df.applyPattern("0.00####");
                } else if (extra.equalsIgnoreCase("ETH")) {
                    df.applyPattern("0.00##");
                } else if (extra.equalsIgnoreCase("BCH")) {
                    df.applyPattern("0.00##");
                } else {
                    df.applyPattern("0.00");
                }
                balance = df.format(balanceToFormat) + " " + extra.toUpperCase();
            }else{
                if (symbol.equalsIgnoreCase("BTC")) {
                    df.applyPattern("0.00####");
                } else if (symbol.equalsIgnoreCase("ETH")) {
                    df.applyPattern("0.00##");
                } else if (symbol.equalsIgnoreCase("BCH")) {
                    df.applyPattern("0.00##");
                } else {
                    df.applyPattern("0.00");
                }
                balance = df.format(balanceToFormat) + " " + symbol.toUpperCase();
            }
        } else{
            if (currency.equalsIgnoreCase("BTC")) {
                    df.applyPattern("0.00####");
            } else if (currency.equalsIgnoreCase("ETH")) {
                df.applyPattern("0.00##");
            } else if (currency.equalsIgnoreCase("BCH")) {
                df.applyPattern("0.00##");
            } else {
                df.applyPattern("0.00");
            }
            balance = df.format(balanceToFormat);
        }

        // Quotes
        String balanceFiat = "N/A";
        String fiatPrice = "N/A";
        if(item.getQuote() != -1) {
            balanceFiat = String.format(AppLocale.locale, "%.2f", item.getQuote());
            fiatPrice = priceFormat.format(item.getDebt());
        }

        // Balance increment
        if(item.getType() == AssetBalance.BalanceType.BALANCE_VIRTUAL) {
            double balanceIncrementRaw = item.getPending();
            String signPrefix = (balanceIncrementRaw >= 0) ? "+" : "";  // Negative will include '-' automatically
            String arrow = "";
            if (balanceIncrementRaw > 0) {
                holder.balanceIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
                arrow = "\u25B2";   // Up arrow
            } else if (balanceIncrementRaw < 0) {
                holder.balanceIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
                arrow = "\u25BC";   // Down arrow
            } else {
                holder.balanceIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
            }
            BigDecimal balanceIncrementToFormat = new BigDecimal(balanceIncrementRaw);
            balanceIncrementToFormat = balanceIncrementToFormat.setScale(8, RoundingMode.HALF_DOWN);
            String balanceIncrement = signPrefix + df.format(balanceIncrementToFormat) + arrow;
            holder.balanceIncrement.setText(balanceIncrement);
            holder.balanceIncrement.setVisibility(View.VISIBLE);
        } else{
            holder.balanceIncrement.setVisibility(View.GONE);
        }

        // Margin
        holder.marginView.setVisibility(View.GONE);

        // Future balances drop the approximate fiat line and show getReserved as a percentage
        // instead. The "+" is added only when the value is positive, and the down arrow set as
        // default is kept only for negatives, since zero clears it.
        if(item.getType() == AssetBalance.BalanceType.BALANCE_FUTURE){
            holder.balanceFiat.setVisibility(View.GONE);
            holder.fiatIncrement.setVisibility(View.VISIBLE);

            holder.balance.setText(balance);
            holder.fiatPrice.setText(fiatPrice+" "+fiatSymbol);

            boolean isIncrement = (item.getReserved()>0);
            String sign = (isIncrement ? "+" : "");
            String symbol2 = "\u25BC";
            if(item.getReserved()>0){
                holder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
                symbol2 = "\u25B2";
            }else if(item.getReserved()<0){
                holder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
            }else{
                holder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
                symbol2 = "";
            }

            holder.fiatIncrement.setText(sign+FormatUtils.formatNumber(item.getReserved(), true, false, 2)+"% "+symbol2);

        }else{
            // Non-future rows show e.g. "(~12.34 USD)" and hide the percentage line, undoing what
            // a recycled future row may have set.
            holder.balanceFiat.setText("(~"+balanceFiat+" "+fiatSymbol+")");
            holder.balanceFiat.setVisibility(View.VISIBLE);

            holder.balance.setText(balance);
            holder.fiatPrice.setText(fiatPrice+" "+fiatSymbol);

            holder.fiatIncrement.setVisibility(View.GONE);
        }
    }

    @Override
    public BalanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.balance_item_rd_row, null);
        return new BalanceViewHolder(view);
    }

    // Card holder
    public static class BalanceViewHolder extends RecyclerView.ViewHolder{
        public View containerView;
        public ViewGroup titleView;
        public ImageView currencyIcon;
        public TextView currency;
        public TextView currencySymbol;
        public TextView balance;
        public TextView balanceFiat;
        public TextView balanceIncrement;
        public TextView fiatPrice;
        public TextView fiatIncrement;
        public ViewGroup marginView;
        public TextView availableLabel;
        public TextView availableValueLabel;
        public TextView equityLabel;
        public TextView equityValueLabel;
        public ViewGroup marginBottomView;
        public TextView borrowedValueLabel;
        public TextView interestValueLabel;

        /**
         * Looks up every child view once per holder, so binds do not repeat findViewById calls.
         */
        public BalanceViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.titleView);
            containerView = view.findViewById(R.id.containerView);
            currencyIcon = view.findViewById(R.id.currency_icon);
            currency = view.findViewById(R.id.currency);
            currencySymbol = view.findViewById(R.id.currencySymbol);
            balance = view.findViewById(R.id.balance);
            balanceIncrement = view.findViewById(R.id.balanceIncrement);
            balanceFiat = view.findViewById(R.id.balanceFiat);
            fiatPrice = view.findViewById(R.id.fiatPrice);
            fiatIncrement = view.findViewById(R.id.fiatIncrement);
            marginView = view.findViewById(R.id.marginView);
            // Margin
            availableLabel = view.findViewById(R.id.availableLabel);
            availableValueLabel = view.findViewById(R.id.availableValueLabel);
            equityLabel = view.findViewById(R.id.equityLabel);
            equityValueLabel = view.findViewById(R.id.equityValueLabel);
            // Margin borrow
            marginBottomView = view.findViewById(R.id.marginBottomView);
            borrowedValueLabel = view.findViewById(R.id.borrowedValueLabel);
            interestValueLabel = view.findViewById(R.id.interestValueLabel);
        }
    }

    /**
     * Receives the AssetBalance of the tapped row.
     */
    public interface ItemClickListener {
        void onItemClick(AssetBalance balance);
    }

    /**
     * Passing null stops forwarding; since the field is read on each click, a change also applies
     * to rows that are already bound.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }


}
