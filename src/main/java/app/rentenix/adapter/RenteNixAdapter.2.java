package app.rentenix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.profittrading.forhuobi.R;

import app.purchase.orders.AccountManager;
import app.analytics.AppLocale;
import app.analytics.ExchangeConfig;
import app.analytics.FormatUtils;
import app.signals.model.BotSignal;
import app.rentenix.model.BotOperation;
import app.bots.model.RenteNix;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

/**
 * Adapter that renders trading bots, with their operations, status, results and per-bot controls,
 * into recycled holders. Listener callbacks report user actions and bot state changes made in the
 * rows.
 */
public class RenteNixAdapter extends BaseBotAdapter {

    private BaseBotAdapter.BotActionListener listener;
    private PopupWindow popupWindow;
    DecimalFormat decimalFormat;
    private SimpleDateFormat dateFormat;
    private boolean loading;
    private boolean allLoaded;
    private Context context;
    private DecimalFormat eightDecimalFormat;
    private DecimalFormat priceFormat;
    private DecimalFormat percentFormat;
    private DecimalFormat amountFormat;
    private DecimalFormat detailFormat;
    private boolean controlsEnabled;
    private boolean repeatOptionsEnabled;

    /**
     * Holder for a row that holds only the progress view with id loadingView.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.loadingView);
        }
    }

    /**
     * Binds one bot into a recycled holder. Every view is set or reset on each call, because
     * holders carry state over from earlier bots. A null bot leaves the holder untouched.
     */
    private void bindBot2(final BotViewHolder holder, RenteNix bot, int position) {
        if (bot != null) {
            String ifLabel = context.getString(R.string.if_label).toUpperCase();
            String atLabel = context.getString(R.string.at).toUpperCase();
            String buyLabel = context.getString(R.string.buy_price).toUpperCase();
            String sellLabel = context.getString(R.string.sell_price).toUpperCase();
            context.getString(R.string.stop_price).toUpperCase();
            context.getString(R.string.price).toUpperCase();
            String bidLabel = context.getString(R.string.bid).toUpperCase();
            String askLabel = context.getString(R.string.ask).toUpperCase();
            String unitsLabel = context.getString(R.string.units).toUpperCase();
            String stopLabel = context.getString(R.string.stop).toUpperCase();
            String pendingLabel = context.getString(R.string.pending).toUpperCase();
            String totalLabel = context.getString(R.string.total_text).toUpperCase();

            String topBidLabel = context.getString(R.string.top_bid);
            String lowAskLabel = context.getString(R.string.low_ask);

            int statusColor = ContextCompat.getColor(context, R.color.positive_green);

            // Failed takes precedence over paused, and anything else shows green.
            if (bot.isFailed()) {
                statusColor = ContextCompat.getColor(context, R.color.negative_red);
            } else if (bot.isPaused()) {
                statusColor = ContextCompat.getColor(context, R.color.paused_yellow);
            }
            holder.statusIndicator.setTextColor(statusColor);

            BotSignal signal = bot.getSignal();
            if (signal != null) {
                holder.linkGroupView.setVisibility(View.VISIBLE);
                holder.linkGroupImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(signal.getImageUrl()).apply(RequestOptions.circleCropTransform()).into(holder.linkGroupImage);

                holder.linkGroupImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap builds a new local popup that shadows the adapter's field. It
                        // is not stored, so only outside touch or focus loss closes it.
                        PopupWindow popupWindow = new PopupWindow(context);
                        View popUpWindow = ((LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.popup_content, null);

                        popupWindow.setContentView(popUpWindow);
                        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setFocusable(true);

                        String signalName = signal.getCreatorName();
                        String signalHasBeenCreatedByText = context.getString(R.string.bot_signal_created_info_text);
                        // The creator name fills the format placeholder of the localized text.
                        String signalText = String.format(signalHasBeenCreatedByText, signalName);
                        TextView infoTextView = popUpWindow.findViewById(com.profittrading.forhuobi.R.id.info);
                        infoTextView.setText(signalText);

                        popupWindow.setBackgroundDrawable(new BitmapDrawable());

                        popupWindow.showAsDropDown(holder.linkGroupImage);
                    }
                });
            } else {
                // The group view keeps its space while the image collapses, so the header layout
                // does not shift between bots with and without a signal.
                holder.linkGroupView.setVisibility(View.INVISIBLE);
                holder.linkGroupImage.setVisibility(View.GONE);
            }

            String accountName = bot.getAccountName();
            if (accountName != null && !accountName.isEmpty()) {
                // Names longer than 15 characters are cut to 14 plus ".". A 20-character name is
                // shown as 15 characters, and a 15-character name is kept as is.
                if (accountName.length() > 15) {
                    accountName = accountName.substring(0, 14) + ".";
                }

                holder.accountLabel.setText(accountName);
                holder.accountView.setVisibility(View.VISIBLE);
            } else {
                holder.accountView.setVisibility(View.GONE);
            }

            if (bot.isVirtual()) {
                holder.virtualView.setVisibility(View.VISIBLE);
            } else {
                holder.virtualView.setVisibility(View.GONE);
            }

