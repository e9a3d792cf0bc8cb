/*
 * Binds a list of trading bots to RecyclerView rows: one detailed card per bot, plus an optional
 * spinner row backed by an empty RenteNix placeholder at the end of the list. bindBotRow rebuilds
 * a card from the model on every bind. It sets header badges, the currency icon, the price chart,
 * offsets to the next trigger, a profit or loss bar, one inflated view per operation with spanned
 * text, a status summary and action icons. updateItemPrices and updateChart refresh an already
 * bound holder in place for live quotes, without a full rebind. User actions leave through the
 * shared BotActionListener, and some toggles also change the RenteNix object directly.
 */
package app.rentenix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.profittrading.forhuobi.R;

import app.purchase.orders.AccountManager;
import app.exchange.model.Candle;
import app.exchange.model.SymbolInfo;
import app.signals.model.BotSignal;
import app.rentenix.model.BotOperation;
import app.bots.model.RenteNix;
import app.analytics.AppLocale;
import app.analytics.ArrayHolder;
import app.analytics.FormatUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Paged RecyclerView adapter for trading bots. Each row shows a bot's quote, chart, operations and
 * result. An empty RenteNix appended at the end stands in for the loading spinner row.
 */
public class RenteNixAdapter2 extends PagedListAdapter {

    /**
     * When true, addLoadingRow adds no loading row.
     */
    private boolean loadingSuppressed = false;

    /**
     * Used for resources, Glide and layout inflation. It is cast to Activity when the repeat popup
     * opens or closes, so that path needs the context to be an Activity.
     */
    private Context context;
    private boolean compactMode = false;
    /**
     * The adapter's own list of bots; when a spinner is shown its last element is an empty
     * RenteNix. Every position passed to getItem and to the notify calls is an index into this
     * list.
     */
    private ArrayList<RenteNix> items;

