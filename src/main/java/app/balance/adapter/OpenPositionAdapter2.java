/*
 * Binds open trading positions into RecyclerView rows and routes row actions to a
 * PositionActionListener. onBindViewHolder formats each OpenPosition's symbol, profit, quantity,
 * prices, PnL, margin and closing-order state. It then re-attaches click, editor and focus
 * handlers that capture that row's position. Each bind also records the holder under its adapter
 * position in viewHolders, which updateCloseValue later reads to write a price into a visible
 * row's close field. Handlers read the listener field only when they fire, so setListener may be
 * called before or after rows are bound; with no listener, taps do nothing.
 */
package app.balance.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppLocale;
import app.analytics.FormatUtils;
import app.bot.trade.exec.ExchangeManager;
import app.exchange.model.OpenPosition;

import com.profittrading.forhuobi.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class OpenPositionAdapter2 extends RecyclerView.Adapter<OpenPositionAdapter2.PositionViewHolder> {
    private Context context;
    private PositionActionListener listener;
    private ArrayList<OpenPosition> positions;
    // Bound holders by adapter position, used to update the close value later
    private HashMap<Integer, RecyclerView.ViewHolder> viewHolders;
    /**
     * Shared by every bind. The constructor gives it HALF_DOWN rounding and a pattern with no
     * forced digits and up to eight decimals, so trailing zeros are dropped and a leverage of
     * 10.00 prints as 10.
     */
    DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    DecimalFormat quantityFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);

    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yy HH:mm:ss");

    public OpenPositionAdapter2(Context context, ArrayList<OpenPosition> positions) {
        this.context = context;
        this.positions = positions;
        this.viewHolders = new HashMap<>();
        priceFormat.setRoundingMode(RoundingMode.HALF_DOWN);
        priceFormat.applyPattern("########.########");

        quantityFormat.setRoundingMode(RoundingMode.DOWN);
        quantityFormat.applyPattern("0.00");
    }

    /**
     * Decimal places for amounts in a currency: 4 when it is BTC in any letter case, 2 for
     * anything else. The argument must not be null.
     */
    private int scaleFor(String currency) {
        return (currency.equalsIgnoreCase("BTC") ? 4 : 2);
    }

    @Override
    public OpenPositionAdapter2.PositionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.open_position_rd_v2_row, null);
        OpenPositionAdapter2.PositionViewHolder viewHolder = new OpenPositionAdapter2.PositionViewHolder(v);
        return viewHolder;
    }

    public void setListener(PositionActionListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the position by reference identity, not equals, counting its index in positions, then
     * writes into the holder last bound at that index. A zero closeValue empties the field.
     * Otherwise the value is rounded half-down to eight places and printed with at least one
     * integer digit and no trailing zeros, so 1.5 shows as 1.5. Nothing happens when the position
     * is not in the list or no holder has been recorded for its index.
     */
    public void updateCloseValue(OpenPosition position, double closeValue) {
        if (viewHolders == null || positions == null)
            return;

        int pos = 0;
        for (OpenPosition p : positions) {
            if (p == position) {
                OpenPositionAdapter2.PositionViewHolder viewHolder = (OpenPositionAdapter2.PositionViewHolder) viewHolders.get(pos);
                if (viewHolder != null && viewHolder.closeValue != null) {
                    if (closeValue == 0) {
                        viewHolder.closeValue.setText("");
                    } else {
                        try {
                            BigDecimal bg = new BigDecimal(closeValue).setScale(8, RoundingMode.HALF_DOWN);
                            DecimalFormat fmt = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                            fmt.setRoundingMode(RoundingMode.DOWN);
                            fmt.applyPattern("0.########");
                            viewHolder.closeValue.setText(fmt.format(bg));
                        } catch (Exception e) {
                        }
                    }
                }
                // Stops at the first identical reference, so only one row is touched even if the
                // same object appears twice.
                return;
            }
            pos++;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return (positions != null) ? positions.size() : 0;
    }

    @Override
    public void onBindViewHolder(final PositionViewHolder holder, int position) {
        final OpenPosition pos = positions.get(position);

        String symbol = pos.getSymbol();
        String suffix = pos.getSuffix();
        // Only the trailing suffix is split off. "BTCUSDT" with suffix "USDT" shows "BTC" above
        // "USDT".
        if (suffix != null && symbol.endsWith(suffix))
            symbol = symbol.substring(0, symbol.length() - suffix.length()) + "\n" + suffix;
        holder.symbol.setText(symbol);

        // Profit is cut to one decimal with half-down rounding of the exact binary value before
        // formatting, so 12.36 shows as 12.4 and 7.0 as 7.
        BigDecimal bg = new BigDecimal(pos.getProfit()).setScale(1, RoundingMode.HALF_DOWN);
        String sizeText = priceFormat.format(bg);
        holder.sizeValue.setText(sizeText);

        // Only a strictly positive profit is green; zero and losses both get red on the text and
        // the side indicator.
        if (pos.getProfit() > 0) {
            holder.sizeValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
            holder.typeIndicator.setBackgroundColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
        } else {
            holder.sizeValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
            holder.typeIndicator.setBackgroundColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
        }

        // Decimal places for the entry and mark prices come from ExchangeManager for this pair;
        // the liquidation price below ignores them and always uses two.
        int tickerPrecision = ExchangeManager.getInstance(context).getPricePrecision(pos.getSuffix(), pos.getSymbol(), 0.0, "EXCHANGE");
        // Always 4, because the currency passed is fixed; it sets the places for both PnL amounts
        // and the margin.
        int scale = scaleFor("BTC");
        int quoteCurrencyScale = scaleFor(pos.getQuoteCurrency());

        // Quantity is floored to the quote currency's places, so 0.123456 reads 0.1234 BTC or 0.12
        // USDT. FLOOR moves negatives down, turning -1.239 into -1.24 at two places. The quote
        // currency must be non-null, both for the scale and for the upper-case label.
        bg = new BigDecimal(pos.getQuantity()).setScale(quoteCurrencyScale, RoundingMode.FLOOR);
        String quantityText = priceFormat.format(bg) + " " + pos.getQuoteCurrency().toUpperCase();
        holder.valueValue.setText(quantityText);

        String priceText = FormatUtils.formatAmount(pos.getEntryPrice(), tickerPrecision);

        holder.entryValue.setText(priceText);
        priceText = FormatUtils.formatAmount(pos.getMarkPrice(), tickerPrecision);
        holder.markValue.setText(priceText);

        priceText = FormatUtils.formatPrice(pos.getLiquidationPrice(), 2);
        holder.liquidationValue.setText(priceText);

        // Reads as amount and unit followed by the percent in brackets, printed with two decimals
        // in the app locale, so a percent of 3.456 appears as (3.46%).
        String unrealisedPnL = FormatUtils.formatAmount(pos.getUnrealisedPnl(), scale) + " " + pos.getUnit();
        unrealisedPnL += " (" + String.format(AppLocale.locale, "%.2f", pos.getPnlPercent()) + "%)";

        // Unlike the profit above, a zero unrealised PnL gets the neutral text colour rather than
        // red.
        if (pos.getUnrealisedPnl() > 0) {
            holder.unrealisedPnlValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
        } else if (pos.getUnrealisedPnl() < 0) {
            holder.unrealisedPnlValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
        } else {
            holder.unrealisedPnlValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
        }

        holder.unrealisedPnlValue.setText(unrealisedPnL);

        String realisedPnl = FormatUtils.formatAmount(pos.getRealisedPnl(), scale);
        holder.realisedPnlValue.setText(realisedPnl + " " + pos.getUnit());

        // The neutral colour applies only when the formatted text is exactly "0"; otherwise the
        // sign of the raw value chooses green or red.
        if (realisedPnl.equalsIgnoreCase("0")) {
            holder.realisedPnlValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor));
        } else  if (pos.getRealisedPnl() > 0) {
            holder.realisedPnlValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
        } else if (pos.getRealisedPnl() < 0) {
            holder.realisedPnlValue.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
        }

        String marginBalance = FormatUtils.formatAmount(pos.getMargin(), scale) + " " + pos.getUnit();

        // Cross margin shows a (CROSS) tag, hides the edit icon and clears the margin click
        // handler, so a recycled holder cannot keep an edit action from an isolated row.
        if (pos.isCross()) {
            holder.marginValueCross.setVisibility(View.VISIBLE);
            holder.marginValueCross.setText("(CROSS)");
            holder.editIcon.setVisibility(View.GONE);
            holder.marginView.setOnClickListener(null);
        } else {
            holder.marginValueCross.setVisibility(View.GONE);
            holder.editIcon.setVisibility(View.VISIBLE);
            // Isolated margin appends the leverage rounded half-down to two places with trailing
            // zeros dropped: 10 gives (10x) and 2.5 gives (2.5x).
            String leverage = "(" + priceFormat.format(new BigDecimal(pos.getLeverage()).setScale(2, RoundingMode.HALF_DOWN)) + "x)";
            marginBalance += " " + leverage;
            holder.marginView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onEditMargin(pos);
                }
            });
        }

        holder.marginValue.setText(marginBalance);

        // A non-empty closing order id shows the pending close. Its quantity fills the
        // close_position_action_label string resource through String.format, and the transfer view
        // is hidden. Without an id, the two views swap visibility.
        if (pos.getClosingOrderId() != null && !pos.getClosingOrderId().isEmpty()) {
            holder.closingOrderView.setVisibility(View.VISIBLE);

            // Closing quantity is rounded half-down to eight places and printed without trailing
            // zeros, so 0.5 gives 0.5.
            bg = new BigDecimal(pos.getClosingQuantity()).setScale(8, RoundingMode.HALF_DOWN);
            quantityText = priceFormat.format(bg);

            String closingOrderText = String.format(context.getString(R.string.close_position_action_label), quantityText);
            holder.closingOrderText.setText(closingOrderText);

            holder.transferView.setVisibility(View.GONE);

        } else {
            holder.closingOrderView.setVisibility(View.GONE);
            holder.transferView.setVisibility(View.VISIBLE);
        }

        // Every handler is re-set on each bind, so the captured pos matches the row now shown in a
        // recycled holder.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(pos);
            }
        });

        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // A limit close passes whatever is typed in the close field, which may be
                    // empty, with market set to false.
                    String closeValue = holder.closeValue.getText().toString();
                    listener.onClosePosition(pos, closeValue, false);
                }
            }
        });

        holder.marketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // A market close always sends an empty price with market set to true.
                    String closeValue = "";
                    listener.onClosePosition(pos, closeValue, true);
                }
            }
        });

        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancelOrder(pos);
                }
            }
        });

        // Any price written by updateCloseValue or typed by the user is cleared whenever the row
        // is rebound.
        holder.closeValue.setText("");
        holder.closeValue.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed. Clearing focus here fires the focus listener
                // below, which reports the typed value through onCloseValueEdited.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Clear focus and hide the keyboard when editing is done
                    holder.closeValue.clearFocus();
                    FormatUtils.hideKeyboard(context, holder.closeValue);
                    return true;
                }
                return false;
            }
        });

        holder.closeValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Reports on focus loss, passing the current text even when it is empty.
                if (!hasFocus && listener != null)
                    listener.onCloseValueEdited(pos, holder.closeValue.getText().toString());
            }
        });


        // The takeStopTrailView section is always hidden in these rows.
        holder.takeStopTrailView.setVisibility(View.GONE);

        // Records the latest holder bound at each adapter position for updateCloseValue. Any
        // earlier entry for this holder is dropped first, so each holder maps to one position. A
        // holder that last showed another row starts with an empty close price.
        if (viewHolders.get(position) != holder) {
            holder.closeValue.setText("");
        }
        viewHolders.values().remove(holder);
        viewHolders.put(position, holder);
    }

    /**
     * Holds the row's views, looked up once when the holder is created so binding does no
     * searches. Each cast assumes the layout id refers to a view of that type.
     */
    public static class PositionViewHolder extends RecyclerView.ViewHolder {
        public View containerView, typeIndicator;
        public TextView symbol;
        public TextView sizeValue, valueValue;
        public TextView entryValue, markValue, liquidationValue;

        public TextView unrealisedPnlValue, realisedPnlValue;
        public View marginView, transferView;
        public TextView marginValue, marginValueCross;
        public ImageView editIcon;

        public EditText closeValue;
        public TextView closeButton, marketButton, cancelButton;

        public View closingOrderView;
        public TextView closingOrderText;

        public ViewGroup takeStopTrailView;
        public TextView takeStopTrailValue;
        public ImageView takeStopTrailValueEdit;

        public PositionViewHolder(View view) {
            super(view);

            containerView = view.findViewById(R.id.containerView);
            typeIndicator = view.findViewById(R.id.typeIndicator);
            symbol = (TextView) view.findViewById(R.id.symbol);
            sizeValue = (TextView) view.findViewById(R.id.sizeValue);
            entryValue = (TextView) view.findViewById(R.id.entryValue);

            markValue = (TextView) view.findViewById(R.id.markValue);
            liquidationValue = (TextView) view.findViewById(R.id.liquidationValue);
            valueValue = (TextView) view.findViewById(R.id.valueValue);

            unrealisedPnlValue = (TextView) view.findViewById(R.id.unrealisedPNLValue);
            realisedPnlValue = (TextView) view.findViewById(R.id.realisedPNLValue);

            marginView = view.findViewById(R.id.marginView);
            editIcon = (ImageView) view.findViewById(R.id.editIcon);
            marginValue = (TextView) view.findViewById(R.id.marginValue);
            marginValueCross = (TextView) view.findViewById(R.id.marginValueCross);
            transferView = view.findViewById(R.id.transferView);

            closeValue = (EditText) view.findViewById(R.id.closeValue);
            closeButton = (TextView) view.findViewById(R.id.closeButton);
            marketButton = (TextView) view.findViewById(R.id.marketButton);

            closingOrderView = view.findViewById(R.id.closingOrderView);
            closingOrderText = (TextView) view.findViewById(R.id.closingOrderText);

            cancelButton = (TextView) view.findViewById(R.id.cancelButton);

            takeStopTrailView = (ViewGroup) view.findViewById(R.id.takeStopTrailView);
            takeStopTrailValue = (TextView) view.findViewById(R.id.takeStopTrailValue);
            takeStopTrailValueEdit = (ImageView) view.findViewById(R.id.takeStopTrailValueEdit);
        }
    }

    /**
     * Callbacks for row actions, each given the bound OpenPosition. onClosePosition receives the
     * close field text with market false from the close button, or an empty string with market
     * true from the market button.
     */
    public interface PositionActionListener {
        void onItemClick(OpenPosition position);

        void onCloseValueEdited(OpenPosition position, String closeValue);

        void onClosePosition(OpenPosition position, String closeValue, boolean market);

        void onEditMargin(OpenPosition position);

        void onCancelOrder(OpenPosition position);
    }
}
