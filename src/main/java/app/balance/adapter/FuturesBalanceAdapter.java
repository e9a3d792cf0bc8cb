/*
 * Lists futures balances in a RecyclerView. Depending on excludeUsdt, it keeps either only the
 * USDT asset or every asset except USDT, and that list is fixed at construction. The constructor
 * marks every incoming AssetBalance as enabled, so all rows start expanded. That flag is the
 * shared expanded state, which the expand button flips before rebinding the row. onBindViewHolder
 * formats each asset's balance, fiat quote, percentage change and four detail figures. It adds a
 * pending-change line for BALANCE_VIRTUAL and lays out the top figures differently for
 * BALANCE_FUTURE than for other types.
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

import app.analytics.AppLocale;
import app.analytics.FormatUtils;
import app.exchange.model.AssetBalance;
import app.purchase.orders.AccountManager;
import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class FuturesBalanceAdapter extends RecyclerView.Adapter<FuturesBalanceAdapter.FuturesViewHolder> {

    private Context context;
    private ArrayList<AssetBalance> items;
    private String fiatCurrency;
    /**
     * True keeps every asset except USDT; false keeps only USDT. Only the constructor's filter
     * reads it.
     */
    private boolean excludeUsdt;
    private DecimalFormat fiatFormat;
    private FuturesItemClickListener itemClickListener;

    public FuturesBalanceAdapter(Context context, ArrayList<AssetBalance> items, String fiatCurrency, boolean excludeUsdt) {
        this.context = context;
        this.items = new ArrayList<>();
        this.fiatCurrency = fiatCurrency;
        this.excludeUsdt = excludeUsdt;
        // For input BTC, USDT, ETH, excludeUsdt true yields BTC and ETH, and false yields only
        // USDT. setEnabled(true) runs before the filter test, so assets that are filtered out are
        // also changed on the caller's objects.
        for (AssetBalance asset : items) {
            asset.setEnabled(true);
            if (this.excludeUsdt) {
                if (!asset.getSymbol().equalsIgnoreCase("USDT")) {
                    this.items.add(asset);
                }
            } else {
                if (asset.getSymbol().equalsIgnoreCase("USDT")) {
                    this.items.add(asset);
                }
            }
        }

        // Built once, locale-aware, exactly two decimals and truncating. It is used for the price
        // taken from getDebt.
        fiatFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        fiatFormat.setRoundingMode(RoundingMode.DOWN);
        fiatFormat.applyPattern("0.00");
    }

    @Override
    public int getItemCount() {
        if (items != null)
            return items.size();
        return 0;
    }

    @Override
    public void onBindViewHolder(final FuturesViewHolder holder, final int position) {
        final AssetBalance balance = items.get(position);

        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(balance);
            }
        });

        String currencyIcon = balance.getSymbol().toLowerCase();

        // icon names may not start with a digit
        if (currencyIcon != null && !currencyIcon.isEmpty() && Character.isDigit(currencyIcon.charAt(0))) {
            // For example, a symbol "1INCH" becomes "_1inch" before the icon lookup.
            currencyIcon = "_" + currencyIcon;
        }

        if (currencyIcon.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel()) {
            currencyIcon = "eur_w";
        } else if (currencyIcon.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel()) {
            currencyIcon = "usd_w";
        }

        String iconURL = FormatUtils.getCurrencyIconUrl(currencyIcon, context);
        // A null or empty URL hides the icon, so a recycled holder's earlier image is not left on
        // screen.
        if (iconURL != null && !iconURL.isEmpty()) {
            Glide.with(context).load(iconURL).into(holder.currencyIcon);
            holder.currencyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.currencyIcon.setVisibility(View.GONE);
        }

        String currencySymbol = balance.getSymbol().toUpperCase();

        String sub = "";
        // A loaded asset shows the symbol paired with getExtra, as in BTC/ followed by that value.
        // Otherwise only the symbol is shown.
        if (balance.isLoaded()) {
            sub = currencySymbol + "/" + balance.getExtra();
        } else {
            sub = currencySymbol;
        }
        holder.currencySymbol.setText(sub);

        holder.currencyName.setText(balance.getLabel());

        // balanceFormat is created outside the try because the pending line below reuses it. If
        // converting the total throws before applyPattern, it keeps the locale's default pattern.
        DecimalFormat balanceFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        DecimalFormat decimalFormatEthereum = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        decimalFormatEthereum.setRoundingMode(RoundingMode.DOWN);
        // Detail format with two to eight decimals, truncated. The values are already at scale 8,
        // so 1.50000000 prints as 1.50 and 0.12345678 stays whole.
        decimalFormatEthereum.applyPattern("0.00######");

        // Stays as the balance text if converting or formatting the total throws.
        String netWorthValue = "-";
        try {
            BigDecimal balanceValue = new BigDecimal(balance.getTotal()).setScale(8, RoundingMode.HALF_DOWN);


            balanceFormat.setRoundingMode(RoundingMode.DOWN);
            // Precision is picked from the icon name, not the display symbol. That name is
            // lowercase and may carry a leading underscore or a white-label replacement, but
            // equalsIgnoreCase still matches btc, eth and bch.
            if (currencyIcon.equalsIgnoreCase("BTC"))
                balanceFormat.applyPattern("0.00####");
            else if (currencyIcon.equalsIgnoreCase("ETH"))
                balanceFormat.applyPattern("0.00##");
            else if (currencyIcon.equalsIgnoreCase("BCH"))
                balanceFormat.applyPattern("0.00##");
            else
                balanceFormat.applyPattern("0.00");


            netWorthValue = balanceFormat.format(balanceValue);
        } catch (Exception ignored) {

        }

        // A quote of -1 leaves both strings as N/A. Otherwise the fiat quote rounds half-up
        // through String.format, and the getDebt price truncates through fiatFormat.
        String fiatCurrencyPriceStr = "N/A";
        String currencyPriceStr = "N/A";
        try {
            if (balance.getQuote() != -1) {
                fiatCurrencyPriceStr = String.format(AppLocale.locale, "%.2f", balance.getQuote());
                currencyPriceStr = fiatFormat.format(balance.getDebt());
            }
        } catch (Exception ignored) {
        }

        // Only virtual balances show the pending-change line. It uses >= 0 for the + prefix, so
        // zero prints with + in the primary color and no arrow. Unlike the percentage lines, no
        // space comes before the arrow.
        if (balance.getType() == AssetBalance.BalanceType.BALANCE_VIRTUAL) {
            String increment = balance.getPending() >= 0 ? "+" : "";
            String direction = "";
            if (balance.getPending() > 0) {
                holder.balanceIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
                direction = "▲";
            } else if (balance.getPending() < 0) {
                holder.balanceIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
                direction = "▼";
            } else {
                holder.balanceIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
            }

            // Pending is scaled to 8 decimals with HALF_DOWN, then cut by the coin's pattern. For
            // BTC, 0.000123456 becomes 0.00012346 and then +0.000123▲.
            String netWorthValueResult = increment + balanceFormat.format(new BigDecimal(balance.getPending()).setScale(8, RoundingMode.HALF_DOWN)) + direction;
            holder.balanceIncrement.setText(netWorthValueResult);
            holder.balanceIncrement.setVisibility(View.VISIBLE);
        } else
            holder.balanceIncrement.setVisibility(View.GONE);

        // Each detail label takes a different field through the same scaling and truncation: total
        // fee, realized PnL, margin balance and available.
        BigDecimal totalFee_process = new BigDecimal(balance.getTotalFee()).setScale(8, RoundingMode.HALF_DOWN);
        holder.marginValueLabel.setText(decimalFormatEthereum.format(totalFee_process));

        BigDecimal orderMargin_process = new BigDecimal(balance.getRealizedPnl()).setScale(8, RoundingMode.HALF_DOWN);
        holder.orderMarginValueLabel.setText(decimalFormatEthereum.format(orderMargin_process));

        BigDecimal margin_process = new BigDecimal(balance.getMarginBalance()).setScale(8, RoundingMode.HALF_DOWN);
        holder.unrPnlValueLabel.setText(decimalFormatEthereum.format(margin_process));

        BigDecimal available_process = new BigDecimal(balance.getAvailable()).setScale(8, RoundingMode.HALF_DOWN);
        holder.availableValueLabel.setText(decimalFormatEthereum.format(available_process));

        // The flag is read on every bind, and both branches reset the text and panel visibility so
        // a recycled holder shows the right state.
        if (balance.isEnabled()) {
            holder.expandMarginButton.setText(context.getString(R.string.see_less_info));
            holder.marginDetailView.setVisibility(View.VISIBLE);
        } else {
            holder.expandMarginButton.setText(context.getString(R.string.see_more_info));
            holder.marginDetailView.setVisibility(View.GONE);
        }

        holder.marginView.setVisibility(View.VISIBLE);

        // Flips the flag on the model and rebinds using the position captured at bind time. items
        // is only filled in the constructor, so that index does not shift afterwards.
        holder.expandMarginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                balance.setEnabled(!balance.isEnabled());
                notifyItemChanged(position);
            }
        });

        // Futures rows hide the approximate fiat line and make the percentage change visible.
        // Other types show the (~quote fiat) line instead. Both branches set the same balance and
        // price text.
        if (balance.getType() == AssetBalance.BalanceType.BALANCE_FUTURE) {
            holder.balanceFiat.setVisibility(View.GONE);
            holder.fiatIncrement.setVisibility(View.VISIBLE);

            holder.balance.setText(netWorthValue);
            holder.fiatPrice.setText(currencyPriceStr + " " + fiatCurrency);

            // Uses > 0 for the + prefix, so a zero change shows no sign, unlike the pending line
            // above. Negative values are red with a down arrow, and zero uses the primary color.
            String increment = balance.getReserved() > 0 ? "+" : "";
            String direction = "";
            if (balance.getReserved() > 0) {
                holder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
                direction = "▲";
            } else if (balance.getReserved() < 0) {
                holder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
                direction = "▼";
            } else
                holder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));

            holder.fiatIncrement.setText(increment + FormatUtils.formatNumber(balance.getReserved(), true, false, 2) + "% " + direction);
        } else {
            holder.balanceFiat.setText("(~" + fiatCurrencyPriceStr + " " + fiatCurrency + ")");
            holder.balanceFiat.setVisibility(View.VISIBLE);
            holder.balance.setText(netWorthValue);
            holder.fiatPrice.setText(currencyPriceStr + " " + fiatCurrency);

            // Same signed-percentage rule from getReserved as the futures branch: > 0 green with
            // +, < 0 red, zero in the primary color.
            String increment = balance.getReserved() > 0 ? "+" : "";
            String direction = "";
            if (balance.getReserved() > 0) {
                holder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
                direction = "▲";
            } else if (balance.getReserved() < 0) {
                holder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
                direction = "▼";
            } else
                holder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));

            holder.fiatIncrement.setText(increment + FormatUtils.formatNumber(balance.getReserved(), true, false, 2) + "% " + direction);
        }
    }

    @Override
    public FuturesViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params.
        // RecyclerView then attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.balance_item_futures_v4_row, parent, false);

        return new FuturesViewHolder(view);
    }

    /**
     * Caches every row view once, so each rebind reuses the lookups.
     */
    public static class FuturesViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup titleView;
        public View containerView;
        public ImageView currencyIcon;
        public TextView currencyName;
        public TextView currencySymbol;
        public TextView balance;
        public TextView balanceIncrement;
        public TextView balanceFiat;
        public TextView fiatPrice;
        public TextView fiatIncrement;

        public ViewGroup marginView;
        public ViewGroup marginDetailView;
        public TextView expandMarginButton;
        public TextView marginValueLabel;
        public TextView orderMarginValueLabel;
        public TextView unrPnlValueLabel;
        public TextView availableValueLabel;

        public FuturesViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.titleView);
            containerView = itemView.findViewById(R.id.containerView);
            currencyIcon = itemView.findViewById(R.id.currency_icon);
            currencyName = itemView.findViewById(R.id.currency);
            currencySymbol = itemView.findViewById(R.id.currencySymbol);
            balance = itemView.findViewById(R.id.balance);
            balanceIncrement = itemView.findViewById(R.id.balanceIncrement);
            balanceFiat = itemView.findViewById(R.id.balanceFiat);
            fiatPrice = itemView.findViewById(R.id.fiatPrice);
            fiatIncrement = itemView.findViewById(R.id.fiatIncrement);
            marginView = itemView.findViewById(R.id.marginView);
            marginDetailView = itemView.findViewById(R.id.marginDetailView);
            expandMarginButton = itemView.findViewById(R.id.expandMarginButton);
            marginValueLabel = itemView.findViewById(R.id.marginValueLabel);
            orderMarginValueLabel = itemView.findViewById(R.id.orderMarginValueLabel);
            unrPnlValueLabel = itemView.findViewById(R.id.unrPnlValueLabel);
            availableValueLabel = itemView.findViewById(R.id.availableValueLabel);
        }
    }

    /**
     * Only one listener is held, and a new one replaces it. Null turns off row taps, since the
     * click handler checks for it.
     */
    public void setOnItemClickListener(FuturesItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Receives the AssetBalance of the tapped row.
     */
    public interface FuturesItemClickListener {
        void onItemClick(AssetBalance balanceAsset);
    }
}
