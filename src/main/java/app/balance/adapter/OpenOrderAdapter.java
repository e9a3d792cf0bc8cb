/*
 * Feeds a RecyclerView with open orders, drawing each OrderInfo as a detailed row and, while more
 * pages load, an extra spinner row at the end. The adapter keeps the caller's list object itself.
 * addOrder, removeLoadingRow, removeById, setOrders and the notification-clearing methods change
 * that list and then send the matching RecyclerView notify call. getItemViewType reports a loading
 * row only for the last position while showLoading is set, so the placeholder from addLoadingRow
 * must stay last until removeLoadingRow takes it off. Clicks on the cancel buttons, row body,
 * broker area and notification icon all go to one OrderActionListener. bindPriceChange lets
 * callers refresh only the live-price part of a row that is already bound.
 */
package app.balance.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.profittrading.forhuobi.R;

import com.bumptech.glide.Glide;
import app.purchase.orders.AccountManager;
import app.exchange.model.OrderInfo;
import app.exchange.model.SymbolInfo;
import app.analytics.AppLocale;
import app.analytics.ArrayHolder;
import app.analytics.FormatUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Uses two row kinds, 0 for orders and 1 for the loading placeholder. getItemViewType,
 * onCreateViewHolder and onBindViewHolder must agree on these two ints.
 */