            // Market badges only appear when the exchange offers more than one market type. An
            // unknown type hides all three.
            if (bot.getMarketType() != null && ExchangeConfig.marketTypes.length > 1) {
                if (bot.getMarketType().equalsIgnoreCase("EXCHANGE")) {
                    holder.spotView.setVisibility(View.VISIBLE);
                    holder.marginView.setVisibility(View.GONE);
                    holder.futuresView.setVisibility(View.GONE);
                } else if (bot.getMarketType().equalsIgnoreCase("MARGIN")) {
                    holder.spotView.setVisibility(View.GONE);
                    holder.marginView.setVisibility(View.VISIBLE);
                    holder.marginLabel.setText(context.getString(R.string.margin));
                    holder.futuresView.setVisibility(View.GONE);
                } else if (bot.getMarketType().equalsIgnoreCase("MARGIN_ISO")) {
                    holder.spotView.setVisibility(View.GONE);
                    holder.marginView.setVisibility(View.VISIBLE);
                    holder.marginLabel.setText(context.getString(R.string.margin_iso));
                    holder.futuresView.setVisibility(View.GONE);
                } else if (bot.getMarketType().equalsIgnoreCase("FUTURES")) {
                    holder.spotView.setVisibility(View.GONE);
                    holder.marginView.setVisibility(View.GONE);
                    holder.futuresView.setVisibility(View.VISIBLE);
                    holder.futuresLabel.setText(context.getString(R.string.futures));
                } else if (bot.getMarketType().equalsIgnoreCase("FUT_COIN_M")) {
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

            String baseCurrency = bot.getBaseCurrency();
            String counterCurrency = bot.getQuoteCurrency();

            int operationNumber = bot.getCurrentOperationIndex();
            // Ask and bid rows are switched only when the current index is inside the list.
            // Otherwise they keep their previous state.
            if (bot.getOperations() != null && bot.getOperations().size() > operationNumber) {
                if (((BotOperation) bot.getOperations().get(operationNumber)).usesAskPrice()) {
                    holder.askPriceView.setVisibility(View.VISIBLE);
                    holder.bidPriceView.setVisibility(View.GONE);
                } else {
                    holder.askPriceView.setVisibility(View.GONE);
                    holder.bidPriceView.setVisibility(View.VISIBLE);
                }
            }
            bindChart(bot, holder);

            String currentOpTitle = "";
            int operationType = bot.getCurrentOperationType();
            // -1 means there is no current operation, and the offset row is hidden.
            if (operationType != -1) {
                holder.currentOpOffsetView.setVisibility(View.VISIBLE);
                // 0 marks an unmatched type, which leaves the label's current colour unchanged.
                int opTitleColor = 0;
                if (operationType == 0) {
                    currentOpTitle = context.getString(R.string.buy_title_initial);
                    opTitleColor = ContextCompat.getColor(context, R.color.positive_green);
                } else if (operationType == 1) {
                    currentOpTitle = context.getString(R.string.sell_title_initial);
                    opTitleColor = ContextCompat.getColor(context, R.color.negative_red);
                } else if (operationType == 3) {
                    currentOpTitle = context.getString(R.string.buy_stop_title_initial);
                    opTitleColor = ContextCompat.getColor(context, R.color.positive_green);
                } else if (operationType == 2) {
                    currentOpTitle = context.getString(R.string.stop_loss_title_initial);
                    opTitleColor = ContextCompat.getColor(context, R.color.negative_red);
                } else if (operationType == 5) {
                    currentOpTitle = context.getString(R.string.trailing_buy_title_initial);
                    opTitleColor = ContextCompat.getColor(context, R.color.positive_green);
                } else if (operationType == 4) {
                    currentOpTitle = context.getString(R.string.trailing_sell_title_initial);
                    opTitleColor = ContextCompat.getColor(context, R.color.negative_red);
                }

                double currentOpOffset = 0;
                boolean initiating = bot.getStatus() == -1;
                String currentOpOffsetValue = "-";

                currentOpTitle += ":";
                holder.currentOpOffsetLabel.setText(currentOpTitle);
                if (opTitleColor != 0) {
                    holder.currentOpOffsetLabel.setTextColor(opTitleColor);
                }

                // The offset needs both quotes above zero and a bot that is not initializing.
                // Otherwise it reads "-".
                if (bot.getAskPrice() > 0.0 && bot.getBidPrice() > 0.0 && !initiating) {
                    currentOpOffset = bot.getCurrentOpChange();
                    String icon = "▲";
                    if (currentOpOffset < 0.0) {
                        icon = "▼";
                    }
                    // The offset is formatted in the app locale with two decimals: -0.456 reads
                    // "▼0.46", or "▼0,46" where a comma is the decimal mark.
                    currentOpOffsetValue = icon + String.format(AppLocale.locale, "%.2f", Math.abs(currentOpOffset));
                    holder.currentOpOffsetValue.setText(currentOpOffsetValue);

                    // Any offset under 1 in absolute value shows the warning, in either direction.
                    if (Math.abs(currentOpOffset) < 1.0) {
                        holder.currentOpOffsetWarning.setVisibility(View.VISIBLE);
                    } else {
                        holder.currentOpOffsetWarning.setVisibility(View.GONE);
                    }
                } else {
                    holder.currentOpOffsetValue.setText("-");
                    holder.currentOpOffsetWarning.setVisibility(View.GONE);
                }
            } else {
                holder.currentOpOffsetView.setVisibility(View.GONE);
            }

            // Same layout as the current-operation block, applied to the stop operation. The
            // title, colour and offset variables are reused.
            operationType = bot.getCurrentStopType();
            if (operationType != -1) {
                holder.currentOpStopOffsetView.setVisibility(View.VISIBLE);
                currentOpTitle = "";
                int opTitleColor = 0;
                if (operationType == 0) {
                    currentOpTitle = context.getString(R.string.buy_title_initial);
                    opTitleColor = ContextCompat.getColor(context, R.color.positive_green);
                } else if (operationType == 1) {
                    currentOpTitle = context.getString(R.string.sell_title_initial);
                    opTitleColor = ContextCompat.getColor(context, R.color.negative_red);
                } else if (operationType == 3) {
                    currentOpTitle = context.getString(R.string.buy_stop_title_initial);
                    opTitleColor = ContextCompat.getColor(context, R.color.positive_green);
                } else if (operationType == 2) {
                    currentOpTitle = context.getString(R.string.stop_loss_title_initial);
                    opTitleColor = ContextCompat.getColor(context, R.color.negative_red);
                } else if (operationType == 5) {
                    currentOpTitle = context.getString(R.string.trailing_buy_title_initial);
                    opTitleColor = ContextCompat.getColor(context, R.color.positive_green);
                } else if (operationType == 4) {
                    currentOpTitle = context.getString(R.string.trailing_sell_title_initial);
                    opTitleColor = ContextCompat.getColor(context, R.color.negative_red);
                }

                double currentOpOffset = 0;
                boolean initiating = bot.getStatus() == -1;
                String currentOpOffsetValue = "-";

                currentOpTitle += ":";
                holder.currentOpStopOffsetLabel.setText(currentOpTitle);
                if (opTitleColor != 0) {
                    holder.currentOpStopOffsetLabel.setTextColor(opTitleColor);
                }

                if (bot.getAskPrice() > 0.0 && bot.getBidPrice() > 0.0 && !initiating) {
                    currentOpOffset = bot.getCurrentOpStopChange();
                    String icon = "▲";
                    if (currentOpOffset < 0.0) {
                        icon = "▼";
                    }
                    currentOpOffsetValue = icon + String.format(AppLocale.locale, "%.2f", Math.abs(currentOpOffset));
                    holder.currentOpStopOffsetValue.setText(currentOpOffsetValue);
                    if (Math.abs(currentOpOffset) < 1.0) {
                        holder.currentOpStopOffsetWarning.setVisibility(View.VISIBLE);
                    } else {
                        holder.currentOpStopOffsetWarning.setVisibility(View.GONE);
                    }
                } else {
                    holder.currentOpStopOffsetValue.setText("-");
                }
            } else {
                holder.currentOpStopOffsetView.setVisibility(View.GONE);
            }

            // The bar appears only when profit is visible and something has been bought or sold.
            if (bot.isProfitVisible() && (bot.getBoughtTotal() > 0 || bot.getSoldTotal() > 0)) {
                holder.profitChartView.setVisibility(View.VISIBLE);
                double value = bot.getProfitPercent();
                // Worked example: value 3.5 gives 0.35 and a bar of 35. Value 0.2 gives 2, which
                // is raised to the minimum 5. Value 25 gives 250, which is capped at 100.
                double percentage = Math.abs(value) / 10;
                double percentageGraph = Math.min(100, Math.max(percentage * 100, 5));

                String profitLossText = "";
                if (value >= 0) {
                    holder.lossProgressBarAux.setVisibility(View.GONE);
                    holder.lossProgressBar.setVisibility(View.GONE);

                    holder.profitProgressBar.setVisibility(View.VISIBLE);
                    holder.profitProgressBarAux.setVisibility(View.VISIBLE);

                    profitLossText = context.getString(R.string.profit);
                    holder.profitProgressBar.setProgress((float) percentageGraph);
                    holder.profitProgressBarAux.setProgress((float) percentageGraph);

                    // The bar maximum depends on the value. Example: value 150 draws progress 100
                    // on a max of 170, and value 50 draws 100 on a max of 180.
                    if (value >= 100) {
                        holder.profitProgressBar.setMax(170);
                        holder.profitProgressBarAux.setMax(170);
                    } else if (value >= 1000) {
                        holder.lossProgressBar.setMax(190);
                        holder.lossProgressBarAux.setMax(190);
                    } else {
                        holder.profitProgressBar.setMax(180);
                        holder.profitProgressBarAux.setMax(180);
                    }

                    // Profits get an explicit "+". Losses carry the minus from the format itself.
                    String textPercentage = "+" + String.format(AppLocale.locale, "%.2f", value) + "%";
                    holder.profitProgressBarAux.setProgressText(textPercentage);
                } else {
                    holder.lossProgressBarAux.setVisibility(View.VISIBLE);
                    holder.lossProgressBar.setVisibility(View.VISIBLE);

                    holder.profitProgressBar.setVisibility(View.GONE);
                    holder.profitProgressBarAux.setVisibility(View.GONE);

                    profitLossText = context.getString(R.string.loss);
                    holder.lossProgressBar.setProgress((float) percentageGraph);
                    holder.lossProgressBarAux.setProgress((float) percentageGraph);
                    if (value <= -100) {
                        holder.lossProgressBar.setMax(170);
                        holder.lossProgressBarAux.setMax(170);
                    } else if (value <= -1000) {
                        holder.lossProgressBar.setMax(190);
                        holder.lossProgressBarAux.setMax(190);
                    } else {
                        holder.lossProgressBar.setMax(180);
                        holder.lossProgressBarAux.setMax(180);
                    }
                    String textPercentage = String.format(AppLocale.locale, "%.2f", value) + "%";
                    holder.lossProgressBarAux.setProgressText(textPercentage);
                }

                holder.profitLossLabel.setText(profitLossText);
            } else {
                holder.profitChartView.setVisibility(View.GONE);
            }

            // The operation index is 0-based and shown 1-based: index 2 reads as operation 3.
            int actualOperation = bot.getCurrentOperationIndex() + 1;

            String icon = "";
            // The icon name comes from the base currency: normalized, with the quote removed, any
            // market suffix removed, XBT mapped to BTC, and lowercased. Example: "1ABCUSDT" with
            // quote "USDT" becomes "_1abc".
            if (bot.getBaseCurrency() != null) {
                icon = bot.getBaseCurrency();
                if (ExchangeConfig.symbolMappings.length > 0) {
                    icon = FormatUtils.normalizeSymbol(icon);
                }

                // replace removes every occurrence of the quote, not only the trailing one.
                if (icon.endsWith(bot.getQuoteCurrency())) {
                    icon = icon.replace(bot.getQuoteCurrency(), "");
                }

                if (icon.contains("(") && icon.contains(")")) {
                    icon = FormatUtils.stripParentheses(icon);
                }

                icon = icon.replace("XBT", "BTC");
                icon = icon.toLowerCase();
                if (icon != null && !icon.isEmpty()) {
                    // Names that start with a digit get a leading "_".
                    if (Character.isDigit(icon.charAt(0))) {
                        icon = "_" + icon;
                    }
                }
            }

            // The icon is already lowercase here, so the comparison ignores case. The white
            // variants are used only when the account asks for white icons.
            if (icon.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel()) {
                icon = "eur_w";
            } else if (icon.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel()) {
                icon = "usd_w";
            }

            String url = FormatUtils.getCurrencyIconUrl(icon, context);
            // Both callbacks return false, so Glide still completes the load on the target. The
            // explicit visibility restores a recycled icon that was hidden after an earlier
            // failure.
            Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.currencyIcon.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.currencyIcon.setVisibility(View.VISIBLE);
                    return false;
                }
            }).into(holder.currencyIcon);

            // The symbol shows the raw base currency, not the normalized icon name.
            holder.currencySymbol.setText(baseCurrency);
            holder.tradingMarket.setText(counterCurrency);

            String startString = context.getString(R.string.start) + " ";
            double startTime = bot.getCreationDate();

            // A start time of zero or less hides the date label.
            if (startTime > 0) {
                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                // The start time is in seconds. Casting before the multiply drops the fraction,
                // and the multiply runs in long, so it cannot overflow int.
                calendar.setTimeInMillis((long) startTime * 1000);

                String time = DateFormat.format("HH:mm", calendar).toString();
                String date = DateFormat.format("dd/MM/yyyy", calendar).toString();
                String dateStr = startString + time + "\n" + date;
                holder.dateLabel.setText(dateStr);
                holder.dateLabel.setVisibility(View.VISIBLE);
            } else {
                holder.dateLabel.setVisibility(View.GONE);
            }

            ArrayList<BotOperation> operations = bot.getOperations();

            // Holders are recycled, so rows from the previous bind are removed before rows are
            // added again.
            holder.opView.removeAllViews();
            holder.currentOpView.removeAllViews();
            holder.currentOpResumeView.removeAllViews();

            Iterator<BotOperation> operationIterator = operations.iterator();
            int opCounter = 0;
            while (operationIterator.hasNext()) {
                BotOperation operation = operationIterator.next();

                // Rows are inflated without a parent, so the root's layout_* attributes from the
                // XML are not applied.
                View opRowView = LayoutInflater.from(context)
                        .inflate(R.layout.trading_bot_item_new_row_op_v2_rd_layout, null);
                TextView titleIndex = opRowView.findViewById(R.id.opTitleIndex);
                TextView opTitleView = opRowView.findViewById(R.id.opTitle);
                TextView statusView = opRowView.findViewById(R.id.opStatus);
                TextView trailingStatusView = opRowView.findViewById(R.id.trailingOpStatus);
                View opLeverageView = opRowView.findViewById(R.id.leverageView);
                TextView opLeverageValueView = opRowView.findViewById(R.id.leverageValue);
                View opFinishedDateView = opRowView.findViewById(R.id.finishedDateView);
                TextView opFinishedDateValueView = opRowView.findViewById(R.id.finishedDate);
                ImageView statusIcon = opRowView.findViewById(R.id.statusIcon);
                TextView opTypeView = opRowView.findViewById(R.id.typeLabel);
                View opResultView = opRowView.findViewById(R.id.opResultContainer);
                TextView opResultViewValue = opRowView.findViewById(R.id.opResult);

                // Buy, buy stop and trailing buy (types 0, 3, 5) count as buys. Every other type
                // is treated as a sell for colours, market label and result wording.
                boolean isBuy = operation.getType() == 0
                        || operation.getType() == 3
                        || operation.getType() == 5;

                String closeLabel = "";
                if (operation.isShort()) {
                    closeLabel = " (" + context.getString(R.string.close_short).toUpperCase() + ")";
                }

                SpannableStringBuilder opTitleSpan = new SpannableStringBuilder("");
                String opTitle = "";
                String marketLabel = "";
                String initialTitle = "";
                // Types outside 0 to 5 leave opTitle empty, so the row starts with a space and the
                // amount.
                switch (operation.getType()) {
                    case 0:
                        opTitle = context.getString(R.string.trading_bot_buy_title) + closeLabel;
                        initialTitle = context.getString(R.string.trading_bot_buy_title);
                        break;
                    case 1:
                        opTitle = context.getString(R.string.trading_bot_sell_title) + closeLabel;
                        initialTitle = context.getString(R.string.trading_bot_sell_title);
                        break;
                    case 2:
                        opTitle = context.getString(R.string.trading_bot_stoploss_title) + closeLabel;
                        initialTitle = context.getString(R.string.trading_bot_sell_title);
                        break;
                    case 3:
                        opTitle = context.getString(R.string.trading_bot_buystop_title) + closeLabel;
                        initialTitle = context.getString(R.string.trading_bot_buy_title);
                        break;
                    case 5:
                        // The early-order and concurrent labels only appear on trailing rows
                        // (types 4 and 5). The concurrent flag matches "T" in any case.
                        if (operation.isEarlyOrder()) {
                            marketLabel = " (" + context.getString(R.string.trading_bot_early_orders_short_title) + ")";
                        }

                        String concurrentOpLabel = "";
                        if ("T".equalsIgnoreCase(operation.getOrderFlag())) {
                            concurrentOpLabel = " (" + context.getString(R.string.trading_bot_concurrent_operation_short_title) + ")";
                        }

                        opTitle = context.getString(R.string.trading_bot_trailing_buy_short_title) + closeLabel + marketLabel + concurrentOpLabel + "\n" + context.getString(R.string.trading_bot_trigger_price_title);
                        initialTitle =  context.getString(R.string.trading_bot_trailing_buy_title);
                        break;
                    case 4:
                        if (operation.isEarlyOrder()) {
                            marketLabel = " (" + context.getString(R.string.trading_bot_early_orders_short_title) + ")";
                        }
                        String concurrentOpLabel2 = "";
                        if ("T".equalsIgnoreCase(operation.getOrderFlag())) {
                            concurrentOpLabel2 = " (" + context.getString(R.string.trading_bot_concurrent_operation_short_title) + ")";
                        }
                        opTitle = context.getString(R.string.trading_bot_trailing_sell_short_title) + closeLabel + marketLabel + concurrentOpLabel2 + "\n" + context.getString(R.string.trading_bot_trigger_price_title);
                        initialTitle =  context.getString(R.string.trading_bot_trailing_sell_title);
                        break;
                }

                // The current operation's badge wins over the filled and discarded backgrounds.
                // Anything else gets the plain background.
                if (operation.getType() == 0) {
                    opTypeView.setText(context.getString(R.string.buy_title_initial));

                    if (opCounter == bot.getCurrentOperationIndex()) {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_current_background));
                    } else if (operation.getStatus().equalsIgnoreCase("F")) {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_filled_background));
                    } else if (operation.getStatus().equalsIgnoreCase("D")) {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_discarded_background));
                    } else {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_background));
                    }
                } else if (operation.getType() == 3) {
                    opTypeView.setText(context.getString(R.string.buy_stop_title_initial));

                    if (opCounter == bot.getCurrentOperationIndex()) {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_current_background));
                    } else if (operation.getStatus().equalsIgnoreCase("F")) {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_filled_background));
                    } else if (operation.getStatus().equalsIgnoreCase("D")) {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_discarded_background));
                    } else {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_background));
                    }
                } else if (operation.getType() == 5) {
                    opTypeView.setText(context.getString(R.string.trailing_buy_title_initial));

                    if (opCounter == bot.getCurrentOperationIndex()) {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_current_background));
                    } else if (operation.getStatus().equalsIgnoreCase("F")) {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_filled_background));
                    } else if (operation.getStatus().equalsIgnoreCase("D")) {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_discarded_background));
                    } else {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_background));
                    }
                } else if (operation.getType() == 1) {
                    opTypeView.setText(context.getString(R.string.sell_title_initial));

                    if (opCounter == bot.getCurrentOperationIndex()) {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_current_background));
                    } else if (operation.getStatus().equalsIgnoreCase("F")) {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_filled_background));
                    } else if (operation.getStatus().equalsIgnoreCase("D")) {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_discarded_background));
                    } else {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_background));
                    }
                } else if (operation.getType() == 2) {
                    opTypeView.setText(context.getString(R.string.stop_loss_title_initial));

                    if (opCounter == bot.getCurrentOperationIndex()) {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_current_background));
                    } else if (operation.getStatus().equalsIgnoreCase("F")) {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_filled_background));
                    } else if (operation.getStatus().equalsIgnoreCase("D")) {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_discarded_background));
                    } else {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_background));
                    }
                } else if (operation.getType() == 4) {
                    opTypeView.setText(context.getString(R.string.trailing_sell_title_initial));

                    if (opCounter == bot.getCurrentOperationIndex()) {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_current_background));
                    } else if (operation.getStatus().equalsIgnoreCase("F")) {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_filled_background));
                    } else if (operation.getStatus().equalsIgnoreCase("D")) {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_discarded_background));
                    } else {
                        opTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_background));
                    }
                } else {
                    // An unknown type hides the badge. Nothing sets it visible again on the same
                    // view, but rows are freshly inflated on every bind.
                    opTypeView.setText("");
                    opTypeView.setVisibility(View.GONE);
                }

                // A zero amount falls back to the initial amount for the displayed units.
                double value = operation.getAmount();
                if (value == 0) {
                    value = operation.getInitialAmount();
                }

                double valueToFinance = operation.getFinanceAmount();
                // new BigDecimal(double) takes the exact binary value, and setScale then rounds to
                // 8 places with HALF_DOWN. Example: 0.1 becomes 0.10000000 before detailFormat
                // applies its own pattern.
                String valueStr = detailFormat.format(new BigDecimal(value).setScale(8, RoundingMode.HALF_DOWN));
                String valueToFinanceStr = detailFormat.format(new BigDecimal(valueToFinance).setScale(8, RoundingMode.HALF_DOWN));

                double profitTS = operation.getLimitPrice();
                double lossTS = operation.getConditionPrice();

                // While a relative amount is still zero, it is shown as a share of another
                // operation. The reference index is 0-based and shown 1-based. For example,
                // reference index 2 reads "OP3".
                if (operation.isRelativeAmount()) {
                    double referencePrice = operation.getAmount();
                    if (referencePrice == 0) {
                        int opNumberTs = operation.getIndex() + 1;
                        valueStr = "(" + operation.getPercent() + "% OP" + opNumberTs + ")";
                    } else {
                        valueStr = detailFormat.format(new BigDecimal(referencePrice).setScale(8, RoundingMode.HALF_DOWN));
                    }
                } else {
                    // Stop loss and buy stop rows show getAmount even when it is zero. This
                    // replaces the initial-amount fallback applied above.
                    if (operation.getType() == 2) {
                        valueStr = detailFormat.format(new BigDecimal(operation.getAmount()).setScale(8, RoundingMode.HALF_DOWN));
                    } else if (operation.getType() == 3) {
                        valueStr = detailFormat.format(new BigDecimal(operation.getAmount()).setScale(8, RoundingMode.HALF_DOWN));
                    }
                }

                String profitTSStr = FormatUtils.formatPrice(profitTS);
                // With a percentage price and a positive limit price, the string reads price, then
                // prefix, percentage, and the price suffix in parentheses, for example "105.2
                // (+5%…)". With a zero price, only the prefix, percentage and plain suffix remain.
                if (operation.hasPercentagePrice()) {
                    String extraMessageProfit = operation.getPercentageSuffix();
                    if (profitTS > 0) {
                        profitTSStr += " (";
                        extraMessageProfit = operation.getPercentageSuffixWithPrice();
                    } else {
                        profitTSStr = "";
                    }

                    profitTSStr += operation.getLimitPercentagePrefix() + operation.getLimitPercentage() + "%" + extraMessageProfit;
                    if (profitTS > 0) {
                        profitTSStr += ")";
                    }
                }

                // Same rule as the limit string, applied to the condition price and its own prefix
                // and percentage.
                String lossTSStr = FormatUtils.formatPrice(lossTS);
                if (operation.hasPercentagePrice()) {
                    String extraMessageLoss = operation.getPercentageSuffix();
                    if (lossTS > 0) {
                        lossTSStr += " (";
                        extraMessageLoss = operation.getPercentageSuffixWithPrice();
                    } else {
                        lossTSStr = "";
                    }
                    lossTSStr += operation.getConditionPercentagePrefix() + operation.getConditionPercentage() + "%" + extraMessageLoss;
                    if (lossTS > 0) {
                        lossTSStr += ")";
                    }
                }

                int operationIndex = opCounter + 1;
                titleIndex.setText(String.valueOf(operationIndex).toUpperCase() + ". ");

                String filledQuantity = FormatUtils.formatPrice(operation.getCalculatedPrice());
                String remainingQuantity = FormatUtils.formatPrice(operation.getExecutedPrice());

                String marketText = "";
                if (isBuy) {
                    marketText = context.getString(R.string.ask).toUpperCase();
                } else {
                    marketText = context.getString(R.string.bid).toUpperCase();
                }

                if (operation.isRelativeAmount()) {
                    opTitleSpan.append(opTitle + " " +  valueStr + "\n" + ifLabel + " " + marketText + " " + operation.getConditionType() + " " + lossTSStr);
                } else {
                    if (operation.getConditionType().equalsIgnoreCase("RANGE")) {
                        lossTSStr = "\n" + lossTSStr;
                    }
                    opTitleSpan.append(opTitle + " " +  valueStr + " " + ifLabel + " " + marketText + " " + operation.getConditionType() + " " + lossTSStr);
                }

                if (isBuy) {
                    opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.positiveGreen)), 0, opTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, opTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Every span offset in this row is measured on the same strings that were
                // appended, in the same order. If the text layout above changes, each offset must
                // change with it, or bold and colour land on the wrong characters. Example:
                // opTitle "Buy" and valueStr "0.5" put the bold amount at [4, 7).
                int initialPrice = new String(opTitle + " ").length();
                int endInitialPrice = initialPrice + valueStr.length();
                opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), initialPrice, endInitialPrice, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The relative layout puts a line break after the amount where the other layout
                // has a space. Both are one character, so the two offsets come out equal. Example:
                // "Buy 0.5 IF ASK" puts the coloured market label at [11, 14).
                int initialBid = 0;
                if (operation.isRelativeAmount()) {
                    initialBid = new String(opTitle + " " +  valueStr + "\n" + ifLabel + " ").length();
                } else {
                    initialBid = new String(opTitle + " " +  valueStr + " " + ifLabel + " ").length();
                }

                int endBid = initialBid + marketText.length();
                opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), initialBid, endBid, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The bold condition value starts after the condition type and one space. In the
                // non-relative RANGE layout, lossTSStr already starts with "\n", and that
                // character is counted inside the bold range.
                int initOpType = 0;
                if (operation.isRelativeAmount()) {
                    initOpType = new String(opTitle + " " +  valueStr + "\n" + ifLabel + " " + marketText + " " + operation.getConditionType() + " ").length();
                } else {
                    initOpType = new String(opTitle + " " +  valueStr + " " + ifLabel + " " + marketText + " " + operation.getConditionType() + " ").length();
                }
                int endOpType = initOpType + lossTSStr.length();
                opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), initOpType, endOpType, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The upper range bound is appended after the bold condition value. Its start is
                // the length before the append. Example: upper 105.5 appends " - 105.5" and bolds
                // those 8 characters.
                if (operation.getConditionType().equalsIgnoreCase("RANGE")) {
                    String range = FormatUtils.formatPrice(operation.getRangeHigh());
                    int start = opTitleSpan.length();
                    int end = new String(" - " + range).length() + start;
                    opTitleSpan.append(" - " + range);
                    opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (operation.getType() == 0) {
                    // Only the base title gets the type colour and bold. The close label, when
                    // present, is coloured from the end of the base title. Example: "Sell" plus "
                    // (CLOSE)" colours [4, 12).
                    int previousA = context.getString(R.string.trading_bot_buy_title).length();
                    opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.positiveGreen)), 0, previousA, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, previousA, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (!closeLabel.isEmpty()) {
                        int closeStart = context.getString(R.string.trading_bot_buy_title).length();
                        int closeEnd = closeLabel.length() + closeStart;
                        opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), closeStart, closeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    opTitleSpan.append("\n" + buyLabel + ": " + profitTSStr);
                } else if (operation.getType() == 1) {
                    int previousA = context.getString(R.string.trading_bot_sell_title).length();
                    opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, previousA, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, previousA, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (!closeLabel.isEmpty()) {
                        int closeStart = context.getString(R.string.trading_bot_sell_title).length();
                        int closeEnd = closeLabel.length() + closeStart;
                        opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), closeStart, closeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    int appendStart = opTitleSpan.length();
                    int labelLength = new String(" " + sellLabel + ": ").length();
                    int valueLength = profitTSStr.length();
                    // The sell target line gets no span of its own. The earlier spans are
                    // exclusive at both ends, so they do not grow over appended text.
                    opTitleSpan.append("\n" + sellLabel + ": " + profitTSStr);
                } else if (operation.getType() == 2) {
                    int previousA = context.getString(R.string.trading_bot_stoploss_title).length();
                    opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, previousA, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, previousA, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (!closeLabel.isEmpty()) {
                        int closeStart = context.getString(R.string.trading_bot_stoploss_title).length();
                        int closeEnd = closeLabel.length() + closeStart;
                        opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), closeStart, closeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Each offset is taken from the length before the append, plus the prefix that
                    // the append adds. This way it points into the line appended next. Example: a
                    // sell label "SELL PRICE" gives a prefix "\nSELL PRICE: " of 13 characters, so
                    // the bid label starts 13 past the old end.
                    int priceStart = opTitleSpan.length() + new String("\n" + sellLabel + ": ").length();
                    int priceEnd = new String(bidLabel).length() + priceStart;
                    if (operation.getCalculatedPrice() > 0.0) {
                        opTitleSpan.append("\n" + sellLabel + ": " + bidLabel + " * " + operation.getPriceFactor() + " = " + filledQuantity);
                        opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), priceStart, priceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The factor width comes from String.valueOf, which renders a primitive
                        // the same way as the string concatenation in the appended line. Example:
                        // factor 0.98 renders as "0.98" and is bolded over 4 characters.
                        int factorStart = priceEnd + new String(" * ").length();
                        int factorEnd = String.valueOf(operation.getPriceFactor()).length() + factorStart;
                        opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), factorStart, factorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The result span covers the formatted calculated price after " = ". It is
                        // only added in the branch whose appended text contains that result.
                        int resultStart = factorEnd + new String(" = ").length();
                        int resultEnd = String.valueOf(filledQuantity).length() + resultStart;
                        opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), resultStart, resultEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        opTitleSpan.append("\n" + sellLabel + ": " + bidLabel + " * " + operation.getPriceFactor());
                        opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), priceStart, priceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int factorStart = priceEnd + new String(" * ").length();
                        int factorEnd = String.valueOf(operation.getPriceFactor()).length() + factorStart;
                        opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), factorStart, factorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (operation.getType() == 3) {
                    int previousA = context.getString(R.string.trading_bot_buystop_title).length();
                    opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.positiveGreen)), 0, previousA, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, previousA, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (!closeLabel.isEmpty()) {
                        int closeStart = context.getString(R.string.trading_bot_buystop_title).length();
                        int closeEnd = closeLabel.length() + closeStart;
                        opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), closeStart, closeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    int priceStart = opTitleSpan.length() + new String("\n" + buyLabel + ": ").length();
                    int priceEnd = new String(askLabel).length() + priceStart;
                    if (operation.getCalculatedPrice() > 0.0) {
                        opTitleSpan.append("\n" + buyLabel + ": " + askLabel + " * " + operation.getPriceFactor() + " = " + filledQuantity);
                        opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), priceStart, priceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int factorStart = priceEnd + new String(" * ").length();
                        int factorEnd = String.valueOf(operation.getPriceFactor()).length() + factorStart;
                        opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), factorStart, factorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int resultStart = factorEnd + new String(" = ").length();
                        int resultEnd = String.valueOf(filledQuantity).length() + resultStart;
                        opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), resultStart, resultEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        opTitleSpan.append("\n" + buyLabel + ": " + askLabel + " * " + operation.getPriceFactor());
                        opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), priceStart, priceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int factorStart = priceEnd + new String(" * ").length();
                        int factorEnd = String.valueOf(operation.getPriceFactor()).length() + factorStart;
                        opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), factorStart, factorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (operation.getType() == 4) {
                    // Trailing rows throw away the generic title built above. They restart with
                    // title, condition type and condition value only. The amount moves to the stop
                    // line appended further down.
                    opTitleSpan.clear();
                    opTitleSpan.append(opTitle + " " + operation.getConditionType() + " " + lossTSStr);

                    // previousA steps across the title, then the close label, then the early-order
                    // label, so each segment is coloured where it sits. Example: a 6-character
                    // title plus " (CLOSE)" (8 characters) puts the early-order label at 14. The
                    // concurrent label that follows is not coloured.
                    int previousA = context.getString(R.string.trading_bot_trailing_sell_short_title).length();
                    opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, previousA, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, previousA, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (!closeLabel.isEmpty()) {
                        int previousB = closeLabel.length() + previousA;
                        opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), previousA, previousB, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        previousA = previousB;
                    }

                    if (operation.isEarlyOrder()) {
                        int previousB = marketLabel.length() + previousA;
                        opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), previousA, previousB, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // conditionStart counts the whole opTitle, including its line break and
                    // trigger-price title. The condition type and value follow that second line.
                    int conditionStart = new String(opTitle + " " + operation.getConditionType() + " ").length();
                    int conditionEnd = lossTSStr.length() + conditionStart;
                    opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), conditionStart, conditionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (operation.getCalculatedPrice() > 0.0) {
                        if (operation.isEarlyOrder()) {
                            // At this point the span holds only title, condition type and
                            // condition value. That makes conditionEnd equal to the current
                            // length, so the price starts right after the appended prefix.
                            int startPrice = conditionEnd + new String("\n" + sellLabel + ": ").length();
                            int endPrice = filledQuantity.length() + startPrice;
                            opTitleSpan.append("\n" + sellLabel + ": " + filledQuantity);
                            opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), startPrice, endPrice, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            int startPrice = opTitleSpan.length() + new String("\n" + sellLabel + ": ").length();
                            int endPrice = new String(bidLabel).length() + startPrice;
                            opTitleSpan.append("\n" + sellLabel + ": " + bidLabel + " * " + operation.getPriceFactor() + " = " + filledQuantity);
                            opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), startPrice, endPrice, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            int factorStart = endPrice + new String(" * ").length();
                            int factorEnd = String.valueOf(operation.getPriceFactor()).length() + factorStart;
                            opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), factorStart, factorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            int resultStart = factorEnd + new String(" = ").length();
                            int resultEnd = String.valueOf(filledQuantity).length() + resultStart;
                            opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), resultStart, resultEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // The prefix length counts "▼" as one char. Example: stop label "STOP"
                        // gives "\n▼STOP: " of 8 characters before the percentage.
                        int percentStart = opTitleSpan.length() + new String("\n▼" + stopLabel + ": ").length();
                        // The percentage is rendered through double concatenation, so 1.5 becomes
                        // "1.5%", and the bold span covers those 4 characters.
                        int percentEnd = new String(operation.getTrailingPercent() + "%").length() + percentStart;
                        double trailingPercentage = operation.getTrailingPercent();
                        opTitleSpan.append("\n▼" + stopLabel + ": " + trailingPercentage + "% / " + unitsLabel + ": " + valueStr);
                        opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), percentStart, percentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int unitsStart = percentEnd + new String(" / " + unitsLabel + ": ").length();
                        int unitsEnd = valueStr.length() + unitsStart;
                        opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), unitsStart, unitsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        if (operation.isEarlyOrder()) {
                            int startPrice = opTitleSpan.length() + new String("\n" + sellLabel + ": ").length();
                            int endPrice = new String(pendingLabel).length() + startPrice;
                            opTitleSpan.append("\n" + sellLabel + ": " + pendingLabel);
                            opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), startPrice, endPrice, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            int startPrice = opTitleSpan.length() + new String("\n" + sellLabel + ":\n").length();
                            int endPrice = new String(bidLabel).length() + startPrice;
                            opTitleSpan.append("\n" + sellLabel + ": " + bidLabel + " * " + operation.getPriceFactor());
                            opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), startPrice, endPrice, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            int factorStart = endPrice + new String(" * ").length();
                            int factorEnd = String.valueOf(operation.getPriceFactor()).length() + factorStart;
                            opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), factorStart, factorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        int percentStart = opTitleSpan.length() + new String("\n▼" + stopLabel + ": ").length();
                        int percentEnd = new String(operation.getTrailingPercent() + "%").length() + percentStart;
                        opTitleSpan.append("\n▼" + stopLabel + ": " + operation.getTrailingPercent() + "% / " + unitsLabel + ": " + valueStr);
                        opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), percentStart, percentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int unitsStart = percentEnd + new String(" / " + unitsLabel + ": ").length();
                        int unitsEnd = valueStr.length() + unitsStart;
                        opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), unitsStart, unitsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (operation.getType() == 5) {
                    opTitleSpan.clear();
                    opTitleSpan.append(opTitle + " " + operation.getConditionType() + " " + lossTSStr);

                    int previousA = context.getString(R.string.trading_bot_trailing_buy_short_title).length();
                    opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.positiveGreen)), 0, previousA, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, previousA, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (!closeLabel.isEmpty()) {
                        int previousB = closeLabel.length() + previousA;
                        opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), previousA, previousB, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        previousA = previousB;
                    }

                    if (operation.isEarlyOrder()) {
                        int previousB = marketLabel.length() + previousA;
                        opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), previousA, previousB, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    int conditionStart = new String(opTitle + " " + operation.getConditionType() + " ").length();
                    int conditionEnd = lossTSStr.length() + conditionStart;
                    opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), conditionStart, conditionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // A trailing buy without a positive calculated price shows one of two things.
                    // Early orders show the pending label. Other orders show the ask-times-factor
                    // formula with no result.
                    if (!(operation.getCalculatedPrice() > 0.0)) {
                        if (operation.isEarlyOrder()) {
                            int startPrice = opTitleSpan.length() + new String("\n" + buyLabel + ": ").length();
                            int endPrice = new String(pendingLabel).length() + startPrice;
                            opTitleSpan.append("\n" + buyLabel + ": " + pendingLabel);
                            opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), startPrice, endPrice, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            int startPrice = opTitleSpan.length() + new String("\n" + buyLabel + ":\n").length();
                            int endPrice = new String(askLabel).length() + startPrice;
                            opTitleSpan.append("\n" + buyLabel + ": " + askLabel + " * " + operation.getPriceFactor());
                            opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), startPrice, endPrice, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            int factorStart = endPrice + new String(" * ").length();
                            int factorEnd = String.valueOf(operation.getPriceFactor()).length() + factorStart;
                            opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), factorStart, factorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        if (operation.isEarlyOrder()) {
                            // As in the trailing-sell branch, conditionEnd equals the span length
                            // here, because nothing has been appended since the rebuild.
                            int startPrice = conditionEnd + new String("\n" + buyLabel + ": ").length();
                            int endPrice = filledQuantity.length() + startPrice;
                            opTitleSpan.append("\n" + buyLabel + ": " + filledQuantity);
                            opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), startPrice, endPrice, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            int startPrice = opTitleSpan.length() + new String("\n" + buyLabel + ": ").length();
                            int endPrice = new String(askLabel).length() + startPrice;
                            opTitleSpan.append("\n" + buyLabel + ": " + askLabel + " * " + operation.getPriceFactor() + " = " + filledQuantity);
                            opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), startPrice, endPrice, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            int factorStart = endPrice + new String(" * ").length();
                            int factorEnd = String.valueOf(operation.getPriceFactor()).length() + factorStart;
                            opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), factorStart, factorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            int resultStart = factorEnd + new String(" = ").length();
                            int resultEnd = String.valueOf(filledQuantity).length() + resultStart;
                            opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), resultStart, resultEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    // "FT" trailing buys show the total to finance instead of the units
                    String amountLabel = operation.getTradeType().equalsIgnoreCase("FT") ? totalLabel : unitsLabel;
                    String amountValue = operation.getTradeType().equalsIgnoreCase("FT") ? valueToFinanceStr : valueStr;
                    // Same layout as the trailing sell stop line, but with "▲". For "FT" mode, the
                    // amount label and value switch to total and finance amount, and the bold
                    // range follows amountValue's length.
                    int percentStart = opTitleSpan.length() + new String("\n▲" + stopLabel + ": ").length();
                    int percentEnd = new String(operation.getTrailingPercent() + "%").length() + percentStart;
                    double trailingPercentage = operation.getTrailingPercent();
                    opTitleSpan.append("\n▲" + stopLabel + ": " + trailingPercentage + "% / " + amountLabel + ": " + amountValue);
                    opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), percentStart, percentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int amountStart = percentEnd + new String(" / " + amountLabel + ": ").length();
                    int amountEnd = amountValue.length() + amountStart;
                    opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), amountStart, amountEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                opTitleView.setText(opTitleSpan);

                // Leverage is shown only when the text parses to a positive number. "0", negative
                // values and unparsable text such as "x" hide it, and the parse exception is
                // caught.
                if (opLeverageView != null) {
                    String leverage = operation.getLeverage();
                    if (leverage != null && !leverage.isEmpty() && !leverage.equalsIgnoreCase("0")) {
                        try {
                            if (Double.valueOf(leverage) > 0.0) {
                                opLeverageView.setVisibility(View.VISIBLE);
                                opLeverageValueView.setText(leverage);
                            } else {
                                opLeverageView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            opLeverageView.setVisibility(View.GONE);
                        }
                    } else {
                        opLeverageView.setVisibility(View.GONE);
                    }
                }

                // A zero trigger price falls back to the bot's current price for the top bid and
                // low ask lines.
                double opPrice = operation.getTriggerPrice();
                if (opPrice == 0) {
                    opPrice = bot.getLastPrice();
                }

                String opStatus = operation.getStatus();
                if (opStatus == null) {
                    opStatus = "";
                }

                String message = "";
                String extraInfo = "";
                // While the bot is initializing, every row shows the initializing message,
                // whatever its own status.
                if (bot.getStatus() == -1) {
                    message = context.getString(R.string.trading_bot_status_initializing);
                } else if (opStatus.equalsIgnoreCase("W")) {
                    message = context.getString(R.string.trading_bot_status_waiting);
                } else if (opStatus.equalsIgnoreCase("F")) {
                    // Filled trailing rows add the top bid (trailing sell) or low ask (trailing
                    // buy) at the trigger price. Other filled rows show only the filled message.
                    if (operation.getType() == 4) {
                        String amountString = FormatUtils.formatPrice(opPrice);
                        extraInfo = topBidLabel + ": " + amountString;
                        message = "" + context.getString(R.string.trading_bot_status_filled);
                    } else if (operation.getType() != 5) {
                        message = context.getString(R.string.trading_bot_status_filled);
                    } else {
                        String amountString = FormatUtils.formatPrice(opPrice);
                        extraInfo = lowAskLabel + ": " + amountString;
                        message = "" + context.getString(R.string.trading_bot_status_filled);
                    }
                } else if (opStatus.equalsIgnoreCase("P")) {
                    if (operation.getType() == 4) {
                        extraInfo = topBidLabel + ": " + FormatUtils.formatPrice(opPrice);
                        String placedMessage = "" + context.getString(R.string.trading_bot_status_stop_sell_placed_not_filled);
                    } else if (operation.getType() != 5) {
                        context.getString(R.string.trading_bot_status_placed_not_filled);
                    } else {
                        extraInfo = lowAskLabel + ": " + FormatUtils.formatPrice(opPrice);
                        String placedMessage = "" + context.getString(R.string.trading_bot_status_stop_buy_placed_not_filled);
                    }
                    message = context.getString(R.string.trading_bot_status_placed);
                } else if (opStatus.equalsIgnoreCase("D")) {
                    message = context.getString(R.string.trading_bot_status_discarded);
                } else if (opStatus.equalsIgnoreCase("E")) {
                    // The bot's error message is appended by concatenation, so a null message
                    // renders as "null".
                    message = context.getString(R.string.trading_bot_status_error) + ": " + bot.getErrorMessage();
                } else if (opStatus.equalsIgnoreCase("C")) {
                    message = context.getString(R.string.trading_bot_status_canceled);
                } else if (opStatus.equalsIgnoreCase("T")) {
                    // Only trailing types produce a message while trailing. Other types leave the
                    // status text empty.
                    if (operation.getType() == 4) {
                        String amountString = FormatUtils.formatPrice(opPrice);
                        double bidPrice = bot.getBidPrice();
                        double distance = 0.0;
                        if (bidPrice < opPrice && opPrice > 0 && bidPrice > 0) {
                            distance = -1 * (1 - bidPrice / opPrice) * 100;
                        }

                        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                        df.setRoundingMode(RoundingMode.DOWN);
                        df.applyPattern("0.00");
                        String distanceStr = df.format(distance).replace("-", "");
                        extraInfo = topBidLabel + ": " + amountString;
                        message = "" + context.getString(R.string.trading_bot_status_trailing);
                    } else if (operation.getType() == 5) {
                        String amountString = FormatUtils.formatPrice(opPrice);
                        double askPrice = bot.getAskPrice();
                        double distance = 0.0;
                        if (askPrice > opPrice && opPrice > 0 && askPrice > 0) {
                            distance = -1 * (1 - askPrice / opPrice) * 100;
                        }

                        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                        df.setRoundingMode(RoundingMode.DOWN);
                        df.applyPattern("0.00");
                        String distanceStr = df.format(distance).replace("-", "");
                        extraInfo = lowAskLabel + ": " + amountString;
                        message = "" + context.getString(R.string.trading_bot_status_trailing);
                    }
                }

                statusView.setText(message);
                // The extra price line is hidden when empty, which also clears it on recycled
                // rows.
                if (extraInfo != null && !extraInfo.isEmpty()) {
                    trailingStatusView.setText(extraInfo);
                    trailingStatusView.setVisibility(View.VISIBLE);
                } else {
                    trailingStatusView.setVisibility(View.GONE);
                }

                // Filled rows get a green tick, and discarded, error and canceled rows get a red
                // cross. Of the rest, only the current operation shows an arrow.
                if (operation.getStatus().equalsIgnoreCase("F")) {
                    Drawable d = ContextCompat.getDrawable(context, R.drawable.green_tick2);
                    statusIcon.setImageDrawable(d);
                    ImageViewCompat.setImageTintList(statusIcon, ColorStateList.valueOf(FormatUtils.getThemeColor(context, R.attr.positiveGreen)));
                    statusIcon.setVisibility(View.VISIBLE);
                } else if (operation.getStatus().equalsIgnoreCase("D")
                        || operation.getStatus().equalsIgnoreCase("E")
                        || operation.getStatus().equalsIgnoreCase("C"))  {
                    Drawable d = ContextCompat.getDrawable(context, R.drawable.red_cross2);
                    statusIcon.setImageDrawable(d);
                    ImageViewCompat.setImageTintList(statusIcon, ColorStateList.valueOf(FormatUtils.getThemeColor(context, R.attr.negativeRed)));
                    statusIcon.setVisibility(View.VISIBLE);
                } else {
                    if (opCounter == bot.getCurrentOperationIndex()) {
                        Drawable d = ContextCompat.getDrawable(context, R.drawable.right_arrow);
                        statusIcon.setImageDrawable(d);
                        ImageViewCompat.setImageTintList(statusIcon, ColorStateList.valueOf(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor)));
                        statusIcon.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE keeps the icon's space so the rows stay aligned.
                        statusIcon.setVisibility(View.INVISIBLE);
                    }
                }

                // The number after the "at" label is the executed price. The amount uses
                // amountFormat directly on the double.
                if (operation.getStatus().equalsIgnoreCase("F")) {
                    String buyValue = amountFormat.format(operation.getAmount());
                    SpannableStringBuilder spanBuilder = new SpannableStringBuilder("");

                    String label = "";
                    if (isBuy) {
                        label = context.getString(R.string.trading_bot_bought_title);
                    } else {
                        label = context.getString(R.string.trading_bot_sold_title);
                    }

                    spanBuilder.append(label + " " + buyValue + " " + atLabel + " " + remainingQuantity);
                    if (isBuy) {
                        spanBuilder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.positiveGreen)), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spanBuilder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    int startBuyValue = new String(label + " ").length();
                    int endBuyValue = startBuyValue + buyValue.length();
                    spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), startBuyValue, endBuyValue, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The bold price starts after label, amount, "at" label and the separating
                    // spaces. Example: "Bought 0.5 AT " puts it at 14.
                    int start = new String(label + " " + buyValue + " " + atLabel + " ").length();
                    int end = start + remainingQuantity.length();
                    spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    opResultViewValue.setText(spanBuilder);
                    opResultView.setVisibility(View.VISIBLE);
                } else {
                    opResultView.setVisibility(View.GONE);
                }

                // The filled time is in seconds and is only shown for filled rows with a positive
                // time. It uses hour and day/month in the device time zone.
                double date = operation.getFinishedTime();
                if (date > 0 && operation.getStatus().equalsIgnoreCase("F")) {
                    Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                    // The cast applies to the seconds before the multiply, so a fraction of a
                    // second is dropped: 1000.7 becomes 1000000 ms.
                    calendar.setTimeInMillis((long) date * 1000);
                    String time = DateFormat.format("HH:mm", calendar).toString();
                    String date2 = DateFormat.format("dd/MM", calendar).toString();
                    opFinishedDateValueView.setText(time + " " + date2);
                    opFinishedDateView.setVisibility(View.VISIBLE);
                } else {
                    opFinishedDateView.setVisibility(View.GONE);
                }

                // Expanded bots get every row in the full list. Collapsed bots get only the
                // current operation's row, plus a compact type circle for each operation below.
                if (bot.isExpanded()) {
                    holder.opView.addView(opRowView);
                } else if (opCounter == bot.getCurrentOperationIndex()) {
                    holder.currentOpView.addView(opRowView);
                }

                if (!bot.isExpanded()) {
                    View opResumeRowView = LayoutInflater.from(context)
                            .inflate(R.layout.layout_circle_op_type_v2, null);
                    TextView opResumeTypeView = opResumeRowView.findViewById(R.id.typeLabel);

                    if (operation.getType() == 0) {
                        opResumeTypeView.setText(context.getString(R.string.buy_title_initial));

                        if (opCounter == bot.getCurrentOperationIndex()) {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_current_background));
                        }else if (operation.getStatus().equalsIgnoreCase("F")) {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_filled_background));
                        } else if (operation.getStatus().equalsIgnoreCase("D")) {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_discarded_background));
                        } else {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_background));
                        }
                    } else if (operation.getType() == 3) {
                        opResumeTypeView.setText(context.getString(R.string.buy_stop_title_initial));

                        if (opCounter == bot.getCurrentOperationIndex()) {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_current_background));
                        }else if (operation.getStatus().equalsIgnoreCase("F")) {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_filled_background));
                        } else if (operation.getStatus().equalsIgnoreCase("D")) {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_discarded_background));
                        } else {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_background));
                        }
                    } else if (operation.getType() == 5) {
                        opResumeTypeView.setText(context.getString(R.string.trailing_buy_title_initial));
                        if (opCounter == bot.getCurrentOperationIndex()) {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_current_background));
                        }else if (operation.getStatus().equalsIgnoreCase("F")) {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_filled_background));
                        } else if (operation.getStatus().equalsIgnoreCase("D")) {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_discarded_background));
                        } else {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_background));
                        }
                    } else if (operation.getType() == 1) {
                        opResumeTypeView.setText(context.getString(R.string.sell_title_initial));
                        if (opCounter == bot.getCurrentOperationIndex()) {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_current_background));
                        }else if (operation.getStatus().equalsIgnoreCase("F")) {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_filled_background));
                        } else if (operation.getStatus().equalsIgnoreCase("D")) {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_discarded_background));
                        } else {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_background));
                        }
                    } else if (operation.getType() == 2) {
                        opResumeTypeView.setText(context.getString(R.string.stop_loss_title_initial));
                        if (opCounter == bot.getCurrentOperationIndex()) {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_current_background));
                        }else if (operation.getStatus().equalsIgnoreCase("F")) {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_filled_background));
                        } else if (operation.getStatus().equalsIgnoreCase("D")) {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_discarded_background));
                        } else {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_background));
                        }
                    } else if (operation.getType() == 4) {
                        opResumeTypeView.setText(context.getString(R.string.trailing_sell_title_initial));
                        if (opCounter == bot.getCurrentOperationIndex()) {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_current_background));
                        }else if (operation.getStatus().equalsIgnoreCase("F")) {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_filled_background));
                        } else if (operation.getStatus().equalsIgnoreCase("D")) {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_discarded_background));
                        } else {
                            opResumeTypeView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_background));
                        }
                    } else {
                        opResumeTypeView.setText("");
                        opResumeTypeView.setVisibility(View.GONE);
                    }

                    holder.currentOpResumeView.addView(opResumeRowView);
                }

                opCounter++;
            }

            SpannableStringBuilder statusSpan = new SpannableStringBuilder("");
            SpannableStringBuilder resultSpan = new SpannableStringBuilder("");
            // Net result of the filled operations: buys subtract, sells add.
            // Coin-margined futures convert the contracts with the contract size.
            switch (bot.getStatus()) {
                // Initializing and waiting show the same text, with the 1-based number of the
                // current operation.
                case -1: {
                    statusSpan.append(context.getString(R.string.waiting_at_op) + " " + actualOperation);
                    break;
                }
                case 0: {
                    statusSpan.append(context.getString(R.string.waiting_at_op) + " " + actualOperation);
                    break;
                }
                case 1: {
                    statusSpan.append(context.getString(R.string.error_at_op) + " " + actualOperation);
                    int length = statusSpan.toString().length();
                    statusSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Worked example for spot: buying 2 at 100 gives -200, and selling 2 at 110
                    // gives +220, for 20 in the quote currency. Worked example for coin-margined
                    // futures: 10 contracts of size 100 at price 50000 give 10 * 100 / 50000 =
                    // 0.02.
                    double profit = 0.0;
                    for (BotOperation op : operations) {
                        if (op.getStatus().equalsIgnoreCase("F")) {
                            double price = op.getExecutedPrice();
                            double amount = op.getAmount();
                            // This requires a non-null market type whenever the bot reaches an
                            // error, cancel or completed status. The null check above only
                            // controls the market badges.
                            if (bot.getMarketType().equalsIgnoreCase("FUT_COIN_M")) {
                                if (price > 0.0) {
                                    if (op.getType() == 0 || op.getType() == 3 || op.getType() == 5) {
                                        profit -= amount * bot.getContractSize() / price;
                                    } else if (op.getType() == 1 || op.getType() == 2 || op.getType() == 4) {
                                        profit += amount * bot.getContractSize() / price;
                                    }
                                }
                            } else if (op.getType() == 0 || op.getType() == 3 || op.getType() == 5) {
                                profit -= price * amount;
                            } else if (op.getType() == 1 || op.getType() == 2 || op.getType() == 4) {
                                profit += price * amount;
                            }
                        }
                    }
                    // The result always carries the quote currency name, also for coin-margined
                    // futures, where the sum is in contract-size units divided by price.
                    String profitStr = FormatUtils.formatPrice(profit) + " " + counterCurrency;
                    resultSpan.append(profitStr);
                    resultSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, profitStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
                case 2: {
                    statusSpan.append(context.getString(R.string.canceled_at_op) + " " + actualOperation);
                    int length = statusSpan.toString().length();
                    statusSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    double profit = 0.0;
                    // In this status the zero-price guard covers every market type. Any filled
                    // type outside the buy set is counted as a sell. In the error and completed
                    // cases, types outside 0 to 5 are ignored.
                    for (BotOperation op : operations) {
                        if (op.getStatus().equalsIgnoreCase("F")) {
                            boolean isBuyOp = op.getType() == 0 || op.getType() == 3 || op.getType() == 5;
                            double price = op.getExecutedPrice();
                            double amount = op.getAmount();
                            if (price > 0.0) {
                                if (bot.getMarketType().equalsIgnoreCase("FUT_COIN_M")) {
                                    if (isBuyOp) {
                                        profit -= amount * bot.getContractSize() / price;
                                    } else {
                                        profit += amount * bot.getContractSize() / price;
                                    }
                                } else if (isBuyOp) {
                                    profit -= price * amount;
                                } else {
                                    profit += price * amount;
                                }
                            }
                        }
                    }
                    String profitStr = FormatUtils.formatPrice(profit) + " " + counterCurrency;
                    resultSpan.append(profitStr);
                    resultSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, profitStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
                case 3: {
                    statusSpan.append(context.getString(R.string.completed_with_stop_order));
                    int length = statusSpan.toString().length();
                    statusSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    double profit = 0.0;
                    for (BotOperation op : operations) {
                        if (op.getStatus().equalsIgnoreCase("F")) {
                            double price = op.getExecutedPrice();
                            double amount = op.getAmount();
                            if (bot.getMarketType().equalsIgnoreCase("FUT_COIN_M")) {
                                if (price > 0.0) {
                                    if (op.getType() == 0 || op.getType() == 3 || op.getType() == 5) {
                                        profit -= amount * bot.getContractSize() / price;
                                    } else if (op.getType() == 1 || op.getType() == 2 || op.getType() == 4) {
                                        profit += amount * bot.getContractSize() / price;
                                    }
                                }
                            } else if (op.getType() == 0 || op.getType() == 3 || op.getType() == 5) {
                                profit -= price * amount;
                            } else if (op.getType() == 1 || op.getType() == 2 || op.getType() == 4) {
                                profit += price * amount;
                            }
                        }
                    }
                    String profitStr = FormatUtils.formatPrice(profit) + " " + counterCurrency;
                    resultSpan.append(profitStr);
                    resultSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, profitStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
                case 4: {
                    statusSpan.append(context.getString(R.string.completed_successfully));
                    int length = statusSpan.toString().length();
                    statusSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.positiveGreen)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    double profit = 0.0;
                    for (BotOperation op : operations) {
                        if (op.getStatus().equalsIgnoreCase("F")) {
                            double price = op.getExecutedPrice();
                            double amount = op.getAmount();
                            if (bot.getMarketType().equalsIgnoreCase("FUT_COIN_M")) {
                                if (price > 0.0) {
                                    if (op.getType() == 0 || op.getType() == 3 || op.getType() == 5) {
                                        profit -= amount * bot.getContractSize() / price;
                                    } else if (op.getType() == 1 || op.getType() == 2 || op.getType() == 4) {
                                        profit += amount * bot.getContractSize() / price;
                                    }
                                }
                            } else if (op.getType() == 0 || op.getType() == 3 || op.getType() == 5) {
                                profit -= price * amount;
                            } else if (op.getType() == 1 || op.getType() == 2 || op.getType() == 4) {
                                profit += price * amount;
                            }
                        }
                    }
                    String profitStr = FormatUtils.formatPrice(profit) + " " + counterCurrency;
                    resultSpan.append(profitStr);
                    resultSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, profitStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
                case 5: {
                    statusSpan.append(context.getString(R.string.finished_by_user));
                    int length = statusSpan.toString().length();
                    statusSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
                default:
                    break;
            }

            // A paused bot replaces the summary text with the paused message. The result computed
            // above is kept.
            if (bot.isPaused()) {
                statusSpan.clear();
                statusSpan.append(context.getString(R.string.paused_by_user));
            }

            // Statuses -1, 0 and 5 and any unknown status leave the result empty, so the result
            // row is hidden.
            if (!resultSpan.toString().isEmpty()) {
                holder.resultValue.setText(resultSpan);
                holder.resultView.setVisibility(View.VISIBLE);
            } else {
                holder.resultView.setVisibility(View.GONE);
            }
            holder.statusSummaryLabel.setText(statusSpan);

            // A zero ask or bid leaves the previous text in place.
            if (bot.getAskPrice() != 0.0) {
                holder.askPriceValue.setText(FormatUtils.formatPrice(bot.getAskPrice()));
            }
            if (bot.getBidPrice() != 0.0) {
                holder.bidPriceValue.setText(FormatUtils.formatPrice(bot.getBidPrice()));
            }

            // Header and detail button both report the same bot click.
            holder.headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onBotClick(bot);
                    }
                }
            });
            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onBotClick(bot);
                    }
                }
            });

            // Finished bots hide the menu button.
            if (bot.isFinished()) {
                holder.menuButton.setVisibility(View.GONE);
            }
            holder.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.PopupMenuStyle);
                        PopupMenu popupMenu = new PopupMenu(wrapper, holder.menuButton);
                        popupMenu.inflate(R.menu.trading_bot_running_item_menu);
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.cont:
                                        if (listener != null) {
                                            listener.onContinue(bot);
                                        }
                                        break;
                                    case R.id.edit:
                                        if (listener != null) {
                                            listener.onEdit(bot);
                                        }
                                        break;
                                    case R.id.finish:
                                        if (listener != null) {
                                            listener.onFinish(bot);
                                        }
                                        break;
                                    case R.id.pause:
                                        if (listener != null) {
                                            listener.onPause(bot);
                                        }
                                        break;
                                    case R.id.recreate:
                                        if (listener != null) {
                                            listener.onRecreate(bot);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                return true;
                            }
                        });
                        Menu menu = popupMenu.getMenu();
                        if (menu != null) {
                            // Finished bots keep only "recreate" visible. Paused bots swap pause
                            // for continue, and running bots show pause.
                            if (bot.isFinished()) {
                                menu.findItem(R.id.pause).setVisible(false);
                                menu.findItem(R.id.cont).setVisible(false);
                                menu.findItem(R.id.edit).setVisible(false);
                                menu.findItem(R.id.finish).setVisible(false);
                            } else if (bot.isPaused()) {
                                menu.findItem(R.id.pause).setVisible(false);
                                menu.findItem(R.id.cont).setVisible(true);
                                menu.findItem(R.id.edit).setVisible(true);
                                menu.findItem(R.id.finish).setVisible(true);
                            } else {
                                menu.findItem(R.id.pause).setVisible(true);
                                menu.findItem(R.id.cont).setVisible(false);
                                menu.findItem(R.id.edit).setVisible(true);
                                menu.findItem(R.id.finish).setVisible(true);
                            }
                            // Signal bots override the status rule for edit, which then depends
                            // only on editability. They also never offer recreate.
                            if (bot.isFromSignal()) {
                                if (bot.isEditable()) {
                                    menu.findItem(R.id.edit).setVisible(true);
                                } else {
                                    menu.findItem(R.id.edit).setVisible(false);
                                }
                                menu.findItem(R.id.recreate).setVisible(false);
                            }
                            popupMenu.show();
                        }
                    }
                }
            });

            // With controls disabled, the repeat, notification and previous-cycle views are all
            // hidden.
            if (controlsEnabled) {
                // Finished bots lose repeat and notifications, but still show previous cycles.
                if (!bot.isFinished()) {
                    holder.repeatButton.setVisibility(View.VISIBLE);
                    if (bot.isRepeatOn()) {
                        holder.repeatButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_repeat_on));
                    } else {
                        holder.repeatButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_repeat_off));
                    }
                    // The bottom padding is set on every bind. It starts from the top padding, so
                    // a recycled button does not keep the enlarged value.
                    int paddingBottom = holder.repeatButton.getPaddingTop();
                    if (bot.isRepeatOn() && bot.hasRepeatLimit() && !bot.isFromSignal()) {
                        holder.repeatCountLabel.setVisibility(View.VISIBLE);
                        // Shown as "used/max", for example "2/5" after two loss cycles out of
                        // five.
                        String cycles = bot.getRepeatCount() + "/" + bot.getRepeatMax();
                        holder.repeatCountLabel.setText(cycles);
                        // With the loss-cycle counter visible, the bottom padding grows by 40%:
                        // top padding 10 px gives a bottom padding of 14 px.
                        paddingBottom = (int) (holder.repeatButton.getPaddingTop() * 1.4);
                    } else {
                        holder.repeatCountLabel.setVisibility(View.GONE);
                    }
                    holder.repeatButton.setPadding(holder.repeatButton.getPaddingLeft(), holder.repeatButton.getPaddingTop(), holder.repeatButton.getPaddingRight(), paddingBottom);

                    holder.repeatButton.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Returning false leaves the long press unconsumed. The tap is then
                            // handled by the click listener, which toggles repeat.
                            if (bot.isRepeatOn() && repeatOptionsEnabled) {
                                ((Activity) context).getWindow().setSoftInputMode(48);
                                // Each long press replaces the field with a new popup. The close
                                // button reaches it through dismissPopup.
                                popupWindow = new PopupWindow(context);
                                View popupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                        .inflate(R.layout.trading_bot_repeat_popup_options, null);
                                popupWindow.setContentView(popupView);
                                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                                popupWindow.setOutsideTouchable(true);
                                popupWindow.setFocusable(true);

                                TextView closeButton = popupView.findViewById(R.id.closeButton);
                                TextView saveButton = popupView.findViewById(R.id.saveButton);
                                final EditText maxLossCyclesText = popupView.findViewById(R.id.tbRepeatMaxLossCyclesEditText);
                                final SwitchCompat repeatWithLossSwitch = popupView.findViewById(R.id.tbRepeatWithLossSwitch);
                                final AppCompatCheckBox consecutiveCheckBox = popupView.findViewById(R.id.tbRepeatMaxLossCyclesConsecutiveCheckBox);
                                maxLossCyclesText.setText(String.valueOf(bot.getRepeatMax()));
                                if (bot.isRepeatWithLoss()) {
                                    repeatWithLossSwitch.setChecked(true);
                                } else {
                                    repeatWithLossSwitch.setChecked(false);
                                }
                                if (bot.isRepeatConsecutive()) {
                                    consecutiveCheckBox.setChecked(true);
                                } else {
                                    consecutiveCheckBox.setChecked(false);
                                }
                                closeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dismissPopup();
                                    }
                                });
                                saveButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (listener != null) {
                                            boolean repeatWithLoss = repeatWithLossSwitch.isChecked();
                                            String maxLossCycles = maxLossCyclesText.getText().toString();
                                            boolean consecutive = consecutiveCheckBox.isChecked();
                                            // The max-loss value goes to the listener as the raw
                                            // field text and is not parsed. An empty field gives
                                            // "". Saving does not close the popup here.
                                            listener.onRepeatOptionsSaved(bot, repeatWithLoss, maxLossCycles, consecutive);
                                        }
                                    }
                                });
                                // A background is set before showing, so touches outside can
                                // dismiss the popup on older platform levels.
                                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                // From API 19 on, the popup is shifted 200 px up from the anchor.
                                // Older levels drop it straight below.
                                if (Build.VERSION.SDK_INT >= 19) {
                                    popupWindow.showAsDropDown(holder.repeatButton, 0, -200);
                                } else {
                                    popupWindow.showAsDropDown(holder.repeatButton);
                                }
                                return true;
                            }
                            return false;
                        }
                    });
                    holder.repeatButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The toggle writes the new state into the model first and redraws
                            // this holder in place. The listener hears about it afterwards.
                            boolean repeat = !bot.isRepeatOn();
                            bot.setRepeatOn(repeat);
                            if (repeat) {
                                holder.repeatButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_repeat_on));
                            } else {
                                holder.repeatButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_repeat_off));
                            }
                            int newPaddingBottom = holder.repeatButton.getPaddingTop();
                            if (bot.isRepeatOn() && bot.hasRepeatLimit()) {
                                holder.repeatCountLabel.setVisibility(View.VISIBLE);
                                String cycles = bot.getRepeatCount() + "/" + bot.getRepeatMax();
                                holder.repeatCountLabel.setText(cycles);
                                newPaddingBottom = (int) (holder.repeatButton.getPaddingTop() * 1.4);
                            } else {
                                holder.repeatCountLabel.setVisibility(View.GONE);
                            }
                            holder.repeatButton.setPadding(holder.repeatButton.getPaddingLeft(), holder.repeatButton.getPaddingTop(), holder.repeatButton.getPaddingRight(), newPaddingBottom);
                            if (listener != null) {
                                listener.onRepeatToggled(bot);
                            }
                        }
                    });

                    holder.notificationsButton.setVisibility(View.VISIBLE);
                    // Signal bots that are not shared hide notifications.
                    if (bot.isFromSignal() && !bot.isShared()) {
                        holder.notificationsButton.setVisibility(View.GONE);
                    }
                    if (bot.isNotificationsOn()) {
                        holder.notificationsButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icn_notifications_on));
                    } else {
                        holder.notificationsButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icn_notifications_off));
                    }
                    holder.notificationsButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolean notifications = !bot.isNotificationsOn();
                            bot.setNotificationsOn(notifications);
                            if (notifications) {
                                holder.notificationsButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icn_notifications_on));
                            } else {
                                holder.notificationsButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icn_notifications_off));
                            }
                            if (listener != null) {
                                listener.onNotificationsToggled(bot);
                            }
                        }
                    });
                } else {
                    holder.repeatButton.setVisibility(View.GONE);
                    holder.repeatCountLabel.setVisibility(View.GONE);
                    holder.notificationsButton.setVisibility(View.GONE);
                }

                if (bot.getOpAgg() != null && !bot.getOpAgg().isEmpty()) {
                    // The number of cycles is the number of "#"-separated entries. split drops
                    // trailing empty entries, so "a#b#" counts 2, and a string without "#" counts
                    // 1.
                    int cycles = bot.getOpAgg().split("#").length;
                    double previousProfit = bot.getRealizedProfit();
                    FormatUtils.setCurrency(bot.getMarketType());
                    holder.previousCyclesView.setVisibility(View.VISIBLE);

                    SpannableStringBuilder cyclesSpan = new SpannableStringBuilder("");
                    cyclesSpan.append(context.getString(R.string.previously_completed) + " "
                            + cycles + " " + context.getString(R.string.times).toLowerCase());
                    // The cycle count is coloured from just after the "previously completed" text.
                    // Its width is the width of the decimal count, so 12 cycles colour 2
                    // characters.
                    int cyclesStart = new String(context.getString(R.string.previously_completed) + " ").length();
                    int cyclesEnd = String.valueOf(cycles).length() + cyclesStart;
                    cyclesSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), cyclesStart, cyclesEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.previousCyclesLabel.setText(cyclesSpan);

                    SpannableStringBuilder profitSpan = new SpannableStringBuilder("");
                    String profitStr = FormatUtils.formatPrice(previousProfit) + " " + counterCurrency;
                    profitSpan.append(context.getString(R.string.previously_total_profit) + " " + profitStr);
                    // The bold range covers the formatted previous profit and the quote currency
                    // name.
                    int profitStart = new String(context.getString(R.string.previously_total_profit) + " ").length();
                    int profitEnd = profitStr.length() + profitStart;
                    profitSpan.setSpan(new StyleSpan(Typeface.BOLD), profitStart, profitEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.previousProfitLabel.setText(profitSpan);

                    holder.previousCyclesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onPreviousCyclesClick(bot);
                            }
                        }
                    });
                } else {
                    holder.previousCyclesView.setVisibility(View.GONE);
                }
            } else {
                holder.repeatButton.setVisibility(View.GONE);
                holder.notificationsButton.setVisibility(View.GONE);
                holder.previousCyclesView.setVisibility(View.GONE);
            }

            // Exactly one operation needs no expand toggle. An empty list still shows the button.
            if (bot.getOperations().size() == 1) {
                holder.expandButton.setVisibility(View.GONE);
                holder.opView.setVisibility(View.VISIBLE);
                holder.collapsedOpView.setVisibility(View.GONE);
            } else {
                holder.expandButton.setVisibility(View.VISIBLE);
                if (bot.isExpanded()) {
                    holder.expandButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_contract));
                    holder.opView.setVisibility(View.VISIBLE);
                    holder.collapsedOpView.setVisibility(View.GONE);
                } else {
                    holder.expandButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand));
                    holder.opView.setVisibility(View.GONE);
                    holder.collapsedOpView.setVisibility(View.VISIBLE);
                }
                holder.expandButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the flag and the icon change here. The rows are split between the
                        // full and current-operation containers at bind time, so the visible
                        // containers change when the item is bound again.
                        boolean expanded = !bot.isExpanded();
                        bot.setExpanded(expanded);
                        if (expanded) {
                            holder.expandButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_contract));
                        } else {
                            holder.expandButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand));
                        }
                        if (listener != null) {
                            listener.onExpandToggled(bot);
                        }
                    }
                });
            }

            // The shared button only reports the click. The view is hidden for bots that are not
            // shared.
            if (bot.isShared()) {
                holder.sharedView.setVisibility(View.VISIBLE);
                holder.sharedButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onSharedClick(bot);
                        }
                    }
                });
            } else {
                holder.sharedView.setVisibility(View.GONE);
            }
        }
    }

}
