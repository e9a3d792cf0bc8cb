/*
 * Shows each leveraged position from a shared list as a row with its size, unrealized profit,
 * leverage-scaled return on equity, margin and margin ratio, and sends taps and close-price edits
 * to a listener set with setListener. onBindViewHolder fills a row and records in viewHolders
 * which holder currently shows which position. updateCloseValue uses that map to write a price
 * into the close input of a row that is already bound. The text in the close input is read back
 * when the close button is tapped and reported whenever the input loses focus. The adapter keeps
 * the caller's list by reference, so changes to that list show up on the next bind.
 */
package app.balance.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppLocale;
import app.analytics.FormatUtils;
import app.exchange.model.OpenPosition;

import com.profittrading.forhuobi.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class MarginPositionAdapter extends RecyclerView.Adapter<MarginPositionAdapter.MarginPositionViewHolder> {

    private Context context;
    private ArrayList<OpenPosition> items;
    private MarginPositionListener listener;
    /**
     * Maps an adapter position to the holder last bound there. It is filled in onBindViewHolder
     * and read by updateCloseValue. A holder sits under at most one key, because binding removes
     * it from its old key before adding it under the new one.
     */
    private HashMap<Integer, RecyclerView.ViewHolder> viewHolders;
    private SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy HH:mm:ss");

    /**
     * Formatter for amounts in the app locale. Every digit in the pattern is optional, so trailing
     * zeros are dropped and up to eight decimals are kept, e.g. 12.50 prints as "12.5". The
     * pattern has no grouping separator.
     */
    DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    /**
     * Formatter for percentages: always two decimals, truncated rather than rounded. For example,
     * 3.456 prints as "3.45".
     */
    DecimalFormat percentFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);

    public MarginPositionAdapter(Context context, ArrayList<OpenPosition> items) {
        this.context = context;
        this.items = items;
        this.viewHolders = new HashMap<Integer, RecyclerView.ViewHolder>();
        // The patterns and rounding modes are set here per instance, so the field initializers
        // alone give plain locale number formats.
        this.priceFormat.setRoundingMode(RoundingMode.HALF_DOWN);
        this.priceFormat.applyPattern("########.########");
        this.percentFormat.setRoundingMode(RoundingMode.DOWN);
        this.percentFormat.applyPattern("0.00");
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
    public MarginPositionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.margin_position_rd_row, null);
        MarginPositionViewHolder viewHolder = new MarginPositionViewHolder(rowView);
        return viewHolder;
    }

    public void setListener(MarginPositionListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the item by identity (==), so the caller must pass the same OpenPosition instance that
     * is in the list; its index is then the key into viewHolders. If no holder is recorded at that
     * index, nothing changes. Zero clears the field. Any other value is rounded to eight places
     * and written without trailing zeros: 0.1 becomes the exact binary value
     * 0.1000000000000000055…, then 0.10000000, then "0.1".
     */
    public void updateCloseValue(OpenPosition item, double closeValue) {
        if (viewHolders != null && items != null) {
            int count = 0;
            for (OpenPosition position : items) {
                if (position == item) {
                    MarginPositionViewHolder holder = (MarginPositionViewHolder) viewHolders.get(count);
                    if (holder != null && holder.closeInput != null) {
                        if (closeValue == 0) {
                            holder.closeInput.setText("");
                        } else {
                            try {
                                // new BigDecimal(double) keeps the full binary expansion, so the
                                // value is scaled to eight places before formatting.
                                BigDecimal valueScale4 = new BigDecimal(closeValue);
                                valueScale4 = valueScale4.setScale(8, RoundingMode.HALF_DOWN);
                                DecimalFormat valueFormat4 = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                                valueFormat4.setRoundingMode(RoundingMode.DOWN);
                                valueFormat4.applyPattern("0.########");
                                holder.closeInput.setText(valueFormat4.format(valueScale4));
                            } catch (Exception e) {
                            }
                        }
                    }
                    // Only the first matching entry is updated.
                    break;
                }
                count++;
            }
        }
    }

    @Override
    public void onBindViewHolder(final MarginPositionViewHolder holder, int position) {
        final OpenPosition item = items.get(position);

        String currency_str = item.getCurrency() + "\n" + item.getMarket();
        holder.symbolLabel.setText(currency_str);
        holder.leverageLabel.setText(item.getLeverage());

        String quoteCurrency = "";
        if (item.getQuoteCurrency() != null) {
            quoteCurrency = item.getQuoteCurrency();
        }

        // Scale used for profit, margin ratio, margin and the price labels. It is 2 for a USD,
        // USDT or BUSD quote and 4 otherwise, including when the quote currency is missing and
        // left empty.
        int decimals = 2;
        if (quoteCurrency != null) {
            decimals = currencyScale(quoteCurrency);
        }

        double unrealizedProfit = item.getUnrealizedProfit();
        // Example: a profit of -3.14159 with a USDT quote is scaled to -3.14 and shown as "-3.14
        // USDT".
        BigDecimal entryPriceValue = new BigDecimal(unrealizedProfit);
        entryPriceValue = entryPriceValue.setScale(decimals, RoundingMode.HALF_DOWN);
        String unrealizedProfitStr = priceFormat.format(entryPriceValue) + " " + quoteCurrency;
        holder.unrealizedProfitLabel.setText(unrealizedProfitStr);

        // Zero profit counts as a loss here and is colored red; only a strictly positive value is
        // green.
        if (unrealizedProfit > 0) {
            holder.unrealizedProfitLabel.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
            holder.unrealizedProfitPercLabel.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
        } else {
            holder.unrealizedProfitLabel.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
            holder.unrealizedProfitPercLabel.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
        }


        double size = item.getSize();
        // The sign of size gives the side: zero or above is long, below zero is short. The label
        // shows the absolute value, scaled to six decimals.
        boolean isBuy = size >= 0;

        String unit = " " + item.getCurrency().toUpperCase(); ;
        // Contract-denominated sizes carry no currency unit.
        if (item.isContracts()) {
            unit = "";
        }

        BigDecimal sizeValue = new BigDecimal(Math.abs(size));
        sizeValue = sizeValue.setScale(6, RoundingMode.HALF_DOWN);
        String sizeStr = priceFormat.format(sizeValue) + unit;

        sizeStr = FormatUtils.formatSize(sizeStr);

        holder.sizeLabel.setText(sizeStr);

        if (isBuy) {
            holder.sizeLabel.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
            holder.typeIndicator.setBackgroundColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
        } else {
            holder.sizeLabel.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
            holder.typeIndicator.setBackgroundColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
        }

        double lastPrice = item.getMarkPrice();
        double entryPrice = item.getEntryPrice();

        // Leverage arrives as text. If it does not parse as a number, it stays 0, which forces the
        // ROE to 0.
        double leverage = 0;
        try {
            leverage = Double.valueOf(item.getLeverage());
        } catch (Exception e) {

        }

        double diff = 0;
        double roe = 0;
        // The move is measured against the entry price and then signed. Example:
        // long, entry 100, mark 110, leverage 10 gives (110/100 - 1) * 10 * 100 = 100, shown as
        // "+100.00%". Long, entry 100, mark 90 gives -100.00%. Without both prices above zero, ROE
        // stays 0.
        if (lastPrice > 0 && entryPrice > 0) {
            if (isBuy) {
                if (lastPrice >= entryPrice) {
                    diff = ((lastPrice / entryPrice) - 1) * leverage * 100;
                    roe = diff;
                } else {
                    diff = (1 - (lastPrice / entryPrice)) * leverage * 100;
                    roe = -1 * diff;
                }
            } else {
                // Short side, example: entry 100, mark 90, leverage 5 gives (1 - 0.9) * 5 * 100 =
                // 50, shown as "+50.00%". A mark above the entry makes the result negative.
                if (lastPrice <= entryPrice) {
                    diff = (1 - (lastPrice) / entryPrice) * leverage * 100;
                    roe = diff;
                } else {
                    diff = ((lastPrice / entryPrice) - 1) * leverage * 100;
                    roe = -1 * diff;
                }
            }
        }

        BigDecimal roeScale = new BigDecimal(roe);
        roeScale = roeScale.setScale(2, RoundingMode.HALF_DOWN);
        // Only zero and positive values get an explicit "+"; for negative values the minus comes
        // from the formatter.
        String roeStr = (roe >= 0 ? "+" : "") + percentFormat.format(roeScale) + "%";
        holder.roeLabel.setText(roeStr);

        if (roe >= 0) {
            holder.roeLabel.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
        } else {
            holder.roeLabel.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
        }

        String marginType = " (" + (item.isIsolated() ? context.getString(R.string.isolated) : context.getString(R.string.cross)) + ")";
        holder.marginTypeLabel.setText(marginType);

        double margin = item.getMargin();
        double iMargin = item.getInitialMargin();
        double mMargin = item.getMaintMargin();

        // Maintenance margin as a percentage of initial margin, left at 0 when the initial margin
        // is not positive. Example: maintenance 30 on initial 40 gives 75, colored red; 50 up to
        // 75 is yellow; below 50 is green.
        double mRatio = 0;
        if (iMargin > 0) {
            mRatio = (mMargin / iMargin) * 100;
        }

        if (mRatio >= 75) {
            holder.marginRatioLabel.setTextColor(FormatUtils.getThemeColor(context, R.attr.negativeRed));
        } else if (mRatio >= 50) {
            holder.marginRatioLabel.setTextColor(ContextCompat.getColor(context, R.color.paused_yellow));
        } else {
            holder.marginRatioLabel.setTextColor(FormatUtils.getThemeColor(context, R.attr.positiveGreen));
        }

        BigDecimal mRatioScale = new BigDecimal(mRatio);
        // The value is scaled to the currency scale and then truncated to two decimals by
        // percentFormat. For example, 66.66666 with a non-USD quote becomes 66.6667 and then
        // "66.66%".
        mRatioScale = mRatioScale.setScale(decimals, RoundingMode.HALF_DOWN);
        String marginRatioStr = percentFormat.format(mRatioScale) + "%";
        holder.marginRatioLabel.setText(marginRatioStr);

        BigDecimal marginValue = new BigDecimal(margin);
        // Margin rounds half up to the currency scale, unlike the half-down rounding of the other
        // amounts. For example, 12.3456 with USDT prints as "12.35".
        marginValue = marginValue.setScale(decimals, RoundingMode.HALF_UP);
        String marginValueStr = priceFormat.format(marginValue);
        holder.marginLabel.setText(marginValueStr);

        // The add-margin action exists only for isolated positions; cross positions hide the
        // button.
        if (item.isIsolated()) {
            holder.addMarginButton.setVisibility(View.VISIBLE);
            holder.addMarginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddMarginClick(item);
                    }
                }
            });
        } else {
            holder.addMarginButton.setVisibility(View.GONE);
        }


        // Records the last holder bound at each position so updateCloseValue can reach the input
        // later. A holder that last showed another row starts with an empty close price.
        if (viewHolders.get(position) != holder) {
            holder.closeInput.setText("");
        }
        // values().remove drops the mapping that still points at this holder from the row it
        // showed before. Otherwise updateCloseValue could write a price into a holder that now
        // shows a different position.
        viewHolders.values().remove(holder);
        viewHolders.put(position, holder);

        holder.entryPriceLabel.setText(FormatUtils.formatValue(item.getEntryPrice(), decimals));
        holder.markPriceLabel.setText(FormatUtils.formatValue(item.getMarkPrice(), decimals));
        // A liquidation price that is zero or negative is shown as "-".
        if (item.getLiquidationPrice() > 0) {
            holder.liqPriceLabel.setText(FormatUtils.formatValue(item.getLiquidationPrice(), decimals));
        } else {
            holder.liqPriceLabel.setText("-");
        }

        // All click and input listeners are set again on every bind, so each one refers to the
        // item now bound and replaces the handlers from the row this holder showed before.
        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetailsClick(item);
                }
            }
        });

        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Sends the raw text of the close input as the price, unvalidated, with market
                    // set to false.
                    String closeStr = holder.closeInput.getText().toString();
                    listener.onClosePosition(item, closeStr, false);
                }
            }
        });

        holder.marketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // A market close sends an empty price with market set to true.
                    listener.onClosePosition(item, "", true);
                }
            }
        });

        holder.closeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Clearing focus on Done also fires the focus listener below, so finishing the
                // input reports the value through onCloseValueChanged.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    holder.closeInput.clearFocus();
                    FormatUtils.hideKeyboard(context, holder.closeInput);
                    return true;
                }
                return false;
            }
        });

        holder.closeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The value is reported only when focus is lost, not on every keystroke.
                if (!hasFocus && listener != null) {
                    String closeStr = holder.closeInput.getText().toString();
                    listener.onCloseValueChanged(item, closeStr);
                }
            }
        });
    }

    /**
     * Compares case-insensitively: "usdt" also returns 2.
     */
    private int currencyScale(String currency) {

        if (currency.equalsIgnoreCase("USD") ||
                currency.equalsIgnoreCase("USDT") ||
                currency.equalsIgnoreCase("BUSD")) {

            return 2;
        } else {
            return 4;
        }
    }

    /**
     * Looks up every row view by id once, when the holder is created, and keeps them in public
     * fields for binding.
     */
    public static class MarginPositionViewHolder extends RecyclerView.ViewHolder {

        public View containerView;
        public View typeIndicator;
        public TextView symbolLabel;
        public TextView leverageLabel;
        public TextView marginTypeLabel;
        public TextView unrealizedProfitLabel;
        public TextView unrealizedProfitPercLabel;
        public TextView sizeLabel;
        public TextView entryPriceLabel;
        public TextView markPriceLabel;
        public TextView liqPriceLabel;
        public EditText closeInput;
        public TextView closeButton;
        public TextView marketButton;
        public View roeView;
        public TextView roeLabel;
        public TextView marginLabel;
        public TextView marginRatioLabel;
        public TextView addMarginButton;

        public MarginPositionViewHolder(View itemView) {
            super(itemView);
            containerView = itemView.findViewById(R.id.containerView);
            typeIndicator = itemView.findViewById(R.id.typeIndicator);
            symbolLabel = itemView.findViewById(R.id.symbol);
            leverageLabel = itemView.findViewById(R.id.leverageValue);
            marginTypeLabel = itemView.findViewById(R.id.marginValueType);
            unrealizedProfitLabel = itemView.findViewById(R.id.unrealizedProfitValue);
            unrealizedProfitPercLabel = itemView.findViewById(R.id.unrealizedProfitValuePerc);
            sizeLabel = itemView.findViewById(R.id.sizeValue);
            entryPriceLabel = itemView.findViewById(R.id.entryPriceValue);
            markPriceLabel = itemView.findViewById(R.id.markPriceValue);
            liqPriceLabel = itemView.findViewById(R.id.liqPriceValue);
            closeInput = itemView.findViewById(R.id.closeValue);
            closeButton = itemView.findViewById(R.id.closeButton);
            marketButton = itemView.findViewById(R.id.marketButton);
            roeView = itemView.findViewById(R.id.roeView);
            roeLabel = itemView.findViewById(R.id.roeValue);
            marginLabel = itemView.findViewById(R.id.marginValue);
            addMarginButton = itemView.findViewById(R.id.showAddMarginButton);
            marginRatioLabel = itemView.findViewById(R.id.marginRatioValue);
        }
    }

    /**
     * onCloseValueChanged and onClosePosition receive the close input's text exactly as typed;
     * onClosePosition gets an empty price when market is true.
     */
    public interface MarginPositionListener {
        void onDetailsClick(OpenPosition item);
        void onCloseValueChanged(OpenPosition item, String valueStr);
        void onAddMarginClick(OpenPosition item);
        void onClosePosition(OpenPosition item, String price, boolean market);
    }
}
