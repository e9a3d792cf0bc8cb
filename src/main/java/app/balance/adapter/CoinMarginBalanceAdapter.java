/*
 * Shows one coin-margined futures balance per RecyclerView row. The adapter keeps its own list of
 * AssetBalance objects, and onBindViewHolder turns each one into an icon, a symbol and label,
 * truncated balance figures, a fiat estimate, a signed percentage change and a collapsible detail
 * panel. Each AssetBalance's enabled flag is shared state that serves as the row's expanded or
 * collapsed switch. The expand button flips that flag on the object and rebinds the row, so the
 * choice survives view recycling. Row taps go to the listener last set, and updateItems replaces
 * the whole list and redraws every row.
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

public class CoinMarginBalanceAdapter extends RecyclerView.Adapter<CoinMarginBalanceAdapter.CoinMarginViewHolder> {

    private Context context;
    /**
     * Only the list is copied, in the constructor and in updateItems. The AssetBalance objects are
     * shared with the caller, so toggling a row's expanded flag also changes the caller's objects.
     */
    private ArrayList<AssetBalance> items;
    private String fiatCurrency;
    /**
     * Built once and reused for every row. It is locale-aware, has exactly two decimals and
     * truncates toward zero, so 1.999 renders as 1.99.
     */
    private DecimalFormat fiatFormat;
    private CoinMarginItemClickListener itemClickListener;

    public CoinMarginBalanceAdapter(Context context, ArrayList<AssetBalance> items, String fiatCurrency) {
        this.context = context;
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.fiatCurrency = fiatCurrency;

        fiatFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        fiatFormat.setRoundingMode(RoundingMode.DOWN);
        fiatFormat.applyPattern("0.00");
    }

    /**
     * Clears and refills the existing list instead of swapping the reference. No per-item diff is
     * computed, so notifyDataSetChanged rebinds every visible row.
     */
    public void updateItems(ArrayList<AssetBalance> assets) {
        items.clear();
        items.addAll(assets);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items != null)
            return items.size();
        return 0;
    }

    @Override
    public void onBindViewHolder(final CoinMarginViewHolder holder, int position) {
        // Final so that the listeners set below act on this exact AssetBalance. Both listeners are
        // replaced on every bind, so a recycled holder never keeps an old row's handler.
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
            // For example, a symbol "1INCH" becomes "_1inch".
            currencyIcon = "_" + currencyIcon;
        }

        // The name is already lowercase here, and equalsIgnoreCase still matches "eur" and "usd".
        // White-label accounts get the alternate euro and dollar icon names.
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
        holder.currencySymbol.setText(currencySymbol);
        holder.currencyName.setText(balance.getLabel());

        // The total is first fixed at 8 decimals with HALF_DOWN, then the chosen pattern
        // truncates. For BTC, 0.123456789 becomes 0.12345679 and then 0.123456. A coin other than
        // BTC, ETH or BCH would show 0.12.
        BigDecimal balanceValue = new BigDecimal(balance.getTotal()).setScale(8, RoundingMode.HALF_DOWN);

        // One format serves all four detail values: at least four and at most six decimals,
        // truncated. So 2 prints as 2.0000 and 0.12345678 as 0.123456.
        DecimalFormat decimalFormatBalanceValue = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        decimalFormatBalanceValue.setRoundingMode(RoundingMode.DOWN);
        decimalFormatBalanceValue.applyPattern("0.0000##");

        DecimalFormat balanceFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        balanceFormat.setRoundingMode(RoundingMode.DOWN);
        // Display precision depends on the coin. BTC gets up to six decimals, ETH and BCH up to
        // four, and every other coin exactly two. Every pattern shows at least two.
        if (currencySymbol.equalsIgnoreCase("BTC"))
            balanceFormat.applyPattern("0.00####");
        else if (currencySymbol.equalsIgnoreCase("ETH"))
            balanceFormat.applyPattern("0.00##");
        else if (currencySymbol.equalsIgnoreCase("BCH"))
            balanceFormat.applyPattern("0.00##");
        else
            balanceFormat.applyPattern("0.00");

        holder.balance.setText(balanceFormat.format(balanceValue) + " " + currencySymbol);
        // The approximate fiat value goes through String.format, which rounds half-up. The
        // fiatPrice line below uses the truncating fiatFormat, so 1.999 shows as 2.00 here but
        // 1.99 there.
        holder.balanceFiat.setText("(~" + String.format(AppLocale.locale, "%.2f", balance.getQuote()) + " " + fiatCurrency + ")");
        holder.fiatPrice.setText(fiatFormat.format(balance.getDebt()) + " " + fiatCurrency);

        // Reserved is shown as a percentage change. Above zero it gets a + prefix, green text and
        // an up arrow. Below zero it is red with a down arrow and no added prefix. Zero uses the
        // primary text color with no arrow.
        String increment = balance.getReserved() > 0 ? "+" : "";
        String direction = "";
        if (balance.getReserved() > 0) {
            holder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
            direction = "▲";
        } else if (balance.getReserved() < 0) {
            holder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
            direction = "▼";
        } else {
            holder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
        }

        holder.fiatIncrement.setText(increment + FormatUtils.formatNumber(balance.getReserved(), true, false, 2) + "% " + direction);


        // Each detail label shows a different field, all scaled to 8 decimals and truncated by the
        // shared format: total, margin balance, free and wallet balance.
        BigDecimal balance_process = new BigDecimal(balance.getTotal()).setScale(8, RoundingMode.HALF_DOWN);
        holder.balanceValueLabel.setText(decimalFormatBalanceValue.format(balance_process));

        BigDecimal unRealizedPL = new BigDecimal(balance.getMarginBalance()).setScale(8, RoundingMode.HALF_DOWN);
        holder.unrealizedPLValueLabel.setText(decimalFormatBalanceValue.format(unRealizedPL));

        BigDecimal availableMargin = new BigDecimal(balance.getFree()).setScale(8, RoundingMode.HALF_DOWN);
        holder.availableMarginValueLabel.setText(decimalFormatBalanceValue.format(availableMargin));

        BigDecimal withdrawBalance = new BigDecimal(balance.getWalletBalance()).setScale(8, RoundingMode.HALF_DOWN);
        holder.availableWithdrawValueLabel.setText(decimalFormatBalanceValue.format(withdrawBalance));

        holder.availableWithdrawLabel.setText(context.getString(R.string.available_withdraw_short) + " " + currencySymbol);


        // Rows are redrawn from the flag on every bind. Both branches must set the button text and
        // panel visibility, because a recycled holder may still show the other state.
        if (balance.isEnabled()) {
            holder.expandMarginButton.setText(context.getString(R.string.see_less_info));
            holder.marginDetailView.setVisibility(View.VISIBLE);
        } else {
            holder.expandMarginButton.setText(context.getString(R.string.see_more_info));
            holder.marginDetailView.setVisibility(View.GONE);
        }

        holder.marginView.setVisibility(View.VISIBLE);

        // The flag lives on the model, and only this row is rebound. getAdapterPosition is read at
        // click time, so the index matches the row's current place in the list.
        holder.expandMarginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                balance.setEnabled(!balance.isEnabled());
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public CoinMarginViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // There is a single row layout, so the viewType argument, here named position, is not
        // consulted.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.balance_item_futures_coin_m_v1_row, null);

        return new CoinMarginViewHolder(view);
    }

    /**
     * Looks up every row view once, so binding a recycled row does not repeat findViewById.
     */
    public static class CoinMarginViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup titleView;
        public View containerView;
        public ImageView currencyIcon;
        public TextView currencyName;
        public TextView currencySymbol;
        public TextView balance;
        public TextView balanceFiat;
        public TextView fiatPrice;
        public TextView fiatIncrement;
        public ViewGroup marginView;
        public ViewGroup marginDetailView;
        public TextView expandMarginButton;
        public TextView balanceValueLabel;
        public TextView unrealizedPLValueLabel;

        public ViewGroup marginBottomView;
        public TextView availableMarginValueLabel;
        public TextView availableWithdrawLabel;
        public TextView availableWithdrawValueLabel;

        public CoinMarginViewHolder(View itemView) {
            super(itemView);

            titleView = (ViewGroup) itemView.findViewById(R.id.titleView);
            containerView = itemView.findViewById(R.id.containerView);
            currencyIcon = itemView.findViewById(R.id.currency_icon);
            currencyName = itemView.findViewById(R.id.currency);
            currencySymbol = itemView.findViewById(R.id.currencySymbol);
            balance = itemView.findViewById(R.id.balance);
            balanceFiat = itemView.findViewById(R.id.balanceFiat);
            fiatPrice = itemView.findViewById(R.id.fiatPrice);
            fiatIncrement = itemView.findViewById(R.id.fiatIncrement);
            marginView = itemView.findViewById(R.id.marginView);
            marginDetailView = itemView.findViewById(R.id.marginDetailView);
            expandMarginButton = itemView.findViewById(R.id.expandMarginButton);
            balanceValueLabel = itemView.findViewById(R.id.balanceValueLabel);
            unrealizedPLValueLabel = itemView.findViewById(R.id.unrealizedPLValueLabel);

            marginBottomView = itemView.findViewById(R.id.marginBottomView);
            availableMarginValueLabel = itemView.findViewById(R.id.availableMarginValueLabel);
            availableWithdrawLabel = itemView.findViewById(R.id.availableWithdrawLabel);
            availableWithdrawValueLabel = itemView.findViewById(R.id.availableWithdrawValueLabel);
        }
    }

    /**
     * Only one listener is held, and setting another replaces it. Passing null turns off row taps,
     * since the click handler checks for null.
     */
    public void setOnItemClickListener(CoinMarginItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface CoinMarginItemClickListener {
        void onItemClick(AssetBalance balanceAsset);
    }
}
