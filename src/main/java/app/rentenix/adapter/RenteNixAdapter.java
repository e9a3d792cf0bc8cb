package app.rentenix.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppLocale;
import app.analytics.ArrayHolder;
import app.analytics.FormatUtils;
import app.purchase.orders.AccountManager;
import app.signals.model.BotSignal;
import app.rentenix.model.BotOperation;
import app.bots.model.RenteNix;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.profittrading.forhuobi.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Binds RenteNix items into bot rows, including one nested view per operation. It keeps its own
 * list, separate from the one passed in.
 */
public class RenteNixAdapter extends BaseBotAdapter {

    private Context context;
    private ArrayList<RenteNix> items;
    private boolean enabled;
    private boolean compactMode;
    private BotActionListener listener;
    private PopupWindow popupWindow;
    DecimalFormat decimalFormat;
    private SimpleDateFormat dateFormat;
    private boolean allLoaded;
    private boolean isCompact;
    private boolean expandedMode;
    private DecimalFormat eightDecimalFormat;
    private DecimalFormat priceFormat;
    private DecimalFormat percentFormat;
    private DecimalFormat amountFormat;
    private DecimalFormat detailFormat;

    /**
     * A null list gives an empty adapter. Later changes to the caller's list are not seen here.
     * Every number format uses AppLocale.locale and truncates rather than rounds: 1.239 with
     * "0.00" shows "1.23".
     */
    public RenteNixAdapter(Context context, ArrayList<RenteNix> items, boolean enabled, boolean compactMode) {
        decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        // No locale is passed, so the pattern uses the default locale.
        dateFormat = new SimpleDateFormat("dd-MM-yy HH:mm");
        this.allLoaded = false;
        this.isCompact = false;
        this.expandedMode = false;
        this.context = context;
        this.items = new ArrayList<>();

        eightDecimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        eightDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        // Always eight decimals: 0.1 gives "0.10000000".
        eightDecimalFormat.applyPattern("0.00000000");

        priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        priceFormat.setRoundingMode(RoundingMode.DOWN);
        priceFormat.applyPattern("0.00");

        percentFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        percentFormat.setRoundingMode(RoundingMode.DOWN);
        // Two or three decimals: 1.2 gives "1.20" and 1.2345 gives "1.234".
        percentFormat.applyPattern("0.00#");

        amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        amountFormat.setRoundingMode(RoundingMode.DOWN);
        // Two to six decimals: 0.123456789 gives "0.123456".
        amountFormat.applyPattern("0.00####");

        detailFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        detailFormat.setRoundingMode(RoundingMode.DOWN);
        detailFormat.applyPattern("0.00####");

        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        // Two to eight decimals, with truncation set just above.
        decimalFormat.applyPattern("0.00######");

        if (items != null) {
            this.items.addAll(items);
        }
        this.enabled = enabled;
        this.compactMode = compactMode;
    }

