/*
 * Lists asset balances for a transfer and lets the user pick the market each one belongs to.
 * setItems stores the list with a market type. For MARGIN or MARGIN_ISO and a loaded balance, a
 * tap opens an inline chooser with one button per side of the pair; for anything else, a tap
 * reports at once using the balance's frozen flag. Each bind hides the chooser, builds the symbol
 * or symbol/extra title, and formats the available balance plus, for margin, the max loan. The
 * single decimalFormat is re-patterned per currency during every bind, so each format call depends
 * on the pattern applied just before it.
 */
package app.balance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.analytics.AppLocale;
import app.analytics.FormatUtils;
import app.exchange.model.AssetBalance;
import app.purchase.orders.AccountManager;

import com.profittrading.forhuobi.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class TransferBalanceV2Adapter extends RecyclerView.Adapter<TransferBalanceV2Adapter.BalanceV2ViewHolder> {
    private Context context;
    private ArrayList<AssetBalance> balances;
    private BalanceV2SelectListener listener;
    /**
     * Compared case-insensitively against FUTURES, MARGIN and MARGIN_ISO. It starts empty and must
     * not be set to null.
     */
    private String marketType;

    DecimalFormat decimalFormat;

    public TransferBalanceV2Adapter(Context context) {
        this.context = context;
        this.balances = new ArrayList<>();
        marketType = "";

        decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        // The rounding DOWN set here stays for every row, but onBindViewHolder applies a
        // currency-specific pattern before each format, replacing this one.
        decimalFormat.applyPattern("#######0.00######");
        decimalFormat.setGroupingUsed(false);
    }

    @Override
    public TransferBalanceV2Adapter.BalanceV2ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transfer_balance_item_v2_row, null);
        TransferBalanceV2Adapter.BalanceV2ViewHolder viewHolder = new TransferBalanceV2Adapter.BalanceV2ViewHolder(v);
        return viewHolder;
    }

    public void setListener(BalanceV2SelectListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list and market type together and redraws every row, so the type used for
     * clicks and text matches the shown list.
     */
    public void setItems(ArrayList<AssetBalance> balances, String marketType) {
        this.balances = balances;
        this.marketType = marketType;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (balances != null) ? balances.size() : 0;
    }

    private void hideMarketView(BalanceV2ViewHolder holder) {
        holder.selectMarketView.setVisibility(View.GONE);
    }

    /**
     * Reveals the chooser with the symbol and extra as labels. The symbol button reports false and
     * the extra button reports true; either one then hides the chooser again.
     */
    private void showMarketOptions(BalanceV2ViewHolder holder, AssetBalance balance) {
        holder.selectMarketView.setVisibility(View.VISIBLE);
        holder.marketButton.setText(balance.getSymbol());
        holder.tradingMarketButton.setText(balance.getExtra());

        holder.marketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onMarketSelected(balance, false);

                hideMarketView(holder);
            }
        });

        holder.tradingMarketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onMarketSelected(balance, true);

                hideMarketView(holder);
            }
        });
    }

    /**
     * For example, marketType margin_iso with a loaded balance opens the chooser, while FUTURES or
     * an unloaded balance reports immediately, passing isFrozen as the flag.
     */
    private void onBalanceClicked(BalanceV2ViewHolder holder, AssetBalance balance) {
        if (balance.isLoaded() && (marketType.equalsIgnoreCase("MARGIN") || marketType.equalsIgnoreCase("MARGIN_ISO"))) {
            showMarketOptions(holder, balance);
        } else {
            if (listener != null)
                listener.onMarketSelected(balance, balance.isFrozen());
        }
    }

    @Override
    public void onBindViewHolder(BalanceV2ViewHolder holder, int position) {
        AssetBalance balance = balances.get(position);
        // Hidden on every bind, so a chooser opened on a recycled holder does not reappear on
        // another balance.
        hideMarketView(holder);

        // Clicks capture this holder and balance, so the chooser opens on the row that was tapped.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBalanceClicked(holder, balance);
            }
        });

        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBalanceClicked(holder, balance);
            }
        });

        // Icon key: lower-case symbol, prefixed with "_" when it starts with a digit
        String currencyLogoUrl = balance.getSymbol() != null ? balance.getSymbol().toLowerCase() : "";
        if (currencyLogoUrl != null && !currencyLogoUrl.isEmpty() && Character.isDigit(currencyLogoUrl.charAt(0)))
            currencyLogoUrl = "_" + currencyLogoUrl;

        if (currencyLogoUrl.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel())
            currencyLogoUrl = "eur_w";
        else if (currencyLogoUrl.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel())
            currencyLogoUrl = "usd_w";

        String url = FormatUtils.getCurrencyIconUrl(currencyLogoUrl, context);
        if (url != null && !url.isEmpty()){
            Glide.with(context).load(url).into(holder.currencyIcon);
            holder.currencyIcon.setVisibility(View.VISIBLE);
        } else
            holder.currencyIcon.setVisibility(View.GONE);

        // Unlike the icon key above, this needs a non-null symbol. A loaded balance with extra
        // USDT shows ETH/USDT; an unloaded one shows just ETH.
        String symbol = balance.getSymbol().toUpperCase();
        String extra = balance.isLoaded() ? balance.getExtra() : "";
        if (extra != null && !extra.isEmpty())
            symbol = symbol + "/" + extra;

        holder.currencySymbol.setText(symbol);
        holder.currency.setText(balance.getLabel());

        // Decimal pattern by symbol: BTC gets 2 to 6 places, ETH and BCH 2 to 4, and anything else
        // exactly 2.
        if (balance.getSymbol().equalsIgnoreCase("BTC")) {
            decimalFormat.applyPattern("0.00####");
        } else if (balance.getSymbol().equalsIgnoreCase("ETH")) {
            decimalFormat.applyPattern("0.00##");
        } else if (balance.getSymbol().equalsIgnoreCase("BCH")) {
            decimalFormat.applyPattern("0.00##");
        } else {
            decimalFormat.applyPattern("0.00");
        }

        // Two roundings apply: half-down to eight places, then DOWN to the pattern. A BTC balance
        // of 0.123456789 becomes 0.12345679, then shows as 0.123456 BTC; 12.349 of another coin
        // shows as 12.34.
        BigDecimal bg = new BigDecimal(balance.getAvailable()).setScale(8, RoundingMode.HALF_DOWN);
        String balanceText = decimalFormat.format(bg) + " " + balance.getSymbol().toUpperCase();
        String balanceMarketText = "";

        // For FUTURES, only frozen balances change: the same available amount is labelled with the
        // upper-cased extra instead of the symbol, so extra must be non-null there. No second line
        // is built.
        if (marketType.equalsIgnoreCase("FUTURES")) {
            if (balance.isFrozen()) {
                bg = new BigDecimal(balance.getAvailable()).setScale(8, RoundingMode.HALF_DOWN);
                balanceText = decimalFormat.format(bg) + " " + balance.getExtra().toUpperCase();
            }
        } else if (balance.isLoaded() && (marketType.equalsIgnoreCase("MARGIN") || marketType.equalsIgnoreCase("MARGIN_ISO"))) {
            if (balance.getExtra().equalsIgnoreCase("BTC")) {
                decimalFormat.applyPattern("0.00####");
            } else if (balance.getExtra().equalsIgnoreCase("ETH")) {
                decimalFormat.applyPattern("0.00##");
            } else if (balance.getExtra().equalsIgnoreCase("BCH")) {
                decimalFormat.applyPattern("0.00##");
            } else {
                decimalFormat.applyPattern("0.00");
            }

            bg = new BigDecimal(balance.getMaxLoan()).setScale(8, RoundingMode.HALF_DOWN);
            balanceMarketText = decimalFormat.format(bg) + " " + balance.getExtra().toUpperCase();
        }

        holder.balance.setText(balanceText);

        // The second line is shown only when a max-loan text was built, so FUTURES and other
        // market types show one amount.
        if (!balanceMarketText.isEmpty()) {
            holder.balanceMarket.setVisibility(View.VISIBLE);
            holder.balanceMarket.setText(balanceMarketText);
        } else
            holder.balanceMarket.setVisibility(View.GONE);
    }

    public static class BalanceV2ViewHolder extends RecyclerView.ViewHolder {
        public View containerView;
        public ImageView currencyIcon;
        public TextView currency, currencySymbol;
        public TextView balance, balanceMarket;

        public TextView selectButton;

        public ViewGroup selectMarketView;
        public TextView marketButton, tradingMarketButton;

        /**
         * Caches the row views, including the chooser and its two buttons, once per holder.
         */
        public BalanceV2ViewHolder(View view) {
            super(view);

            containerView = (View) view.findViewById(R.id.containerView);
            currencyIcon = (ImageView) view.findViewById(R.id.currency_icon);
            currency = (TextView) view.findViewById(R.id.currency);
            currencySymbol = (TextView) view.findViewById(R.id.currencySymbol);
            balance = (TextView) view.findViewById(R.id.balance);
            balanceMarket = (TextView) view.findViewById(R.id.balanceMarket);

            selectButton = (TextView) view.findViewById(R.id.selectButton);

            selectMarketView = (ViewGroup) view.findViewById(R.id.selectMarketView);
            marketButton = (TextView) view.findViewById(R.id.marketButton);
            tradingMarketButton = (TextView) view.findViewById(R.id.tradingMarketButton);
        }
    }

    /**
     * The flag is true from the chooser's second button and false from its first. When no chooser
     * is shown, it equals the balance's frozen state.
     */
    public interface BalanceV2SelectListener {
        public void onMarketSelected(AssetBalance balance, boolean futuresMarket);
    }
}
