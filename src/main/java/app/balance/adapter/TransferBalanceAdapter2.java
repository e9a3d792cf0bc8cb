/*
 * Lists asset balances so one can be picked for a transfer. setItems swaps in the list and redraws
 * every row. onBindViewHolder then shows the currency icon loaded by Glide, the symbol, the label
 * and the total truncated to at most eight decimals. Tapping either the row or its select button
 * hands that AssetBalance to the BalanceSelectListener, if one is set.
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

public class TransferBalanceAdapter2 extends RecyclerView.Adapter<TransferBalanceAdapter2.BalanceViewHolder> {
    private Context context;
    private ArrayList<AssetBalance> balances;
    private BalanceSelectListener listener;
    DecimalFormat decimalFormat;

    public TransferBalanceAdapter2(Context context) {
        this.context = context;
        this.balances = new ArrayList<>();
        // One format serves every row. Rounding DOWN never raises a digit, the pattern keeps one
        // integer digit and two to eight decimals, and grouping is off.
        decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        decimalFormat.applyPattern("#######0.00######");
        decimalFormat.setGroupingUsed(false);
    }

    /**
     * Keeps the given list itself rather than a copy and redraws all rows. Null is allowed and
     * shows nothing, since getItemCount then returns 0.
     */
    public void setItems(ArrayList<AssetBalance> balances) {
        this.balances = balances;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (balances != null) ? balances.size() : 0;
    }

    @Override
    public BalanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transfer_balance_item_row, null);
        TransferBalanceAdapter2.BalanceViewHolder viewHolder = new TransferBalanceAdapter2.BalanceViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BalanceViewHolder holder, int position) {
        AssetBalance balance = balances.get(position);

        // Both the row and the select button report the same balance captured for this bind.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onBalanceSelected(balance);
            }
        });

        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onBalanceSelected(balance);
            }
        });

        // Icon key: lower-case symbol, prefixed with "_" when it starts with a digit
        String currencyLogoUrl = balance.getSymbol() != null ? balance.getSymbol().toLowerCase() : "";
        // A symbol such as 9ABC becomes the key _9abc.
        if (currencyLogoUrl != null && !currencyLogoUrl.isEmpty() && Character.isDigit(currencyLogoUrl.charAt(0)))
            currencyLogoUrl = "_" + currencyLogoUrl;
        // For white-label accounts, EUR and USD switch to the separate keys eur_w and usd_w. The
        // account is queried only when the key already matches one of them.
        if (currencyLogoUrl.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel())
            currencyLogoUrl = "eur_w";
        else if (currencyLogoUrl.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel())
            currencyLogoUrl = "usd_w";

        String url = FormatUtils.getCurrencyIconUrl(currencyLogoUrl, context);
        // When no icon URL is returned, the image view is hidden instead of loaded.
        if (url != null && !url.isEmpty()){
           Glide.with(context).load(url).into(holder.currencyIcon);
            holder.currencyIcon.setVisibility(View.VISIBLE);
        } else
            holder.currencyIcon.setVisibility(View.GONE);

        holder.currencySymbol.setText(balance.getSymbol());
        holder.currency.setText(balance.getLabel());

        // Cuts to 8 places first, never rounding up. 0.123456789 becomes 0.12345678, and 1234.5
        // shows as "1234.50" with no grouping.
        BigDecimal bg = BigDecimal.valueOf(balance.getTotal()).setScale(8, RoundingMode.DOWN);
        String balanceText = decimalFormat.format(bg);
        holder.balance.setText(balanceText);
    }

    public void setListener(BalanceSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row views once per holder for reuse across binds.
     */
    public static class BalanceViewHolder extends RecyclerView.ViewHolder {
        public View containerView;
        public ImageView currencyIcon;
        public TextView currency, currencySymbol, balance;
        public TextView selectButton;

        public BalanceViewHolder(View view) {
            super(view);

            containerView = (View) view.findViewById(R.id.containerView);
            currencyIcon = (ImageView) view.findViewById(R.id.currency_icon);
            currency = (TextView) view.findViewById(R.id.currency);
            currencySymbol = (TextView) view.findViewById(R.id.currencySymbol);
            balance = (TextView) view.findViewById(R.id.balance);

            selectButton = (TextView) view.findViewById(R.id.selectButton);
        }
    }

    /**
     * Single callback, fired by both tap targets with the row's balance.
     */
    public interface BalanceSelectListener {
        public void onBalanceSelected(AssetBalance balance);
    }
}