public class OpenOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Same instance the constructor received, so changes made here are visible to the caller and
     * the other way round. getItemCount treats null as empty, but addOrder, getItem and removeById
     * read it without a check.
     */
    private ArrayList<OrderInfo> orders;
    /**
     * Both date formats use the default time zone, so the parsed wall-clock time is shown
     * unchanged, just reordered into day-month-year with seconds.
     */
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MM-yy HH:mm:ss");
    /**
     * Used only for the filled percentage. Pattern 0.00 with RoundingMode.DOWN truncates, so
     * 99.999 shows as 99.99 rather than rounding up to 100.00.
     */
    DecimalFormat priceFormat = (DecimalFormat) DecimalFormat.getNumberInstance(AppLocale.locale);
    /**
     * Used for the trailing amount. The pattern allows up to eight fraction digits and drops
     * trailing zeros, with DOWN truncation: 1.123456789 prints as 1.12345678 and 2.50 as 2.5.
     */
    DecimalFormat amountFormat = (DecimalFormat) DecimalFormat.getNumberInstance(AppLocale.locale);
    private Context context;
    /**
     * May be null. Every callback site checks it first, so taps do nothing until setListener is
     * called.
     */
    private OrderActionListener listener;
    /**
     * Parses getCreatedAt with millisecond precision. SimpleDateFormat keeps mutable state, so
     * binding must stay on one thread, which is the UI thread for RecyclerView.
     */
    private SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    /**
     * addLoadingRow sets this and removeLoadingRow clears it. getItemViewType reads it to decide
     * whether the final entry is the spinner.
     */
    private boolean showLoading = false;
    private boolean hasExtra = false;

    /**
     * Appends to the shared list and reports only the new last position, so RecyclerView animates
     * one insertion instead of rebinding everything.
     */
    public void addOrder(OrderInfo order) {
        orders.add(order);
        notifyItemInserted(orders.size() - 1);
    }

    /**
     * Goes through addOrder for each element, so every item gets its own insert notification. An
     * empty list does nothing. While a placeholder is showing, call removeLoadingRow first,
     * because new items would land after it and the placeholder would no longer be last.
     */
    public void addAll(List<OrderInfo> orders1) {
        for (OrderInfo order : orders1) {
            addOrder(order);
        }
    }

    /**
     * Chooses the order-row layout. Only the constructor sets it; setOrders leaves it unchanged.
     */
    private boolean reduced = false;
    private boolean expanded = false;

    /**
     * Keeps the caller's list reference rather than copying it. Sets the rounding mode and pattern
     * on both number formats once, so every bind shares the same formatting.
     */
    public OpenOrderAdapter(Context context, ArrayList<OrderInfo> orders, boolean reduced, boolean expanded) {
        this.context = context;
        this.orders = orders;
        this.reduced = reduced;
        this.expanded = expanded;
        priceFormat.setRoundingMode(RoundingMode.DOWN);
        priceFormat.applyPattern("0.00");

        amountFormat.setRoundingMode(RoundingMode.DOWN);
        amountFormat.applyPattern("########.########");
    }

    // The last row is the loading row while paging is in progress
    @Override
    public int getItemViewType(int position) {
        // With five entries and showLoading true, position 4 is type 1 and positions 0 to 3 are
        // type 0. With an empty list the target is -1, which matches no position.
        return position == orders.size() - 1 && showLoading ? 1 : 0;
    }

    /**
     * Finds every child view of an order row once, so bindOrderRow only sets text, images and
     * visibility. Only the two cancel buttons get listeners here. The other click handlers are
     * attached on each bind because they need the bound OrderInfo.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View containerView;
        public TextView typeLabel;
        public TextView orderTypeLabel;
        public TextView orderDateLabel;
        public TextView currencySymbol;
        public ImageView currencySettleIcon;
        public ImageView currencyIcon;
        public View btcView;
        public TextView tradingMarket;
        public TextView cancelButton;

        public View stopView;
        public TextView stopLabel;
        public TextView stopSignLabel;
        public TextView stopValueLabel;
        public TextView triggerType;
        public TextView triggerStatus;
        public ImageView stopInfoButton;

        public TextView priceLabel;
        public TextView priceValueLabel;
        public TextView tradingMarketLabel;
        public TextView tradingMarketValueLabel;

        public TextView qtyLabel;
        public TextView qtyValueLabel;
        public TextView filledValueLabel;

        public View leverageView;
        public TextView leverageValueLabel;

        public View takeStopView;
        public View takeProfitPriceView;
        public TextView takeProfitPriceValue;
        public View stopLossPriceView;
        public TextView stopLossPriceValue;

        public View currentPriceView;
        public TextView currentPriceLabel;
        public TextView currentPriceValue;
        public TextView currentOpOffsetValue;
        public TextView currentOpOffsetValuePerc;

        public ImageView editButton;
        public TextView editButton2;

        public ImageView shortCancelButton;

        public ViewGroup brokerContainer;

        public ImageView notifIcon;
        /**
         * Receives the adapter position, not an order; the receiver created in onCreateViewHolder
         * resolves it against the current list.
         */
        private OnRowClickListener listener;

        /**
         * Callback from holder to adapter, reporting the tapped row's position.
         */
        public interface OnRowClickListener {
            void onRowClick(int pos);
        }

        public OrderViewHolder(View itemView, OnRowClickListener listener) {
            super(itemView);

            containerView = itemView.findViewById(R.id.containerView);
            typeLabel = (TextView) itemView.findViewById(R.id.typeLabel);
            orderTypeLabel = (TextView) itemView.findViewById(R.id.orderTypeLabel);
            orderDateLabel = (TextView) itemView.findViewById(R.id.orderDateLabel);
            currencySymbol = (TextView) itemView.findViewById(R.id.currencySymbol);
            currencySettleIcon = (ImageView) itemView.findViewById(R.id.currency_settle_icon);
            currencyIcon = (ImageView) itemView.findViewById(R.id.currency_icon);
            btcView = itemView.findViewById(R.id.btcView);
            tradingMarket = (TextView) itemView.findViewById(R.id.tradingMarket);
            cancelButton = (TextView) itemView.findViewById(R.id.cancelButton);

            stopView = itemView.findViewById(R.id.stopView);
            stopLabel = (TextView) itemView.findViewById(R.id.stopLabel);
            stopSignLabel = (TextView) itemView.findViewById(R.id.stopSignLabel);
            stopValueLabel = (TextView) itemView.findViewById(R.id.stopValueLabel);
            triggerType = (TextView) itemView.findViewById(R.id.triggerType);
            triggerStatus = (TextView) itemView.findViewById(R.id.triggerStatus);
            stopInfoButton = (ImageView) itemView.findViewById(R.id.stopInfoButton);

            priceLabel = (TextView) itemView.findViewById(R.id.priceLabel);
            priceValueLabel = (TextView) itemView.findViewById(R.id.priceValueLabel);
            tradingMarketLabel = (TextView) itemView.findViewById(R.id.tradingMarketLabel);
            tradingMarketValueLabel = (TextView) itemView.findViewById(R.id.tradingMarketValueLabel);

            qtyLabel = (TextView) itemView.findViewById(R.id.qtyLabel);
            qtyValueLabel = (TextView) itemView.findViewById(R.id.qtyValueLabel);
            filledValueLabel = (TextView) itemView.findViewById(R.id.filledValueLabel);

            leverageView = itemView.findViewById(R.id.leverageView);
            leverageValueLabel = (TextView) itemView.findViewById(R.id.leverageValueLabel);

            takeStopView = itemView.findViewById(R.id.takeStopView);
            takeProfitPriceView = itemView.findViewById(R.id.takeProfitPriceView);
            takeProfitPriceValue = (TextView) itemView.findViewById(R.id.takeProfitPriceValue);
            stopLossPriceView = itemView.findViewById(R.id.stopLossPriceView);
            stopLossPriceValue = (TextView) itemView.findViewById(R.id.stopLossPriceValue);

            currentPriceView = itemView.findViewById(R.id.currentPriceView);
            currentPriceLabel = (TextView) itemView.findViewById(R.id.currentPriceLabel);
            currentPriceValue = (TextView) itemView.findViewById(R.id.currentPriceValue);
            currentOpOffsetValue = (TextView) itemView.findViewById(R.id.currentOpOffsetValue);
            currentOpOffsetValuePerc = (TextView) itemView.findViewById(R.id.currentOpOffsetValuePerc);
            editButton = (ImageView) itemView.findViewById(R.id.editButton);
            editButton2 = (TextView) itemView.findViewById(R.id.editButton2);
            shortCancelButton = (ImageView) itemView.findViewById(R.id.shortCancelButton);
            brokerContainer = (ViewGroup) itemView.findViewById(R.id.brokerContainer);
            notifIcon = (ImageView) itemView.findViewById(R.id.notifIcon);

            this.listener = listener;

            // Both the full cancel button and the short cancel icon go to the same onClick, so
            // either one reports a row click.
            cancelButton.setOnClickListener(this);
            shortCancelButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a layout is pending;
            // the receiver in onCreateViewHolder drops negative and out-of-range values.
            if (listener != null) {
                listener.onRowClick(getAdapterPosition());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null for any view type other than 0 or 1; getItemViewType only produces those
        // two.
        final RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0:
                View view;
                // The reduced flag is fixed at construction, so every order row in this adapter
                // uses the same layout.
                if (reduced) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.open_order_reduced_rd_row, parent, false);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.open_order_rd_row, parent, false);
                }
                // The anonymous receiver reads orders and listener when the click happens, so
                // holders created earlier still follow later setOrders or setListener calls.
                holder = new OrderViewHolder(view, new OrderViewHolder.OnRowClickListener() {
                    @Override
                    public void onRowClick(int pos) {
                        // Guards against a stale position. If removeById shrinks the list to three
                        // entries, a click that reports position 3 is ignored, as is -1.
                        if (orders != null && orders.size() > pos && pos >= 0) {
                            OrderInfo selectedOrder = orders.get(pos);
                            if (listener != null) {
                                listener.onRowClick(selectedOrder);
                            }
                        }
                    }
                });
                break;
            case 1:
                // Inflated with a null parent, so layout params declared on the XML root are not
                // applied to the spinner row.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.paged_loading_row, null);
                holder = new LoadingViewHolder(view);
                break;
            default:
                holder = null;
                break;
        }
        return holder;
    }

    /**
     * Appends an empty OrderInfo as the placeholder row. Calling this twice appends two
     * placeholders, and only the last one is treated as the loading row.
     */
    public void addLoadingRow() {
        showLoading = true;
        addOrder(new OrderInfo());
    }

    public void removeLoadingRow() {
        showLoading = false;
        // Removes the last entry whatever it holds. getItem uses ArrayList.get, so on an empty
        // list this throws instead of returning null. Call it only after addLoadingRow.
        OrderInfo  order = getItem(orders.size() - 1);
        if (order != null) {
            orders.remove(orders.size() - 1);
            // After the removal, orders.size() equals the index that was removed: six entries
            // become five, and position 5 is reported.
            notifyItemRemoved(orders.size());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Applies the same rule that chose the holder type in onCreateViewHolder, so the casts
        // below match as long as showLoading and the list are unchanged between create and bind.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
                bindOrderRow(orderViewHolder, position);
                break;
            case 1:
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                bindLoadingRow(loadingViewHolder, position);
                break;
        }
    }

    /**
     * Spinner row holder; bindLoadingRow makes the view visible and loads the animated image into
     * it.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        View loadingView;
        ImageView loadingImage;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.loadingView);
            loadingImage = (ImageView) itemView.findViewById(R.id.loadingImage);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView shows nothing rather than failing.
        return orders != null ? orders.size() : 0;
    }

    /**
     * Replaces the target for all row callbacks, including handlers already attached to bound
     * rows, because they read this field when clicked.
     */
    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a GIF load of R.raw.loading with Glide on every bind, tied to the adapter's context.
     */
    void bindLoadingRow(LoadingViewHolder holder, int position) {
        if (holder != null) {
            holder.loadingView.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .asGif()
                    .load(R.raw.loading)
                    .into(holder.loadingImage);
        }
    }

    /**
     * Fills one order row from an OrderInfo, section by section: side badge, icons, symbol, type
     * title, trigger block, amounts, live price and buttons. Holders are recycled, so most
     * sections set visibility in both branches, so that the previous order's state does not carry
     * over. The live price and offset are written here and written again at the end through
     * bindPriceChange when getTrailingPrice is positive.
     */
    void bindOrderRow(final OrderViewHolder holder, final int position) {
        final OrderInfo order = orders.get(position);
        SymbolInfo coin = order.getSymbolInfo();
        // Side defaults to buy when getTimeInForce is null. The lower-cased value is searched for
        // buy or bid, so BUY_LIMIT counts as buy, while sell or an empty string counts as sell.
        String side = "buy";
        if (order.getTimeInForce() != null) {
            side = order.getTimeInForce().toLowerCase();
        }
        boolean isBuy = side.contains("buy") || side.contains("bid");
        if (isBuy) {
            holder.typeLabel.setText(context.getString(R.string.buy).toUpperCase());
            holder.typeLabel.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.rounded_positive_button));
        } else {
            holder.typeLabel.setText(context.getString(R.string.sell).toUpperCase());
            holder.typeLabel.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.rounded_negative_button));
        }
        // The settlement icon shows only for margin-trading symbols whose getTimeInForce value
        // yields a non-empty URL from FormatUtils.getIconUrl.
        if (coin != null && coin.isMarginTrading() && holder.currencySettleIcon != null) {
            String imgSourcePath = FormatUtils.getIconUrl(coin.getTimeInForce(), context);
            if (imgSourcePath != null && !imgSourcePath.isEmpty()) {
                Glide.with(context)
                        .load(imgSourcePath)
                        .into(holder.currencySettleIcon);
                holder.currencySettleIcon.setVisibility(View.VISIBLE);
            } else {
                holder.currencySettleIcon.setVisibility(View.GONE);
            }
        } else {
            holder.currencySettleIcon.setVisibility(View.GONE);
        }
        // The icon key is the symbol's getDeliveryDate if present. Otherwise it is built from the
        // order's getSide: normalized when ArrayHolder.values is non-empty, the getUpdatedAt
        // suffix removed, XBT mapped to BTC, and lower-cased. For example, side XBTUSD with suffix
        // USD and empty values gives btc.
        String symbol = "";
        if (coin != null && coin.getDeliveryDate() != null ) {
            symbol = coin.getDeliveryDate();
        } else if (order.getSide() != null){
            String temp = order.getSide();
            if (ArrayHolder.values.length > 0) {
                temp = FormatUtils.normalizeSymbol(temp);
            }
            if (temp.endsWith(order.getUpdatedAt())) {
                temp = temp.substring(0, temp.length() - order.getUpdatedAt().length());
            }
            symbol = temp.replace("XBT", "BTC").toLowerCase();
            // Keys that start with a digit get an underscore prefix, so 3abc becomes _3abc before
            // the icon lookup.
            if (symbol != null && !symbol.isEmpty() && Character.isDigit(symbol.charAt(0))) {
                symbol = "_" + symbol;
            }
            // The key goes to stripParentheses only when it contains both an opening and a closing
            // parenthesis.
            if (symbol.contains("(") && symbol.contains(")")) {
                symbol = FormatUtils.stripParentheses(symbol);
            }
        }
        // For white-label accounts, eur and usd (any case) are replaced with eur_w and usd_w
        // before the icon URL is looked up.
        if (symbol.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel()) {
            symbol = "eur_w";
        } else if (symbol.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel()) {
            symbol = "usd_w";
        }

        // With no URL the image is hidden rather than left showing the previous row's picture.
        String imgSourcePath = FormatUtils.getIconUrl(symbol, context);
        if (imgSourcePath != null && !imgSourcePath.isEmpty()) {
            Glide.with(context)
                    .load(imgSourcePath)
                    .into(holder.currencyIcon);
            holder.currencyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.currencyIcon.setVisibility(View.GONE);
        }

        // There are three symbol cases. Spot uses getOrderTypes as currency and
        // getUnderlyingSubType as market. Otherwise a non-empty getUnderlyingSubType is the market
        // and the currency joins getSettlementAsset and getMarketType. If neither applies,
        // getMarketType is the market and getSettlementAsset the currency. Without a SymbolInfo,
        // getUpdatedAt and the upper-cased getSide are used.
        String currency = "";
        String market = "";
        if (coin != null) {
            if (coin.isSpotTrading()) {
                currency = coin.getOrderTypes();
                market = coin.getUnderlyingSubType();
                // Turns null into an empty string, so the market label is cleared rather than left
                // with old text.
                if (market == null || market.isEmpty()) {
                    market = "";
                }
            } else if (coin.getUnderlyingSubType() != null && !coin.getUnderlyingSubType().isEmpty()) {
                market = coin.getUnderlyingSubType();
                currency = coin.getSettlementAsset() + coin.getMarketType();
            } else {
                market = coin.getMarketType();
                currency = coin.getSettlementAsset();
            }
        } else {
            market = order.getUpdatedAt();
            currency = order.getSide() != null ? order.getSide().toUpperCase() : "";
        }

        holder.currencySymbol.setText(currency);
        holder.tradingMarket.setText(market);


        String priceLabel = context.getString(R.string.price);
        // Default price text. Some conditional branches below replace it with the market string,
        // so it is only set on the view after the trigger block.
        String priceLabelValue = FormatUtils.formatNumber(order.getMarketPrice(), false, false, 8, 2);

        String orderDate = "";
        // A null or empty timestamp leaves the date blank. A string that does not match is logged
        // and also leaves it blank, and the rest of the row still binds.
        try {
            if (order.getCreatedAt() != null && !order.getCreatedAt().isEmpty()) {
                Date date = inputDateFormat.parse(order.getCreatedAt());
                orderDate = displayDateFormat.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.orderDateLabel.setText(orderDate);

        // Matching runs from specific to general. stop-loss-limit and take-profit-limit are tested
        // before the generic contains limit branch, or they would show as plain limit. contains is
        // case-sensitive: LIMIT matches through equalsIgnoreCase, but STOP_LIMIT matches nothing
        // and hides the label.
        String orderType = order.getType();
        if (orderType != null && !orderType.isEmpty()) {
            holder.orderTypeLabel.setVisibility(View.VISIBLE);
            String title = "";
            if (orderType.equalsIgnoreCase("")) {
                title = context.getString(R.string.order_type_trailing_stop_title);
            } else if (orderType.equalsIgnoreCase("stop-loss")) {
                title = context.getString(R.string.order_type_stop_market_title);
            } else if (orderType.equalsIgnoreCase("take-profit")) {
                title = context.getString(R.string.order_type_take_profit_market_title);
            } else if (orderType.equalsIgnoreCase("settle-position")) {
                title = context.getString(R.string.order_type_settle_position_title);
            } else if (orderType.equalsIgnoreCase("")) {
                title = context.getString(R.string.order_type_conditional_limit_title);
            } else if (orderType.equalsIgnoreCase("")) {
                title = context.getString(R.string.order_type_conditional_market_title);
            } else if (orderType.equalsIgnoreCase("stop-loss-limit")) {
                title = context.getString(R.string.order_type_stop_limit_title);
            } else if (orderType.equalsIgnoreCase("take-profit-limit")) {
                title = context.getString(R.string.order_type_take_profit_limit_title);
            } else if (orderType.equalsIgnoreCase("limit") || orderType.contains("limit")) {
                title = context.getString(R.string.order_type_limit_title);
            } else if (orderType.equalsIgnoreCase("market") || orderType.contains("market")) {
                title = context.getString(R.string.order_type_market_title);
            } else {
                title = "";
                // Unknown types hide the label. The text is still set below, so only visibility
                // changes.
                holder.orderTypeLabel.setVisibility(View.GONE);
            }
            title = title.toUpperCase();
            // OCO orders get a suffix. It is appended after upper-casing, and the second
            // toUpperCase leaves it as written.
            if (order.isReadOnly()) {
                title += " (OCO)";
            }
            holder.orderTypeLabel.setText(title.toUpperCase());
        } else {
            holder.orderTypeLabel.setVisibility(View.GONE);
            holder.orderTypeLabel.setText("");
        }

        // Conditional orders hide btcView and fill the trigger block, with the branch chosen by
        // getType. Non-conditional orders hide every trigger view and show btcView instead.
        if (orderType != null) {
            if (order.isConditional()) {
                holder.btcView.setVisibility(View.GONE);
                // getClientId supplies the trigger type text; when it is null or empty, the view
                // is hidden instead of showing stale text.
                String triggerTypeValue = order.getClientId();
                if (triggerTypeValue != null && !triggerTypeValue.isEmpty()) {
                    holder.triggerType.setText(triggerTypeValue);
                    holder.triggerType.setVisibility(View.VISIBLE);
                } else {
                    holder.triggerType.setVisibility(View.GONE);
                }

                // The limit variants keep the numeric price and show getSymbol in parentheses, so
                // a value v is shown as (v).
                if (orderType.equalsIgnoreCase("stop-loss-limit")) {
                    holder.stopView.setVisibility(View.VISIBLE);
                    String triggerStatusValue = order.getSymbol();
                    if (triggerStatusValue != null && !triggerStatusValue.isEmpty()) {
                        holder.triggerStatus.setText("(" + triggerStatusValue + ")");
                        holder.triggerStatus.setVisibility(View.VISIBLE);
                    } else {
                        holder.triggerStatus.setVisibility(View.GONE);
                    }
                } else if (orderType.equalsIgnoreCase("take-profit-limit")) {
                    holder.stopView.setVisibility(View.VISIBLE);
                    String triggerStatusValue = order.getSymbol();
                    if (triggerStatusValue != null && !triggerStatusValue.isEmpty()) {
                        holder.triggerStatus.setText("(" + triggerStatusValue + ")");
                        holder.triggerStatus.setVisibility(View.VISIBLE);
                    } else {
                        holder.triggerStatus.setVisibility(View.GONE);
                    }
                } else if (orderType.equalsIgnoreCase("stop-loss")) {
                    holder.stopView.setVisibility(View.VISIBLE);
                    priceLabelValue = context.getString(R.string.market);
                    String triggerStatusValue = order.getSymbol();
                    if (triggerStatusValue != null && !triggerStatusValue.isEmpty()) {
                        holder.triggerStatus.setText("(" + triggerStatusValue + ")");
                        holder.triggerStatus.setVisibility(View.VISIBLE);
                    } else {
                        holder.triggerStatus.setVisibility(View.GONE);
                    }
                    holder.btcView.setVisibility(View.GONE);
                } else if (orderType.equalsIgnoreCase("take-profit")) {
                    holder.stopView.setVisibility(View.VISIBLE);
                    priceLabelValue = context.getString(R.string.market);
                    String triggerStatusValue = order.getSymbol();
                    if (triggerStatusValue != null && !triggerStatusValue.isEmpty()) {
                        holder.triggerStatus.setText("(" + triggerStatusValue + ")");
                        holder.triggerStatus.setVisibility(View.VISIBLE);
                    } else {
                        holder.triggerStatus.setVisibility(View.GONE);
                    }
                    holder.btcView.setVisibility(View.GONE);
                } else if (orderType.equalsIgnoreCase("")) {
                    holder.stopView.setVisibility(View.VISIBLE);
                    priceLabelValue = context.getString(R.string.market);
                    String triggerStatusValue = amountFormat.format(order.getTrailingAmount());
                    if (triggerStatusValue != null && !triggerStatusValue.isEmpty()) {
                        holder.triggerStatus.setText("(" + triggerStatusValue + "% TR)");
                        holder.triggerStatus.setVisibility(View.VISIBLE);
                    } else {
                        holder.triggerStatus.setVisibility(View.GONE);
                    }
                    holder.btcView.setVisibility(View.GONE);
                } else if (orderType.equalsIgnoreCase("")) {
                    holder.stopView.setVisibility(View.VISIBLE);
                    holder.stopLabel.setText(context.getString(R.string.trigger_price_text).toUpperCase());
                    holder.btcView.setVisibility(View.GONE);
                } else if (orderType.equalsIgnoreCase("")) {
                    holder.stopView.setVisibility(View.VISIBLE);
                    holder.stopLabel.setText(context.getString(R.string.trigger_price_text).toUpperCase());
                    priceLabelValue = context.getString(R.string.market);
                    holder.btcView.setVisibility(View.GONE);
                } else {
                    holder.stopView.setVisibility(View.GONE);
                    holder.triggerType.setVisibility(View.GONE);
                    holder.triggerStatus.setVisibility(View.GONE);
                    holder.btcView.setVisibility(View.GONE);
                }
            } else {
                holder.stopView.setVisibility(View.GONE);
                holder.triggerType.setVisibility(View.GONE);
                holder.triggerStatus.setVisibility(View.GONE);
                holder.btcView.setVisibility(View.VISIBLE);
            }
        }

        // Set here rather than at the top, because priceLabelValue may have been replaced by the
        // market text in the trigger block.
        holder.priceLabel.setText(priceLabel + ":");
        holder.priceValueLabel.setText(priceLabelValue);
        // The stop row shows getGroup as its sign and getAverageFillPrice as its value. Whether
        // they are visible depends on stopView's state set above.
        holder.stopSignLabel.setText(order.getGroup());

        String value = FormatUtils.formatNumber(order.getAverageFillPrice(), false, false, 8, 2);
        holder.stopValueLabel.setText(value);

        // There are three cases for the second amount. A split order shows getClientOrderId as the
        // label and getFee formatted with getStatusCode. A positive getLimitPrice shows the margin
        // label with that amount and the upper-cased getUpdatedAt.
        if (order.isSplit()) {
            holder.tradingMarketLabel.setText(order.getClientOrderId() + ":");
            holder.tradingMarketValueLabel.setText(FormatUtils.formatValue(order.getFee(), order.getStatusCode()));
        } else if (order.getLimitPrice() > 0) {
            double marginProfit = order.getLimitPrice();
            holder.tradingMarketLabel.setText(context.getString(R.string.margin_colon));
            String delegationTotal = FormatUtils.formatAmount(marginProfit, true, false, 2) + " " + order.getUpdatedAt().toUpperCase();
            holder.tradingMarketValueLabel.setText(delegationTotal);
        } else {
            // Otherwise the total is getMarketPrice times getBid, for example 0.5 × 20000 = 10000.
            // The label is getUpdatedAt upper-cased with underscores removed, so abc_d becomes
            // ABCD:.
            double delegationTotal = order.getMarketPrice() * order.getBid();
            holder.tradingMarketLabel.setText(order.getUpdatedAt().toUpperCase().replace("_", "") + ":");
            holder.tradingMarketValueLabel.setText(FormatUtils.formatCurrency(delegationTotal, false));
        }

        // Runs after the trigger block so that filled orders hide btcView even when the
        // non-conditional branch showed it.
        if (order.isFilled()) {
            holder.btcView.setVisibility(View.GONE);
        }

        // The take-profit slot reads getAveragePrice and the stop-loss slot reads
        // getFilledQuantity. Each sub-view appears only for a positive value, and the whole block
        // hides when neither is positive.
        double takeProfit = order.getAveragePrice();
        double stopLoss = order.getFilledQuantity();

        if (takeProfit > 0 || stopLoss > 0) {
            holder.takeStopView.setVisibility(View.VISIBLE);

            if (takeProfit > 0) {
                holder.takeProfitPriceView.setVisibility(View.VISIBLE);
                holder.takeProfitPriceValue.setText(FormatUtils.formatPrice(order.getAveragePrice()));
            } else {
                holder.takeProfitPriceView.setVisibility(View.GONE);
            }
            if (stopLoss > 0) {
                holder.stopLossPriceView.setVisibility(View.VISIBLE);
                holder.stopLossPriceValue.setText(FormatUtils.formatPrice(order.getFilledQuantity()));
            } else {
                holder.stopLossPriceView.setVisibility(View.GONE);
            }
        } else {
            holder.takeStopView.setVisibility(View.GONE);
        }
        holder.currentPriceView.setVisibility(View.VISIBLE);
        // The live price is labelled last for orders whose parent id FormatUtils.isParentLinked
        // accepts, or for conditional non-market orders. Otherwise isCancelled picks ask and
        // anything else picks bid. For example, an unlinked conditional market order falls through
        // to the cancelled check.
        String objId = order.getParentId();
        boolean forcePrice = false;
        if (objId != null && FormatUtils.isParentLinked(objId)) {
            forcePrice = true;
        } else if (order.isConditional()) {
            if (!order.isMarket()) {
                forcePrice = true;
            }
        }
        String priceAction = forcePrice ? context.getString(R.string.last_colon) : order.isCancelled() ? context.getString(R.string.ask_colon) : context.getString(R.string.bid_colon);
        holder.currentPriceLabel.setText(priceAction);
        double price = order.getTrailingPrice();
        // Zero or negative prices show a dash instead of a number.
        String priceValue = "-";
        if (price > 0) {
            priceValue = FormatUtils.formatNumber(order.getTrailingPrice(), false, false, 8, 2);
        }
        holder.currentPriceValue.setText(priceValue);

        String changePrefix = "";
        // The arrow carries the sign and the number is the absolute value with two decimals using
        // AppLocale's separator, so -3.456 shows as ▼3.46.
        double opPercent = order.getProfitPercent();
        if (opPercent >= 0) {
            changePrefix = "\u25B2";
        } else {
            changePrefix = "\u25BC";
        }
        String opFormatted = String.format(AppLocale.locale, "%.2f", Math.abs(opPercent));
        holder.currentOpOffsetValue.setText(changePrefix + opFormatted);

        // Colour depends only on magnitude, the same for both signs: up to 5 is green, above 5 up
        // to 10 is yellow, above 10 is red. So 7.2 and -7.2 are yellow, and exactly 5.0 or -5.0 is
        // green.
        if (opPercent >= 0) {
            if (opPercent > 10.0) {
                holder.currentOpOffsetValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
                holder.currentOpOffsetValuePerc.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
            } else if (opPercent > 5.0) {
                holder.currentOpOffsetValue.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.paused_yellow));
                holder.currentOpOffsetValuePerc.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.paused_yellow));
            } else {
                holder.currentOpOffsetValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
                holder.currentOpOffsetValuePerc.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
            }
        } else {
            if (opPercent < -10.0) {
                holder.currentOpOffsetValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
                holder.currentOpOffsetValuePerc.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
            } else if (opPercent < -5.0) {
                holder.currentOpOffsetValue.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.paused_yellow));
                holder.currentOpOffsetValuePerc.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.paused_yellow));
            } else {
                holder.currentOpOffsetValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
                holder.currentOpOffsetValuePerc.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
            }
        }

        String qtyValue = "";
        boolean isBckOrder = false;
        if (order.getSource() != null && order.getSource().endsWith("BCK")) {
            isBckOrder = true;
        }
        // Every bind shows the full cancel button and hides the short cancel icon and both edit
        // buttons, so nothing carries over from a recycled row.
        if (!isBckOrder) {
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.shortCancelButton.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.GONE);
            holder.editButton2.setVisibility(View.GONE);
        } else {
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.shortCancelButton.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.GONE);
            holder.editButton2.setVisibility(View.GONE);
        }
        // Closed orders show the all string instead of a number. Other orders show getBid through
        // FormatUtils.formatNumber.
        if (order.isClosed()) {
            qtyValue = context.getString(R.string.all);
        } else {
            qtyValue = FormatUtils.formatNumber(order.getBid(), 8, false);
        }
        holder.qtyValueLabel.setText(qtyValue);

        // hasStop changes only the label, to total instead of quantity; the value stays the same.
        if (order.hasStop()) {
            holder.qtyLabel.setText(R.string.total_colon);
        } else {
            holder.qtyLabel.setText(R.string.quantity_short_colon);
        }

        // Filled percentage is (1 − getRemaining / getBid) × 100. Bid 3 with 2 remaining gives
        // 33.33 after priceFormat truncation. A bid that is not positive skips the division and
        // shows 0.00%.
        double filledQty = 0;
        if (order.getBid() > 0) {
            filledQty = (1.0 - (order.getRemaining() / order.getBid())) * 100;
        }
        holder.filledValueLabel.setText(priceFormat.format(filledQty) + "%");

        // A non-empty getOrderStatus is shown in the leverage view and switches the side badge to
        // the short buy or sell string, overriding the text set at the top.
        String status = order.getOrderStatus();
        if (status != null && !status.isEmpty()) {
            holder.leverageValueLabel.setText(order.getOrderStatus());
            holder.leverageView.setVisibility(View.VISIBLE);
            if (isBuy) {
                holder.typeLabel.setText(context.getString(R.string.buy_short).toUpperCase());
            } else {
                holder.typeLabel.setText(context.getString(R.string.sell_short).toUpperCase());
            }
        } else {
            holder.leverageView.setVisibility(View.GONE);
        }

        // Orders still open (isDone false) show the icon with an image that reflects isPostOnly.
        // Done orders hide it.
        final boolean isPostOnly = order.isPostOnly();
        if (!order.isDone()) {
            holder.notifIcon.setVisibility(View.VISIBLE);
            if (isPostOnly) {
                holder.notifIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icn_notifications_on));
            } else {
                holder.notifIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icn_notifications_off));
            }
            // A new listener on every bind captures this row's order and holder, replacing the one
            // left from the previous order. A tap flips isPostOnly on the OrderInfo itself, swaps
            // the icon at once and reports the order. With no listener set, the tap changes
            // nothing.
            holder.notifIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        boolean newVal = !order.isPostOnly();
                        order.setPostOnly(newVal);
                        if (newVal) {
                            holder.notifIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icn_notifications_on));
                        } else {
                            holder.notifIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icn_notifications_off));
                        }
                        listener.onNotificationToggle(order);
                    }
                }
            });
        } else {
            holder.notifIcon.setVisibility(View.GONE);
        }

        // Skipped entirely when the layout has no brokerContainer. onBrokerClick receives the
        // position the row had when it was bound, not a fresh adapter position.
        if (holder.brokerContainer != null) {
            if (order.isBrokerOrder()) {
                holder.brokerContainer.setVisibility(View.VISIBLE);
            } else {
                holder.brokerContainer.setVisibility(View.GONE);
            }
            holder.brokerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBrokerClick(order, position);
                    }
                }
            });
        }

        // Tapping the row body reports the bound order through onContainerClick; the cancel
        // buttons report through onRowClick instead.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContainerClick(order);
                }
            }
        });

        // Sends the live price through bindPriceChange, the same path callers use for ticks
        // without a full rebind.
        if (order.getTrailingPrice() > 0) {
            bindPriceChange(order, holder, false);
        }
    }

    /**
     * Four row callbacks. The adapter checks for a null listener at every call site, so
     * implementing it is optional.
     */
    public interface OrderActionListener {

        void onBrokerClick(OrderInfo order, int position);

        void onContainerClick(OrderInfo order);

        void onRowClick(OrderInfo order);

        void onNotificationToggle(OrderInfo order);
    }

    /**
     * No bounds check: positions outside the list throw, as ArrayList.get does.
     */
    public OrderInfo getItem(int pos) {
        return orders.get(pos);
    }

    /**
     * Shows text in a focusable, wrap-content popup anchored below the row's brokerContainer.
     * Touches outside close it. A null holder is ignored, and any other holder must be an
     * OrderViewHolder or the cast throws.
     */
    public void showPopup(RecyclerView.ViewHolder holder, String text) {
        if (holder != null) {
            OrderViewHolder orderViewHolder = (OrderViewHolder) holder;

            PopupWindow simplePopUp = new PopupWindow(context);
            LayoutInflater layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View openPopup = layout.inflate(R.layout.popup_content_rd, null);
            simplePopUp.setContentView(openPopup);
            simplePopUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            simplePopUp.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

            simplePopUp.setOutsideTouchable(true);
            simplePopUp.setFocusable(true);

            TextView status = (TextView) openPopup.findViewById(R.id.info);
            status.setText(text);

            Drawable background = new BitmapDrawable();

            simplePopUp.setBackgroundDrawable(background);
            simplePopUp.showAsDropDown(orderViewHolder.brokerContainer);
        }
    }

    /**
     * Removes only the first order whose getOrderId matches, ignoring case, then refreshes the
     * whole list. A null id does nothing.
     */
    public void removeById(String orderId) {
        if (orderId != null) {
            for (int i = 0; i < orders.size(); i++) {
                if (orders.get(i).getOrderId().equalsIgnoreCase(orderId)) {
                    orders.remove(i);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Sets isPostOnly to false on every order, so after the rebind every open order's icon shows
     * the off image.
     */
    public void clearNotifications() {
        if (orders != null) {
            for (int i = 0; i < orders.size(); i++) {
                orders.get(i).setPostOnly(false);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Matches by reference, so an equal but separate OrderInfo instance is not found. Only the
     * first match is changed, and only its row is rebound.
     */
    public void clearNotification(OrderInfo order) {
        if (orders != null) {
            for (int i = 0; i < orders.size(); i++) {
                if (order == orders.get(i)) {
                    order.setPostOnly(false);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Updates the live price, arrow and offset colour of a bound row using the same rules as
     * bindOrderRow. A null holder or order is ignored, and the holder must be an OrderViewHolder.
     */
    public void bindPriceChange(OrderInfo order, RecyclerView.ViewHolder item, boolean animate) {
        if (item != null && order != null) {
            OrderViewHolder holder = (OrderViewHolder) item;
            String priceValue = "-";
            double price = order.getTrailingPrice();
            if (price > 0) {
                priceValue = FormatUtils.formatNumber(order.getTrailingPrice(), false, false, 8, 2);
            }
            holder.currentPriceValue.setText(priceValue);

            String changePrefix = "";
            double opPercent = order.getProfitPercent();
            if (opPercent >= 0) {
                changePrefix = "\u25B2";
            } else {
                changePrefix = "\u25BC";
            }
            String opFormatted = String.format(AppLocale.locale, "%.2f", Math.abs(opPercent));
            holder.currentOpOffsetValue.setText(changePrefix + opFormatted);

            if (opPercent >= 0) {
                if (opPercent > 10.0) {
                    holder.currentOpOffsetValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
                    holder.currentOpOffsetValuePerc.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
                } else if (opPercent > 5.0) {
                    holder.currentOpOffsetValue.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.paused_yellow));
                    holder.currentOpOffsetValuePerc.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.paused_yellow));
                } else {
                    holder.currentOpOffsetValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
                    holder.currentOpOffsetValuePerc.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
                }
            } else {
                if (opPercent < -10.0) {
                    holder.currentOpOffsetValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
                    holder.currentOpOffsetValuePerc.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
                } else if (opPercent < -5.0) {
                    holder.currentOpOffsetValue.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.paused_yellow));
                    holder.currentOpOffsetValuePerc.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.paused_yellow));
                } else {
                    holder.currentOpOffsetValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
                    holder.currentOpOffsetValuePerc.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
                }
            }
        }
    }

    /**
     * Replaces the contents of the existing list object instead of swapping references, so the
     * caller's original list changes too. A null argument empties the adapter, and if the adapter
     * was built with a null list the method does nothing.
     */
    public void setOrders(ArrayList<OrderInfo> list, boolean expanded) {
        this.expanded = expanded;
        if (orders != null) {
            // The clear comes first, so passing the adapter's own list leaves it empty, since
            // clearing empties the source as well.
            orders.clear();
            if (list != null) {
                orders.addAll(list);
            }
            notifyDataSetChanged();
        }
    }
}
