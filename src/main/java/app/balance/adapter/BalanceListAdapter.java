/*
 * Binds a list of AssetBalance items to rows of balance_item_rd_row, using one layout for every
 * balance type. onBindViewHolder does all the work: it resolves an icon key and loads the icon
 * with Glide, formats the total with a pattern chosen per currency, and derives the fiat value and
 * price from the quote and debt. It then switches on the balance type to show or hide the virtual
 * change line, the margin or futures panel, and the approximate fiat line. The adapter keeps its
 * own copy of the list; setItems and clearItems replace it and redraw every row. Row taps go to
 * the optional listener, and margin rows keep their expanded state on the item itself.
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

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import app.analytics.AppLocale;
import app.analytics.FormatUtils;
import app.exchange.model.AssetBalance;
import app.purchase.orders.AccountManager;
import com.bumptech.glide.Glide;

public class BalanceListAdapter extends RecyclerView.Adapter<BalanceListAdapter.BalanceViewHolder> {

    private Context context;
    /**
     * Shared fiat price formatter that always shows two decimals, uses the locale's separators and
     * truncates instead of rounding, so 12.349 shows as 12.34.
     */
    private DecimalFormat fiatFormat;
    private String quoteCurrency;
    /**
     * The adapter's own list, filled by copying from callers; getItemCount still guards against
     * null.
     */
    private ArrayList<AssetBalance> items;
    /**
     * Optional; while it is null, row taps do nothing.
     */
    private OnBalanceClickListener listener;

    /**
     * Callback for a tap on a whole row, receiving that row's item.
     */
    public interface OnBalanceClickListener {
        void onItemClick(AssetBalance item);
    }

    /**
     * Copies the given list into a new one, so later changes to the caller's list reach the
     * adapter only through setItems; items must not be null. The cast expects NumberFormat to
     * return a DecimalFormat for AppLocale.locale.
     */
    public BalanceListAdapter(Context context, ArrayList<AssetBalance> items, String quoteCurrency) {
        this.context = context;
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.quoteCurrency = quoteCurrency;
        fiatFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        fiatFormat.setRoundingMode(RoundingMode.DOWN);
        fiatFormat.applyPattern("0.00");
    }

    public void setClickListener(OnBalanceClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the contents in place and redraws everything; there is no diffing, so all visible
     * rows are rebound.
     */
    public void setItems(ArrayList<AssetBalance> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (items != null ? items.size() : 0);
    }

    /**
     * Leaves the adapter with zero rows and redraws.
     */
    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Fills one recycled row, so each branch below sets or hides the views it uses and leftovers
     * from an item of another type stay hidden.
     */
    @Override
    public void onBindViewHolder(BalanceListAdapter.BalanceViewHolder holder, final int position) {

        final AssetBalance item = items.get(position);
        // The listener field is read at tap time, so a listener set after binding still receives
        // taps.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(item);
            }
        });

        // Builds the icon key: the lowercased symbol, with an underscore in front when it starts
        // with a digit, so 1abc becomes _1abc.
        String symbol = item.getSymbol().toLowerCase();
        if(symbol != null && !symbol.isEmpty() && Character.isDigit(symbol.charAt(0))) {
            symbol = "_" + symbol;
        }
        // On white-label accounts, EUR and USD use their own icon keys, eur_w and usd_w.
        if (symbol.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel()) {
            symbol = "eur_w";
        } else if (symbol.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel()) {
            symbol = "usd_w";
        }

        String icon = FormatUtils.getIconUrl(symbol, context);
        // A null or empty URL hides the icon view, so a recycled row's previous image is not
        // shown.
        if (icon != null && !icon.isEmpty()) {
            Glide.with(context)
                    .load(icon)
                    .into(holder.currencyIcon);
            holder.currencyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.currencyIcon.setVisibility(View.GONE);
        }

        // The displayed symbol is uppercased and, for margin-enabled items, followed by the extra
        // field; for example, symbol abc with extra XYZ shows as ABC/XYZ.
        String displaySymbol = item.getSymbol().toUpperCase();
        if(item.isMarginEnabled()) {
            displaySymbol = displaySymbol + "/" + item.getExtra();
        }
        holder.currencySymbol.setText(displaySymbol);

        holder.currency.setText(item.getLabel());

        // Stays "-" if parsing or formatting in the block below throws.
        String balanceStr = "-";

        // New formatters are built on each bind because the balance pattern depends on the
        // currency. marginFormat shows two to eight decimals and truncates, so 0.10000000 prints
        // as 0.10.
        DecimalFormat balanceFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        DecimalFormat marginFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        marginFormat.setRoundingMode(RoundingMode.DOWN);
        marginFormat.applyPattern("0.00######");

        try {
            // The total is first rounded HALF_DOWN to eight decimals, then the pattern truncates
            // further; for BTC, 0.123456789 becomes 0.12345679 and then prints as 0.123456.
            BigDecimal total = new BigDecimal(item.getTotal());
            total = total.setScale(8, RoundingMode.HALF_DOWN);

            balanceFormat.setRoundingMode(RoundingMode.DOWN);

            // The comparison uses the icon key rather than the raw symbol, so only plain btc, eth
            // and bch match. BTC gets two to six decimals, ETH and BCH two to four, and every
            // other currency exactly two.
            if(symbol.equalsIgnoreCase("BTC")) {
                balanceFormat.applyPattern("0.00####");
            } else if(symbol.equalsIgnoreCase("ETH")) {
                balanceFormat.applyPattern("0.00##");
            } else if(symbol.equalsIgnoreCase("BCH")) {
                balanceFormat.applyPattern("0.00##");
            } else {
                balanceFormat.applyPattern("0.00");
            }

            balanceStr = balanceFormat.format(total);
        } catch (Exception ex) {
        }

        String fiatPriceVal = "N/A";
        String fiatVal = "N/A";

        try {
            // A quote of -1 marks a missing price and yields N/A for both values.
            if(item.getQuote() == -1) {
                fiatPriceVal = "N/A";
                fiatVal = "N/A";
            } else {
                // fiatVal comes from %.2f, which rounds half up, while fiatPriceVal goes through
                // fiatFormat and truncates; a value of 2.349 gives 2.35 in the first and 2.34 in
                // the second.
                fiatVal = String.format(AppLocale.locale, "%.2f", item.getQuote());
                fiatPriceVal = fiatFormat.format(item.getDebt());
            }
        } catch (Exception ex) {

        }

        // Virtual balances show the pending value as a signed, coloured change line; every other
        // type hides that line.
        if(item.getType() == AssetBalance.BalanceType.BALANCE_VIRTUAL) {

            double pnl = item.getPending();
            // Zero also gets a plus sign here, so a zero change reads +0.00.
            final String mult = ((pnl>=0) ? "+" : "");
            final String arrow;
            // A positive value gets an up-pointing triangle and the positive theme colour, a
            // negative one a down-pointing triangle and the negative colour, and zero no arrow and
            // the primary text colour.
            if(pnl > 0) {
                arrow = "\u25B2";
                holder.balanceIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
            } else if(pnl < 0) {
                arrow = "\u25BC";
                holder.balanceIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
            } else {
                arrow = "";
                holder.balanceIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
            }
            String pnlStr = mult;
            // Reuses balanceFormat, so the change shows the same number of decimals as this item's
            // total.
            BigDecimal pnlVal = new BigDecimal(pnl);
            pnlVal = pnlVal.setScale(8, RoundingMode.HALF_DOWN);
            pnlStr += balanceFormat.format(pnlVal);
            pnlStr += arrow;

            holder.balanceIncrement.setText(pnlStr);
            holder.balanceIncrement.setVisibility(View.VISIBLE);
        } else {
            holder.balanceIncrement.setVisibility(View.GONE);
        }

        // Margin rows restore the label texts cached by the holder, because a recycled view may
        // still carry the labels written by a futures v2 row.
        if(item.getType() == AssetBalance.BalanceType.BALANCE_MARGIN) {

            holder.availableLabel.setText(holder.availableLabelText);
            holder.equityLabel.setText(holder.equityLabelText);
            holder.marginBottomView.setVisibility(View.VISIBLE);
            holder.expandMarginButton.setVisibility(View.VISIBLE);

            // Available, net asset, borrowed and interest values are each rounded HALF_DOWN to
            // eight decimals, then shown with two to eight decimals.
            BigDecimal availableValue = new BigDecimal(item.getAvailable());
            availableValue = availableValue.setScale(8, RoundingMode.HALF_DOWN);
            holder.availableValueLabel.setText(marginFormat.format(availableValue));

            BigDecimal equityValue = new BigDecimal(item.getNetAsset());
            equityValue = equityValue.setScale(8, RoundingMode.HALF_DOWN);
            holder.equityValueLabel.setText(marginFormat.format(equityValue));

            BigDecimal balanceValue = new BigDecimal(item.getBorrowed());
            balanceValue = balanceValue.setScale(8, RoundingMode.HALF_DOWN);
            holder.borrowedValueLabel.setText(marginFormat.format(balanceValue));

            BigDecimal interestValue = new BigDecimal(item.getInterest());
            interestValue = interestValue.setScale(8, RoundingMode.HALF_DOWN);
            holder.interestValueLabel.setText(marginFormat.format(interestValue));

            // The expanded state lives in the item's enabled flag, so it survives view recycling
            // and is read back on every bind.
            if(item.isEnabled()) {
                holder.expandMarginButton.setText(this.context.getString(R.string.see_less_info));
                holder.marginDetailView.setVisibility(View.VISIBLE);
            } else {
                holder.expandMarginButton.setText(this.context.getString(R.string.see_more_info));
                holder.marginDetailView.setVisibility(View.GONE);
            }

            holder.marginView.setVisibility(View.VISIBLE);
            // Flips the flag and rebinds the row at the position captured when it was bound; that
            // rebind swaps the button text and the detail visibility.
            holder.expandMarginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean bState = !item.isEnabled();
                    item.setEnabled(bState);
                    notifyItemChanged(position);
                }
            });

        } else if(item.getType() == AssetBalance.BalanceType.BALANCE_FUTURE_V2) {

            // Futures v2 rows reuse the same panel with other labels: the available value goes
            // under the equity label and the margin balance under the unrealized pnl label. These
            // rows have no bottom section and no expand button.
            holder.availableLabel.setText(R.string.equity);
            BigDecimal availableValue = new BigDecimal(item.getAvailable());
            availableValue = availableValue.setScale(8, RoundingMode.HALF_DOWN);
            holder.availableValueLabel.setText(marginFormat.format(availableValue));

            holder.equityLabel.setText(R.string.unrealized_pnl_short);
            BigDecimal equityValue = new BigDecimal(item.getMarginBalance());
            equityValue = equityValue.setScale(8, RoundingMode.HALF_DOWN);
            holder.equityValueLabel.setText(marginFormat.format(equityValue));

            holder.marginBottomView.setVisibility(View.GONE);
            holder.marginView.setVisibility(View.VISIBLE);

            holder.expandMarginButton.setVisibility(View.GONE);

        } else {
            // Every other type hides the whole panel, including its children.
            holder.marginView.setVisibility(View.GONE);
        }


        // Futures rows hide the approximate fiat value. Both branches show the balance, the fiat
        // price derived from debt and the reserved value as a signed percentage.
        if(item.getType() == AssetBalance.BalanceType.BALANCE_FUTURE) {

            holder.balanceFiat.setVisibility(View.GONE);
            holder.fiatIncrement.setVisibility(View.VISIBLE);
            holder.balance.setText(balanceStr);

            holder.fiatPrice.setText(fiatPriceVal + " " + quoteCurrency);

            // Only values above zero get a plus sign, so zero shows with no sign and no arrow.
            final String mult = ((item.getReserved()>0) ? "+" : "");
            final String arrow;
            if(item.getReserved() > 0) {
                arrow = "\u25B2";
                holder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
            } else if(item.getReserved() < 0) {
                arrow = "\u25BC";
                holder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
            } else {
                arrow = "";
                holder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
            }
            String fiatIncrementStr = mult + FormatUtils.formatNumber(item.getReserved(), true, false, 2) + "% " + arrow;
            holder.fiatIncrement.setText(fiatIncrementStr);

        } else {

            // Non-futures rows add the approximate fiat value in brackets, for example (~12.35
            // USD) when the quote currency is USD.
            holder.balanceFiat.setText("(~" + fiatVal + " " + quoteCurrency + ")");
            holder.balanceFiat.setVisibility(View.VISIBLE);
            holder.balance.setText(balanceStr);

            holder.fiatPrice.setText(fiatPriceVal + " " + quoteCurrency);

            // Uses the same sign, colour and arrow rules as the futures branch above.
            final String mult = ((item.getReserved()>0) ? "+" : "");
            final String arrow;
            if(item.getReserved() > 0) {
                arrow = "\u25B2";
                holder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
            } else if(item.getReserved() < 0) {
                arrow = "\u25BC";
                holder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
            } else {
                arrow = "";
                holder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
            }
            String fiatIncrementStr = mult + FormatUtils.formatNumber(item.getReserved(), true, false, 2) + "% " + arrow;
            holder.fiatIncrement.setText(fiatIncrementStr);

        }
    }

    /**
     * Each holder gets its own inflated row; viewType is ignored because every type uses the same
     * layout and the bind step shows or hides the parts it needs.
     */
    @Override
    public BalanceListAdapter.BalanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.balance_item_rd_row, null);
        BalanceListAdapter.BalanceViewHolder holder = new BalanceListAdapter.BalanceViewHolder(v);
        return holder;
    }

    /**
     * Looks up each view once when the holder is created, so binding needs no lookups.
     */
    public static class BalanceViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup marginDetailView;
        public TextView expandMarginButton;

        public ViewGroup marginView;
        public ViewGroup titleView;

        public ViewGroup marginBottomView;
        public TextView borrowedValueLabel;
        public TextView interestValueLabel;

        public TextView equityLabel;
        public TextView equityValueLabel;

        public TextView availableLabel;
        public TextView availableValueLabel;

        /**
         * Label texts from the inflated layout, kept so margin rows can put them back after a
         * futures v2 bind has replaced them.
         */
        private final CharSequence availableLabelText;
        private final CharSequence equityLabelText;

        public ImageView currencyIcon;
        public TextView balance;
        public TextView balanceFiat;
        public TextView fiatIncrement;
        public TextView balanceIncrement;
        public TextView fiatPrice;
        public TextView currency;
        public TextView currencySymbol;
        public View containerView;

        public BalanceViewHolder(View v) {
            super(v);

            titleView = v.findViewById(R.id.titleView);
            containerView = v.findViewById(R.id.containerView);
            currencyIcon = v.findViewById(R.id.currency_icon);
            currency = v.findViewById(R.id.currency);
            currencySymbol = v.findViewById(R.id.currencySymbol);
            balance = v.findViewById(R.id.balance);
            balanceIncrement = v.findViewById(R.id.balanceIncrement);
            balanceFiat = v.findViewById(R.id.balanceFiat);
            fiatPrice = v.findViewById(R.id.fiatPrice);
            fiatIncrement = v.findViewById(R.id.fiatIncrement);

            marginView = v.findViewById(R.id.marginView);

            marginDetailView = v.findViewById(R.id.marginDetailView);

            expandMarginButton = v.findViewById(R.id.expandMarginButton);

            availableLabel = v.findViewById(R.id.availableLabel);
            availableValueLabel = v.findViewById(R.id.availableValueLabel);

            equityLabel = v.findViewById(R.id.equityLabel);
            equityValueLabel = v.findViewById(R.id.equityValueLabel);

            // Must run after the labels are found and before any bind changes them, so the cached
            // texts are the layout's own.
            availableLabelText = availableLabel.getText();
            equityLabelText = equityLabel.getText();

            marginBottomView = v.findViewById(R.id.marginBottomView);
            borrowedValueLabel = v.findViewById(R.id.borrowedValueLabel);
            interestValueLabel = v.findViewById(R.id.interestValueLabel);
        }
    }
}
