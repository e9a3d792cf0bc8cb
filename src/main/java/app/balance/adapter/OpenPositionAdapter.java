/*
 * Shows each open position from a shared list as a read-only row: a buy or sell badge, currency
 * icon and symbol, market, opening time, order type, entry price, notional value, quantity, profit
 * or loss with its percentage, and leverage. onBindViewHolder does all the formatting for a row
 * using only the item at that position. The only outward event is a tap on the row, which goes to
 * the listener set with setListener. Timestamps are parsed and reformatted with the adapter's own
 * two SimpleDateFormat fields.
 */
package app.balance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppLocale;
import app.analytics.FormatUtils;
import app.exchange.model.OpenPosition;
import app.purchase.orders.AccountManager;

import com.profittrading.forhuobi.R;

import com.bumptech.glide.Glide;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OpenPositionAdapter extends RecyclerView.Adapter<OpenPositionAdapter.OpenPositionViewHolder> {

    private Context context;
    private ArrayList<OpenPosition> items;
    private SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy HH:mm:ss");
    private OpenPositionListener listener;
    /**
     * Despite its name, this formats only the profit-or-loss percentage: two fixed decimals,
     * truncated, so 12.349 prints as "12.34".
     */
    DecimalFormat qtyFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);


    public OpenPositionAdapter(Context context, ArrayList<OpenPosition> items) {
        this.context = context;
        this.items = items;
        this.qtyFormat.setRoundingMode(RoundingMode.DOWN);
        this.qtyFormat.applyPattern("0.00");
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving no rows.
        if (items != null) {
            return items.size();
        }

        return 0;
    }

    @Override
    public OpenPositionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.open_position_rd_row, viewGroup, false);
        return new OpenPositionViewHolder(rowView);
    }

    public void setListener(OpenPositionListener listener) {
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(OpenPositionViewHolder holder, int position) {
        final OpenPosition item = items.get(position);

        boolean isBuy = false;
        // Side text counts as buy if, ignoring case, it contains "buy" or "bid", e.g. "BUY" or
        // "bids". A null side or anything else shows as sell.
        if (item.getSide() != null) {
            isBuy = item.getSide().toLowerCase().contains("buy") || item.getSide().toLowerCase().contains("bid");
        }

        if (isBuy) {
            holder.typeLabel.setText(context.getString(R.string.buy).toUpperCase());
            holder.typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_positive_button));
        } else {
            holder.typeLabel.setText(context.getString(R.string.sell).toUpperCase());
            holder.typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_negative_button));
        }


        // Builds the icon key: the currency is lowercased, and a name that starts with a digit
        // gets a leading underscore, e.g. "3xy" becomes "_3xy".
        String currency = "";
        if (item.getCurrency() != null) {
            currency = item.getCurrency().toLowerCase();

            if (currency != null && !currency.isEmpty()) {
                if (Character.isDigit(currency.charAt(0))) {
                    currency = "_" + currency;
                }
            }
        }

        // special case for EUR and USD
        if (currency.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel()) {
            // When the account manager reports white label, EUR and USD use the eur_w and usd_w
            // icon keys instead.
            currency = "eur_w";
        } else if (currency.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel()) {
            currency = "usd_w";
        }

        String icon_path = FormatUtils.getCurrencyIconUrl(currency, context);

        // A null or empty icon path hides the icon instead of loading it with Glide.
        if (icon_path != null && !icon_path.isEmpty()) {
            Glide.with(context).load(icon_path).into(holder.currencyIcon);
            holder.currencyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.currencyIcon.setVisibility(View.GONE);
        }

        holder.currencySymbolLabel.setText(item.getCurrency() != null ? item.getCurrency().toUpperCase() : "");
        holder.marketName.setText(item.getMarket());

        String dateStr = "";
        try {
            // A timestamp in yyyy-MM-dd'T'HH:mm:ss.SSS form is shown as dd-MM-yy HH:mm:ss. If it
            // is missing or fails to parse, the label is empty and the parse error is only
            // printed.
            if (item.getTimestamp() != null && !item.getTimestamp().isEmpty()) {
                Date date = timestampFormat.parse(item.getTimestamp());
                dateStr = dateFormat.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.orderDateLabel.setText(dateStr);

        String orderTypeStr = item.getOrderType();

        if (orderTypeStr != null && !orderTypeStr.isEmpty()) {

            holder.orderTypeLabel.setVisibility(View.VISIBLE);

            // Any type containing "limit" or "market" is matched first, so e.g. "stop-limit" shows
            // the limit title. stop-loss, take-profit and settle-position need an exact match,
            // ignoring case.
            if (orderTypeStr.equalsIgnoreCase("limit") || orderTypeStr.contains("limit")) {
                orderTypeStr = context.getString(R.string.order_type_limit_title);
            } else if (orderTypeStr.equalsIgnoreCase("market") || orderTypeStr.contains("market")) {
                orderTypeStr = context.getString(R.string.order_type_market_title);
            } else if (orderTypeStr.equalsIgnoreCase("stop-loss")) {
                orderTypeStr = context.getString(R.string.order_type_stop_market_title);
            } else if (orderTypeStr.equalsIgnoreCase("take-profit")) {
                orderTypeStr = context.getString(R.string.order_type_take_profit_market_title);
            } else if (orderTypeStr.equalsIgnoreCase("settle-position")) {
                orderTypeStr = context.getString(R.string.order_type_settle_position_title);
            } else {
                // Hide and show nothing
                orderTypeStr = "";
                holder.orderTypeLabel.setVisibility(View.GONE);
            }

            holder.orderTypeLabel.setText(orderTypeStr.toUpperCase());
        } else {
            holder.orderTypeLabel.setVisibility(View.GONE);
            holder.orderTypeLabel.setText("");
        }

        holder.priceValueLabel.setText(FormatUtils.formatPrice(item.getEntryPrice()));

        // Notional value is entry price times size, e.g. size 2 at 100 gives 200.
        double calMarketValue = (item.getEntryPrice() * item.getSize());
        // The market name is uppercased and its underscores removed, e.g. "btc_usdt" becomes
        // "BTCUSDT:".
        holder.marketTitle.setText(item.getMarket().toUpperCase().replace("_", "") + ":");
        holder.marketValueLabel.setText(FormatUtils.formatCurrency(calMarketValue, false));

        String qtyValue = FormatUtils.formatAmount(item.getSize(), item.getEntryPrice(), false, 6);
        holder.qtyLabel.setText(qtyValue);

        double profitLoss = item.getProfitLoss();
        String profitLossValue = FormatUtils.formatAmount(item.getProfitLoss(), item.getEntryPrice(), false, 6);
        holder.profitLossLabel.setText(profitLossValue);
        // Example: a profit of 10 on a notional of 200 gives 5, shown as "5.00%". A notional of
        // zero or below shows 0.00%.
        double profitLossPerc = (calMarketValue > 0 ? (profitLoss * 100) / calMarketValue : 0);

        String profitLossPercStr = qtyFormat.format(profitLossPerc) + "%";
        // Replaces the amount set just above with the amount followed by its percentage.
        holder.profitLossLabel.setText(profitLossValue + " (" + profitLossPercStr + ")");

        String leverageValue = item.getLeverage();
        // A null or empty leverage hides the whole leverage view.
        if (leverageValue != null && !leverageValue.isEmpty()) {
            holder.leverageValueLabel.setText(item.getLeverage());
            holder.leverageView.setVisibility(View.VISIBLE);
        } else {
            holder.leverageView.setVisibility(View.GONE);
        }

        // The listener is checked at tap time, so a listener set after binding still receives
        // taps.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetailsClick(item);
                }
            }
        });
    }

    /**
     * Looks up the row views by id once, when the holder is created.
     */
    public static class OpenPositionViewHolder extends RecyclerView.ViewHolder {

        public View containerView;

        public TextView typeLabel;
        public TextView orderTypeLabel;
        public TextView orderDateLabel;
        public TextView currencySymbolLabel;
        public ImageView currencyIcon;
        public TextView marketName;
        public TextView priceValueLabel;
        public TextView marketTitle;
        public TextView marketValueLabel;
        public TextView qtyLabel;
        public TextView profitLossLabel;
        public View leverageView;
        public TextView leverageValueLabel;

        public OpenPositionViewHolder(View itemView) {
            super(itemView);
            containerView = itemView.findViewById(R.id.containerView);
            typeLabel = (TextView) itemView.findViewById(R.id.typeLabel);
            orderTypeLabel = (TextView) itemView.findViewById(R.id.orderTypeLabel);
            orderDateLabel = (TextView) itemView.findViewById(R.id.orderDateLabel);
            currencySymbolLabel = (TextView) itemView.findViewById(R.id.currencySymbol);

            currencyIcon = itemView.findViewById(R.id.currency_icon);
            marketName = (TextView) itemView.findViewById(R.id.tradingMarket);

            priceValueLabel = (TextView) itemView.findViewById(R.id.priceValueLabel);
            marketTitle = (TextView) itemView.findViewById(R.id.tradingMarketLabel);
            marketValueLabel = (TextView) itemView.findViewById(R.id.tradingMarketValueLabel);
            qtyLabel = (TextView) itemView.findViewById(R.id.qtyValueLabel);
            profitLossLabel = (TextView) itemView.findViewById(R.id.profitLossValueLabel);
            leverageView = itemView.findViewById(R.id.leverageView);
            leverageValueLabel = (TextView) itemView.findViewById(R.id.leverageValueLabel);
        }
    }

    public interface OpenPositionListener {
        void onDetailsClick(OpenPosition item);
    }
}
