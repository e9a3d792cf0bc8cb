/*
 * Shows one margin balance row per AssetBalance in a RecyclerView. The constructor and
 * replaceItems copy the caller's entries into the adapter's own list, and onBindViewHolder turns
 * one entry into an icon, a symbol, formatted totals, a quote, a debt and signed change texts on a
 * MarginBalanceViewHolder. Each row's expanded or collapsed detail state is stored on the
 * AssetBalance itself through setEnabled, so it survives view recycling and rebinding. Row taps go
 * to the MarginItemClickListener set through setOnItemClickListener, which is read at tap time.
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

public class MarginBalanceAdapter extends RecyclerView.Adapter<MarginBalanceAdapter.MarginBalanceViewHolder> {

    private Context context;
    private ArrayList<AssetBalance> items;

    private MarginItemClickListener clickListener;

    private String currency;

    /**
     * Shared by every bind for debt amounts: it truncates (RoundingMode.DOWN) to exactly two
     * decimals with the separator of AppLocale.locale, so 12.349 becomes 12.34 and 5 becomes 5.00.
     */
    private DecimalFormat amountFormat;

    /**
     * Copies the given entries into a new list owned by the adapter, so later changes to the
     * caller's list are not seen until replaceItems is called; the argument must not be null.
     */
    public MarginBalanceAdapter(Context context, ArrayList<AssetBalance> items, String currency) {
        this.context = context;
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.currency = currency;

        this.amountFormat = ((DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale));
        this.amountFormat.setRoundingMode(RoundingMode.DOWN);
        this.amountFormat.applyPattern("0.00");
    }

    /**
     * Clears and refills the adapter's own list in place rather than keeping the caller's list,
     * then redraws every row; the argument must not be null.
     */
    public void replaceItems(ArrayList<AssetBalance> items){
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(final MarginBalanceViewHolder myHolder, final int position) {
        final AssetBalance item = items.get(position);

        // The listener field is checked when the tap happens, not at bind time, so a listener set
        // after binding still receives taps with the entry bound to this holder.
        myHolder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onItemClick(item);
                }
            }
        });

        // icon names cannot start with a digit
        String code = item.getSymbol().toLowerCase();
        // A leading digit gets an underscore prefix, e.g. symbol 1INCH becomes code _1inch; this
        // lowered code is also what the BTC, ETH and BCH checks below compare against.
        if(code != null && !code.isEmpty() && Character.isDigit(code.charAt(0))){
            code = "_" + code;
        }

        // For white-label accounts only, the EUR and USD icons are looked up under the codes eur_w
        // and usd_w.
        if (code.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel()){
            code = "eur_w";
        }else if (code.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel()){
            code = "usd_w";
        }

        String url = FormatUtils.getCurrencyIconUrl(code, context);

        // Both branches set visibility because holders are reused, and a row without an icon URL
        // must not keep a previous row's visible icon.
        if(url != null && !url.isEmpty()){
            Glide.with(context).load(url).into(myHolder.currencyIcon);
            myHolder.currencyIcon.setVisibility(View.VISIBLE);
        }else{
            myHolder.currencyIcon.setVisibility(View.GONE);
        }

        String symbol = item.getSymbol().toUpperCase();

        // Loaded entries show a pair label made of the upper-cased symbol, a slash and the extra
        // value; other entries show only the upper-cased symbol.
        if(item.isLoaded()){
            symbol += "/" + item.getExtra();
        }

        myHolder.currencySymbol.setText(symbol);
        myHolder.currency.setText(item.getLabel());

        // numberFormat keeps at least two and at most eight decimals and truncates beyond that, so
        // values already scaled to 8 places lose only trailing zeros past the second decimal.
        DecimalFormat numberFormatTotal = (DecimalFormat)NumberFormat.getNumberInstance(AppLocale.locale);
        DecimalFormat numberFormat = (DecimalFormat)NumberFormat.getNumberInstance(AppLocale.locale);
        numberFormat.setRoundingMode(RoundingMode.DOWN);
        numberFormat.applyPattern("0.00######");

        String balance = "-";

        try {
            // The total is first rounded to 8 places with HALF_DOWN and then truncated by the coin
            // pattern: a BTC total of 0.123456789 becomes 0.12345679 and then 0.123456, while
            // coins other than BTC, ETH and BCH keep two decimals. If anything here throws,
            // balance stays "-".
            BigDecimal value = new BigDecimal(item.getTotal()).setScale(8, RoundingMode.HALF_DOWN);
            numberFormatTotal.setRoundingMode(RoundingMode.DOWN);

            if (code.equalsIgnoreCase("BTC")) {
                numberFormatTotal.applyPattern("0.00####");
            } else if (code.equalsIgnoreCase("ETH")) {
                numberFormatTotal.applyPattern("0.00##");
            } else if (code.equalsIgnoreCase("BCH")) {
                numberFormatTotal.applyPattern("0.00##");
            } else{
                numberFormatTotal.applyPattern("0.00");
            }

            balance = numberFormatTotal.format(value);

        } catch (Exception ignored) {
        }

        String quote = "N/A";
        String debt = "N/A";

        try {
            // -1 marks a missing quote
            if(item.getQuote() == -1.0){
                quote = "N/A";
                debt = "N/A";
            }else{
                quote = String.format(AppLocale.locale, "%.2f", item.getQuote());
                debt = amountFormat.format(item.getDebt());
            }
        }catch (Exception ignored){
        }


        // Only virtual balances show the pending change; every other type hides the view so a
        // recycled holder does not keep an old value.
        if (item.getType() == AssetBalance.BalanceType.BALANCE_VIRTUAL) {
            double price = item.getPending();
            // Zero and positive values get a plus sign, so zero shows as +0.00 in the primary text
            // color with no arrow, while -0.5 for a coin outside BTC, ETH and BCH shows as -0.50
            // followed directly by the down arrow.
            String text = (price >= 0) ? "+" : "";
            // Reuses numberFormatTotal with the coin pattern and rounding applied in the total
            // block above; if that block threw before applying them, the locale's default number
            // format is used.
            text += numberFormatTotal.format(new BigDecimal(price).setScale(8, RoundingMode.HALF_DOWN));

            String percentage = "";
            if (price > 0) {
                myHolder.balanceIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
                percentage = "\u25B2";
            } else if (price < 0) {
                myHolder.balanceIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
                percentage = "\u25BC";
            } else {
                myHolder.balanceIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
            }

            text += percentage;
            myHolder.balanceIncrement.setText(text);

            myHolder.balanceIncrement.setVisibility(View.VISIBLE);
        } else {
            myHolder.balanceIncrement.setVisibility(View.GONE);
        }

        // Available, the getPrice value shown in the hold field, and borrowed amounts all use
        // numberFormat, e.g. 1.5 shows as 1.50 and 0.123456789 as 0.12345679.
        BigDecimal value = new BigDecimal(item.getAvailable()).setScale(8, RoundingMode.HALF_DOWN);
        myHolder.availableValueLabel.setText(numberFormat.format(value));

        value = new BigDecimal(item.getPrice()).setScale(8, RoundingMode.HALF_DOWN);
        myHolder.holdValueLabel.setText(numberFormat.format(value));

        value = new BigDecimal(item.getBorrowed()).setScale(8, RoundingMode.HALF_DOWN);
        myHolder.borrowedValueLabel.setText(numberFormat.format(value));

        // The expanded flag lives on the entry rather than on the holder, so the state of the
        // detail section follows the data when holders are recycled.
        if (item.isEnabled()) {
            myHolder.expandMarginButton.setText(context.getString(R.string.see_less_info));

            myHolder.marginDetailView.setVisibility(View.VISIBLE);
        } else {
            myHolder.expandMarginButton.setText(context.getString(R.string.see_more_info));

            myHolder.marginDetailView.setVisibility(View.GONE);
        }

        myHolder.marginView.setVisibility(View.VISIBLE);

        // Flips the entry's flag and asks the RecyclerView to rebind the row position captured at
        // bind time, which redraws the button text and detail visibility from the new flag.
        myHolder.expandMarginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isEnabled = !item.isEnabled();
                item.setEnabled(isEnabled);

                notifyItemChanged(position);
            }
        });

        String percentage = "";
        String symbolReference = "";
        String symbolPercentage = "";

        // Future balances hide the approximate-quote line and show the percentage change, while
        // all other types show "(~quote currency)"; both branches show the same total and debt.
        if (item.getType() == AssetBalance.BalanceType.BALANCE_FUTURE) {

            myHolder.balanceFiat.setVisibility(View.GONE);
            myHolder.fiatIncrement.setVisibility(View.VISIBLE);

            myHolder.balance.setText(balance);
            myHolder.fiatPrice.setText(debt + " " + this.currency);

            // The reserved value becomes a signed percentage: a positive value gets a plus, green
            // and a space with an up arrow, a negative value gets red and a down arrow, and zero
            // gets the primary color and ends with the percent sign and a single space.
            symbolReference = item.getReserved() > 0 ? "+" : "";
            if (item.getReserved() > 0) {
                myHolder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
                percentage = "\u25B2";
            } else if (item.getReserved() < 0) {
                myHolder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
                percentage = "\u25BC";
            } else {
                myHolder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
                percentage = "";
            }

            symbolPercentage = " " + percentage;
            String percentageText = symbolReference + FormatUtils.formatNumber(item.getReserved(), true, false, 2) + "%" + symbolPercentage;
            myHolder.fiatIncrement.setText(percentageText);

        } else {

            myHolder.balanceFiat.setText("(~" + quote + " " + this.currency + ")");
            myHolder.balanceFiat.setVisibility(View.VISIBLE);

            myHolder.balance.setText(balance);

            myHolder.fiatPrice.setText(debt + " " + this.currency);
            // Same signed percentage and color rules as for future balances.
            symbolReference = item.getReserved() > 0 ? "+" : "";
            if (item.getReserved() > 0) {
                myHolder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
                percentage = "\u25B2";
            } else if (item.getReserved() < 0) {
                myHolder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
                percentage = "\u25BC";
            } else {
                myHolder.fiatIncrement.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
                percentage = "";
            }

            symbolPercentage = " " + percentage;
            String percentageText = symbolReference + FormatUtils.formatNumber(item.getReserved(), true, false, 2) + "%" + symbolPercentage;
            myHolder.fiatIncrement.setText(percentageText);
        }
    }

    @Override
    public MarginBalanceViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.balance_item_mar_v2_row, null);

        return new MarginBalanceViewHolder(itemView);
    }

    /**
     * Replaces any earlier listener; with null, row taps do nothing because taps check for null.
     */
    public void setOnItemClickListener(MarginItemClickListener listener) {
        this.clickListener = listener;
    }

    public static class MarginBalanceViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup titleView;
        public View containerView;
        public ImageView currencyIcon;
        public TextView currency;
        public TextView currencySymbol;
        public TextView balance;
        public TextView balanceIncrement;
        public TextView balanceFiat;
        public TextView fiatPrice;
        public TextView fiatIncrement;
        public ViewGroup marginView;
        public ViewGroup marginDetailView;
        public TextView expandMarginButton;
        public TextView availableLabel;
        public TextView availableValueLabel;
        public TextView holdLabel;
        public TextView holdValueLabel;
        public ViewGroup marginBottomView;
        public TextView borrowedValueLabel;
        public TextView interestValueLabel;

        /**
         * Looks up each child view once per holder so binding does not search the layout again.
         */
        public MarginBalanceViewHolder(final View itemView) {
            super(itemView);

            this.titleView = (ViewGroup) itemView.findViewById(R.id.titleView);
            this.containerView = itemView.findViewById(R.id.containerView);
            this.currencyIcon = (ImageView) itemView.findViewById(R.id.currency_icon);
            this.currency = (TextView) itemView.findViewById(R.id.currency);
            this.currencySymbol = (TextView) itemView.findViewById(R.id.currencySymbol);
            this.balance = (TextView) itemView.findViewById(R.id.balance);
            this.balanceIncrement = (TextView) itemView.findViewById(R.id.balanceIncrement);
            this.balanceFiat = (TextView) itemView.findViewById(R.id.balanceFiat);
            this.fiatPrice = (TextView) itemView.findViewById(R.id.fiatPrice);
            this.fiatIncrement = (TextView) itemView.findViewById(R.id.fiatIncrement);
            this.marginView = (ViewGroup) itemView.findViewById(R.id.marginView);
            this.marginDetailView = (ViewGroup) itemView.findViewById(R.id.marginDetailView);
            this.expandMarginButton = (TextView) itemView.findViewById(R.id.expandMarginButton);
            this.availableLabel = (TextView) itemView.findViewById(R.id.availableLabel);
            this.availableValueLabel = (TextView) itemView.findViewById(R.id.availableValueLabel);
            this.holdLabel = (TextView) itemView.findViewById(R.id.holdLabel);
            this.holdValueLabel = (TextView) itemView.findViewById(R.id.holdValueLabel);
            this.marginBottomView = (ViewGroup) itemView.findViewById(R.id.marginBottomView);
            this.borrowedValueLabel = (TextView) itemView.findViewById(R.id.borrowedValueLabel);
            this.interestValueLabel = (TextView) itemView.findViewById(R.id.interestValueLabel);
        }
    }

    /**
     * Receives the AssetBalance of the tapped row.
     */
    public interface MarginItemClickListener{
        void onItemClick(AssetBalance asset);
    }
}
