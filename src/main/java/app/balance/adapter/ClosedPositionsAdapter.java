/*
 * Binds ClosedPosition records into RecyclerView rows. Each row shows a side badge, currency icon,
 * market, date, order type, price, market value, quantity, leverage, and profit or loss with its
 * percentage of market value. onCreateViewHolder always inflates the same row layout,
 * PositionViewHolder caches its views, and onBindViewHolder fills them from the position at that
 * index. Row taps go to a PositionClickListener set through setListener; with none set, taps do
 * nothing.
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

import com.profittrading.forhuobi.R;

import app.analytics.AppLocale;
import app.analytics.FormatUtils;
import app.exchange.model.ClosedPosition;
import app.purchase.orders.AccountManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ClosedPositionsAdapter extends RecyclerView.Adapter<ClosedPositionsAdapter.PositionViewHolder> {

    /**
     * This is the caller's list object itself, read on each count and bind without a copy.
     */
    private ArrayList<ClosedPosition> positions;
    private Context context;
    private PositionClickListener listener;
    private SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy HH:mm:ss");
    /**
     * Truncates the profit/loss percentage toward zero at two decimals, so 12.349 shows as 12.34
     * and -0.019 as -0.01.
     */
    DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);

    public ClosedPositionsAdapter(Context context, ArrayList<ClosedPosition> positions) {
        this.context = context;
        this.positions = positions;
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        decimalFormat.applyPattern("0.00");
    }

    @Override
    public int getItemCount() {
        if (positions != null) {
            return positions.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final PositionViewHolder holder, final int i) {
        final ClosedPosition position = positions.get(i);
        String side = position.getSide();
        // Case-insensitive substring match: "Buy", "BID" and "buy_long" show the positive BUY
        // badge, and anything else shows SELL. The side must be non-null here.
        if (side.toLowerCase().contains("buy") || side.toLowerCase().contains("bid")) {
            holder.typeLabel.setText(context.getString(R.string.buy).toUpperCase());
            holder.typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_positive_button));
        } else {
            holder.typeLabel.setText(context.getString(R.string.sell).toUpperCase());
            holder.typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_negative_button));
        }

        // currency
        String currency = "";
        // The key is lowercased, and one that starts with a digit gets a leading underscore, so
        // "1INCH" becomes "_1inch".
        if (position.getCurrency() != null) {
            currency = position.getCurrency().toLowerCase();
            if (currency != null && !currency.isEmpty() && Character.isDigit(currency.charAt(0))) {
                currency = "_" + currency;
            }
        }

        // The key is already lowercase here, which is why the comparison ignores case.
        if (currency.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel()) {
            currency = "eur_w";
        } else if (currency.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel()) {
            currency = "usd_w";
        }
        String iconUrl = FormatUtils.getCurrencyIconUrl(currency, context);

        if (iconUrl != null && !iconUrl.isEmpty()) {
            com.bumptech.glide.Glide.with(context).load(iconUrl).into(holder.currencyIcon);
            holder.currencyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.currencyIcon.setVisibility(View.GONE);
        }

        // The symbol label uses the original currency upper-cased, not the icon key, so no
        // underscore or alternate key ever shows in the text.
        String symbolLbl = position.getCurrency() != null ? position.getCurrency().toUpperCase() : "";
        String marketLbl = position.getMarket();

        holder.currencySymbol.setText(symbolLbl);
        holder.tradingMarket.setText(marketLbl);

        String positionDate = "";
        try {
            // A missing or empty timestamp skips parsing entirely, and a parse failure is only
            // printed; both cases leave the date blank.
            if(position.getCreatedAt() != null && !position.getCreatedAt().isEmpty()) {
                Date date = isoFormat.parse(position.getCreatedAt());
                positionDate =  dateFormat.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.orderDateLabel.setText(positionDate);

        String orderType = position.getOrderType();
        if (orderType != null && !orderType.isEmpty()) {
            holder.orderTypeLabel.setVisibility(View.VISIBLE);
            // Unlike the closed-orders list, the generic substring checks run first here. Any type
            // containing "limit" or "market" therefore takes those titles before the stop-loss,
            // take-profit and settle-position cases are tried. Unmatched types hide the label.
            if (orderType.equalsIgnoreCase("limit") || orderType.contains("limit")) {
                orderType = context.getString(R.string.order_type_limit_title);
            } else if (orderType.equalsIgnoreCase("market") || orderType.contains("market")) {
                orderType = context.getString(R.string.order_type_market_title);
            } else if (orderType.equalsIgnoreCase("stop-loss")) {
                orderType = context.getString(R.string.order_type_stop_market_title);
            } else if (orderType.equalsIgnoreCase("take-profit")) {
                orderType = context.getString(R.string.order_type_take_profit_market_title);
            } else if (orderType.equalsIgnoreCase("settle-position")) {
                orderType = context.getString(R.string.order_type_settle_position_title);
            } else {
                holder.orderTypeLabel.setVisibility(View.GONE);
                orderType = "";
            }
            holder.orderTypeLabel.setText(orderType.toUpperCase());
        } else {
            holder.orderTypeLabel.setVisibility(View.GONE);
            holder.orderTypeLabel.setText("");
        }

        String price = FormatUtils.formatPrice(position.getPrice());
        holder.priceValue.setText(price);

        // market value label
        double marketUsd = (position.getQuantity() * position.getPrice());
        // Market value is quantity × price, so 2 × 1500 = 3000, shown under "ETHUSD:" for market
        // "eth_usd".
        holder.tradingMarketLabel.setText(position.getMarket().toUpperCase().replace("_","") + ":");
        holder.tradingMarketValue.setText(FormatUtils.formatCurrency(marketUsd, false));

        String qty = FormatUtils.formatAmount(position.getQuantity(), position.getPrice(), false, 6);
        holder.qtyValue.setText(qty);

        // profit loss value
        double profitLoss = position.getProfitLoss();
        String profitLossValue = FormatUtils.formatAmount(position.getProfitLoss(), position.getQuantity(), false, 6);
        // This text is overwritten a few lines below by the same value with the percentage
        // appended.
        holder.profitLossValue.setText(profitLossValue);

        double pnlPercent = 0.0;
        // The percentage is profit/loss relative to market value: 150 × 100 / 3000 = 5.00%. A zero
        // or negative market value yields 0.00%, which also avoids dividing by zero.
        if (marketUsd > 0) {
            pnlPercent = (profitLoss * 100) / marketUsd;
        }
        String pnlPercentStr = decimalFormat.format(pnlPercent) + "%";
        holder.profitLossValue.setText(profitLossValue + " (" + pnlPercentStr + ")");

        String posLeverage = position.getLeverage();
        if (posLeverage != null && !posLeverage.isEmpty()) {
            holder.leverageValue.setText(position.getLeverage());
            holder.leverageView.setVisibility(View.VISIBLE);
        } else {
            holder.leverageView.setVisibility(View.GONE);
        }

        // Replaced on every bind, so a recycled row reports the position it currently shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    listener.onPositionClicked(position);
                }
            }
        });
    }

    public void setListener(PositionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public PositionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // There is only one view type, so viewType is not consulted.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.closed_position_rd_row, null);
        PositionViewHolder vh = new PositionViewHolder(v);
        return vh;
    }

    /**
     * Finds every row view once per inflated row, so onBindViewHolder fills them directly.
     */
    public static class PositionViewHolder extends RecyclerView.ViewHolder {

        public View container;
        public TextView typeLabel;
        public TextView orderTypeLabel;
        public TextView orderDateLabel;
        public TextView currencySymbol;
        public ImageView currencyIcon;
        public TextView tradingMarket;
        public TextView priceValue;
        public TextView tradingMarketLabel;
        public TextView tradingMarketValue;
        public TextView qtyValue;
        public TextView profitLossValue;
        public View leverageView;
        public TextView leverageValue;

        public PositionViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.containerView);
            typeLabel = itemView.findViewById(R.id.typeLabel);
            orderTypeLabel = itemView.findViewById(R.id.orderTypeLabel);
            orderDateLabel = itemView.findViewById(R.id.orderDateLabel);
            currencySymbol = itemView.findViewById(R.id.currencySymbol);
            currencyIcon = itemView.findViewById(R.id.currency_icon);
            tradingMarket = itemView.findViewById(R.id.tradingMarket);
            priceValue = itemView.findViewById(R.id.priceValueLabel);
            tradingMarketLabel = itemView.findViewById(R.id.tradingMarketLabel);
            tradingMarketValue = itemView.findViewById(R.id.tradingMarketValueLabel);
            qtyValue = itemView.findViewById(R.id.qtyValueLabel);
            profitLossValue = itemView.findViewById(R.id.profitLossValueLabel);
            leverageView = itemView.findViewById(R.id.leverageView);
            leverageValue = itemView.findViewById(R.id.leverageValueLabel);
        }
    }

    public interface PositionClickListener {
        void onPositionClicked(ClosedPosition position);
    }
}
