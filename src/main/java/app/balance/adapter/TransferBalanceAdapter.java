/*
 * Binds AssetBalance items to rows of transfer_balance_item_row for choosing a balance. Each row
 * shows the icon, the symbol as given, the label and the total. A tap on either the row or its
 * select button reports the item to the same listener. Unlike the other balance adapters, this one
 * starts empty and setItems keeps the caller's list itself, so caller and adapter share one list.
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

public class TransferBalanceAdapter extends RecyclerView.Adapter<TransferBalanceAdapter.TransferBalanceViewHolder> {

    private Context context;
    private ArrayList<AssetBalance> items;
    private OnTransferBalanceClickListener listener;

    /**
     * Amount formatter without grouping that shows at least one integer digit and two to eight
     * decimals, truncating; 1234.5 shows as 1234.50.
     */
    DecimalFormat amountFormat;

    /**
     * Stores the given reference rather than a copy, so later changes by the caller appear after
     * the next redraw; null is accepted, because getItemCount then returns zero.
     */
    public void setItems(ArrayList<AssetBalance> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public interface OnTransferBalanceClickListener {
        void onItemClick(AssetBalance item);
    }

    public TransferBalanceAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();

        amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        amountFormat.setRoundingMode(RoundingMode.DOWN);
        amountFormat.applyPattern("#######0.00######");
        amountFormat.setGroupingUsed(false);
    }


    @Override
    public int getItemCount() {
        return (items != null ? items.size() : 0);
    }

    @Override
    public void onBindViewHolder(TransferBalanceViewHolder holder, final int position) {

        final AssetBalance item = items.get(position);

        // The whole row and the select button deliver the same item to the listener, which is read
        // at tap time.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });

        // A null symbol becomes an empty icon key instead of failing. Keys that start with a digit
        // get an underscore, and white-label EUR and USD use eur_w and usd_w.
        String symbol = item.getSymbol() != null ? item.getSymbol().toLowerCase() : "";
        if(symbol != null && !symbol.isEmpty() && Character.isDigit(symbol.charAt(0))) {
            symbol = "_" + symbol;
        }
        if (symbol.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel()) {
            symbol = "eur_w";
        } else if (symbol.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel()) {
            symbol = "usd_w";
        }

        String icon = FormatUtils.getIconUrl(symbol, context);
        // A null or empty URL hides the icon view.
        if (icon != null && !icon.isEmpty()) {
            Glide.with(context)
                    .load(icon)
                    .into(holder.currencyIcon);
            holder.currencyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.currencyIcon.setVisibility(View.GONE);
        }

        // The symbol is shown as given, not uppercased as in the other adapters.
        holder.currencySymbol.setText(item.getSymbol());
        holder.currency.setText(item.getLabel());

        // BigDecimal.valueOf goes through the double's string form, then setScale truncates to
        // eight decimals; 0.123456789 becomes 0.12345678 and prints as such.
        BigDecimal balanceVal = BigDecimal.valueOf(item.getTotal());
        balanceVal = balanceVal.setScale(8, RoundingMode.DOWN);
        String balanceStr = amountFormat.format(balanceVal);

        holder.balance.setText(balanceStr);
    }

    /**
     * All rows use one layout, so viewType is ignored.
     */
    @Override
    public TransferBalanceAdapter.TransferBalanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transfer_balance_item_row, null);
        TransferBalanceAdapter.TransferBalanceViewHolder holder = new TransferBalanceAdapter.TransferBalanceViewHolder(v);
        return holder;
    }

    public static class TransferBalanceViewHolder extends RecyclerView.ViewHolder {


        public ImageView currencyIcon;
        public TextView balance;
        public TextView currency;
        public TextView currencySymbol;
        public View containerView;
        public TextView selectButton;

        public TransferBalanceViewHolder(View v) {
            super(v);
            containerView = v.findViewById(R.id.containerView);
            currencyIcon = v.findViewById(R.id.currency_icon);
            currency = v.findViewById(R.id.currency);
            currencySymbol = v.findViewById(R.id.currencySymbol);
            balance = v.findViewById(R.id.balance);
            selectButton = v.findViewById(R.id.selectButton);
        }
    }

    public void setClickListener(OnTransferBalanceClickListener listener){
        this.listener = listener;
    }

}