    /**
     * Created by the field initializer with AppLocale.locale. The constructor then gives it
     * truncating rounding and a two-to-eight-decimal pattern.
     */
    DecimalFormat amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);

    /**
     * True from addLoadingRow until removeLoadingRow. getItemViewType needs it, together with
     * loadingSuppressed being false, before it reports the last position as the loading row.
     */
    private boolean loadingRowShown = false;
    /**
     * These number formats are built in the constructor, each on AppLocale.locale with
     * RoundingMode.DOWN, so extra digits are cut off rather than rounded.
     */
    private DecimalFormat shortFormat;
    private DecimalFormat totalFormat;
    private DecimalFormat quantityFormat;
    private DecimalFormat btcFormat;
    private DecimalFormat priceFormat;
    /**
     * Receives every row action. It may be null, and each call site in this adapter checks it
     * first.
     */
    private PagedListAdapter.BotActionListener listener;
    /**
     * When false, the repeat icon, the notification icon and the aggregate block are hidden on
     * every row, whatever the bot's state.
     */
    private boolean showRepeatControls;
    /**
     * When false, a long press on the repeat icon opens no settings popup, but a normal tap still
     * toggles repeat on the bot.
     */
    private boolean repeatEditable;
    /**
     * The most recently opened repeat settings popup. dismissRepeatPopup closes only this
     * instance.
     */
    private PopupWindow repeatPopup;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy HH:mm");

    /**
     * Appends an empty RenteNix as the placeholder for the loading spinner, so the spinner row
     * counts in getItemCount and position size() - 1 is the loading row. Nothing is added while
     * loading is suppressed.
     */
    @Override
    public void addLoadingRow() {
        if (loadingSuppressed) {
            return;
        }
        // Set before the insert, so that when RecyclerView asks getItemViewType about the new last
        // position it already gets type 1 and creates a LoadingViewHolder.
        loadingRowShown = true;
        items.add(new RenteNix());
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Appends each result through addItem, so a page of n bots sends n single insert notifications
     * rather than one range notification. New bots land after whatever is last. getItemViewType
     * treats only the final position as the loading row, so callers remove the placeholder before
     * adding a page while one is shown.
     */
    @Override
    public void addAll(List<RenteNix> results) {

        for (RenteNix item : results) {
            addItem(item);
        }
    }

    /**
     * Drops the trailing placeholder added by addLoadingRow. The flag is cleared first, so the
     * adapter stops treating the last position as the loading row even if the lookup throws. On an
     * empty list, size() - 1 is -1 and getItem throws; that exception is swallowed. Only the last
     * element is removed, which relies on nothing having been appended after the placeholder.
     */
    @Override
    public void removeLoadingRow() {

        if (!loadingRowShown) {
            return;
        }
        try {
            loadingRowShown = false;
            int position = items.size() - 1;
            RenteNix item = getItem(position);
            // The placeholder is a non-null empty RenteNix, so this check passes for it; only a
            // null element at the end would be left in place.
            if (item != null) {
                items.remove(position);
                notifyItemRemoved(position);
            }
        } catch (Exception er) {
        }
    }

    /**
     * Looks up every view of the bot card once, when the holder is created, so bindBotRow,
     * updateItemPrices and updateChart can reach them on each bind without repeated findViewById
     * calls. The holder is built from trading_bot_item_new_row_v2_rd in onCreateViewHolder, and
     * any id that layout lacks leaves its field null.
     */
    public static class BotViewHolder extends RecyclerView.ViewHolder {

        /**
         * Its text colour shows the bot state, set in bindBotRow: green by default, red when
         * failed, yellow when paused. Failed takes priority over paused.
         */
        public TextView statusIndicator;

        /**
         * Shows how far the price is from the current operation's trigger. The label names the
         * operation type in green or red, and the value is an arrow followed by a two-decimal
         * magnitude. The warning appears when that magnitude is below 1.
         */
        public View currentOpOffsetView;
        public TextView currentOpOffsetLabel;
        public TextView currentOpOffsetValue;
        public TextView currentOpOffsetWarning;

        /**
         * Same layout and rules as the offset group above, but fed from getCurrentStopType and
         * getCurrentOpStopChange for the stop side.
         */
        public View currentOpStopOffsetView;
        public TextView currentOpStopOffsetLabel;
        public TextView currentOpStopOffsetValue;
        public TextView currentOpStopOffsetWarning;


        /**
         * Account and subaccount chips. Names longer than 15 characters are cut to 14 plus a dot,
         * and a null or empty name hides the chip.
         */
        public View accountView;
        public TextView accountLabel;
        public View subaccountView;
        public TextView subaccountLabel;

        /**
         * Market-type badges. At most one of spot, margin and futures is visible, and only when
         * more than one account type exists. marginLabel and futuresLabel switch wording between
         * plain and isolated margin, and between futures and coin-margined futures.
         */
        public View spotView;
        public View marginView;
        public TextView marginLabel;
        public View futuresView;
        public TextView futuresLabel;

        /**
         * virtualView shows for virtual bots. linkGroupView and its circular image show when the
         * bot carries a signal, and tapping the image opens a popup naming the signal's creator.
         */
        public View virtualView;
        public View linkGroupView;
        public ImageView linkGroupImage;

        /**
         * Quote rows. The current operation's isProfit chooses whether the ask or the bid row is
         * visible, and updateItemPrices fades new values into these labels.
         */
        public View askView;
        public TextView askValueLabel;

        public View bidView;
        public TextView bidValueLabel;

        public View lastView;
        public TextView lastValueLabel;

        public View containerView;
        public View colorView;
        public View currencyView;
        public ImageView currencySettleIcon;
        public ImageView currencyIcon;

        public TextView currencySymbol;
        public TextView currencySeparator;
        public TextView tradingMarket;
        /**
         * Line chart of the bot's candles. updateChart styles it on first use only; later binds
         * reuse its data set and replace just the values.
         */
        LineChart priceChart;
        public TextView chartLoadingText;
        public TextView dateLabel;

        /**
         * Profit and loss bars come in main and Aux pairs that always receive the same progress
         * and max. Only the Aux bar of the visible pair carries the percentage text. Profit bars
         * show for a result of zero or more, loss bars for a negative result.
         */
        public View profitChartView;
        public TextRoundCornerProgressBar lossProgressBarAux;

        public TextRoundCornerProgressBar lossProgressBar;

        public TextView profitLossLabel;
        public TextRoundCornerProgressBar profitProgressBar;
        public TextRoundCornerProgressBar profitProgressBarAux;

        /**
         * Header icons: expand toggles the full operation list, repeat and notifications flip
         * flags on the bot, and options opens the action menu. repeatLossCycles shows count/max
         * next to the repeat icon when a repeat limit applies.
         */
        public ImageView expandIcon;
        public ImageView repeatIcon;
        public TextView repeatLossCycles;
        public ImageView notifIcon;
        public TextView optionsIcon;
        /**
         * Operation containers. opView holds every operation when the bot is expanded or has only
         * one. currentOpView holds only the current operation when collapsed, and
         * currentOpResumeView holds one small badge per operation in that state.
         */
        public LinearLayout opView;
        public RelativeLayout currentOpViewContainer;
        public RelativeLayout currentOpView;
        public LinearLayout currentOpResumeView;
        /**
         * Status summary. resumeStatusText carries the waiting, error, canceled, completed or
         * paused line, and resultStatusView shows the summed trade result when one is computed.
         */
        public View resumeView;
        public TextView resumeStatusText;
        public View resultStatusView;
        public TextView resultStatusText;
        /**
         * Aggregate block for repeated bots: the count of earlier runs, their realized profit, and
         * an info icon that opens the aggregate view through the listener.
         */
        public View resumeAggregateView;
        public TextView aggregateCountText;
        public TextView aggregateProfitText;
        public ImageView aggregateInfoIcon;

        /**
         * Shown only for shared bots; tapping seeBrokerBots asks the listener to show the log for
         * the bound bot.
         */
        public ViewGroup brokerView;
        public TextView seeBrokerBots;

        public BotViewHolder(View itemView) {
            super(itemView);
            statusIndicator = itemView.findViewById(R.id.statusIndicator);

            currentOpOffsetView = itemView.findViewById(R.id.currentOpOffsetView);
            currentOpOffsetLabel = itemView.findViewById(R.id.currentOpOffsetLabel);
            currentOpOffsetValue = itemView.findViewById(R.id.currentOpOffsetValue);
            currentOpOffsetWarning = itemView.findViewById(R.id.currentOpOffsetWarning);

            currentOpStopOffsetView = itemView.findViewById(R.id.currentOpStopOffsetView);
            currentOpStopOffsetLabel = itemView.findViewById(R.id.currentOpStopOffsetLabel);
            currentOpStopOffsetValue = itemView.findViewById(R.id.currentOpStopOffsetValue);
            currentOpStopOffsetWarning = itemView.findViewById(R.id.currentOpStopOffsetWarning);

            accountView = itemView.findViewById(R.id.accountView);
            accountLabel = itemView.findViewById(R.id.accountLabel);
            subaccountView = itemView.findViewById(R.id.subaccountView);
            subaccountLabel = itemView.findViewById(R.id.subaccountLabel);

            spotView = itemView.findViewById(R.id.spotView);
            marginView = itemView.findViewById(R.id.marginView);
            marginLabel = itemView.findViewById(R.id.marginLabel);
            futuresView = itemView.findViewById(R.id.futuresView);
            futuresLabel = itemView.findViewById(R.id.futuresLabel);
            virtualView = itemView.findViewById(R.id.virtualView);

            linkGroupView = itemView.findViewById(R.id.linkGroupView);
            linkGroupImage = itemView.findViewById(R.id.linkGroupImage);

            askView = itemView.findViewById(R.id.askView);
            askValueLabel = itemView.findViewById(R.id.askValueLabel);
            bidView = itemView.findViewById(R.id.bidView);
            bidValueLabel = itemView.findViewById(R.id.bidValueLabel);
            lastView = itemView.findViewById(R.id.lastView);
            lastValueLabel = itemView.findViewById(R.id.lastValueLabel);

            priceChart = itemView.findViewById(R.id.priceChart);
            chartLoadingText = itemView.findViewById(R.id.chartLoadingText);
            dateLabel = itemView.findViewById(R.id.date);

            profitChartView = itemView.findViewById(R.id.profitChartView);
            lossProgressBarAux = itemView.findViewById(R.id.lossProgressBarAux);
            lossProgressBar = itemView.findViewById(R.id.lossProgressBar);
            profitLossLabel = itemView.findViewById(R.id.profitLossLabel);
            profitProgressBar = itemView.findViewById(R.id.profitProgressBar);
            profitProgressBarAux = itemView.findViewById(R.id.profitProgressBarAux);

            containerView = itemView.findViewById(R.id.containerView);
            colorView = itemView.findViewById(R.id.colorView);
            currencyView = itemView.findViewById(R.id.currency_view);
            currencySettleIcon = itemView.findViewById(R.id.currency_settle_icon);
            currencyIcon = itemView.findViewById(R.id.currency_icon);

            currencySymbol = itemView.findViewById(R.id.currencySymbol);
            currencySeparator = itemView.findViewById(R.id.currencySeparator);
            tradingMarket = itemView.findViewById(R.id.tradingMarket);
            expandIcon = itemView.findViewById(R.id.expandIcon);
            repeatIcon = itemView.findViewById(R.id.repeatIcon);
            repeatLossCycles = itemView.findViewById(R.id.repeatLossCycles);
            notifIcon = itemView.findViewById(R.id.notifIcon);
            optionsIcon = itemView.findViewById(R.id.optionsIcon);
            opView = itemView.findViewById(R.id.op_view);
            currentOpViewContainer = itemView.findViewById(R.id.current_op_view_container);
            currentOpView = itemView.findViewById(R.id.current_op_view);
            currentOpResumeView = itemView.findViewById(R.id.current_op_resume_view);
            resumeView = itemView.findViewById(R.id.resumeView);
            resumeStatusText = itemView.findViewById(R.id.resumeStatusText);
            resultStatusView = itemView.findViewById(R.id.resultStatusView);
            resultStatusText = itemView.findViewById(R.id.resultStatusText);

            resumeAggregateView = itemView.findViewById(R.id.resumeAggregateView);
            aggregateCountText = itemView.findViewById(R.id.aggregateCountText);
            aggregateProfitText = itemView.findViewById(R.id.aggregateProfitText);
            aggregateInfoIcon = itemView.findViewById(R.id.aggregateInfoIcon);
            brokerView = itemView.findViewById(R.id.brokerView);
            seeBrokerBots = itemView.findViewById(R.id.seeBrokerBots);
        }
    }

    /**
     * Holder for the spinner row inflated from paged_loading_row_v2. Nothing is bound into it, so
     * the row shows its layout as inflated.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public LoadingViewHolder(View layoutView) {
            super(layoutView);
            progressBar = (ProgressBar) layoutView.findViewById(R.id.loadingView);
        }
    }


    /**
     * The listener may stay null. Every callback site in this adapter checks for null first, so
     * rows still render without one, but their actions do nothing.
     */
    @Override
    public void setListener(PagedListAdapter.BotActionListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the bot's index and posts a change notification for it. RecyclerView then rebinds that
     * row through onBindViewHolder, which rebuilds the whole card from the model.
     */
    @Override
    public void refreshItem(RenteNix bot) {

        int i = 0;
        if (items != null) {
            for (RenteNix exBot : items) {
                // Matches by reference (==), not equals. The caller must pass the same RenteNix
                // instance that is held in the list.
                if (exBot == bot) {
                    break;
                }
                i++;
            }
        }
        notifyItemChanged(i);
    }

    /**
     * Closes the repeat popup opened by a long press on the repeat icon and puts the window back
     * into adjust-pan soft-input mode, undoing the adjust-nothing mode set while it was open. The
     * popup's own dismiss listener sets the same mode, so the window ends in the same state
     * whichever path closes it. Needs the context to be an Activity.
     */
    @Override
    public void dismissRepeatPopup() {

        if (repeatPopup != null) {
            repeatPopup.dismiss();
            ((Activity) context).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    /**
     * Refreshes the live parts of a row that is already bound, without a full rebind: the ask and
     * bid labels, both trigger offsets, and the profit or loss bar. A zero price leaves its label
     * as it is. Offsets and the bar change only when both prices are positive and the bot's status
     * is not -1. Any exception in that section is swallowed, so the holder keeps its earlier
     * values.
     */
    @Override
    public void updateItemPrices(RenteNix bot, RecyclerView.ViewHolder holder, boolean animate) {

        // Any other holder type, such as the spinner row's LoadingViewHolder, is ignored, as is a
        // null bot.
        if (holder == null || !(holder instanceof BotViewHolder) || bot == null) {
            return;
        }

        double ask = bot.getAskPrice();
        double bid = bot.getBidPrice();

        BotViewHolder botViewHolder = (BotViewHolder) holder;

        // The new ask is compared as formatted text with what the label already shows, so a
        // repeated value does not restart the fade. For example, 101.5 arriving twice animates
        // only once.
        if (ask != 0) {

            final String askPriceStr = FormatUtils.formatNumber(ask);
            if (!askPriceStr.equalsIgnoreCase(botViewHolder.askValueLabel.getText().toString())) {

                if (botViewHolder.askValueLabel != null) {
                    if (animate) {
                        // Fades out over 200 ms, sets the text in the end action, then fades back
                        // in over 200 ms, so a visible change takes about 400 ms. The label is
                        // checked again inside the runnable before it is written.
                        botViewHolder.askValueLabel.animate().alpha(0).setDuration(200).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                if (botViewHolder.askValueLabel != null) {
                                    botViewHolder.askValueLabel.setText(askPriceStr);
                                    botViewHolder.askValueLabel.animate().setDuration(200).alpha(1).start();
                                }
                            }
                        }).start();
                    } else {
                        botViewHolder.askValueLabel.setText(askPriceStr);
                    }
                }
            }
        }

        // Bid follows the same compare-then-fade rule as ask, using its own label and formatted
        // string.
        if (bid != 0) {

            final String bidPriceStr = FormatUtils.formatNumber(bid);
            if (!bidPriceStr.equalsIgnoreCase(botViewHolder.bidValueLabel.getText().toString())) {

                if (botViewHolder.bidValueLabel != null) {
                    if (animate) {
                        botViewHolder.bidValueLabel.animate().alpha(0).setDuration(200).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                if (botViewHolder.bidValueLabel != null) {
                                    botViewHolder.bidValueLabel.setText(bidPriceStr);
                                    botViewHolder.bidValueLabel.animate().setDuration(200).alpha(1).start();
                                }
                            }
                        }).start();
                    } else {
                        botViewHolder.bidValueLabel.setText(bidPriceStr);
                    }
                }
            }
        }
        try {
            // Status -1 is the state bindBotRow labels as initializing. In that state, or when
            // either price is not positive, the offsets and the bar keep the values from the last
            // bind.
            boolean isWaiting = (bot.getStatus() == -1);
            if (ask > 0 && bid > 0 && !isWaiting) {

                // The offset string is an up arrow for zero or positive values and a down arrow
                // otherwise, followed by the magnitude to two decimals in AppLocale. For example,
                // -0.456 gives ▼0.46 and shows the warning because 0.456 < 1, while 2.5 gives
                // ▲2.50 and hides it. The negated >= test also sends NaN to the down arrow.
                double current_offset = bot.getCurrentOpChange();
                String curOffsetStr = "▲";
                if (!(current_offset >= 0))
                    curOffsetStr = "▼";
                curOffsetStr += String.format(AppLocale.locale, "%.2f", Math.abs(current_offset));

                if (Math.abs(current_offset) < 1) {
                    botViewHolder.currentOpOffsetWarning.setVisibility(View.VISIBLE);
                } else {
                    botViewHolder.currentOpOffsetWarning.setVisibility(View.GONE);
                }

                final String offsetStr = curOffsetStr;
                // Compared case-insensitively with the current text, so an unchanged offset is not
                // animated again. The fade follows the same 200 ms out, set, 200 ms in pattern as
                // the prices.
                if (botViewHolder.currentOpOffsetValue != null && !botViewHolder.currentOpOffsetValue.getText().toString().equalsIgnoreCase(offsetStr)) {
                    if (animate) {
                        botViewHolder.currentOpOffsetValue.animate().alpha(0).setDuration(200).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                if (botViewHolder.currentOpOffsetValue != null) {
                                    botViewHolder.currentOpOffsetValue.setText(offsetStr);
                                    botViewHolder.currentOpOffsetValue.animate().setDuration(200).alpha(1).start();
                                }
                            }
                        }).start();
                    } else {
                        botViewHolder.currentOpOffsetValue.setText(offsetStr);
                    }
                }


                // The stop offset repeats the arrow, two-decimal and under-1 warning rules, using
                // getCurrentOpStopChange and the stop-side views.
                double current_stop_offset = bot.getCurrentOpStopChange();
                String curStopOffsetStr = "▲";
                if (!(current_stop_offset >= 0))
                    curStopOffsetStr = "▼";
                curStopOffsetStr += String.format(AppLocale.locale, "%.2f", Math.abs(current_stop_offset));

                if (Math.abs(current_stop_offset) < 1) {
                    botViewHolder.currentOpStopOffsetWarning.setVisibility(View.VISIBLE);
                } else {
                    botViewHolder.currentOpStopOffsetWarning.setVisibility(View.GONE);
                }

                final String stopOffsetStr = curStopOffsetStr;
                if (botViewHolder.currentOpStopOffsetValue != null && !botViewHolder.currentOpStopOffsetValue.getText().toString().equalsIgnoreCase(stopOffsetStr)) {
                    if (animate) {
                        botViewHolder.currentOpStopOffsetValue.animate().alpha(0).setDuration(200).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                if (botViewHolder.currentOpStopOffsetValue != null) {
                                    botViewHolder.currentOpStopOffsetValue.setText(stopOffsetStr);
                                    botViewHolder.currentOpStopOffsetValue.animate().setDuration(200).alpha(1).start();
                                }
                            }
                        }).start();
                    } else {
                        botViewHolder.currentOpStopOffsetValue.setText(stopOffsetStr);
                    }
                }

                // Bar fill is |profit| × 10, clamped to 5..100. For example, 3.2% gives 32; 0.2%
                // gives 2, raised to 5 so a tiny result still shows; 15% gives 150, capped at 100.
                // bindBotRow uses the same formula, so a full bind and a live refresh draw the
                // same bar.
                double profitPercent = bot.getProfitPercent();
                double percentage = (Math.abs(profitPercent) / 10.0 * 100.0);
                double per = Math.max(percentage, 5.0);
                per = Math.min(100, per);

                String gainLossLabel = "";
                if (profitPercent >= 0) {
                    botViewHolder.lossProgressBarAux.setVisibility(View.GONE);
                    botViewHolder.lossProgressBar.setVisibility(View.GONE);
                    botViewHolder.profitProgressBar.setVisibility(View.VISIBLE);
                    botViewHolder.profitProgressBarAux.setVisibility(View.VISIBLE);
                    gainLossLabel = context.getString(R.string.profit);
                    botViewHolder.profitProgressBar.setProgress((float) per);
                    botViewHolder.profitProgressBarAux.setProgress((float) per);

                    // The max is set after the progress and depends on the size of the result: 190
                    // at 1000% or more, 170 from 100%, otherwise 180. Since the max is above 100,
                    // the clamped progress never fills the bar; 50 of 180 fills a little under
                    // 28%.
                    if (profitPercent >= 1000.0) {
                        botViewHolder.profitProgressBar.setMax(190);
                        botViewHolder.profitProgressBarAux.setMax(190);
                    } else if (profitPercent >= 100.0) {
                        botViewHolder.profitProgressBar.setMax(170);
                        botViewHolder.profitProgressBarAux.setMax(170);
                    } else {
                        botViewHolder.profitProgressBar.setMax(180);
                        botViewHolder.profitProgressBarAux.setMax(180);
                    }

                    // Profit text gets an explicit plus sign. The loss branch keeps the minus that
                    // String.format produces, so -4.5 becomes -4.50%.
                    String gainLossPercent = "+" + String.format(AppLocale.locale, "%.2f", profitPercent) + "%";
                    botViewHolder.profitProgressBarAux.setProgressText(gainLossPercent);
                } else {

                    botViewHolder.lossProgressBarAux.setVisibility(View.VISIBLE);
                    botViewHolder.lossProgressBar.setVisibility(View.VISIBLE);
                    botViewHolder.profitProgressBar.setVisibility(View.GONE);
                    botViewHolder.profitProgressBarAux.setVisibility(View.GONE);
                    gainLossLabel = context.getString(R.string.loss);
                    botViewHolder.lossProgressBar.setProgress((float) per);
                    botViewHolder.lossProgressBarAux.setProgress((float) per);

                    if (profitPercent <= -1000.0) {
                        botViewHolder.lossProgressBar.setMax(190);
                        botViewHolder.lossProgressBarAux.setMax(190);
                    } else if (profitPercent <= -100.0) {
                        botViewHolder.lossProgressBar.setMax(170);
                        botViewHolder.lossProgressBarAux.setMax(170);
                    } else {
                        botViewHolder.lossProgressBar.setMax(180);
                        botViewHolder.lossProgressBarAux.setMax(180);
                    }

                    String gainLossPercent = String.format(AppLocale.locale, "%.2f", profitPercent) + "%";
                    botViewHolder.lossProgressBarAux.setProgressText(gainLossPercent);
                }
                botViewHolder.profitLossLabel.setText(gainLossLabel);
            }
        } catch (Exception er) {
        }
    }

    /**
     * Replaces the adapter's contents with the elements of the given list and re-enables spinner
     * rows. The adapter keeps its own list, so later changes to the caller's list are not seen.
     * The constructor always creates this.items, so the null guard passes for any adapter built
     * through it.
     */
    @Override
    public void setItems(ArrayList<RenteNix> items) {

        if (this.items != null) {
            loadingSuppressed = false;
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Same as setItems, but lets the caller block the spinner row. With suppressLoading true,
     * addLoadingRow adds nothing and getItemViewType never returns the loading type, until
     * setItems or another call with false.
     */
    @Override
    public void setItemsAndSuppressLoading(ArrayList<RenteNix> items, boolean suppressLoading) {

        if (this.items != null) {
            loadingSuppressed = suppressLoading;
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends one bot at the end of the list and notifies a single insert at its index.
     */
    public void addItem(RenteNix item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * No bounds check: a position outside 0..size()-1 throws IndexOutOfBoundsException.
     * removeLoadingRow catches that case for an empty list.
     */
    public RenteNix getItem(int position) {
        return items.get(position);
    }

    /**
     * Draws the bot's candles as a filled line in the row's chart and adds horizontal limit lines
     * for stop loss and take profit. A null candle list hides the chart but keeps its space.
     * bindBotRow calls it on every bind, and it can also be called alone to refresh a bound
     * holder.
     */
    public void updateChart(RenteNix bot, RecyclerView.ViewHolder holder) {

        if (holder == null || bot == null || !(holder instanceof BotViewHolder)) {
            return;
        }

        BotViewHolder botViewHolder = (BotViewHolder) holder;

        ArrayList<Candle> values = bot.getCandles();
        if (values != null) {

            LineChart mChart = botViewHolder.priceChart;

            ArrayList<Entry> yVals1 = new ArrayList<Entry>();

            // Each candle becomes an Entry at its list index, so the x axis follows candle order,
            // not time: three candles map to x = 0, 1 and 2.
            int x = 0;
            float min = 999999;
            float max = 0;
            for (Candle value : values) {
                float nVal = (float) value.getValue();
                yVals1.add(new Entry(x, nVal));
                x++;
                if (nVal < min) min = nVal;
                if (nVal > max) max = nVal;
            }

            // The loading hint and the chart's empty-data text are cleared once any candle list
            // exists, even an empty one.
            botViewHolder.chartLoadingText.setVisibility(View.GONE);
            mChart.setNoDataText("");
            LineDataSet set1;
            // A recycled holder's chart already has a data set from an earlier bind. Reusing data
            // set 0 and notifying both the data and the chart replaces the values while keeping
            // the styling set on that chart's first use.
            if (mChart.getData() != null &&
                    mChart.getData().getDataSetCount() > 0) {

                set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
                set1.setValues(yVals1);
                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();
            } else {

                // First use of this chart: a thin filled line with no circles, values, labels,
                // grid, legend, dragging, zoom or touch. Zero viewport offsets make the line fill
                // the whole view.
                set1 = new LineDataSet(yVals1, "");
                set1.setDrawIcons(false);
                set1.setLineWidth(1f);
                set1.setDrawCircleHole(false);
                set1.setDrawCircles(false);
                set1.setDrawValues(false);
                set1.setDrawFilled(true);

                mChart.setViewPortOffsets(0, 0, 0, 0);
                mChart.setDescription(null);
                mChart.getAxisLeft().setDrawLabels(false);
                mChart.getAxisRight().setDrawLabels(false);
                mChart.getXAxis().setDrawLabels(false);
                mChart.getLegend().setEnabled(false);
                mChart.setDrawGridBackground(false);
                mChart.setTouchEnabled(false);
                mChart.getAxisLeft().setEnabled(true);
                mChart.getAxisLeft().setAxisLineColor(Color.TRANSPARENT);
                mChart.getXAxis().setDrawAxisLine(false);
                mChart.getAxisLeft().setDrawGridLines(false);
                mChart.getXAxis().setDrawGridLines(false);
                mChart.getAxisRight().setDrawGridLines(false);

                mChart.setDragEnabled(false);
                mChart.setScaleEnabled(false);
                mChart.setPinchZoom(false);
                mChart.setDoubleTapToZoomEnabled(false);

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1); // add the data sets

                // create a data object with the data sets
                LineData data = new LineData(dataSets);
                // set data
                mChart.setData(data);
            }

            // Line colour follows the trend from the first candle to the last: last >= first uses
            // the bid-line colour, otherwise the ask-line colour. For example, 10, 12, 9 ends
            // below 10 and turns ask-coloured. A single candle or an empty list counts as up.
            boolean dataUp = true;
            if (values.size() > 1) {

                double firstValue = values.get(0).getValue();
                double lastValue = values.get(values.size() - 1).getValue();
                if (lastValue >= firstValue) {
                    dataUp = true;
                } else {
                    dataUp = false;
                }
            }
            if (dataUp) {
                set1.setColor(ContextCompat.getColor(context, R.color.orderbook_bid_line));
                // From SDK 18 the fill is a gradient drawable; older versions get a flat fill in
                // the line colour.
                if (Utils.getSDKInt() >= 18) {
                    set1.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.fade_orderbook_bids));
                } else {
                    set1.setFillColor(ContextCompat.getColor(context, R.color.orderbook_bid_line));
                }
            } else {
                set1.setColor(ContextCompat.getColor(context, R.color.orderbook_ask_line));
                if (Utils.getSDKInt() >= 18) {
                    set1.setFillDrawable(ContextCompat.getDrawable(context, R.drawable.fade_orderbook_asks));
                } else {
                    set1.setFillColor(ContextCompat.getColor(context, R.color.orderbook_ask_line));
                }
            }
            // Limit lines on the right axis are cleared first, so a recycled chart does not keep
            // the lines of the bot it showed before.
            AxisBase rightAxis = mChart.getAxisRight();
            rightAxis.removeAllLimitLines();
            // Both lines are green when the current operation is a profit one and red otherwise.
            // The stop line is always added, even at 0, while take profit needs a positive price.
            // If the current index is out of range or anything else throws, no lines are added and
            // invalidate is skipped.
            try {
                BotOperation op = bot.getOperations().get(bot.getCurrentOperationIndex());
                float stopline = (float) bot.getStopLoss();
                LimitLine ll1 = new LimitLine(stopline);
                if (op.isProfit()) {
                    ll1.setLineColor(ResourceUtils.getColor(context, R.color.positive_green));
                } else {
                    ll1.setLineColor(ResourceUtils.getColor(context, R.color.negative_red));
                }
                ll1.setLineWidth(1f);
                rightAxis.addLimitLine(ll1);

                float takeProfitLine = (float) bot.getTakeProfitPrice();
                if (takeProfitLine > 0) {
                    LimitLine ll2 = new LimitLine(takeProfitLine);
                    if (op.isProfit()) {
                        ll2.setLineColor(ResourceUtils.getColor(context, R.color.positive_green));
                    } else {
                        ll2.setLineColor(ResourceUtils.getColor(context, R.color.negative_red));
                    }
                    ll2.setLineWidth(1f);
                    rightAxis.addLimitLine(ll2);
                }

                mChart.invalidate();

            } catch (Exception er) {
            }
            // Made visible once the data is in place. The else branch uses INVISIBLE rather than
            // GONE, so a row keeps its height whether or not candles have arrived.
            botViewHolder.priceChart.setVisibility(View.VISIBLE);
        } else {
            botViewHolder.priceChart.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The spinner placeholder lives in items, so it counts here as one row.
     */
    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * Copies the given bots into a new list owned by the adapter and builds the number formats.
     * Every format uses AppLocale.locale and RoundingMode.DOWN, so digits beyond the pattern are
     * dropped: totalFormat turns 1.23456789 into 1.234567 and 2 into 2.00, with the locale's
     * decimal separator.
     */
    public RenteNixAdapter2(Context context, ArrayList<RenteNix> items, boolean showRepeatControls, boolean repeatEditable) {
        this.context = context;
        this.items = new ArrayList<>();
        // btcFormat always shows eight decimals, cut down, so 0.123456789 becomes 0.12345678.
        btcFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        btcFormat.setRoundingMode(RoundingMode.DOWN);
        String pattern2 = "0.00000000";
        btcFormat.applyPattern(pattern2);

        // priceFormat keeps exactly two decimals; under DOWN, 3.999 becomes 3.99.
        priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        priceFormat.setRoundingMode(RoundingMode.DOWN);
        String pattern3 = "0.00";
        priceFormat.applyPattern(pattern3);

        // shortFormat shows two or three decimals: 1.5 gives 1.50, and 1.23456 gives 1.234.
        shortFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        shortFormat.setRoundingMode(RoundingMode.DOWN);
        String pattern4 = "0.00#";
        shortFormat.applyPattern(pattern4);

        // quantityFormat and totalFormat share the two-to-six-decimal pattern. bindBotRow uses
        // quantityFormat for the prices of filled operations, and totalFormat for operation prices
        // and totals.
        quantityFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        quantityFormat.setRoundingMode(RoundingMode.DOWN);
        String pattern5 = "0.00####";
        quantityFormat.applyPattern(pattern5);

        totalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        totalFormat.setRoundingMode(RoundingMode.DOWN);
        String pattern6 = "0.00####";
        totalFormat.applyPattern(pattern6);

        // amountFormat allows two to eight decimals, with the same truncating rounding as the
        // others.
        String pattern = "0.00######";
        amountFormat.setRoundingMode(RoundingMode.DOWN);
        amountFormat.applyPattern(pattern);

        // Only the elements are taken; the caller's ArrayList itself is never stored or modified
        // by this adapter.
        this.items.addAll(items);
        this.showRepeatControls = showRepeatControls;
        this.repeatEditable = repeatEditable;
    }

    @Override
    public int getItemViewType(int position) {
        // The loading row is the last item and exists only while loadingRowShown is true. None is
        // added while loading is suppressed. Types 0 and 1 must match the cases in
        // onCreateViewHolder and onBindViewHolder.
        if (position == items.size() - 1 && loadingRowShown && !loadingSuppressed) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Dispatches on the same type getItemViewType gave onCreateViewHolder for this position, so
     * each cast matches the holder created for it. A type other than 0 or 1 binds nothing.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);
        switch (type) {
            case 0:

                RenteNix bot = items.get(position);
                RenteNixAdapter2.BotViewHolder botViewHolder = (RenteNixAdapter2.BotViewHolder) holder;
                bindBotRow((BotViewHolder) holder, bot, position);
                break;
            case 1:

                RenteNixAdapter2.LoadingViewHolder loadingViewHolder = (RenteNixAdapter2.LoadingViewHolder) holder;
                bindLoadingRow((LoadingViewHolder) holder, position);
                break;
        }
    }

    /**
     * Type 0 inflates the bot card using the parent for layout params but without attaching it,
     * which RecyclerView requires. Type 1 inflates the spinner row with no parent, so its root
     * layout params from XML are not applied. Any other type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trading_bot_item_new_row_v2_rd, parent, false);
                holder = new RenteNixAdapter2.BotViewHolder(layoutView);
                break;
            case 1:
                View layoutView2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.paged_loading_row_v2, null);
                holder = new RenteNixAdapter2.LoadingViewHolder(layoutView2);
                break;
        }


        return holder;
    }

    /**
     * Nothing to bind: the spinner layout is shown exactly as inflated.
     */
    void bindLoadingRow(RenteNixAdapter2.LoadingViewHolder holder, int position) {

    }

    /**
     * Rebuilds one bot card from the model on every bind. Because holders are recycled, most views
     * are set on both sides of each condition. The operation containers are emptied and refilled,
     * and each click listener is replaced so it captures this bot rather than an earlier one. A
     * null bot binds nothing and leaves the holder's earlier content.
     */
    private void bindBotRow(RenteNixAdapter2.BotViewHolder holder, final RenteNix bot, int position) {

        if (bot != null) {

            final BotViewHolder tbvh = (BotViewHolder) holder;
            SymbolInfo symbolInfo = bot.getSymbolInfo();

            // Labels are read once per bind, most of them upper-cased, then reused while building
            // each operation's spanned text.
            String ifLabel = context.getString(R.string.if_label).toUpperCase();
            String atLabel = context.getString(R.string.at).toUpperCase();
            String buyPriceLabel = context.getString(R.string.buy_price).toUpperCase();
            String sellPriceLabel = context.getString(R.string.sell_price).toUpperCase();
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

            // Failed is tested before paused, so a bot that is both shows red.
            int statusColor = ContextCompat.getColor(context, R.color.positive_green);
            if (bot.isFailed()) {
                statusColor = ContextCompat.getColor(context, R.color.negative_red);
            } else if (bot.isPaused()) {
                statusColor = ContextCompat.getColor(context, R.color.paused_yellow);
            }

            tbvh.statusIndicator.setTextColor(statusColor);

            // Signal bots show the signal's image cropped to a circle. With no signal, the group
            // view becomes INVISIBLE rather than GONE, so the header keeps its layout.
            BotSignal signal = bot.getSignal();
            if (signal != null) {

                tbvh.linkGroupView.setVisibility(View.VISIBLE);
                tbvh.linkGroupImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(signal.getImageUrl())
                        .apply(RequestOptions.circleCropTransform())
                        .into(tbvh.linkGroupImage);

                // Each tap builds a new focusable popup that outside touches dismiss, anchored
                // under the image. The creator's name is inserted into the format string with
                // String.format.
                tbvh.linkGroupImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        PopupWindow orderPopup = new PopupWindow(context);
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        View content = inflater
                                .inflate(R.layout.popup_content, null);

                        orderPopup.setContentView(content);

                        orderPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        orderPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        orderPopup.setOutsideTouchable(true);
                        orderPopup.setFocusable(true);

                        String name = signal.getCreatorName();
                        String signal_text = context.getString(R.string.bot_signal_created_info_text);
                        signal_text = String.format(signal_text, name);

                        TextView info = content.findViewById(R.id.info);
                        info.setText(signal_text);

                        orderPopup.setBackgroundDrawable(new BitmapDrawable());
                        orderPopup.showAsDropDown(tbvh.linkGroupImage);

                    }
                });
            } else {
                tbvh.linkGroupView.setVisibility(View.INVISIBLE);
                tbvh.linkGroupImage.setVisibility(View.GONE);
            }

            // Names over 15 characters are cut to their first 14 plus a dot, 15 characters in all.
            // For example, a 20-character account name shows as its first 14 characters and '.'.
            String account = bot.getAccountName();
            if (account != null && !account.isEmpty()) {

                String name = account;
                if (name.length() > 15) {
                    name = name.substring(0, 14) + ".";
                }
                tbvh.accountLabel.setText(name);
                tbvh.accountView.setVisibility(View.VISIBLE);
            } else {
                tbvh.accountView.setVisibility(View.GONE);
            }

            // The subaccount follows the same 15-character cut, and a null or empty value hides
            // its chip.
            String subaccount = bot.getSubaccount();
            if (subaccount != null && !subaccount.isEmpty()) {

                String name = subaccount;
                if (name.length() > 15) {
                    name = name.substring(0, 14) + ".";
                }
                tbvh.subaccountLabel.setText(name);
                tbvh.subaccountView.setVisibility(View.VISIBLE);
            } else {
                tbvh.subaccountView.setVisibility(View.GONE);
            }

            if (bot.isVirtual()) {
                tbvh.virtualView.setVisibility(View.VISIBLE);
            } else {
                tbvh.virtualView.setVisibility(View.GONE);
            }

            // Badges appear only when more than one account type exists. Market types are compared
            // ignoring case, and an unrecognised type hides all three badges.
            if (bot.getMarketType() != null && ArrayHolder.accountTypes.length > 1) {
                if (bot.getMarketType().equalsIgnoreCase("EXCHANGE")) {
                    tbvh.spotView.setVisibility(View.VISIBLE);
                    tbvh.marginView.setVisibility(View.GONE);
                    tbvh.futuresView.setVisibility(View.GONE);
                } else if (bot.getMarketType().equalsIgnoreCase("MARGIN")) {
                    tbvh.spotView.setVisibility(View.GONE);
                    tbvh.marginView.setVisibility(View.VISIBLE);
                    tbvh.marginLabel.setText(context.getString(R.string.margin));
                    tbvh.futuresView.setVisibility(View.GONE);
                } else if (bot.getMarketType().equalsIgnoreCase("MARGIN_ISO")) {
                    tbvh.spotView.setVisibility(View.GONE);
                    tbvh.marginView.setVisibility(View.VISIBLE);
                    tbvh.marginLabel.setText(context.getString(R.string.margin_iso));
                    tbvh.futuresView.setVisibility(View.GONE);
                } else if (bot.getMarketType().equalsIgnoreCase("FUTURES")) {
                    tbvh.spotView.setVisibility(View.GONE);
                    tbvh.marginView.setVisibility(View.GONE);
                    tbvh.futuresView.setVisibility(View.VISIBLE);
                    tbvh.futuresLabel.setText(context.getString(R.string.futures));
                } else if (bot.getMarketType().equalsIgnoreCase("FUT_COIN_M")) {
                    tbvh.spotView.setVisibility(View.GONE);
                    tbvh.marginView.setVisibility(View.GONE);
                    tbvh.futuresView.setVisibility(View.VISIBLE);
                    tbvh.futuresLabel.setText(context.getString(R.string.futures_coin_m_short));
                } else {
                    tbvh.spotView.setVisibility(View.GONE);
                    tbvh.marginView.setVisibility(View.GONE);
                    tbvh.futuresView.setVisibility(View.GONE);
                }
            } else {
                tbvh.spotView.setVisibility(View.GONE);
                tbvh.marginView.setVisibility(View.GONE);
                tbvh.futuresView.setVisibility(View.GONE);
            }

            String currency = bot.getBaseCurrency();
            String market = bot.getQuoteCurrency();

            // Only the current operation's isProfit choice is applied. If operations are null or
            // the index is outside the list, both quote rows keep the visibility an earlier bind
            // left.
            int costOpIndex = bot.getCurrentOperationIndex();
            if (bot.getOperations() != null && bot.getOperations().size() > costOpIndex) {
                BotOperation op = bot.getOperations().get(costOpIndex);
                if (op.isProfit()) {

                    tbvh.askView.setVisibility(View.VISIBLE);
                    tbvh.bidView.setVisibility(View.GONE);
                } else {

                    tbvh.askView.setVisibility(View.GONE);
                    tbvh.bidView.setVisibility(View.VISIBLE);
                }
            }

            // Redraws the chart for this bot. updateChart reuses the chart's data set when a
            // recycled holder already has one.
            updateChart(bot, holder);
            // Type -1 means there is no current operation and hides the offset row. Types 0, 3 and
            // 5 get buy-side titles in green; types 1, 2 and 4 get sell-side titles in red. Any
            // other value leaves the title as just ':' and keeps the label's earlier colour,
            // because color stays 0.
            int currentOpType = bot.getCurrentOperationType();
            if (currentOpType != -1) {

                tbvh.currentOpOffsetView.setVisibility(View.VISIBLE);

                String title = "";
                int color = 0;
                if (currentOpType == 0) {
                    title = context.getString(R.string.buy_title_initial);
                    color = ContextCompat.getColor(context, R.color.positive_green);
                } else if (currentOpType == 1) {
                    title = context.getString(R.string.sell_title_initial);
                    color = ContextCompat.getColor(context, R.color.negative_red);

                } else if (currentOpType == 3) {
                    title = context.getString(R.string.buy_stop_title_initial);
                    color = ContextCompat.getColor(context, R.color.positive_green);
                } else if (currentOpType == 2) {
                    title = context.getString(R.string.stop_loss_title_initial);
                    color = ContextCompat.getColor(context, R.color.negative_red);

                } else if (currentOpType == 5) {
                    title = context.getString(R.string.trailing_buy_title_initial);
                    color = ContextCompat.getColor(context, R.color.positive_green);
                } else if (currentOpType == 4) {
                    title = context.getString(R.string.trailing_sell_title_initial);
                    color = ContextCompat.getColor(context, R.color.negative_red);
                }
                title += ":";

                tbvh.currentOpOffsetLabel.setText(title);
                if (color != 0) {
                    tbvh.currentOpOffsetLabel.setTextColor(color);
                }

                // Same gating as updateItemPrices: without both prices, or while the status is -1,
                // the value reads '-' and the warning is hidden.
                boolean isWaiting = (bot.getStatus() == -1);
                if (bot.getAskPrice() > 0 && bot.getBidPrice() > 0 && !isWaiting) {

                    double current_offset = bot.getCurrentOpChange();

                    String curOffsetStr = "▲";
                    if (!(current_offset >= 0))
                        curOffsetStr = "▼";
                    curOffsetStr += String.format(AppLocale.locale, "%.2f", Math.abs(current_offset));
                    tbvh.currentOpOffsetValue.setText(curOffsetStr);

                    if (Math.abs(current_offset) < 1) {
                        tbvh.currentOpOffsetWarning.setVisibility(View.VISIBLE);
                    } else {
                        tbvh.currentOpOffsetWarning.setVisibility(View.GONE);
                    }

                } else {
                    tbvh.currentOpOffsetValue.setText("-");
                    tbvh.currentOpOffsetWarning.setVisibility(View.GONE);
                }

            } else {
                tbvh.currentOpOffsetView.setVisibility(View.GONE);
            }

            // The stop offset row uses the same type-to-title and colour mapping, driven by
            // getCurrentStopType, and the same value and warning rules.
            int currentStopOpType = bot.getCurrentStopType();
            if (currentStopOpType != -1) {

                tbvh.currentOpStopOffsetView.setVisibility(View.VISIBLE);

                String title = "";
                int color = 0;
                if (currentStopOpType == 0) {
                    title = context.getString(R.string.buy_title_initial);
                    color = ContextCompat.getColor(context, R.color.positive_green);
                } else if (currentStopOpType == 1) {
                    title = context.getString(R.string.sell_title_initial);
                    color = ContextCompat.getColor(context, R.color.negative_red);

                } else if (currentStopOpType == 3) {
                    title = context.getString(R.string.buy_stop_title_initial);
                    color = ContextCompat.getColor(context, R.color.positive_green);
                } else if (currentStopOpType == 2) {
                    title = context.getString(R.string.stop_loss_title_initial);
                    color = ContextCompat.getColor(context, R.color.negative_red);
                } else if (currentStopOpType == 5) {
                    title = context.getString(R.string.trailing_buy_title_initial);
                    color = ContextCompat.getColor(context, R.color.positive_green);
                } else if (currentStopOpType == 4) {
                    title = context.getString(R.string.trailing_sell_title_initial);
                    color = ContextCompat.getColor(context, R.color.negative_red);
                }
                title += ":";

                tbvh.currentOpStopOffsetLabel.setText(title);
                if (color != 0) {
                    tbvh.currentOpStopOffsetLabel.setTextColor(color);
                }

                boolean isWaiting = (bot.getStatus() == -1);
                if (bot.getAskPrice() > 0 && bot.getBidPrice() > 0 && !isWaiting) {

                    double current_offset = bot.getCurrentOpStopChange();

                    String curOffsetStr = "▲";
                    if (!(current_offset >= 0))
                        curOffsetStr = "▼";
                    curOffsetStr += String.format(AppLocale.locale, "%.2f", Math.abs(current_offset));
                    tbvh.currentOpStopOffsetValue.setText(curOffsetStr);

                    if (Math.abs(current_offset) < 1) {
                        tbvh.currentOpStopOffsetWarning.setVisibility(View.VISIBLE);
                    } else {
                        tbvh.currentOpStopOffsetWarning.setVisibility(View.GONE);
                    }
                } else {
                    tbvh.currentOpStopOffsetValue.setText("-");
                    tbvh.currentOpStopOffsetWarning.setVisibility(View.GONE);
                }
            } else {
                tbvh.currentOpStopOffsetView.setVisibility(View.GONE);
            }

            // The bar needs profit targets and at least one positive take-profit or stop-loss
            // price. Its math matches updateItemPrices: -7.3% fills 73 on the loss bars, with a
            // max of 180.
            if (bot.hasProfitTargets() && (bot.getTakeProfitPrice() > 0 || bot.getStopLoss() > 0)) {

                tbvh.profitChartView.setVisibility(View.VISIBLE);

                double profitPercent = bot.getProfitPercent();
                double percentage = (Math.abs(profitPercent) / 10.0 * 100.0);
                double per = Math.max(percentage, 5.0);
                per = Math.min(100, per);

                String gainLossLabel = "";
                if (profitPercent >= 0) {
                    tbvh.lossProgressBarAux.setVisibility(View.GONE);
                    tbvh.lossProgressBar.setVisibility(View.GONE);
                    tbvh.profitProgressBar.setVisibility(View.VISIBLE);
                    tbvh.profitProgressBarAux.setVisibility(View.VISIBLE);
                    gainLossLabel = context.getString(R.string.profit);
                    tbvh.profitProgressBar.setProgress((float) per);
                    tbvh.profitProgressBarAux.setProgress((float) per);

                    if (profitPercent >= 1000.0) {
                        tbvh.profitProgressBar.setMax(190);
                        tbvh.profitProgressBarAux.setMax(190);
                    } else if (profitPercent >= 100.0) {
                        tbvh.profitProgressBar.setMax(170);
                        tbvh.profitProgressBarAux.setMax(170);
                    } else {
                        tbvh.profitProgressBar.setMax(180);
                        tbvh.profitProgressBarAux.setMax(180);
                    }

                    String gainLossPercent = "+" + String.format(AppLocale.locale, "%.2f", profitPercent) + "%";
                    tbvh.profitProgressBarAux.setProgressText(gainLossPercent);
                } else {

                    tbvh.lossProgressBarAux.setVisibility(View.VISIBLE);
                    tbvh.lossProgressBar.setVisibility(View.VISIBLE);
                    tbvh.profitProgressBar.setVisibility(View.GONE);
                    tbvh.profitProgressBarAux.setVisibility(View.GONE);
                    gainLossLabel = context.getString(R.string.loss);
                    tbvh.lossProgressBar.setProgress((float) per);
                    tbvh.lossProgressBarAux.setProgress((float) per);

                    if (profitPercent <= -1000.0) {
                        tbvh.lossProgressBar.setMax(190);
                        tbvh.lossProgressBarAux.setMax(190);
                    } else if (profitPercent <= -100.0) {
                        tbvh.lossProgressBar.setMax(170);
                        tbvh.lossProgressBarAux.setMax(170);
                    } else {
                        tbvh.lossProgressBar.setMax(180);
                        tbvh.lossProgressBarAux.setMax(180);
                    }

                    String gainLossPercent = String.format(AppLocale.locale, "%.2f", profitPercent) + "%";
                    tbvh.lossProgressBarAux.setProgressText(gainLossPercent);
                }
                tbvh.profitLossLabel.setText(gainLossLabel);
            } else {
                tbvh.profitChartView.setVisibility(View.GONE);
            }

            // One-based for display, so the first operation reads as 1 in the waiting, error and
            // canceled lines.
            final int currentOpIndex = bot.getCurrentOperationIndex() + 1;
            // The settle icon shows only for margin symbols, with its URL from
            // FormatUtils.getIconUrl given the symbol's time-in-force value. A null or empty URL
            // hides it.
            if (symbolInfo != null && symbolInfo.isMarginTrading()) {
                String icon = FormatUtils.getIconUrl(symbolInfo.getTimeInForce(), context);
                if (icon != null && !icon.isEmpty()) {

                    Glide.with(context).load(icon).into(tbvh.currencySettleIcon);
                    tbvh.currencySettleIcon.setVisibility(View.VISIBLE);
                } else {

                    tbvh.currencySettleIcon.setVisibility(View.GONE);
                }
            } else {

                tbvh.currencySettleIcon.setVisibility(View.GONE);
            }

            // Builds the icon key from the base currency: normalized when symbol rules exist, the
            // quote suffix removed, parentheses stripped, XBT renamed BTC, lower-cased, and an
            // underscore added in front when it starts with a digit. For example, base 1INCHUSDT
            // with quote USDT gives 1INCH, then 1inch, then _1inch, if normalization leaves it
            // unchanged. A null base leaves an empty key.
            String tokenStr = "";
            if (bot.getBaseCurrency() != null) {
                tokenStr = bot.getBaseCurrency();

                if (ArrayHolder.symbolRules.length > 0) {
                    tokenStr = FormatUtils.normalizeSymbol(tokenStr);
                }

                if (tokenStr.endsWith(bot.getQuoteCurrency())) {
                    tokenStr = tokenStr.substring(0, tokenStr.length() - bot.getQuoteCurrency().length());
                }
                if (tokenStr.contains("(") && tokenStr.contains(")")) {
                    tokenStr = FormatUtils.stripParentheses(tokenStr);
                }
                tokenStr = tokenStr.replace("XBT", "BTC");
                tokenStr = tokenStr.toLowerCase();

                if (tokenStr != null && !tokenStr.isEmpty() && Character.isDigit(tokenStr.charAt(0)))
                    tokenStr = "_" + tokenStr;
            }
            // White-label accounts use separate EUR and USD icons. The key is already lower-case
            // here, and equalsIgnoreCase matches it anyway.
            if (tokenStr.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel()) {
                tokenStr = "eur_w";
            } else if (tokenStr.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel()) {
                tokenStr = "usd_w";
            }

            String icon = FormatUtils.getIconUrl(tokenStr, context);
            // The icon is hidden when loading fails and shown when the image is ready. Both
            // callbacks return false, so Glide still applies its normal handling to the target.
            Glide.with(context).load(icon)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            holder.currencyIcon.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            holder.currencyIcon.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(tbvh.currencyIcon);

            if (symbolInfo != null) {
                if (symbolInfo.isSpotTrading()) {
                    // Spot symbols show their coin (order types) and market (sub-type), as the
                    // order rows do, with no separator.
                    tbvh.currencySymbol.setText(symbolInfo.getOrderTypes());
                    tbvh.tradingMarket.setText(symbolInfo.getUnderlyingSubType());
                    tbvh.currencySeparator.setVisibility(View.GONE);
                } else {
                    tbvh.currencySymbol.setText(currency);
                    tbvh.tradingMarket.setText(market);
                    tbvh.currencySeparator.setVisibility(View.VISIBLE);
                }
            } else {
                tbvh.currencySymbol.setText(currency);
                tbvh.tradingMarket.setText(market);
                tbvh.currencySeparator.setVisibility(View.VISIBLE);
            }

            // The creation date is in seconds and is scaled to milliseconds. The label reads the
            // start text with HH:mm, then dd/MM/yyyy on a second line, in the device's default
            // time zone. A value of 0 or less hides the label.
            String textStart = context.getString(R.string.start) + " ";

            double startTime = bot.getCreationDate();
            if (startTime > 0) {

                final Locale locale = Locale.ENGLISH;
                final String locString = "HH:mm";

                Calendar calendar = Calendar.getInstance(locale);
                calendar.setTimeInMillis(((long) startTime) * 1000L);
                final String h = textStart + DateFormat.format(locString, calendar).toString();
                final String dateString = DateFormat.format("dd/MM/yyyy", calendar).toString();

                tbvh.dateLabel.setText(h + "\n" + dateString);
                tbvh.dateLabel.setVisibility(View.VISIBLE);

            } else {
                tbvh.dateLabel.setVisibility(View.GONE);
            }


            // Every bind clears the three operation containers before inflating again; otherwise
            // rebinding a recycled row would stack new operation views on top of the old ones.
            ArrayList<BotOperation> ops = bot.getOperations();

            tbvh.opView.removeAllViews();
            tbvh.currentOpView.removeAllViews();
            tbvh.currentOpResumeView.removeAllViews();

            int count = 0;
            // count is op's position in ops. It is compared with getCurrentOperationIndex to mark
            // the current operation and goes up at the end of each pass. The loop needs
            // getOperations to be non-null.
            for (BotOperation op : ops) {

                // Each operation view is inflated without a parent. Further down it goes into
                // opView or currentOpView, or into neither when the bot is collapsed and this is
                // not the current operation.
                LayoutInflater inflater = LayoutInflater.from(context);
                View opView = inflater.inflate(R.layout.trading_bot_item_new_row_op_v2_rd_layout, null);

                TextView opTitleIndex = opView.findViewById(R.id.opTitleIndex);

                TextView opTitle = opView.findViewById(R.id.opTitle);
                TextView opStatus = opView.findViewById(R.id.opStatus);
                TextView trailingOpStatus = opView.findViewById(R.id.trailingOpStatus);

                View leverageView = opView.findViewById(R.id.leverageView);
                TextView leverageValue = opView.findViewById(R.id.leverageValue);
                View finishedDateView = opView.findViewById(R.id.finishedDateView);
                TextView finishedDate = opView.findViewById(R.id.finishedDate);
                ImageView statusIcon = opView.findViewById(R.id.statusIcon);

                TextView typeLabel = opView.findViewById(R.id.typeLabel);
                View opResultContainer = opView.findViewById(R.id.opResultContainer);
                TextView opResult = opView.findViewById(R.id.opResult);

                // buy, buy stop and trailing buy operations
                boolean add = false;
                if (op.getType() == 0 || op.getType() == 3 || op.getType() == 5)
                    add = true;

                // Short operations get an upper-cased close-short suffix in brackets, appended to
                // the title and later coloured with the primary colour.
                boolean isShort = op.isShort();
                String shortStr = "";
                if (isShort) {
                    shortStr = " (" + context.getString(R.string.close_short).toUpperCase() + ")";
                }
                String text = "";
                String textTitle = "";
                String earlyStrSuffix = "";

                // text is the title that starts the spanned line. Trailing types 5 and 4 put the
                // short title and its suffixes on the first line and the trigger-price title on a
                // second. Their suffixes mark early orders and an order flag of T.
                switch (op.getType()) {
                    case 1:
                        text = context.getString(R.string.trading_bot_sell_title) + shortStr;
                        textTitle = context.getString(R.string.trading_bot_sell_title);

                        break;
                    case 0:
                        text = context.getString(R.string.trading_bot_buy_title) + shortStr;
                        textTitle = context.getString(R.string.trading_bot_buy_title);
                        break;
                    case 2:
                        text = context.getString(R.string.trading_bot_stoploss_title) + shortStr;
                        textTitle = context.getString(R.string.trading_bot_sell_title);
                        break;
                    case 3:
                        text = context.getString(R.string.trading_bot_buystop_title) + shortStr;
                        textTitle = context.getString(R.string.trading_bot_buy_title);
                        break;
                    case 5:
                        if (op.isEarlyOrders()) {
                            earlyStrSuffix = " (" + context.getString(R.string.trading_bot_early_orders_short_title) + ")";
                        }
                        String coShortStr = "";
                        if ("T".equalsIgnoreCase(op.getOrderFlag())) {
                            coShortStr = " (" + context.getString(R.string.trading_bot_concurrent_operation_short_title) + ")";
                        }
                        text = context.getString(R.string.trading_bot_trailing_buy_short_title) + shortStr + earlyStrSuffix + coShortStr + "\n" + context.getString(R.string.trading_bot_trigger_price_title);
                        textTitle = context.getString(R.string.trading_bot_trailing_buy_title);
                        break;
                    case 4:
                        if (op.isEarlyOrders()) {
                            earlyStrSuffix = " (" + context.getString(R.string.trading_bot_early_orders_short_title) + ")";
                        }
                        coShortStr = "";
                        if ("T".equalsIgnoreCase(op.getOrderFlag())) {
                            coShortStr = " (" + context.getString(R.string.trading_bot_concurrent_operation_short_title) + ")";
                        }
                        text = context.getString(R.string.trading_bot_trailing_sell_short_title) + shortStr + earlyStrSuffix + coShortStr + "\n" + context.getString(R.string.trading_bot_trigger_price_title);
                        textTitle = context.getString(R.string.trading_bot_trailing_sell_title);
                        break;
                }

                // The type badge: the current operation gets the current background. Others get
                // the filled background for status F, discarded for D, and the plain one
                // otherwise, with the letter compared ignoring case. Buy-side types use buy
                // backgrounds and sell-side types use sell backgrounds. An unrecognised type hides
                // the badge.
                if (op.getType() == 0) {
                    typeLabel.setText(context.getString(R.string.buy_title_initial));
                    if (count == bot.getCurrentOperationIndex()) {
                        typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_current_background));
                    } else {
                        if (op.getStatus().equalsIgnoreCase("F")) {
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_filled_background));
                        } else if (op.getStatus().equalsIgnoreCase("D")) {
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_discarded_background));
                        } else {
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_background));
                        }
                    }
                } else if (op.getType() == 3) {
                    typeLabel.setText(context.getString(R.string.buy_stop_title_initial));
                    if (count == bot.getCurrentOperationIndex()) {
                        typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_current_background));
                    } else {
                        if (op.getStatus().equalsIgnoreCase("F")) {
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_filled_background));
                        } else if (op.getStatus().equalsIgnoreCase("D")) {
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_discarded_background));
                        } else {
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_background));
                        }
                    }
                } else if (op.getType() == 5) {
                    typeLabel.setText(context.getString(R.string.trailing_buy_title_initial));
                    if (count == bot.getCurrentOperationIndex()) {
                        typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_current_background));
                    } else {
                        if (op.getStatus().equalsIgnoreCase("F")) {
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_filled_background));
                        } else if (op.getStatus().equalsIgnoreCase("D")) {
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_discarded_background));
                        } else {
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_background));
                        }
                    }
                } else if (op.getType() == 1) {
                    typeLabel.setText(context.getString(R.string.sell_title_initial));
                    if (count == bot.getCurrentOperationIndex()) {
                        typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_current_background));
                    } else {
                        if (op.getStatus().equalsIgnoreCase("F")) {
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_filled_background));
                        } else if (op.getStatus().equalsIgnoreCase("D")) {
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_discarded_background));
                        } else {
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_background));
                        }
                    }
                } else if (op.getType() == 2) {
                    typeLabel.setText(context.getString(R.string.stop_loss_title_initial));
                    if (count == bot.getCurrentOperationIndex()) {
                        typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_current_background));
                    } else {
                        if (op.getStatus().equalsIgnoreCase("F")) {
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_filled_background));
                        } else if (op.getStatus().equalsIgnoreCase("D")) {
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_discarded_background));
                        } else {
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_background));
                        }
                    }
                } else if (op.getType() == 4) {
                    typeLabel.setText(context.getString(R.string.trailing_sell_title_initial));
                    if (count == bot.getCurrentOperationIndex()) {
                        typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_current_background));
                    } else {
                        if (op.getStatus().equalsIgnoreCase("F")) {
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_filled_background));
                        } else if (op.getStatus().equalsIgnoreCase("D")) {
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_discarded_background));
                        } else {
                            typeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_background));
                        }
                    }
                } else {
                    typeLabel.setText("");
                    typeLabel.setVisibility(View.GONE);
                }

                // The shown price falls back to op.getFallbackPrice when the price is 0. Price and
                // total pass through BigDecimal at scale 8 (half-down) and then totalFormat, which
                // truncates to at most six decimals: 0.123456789 becomes 0.12345679, then
                // 0.123456.
                String price = "";
                String limitText = "";

                double priceVal = 0;
                priceVal = op.getPrice();
                if (priceVal == 0) {

                    priceVal = op.getFallbackPrice();
                }

                double totalVal = op.getTotalAmount();

                price = totalFormat.format(new BigDecimal(priceVal).setScale(8, RoundingMode.HALF_DOWN));
                limitText = totalFormat.format(new BigDecimal(totalVal).setScale(8, RoundingMode.HALF_DOWN));

                double profitVal = op.getProfit();
                double totalProfit = op.getTotalProfit();
                String totalProfitStr = FormatUtils.formatNumber(totalProfit);
                String profitStr = FormatUtils.formatNumber(profitVal);

                // Operations shown on a new line display a price of 0 as a percentage reference
                // instead: percent p at index 0 reads (p% OP1). Otherwise stop types 2 and 3
                // always show their own price, even 0, without the fallback.
                if (op.usesNewLine()) {

                    priceVal = op.getPrice();
                    if (priceVal == 0) {
                        price = "(" + op.getPercent() + "% OP" + (op.getIndex() + 1) + ")";

                    } else {

                        price = totalFormat.format(new BigDecimal(priceVal).setScale(8, RoundingMode.HALF_DOWN));
                    }
                } else {

                    if (op.getType() == 2 || op.getType() == 3) {

                        priceVal = op.getPrice();
                        price = totalFormat.format(new BigDecimal(priceVal).setScale(8, RoundingMode.HALF_DOWN));
                    }
                }

                // A buy with trade type FT shows the total amount in place of the price, after the
                // upper-cased total label.
                if (op.getType() == 0 && op.getTradeType() != null && op.getTradeType().equalsIgnoreCase("FT")) {
                    price = totalLabel + ": " + limitText;
                }

                // For profitable operations, profitStr becomes sign, percent, '%' and the
                // separator. When the profit is positive, the formatted amount comes first and the
                // percent sits in brackets, with the profit label in place of the separator. With
                // amount 5, sign + and percent 2, that is '5 (+2%', then the label, then ')'.
                if (op.isProfitable()) {
                    String profitSeparator = op.getProfitSeparator();
                    String profitSuffixStr = "";
                    if (profitVal > 0) {
                        profitSuffixStr = profitStr + " (";
                        profitSeparator = op.getProfitLabel();
                    }

                    profitStr = profitSuffixStr + op.getProfitSign() + op.getProfitPercent() + "%" + profitSeparator;
                    if (profitVal > 0) {
                        profitStr += ")";
                    }
                }

                // The total gets the same shape, built from the loss sign and loss percent.
                // totalProfitStr is the text that follows the sub type on the first line.
                if (op.isProfitable()) {
                    String profitSeparatorTotal = op.getProfitSeparator();
                    String totalProfitSuffixStr = "";
                    if (totalProfit > 0) {
                        totalProfitSuffixStr = totalProfitStr + " (";
                        profitSeparatorTotal = op.getProfitLabel();
                    }

                    totalProfitStr = totalProfitSuffixStr + op.getLossSign() + op.getLossPercent() + "%" + profitSeparatorTotal;
                    if (totalProfit > 0) {
                        totalProfitStr += ")";
                    }
                }

                // Position number from count, one-based: the third operation reads '3. '.
                String opTitleIndexStr = String.valueOf(count + 1).toUpperCase() + ". ";
                opTitleIndex.setText(opTitleIndexStr);

                String trigger = FormatUtils.formatNumber(op.getTrigger());

                String quantity = FormatUtils.formatNumber(op.getQuantity());
                // add chooses the quote named in the condition: ASK for buy-side operations, BID
                // otherwise.
                String price_label = context.getString(R.string.bid).toUpperCase();
                if (add) {
                    price_label = context.getString(R.string.ask).toUpperCase();
                }

                SpannableStringBuilder str = new SpannableStringBuilder("");

                // The first line is title, price, IF label, price label, sub type, total profit;
                // operations shown on a new line break before the IF label. The span offsets below
                // are computed from these same pieces, so any change to order or spacing here must
                // be matched there.
                String orderString = "";
                if (op.usesNewLine()) {
                    orderString = text + " " + price + "\n" + ifLabel + " " + price_label + " " + op.getSubType() + " " + totalProfitStr;
                    str.append(orderString);
                } else {

                    // RANGE sub types move the total profit to its own line; the range end is
                    // appended after the spans below.
                    if (op.getSubType().equalsIgnoreCase("RANGE")) {
                        totalProfitStr = "\n" + totalProfitStr;
                    }

                    orderString = text + " " + price + " " + ifLabel + " " + price_label + " " + op.getSubType() + " " + totalProfitStr;
                    str.append(orderString);
                }

                // Tints the first text.length() characters, the whole title with its suffixes:
                // green for buy-side, red otherwise.
                if (add) {
                    int one = text.length();
                    str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.positiveGreen)), 0, one, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    int one = text.length();
                    str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, one, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }


                // Offsets are prefix lengths of the string built above. With text 'Buy', price
                // '1.00', IF label 'IF' and price label 'ASK', the price is bold over 4..8 and the
                // price label is coloured over 12..15.
                String startOrder = new String(text + " ");
                int st = startOrder.length();
                int end = st + price.length();

                str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (op.usesNewLine()) {
                    startOrder = new String(text + " " + price + "\n" + ifLabel + " ");
                } else {
                    startOrder = new String(text + " " + price + " " + ifLabel + " ");
                }
                st = startOrder.length();
                end = st + price_label.length();
                str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The total profit is bold from just after the sub type for its full length. For
                // RANGE its leading newline falls inside that span.
                if (op.usesNewLine()) {
                    startOrder = new String(text + " " + price + "\n" + ifLabel + " " + price_label + " " + op.getSubType() + " ");
                } else {
                    startOrder = new String(text + " " + price + " " + ifLabel + " " + price_label + " " + op.getSubType() + " ");
                }
                st = startOrder.length();
                end = st + totalProfitStr.length();
                str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Appends ' - ' and the range high in bold. st is read before the append, so it
                // marks where the new text begins.
                if (op.getSubType().equalsIgnoreCase("RANGE")) {
                    String rgEnd = FormatUtils.formatNumber(op.getRangeHigh());
                    st = str.length();
                    end = st + new String(" - " + rgEnd).length();
                    str.append(" - " + rgEnd);
                    str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Second part, by type. Types 0 and 1 make the plain buy or sell title bold, which
                // text starts with, colour any close-short suffix with the primary colour, and add
                // a line with the buy or sell price label and profitStr.
                String stop;
                if (op.getType() == 0) {
                    stop = context.getString(R.string.trading_bot_buy_title);
                    end = stop.length();

                    str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.positiveGreen)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (!shortStr.isEmpty()) {
                        st = context.getString(R.string.trading_bot_buy_title).length();
                        end = st + shortStr.length();
                        str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    str.append("\n" + buyPriceLabel + ": " + profitStr);

                } else if (op.getType() == 1) {

                    stop = context.getString(R.string.trading_bot_sell_title);
                    end = stop.length();

                    str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (!shortStr.isEmpty()) {
                        st = context.getString(R.string.trading_bot_sell_title).length();
                        end = st + shortStr.length();
                        str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    String sellPrice = sellPriceLabel;

                    String fixStr = " " + sellPrice + ": ";
                    st = str.length() + new String(fixStr).length();
                    end = st + profitStr.length();
                    str.append("\n" + sellPrice + ": " + profitStr);

                } else if (op.getType() == 2) {

                    // Stop types 2 and 3 add a formula line: quote label times ratio, plus '=
                    // trigger' when a trigger exists. Offsets are str.length() before the append
                    // plus the prefix length. With a 30-character str and a 10-character price
                    // label, the prefix is 13 characters, so the quote label starts at 43.
                    if (op.getTrigger() > 0) {
                        stop = context.getString(R.string.trading_bot_stoploss_title);
                        end = stop.length();

                        str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        str.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (!shortStr.isEmpty()) {
                            st = context.getString(R.string.trading_bot_stoploss_title).length();
                            end = st + shortStr.length();
                            str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        String sellPrice = sellPriceLabel;
                        String fixStr = "\n" + sellPrice + ": ";
                        st = str.length() + new String(fixStr).length();
                        end = st + bidLabel.length();
                        double ratio = op.getRatio();
                        str.append("\n" + sellPrice + ": " + bidLabel + " * " + ratio + " = " + trigger);
                        str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // The ratio and trigger offsets step past ' * ' and ' = '.
                        // String.valueOf(ratio) matches the text the concatenation produced, so
                        // the bold covers exactly the number.
                        st = end + new String(" * ").length();
                        end = st + String.valueOf(op.getRatio()).length();
                        str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        st = end + new String(" = ").length();
                        end = st + String.valueOf(trigger).length();
                        str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {

                        stop = context.getString(R.string.trading_bot_stoploss_title);
                        end = stop.length();

                        str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        str.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (!shortStr.isEmpty()) {
                            st = context.getString(R.string.trading_bot_stoploss_title).length();
                            end = st + shortStr.length();
                            str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        String sellPrice = sellPriceLabel;

                        String fixStr = "\n" + sellPrice + ": ";
                        st = str.length() + new String(fixStr).length();
                        end = st + bidLabel.length();
                        str.append("\n" + sellPrice + ": " + bidLabel + " * " + op.getRatio());
                        str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        st = end + new String(" * ").length();
                        end = st + String.valueOf(op.getRatio()).length();
                        str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                } else if (op.getType() == 3) {

                    if (op.getTrigger() > 0) {
                        stop = context.getString(R.string.trading_bot_buystop_title);
                        end = stop.length();

                        str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.positiveGreen)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        str.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (!shortStr.isEmpty()) {
                            st = context.getString(R.string.trading_bot_buystop_title).length();
                            end = st + shortStr.length();
                            str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        String buyPrice = buyPriceLabel;

                        String fixStr = "\n" + buyPrice + ": ";
                        st = str.length() + new String(fixStr).length();
                        end = st + askLabel.length();
                        str.append("\n" + buyPrice + ": " + askLabel + " * " + op.getRatio() + " = " + trigger);
                        str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        st = end + new String(" * ").length();
                        end = st + String.valueOf(op.getRatio()).length();
                        str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        st = end + new String(" = ").length();
                        end = st + String.valueOf(trigger).length();
                        str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {

                        stop = context.getString(R.string.trading_bot_buystop_title);
                        end = stop.length();

                        str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.positiveGreen)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        str.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (!shortStr.isEmpty()) {
                            st = context.getString(R.string.trading_bot_buystop_title).length();
                            end = st + shortStr.length();
                            str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        String buyPrice = buyPriceLabel;

                        String fixStr = "\n" + buyPrice + ": ";
                        st = str.length() + new String(fixStr).length();
                        end = st + askLabel.length();
                        str.append("\n" + buyPrice + ": " + askLabel + " * " + op.getRatio());

                        str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        st = end + new String(" * ").length();
                        end = st + String.valueOf(op.getRatio()).length();
                        str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                } else if (op.getType() == 4) {

                    // Trailing sell rebuilds the line without price or IF part: text, sub type,
                    // total profit. The title span covers the short title only. The close-short
                    // and early-order suffixes that follow it in text are coloured in turn, each
                    // starting where the previous span ended.
                    str.clear();
                    str.append(text + " " + op.getSubType() + " " + totalProfitStr);

                    stop = context.getString(R.string.trading_bot_trailing_sell_short_title);
                    end = stop.length();

                    str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (!shortStr.isEmpty()) {
                        st = end;
                        end = st + shortStr.length();
                        str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (op.isEarlyOrders()) {
                        st = end;
                        end = st + earlyStrSuffix.length();
                        str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    String startStr = new String(text + " " + op.getSubType() + " ");
                    st = startStr.length();
                    end = st + totalProfitStr.length();
                    str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // With a trigger, early orders show the trigger directly; others show the bid
                    // formula with its result. In the early branch, end still marks the end of the
                    // total profit text, which is also the end of str, so end plus the prefix
                    // length points at the trigger.
                    if (op.getTrigger() > 0) {

                        if (op.isEarlyOrders()) {

                            String sellPrice = sellPriceLabel;

                            String fixStr = "\n" + sellPrice + ": ";
                            st = end + new String(fixStr).length();
                            end = st + trigger.length();
                            str.append("\n" + sellPrice + ": " + trigger);
                            str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            String sellPrice = sellPriceLabel;
                            String addStr = "\n" + sellPrice + ": ";
                            st = str.length() + new String(addStr).length();
                            end = st + bidLabel.length();
                            str.append("\n" + sellPrice + ": " + bidLabel + " * " + op.getRatio() + " = " + trigger);
                            str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            st = end + new String(" * ").length();
                            end = st + String.valueOf(op.getRatio()).length();
                            str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            st = end + new String(" = ").length();
                            end = st + String.valueOf(trigger).length();
                            str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        // Stop line: down arrow, stop label, percent change, then units with the
                        // price text. The percent span's length comes from the same double-to-text
                        // concatenation as the appended text, so 1.5 becomes '1.5%' in both.
                        String sign = "\n▼" + stopLabel + ": ";
                        st = str.length() + new String(sign).length();
                        end = st + new String(op.getPercentChange() + "%").length();

                        double stopPercent = op.getPercentChange();
                        str.append("\n▼" + stopLabel + ": " + stopPercent + "% / " + unitsLabel + ": " + price);
                        str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        String delim = " / " + unitsLabel + ": ";
                        st = end + new String(delim).length();
                        end = st + price.length();
                        str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        String sellPrice = sellPriceLabel;

                        // Without a trigger, early orders show the pending label in the primary
                        // colour; others show the bid formula without a result.
                        if (op.isEarlyOrders()) {

                            String addStr = "\n" + sellPrice + ": ";
                            st = str.length() + new String(addStr).length();
                            end = st + pendingLabel.length();
                            str.append("\n" + sellPrice + ": " + pendingLabel);
                            str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            // This prefix ends in ':\n' while the appended text uses ': '. Both
                            // are two characters, so the offsets still line up with the bid label.
                            String addStr = "\n" + sellPrice + ":\n";
                            st = str.length() + new String(addStr).length();
                            end = st + bidLabel.length();
                            str.append("\n" + sellPrice + ": " + bidLabel + " * " + op.getRatio());
                            str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            st = end + new String(" * ").length();
                            end = st + String.valueOf(op.getRatio()).length();
                            str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        String sign = "\n▼" + stopLabel + ": ";
                        st = str.length() + new String(sign).length();
                        end = st + new String(op.getPercentChange() + "%").length();

                        str.append("\n▼" + stopLabel + ": " + op.getPercentChange() + "% / " + unitsLabel + ": " + price);
                        str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        String delim = " / " + unitsLabel + ": ";
                        st = end + new String(delim).length();
                        end = st + price.length();
                        str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }

                } else if (op.getType() == 5) {

                    // Trailing buy mirrors trailing sell, with green, the ask label, an up arrow
                    // and the buy price label. It also has the trade-type choice for its stop
                    // line.
                    str.clear();
                    str.append(text + " " + op.getSubType() + " " + totalProfitStr);

                    stop = context.getString(R.string.trading_bot_trailing_buy_short_title);
                    end = stop.length();

                    str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.positiveGreen)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (!shortStr.isEmpty()) {
                        st = end;
                        end = st + shortStr.length();
                        str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (op.isEarlyOrders()) {
                        st = end;
                        end = st + earlyStrSuffix.length();
                        str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    String startStr = new String(text + " " + op.getSubType() + " ");
                    st = startStr.length();
                    end = st + totalProfitStr.length();
                    str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (op.getTrigger() > 0) {

                        if (op.isEarlyOrders()) {
                            String buyPrice = buyPriceLabel;

                            String fixStr = "\n" + buyPrice + ": ";
                            st = end + new String(fixStr).length();
                            end = st + trigger.length();
                            str.append("\n" + buyPrice + ": " + trigger);
                            str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            String buyPrice = buyPriceLabel;
                            String addStr = "\n" + buyPrice + ": ";
                            st = str.length() + new String(addStr).length();
                            end = st + askLabel.length();
                            str.append("\n" + buyPrice + ": " + askLabel + " * " + op.getRatio() + " = " + trigger);
                            str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            st = end + new String(" * ").length();
                            end = st + String.valueOf(op.getRatio()).length();
                            str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            st = end + new String(" = ").length();
                            end = st + String.valueOf(trigger).length();
                            str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        // With trade type FT, the stop line shows the total label and the
                        // truncated total amount instead of units and price. This path needs a
                        // non-null trade type.
                        if (op.getTradeType().equalsIgnoreCase("FT")) {
                            String sign = "\n▲" + stopLabel + ": ";
                            st = str.length() + new String(sign).length();
                            end = st + new String(op.getPercentChange() + "%").length();

                            double stopPercent = op.getPercentChange();
                            String totalLVal = totalLabel;
                            String totalValStr = limitText;
                            str.append("\n▲" + stopLabel + ": " + stopPercent + "% / " + totalLVal + ": " + totalValStr);
                            str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            String delim = " / " + totalLVal + ": ";
                            st = end + new String(delim).length();
                            end = st + totalValStr.length();
                            str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            String sign = "\n▲" + stopLabel + ": ";
                            st = str.length() + new String(sign).length();
                            end = st + new String(op.getPercentChange() + "%").length();

                            double stopPercent = op.getPercentChange();
                            String totalLVal = unitsLabel;
                            String totalValStr = price;
                            str.append("\n▲" + stopLabel + ": " + stopPercent + "% / " + totalLVal + ": " + totalValStr);
                            str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            String delim = " / " + totalLVal + ": ";
                            st = end + new String(delim).length();
                            end = st + totalValStr.length();
                            str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        String buyPrice = buyPriceLabel;

                        if (op.isEarlyOrders()) {

                            String addStr = "\n" + buyPrice + ": ";
                            st = str.length() + new String(addStr).length();
                            end = st + pendingLabel.length();
                            str.append("\n" + buyPrice + ": " + pendingLabel);
                            str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            String addStr = "\n" + buyPrice + ":\n";
                            st = str.length() + new String(addStr).length();
                            end = st + askLabel.length();
                            str.append("\n" + buyPrice + ": " + askLabel + " * " + op.getRatio());
                            str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            st = end + new String(" * ").length();
                            end = st + String.valueOf(op.getRatio()).length();
                            str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        if (op.getTradeType().equalsIgnoreCase("FT")) {
                            String sign = "\n▲" + stopLabel + ": ";
                            st = str.length() + new String(sign).length();
                            end = st + new String(op.getPercentChange() + "%").length();

                            double stopPercent = op.getPercentChange();
                            String totalLVal = totalLabel;
                            String totalValStr = limitText;
                            str.append("\n▲" + stopLabel + ": " + stopPercent + "% / " + totalLVal + ": " + totalValStr);
                            str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            String delim = " / " + totalLVal + ": ";
                            st = end + new String(delim).length();
                            end = st + totalValStr.length();
                            str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {

                            String sign = "\n▲" + stopLabel + ": ";
                            st = str.length() + new String(sign).length();
                            end = st + new String(op.getPercentChange() + "%").length();

                            double stopPercent = op.getPercentChange();
                            String totalLVal = unitsLabel;
                            String totalValStr = price;
                            str.append("\n▲" + stopLabel + ": " + stopPercent + "% / " + totalLVal + ": " + totalValStr);
                            str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            String delim = " / " + totalLVal + ": ";
                            st = end + new String(delim).length();
                            end = st + totalValStr.length();
                            str.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                opTitle.setText(str);

                // Leverage shows only when the string parses to a number above zero. '10' shows;
                // '0', empty, null, '-2' and text that does not parse hide the view.
                if (leverageView != null) {
                    String op_leverage = op.getLeverage();
                    if (op_leverage != null && !op_leverage.isEmpty() && !op_leverage.equalsIgnoreCase("0")) {
                        try {
                            double d = Double.valueOf(op_leverage);
                            if (d > 0) {
                                leverageView.setVisibility(View.VISIBLE);
                                leverageValue.setText(op_leverage);
                            } else {
                                leverageView.setVisibility(View.GONE);
                            }
                        } catch (Exception er) {
                            leverageView.setVisibility(View.GONE);
                        }
                    } else {
                        leverageView.setVisibility(View.GONE);
                    }
                }

                // Falls back to the bot's open price when the operation's last price is 0. The
                // value feeds the top-bid and low-ask lines below.
                double opPrice = op.getLastPrice();
                if (opPrice == 0) {
                    opPrice = bot.getOpenPrice();
                }

                // Bot status -1 overrides every operation with the initializing text. Otherwise
                // the operation's letter decides, ignoring case: W waiting, F filled, P placed, D
                // discarded, E error with the bot's message, C canceled. Any other letter,
                // including a null status, leaves the text empty.
                String stat = op.getStatus();
                if (stat == null) stat = "";
                String opS = "";
                String extraS = "";
                if (bot.getStatus() == -1) {
                    opS = "";
                    opS = context.getString(R.string.trading_bot_status_initializing);
                } else {
                    if (stat.equalsIgnoreCase("W")) {
                        opS = "";
                        opS = context.getString(R.string.trading_bot_status_waiting);
                    } else if (stat.equalsIgnoreCase("F")) {

                        // Filled trailing operations also get a second line: top bid with the
                        // price for type 4, low ask for type 5.
                        if (op.getType() == 4) {
                            String priceStr = FormatUtils.formatNumber(opPrice);
                            extraS = topBidLabel + ": " + priceStr;
                        } else if (op.getType() == 5) {
                            String priceStr = FormatUtils.formatNumber(opPrice);
                            extraS = lowAskLabel + ": " + priceStr;
                        }
                        opS = "";
                        opS += context.getString(R.string.trading_bot_status_filled);
                    } else if (stat.equalsIgnoreCase("P")) {

                        if (op.getType() == 4) {
                            String priceStr = FormatUtils.formatNumber(opPrice);
                            extraS = topBidLabel + ": " + priceStr;
                            context.getString(R.string.trading_bot_status_stop_sell_placed_not_filled);
                        } else if (op.getType() == 5) {
                            String priceStr = FormatUtils.formatNumber(opPrice);
                            extraS = lowAskLabel + ": " + priceStr;
                            context.getString(R.string.trading_bot_status_stop_buy_placed_not_filled);
                        } else {
                            context.getString(R.string.trading_bot_status_placed_not_filled);
                            extraS = "";
                        }
                        opS = context.getString(R.string.trading_bot_status_placed);
                    } else if (stat.equalsIgnoreCase("D")) {
                        opS = "";
                        opS = context.getString(R.string.trading_bot_status_discarded);
                    } else if (stat.equalsIgnoreCase("E")) {
                        String errorMessage = bot.getErrorMessage();
                        opS = "";
                        opS = context.getString(R.string.trading_bot_status_error) + ": " + errorMessage;
                    } else if (stat.equalsIgnoreCase("C")) {
                        opS = "";
                        opS = context.getString(R.string.trading_bot_status_canceled);
                    } else if (stat.equalsIgnoreCase("T")) {

                        // T sets the trailing text only for types 4 and 5, together with the
                        // top-bid or low-ask line. T on any other type leaves the status empty.
                        if (op.getType() == 4) {
                            String priceStr = FormatUtils.formatNumber(opPrice);

                            double lossPercent = 0.0;
                            double askPrice = bot.getBidPrice();

                            if (askPrice < opPrice && opPrice > 0 && askPrice > 0)
                                lossPercent = -(1.0 - (askPrice / opPrice)) * 100.0;

                            DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                            decimalFormat.setRoundingMode(RoundingMode.DOWN);
                            String percentStr = "0.00";
                            decimalFormat.applyPattern(percentStr);
                            String percentStrValue = decimalFormat.format(lossPercent).replace("-", "");

                            extraS = topBidLabel + ": " + priceStr;
                            opS = "";
                            opS += context.getString(R.string.trading_bot_status_trailing);

                        } else if (op.getType() == 5) {
                            String priceStr = FormatUtils.formatNumber(opPrice);

                            double lossPercent = 0.0;
                            double askPrice = bot.getAskPrice();

                            if (askPrice > opPrice && opPrice > 0 && askPrice > 0)
                                lossPercent = -(1.0 - (askPrice / opPrice)) * 100.0;

                            DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                            decimalFormat.setRoundingMode(RoundingMode.DOWN);
                            String percentStr = "0.00";
                            decimalFormat.applyPattern(percentStr);
                            String percentStrValue = decimalFormat.format(lossPercent).replace("-", "");

                            extraS = lowAskLabel + ": " + priceStr;
                            opS = "";
                            opS += context.getString(R.string.trading_bot_status_trailing);

                        }
                    }
                }
                opStatus.setText(opS);
                // The second status line hides when there is nothing extra, so only trailing
                // operations and filled or placed trailing types show it.
                if (extraS == null || extraS.isEmpty()) {
                    trailingOpStatus.setVisibility(View.GONE);
                } else {
                    trailingOpStatus.setText(extraS);
                    trailingOpStatus.setVisibility(View.VISIBLE);
                }

                // Icon: a green tick for F; a red cross for D, E or C; an arrow for the current
                // operation in any other state. Otherwise it is INVISIBLE, so the icon column
                // keeps its width.
                if (op.getStatus().equalsIgnoreCase("F")) {
                    Drawable d = ContextCompat.getDrawable(context, R.drawable.green_tick2);
                    statusIcon.setImageDrawable(d);
                    ImageViewCompat.setImageTintList(statusIcon, ColorStateList.valueOf(FormatUtils.getThemeColor(context, R.attr.positiveGreen)));
                    statusIcon.setVisibility(View.VISIBLE);
                } else {
                    if (op.getStatus().equalsIgnoreCase("D") || op.getStatus().equalsIgnoreCase("E") || op.getStatus().equalsIgnoreCase("C")) {
                        Drawable d = ContextCompat.getDrawable(context, R.drawable.red_cross2);
                        statusIcon.setImageDrawable(d);
                        ImageViewCompat.setImageTintList(statusIcon, ColorStateList.valueOf(FormatUtils.getThemeColor(context, R.attr.negativeRed)));
                        statusIcon.setVisibility(View.VISIBLE);
                    } else {

                        if (count == bot.getCurrentOperationIndex()) {
                            Drawable d = ContextCompat.getDrawable(context, R.drawable.right_arrow);
                            statusIcon.setImageDrawable(d);
                            ImageViewCompat.setImageTintList(statusIcon, ColorStateList.valueOf(FormatUtils.getThemeColor(context, R.attr.textPrimaryColor)));
                            statusIcon.setVisibility(View.VISIBLE);
                        } else {
                            statusIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                // Filled operations get a result line: bought or sold title, price, at label and
                // quantity, with the title tinted and both numbers bold. With title 'Bought',
                // price '1.50' and 'AT', the price spans 7..11 and the quantity starts at 15.
                if (op.getStatus().equalsIgnoreCase("F")) {
                    String formatPrice = quantityFormat.format(op.getPrice());

                    SpannableStringBuilder opRes = new SpannableStringBuilder("");
                    String buyResultTitle = "";
                    if (add) {
                        buyResultTitle = context.getString(R.string.trading_bot_bought_title);
                    } else {
                        buyResultTitle = context.getString(R.string.trading_bot_sold_title);
                    }
                    opRes.append(buyResultTitle + " " + formatPrice + " " + atLabel + " " + quantity);

                    if (add) {
                        st = 0;
                        end = st + buyResultTitle.length();
                        opRes.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.positiveGreen)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        st = 0;
                        end = st + buyResultTitle.length();
                        opRes.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    String startOpRes = new String(buyResultTitle + " ");
                    st = startOpRes.length();
                    end = st + formatPrice.length();
                    opRes.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    startOpRes = new String(buyResultTitle + " " + formatPrice + " " + atLabel + " ");
                    st = startOpRes.length();
                    end = st + quantity.length();
                    opRes.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    opResult.setText(opRes);
                    opResultContainer.setVisibility(View.VISIBLE);
                } else {

                    opResultContainer.setVisibility(View.GONE);
                }

                // The finish time is in seconds, like the creation date, and shows as 'HH:mm
                // dd/MM' only for filled operations with a positive time.
                double finishedTime = op.getFinishedTime();
                if (finishedTime > 0 && op.getStatus().equalsIgnoreCase("F")) {
                    final Locale locale = Locale.ENGLISH;
                    final String locString = "HH:mm";

                    Calendar calendar = Calendar.getInstance(locale);
                    calendar.setTimeInMillis(((long) finishedTime) * 1000L);
                    final String h = DateFormat.format(locString, calendar).toString();

                    final String dateString = DateFormat.format("dd/MM", calendar).toString();
                    String ft = h + " " + dateString;
                    finishedDate.setText(ft);
                    finishedDateView.setVisibility(View.VISIBLE);
                } else {
                    finishedDateView.setVisibility(View.GONE);
                }

                // Expanded or single-operation bots show every operation. Collapsed shows only the
                // current operation's full view, plus a one-letter badge per operation in the resume strip.
                if (bot.isExpanded() || ops.size() == 1) {
                    tbvh.opView.addView(opView);
                } else {
                    if (count == bot.getCurrentOperationIndex()) {
                        tbvh.currentOpView.addView(opView);
                    }
                }

                // When collapsed, the resume strip gets one badge per operation, using the same
                // letter and background rules as typeLabel above.
                if (!bot.isExpanded()) {
                    View opCircleView = LayoutInflater.from(context).inflate(R.layout.layout_circle_op_type_v2, null);
                    TextView ctypeLabel = opCircleView.findViewById(R.id.typeLabel);

                    if (op.getType() == 0) {
                        ctypeLabel.setText(context.getString(R.string.buy_title_initial));
                        if (count == bot.getCurrentOperationIndex()) {
                            ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_current_background));
                        } else {
                            if (op.getStatus().equalsIgnoreCase("F")) {
                                ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_filled_background));
                            } else if (op.getStatus().equalsIgnoreCase("D")) {
                                ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_discarded_background));
                            } else {
                                ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_background));
                            }
                        }
                    } else if (op.getType() == 3) {
                        ctypeLabel.setText(context.getString(R.string.buy_stop_title_initial));
                        if (count == bot.getCurrentOperationIndex()) {
                            ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_current_background));
                        } else {
                            if (op.getStatus().equalsIgnoreCase("F")) {
                                ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_filled_background));
                            } else if (op.getStatus().equalsIgnoreCase("D")) {
                                ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_discarded_background));
                            } else {
                                ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_background));
                            }
                        }
                    } else if (op.getType() == 5) {
                        ctypeLabel.setText(context.getString(R.string.trailing_buy_title_initial));
                        if (count == bot.getCurrentOperationIndex()) {
                            ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_current_background));
                        } else {
                            if (op.getStatus().equalsIgnoreCase("F")) {
                                ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_filled_background));
                            } else if (op.getStatus().equalsIgnoreCase("D")) {
                                ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_discarded_background));
                            } else {
                                ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_buy_background));
                            }
                        }
                    } else if (op.getType() == 1) {
                        ctypeLabel.setText(context.getString(R.string.sell_title_initial));
                        if (count == bot.getCurrentOperationIndex()) {
                            ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_current_background));
                        } else {
                            if (op.getStatus().equalsIgnoreCase("F")) {
                                ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_filled_background));
                            } else if (op.getStatus().equalsIgnoreCase("D")) {
                                ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_discarded_background));
                            } else {
                                ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_background));
                            }
                        }
                    } else if (op.getType() == 2) {
                        ctypeLabel.setText(context.getString(R.string.stop_loss_title_initial));
                        if (count == bot.getCurrentOperationIndex()) {
                            ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_current_background));
                        } else {
                            if (op.getStatus().equalsIgnoreCase("F")) {
                                ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_filled_background));
                            } else if (op.getStatus().equalsIgnoreCase("D")) {
                                ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_discarded_background));
                            } else {
                                ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_background));
                            }
                        }
                    } else if (op.getType() == 4) {
                        ctypeLabel.setText(context.getString(R.string.trailing_sell_title_initial));
                        if (count == bot.getCurrentOperationIndex()) {
                            ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_current_background));
                        } else {
                            if (op.getStatus().equalsIgnoreCase("F")) {
                                ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_filled_background));
                            } else if (op.getStatus().equalsIgnoreCase("D")) {
                                ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_discarded_background));
                            } else {
                                ctypeLabel.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_op_type_sell_background));
                            }
                        }
                    } else {
                        ctypeLabel.setText("");
                        ctypeLabel.setVisibility(View.GONE);
                    }
                    tbvh.currentOpResumeView.addView(opCircleView);
                }

                count++;
            }

            // str is the coloured status line and str2 the summed result. Status -1 and 0 read
            // waiting at operation N; 1 is error, 2 canceled, 3 completed with stop, 4 completed
            // successfully, 5 finished by user. Other values leave both empty.
            SpannableStringBuilder str = new SpannableStringBuilder("");
            SpannableStringBuilder str2 = new SpannableStringBuilder("");
            int st = 0;
            int end = 0;
            switch (bot.getStatus()) {
                case -1:
                    str.append(context.getString(R.string.waiting_at_op) + " " + currentOpIndex);
                    break;
                case 0:
                    str.append(context.getString(R.string.waiting_at_op) + " " + currentOpIndex);
                    break;
                case 1:
                    str.append(context.getString(R.string.error_at_op) + " " + currentOpIndex);
                    str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, str.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The result sums filled operations only: buy-side types subtract qty × price
                    // and sell-side types add it. Buying 0.5 at 100 and selling 0.5 at 110 gives
                    // -50 + 55 = 5. For FUT_COIN_M, each fill counts price × leverage / qty and is
                    // skipped when qty is not positive: price 100, leverage 10, qty 2 gives 500.
                    double resultSum = 0;
                    for (BotOperation op : ops) {
                        if (op.getStatus().equalsIgnoreCase("F")) {

                            double qty = op.getQuantity();
                            double price = op.getPrice();
                            if (bot.getMarketType().equalsIgnoreCase("FUT_COIN_M")) {
                                if (qty > 0) {

                                    if (op.getType() == 0 || op.getType() == 3 || op.getType() == 5)
                                        resultSum += -price * bot.getLeverage() / qty;
                                    else if (op.getType() == 1 || op.getType() == 2 || op.getType() == 4)
                                        resultSum += price * bot.getLeverage() / qty;
                                }
                            } else {

                                if (op.getType() == 0 || op.getType() == 3 || op.getType() == 5)
                                    resultSum += -qty * price;
                                else if (op.getType() == 1 || op.getType() == 2 || op.getType() == 4)
                                    resultSum += qty * price;
                            }
                        }
                    }

                    // The formatted sum is followed by the quote currency and made bold over its
                    // whole length.
                    String prof = FormatUtils.formatNumber(resultSum) + " " + market;

                    str2.append(prof);

                    st = 0;
                    end = 0 + prof.length();
                    str2.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    break;
                case 2:
                    str.append(context.getString(R.string.canceled_at_op) + " " + currentOpIndex);
                    str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, str.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    resultSum = 0;

                    for (BotOperation op : ops) {
                        if (op.getStatus().equalsIgnoreCase("F")) {
                            // Status 2 skips fills without a positive quantity in both market
                            // modes, not only coin-margined ones. The signs follow the add flag.
                            boolean add = (op.getType() == 0 || op.getType() == 3 || op.getType() == 5);
                            double qty = op.getQuantity();
                            double price = op.getPrice();
                            if (qty > 0) {
                                if (bot.getMarketType().equalsIgnoreCase("FUT_COIN_M")) {
                                    if (add) {
                                        resultSum += -price * bot.getLeverage() / qty;
                                    } else {
                                        resultSum += price * bot.getLeverage() / qty;
                                    }
                                } else {

                                    if (add) {
                                        resultSum += -qty * price;
                                    } else {
                                        resultSum += qty * price;
                                    }
                                }
                            }
                        }
                    }

                    prof = FormatUtils.formatNumber(resultSum) + " " + market;
                    str2.append(prof);

                    st = 0;
                    end = 0 + prof.length();
                    str2.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    break;
                case 3:
                    str.append(context.getString(R.string.completed_with_stop_order));
                    str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, str.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    resultSum = 0;
                    for (BotOperation op : ops) {
                        if (op.getStatus().equalsIgnoreCase("F")) {
                            double qty = op.getQuantity();
                            double price = op.getPrice();
                            if (bot.getMarketType().equalsIgnoreCase("FUT_COIN_M")) {
                                if (qty > 0) {

                                    if (op.getType() == 0 || op.getType() == 3 || op.getType() == 5)
                                        resultSum += -price * bot.getLeverage() / qty;
                                    else if (op.getType() == 1 || op.getType() == 2 || op.getType() == 4)
                                        resultSum += price * bot.getLeverage() / qty;
                                }
                            } else {

                                if (op.getType() == 0 || op.getType() == 3 || op.getType() == 5)
                                    resultSum += -qty * price;
                                else if (op.getType() == 1 || op.getType() == 2 || op.getType() == 4)
                                    resultSum += qty * price;
                            }
                        }
                    }

                    prof = FormatUtils.formatNumber(resultSum) + " " + market;
                    str2.append(prof);

                    st = 0;
                    end = 0 + prof.length();
                    str2.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 4:
                    str.append(context.getString(R.string.completed_successfully));
                    str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.positiveGreen)), 0, str.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    resultSum = 0;
                    for (BotOperation op : ops) {
                        if (op.getStatus().equalsIgnoreCase("F")) {
                            double qty = op.getQuantity();
                            double price = op.getPrice();
                            if (bot.getMarketType().equalsIgnoreCase("FUT_COIN_M")) {
                                if (qty > 0) {

                                    if (op.getType() == 0 || op.getType() == 3 || op.getType() == 5)
                                        resultSum += -price * bot.getLeverage() / qty;
                                    else if (op.getType() == 1 || op.getType() == 2 || op.getType() == 4)
                                        resultSum += price * bot.getLeverage() / qty;
                                }
                            } else {

                                if (op.getType() == 0 || op.getType() == 3 || op.getType() == 5)
                                    resultSum += -qty * price;
                                else if (op.getType() == 1 || op.getType() == 2 || op.getType() == 4)
                                    resultSum += qty * price;
                            }
                        }
                    }
                    prof = FormatUtils.formatNumber(resultSum) + " " + market;
                    str2.append(prof);

                    st = 0;
                    end = 0 + prof.length();
                    str2.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 5:
                    str.append(context.getString(R.string.finished_by_user));
                    str.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, str.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
            }

            // A paused bot shows the paused message in place of the status line built above.
            if (bot.isPaused()) {
                str.clear();
                str.append(context.getString(R.string.paused_by_user));
            }

            // The result line shows only when a sum was computed, which happens for statuses 1 to
            // 4.
            if (!str2.toString().isEmpty()) {
                tbvh.resultStatusText.setText(str2);
                tbvh.resultStatusView.setVisibility(View.VISIBLE);
            } else {
                tbvh.resultStatusView.setVisibility(View.GONE);
            }

            tbvh.resumeStatusText.setText(str);

            // On bind, prices are written without animation. A zero price keeps the text the label
            // already has.
            if (bot.getAskPrice() != 0) {

                tbvh.askValueLabel.setText(FormatUtils.formatNumber(bot.getAskPrice()));
            }

            if (bot.getBidPrice() != 0) {

                tbvh.bidValueLabel.setText(FormatUtils.formatNumber(bot.getBidPrice()));
            }

            // Both the currency area and the card container open the aggregate view for this bot.
            tbvh.currencyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAggregateBot(bot);
                    }
                }
            });

            tbvh.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAggregateBot(bot);
                    }
                }
            });

            // Finished bots do not show the options icon.
            if (bot.isFinished()) {
                tbvh.optionsIcon.setVisibility(View.GONE);
            } else {
                tbvh.optionsIcon.setVisibility(View.VISIBLE);
            }

            tbvh.optionsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {

                        // The popup menu uses a themed wrapper context and is anchored to the
                        // options icon. Finished bots hide pause, continue, edit and finish;
                        // paused bots show continue instead of pause; running bots show pause.
                        // Signal bots always show edit and never recreate, even when finished.
                        Context wrapper = new ContextThemeWrapper(context, R.style.PopupMenuStyle);
                        PopupMenu popup = new PopupMenu(wrapper, holder.optionsIcon);
                        popup.inflate(R.menu.trading_bot_running_item_menu);

                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Each menu item passes this bot to its matching listener
                                // callback. Unknown ids do nothing, and the click is always
                                // reported as handled.
                                switch (item.getItemId()) {
                                    case R.id.pause:
                                        if (listener != null) {
                                            listener.onPauseBot(bot);
                                        }
                                        break;

                                    case R.id.cont:
                                        if (listener != null) {
                                            listener.onContinueBot(bot);
                                        }
                                        break;

                                    case R.id.edit:
                                        if (listener != null) {
                                            listener.onEditBot(bot);
                                        }
                                        break;

                                    case R.id.finish:
                                        if (listener != null) {
                                            listener.onFinishBot(bot);
                                        }
                                        break;

                                    case R.id.recreate:
                                        if (listener != null) {
                                            listener.onDuplicateBot(bot);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                return true;
                            }

                        });

                        Menu menu2 = popup.getMenu();
                        if (menu2 != null) {

                            if (bot.isFinished()) {
                                menu2.findItem(R.id.pause).setVisible(false);
                                menu2.findItem(R.id.cont).setVisible(false);
                                menu2.findItem(R.id.edit).setVisible(false);
                                menu2.findItem(R.id.finish).setVisible(false);
                            } else if (bot.isPaused()) {
                                menu2.findItem(R.id.pause).setVisible(false);
                                menu2.findItem(R.id.cont).setVisible(true);
                                menu2.findItem(R.id.edit).setVisible(true);
                                menu2.findItem(R.id.finish).setVisible(true);
                            } else {
                                menu2.findItem(R.id.pause).setVisible(true);
                                menu2.findItem(R.id.cont).setVisible(false);
                                menu2.findItem(R.id.edit).setVisible(true);
                                menu2.findItem(R.id.finish).setVisible(true);
                            }

                            if (bot.isFromSignal()) {
                                menu2.findItem(R.id.edit).setVisible(true);
                                menu2.findItem(R.id.recreate).setVisible(false);
                            }

                            popup.show();
                        }
                    }
                }
            });

            // Repeat, notification and aggregate controls exist only when the adapter was built
            // with showRepeatControls; finished bots hide the repeat and notification icons.
            if (showRepeatControls) {

                if (!bot.isFinished()) {

                    tbvh.repeatIcon.setVisibility(View.VISIBLE);
                    if (bot.isRepeatOn()) {
                        tbvh.repeatIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_repeat_on));
                    } else {
                        tbvh.repeatIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_repeat_off));
                    }

                    // When the count/max text shows, the bottom padding becomes 1.4 times the top
                    // padding, leaving room for it: top 10 px gives bottom 14. The factor always
                    // applies to the top padding, so rebinding does not compound it.
                    int pt = tbvh.repeatIcon.getPaddingTop();
                    if (bot.isRepeatOn() && bot.hasRepeatLimit() && !bot.isFromSignal()) {
                        tbvh.repeatLossCycles.setVisibility(View.VISIBLE);
                        String loss = bot.getRepeatCount() + "/" + bot.getRepeatMax();
                        tbvh.repeatLossCycles.setText(loss);
                        pt = (int) (tbvh.repeatIcon.getPaddingTop() * 1.4);
                    } else {
                        tbvh.repeatLossCycles.setVisibility(View.GONE);
                    }

                    tbvh.repeatIcon.setPadding(tbvh.repeatIcon.getPaddingLeft(), tbvh.repeatIcon.getPaddingTop(), tbvh.repeatIcon.getPaddingRight(), pt);

                    // A long press opens the repeat settings popup only when repeat is on and
                    // repeatEditable is set; otherwise it returns false and leaves the press
                    // unhandled.
                    tbvh.repeatIcon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {

                            if (!bot.isRepeatOn() || !repeatEditable) {
                                return false;
                            }

                            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                            // While the popup is open, the soft-input mode is adjust-nothing, so
                            // the keyboard for the edit field does not shift the window. The
                            // dismiss listener and dismissRepeatPopup both restore adjust-pan.
                            repeatPopup = new PopupWindow(context);
                            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                            View content = inflater.inflate(R.layout.trading_bot_repeat_popup_options, null);
                            repeatPopup.setContentView(content);

                            repeatPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                            repeatPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                            repeatPopup.setOutsideTouchable(true);
                            repeatPopup.setFocusable(true);
                            repeatPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    ((Activity) context).getWindow().setSoftInputMode(
                                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                                }
                            });

                            TextView closeButton = content.findViewById(R.id.closeButton);
                            TextView saveButton = content.findViewById(R.id.saveButton);
                            final EditText maxLossCyclesEdit = content.findViewById(R.id.tbRepeatMaxLossCyclesEditText);
                            final SwitchCompat withLossSwitch = content.findViewById(R.id.tbRepeatWithLossSwitch);
                            final AppCompatCheckBox consecutiveCheck = content.findViewById(R.id.tbRepeatMaxLossCyclesConsecutiveCheckBox);

                            // The fields start from the bot: the maximum as text, the with-loss
                            // switch and the consecutive checkbox.
                            maxLossCyclesEdit.setText(String.valueOf(bot.getRepeatMax()));
                            if (bot.isRepeatWithLoss()) {
                                withLossSwitch.setChecked(true);
                            } else {
                                withLossSwitch.setChecked(false);
                            }
                            if (bot.isRepeatConsecutive()) {
                                consecutiveCheck.setChecked(true);
                            } else {
                                consecutiveCheck.setChecked(false);
                            }

                            closeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dismissRepeatPopup();
                                }
                            });

                            // Save passes the edited values to the listener, with the maximum as
                            // raw text that is not parsed here. This handler does not dismiss the
                            // popup.
                            saveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (listener != null) {
                                        boolean repeatWithLoss = withLossSwitch.isChecked();
                                        String maxLossCycles = maxLossCyclesEdit.getText().toString();
                                        boolean consecutive = consecutiveCheck.isChecked();
                                        listener.onRepeatChanged(bot, repeatWithLoss, maxLossCycles, consecutive);
                                    }
                                }
                            });

                            repeatPopup.setBackgroundDrawable(new BitmapDrawable());
                            // From SDK 19 the popup is shown 200 px above its default drop-down
                            // position, overlapping the icon.
                            if (Build.VERSION.SDK_INT >= 19) {
                                repeatPopup.showAsDropDown(holder.repeatIcon, 0, -200);
                            } else {
                                repeatPopup.showAsDropDown(holder.repeatIcon);
                            }
                            return true;
                        }
                    });

                    // A tap flips repeat on the bot object itself and updates icon, counter and
                    // padding the same way as the bind above. It then reports the bot's existing
                    // with-loss, loss-cycle and consecutive settings.
                    tbvh.repeatIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            boolean repeatEnabled = !bot.isRepeatOn();
                            bot.setRepeatOn(repeatEnabled);

                            if (repeatEnabled) {
                                tbvh.repeatIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_repeat_on));
                            } else {
                                tbvh.repeatIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_repeat_off));
                            }
                            int pt = tbvh.repeatIcon.getPaddingTop();
                            if (bot.isRepeatOn() && bot.hasRepeatLimit() && !bot.isFromSignal()) {
                                tbvh.repeatLossCycles.setVisibility(View.VISIBLE);
                                String loss = bot.getRepeatCount() + "/" + bot.getRepeatMax();
                                tbvh.repeatLossCycles.setText(loss);
                                pt = (int) (tbvh.repeatIcon.getPaddingTop() * 1.4);
                            } else {
                                tbvh.repeatLossCycles.setVisibility(View.GONE);
                            }

                            tbvh.repeatIcon.setPadding(tbvh.repeatIcon.getPaddingLeft(), tbvh.repeatIcon.getPaddingTop(), tbvh.repeatIcon.getPaddingRight(), pt);

                            if (listener != null) {
                                listener.onRepeatChanged(bot, bot.isRepeatWithLoss(), String.valueOf(bot.getRepeatLossCycles()), bot.isRepeatConsecutive());
                            }
                        }
                    });

                    tbvh.notifIcon.setVisibility(View.VISIBLE);
                    if (bot.isNotificationsOn()) {
                        tbvh.notifIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icn_notifications_on));
                    } else {
                        tbvh.notifIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icn_notifications_off));
                    }

                    // Tapping the bell flips the notification flag on the bot and reports through
                    // onRepeatChanged with the repeat settings unchanged; the new flag travels on
                    // the bot instance.
                    tbvh.notifIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            boolean notificationsEnabled = !bot.isNotificationsOn();
                            bot.setNotificationsOn(notificationsEnabled);

                            if (notificationsEnabled) {
                                tbvh.notifIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icn_notifications_on));
                            } else {
                                tbvh.notifIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icn_notifications_off));
                            }

                            if (listener != null) {
                                listener.onRepeatChanged(bot, bot.isRepeatWithLoss(), String.valueOf(bot.getRepeatLossCycles()), bot.isRepeatConsecutive());
                            }
                        }
                    });

                } else {

                    tbvh.repeatIcon.setVisibility(View.GONE);
                    tbvh.repeatLossCycles.setVisibility(View.GONE);
                    tbvh.notifIcon.setVisibility(View.GONE);
                }

                // Earlier runs are stored as one '#'-separated string, and the count is the number
                // of pieces: 'a#b#c' gives 3. A trailing '#' adds nothing, because split drops
                // trailing empty strings.
                if (bot.getOpAgg() != null && !bot.getOpAgg().isEmpty()) {

                    String previous = bot.getOpAgg();
                    String[] prevArray = previous.split("#");
                    int prevCount = prevArray.length;

                    double prevProfit = bot.getRealizedProfit();
                    FormatUtils.setCurrency(bot.getMarketType());

                    tbvh.resumeAggregateView.setVisibility(View.VISIBLE);

                    SpannableStringBuilder str3 = new SpannableStringBuilder("");
                    str3.append(context.getString(R.string.previously_completed) + " " + prevCount + " " + context.getString(R.string.times).toLowerCase());

                    // The count is coloured with the primary colour, starting right after the
                    // prefix text and its space.
                    st = new String(context.getString(R.string.previously_completed) + " ").length();
                    end = st + String.valueOf(prevCount).length();
                    str3.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tbvh.aggregateCountText.setText(str3);

                    SpannableStringBuilder str4 = new SpannableStringBuilder("");
                    // Realized profit from earlier runs, formatted and followed by the quote
                    // currency, bold after the prefix.
                    String prof = FormatUtils.formatNumber(prevProfit) + " " + market;
                    str4.append(context.getString(R.string.previously_total_profit) + " " + prof);

                    st = new String(context.getString(R.string.previously_total_profit) + " ").length();
                    end = st + prof.length();
                    str4.setSpan(new StyleSpan(Typeface.BOLD), st, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tbvh.aggregateProfitText.setText(str4);

                    tbvh.aggregateInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onAggregateBot(bot);
                            }
                        }
                    });
                } else {

                    tbvh.resumeAggregateView.setVisibility(View.GONE);
                }
            } else {

                tbvh.repeatIcon.setVisibility(View.GONE);
                tbvh.notifIcon.setVisibility(View.GONE);
                tbvh.resumeAggregateView.setVisibility(View.GONE);
            }

            // A single operation always shows opView with no expand icon. Otherwise the bot's
            // expanded flag chooses between the full list and the current-operation container.
            if (bot.getOperations().size() == 1) {

                tbvh.expandIcon.setVisibility(View.GONE);
                tbvh.opView.setVisibility(View.VISIBLE);
                tbvh.currentOpViewContainer.setVisibility(View.GONE);
            } else {

                tbvh.expandIcon.setVisibility(View.VISIBLE);
                if (bot.isExpanded()) {

                    tbvh.expandIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_contract));
                    tbvh.opView.setVisibility(View.VISIBLE);
                    tbvh.currentOpViewContainer.setVisibility(View.GONE);
                } else {

                    tbvh.expandIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand));
                    tbvh.opView.setVisibility(View.GONE);
                    tbvh.currentOpViewContainer.setVisibility(View.VISIBLE);
                }

                // The toggle changes only the flag and the icon. Which container is visible, and
                // what it holds, is decided in bindBotRow, so the row changes layout on its next
                // bind.
                tbvh.expandIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean expanded = !bot.isExpanded();
                        bot.setExpanded(expanded);
                        if (expanded) {

                            tbvh.expandIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_contract));
                        } else {

                            tbvh.expandIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand));
                        }
                        if (listener != null) {
                            if (expanded) listener.onExpandBot(bot); else listener.onCollapseBot(bot);
                        }
                    }
                });
            }

            // Shared bots show the broker block, whose link asks the listener to show the log for
            // this bot.
            if (bot.isShared()) {

                tbvh.brokerView.setVisibility(View.VISIBLE);
                tbvh.seeBrokerBots.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onShowLog(bot);
                        }
                    }
                });
            } else {

                tbvh.brokerView.setVisibility(View.GONE);
            }
        }
    }
}
