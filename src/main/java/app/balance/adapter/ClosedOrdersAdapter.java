/*
 * Feeds a RecyclerView with closed orders, binding each Order into a full or reduced row and,
 * during paging, one trailing loading row. The adapter works directly on the caller's list.
 * showLoading appends a blank Order and sets loadingShown, getItemViewType then reports the last
 * position as the loading type, and removeLoading drops that last element again. bindOrder derives
 * the side badge, currency icons, symbol and market labels, date, order type, price, market value,
 * quantity and leverage from the Order and its SymbolInfo. Taps on the row, the options menu and
 * the broker area go to an OrderActionListener set through setListener.
 */
package app.balance.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.profittrading.forhuobi.R;

import app.analytics.AppLocale;
import app.analytics.ArrayHolder;
import app.analytics.FormatUtils;
import app.exchange.model.Order;
import app.exchange.model.SymbolInfo;
import app.purchase.orders.AccountManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClosedOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the same list object the caller passed in, so addOrder, showLoading and
     * removeLoading change the caller's list too.
     */
    private ArrayList<Order> orders;
    private Context context;
    /**
     * Optional. Every click handler checks it for null, so rows do nothing on tap until
     * setListener has been called.
     */
    private OrderActionListener listener;
    /**
     * Parses Order.getCreatedAt() in bindOrder. Text that does not match this pattern throws, and
     * the date label is then left empty.
     */
    private SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy HH:mm:ss");
    DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    /**
     * True from showLoading until removeLoading. While it is set, the last list element is drawn
     * as the loading row instead of as an order.
     */
    private boolean loadingShown = false;
    private boolean expanded = false;
    /**
     * Fixed at construction. It selects the compact row layout in onCreateViewHolder.
     */
    private boolean reduced = false;

    public ClosedOrdersAdapter(Context context, ArrayList<Order> orders, boolean reduced) {
        this.context = context;
        this.orders = orders;
        this.reduced = reduced;
        // Truncates toward zero with exactly two decimals. For example, 1.239 becomes 1.23 and
        // -1.239 becomes -1.23, and the decimal separator follows AppLocale.locale.
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        decimalFormat.applyPattern("0.00");
    }

    /**
     * The flag is set before the blank Order is appended, so the inserted last row is already
     * reported as the loading type when it is bound. Call removeLoading before appending more
     * orders, or the blank Order stops being last and is bound as an ordinary order row.
     */
    public void showLoading() {
        loadingShown = true;
        Order loadingOrder = new Order();
        this.addOrder(loadingOrder);
    }

    public Order getOrder(int row) {
        return orders.get(row);
    }

    void bindOrder(final OrderViewHolder holder, final int i) {
        final Order order = orders.get(i);
        SymbolInfo symbolInfo = order.getSymbolInfo();

        // A null side counts as sell. The match is a case-insensitive substring test, so "BUY",
        // "buy-limit" and "Bid" all get the positive BUY badge.
        boolean sideBuy = order.getSide() != null && (order.getSide().toLowerCase().contains("buy") ||
                                                      order.getSide().toLowerCase().contains("bid"));

        if (sideBuy) {
            holder.typeLabel.setText(context.getString(R.string.buy).toUpperCase());
            holder.typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_positive_button));
        } else {
            holder.typeLabel.setText(context.getString(R.string.sell).toUpperCase());
            holder.typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_negative_button));
        }

        // settle currency icon
        if (symbolInfo != null && symbolInfo.isMarginTrading() && holder.currencySettleIcon != null) {
            String currencySettle = symbolInfo.getTimeInForce();
            String iconUrl = FormatUtils.getCurrencyIconUrl(currencySettle, context);
            if (iconUrl != null && !iconUrl.isEmpty()) {
                com.bumptech.glide.Glide.with(context).load(iconUrl).into(holder.currencySettleIcon);
                holder.currencySettleIcon.setVisibility(View.VISIBLE);
            } else {
                holder.currencySettleIcon.setVisibility(View.GONE);
            }
        } else if (holder.currencySettleIcon != null) {
            holder.currencySettleIcon.setVisibility(View.GONE);
        }

        // currency
        String currency = "";
        // When SymbolInfo has a delivery-date value, that value is used as the icon key. Otherwise
        // the key is built from the order symbol with its market suffix removed.
        if (symbolInfo != null && symbolInfo.getDeliveryDate() != null) {
            currency = symbolInfo.getDeliveryDate();
        } else if (order.getSymbol() != null) {
            String orderSymbol = order.getSymbol();
            if (ArrayHolder.symbolRules.length > 0) {
                orderSymbol = FormatUtils.normalizeSymbol(orderSymbol);
            }
            // With no symbol rules loaded, the symbol "XBTUSD" with market "USD" leaves "XBT",
            // which the next step turns into "btc". A symbol that does not end with its market is
            // kept whole.
            if (orderSymbol.endsWith(order.getMarket())) {
                currency = orderSymbol.substring(0, orderSymbol.length() - order.getMarket().length());
            } else {
                currency = orderSymbol;
            }
            // The replace runs before lowercasing, so only an upper-case "XBT" is mapped.
            currency = currency.replace("XBT", "BTC").toLowerCase();
            // Keys that start with a digit get a leading underscore, so "1inch" becomes "_1inch".
            if (currency != null && !currency.isEmpty() && Character.isDigit(currency.charAt(0))) {
                currency = "_" + currency;
            }
            if (currency.contains("(") && currency.contains(")")) {
                currency = FormatUtils.stripParentheses(currency);
            }
        }

        // EUR/USD use alternate icon keys when enabled
        if (currency.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel()) {
            currency = "eur_w";
        } else if (currency.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel()) {
            currency = "usd_w";
        }
        // A null or empty URL hides the icon, so a recycled row never shows a stale image.
        String iconUrl = FormatUtils.getCurrencyIconUrl(currency, context);

        if (iconUrl != null && !iconUrl.isEmpty()) {
            com.bumptech.glide.Glide.with(context).load(iconUrl).into(holder.currencyIcon);
            holder.currencyIcon.setVisibility(View.VISIBLE);
        } else {
            holder.currencyIcon.setVisibility(View.GONE);
        }

        String symbolLbl;
        String marketLbl;
        // With SymbolInfo, spot symbols show their order types and sub type. Other symbols show
        // settlement asset plus market type when a sub type exists, and otherwise settlement asset
        // and market type separately. Without SymbolInfo, the raw market and the upper-cased
        // symbol are shown.
        if (symbolInfo != null) {
            if (symbolInfo.isSpotTrading()) {
                symbolLbl = symbolInfo.getOrderTypes();
                marketLbl = symbolInfo.getUnderlyingSubType();
                if (marketLbl == null || marketLbl.isEmpty()) {
                    marketLbl = "";
                }
            } else {
                marketLbl = symbolInfo.getUnderlyingSubType();
                if (marketLbl != null && !marketLbl.isEmpty()) {
                    symbolLbl = symbolInfo.getSettlementAsset() + symbolInfo.getMarketType();
                } else {
                    marketLbl = symbolInfo.getMarketType();
                    symbolLbl = symbolInfo.getSettlementAsset();
                }
            }
        } else {
            marketLbl = order.getMarket();
            symbolLbl = order.getSymbol().toUpperCase();
        }
        holder.currencySymbol.setText(symbolLbl);
        holder.tradingMarket.setText(marketLbl);

        String orderDate = "";
        // Any exception while parsing, including one from a missing timestamp, is only printed,
        // and the row then shows an empty date.
        try {
            Date date = isoFormat.parse(order.getCreatedAt());
            orderDate = dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.orderDateLabel.setText(orderDate);

        // The specific types are tested before the generic "limit" and "market" substring tests.
        // That way "stop-loss-limit" gets the stop-limit title rather than the plain limit one.
        // The substring tests are case-sensitive, while the exact tests ignore case.
        String orderType = order.getOrderType();
        if (orderType != null && !orderType.isEmpty()) {
            holder.orderTypeLabel.setVisibility(View.VISIBLE);
            if (orderType.equalsIgnoreCase("stop-loss")) {
                orderType = context.getString(R.string.order_type_stop_market_title);
            } else if (orderType.equalsIgnoreCase("take-profit")) {
                orderType = context.getString(R.string.order_type_take_profit_market_title);
            } else if (orderType.equalsIgnoreCase("settle-position")) {
                orderType = context.getString(R.string.order_type_settle_position_title);
            } else if (orderType.equalsIgnoreCase("")) {
                orderType = context.getString(R.string.order_type_conditional_limit_title);
            } else if (orderType.equalsIgnoreCase("")) {
                orderType = context.getString(R.string.order_type_conditional_market_title);
            } else if (orderType.equalsIgnoreCase("stop-loss-limit")) {
                orderType = context.getString(R.string.order_type_stop_limit_title);
            } else if (orderType.equalsIgnoreCase("take-profit-limit")) {
                orderType = context.getString(R.string.order_type_take_profit_limit_title);
            } else if (orderType.equalsIgnoreCase("limit") || orderType.contains("limit")) {
                orderType = context.getString(R.string.order_type_limit_title);
            } else if (orderType.equalsIgnoreCase("market") || orderType.contains("market")) {
                orderType = context.getString(R.string.order_type_market_title);
            } else {
                // Unknown types hide the label and blank its text, so a recycled row carries
                // nothing over from an earlier order.
                holder.orderTypeLabel.setVisibility(View.GONE);
                orderType = "";
            }
            holder.orderTypeLabel.setText(orderType.toUpperCase());
        } else {
            holder.orderTypeLabel.setVisibility(View.GONE);
            holder.orderTypeLabel.setText("");
        }

        String price = FormatUtils.formatNumber(order.getPrice(), false,false,8,2);
        holder.priceValue.setText(price);

        // market value label
        if (order.isMarginOrder()) {
            holder.tradingMarketLabel.setText(order.getLabel() + ":");
            holder.tradingMarketValue.setText(FormatUtils.formatAmount(order.getFilledAmount(), order.getCurrency()));
        } else if (order.getMargin() > 0) {
            String symbol = FormatUtils.stripParentheses(order.getSymbol());
            holder.tradingMarketLabel.setText(symbol + ":");
            double size = (order.getQuantity() * order.getMargin()) / order.getPrice();
            if (size == 0.0) {
                holder.tradingMarketValue.setText("-");
            } else {
                holder.tradingMarketValue.setText(FormatUtils.formatAmount(size,6));
            }
        } else {
            double marketUsd = (order.getPrice() * order.getQuantity());
            holder.tradingMarketLabel.setText(order.getMarket().toUpperCase().replace("_", "") + ":");
            holder.tradingMarketValue.setText(FormatUtils.formatCurrency(marketUsd, false));
        }

        // No branch hides this view, so every bind makes it visible.
        holder.btcView.setVisibility(View.VISIBLE);

        String qty = FormatUtils.formatNumber(order.getQuantity(), 8, false);
        holder.qtyValue.setText(qty);

        String orderLeverage = order.getLeverage();
        // A null or empty leverage hides the whole leverage group rather than showing a blank
        // value.
        if (orderLeverage != null && !orderLeverage.isEmpty()) {
            holder.leverageValue.setText(order.getLeverage());
            holder.leverageView.setVisibility(View.VISIBLE);
        } else {
            holder.leverageView.setVisibility(View.GONE);
        }

        // The menu icon appears for buy-side orders or user orders, but never for broker orders.
        // The popup menu is built anew on each tap, so its item visibility always reflects the
        // order bound at that moment.
        if ((sideBuy || order.isUserOrder()) && !order.isBrokerOrder()) {
            holder.optionsIcon.setVisibility(View.VISIBLE);
            holder.optionsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        androidx.appcompat.view.ContextThemeWrapper menuWrapper = new androidx.appcompat.view.ContextThemeWrapper(context, R.style.PopupMenuStyle);
                        PopupMenu popupMenu = new PopupMenu(menuWrapper, holder.optionsIcon);
                        popupMenu.inflate(R.menu.closed_orders_item_menu);
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Returns true for every item, which marks the click as handled
                                // even for ids that have no case here.
                                switch (item.getItemId()) {
                                    case R.id.add_hodl:
                                        if (listener != null) {
                                            listener.onAddToHodl(order);
                                        }
                                        break;
                                    case R.id.delete:
                                        if (listener != null) {
                                            listener.onDeleteClicked(order);
                                        }
                                        break;
                                }
                                return true;
                            }
                        });
                        Menu menu = popupMenu.getMenu();
                        if (menu != null) {
                            // User orders get only the delete item. All other orders get only the
                            // add-to-HODL item, so exactly one action is offered.
                            if (order.isUserOrder()) {
                                menu.findItem(R.id.delete).setVisible(true);
                                menu.findItem(R.id.add_hodl).setVisible(false);
                            } else {
                                menu.findItem(R.id.delete).setVisible(false);
                                menu.findItem(R.id.add_hodl).setVisible(true);
                            }
                            popupMenu.show();
                        }
                    }
                }
            });
        } else {
            holder.optionsIcon.setVisibility(View.GONE);
        }

        // The broker area may be missing from the holder, hence the null check. Its listener
        // passes i, the adapter position captured when this row was bound.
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
                        listener.onBrokerClicked(order, i);
                    }
                }
            });
        }

        // Replaced on every bind, so a recycled row always reports the order it currently shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    listener.onOrderClicked(order);
                }
            }
        });
    }

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a text bubble anchored below the broker area of the given row. The holder must be an
     * OrderViewHolder for the cast to succeed, and a null holder shows nothing. Being focusable
     * and outside-touchable lets a tap elsewhere dismiss the bubble, and the background drawable
     * is set so that outside-tap dismissal takes effect on older Android releases.
     */
    public void showInfoPopup(RecyclerView.ViewHolder holder, String text) {
        if (holder != null) {
            OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
            // initialize a pop up window type
            PopupWindow popupWindow = new PopupWindow(context);

            LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View orderInfoView = layoutinflater.inflate(R.layout.popup_content_rd,null);

            popupWindow.setContentView(orderInfoView);

            // set the popup window's height and width
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            TextView info = orderInfoView.findViewById(R.id.info);
            info.setText(text);

            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            popupWindow.showAsDropDown(orderViewHolder.brokerContainer);
        }
    }

    /**
     * Makes the loading container visible and plays the bundled loading GIF through Glide's GIF
     * decoding.
     */
    void bindLoading(final LoadingViewHolder holder, final int i) {
        if (holder != null) {
            holder.loadingView.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(context)
                    .asGif()
                    .load(R.raw.loading)
                    .into(holder.loadingImage);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        if (orders != null) {
            return orders.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position, and only while loadingShown is set, is type 1 (loading); every
        // other position is type 0 (order). onBindViewHolder and onCreateViewHolder switch on
        // these same two values.
        if (position == orders.size() - 1 && loadingShown) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast matches the holder that onCreateViewHolder built for the same view type.
        switch (getItemViewType(position)) {
            case 0:
                bindOrder((OrderViewHolder) holder, position);
                break;
            case 1:
                bindLoading((LoadingViewHolder) holder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case 0:
                View v;
                // Both the reduced and the full layout are wrapped by the same OrderViewHolder.
                if (reduced) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.closed_order_reduced_rd_row, null);
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.closed_order_rd_row, null);
                }
                vh = new OrderViewHolder(v);
                break;
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.paged_loading_row, null);
                vh = new LoadingViewHolder(v);
                break;
        }
        return vh;
    }

    /**
     * Notifies a single insertion at the new last index, so the rows already on screen are not
     * rebound.
     */
    public void addOrder(Order order) {
        orders.add(order);
        notifyItemInserted(orders.size() - 1);
    }

    /**
     * The parameter shadows the field. addOrder appends to the adapter's own list and fires one
     * insertion notice per order.
     */
    public void addOrders(List<Order> orders) {
        for (Order order : orders) {
            this.addOrder(order);
        }
    }

    /**
     * Clears the flag first, then removes the last element when it is non-null. This relies on
     * showLoading having left the blank Order at the end of the list.
     */
    public void removeLoading() {
        loadingShown = false;
        int position = orders.size() - 1;
        if (getOrder(position) != null) {
            orders.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Looks up every row view once per inflated row, so bindOrder can fill them without repeated
     * searches. A view id absent from the inflated layout stays null.
     */
    public static class OrderViewHolder extends RecyclerView.ViewHolder {

        public View container;
        public TextView typeLabel;
        public TextView orderTypeLabel;
        public TextView orderDateLabel;
        public TextView currencySymbol;
        public ImageView currencySettleIcon;
        public ImageView currencyIcon;
        public TextView optionsIcon;
        public TextView tradingMarket;
        public TextView priceValue;
        public TextView tradingMarketLabel;
        public TextView tradingMarketValue;
        public TextView qtyValue;
        public View btcView;
        public View leverageView;
        public TextView leverageValue;
        public ViewGroup brokerContainer;

        public OrderViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.containerView);
            typeLabel = itemView.findViewById(R.id.typeLabel);
            orderTypeLabel = itemView.findViewById(R.id.orderTypeLabel);
            orderDateLabel = itemView.findViewById(R.id.orderDateLabel);
            currencySymbol = itemView.findViewById(R.id.currencySymbol);
            currencySettleIcon = itemView.findViewById(R.id.currency_settle_icon);
            currencyIcon = itemView.findViewById(R.id.currency_icon);
            btcView = itemView.findViewById(R.id.btcView);
            tradingMarket = itemView.findViewById(R.id.tradingMarket);
            priceValue = itemView.findViewById(R.id.priceValueLabel);
            tradingMarketLabel = itemView.findViewById(R.id.tradingMarketLabel);
            tradingMarketValue = itemView.findViewById(R.id.tradingMarketValueLabel);
            qtyValue = itemView.findViewById(R.id.qtyValueLabel);
            leverageView = itemView.findViewById(R.id.leverageView);
            leverageValue = itemView.findViewById(R.id.leverageValueLabel);
            optionsIcon = itemView.findViewById(R.id.optionsIcon);
            brokerContainer = itemView.findViewById(R.id.brokerContainer);
        }
    }

    /**
     * Holds the container and image that bindLoading shows and animates.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {

        View loadingView;
        ImageView loadingImage;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.loadingView);
            loadingImage = itemView.findViewById(R.id.loadingImage);
        }
    }

    /**
     * Callbacks for a row tap, the two options-menu actions and the broker area. In
     * onBrokerClicked, pos is the position the row had when it was bound.
     */
    public interface OrderActionListener {
        void onOrderClicked(Order order);

        void onAddToHodl(Order order);

        void onDeleteClicked(Order order);

        void onBrokerClicked(Order order, int pos);
    }
}
