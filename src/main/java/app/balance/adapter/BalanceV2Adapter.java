/*
 * Binds AssetBalance items to rows of balance_item_rd_v2_row, each showing a pair made of the
 * symbol and the extra field. onBindViewHolder loads the icon for the first currency and formats
 * the total in that currency. It formats the fee in the second currency, each with a pattern
 * chosen per currency. It then shows the debt as a fiat price and the reserved value as a signed,
 * coloured percentage. The adapter keeps its own copy of the list, which setItems replaces, and
 * passes row taps to the optional listener.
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

public class BalanceV2Adapter extends RecyclerView.Adapter<BalanceV2Adapter.BalanceV2ViewHolder> {

    private Context context;
    private ArrayList<AssetBalance> items;
    private String quoteCurrency;
    /**
     * Fiat price formatter that uses two decimals, truncates and follows the locale's separators.
     */
    private DecimalFormat fiatFormat;
    private OnBalanceV2ClickListener listener;

    public interface OnBalanceV2ClickListener {
        void onItemClick(AssetBalance item);
    }

    /**
     * Copies the caller's list into a new one; items must not be null.
     */
    public BalanceV2Adapter(Context context, ArrayList<AssetBalance> items, String quoteCurrency) {
        this.context = context;
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.quoteCurrency = quoteCurrency;

        fiatFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        fiatFormat.setRoundingMode(RoundingMode.DOWN);
        fiatFormat.applyPattern("0.00");
    }

    /**
     * Replaces the contents in place and redraws every row.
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

    @Override
    public void onBindViewHolder(BalanceV2ViewHolder holder, final int position) {

        final AssetBalance item = items.get(position);
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(item);
            }
        });

        // Builds the icon key the same way as the other balance adapters: lowercase, an underscore
        // before a leading digit, and eur_w or usd_w for EUR and USD on white-label accounts.
        String symbol = item.getSymbol().toLowerCase();
        if(symbol != null && !symbol.isEmpty() && Character.isDigit(symbol.charAt(0))) {
            symbol = "_" + symbol;
        }
        if (symbol.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel()) {
            symbol = "eur_w";
        } else if (symbol.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel()) {
            symbol = "usd_w";
        }

        String icon = FormatUtils.getIconUrl(symbol, context);
        if (icon != null && !icon.isEmpty()) {
            Glide.with(context)
                    .load(icon)
                    .into(holder.currencyIcon);
            holder.currencyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.currencyIcon.setVisibility(View.GONE);
        }

        // Both parts are uppercased for display, so symbol abc with extra xyz shows as ABC/XYZ;
        // the extra field must be non-null because it is uppercased directly.
        String symbolTmp1 = item.getSymbol().toUpperCase();
        String symbolTmp2 = item.getExtra().toUpperCase();
        symbol = symbolTmp1 + "/" + symbolTmp2;
        holder.currencySymbol.setText(symbol);

        holder.currency.setText(item.getLabel());

        // Both amounts are rounded HALF_DOWN to eight decimals before the pattern truncates them;
        // the fee amount is labelled with the second currency.
        BigDecimal commonBalanceVal = new BigDecimal(item.getTotal());
        commonBalanceVal = commonBalanceVal.setScale(8, RoundingMode.HALF_DOWN);

        BigDecimal tradingMarketBalanceVal = new BigDecimal(item.getFee());
        tradingMarketBalanceVal = tradingMarketBalanceVal.setScale(8, RoundingMode.HALF_DOWN);

        // One formatter serves both amounts. The first currency's pattern is applied and used
        // before the second currency's pattern replaces it, so the order of these steps matters.
        DecimalFormat balanceFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        balanceFormat.setRoundingMode(RoundingMode.DOWN);

        // BTC gets two to six decimals, ETH and BCH two to four, and every other currency exactly
        // two; a BTC total of 0.123456789 becomes 0.12345679 after setScale and 0.123456 here.
        if(symbolTmp1.equalsIgnoreCase("BTC")) {
            balanceFormat.applyPattern("0.00####");
        } else if(symbolTmp1.equalsIgnoreCase("ETH")) {
            balanceFormat.applyPattern("0.00##");
        } else if(symbolTmp1.equalsIgnoreCase("BCH")) {
            balanceFormat.applyPattern("0.00##");
        } else {
            balanceFormat.applyPattern("0.00");
        }


        String commonBalanceStr = balanceFormat.format(commonBalanceVal) + " " + symbolTmp1;

        // The same choice is made for the second currency, so a pair like ABC/BTC formats the fee
        // with up to six decimals.
        if(symbolTmp2.equalsIgnoreCase("BTC")) {
            balanceFormat.applyPattern("0.00####");
        } else if(symbolTmp2.equalsIgnoreCase("ETH")) {
            balanceFormat.applyPattern("0.00##");
        } else if(symbolTmp2.equalsIgnoreCase("BCH")) {
            balanceFormat.applyPattern("0.00##");
        } else {
            balanceFormat.applyPattern("0.00");
        }

        String tradingMarketBalanceStr = balanceFormat.format(tradingMarketBalanceVal) + " " + symbolTmp2;

        holder.balance.setText(commonBalanceStr);
        holder.balanceTradingMarket.setText(tradingMarketBalanceStr);

        // The debt is shown as the fiat price, truncated to two decimals, so 2.349 shows as 2.34.
        String reservedStr = fiatFormat.format(item.getDebt());

        holder.fiatPrice.setText(reservedStr + " " + quoteCurrency);

        // A plus sign appears only above zero. Above zero the value gets an up-pointing triangle
        // and the positive colour, below zero a down-pointing triangle and the negative colour,
        // and at zero no arrow and the primary colour.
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

    /**
     * Every row uses one layout, so viewType is ignored.
     */
    @Override
    public BalanceV2Adapter.BalanceV2ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.balance_item_rd_v2_row, null);
        BalanceV2Adapter.BalanceV2ViewHolder holder = new BalanceV2Adapter.BalanceV2ViewHolder(v);
        return holder;
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    public static class BalanceV2ViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup titleView;

        public ImageView currencyIcon;
        public TextView balance;
        public TextView balanceTradingMarket;
        public TextView fiatPrice;
        public TextView currency;
        public TextView currencySymbol;
        public TextView fiatIncrement;
        public View containerView;

        public BalanceV2ViewHolder(View v) {
            super(v);

            titleView = v.findViewById(R.id.titleView);
            containerView = v.findViewById(R.id.containerView);
            currencyIcon = v.findViewById(R.id.currency_icon);
            currency = v.findViewById(R.id.currency);
            currencySymbol = v.findViewById(R.id.currencySymbol);
            balance = v.findViewById(R.id.balance);
            balanceTradingMarket = v.findViewById(R.id.balanceTradingMarket);
            fiatPrice = v.findViewById(R.id.fiatPrice);
            fiatIncrement = v.findViewById(R.id.fiatIncrement);
        }
    }

    /**
     * The listener is read at tap time, so it may be set before or after binding.
     */
    public void setClickListener(OnBalanceV2ClickListener listener){
        this.listener = listener;
    }

}