    /**
     * Sets every view of the holder for one bot. Each branch sets visibility both ways because
     * holders are reused. A null item leaves the holder as it was.
     */
    private void bindBot(BotViewHolder holder, RenteNix item, int position) {

        if (item != null) {

            SpannableStringBuilder builder;

            // Labels are uppercased with the device default locale.
            final String ifLabel = context.getString(R.string.if_label).toUpperCase();
            final String atLabel = context.getString(R.string.at).toUpperCase();
            final String buyPriceLabel = context.getString(R.string.buy_price).toUpperCase();
            final String sellPriceLabel = context.getString(R.string.sell_price).toUpperCase();
            context.getString(R.string.stop_price).toUpperCase();
            // amountLabel holds the uppercased price string. It heads the stop and buy-stop lines
            // below.
            final String amountLabel = context.getString(R.string.price).toUpperCase();
            final String bidLabel = context.getString(R.string.bid).toUpperCase();
            final String askLabel = context.getString(R.string.ask).toUpperCase();
            final String unitsLabel = context.getString(R.string.units).toUpperCase();
            final String stoppedLabel = context.getString(R.string.stop).toUpperCase();
            context.getString(R.string.pending).toUpperCase();
            final String totalLabel = context.getString(R.string.total_text).toUpperCase();
            // The top-bid and low-ask labels keep their original case.
            final String topBidLabel = context.getString(R.string.top_bid);
            final String lowAskLabel = context.getString(R.string.low_ask);
            int negativeRedColor = ContextCompat.getColor(context, R.color.negative_red);
            // Only status 4 (completed successfully, see the status switch below) gets green.
            // Every other status is red.
            int statusColor2 = item.getStatus() == 4 ? ContextCompat.getColor(context, R.color.positive_green) : negativeRedColor;

            holder.statusIndicator.setTextColor(statusColor2);

            if (item.isVirtual()) {
                holder.virtualView.setVisibility(View.VISIBLE);
            } else {
                holder.virtualView.setVisibility(View.GONE);
            }

            // Account badges show only when more than one account type is configured. Matching is
            // case-insensitive, and an unknown or null type hides all badges.
            if (item.getMarketType() != null && ArrayHolder.accountTypes.length > 1) {
                if (item.getMarketType().equalsIgnoreCase("EXCHANGE")) {
                    holder.spotView.setVisibility(View.VISIBLE);
                    holder.marginView.setVisibility(View.GONE);
                    holder.futuresView.setVisibility(View.GONE);
                } else if (item.getMarketType().equalsIgnoreCase("MARGIN")) {
                    holder.spotView.setVisibility(View.GONE);
                    holder.marginView.setVisibility(View.VISIBLE);
                    holder.marginLabel.setText(context.getString(R.string.margin));
                    holder.futuresView.setVisibility(View.GONE);
                } else if (item.getMarketType().equalsIgnoreCase("MARGIN_ISO")) {
                    holder.spotView.setVisibility(View.GONE);
                    holder.marginView.setVisibility(View.VISIBLE);
                    holder.marginLabel.setText(context.getString(R.string.margin_iso));
                    holder.futuresView.setVisibility(View.GONE);
                } else if (item.getMarketType().equalsIgnoreCase("FUTURES")) {
                    holder.spotView.setVisibility(View.GONE);
                    holder.marginView.setVisibility(View.GONE);
                    holder.futuresView.setVisibility(View.VISIBLE);
                    holder.futuresLabel.setText(context.getString(R.string.futures));
                } else if (item.getMarketType().equalsIgnoreCase("FUT_COIN_M")) {
                    holder.spotView.setVisibility(View.GONE);
                    holder.marginView.setVisibility(View.GONE);
                    holder.futuresView.setVisibility(View.VISIBLE);
                    holder.futuresLabel.setText(context.getString(R.string.futures_coin_m_short));
                } else {
                    holder.spotView.setVisibility(View.GONE);
                    holder.marginView.setVisibility(View.GONE);
                    holder.futuresView.setVisibility(View.GONE);
                }
            } else {
                holder.spotView.setVisibility(View.GONE);
                holder.marginView.setVisibility(View.GONE);
                holder.futuresView.setVisibility(View.GONE);
            }

            BotSignal botLinked = item.getSignal();

            if (botLinked != null) {
                holder.linkGroupView.setVisibility(View.VISIBLE);
                holder.linkGroupImage.setVisibility(View.VISIBLE);

                com.bumptech.glide.Glide.with(context)
                        .load(botLinked.getImageUrl())
                        .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                        .into(holder.linkGroupImage);


                // A new popup is built on every tap. Being outside-touchable and focusable lets a
                // tap elsewhere or the back key close it.
                View.OnClickListener onNameClicked = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        PopupWindow popup = new PopupWindow(context);

                        LayoutInflater layoutInflater
                                = (LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View popupView = layoutInflater.inflate(R.layout.popup_content, null);
                        popup.setContentView(popupView);

                        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                        popup.setOutsideTouchable(true);
                        popup.setFocusable(true);


                        String botName = botLinked.getCreatorName();

                        String content = String.format(context.getString(R.string.bot_signal_created_info_text), botName);

                        TextView infoTextView = popupView.findViewById(R.id.info);
                        infoTextView.setText(content);

                        // An empty background drawable is set so outside touches dismiss the popup
                        // on older platform versions.
                        popup.setBackgroundDrawable(new BitmapDrawable());
                        popup.showAsDropDown(holder.linkGroupImage);
                    }
                };

                holder.linkGroupImage.setOnClickListener(onNameClicked);
            } else {
                // INVISIBLE keeps the link group's space so the row layout does not shift between
                // bots with and without a signal.
                holder.linkGroupView.setVisibility(View.INVISIBLE);
                holder.linkGroupImage.setVisibility(View.GONE);
            }

            String botName = item.getAccountName();

            if (botName != null && !botName.isEmpty()) {
                // Names longer than 15 characters keep their first 14 characters plus ".", so
                // "MyVeryLongBotName1" becomes "MyVeryLongBotN.". A name of exactly 15 characters
                // is kept whole.
                if (botName.length() > 15) {
                    botName = botName.substring(0, 14) + ".";
                }

                holder.accountLabel.setText(botName);
                holder.accountView.setVisibility(View.VISIBLE);
            } else {
                holder.accountView.setVisibility(View.GONE);
            }

            // The chart shows only when it is enabled, either profit figure is positive, and the
            // remaining percent is exactly zero.
            if (item.isProfitVisible() && (item.getProfitPercent() > 0D || item.getProfitAmount() > 0D) && item.getRemainingPercent() == 0D) {
                holder.profitChartView.setVisibility(View.VISIBLE);

                double value = item.getProfitPercent();
                // Scales the profit tenfold into bar progress. 3.5 gives 35, and 12 gives 120,
                // which is capped at 100. Anything under 5, such as 0.2, which gives 2, is raised
                // to 5 so a tiny result still shows a sliver.
                double interpolatedValue = Math.abs(value) / 10D * 100D;
                if (interpolatedValue < 5D) interpolatedValue = 5D;
                double percent = Math.min(100, Math.max(interpolatedValue, 0D));

                String label;

                // A zero result counts as profit.
                if (value >= 0) {
                    holder.lossProgressBarAux.setVisibility(View.GONE);
                    holder.lossProgressBar.setVisibility(View.GONE);
                    holder.profitProgressBar.setVisibility(View.VISIBLE);
                    holder.profitProgressBarAux.setVisibility(View.VISIBLE);
                    label = context.getString(R.string.profit);
                    holder.profitProgressBar.setProgress((float) percent);
                    holder.profitProgressBarAux.setProgress((float) percent);

                    if (value >= 100D) {
                        holder.profitProgressBar.setMax((float) 170D);
                        holder.profitProgressBarAux.setMax((float) 170D);
                    } else if (value >= 1000D) {
                        holder.lossProgressBar.setMax((float) 190D);
                        holder.lossProgressBarAux.setMax((float) 190D);
                    } else {
                        holder.profitProgressBar.setMax((float) 180D);
                        holder.profitProgressBarAux.setMax((float) 180D);
                    }

                    // %.2f gives no sign for positive values, so "+" is added by hand. Negatives
                    // get "-" from the format itself. 3.456 shows as "+3.46%" with the locale's
                    // decimal separator.
                    String str = "+" + String.format(AppLocale.locale, "%.2f", value) + "%";

                    holder.profitProgressBarAux.setProgressText(str);
                } else {
                    holder.lossProgressBarAux.setVisibility(View.VISIBLE);
                    holder.lossProgressBar.setVisibility(View.VISIBLE);
                    holder.profitProgressBar.setVisibility(View.GONE);
                    holder.profitProgressBarAux.setVisibility(View.GONE);
                    label = context.getString(R.string.loss);
                    holder.lossProgressBar.setProgress((float) percent);
                    holder.lossProgressBarAux.setProgress((float) percent);

                    if (value <= -100D) {
                        holder.lossProgressBar.setMax((float) 170D);
                        holder.lossProgressBarAux.setMax((float) 170D);
                    } else if (value <= -1000D) {
                        holder.lossProgressBar.setMax((float) 190D);
                        holder.lossProgressBarAux.setMax((float) 190D);
                    } else {
                        holder.lossProgressBar.setMax((float) 180D);
                        holder.lossProgressBarAux.setMax((float) 180D);
                    }

                    String str = String.format(AppLocale.locale, "%.2f", value) + "%";

                    holder.lossProgressBarAux.setProgressText(str);
                }

                holder.profitLossLabel.setText(label);
            } else {
                holder.profitChartView.setVisibility(View.GONE);
            }

            String symbol = item.getBaseCurrency();


            String quoteCurrency = item.getQuoteCurrency();

            // With no pair symbol the icon name stays empty and still goes through getIconUrl.
            String currencyIconUrl = "";

            if (item.getBaseCurrency() != null) {

                String currencySymbol = item.getBaseCurrency();
                if (ArrayHolder.symbolMappings.length > 0)
                    currencySymbol = FormatUtils.normalizeSymbol(currencySymbol);
                // Drops the quote currency: "ETHUSDT" with quote "USDT" becomes "ETH".
                if (currencySymbol.endsWith(item.getQuoteCurrency()))
                    currencySymbol = currencySymbol.replace(item.getQuoteCurrency(), "");

                if (currencySymbol.contains("(") && currencySymbol.contains(")")) {
                    currencySymbol = FormatUtils.stripParentheses(currencySymbol);
                }

                // XBT is mapped to BTC so both names load the same icon.
                currencySymbol = currencySymbol.replace("XBT", "BTC");
                currencyIconUrl = currencySymbol.toLowerCase();

                // A name that starts with a digit gets a leading "_", so "1inch" becomes "_1inch".
                if (currencyIconUrl != null && !currencyIconUrl.isEmpty() && Character.isDigit(currencyIconUrl.charAt(0))) {
                    currencyIconUrl = "_" + currencyIconUrl;
                }
            }

            // Premium accounts use the "_w" icon variants for EUR and USD.
            if (currencyIconUrl.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel()) {
                currencyIconUrl = "eur_w";
            } else if (currencyIconUrl.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel()) {
                currencyIconUrl = "usd_w";
            }

            currencyIconUrl = FormatUtils.getIconUrl(currencyIconUrl, context);

            // Load icon for the item
            com.bumptech.glide.Glide.with(context)
                    .load(currencyIconUrl)
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            // Hides the icon when loading fails, so no empty slot is shown.
                            holder.currencyIcon.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            // Shows the icon again once it loads, undoing a hide left over from an
                            // earlier bind of this holder.
                            holder.currencyIcon.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(holder.currencyIcon);


            holder.currencySymbol.setText(symbol);
            holder.tradingMarket.setText(quoteCurrency);

            String dateTimeStr = context.getString(R.string.end) + " ";

            // The finished timestamp is in seconds. The cast to long happens before multiplying,
            // so fractions are dropped: 12.7 becomes 12000 ms.
            double referenceUtcSecs = item.getFinishedDate();

            if (referenceUtcSecs > 0D) {

                // The locale only fixes the calendar type. Hours and date are shown in the
                // device's default time zone.
                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                calendar.setTimeInMillis((long) referenceUtcSecs * 1000L);

                dateTimeStr += android.text.format.DateFormat.format("HH:mm", calendar).toString();

                String dateStr = android.text.format.DateFormat.format("dd/MM/yy", calendar).toString();

                holder.dateLabel.setText(dateTimeStr + "\n" + dateStr);
                holder.dateLabel.setVisibility(View.VISIBLE);
            } else {

                holder.dateLabel.setVisibility(View.GONE);

            }

            // getOperations() must not return null, because the loop below iterates it directly.
            // opView is cleared before rows are added, so a recycled holder does not keep the rows
            // of a previous bot.
            ArrayList<BotOperation> operations = item.getOperations();

            // Add one row view per operation
            holder.opView.removeAllViews();

            int index = 0;

            for (BotOperation operation : operations) {

                View content = LayoutInflater.from(context).inflate(R.layout.trading_bot_item_new_row_op_v2_rd_layout, null);

                TextView titleIndexView = content.findViewById(R.id.opTitleIndex);
                TextView titleView = content.findViewById(R.id.opTitle);
                TextView statusView = content.findViewById(R.id.opStatus);
                TextView trailingStatusView = content.findViewById(R.id.trailingOpStatus);
                View leverageView = content.findViewById(R.id.leverageView);
                TextView leverageLabelView = content.findViewById(R.id.leverageValue);
                View finishedDateView = content.findViewById(R.id.finishedDateView);
                TextView finishedDateLabelView = content.findViewById(R.id.finishedDate);
                ImageView iconView = content.findViewById(R.id.statusIcon);
                TextView typeLabel = content.findViewById(R.id.typeLabel);
                View resultContainer = content.findViewById(R.id.opResultContainer);
                TextView resultLabel = content.findViewById(R.id.opResult);
                TextView errorTextView = content.findViewById(R.id.opError);

                // Types 0, 3 and 5 (buy, buy stop, trailing buy) are buy side. Types 1, 2 and 4
                // are sell side. This decides colours, the ask/bid label and the sign of the
                // total.
                boolean isBuy = operation.getType() == 0 || operation.getType() == 3 || operation.getType() == 5;

                String opPrefix = "";

                // A closing operation gets the uppercased close_short label in parentheses right
                // after its title. The prefix spans below rely on it sitting directly after the
                // title.
                if (operation.isShort())
                    opPrefix = " (" + context.getString(R.string.close_short).toUpperCase() + ")";

                String opMode = "";

                // An unknown type leaves opMode empty, and the type label is then hidden further
                // down.
                switch (operation.getType()) {
                    case 0:
                        opMode = context.getString(R.string.trading_bot_buy_title) + opPrefix;
                        context.getString(R.string.trading_bot_buy_title);
                        break;
                    case 1:
                        opMode = context.getString(R.string.trading_bot_sell_title) + opPrefix;
                        context.getString(R.string.trading_bot_sell_title);
                        break;
                    case 2:
                        opMode = context.getString(R.string.trading_bot_stoploss_title) + opPrefix;
                        context.getString(R.string.trading_bot_sell_title);
                        break;
                    case 3:
                        opMode = context.getString(R.string.trading_bot_buystop_title) + opPrefix;
                        context.getString(R.string.trading_bot_buy_title);
                        break;
                    case 4:
                        String ttMode = "";
                        // Mode "T" adds the concurrent marker after the close prefix. The trailing
                        // title always runs over two lines, with the trigger-price title on the
                        // second.
                        if ("T".equalsIgnoreCase(operation.getOrderFlag())) {
                            ttMode = " (" + context.getString(R.string.trading_bot_concurrent_operation_short_title) + ")";
                        }
                        opMode = context.getString(R.string.trading_bot_trailing_sell_short_title) + opPrefix + ttMode + "\n" + context.getString(R.string.trading_bot_trigger_price_title);
                        context.getString(R.string.trading_bot_trailing_sell_title);
                        break;
                    case 5:
                        String tbMode = "";
                        if ("T".equalsIgnoreCase(operation.getOrderFlag())) {
                            tbMode = " (" + context.getString(R.string.trading_bot_concurrent_operation_short_title) + ")";
                        }
                        opMode = context.getString(R.string.trading_bot_trailing_buy_short_title) + opPrefix + tbMode + "\n" + context.getString(R.string.trading_bot_trigger_price_title);
                        context.getString(R.string.trading_bot_trailing_buy_title);
                        break;
                    default:
                        break;
                }

                if (operation.getType() == 0) {
                    typeLabel.setText(context.getString(R.string.buy_title_initial));
                    typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_background));
                } else if (operation.getType() == 3) {
                    typeLabel.setText(context.getString(R.string.buy_stop_title_initial));
                    typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_background));
                } else if (operation.getType() == 5) { // Buy trailing
                    typeLabel.setText(context.getString(R.string.trailing_buy_title_initial));
                    typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_background));
                } else if (operation.getType() == 1) {
                    typeLabel.setText(context.getString(R.string.sell_title_initial));
                    typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_background));
                } else if (operation.getType() == 2) {
                    typeLabel.setText(context.getString(R.string.stop_loss_title_initial));
                    typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_background));
                } else if (operation.getType() == 4) { // Sell trailing
                    typeLabel.setText(context.getString(R.string.trailing_sell_title_initial));
                    typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_background));
                } else {
                    typeLabel.setText("");
                    typeLabel.setVisibility(View.GONE);
                }

                // A zero price falls back to getFallbackPrice() for the generic amount.
                double cost = operation.getPrice();

                if (cost == 0D)
                    cost = operation.getFallbackPrice();

                double marketValue = operation.getTotal();

                // new BigDecimal(double) takes the exact binary value, and setScale rounds it to 8
                // places. detailFormat then truncates to at most 6 places. Example: 0.123456789
                // becomes 0.12345679 and then "0.123456". A NaN or infinite price makes the
                // BigDecimal constructor throw.
                String amount = detailFormat.format(new BigDecimal(cost).setScale(8, RoundingMode.HALF_DOWN));
                String value = detailFormat.format(new BigDecimal(marketValue).setScale(8, RoundingMode.HALF_DOWN));

                double qty = operation.getAmount();
                double total = operation.getFee();

                // For percent-based operations with no price, the amount refers to another
                // operation by its 1-based number. An opIndex of 1 reads "OP2".
                if (operation.isPercentBased()) {

                    // Price
                    double priceValue = operation.getPrice();

                    if (priceValue == 0D) {
                        int opNumber = operation.getIndex() + 1;
                        amount = "(" + operation.getPercent() + "% OP" + opNumber + ")";
                    } else {
                        amount = detailFormat.format(new BigDecimal(priceValue).setScale(8, RoundingMode.HALF_DOWN));
                    }

                } else if (operation.getType() == 2 || operation.getType() == 3) {

                    amount = detailFormat.format(new BigDecimal(operation.getPrice()).setScale(8, RoundingMode.HALF_DOWN));

                }

                String qtyLabel = FormatUtils.formatAmount(qty);

                // With a positive quantity the label becomes "qty (prefix percent% askDetail)".
                // Otherwise it is "prefix percent% bidDetail" without the quantity.
                if (operation.hasDetails()) {
                    String opDetailValue = operation.getBidDetail();
                    String detailPrefix = "";
                    if (qty > 0D) {
                        detailPrefix = qtyLabel + " (";
                        opDetailValue = operation.getAskDetail();
                    }

                    qtyLabel = detailPrefix + operation.getPrefix() + operation.getSignedPercent() + "%" + opDetailValue;

                    if (qty > 0D) {
                        qtyLabel = qtyLabel + ")";
                    }
                }

                String conditionLabel = FormatUtils.formatAmount(total);

                // Same layout as the quantity label above, driven by the fee: a positive fee wraps
                // the details in parentheses after it and uses the ask detail.
                if (operation.hasDetails()) {
                    String opDetailValue = operation.getBidDetail();
                    String detailPrefix = "";
                    if (total > 0D) {
                        detailPrefix = conditionLabel + " (";
                        opDetailValue = operation.getAskDetail();
                    }

                    conditionLabel = detailPrefix + operation.getSuffix() + operation.getSuffixLabel() + "%" + opDetailValue;

                    if (total > 0D) {
                        conditionLabel = conditionLabel + ")";
                    }
                }

                int rowNumber = index + 1;

                titleIndexView.setText(String.valueOf(rowNumber).toUpperCase() + ". ");

                String opModeStr = opMode;

                String executionLabel = FormatUtils.formatAmount(operation.getFilled());

                String resultValueLabel = FormatUtils.formatAmount(operation.getQuantity());

                String pairName = isBuy ? askLabel : bidLabel;

                builder = new SpannableStringBuilder("");

                // For RANGE the condition starts on its own line. The newline is part of
                // conditionLabel, so the bold span below still covers it correctly.
                if (operation.getConditionType().equalsIgnoreCase("RANGE")) {
                    conditionLabel = "\n" + conditionLabel;
                }

                // Every span offset below is rebuilt from these same pieces in this same order.
                // Changing the text, the separators or their order here means changing each offset
                // that follows.
                builder.append(opMode + " " + amount + " " + ifLabel + " " + pairName + " " + operation.getConditionType() + " " + conditionLabel);

                if (isBuy) {
                    int spanLen = opModeStr.length();
                    builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.positiveGreen)), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    int spanLen = opModeStr.length();
                    builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }


                int spanStartPos = new String(opModeStr + " ").length();
                int spanEndPos = amount.length() + spanStartPos;

                builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanStartPos = new String(opModeStr + " " + amount + " " + ifLabel + " ").length();
                spanEndPos = pairName.length() + spanStartPos;
                builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spanStartPos = new String(opModeStr + " " + amount + " " + ifLabel + " " + pairName + " " + operation.getConditionType() + " ").length();
                spanEndPos = conditionLabel.length() + spanStartPos;
                builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The range end is appended after the condition. Its bold span starts at the
                // builder length taken before the append.
                if (operation.getConditionType().equalsIgnoreCase("RANGE")) {

                    String montant = FormatUtils.formatAmount(operation.getRangeHigh());

                    spanStartPos = builder.length();

                    spanEndPos = new String(" - " + montant).length() + spanStartPos;

                    builder.append(" - " + montant);

                    builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

                // The title span runs from 0 to the length of the bare title string. This works
                // only while opMode starts with exactly that string and is directly followed by
                // opPrefix. The prefix span is set after the whole-title span so its colour takes
                // over for that range.
                if (operation.getType() == 0) {
                    int spanLen = context.getString(R.string.trading_bot_buy_title).length();
                    int startCpos = spanLen;
                    int endCpos = startCpos + opPrefix.length();
                    builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.positiveGreen)), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (!opPrefix.isEmpty()) {
                        builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), startCpos, endCpos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    builder.append("\n" + buyPriceLabel + ": " + qtyLabel);
                } else if (operation.getType() == 1) {
                    int spanLen = context.getString(R.string.trading_bot_sell_title).length();
                    int startCpos = spanLen;
                    int endCpos = startCpos + opPrefix.length();
                    builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (!opPrefix.isEmpty()) {
                        builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), startCpos, endCpos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    builder.append("\n" + sellPriceLabel + ": " + qtyLabel);
                } else if (operation.getType() == 2) {
                    if (operation.getFilled() > 0D) {

                        int spanLen = context.getString(R.string.trading_bot_stoploss_title).length();
                        int startCpos = spanLen;
                        int endCpos = startCpos + opPrefix.length();
                        builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (!opPrefix.isEmpty()) {
                            builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), startCpos, endCpos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        // The offset is taken from the builder length before the append. It skips
                        // the newline and the label text so that it lands on the first character
                        // of the bid label.
                        spanStartPos = builder.length() + new String("\n" + amountLabel + ": ").length();
                        spanEndPos = new String(bidLabel).length() + spanStartPos;

                        builder.append("\n" + amountLabel + ": " + bidLabel + " * " + operation.getQuantity() + " = " + executionLabel);
                        builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spanStartPos = spanEndPos + new String(" * ").length();
                        // String.valueOf gives the same text that string concatenation put into
                        // the line, so this length matches the quantity as it was appended.
                        spanEndPos = String.valueOf(operation.getQuantity()).length() + spanStartPos;
                        builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spanStartPos = spanEndPos + new String(" = ").length();
                        spanEndPos = String.valueOf(executionLabel).length() + spanStartPos;
                        builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        int spanLen = context.getString(R.string.trading_bot_stoploss_title).length();
                        int startCpos = spanLen;
                        int endCpos = startCpos + opPrefix.length();
                        builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (!opPrefix.isEmpty()) {
                            builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), startCpos, endCpos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        spanStartPos = builder.length() + new String("\n" + amountLabel + ": ").length();
                        spanEndPos = new String(bidLabel).length() + spanStartPos;

                        builder.append("\n" + amountLabel + ": " + bidLabel + " * " + operation.getQuantity());

                        builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spanStartPos = spanEndPos + new String(" * ").length();
                        spanEndPos = String.valueOf(operation.getQuantity()).length() + spanStartPos;
                        builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (operation.getType() == 3) {
                    if (operation.getFilled() > 0D) {
                        int spanLen = context.getString(R.string.trading_bot_buystop_title).length();
                        int startCpos = spanLen;
                        int endCpos = startCpos + opPrefix.length();
                        builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.positiveGreen)), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (!opPrefix.isEmpty()) {
                            builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), startCpos, endCpos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        spanStartPos = builder.length() + new String("\n" + amountLabel + ": ").length();
                        spanEndPos = new String(askLabel).length() + spanStartPos;

                        builder.append("\n" + amountLabel + ": " + askLabel + " * " + operation.getQuantity() + " = " + executionLabel);
                        builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spanStartPos = spanEndPos + new String(" * ").length();
                        spanEndPos = String.valueOf(operation.getQuantity()).length() + spanStartPos;
                        builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spanStartPos = spanEndPos + new String(" = ").length();
                        spanEndPos = String.valueOf(executionLabel).length() + spanStartPos;
                        builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        int spanLen = context.getString(R.string.trading_bot_buystop_title).length();
                        int startCpos = spanLen;
                        int endCpos = startCpos + opPrefix.length();
                        builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.positiveGreen)), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (!opPrefix.isEmpty()) {
                            builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), startCpos, endCpos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        spanStartPos = builder.length() + new String("\n" + amountLabel + ": ").length();
                        spanEndPos = new String(askLabel).length() + spanStartPos;

                        builder.append("\n" + amountLabel + ": " + askLabel + " * " + operation.getQuantity());

                        builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spanStartPos = spanEndPos + new String(" * ").length();
                        spanEndPos = String.valueOf(operation.getQuantity()).length() + spanStartPos;
                        builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (operation.getType() == 4) { // Sell Trailing

                    // Trailing types drop the generic line built above. They rebuild it with only
                    // mode, kind and condition, and move the price amount to the units line below.
                    builder.clear();

                    builder.append(opMode + " " + operation.getConditionType() + " " + conditionLabel);

                    String sellTrailing = context.getString(R.string.trading_bot_trailing_sell_short_title);

                    int spanLen = sellTrailing.length();
                    int startCpos = spanLen;
                    int endCpos = startCpos + opPrefix.length();
                    builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (!opPrefix.isEmpty()) {
                        builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), startCpos, endCpos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    spanStartPos = new String(opMode + " " + operation.getConditionType() + " ").length();
                    spanEndPos = conditionLabel.length() + spanStartPos;
                    builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (operation.getFilled() > 0D) {

                        spanStartPos = builder.length() + new String("\n" + sellPriceLabel + ": ").length();
                        spanEndPos = new String(bidLabel).length() + spanStartPos;

                        builder.append("\n" + sellPriceLabel + ": " + bidLabel + " * " + operation.getQuantity() + " = " + executionLabel);
                        builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spanStartPos = spanEndPos + new String(" * ").length();
                        spanEndPos = String.valueOf(operation.getQuantity()).length() + spanStartPos;
                        builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spanStartPos = spanEndPos + new String(" = ").length();
                        spanEndPos = String.valueOf(executionLabel).length() + spanStartPos;
                        builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // "▼" marks the trailing-sell stop line and "▲" marks the trailing-buy
                        // one. Only the percentage and the amount are bolded.
                        spanStartPos = builder.length() + new String("\n▼" + stoppedLabel + ": ").length();
                        spanEndPos = new String(operation.getTrailingPercent() + "%").length() + spanStartPos;
                        builder.append("\n▼" + stoppedLabel + ": " + operation.getTrailingPercent() + "% / " + unitsLabel + ": " + amount);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spanStartPos = spanEndPos + new String(" / " + unitsLabel + ": ").length();
                        spanEndPos = String.valueOf(amount).length() + spanStartPos;
                        builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {

                        spanStartPos = builder.length() + new String("\n" + sellPriceLabel + ": ").length();
                        spanEndPos = new String(bidLabel).length() + spanStartPos;

                        builder.append("\n" + sellPriceLabel + ": " + bidLabel + " * " + operation.getQuantity());
                        builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spanStartPos = spanEndPos + new String(" * ").length();
                        spanEndPos = String.valueOf(operation.getQuantity()).length() + spanStartPos;
                        builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spanStartPos = builder.length() + new String("\n▼" + stoppedLabel + ": ").length();
                        spanEndPos = new String(operation.getTrailingPercent() + "%").length() + spanStartPos;
                        builder.append("\n▼" + stoppedLabel + ": " + operation.getTrailingPercent() + "% / " + unitsLabel + ": " + amount);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spanStartPos = spanEndPos + new String(" / " + unitsLabel + ": ").length();
                        spanEndPos = String.valueOf(amount).length() + spanStartPos;
                        builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (operation.getType() == 5) { // Buy Trailing

                    builder.clear();

                    builder.append(opMode + " " + operation.getConditionType() + " " + conditionLabel);

                    String sellTrailing = context.getString(R.string.trading_bot_trailing_buy_short_title);

                    int spanLen = sellTrailing.length();
                    int startCpos = spanLen;
                    int endCpos = startCpos + opPrefix.length();
                    builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.positiveGreen)), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (!opPrefix.isEmpty()) {
                        builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), startCpos, endCpos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    spanStartPos = new String(opMode + " " + operation.getConditionType() + " ").length();
                    spanEndPos = conditionLabel.length() + spanStartPos;
                    builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (operation.getFilled() > 0D) {

                        spanStartPos = builder.length() + new String("\n" + buyPriceLabel + ": ").length();
                        spanEndPos = new String(askLabel).length() + spanStartPos;

                        builder.append("\n" + buyPriceLabel + ": " + askLabel + " * " + operation.getQuantity() + " = " + executionLabel);
                        builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spanStartPos = spanEndPos + new String(" * ").length();
                        spanEndPos = String.valueOf(operation.getQuantity()).length() + spanStartPos;
                        builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spanStartPos = spanEndPos + new String(" = ").length();
                        spanEndPos = String.valueOf(executionLabel).length() + spanStartPos;
                        builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // Market code "FT" shows the formatted total in the stop line. Every other
                        // market code shows the units amount.
                        if (operation.getTradeType().equalsIgnoreCase("FT")) {

                            spanStartPos = builder.length() + new String("\n▲" + stoppedLabel + ": ").length();
                            spanEndPos = new String(operation.getTrailingPercent() + "%").length() + spanStartPos;
                            builder.append("\n▲" + stoppedLabel + ": " + operation.getTrailingPercent() + "% / " + totalLabel + ": " + value);
                            builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            spanStartPos = spanEndPos + new String(" / " + totalLabel + ": ").length();
                            spanEndPos = String.valueOf(value).length() + spanStartPos;
                            builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            spanStartPos = builder.length() + new String("\n▲" + stoppedLabel + ": ").length();
                            spanEndPos = new String(operation.getTrailingPercent() + "%").length() + spanStartPos;
                            builder.append("\n▲" + stoppedLabel + ": " + operation.getTrailingPercent() + "% / " + unitsLabel + ": " + amount);
                            builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            spanStartPos = spanEndPos + new String(" / " + unitsLabel + ": ").length();
                            spanEndPos = String.valueOf(amount).length() + spanStartPos;
                            builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {

                        spanStartPos = builder.length() + new String("\n" + buyPriceLabel + ":\n").length();
                        spanEndPos = new String(askLabel).length() + spanStartPos;

                        builder.append("\n" + buyPriceLabel + ": " + askLabel + " * " + operation.getQuantity());
                        builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spanStartPos = spanEndPos + new String(" * ").length();
                        spanEndPos = String.valueOf(operation.getQuantity()).length() + spanStartPos;
                        builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (operation.getTradeType().equalsIgnoreCase("FT")) {

                            spanStartPos = builder.length() + new String("\n▲" + stoppedLabel + ": ").length();
                            spanEndPos = new String(operation.getTrailingPercent() + "%").length() + spanStartPos;
                            builder.append("\n▲" + stoppedLabel + ": " + operation.getTrailingPercent() + "% / " + totalLabel + ": " + value);
                            builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            spanStartPos = spanEndPos + new String(" / " + totalLabel + ": ").length();
                            spanEndPos = String.valueOf(value).length() + spanStartPos;
                            builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {

                            spanStartPos = builder.length() + new String("\n▲" + stoppedLabel + ": ").length();
                            spanEndPos = new String(operation.getTrailingPercent() + "%").length() + spanStartPos;
                            builder.append("\n▲" + stoppedLabel + ": " + operation.getTrailingPercent() + "% / " + unitsLabel + ": " + amount);
                            builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            spanStartPos = spanEndPos + new String(" / " + unitsLabel + ": ").length();
                            spanEndPos = String.valueOf(amount).length() + spanStartPos;
                            builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                titleView.setText(builder);

                // leverageView can be absent from the row layout. The value shows only when it
                // parses to a number above zero. Empty, "0", negative or unparsable text hides it.
                if (leverageView != null) {
                    String str = operation.getLeverage();

                    if (str != null && !str.isEmpty() && !str.equalsIgnoreCase("0")) {
                        // Verifica se o valor é maior que zero
                        try {
                            double leverage = Double.valueOf(str);
                            if (leverage > 0D) {
                                leverageView.setVisibility(View.VISIBLE);
                                leverageLabelView.setText(str);
                            } else {
                                leverageView.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            leverageView.setVisibility(View.GONE);
                        }
                    } else {
                        leverageView.setVisibility(View.GONE);
                    }
                }

                // A null status code becomes "" so the chain below can compare it.
                String status = operation.getStatus();
                String statusDetail = "";

                if (status == null)
                    status = "";

                // A zero display price falls back to the bot's last price for the bid/ask detail.
                double opPrice = operation.getDisplayPrice();

                if (opPrice == 0D)
                    opPrice = item.getLastPrice();

                // A bot status of -1 replaces every operation's status with the initializing text,
                // whatever its own code is.
                if (item.getStatus() == -1) {
                    status = context.getString(R.string.trading_bot_status_initializing);
                } else if (status.equalsIgnoreCase("W")) {
                    status = context.getString(R.string.trading_bot_status_waiting);
                } else if (status.equalsIgnoreCase("P")) {
                    // A placed operation always shows the generic placed text. Trailing types add
                    // the top bid or low ask as a detail line.
                    if (operation.getType() == 4) {
                        statusDetail = topBidLabel + ": " + FormatUtils.formatAmount(opPrice);
                        context.getString(R.string.trading_bot_status_stop_sell_placed_not_filled);
                    } else if (operation.getType() == 5) {
                        statusDetail = lowAskLabel + ": " + FormatUtils.formatAmount(opPrice);
                        context.getString(R.string.trading_bot_status_stop_buy_placed_not_filled);
                    } else {
                        context.getString(R.string.trading_bot_status_placed_not_filled);
                    }

                    status = context.getString(R.string.trading_bot_status_placed);

                } else if (status.equalsIgnoreCase("F")) {
                    if (operation.getType() == 4) {
                        statusDetail = topBidLabel + ": " + FormatUtils.formatAmount(opPrice);
                        status = "";
                        status += context.getString(R.string.trading_bot_status_filled);

                    } else if (operation.getType() == 5) {
                        statusDetail = lowAskLabel + ": " + FormatUtils.formatAmount(opPrice);
                        status = "";
                        status += context.getString(R.string.trading_bot_status_filled);
                    } else {
                        status = context.getString(R.string.trading_bot_status_filled);
                    }
                } else if (status.equalsIgnoreCase("T")) {

                    if (operation.getType() == 4) {
                        String priceStr = FormatUtils.formatAmount(opPrice);

                        double lowestValue = item.getLowPrice();

                        double percent = 0D;

                        if (lowestValue < opPrice && opPrice > 0D && lowestValue > 0D) {

                            double delta = lowestValue / opPrice;

                            percent = (1D - delta) * 100D;

                            percent = -percent;
                        }

                        DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                        formatter.setRoundingMode(RoundingMode.DOWN);
                        formatter.applyPattern("0.00");

                        // The minus sign is stripped because the arrow already gives the
                        // direction.
                        String str = formatter.format(percent).replace("-", "");

                        statusDetail = topBidLabel + ": " + priceStr + " " + "▼" + str + "%";

                        status = "";
                        status += context.getString(R.string.trading_bot_status_trailing);
                    } else if (operation.getType() == 5) {
                        String priceStr = FormatUtils.formatAmount(opPrice);

                        double highestValue = item.getHighPrice();

                        double percent = 0D;

                        if (highestValue > opPrice && opPrice > 0D && highestValue > 0D) {

                            double delta = highestValue / opPrice;

                            percent = (1D - delta) * 100D;

                            percent = -percent;
                        }

                        DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                        formatter.setRoundingMode(RoundingMode.DOWN);
                        formatter.applyPattern("0.00");

                        String str = formatter.format(percent).replace("-", "");

                        statusDetail = lowAskLabel + ": " + priceStr + " " + "▲" + str + "%";

                        status = "";
                        status += context.getString(R.string.trading_bot_status_trailing);
                    } else {
                        status = "";
                    }
                } else if (status.equalsIgnoreCase("D")) {
                    status = context.getString(R.string.trading_bot_status_discarded);
                } else if (status.equalsIgnoreCase("E")) {
                    status = context.getString(R.string.trading_bot_status_error);
                    // The error line shows the bot-level error message, not a per-operation one.
                    errorTextView.setText(context.getString(R.string.trading_bot_status_error) + ": " + item.getErrorMessage());
                } else if (status.equalsIgnoreCase("C")) {
                    status = context.getString(R.string.trading_bot_status_canceled);
                } else {
                    status = "";
                }

                statusView.setText(status);

                if (statusDetail != null && !statusDetail.isEmpty()) {
                    trailingStatusView.setText(statusDetail);
                    trailingStatusView.setVisibility(View.VISIBLE);
                } else {
                    trailingStatusView.setVisibility(View.GONE);
                }

                // Icon precedence: filled shows a tick, then discarded, error or canceled shows a
                // cross, then the current operation shows an arrow. INVISIBLE rather than GONE
                // keeps the slot so the row text stays aligned. getStatusCode() must not be null
                // here.
                if (operation.getStatus().equalsIgnoreCase("F")) {
                    // Load check mark
                    iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.green_tick2));
                    ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(FormatUtils.getThemeColor(context, R.attr.positiveGreen)));
                    iconView.setVisibility(View.VISIBLE);
                } else if (operation.getStatus().equalsIgnoreCase("D") || operation.getStatus().equalsIgnoreCase("E") || operation.getStatus().equalsIgnoreCase("C")) {
                    // Load cancel icon
                    iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.red_cross2));
                    ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(FormatUtils.getThemeColor(context, R.attr.negativeRed)));
                    iconView.setVisibility(View.VISIBLE);
                } else if (index == item.getCurrentOperationIndex()) {
                    iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.right_arrow));
                    ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor)));
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.INVISIBLE);
                }

                // Filled rows add a "bought/sold price at value" line. It uses the raw price with
                // amountFormat, so a zero price shows as zero instead of the fallback.
                if (operation.getStatus().equalsIgnoreCase("F")) {

                    String formattedPrice = amountFormat.format(operation.getPrice());

                    SpannableStringBuilder formatter = new SpannableStringBuilder("");

                    String operationStr = isBuy ? context.getString(R.string.trading_bot_bought_title) : context.getString(R.string.trading_bot_sold_title);

                    formatter.append(operationStr + " " + formattedPrice + " " + atLabel + " " + resultValueLabel);

                    if (isBuy) {
                        int spanLen = operationStr.length();
                        formatter.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.positiveGreen)), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        int spanLen = operationStr.length();
                        formatter.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    spanStartPos = new String(operationStr + " ").length();
                    spanEndPos = formattedPrice.length() + spanStartPos;

                    formatter.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spanStartPos = new String(operationStr + " " + formattedPrice + " " + atLabel + " ").length();
                    spanEndPos = resultValueLabel.length() + spanStartPos;

                    formatter.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    resultLabel.setText(formatter);
                    resultContainer.setVisibility(View.VISIBLE);
                } else {
                    resultContainer.setVisibility(View.GONE);
                }

                if (operation.getStatus().equalsIgnoreCase("E")) {
                    errorTextView.setVisibility(View.VISIBLE);
                } else {
                    errorTextView.setVisibility(View.GONE);
                }

                // getFinishedAt() is in seconds. The date shows only for filled operations with a
                // positive timestamp.
                double finishedDateValue = operation.getFinishedTime();

                if (finishedDateValue > 0D && operation.getStatus().equalsIgnoreCase("F")) {

                    Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                    calendar.setTimeInMillis((long) finishedDateValue * 1000L);

                    String text = android.text.format.DateFormat.format("HH:mm", calendar).toString() + " " + android.text.format.DateFormat.format("dd/MM", calendar).toString();

                    finishedDateLabelView.setText(text);
                    finishedDateView.setVisibility(View.VISIBLE);
                } else {
                    finishedDateView.setVisibility(View.GONE);
                }

                holder.opView.addView(content);

                // rowNumber is index + 1, so index moves through 0, 1, 2 and so on in step with
                // the operations.
                index = rowNumber;
            }


            // resultColor holds a theme attribute id, and 0 means no colour. The > 0 test works
            // because app resource ids are positive ints.
            int resultColor = R.attr.negativeRed;

            SpannableStringBuilder statusBuilder = new SpannableStringBuilder("");
            SpannableStringBuilder resultBuilder = new SpannableStringBuilder("");

            // getCurrentOpIndex() is 0-based, and the status text shows it 1-based.
            int opNumber = item.getCurrentOperationIndex() + 1;

            int spanStartPos;
            int spanEndPos;

            // Statuses -1 and 0 say waiting with no colour, and 4 is green. Statuses 1, 2, 3 and 5
            // stay red. Any other value leaves the text empty and uncoloured.
            switch (item.getStatus()) {
                case -1:
                    statusBuilder.append(context.getString(R.string.waiting_at_op) + " " + opNumber);
                    resultColor = 0;
                    break;
                case 0:
                    statusBuilder.append(context.getString(R.string.waiting_at_op) + " " + opNumber);
                    resultColor = 0;
                    break;
                case 1:
                    statusBuilder.append(context.getString(R.string.error_at_op) + " " + opNumber);
                    break;
                case 2:
                    statusBuilder.append(context.getString(R.string.canceled_at_op) + " " + opNumber);
                    break;
                case 3:
                    statusBuilder.append(context.getString(R.string.completed_with_stop_order));
                    break;
                case 4:
                    statusBuilder.append(context.getString(R.string.completed_successfully));
                    resultColor = R.attr.positiveGreen;
                    break;
                case 5:
                    statusBuilder.append(context.getString(R.string.finished_by_user));
                    break;
                default:
                    resultColor = 0;
                    break;
            }

            if (resultColor > 0) {
                int spanLen = statusBuilder.toString().length();
                statusBuilder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, resultColor)), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            statusBuilder.toString().length();

            double totalValue = 0D;

            // Sums the realised result of filled operations only. Sells add and buys (types 0, 3
            // and 5) subtract. The volume here is getValue() and the price is getPrice(). Example:
            // a buy at 100 with volume 2 gives -200, a sell at 110 with volume 2 gives +220, and
            // the total is 20.
            for (BotOperation operation : operations) {
                if (operation.getStatus().equalsIgnoreCase("F")) {

                    boolean isBuy = operation.getType() == 0 || operation.getType() == 3 || operation.getType() == 5;

                    double qty = operation.getQuantity(); // Volume

                    double cost = operation.getPrice(); // Price

                    if (qty > 0D) {

                        double value;

                        // getAccountType() must not be null here, unlike the guarded check near
                        // the top of this method. For FUT_COIN_M the value is price times
                        // multiplier divided by volume: price 100, multiplier 10 and volume 4 give
                        // 250. The qty > 0 guard above keeps this division away from zero.
                        if (item.getMarketType().equalsIgnoreCase("FUT_COIN_M")) {
                            value = cost * item.getContractSize() / qty;
                        } else {
                            FormatUtils.setCurrency(item.getMarketType());
                            value = cost * qty;
                        }

                        if (isBuy) value = -value;

                        totalValue = totalValue + value;
                    }

                }
            }

            String result = "";

            // FUT_COIN_M totals are labelled with the pair symbol without its parentheses. Every
            // other account type uses the quote currency. The total is formatted to two decimals.
            if (item.getMarketType().equalsIgnoreCase("FUT_COIN_M")) {
                result = FormatUtils.formatPrice(totalValue, 2) + " " + FormatUtils.stripParentheses(symbol);
            } else {
                FormatUtils.setCurrency(item.getMarketType());
                result = FormatUtils.formatPrice(totalValue, 2) + " " + quoteCurrency;
            }


            resultBuilder.append(result);
            spanStartPos = 0;
            spanEndPos = spanStartPos + result.length();
            resultBuilder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Paused replaces the status text. The new text lies outside the earlier colour span,
            // so it is not coloured.
            if (item.isPaused()) {
                statusBuilder.clear();
                statusBuilder.append(context.getString(R.string.paused_by_user));
            }

            if (!resultBuilder.toString().isEmpty()) {
                holder.resultStatusText.setText(resultBuilder);
                holder.resultStatusView.setVisibility(View.VISIBLE);
            } else {
                holder.resultStatusView.setVisibility(View.GONE);
            }

            holder.resumeStatusText.setText(statusBuilder);

            holder.askView.setVisibility(View.GONE);
            holder.lastView.setVisibility(View.GONE);
            holder.bidView.setVisibility(View.VISIBLE);

            bindChart(item, holder);

            holder.offsetView.setVisibility(View.GONE);

            if (item.getBidPrice() != 0D)
                holder.bidValueLabel.setText(FormatUtils.formatAmount(item.getBidPrice()));
            else
                holder.bidValueLabel.setText("-");

            // One listener serves both the container and the currency views. Taps do nothing while
            // no listener is set.
            View.OnClickListener openDetailListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        listener.onOpenDetail(item);
                    }

                }
            };


            holder.containerView.setOnClickListener(openDetailListener);
            holder.currencyView.setOnClickListener(openDetailListener);

            holder.optionsIcon.setVisibility(View.GONE);

            holder.optionsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        androidx.appcompat.view.ContextThemeWrapper themeWrapper = new androidx.appcompat.view.ContextThemeWrapper(context, R.style.PopupMenuStyle);
                        PopupMenu popup = new PopupMenu(themeWrapper, holder.optionsIcon);
                        popup.inflate(R.menu.trading_bot_finished_item_menu);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item1) {

                                // Each entry forwards the bot to the listener. The listener is
                                // checked again because the field can change while the menu is
                                // open. The click is always consumed.
                                switch (item1.getItemId()) {
                                    case R.id.recreate: {
                                        if (listener != null) {
                                            listener.onRecreate(item);
                                        }
                                        break;
                                    }
                                    case R.id.restart: {
                                        if (listener != null) {
                                            listener.onRestart(item);
                                        }
                                        break;
                                    }
                                    case R.id.delete: {
                                        if (listener != null) {
                                            listener.onDelete(item);
                                        }
                                        break;
                                    }
                                }

                                return true;
                            }
                        });

                        if (popup.getMenu() != null) {
                            popup.show();
                        }
                    }
                }
            });

            holder.notifIcon.setVisibility(View.GONE);

            holder.linkIcon.setVisibility(View.GONE);


            // A disabled adapter never shows the aggregate of previous runs.
            if (this.enabled) {

                if (item.getOpAgg() != null && !item.getOpAgg().isEmpty()) {
                    String restartInfo = item.getOpAgg();

                    // The count is the number of "#"-separated entries: "a#b#c" gives 3. Trailing
                    // empty entries are dropped by split, so "a#b#" gives 2.
                    String[] split = restartInfo.split("#");
                    int count = split.length;

                    double value = item.getRealizedProfit();

                    FormatUtils.setCurrency(item.getMarketType());

                    String text = "";

                    String currencySymbol = quoteCurrency;

                    holder.resumeAggregateView.setVisibility(View.VISIBLE);

                    SpannableStringBuilder boldCount = new SpannableStringBuilder("");

                    text = context.getString(R.string.previously_completed) + " " + count + " " + context.getString(R.string.times).toLowerCase();

                    boldCount.append(text);

                    String lbl = context.getString(R.string.previously_completed) + " ";

                    // Only the digits of the count are coloured, starting right after the label
                    // and its space.
                    spanStartPos = new String(lbl).length();
                    spanEndPos = String.valueOf(count).length() + spanStartPos;

                    boldCount.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.aggregateCountText.setText(boldCount);

                    boldCount = new SpannableStringBuilder("");

                    text = FormatUtils.formatAmount(value) + " " + currencySymbol;

                    boldCount.append(context.getString(R.string.previously_total_profit) + " " + text);

                    lbl = context.getString(R.string.previously_total_profit) + " ";

                    // The bold part covers the amount and its currency.
                    spanStartPos = new String(lbl).length();
                    spanEndPos = text.length() + spanStartPos;

                    boldCount.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.aggregateProfitText.setText(boldCount);

                    holder.aggregateInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onShowCompletedHistory(item);
                            }
                        }
                    });
                } else {
                    holder.resumeAggregateView.setVisibility(View.GONE);
                }

            } else {
                holder.notifIcon.setVisibility(View.GONE);
                holder.linkIcon.setVisibility(View.GONE);

                holder.resumeAggregateView.setVisibility(View.GONE);
            }


            // The broker row and its tap handler appear only for bots flagged to see broker bots.
            if (item.isShared() == true) {
                holder.brokerView.setVisibility(View.VISIBLE);
                holder.seeBrokerBots.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onSeeBrokerBots(item);
                        }
                    }
                });
            } else {
                holder.brokerView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Holder for the loading row. It only looks up the progress bar by id.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        /**
         * @param v The root view
         */
        public LoadingViewHolder(View v) {
            super(v);
            this.progressBar = v.findViewById(R.id.loadingView);
        }
    }
}
