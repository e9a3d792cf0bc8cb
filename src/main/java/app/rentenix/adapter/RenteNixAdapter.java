/*
 * Binds trading bots, held as RenteNix objects, into RecyclerView rows. getItemViewType and
 * onCreateViewHolder choose between a bot row and a loading row, and onBindViewHolder sends each
 * bot row to bindBot or bindBot2 depending on isBotViewType. Both bind methods fill the header of
 * a BotViewHolder, inflate a fresh nested view for each BotOperation with a spanned description
 * and a status, total the filled operations into a net result, call bindChart for the candle chart
 * and wire taps to the BotActionListener. bindItem is a lighter pass that refreshes only live
 * prices, offsets and the profit bar on a holder that is already bound. Every method shares the
 * adapter's items list: showLoadingRow appends a placeholder and sets isCompact, removeLoadingRow
 * drops the last item again, and hidePopup closes the repeat popup stored in popupWindow.
 */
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
import android.app.Activity;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import java.util.Iterator;
import android.graphics.Color;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import app.exchange.model.Candle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;
import java.util.List;

/**
 * Binds RenteNix items into bot rows, including one nested view per operation. It keeps its own
 * list, separate from the one passed in.
 */
public class RenteNixAdapter extends BaseBotAdapter {

    /**
     * Used for strings, colors, drawables and inflation throughout. The repeat-options popup and
     * hidePopup cast it to Activity, so those paths only work when the adapter was built with an
     * Activity context.
     */
    private Context context;
    /**
     * Created in the constructor and refilled in place by setItems and replaceItems. Every
     * position the RecyclerView asks about is an index into this list, including the placeholder
     * row added by showLoadingRow.
     */
    private ArrayList<RenteNix> items;
    /**
     * Read only by bindBot. When false, that variant hides the notification icon, the signal image
     * and the section that summarises earlier cycles.
     */
    private boolean enabled;
    private boolean compactMode;
    /**
     * Target of every user action. Each callback checks it for null at the moment of the tap
     * rather than at bind time, so a listener set after rows are bound still receives their
     * clicks.
     */
    private BotActionListener listener;
    /**
     * Holds the repeat-options popup that a long press creates in bindBot2. Each long press
     * replaces it with a new window, and hidePopup dismisses whichever window is stored at that
     * moment.
     */
    private PopupWindow popupWindow;
    DecimalFormat decimalFormat;
    private SimpleDateFormat dateFormat;
    /**
     * Together with isCompact, decides whether the last position is drawn as the loading row.
     * replaceItems copies the caller's flag, and setItems resets it to false.
     */
    private boolean allLoaded;
    /**
     * Set by showLoadingRow and cleared by removeLoadingRow. While it is true and allLoaded is
     * false, getItemViewType treats the last item as the loading row, whatever that item holds.
     */
    private boolean isCompact;
    private boolean expandedMode;
    private DecimalFormat eightDecimalFormat;
    private DecimalFormat priceFormat;
    private DecimalFormat percentFormat;
    /**
     * Formats the price in a filled operation's result line in bindBot, and the amount in the
     * matching line of bindBot2.
     */
    private DecimalFormat amountFormat;
    /**
     * Formats operation prices and amounts after BigDecimal has first fixed them to eight
     * decimals, so two rounding steps apply in sequence.
     */
    private DecimalFormat detailFormat;

    /**
     * The formats are built before the list is copied. Each one used for display truncates with
     * RoundingMode.DOWN rather than rounding, and takes its decimal and grouping separators from
     * AppLocale.locale at construction time, so a later locale change is not picked up by an
     * existing adapter.
     */
    public RenteNixAdapter(Context context, ArrayList<RenteNix> items, boolean enabled, boolean compactMode) {
        decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        dateFormat = new SimpleDateFormat("dd-MM-yy HH:mm");
        this.allLoaded = false;
        this.isCompact = false;
        this.expandedMode = false;
        this.context = context;
        this.items = new ArrayList<>();

        eightDecimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        eightDecimalFormat.setRoundingMode(RoundingMode.DOWN);
        eightDecimalFormat.applyPattern("0.00000000");

        priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        priceFormat.setRoundingMode(RoundingMode.DOWN);
        priceFormat.applyPattern("0.00");

        percentFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        percentFormat.setRoundingMode(RoundingMode.DOWN);
        percentFormat.applyPattern("0.00#");

        // Pattern 0.00#### keeps between two and six decimals. With DOWN, 1.23456789 becomes
        // 1.234567, 0.5 becomes 0.50 and 2 becomes 2.00, all with the separator of
        // AppLocale.locale.
        amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        amountFormat.setRoundingMode(RoundingMode.DOWN);
        amountFormat.applyPattern("0.00####");

        // Same pattern and rounding as amountFormat but a separate instance, so reconfiguring one
        // of them leaves the other's output unchanged.
        detailFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
        detailFormat.setRoundingMode(RoundingMode.DOWN);
        detailFormat.applyPattern("0.00####");

        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        decimalFormat.applyPattern("0.00######");

        // A null list leaves the adapter empty instead of failing.
        if (items != null) {
            this.items.addAll(items);
        }
        this.enabled = enabled;
        this.compactMode = compactMode;
    }

    /**
     * Binds the variant chosen when isBotViewType is true. It fills the header from the bot's
     * fields, rebuilds one row per operation inside opView, sums the filled operations into a net
     * result and wires the taps. Most checks set both outcomes of each visibility, because the
     * holder may have been bound to a different bot before.
     */
    private void bindBot(BotViewHolder holder, RenteNix item, int position) {

        // A null item leaves the recycled holder exactly as it was last bound.
        if (item != null) {

            SpannableStringBuilder builder;

            // Labels are fetched and upper-cased once per bind. The span offsets built further
            // down are measured from these same strings, so their lengths always agree with the
            // appended text, whatever the translation.
            final String ifLabel = context.getString(R.string.if_label).toUpperCase();
            final String atLabel = context.getString(R.string.at).toUpperCase();
            final String buyPriceLabel = context.getString(R.string.buy_price).toUpperCase();
            final String sellPriceLabel = context.getString(R.string.sell_price).toUpperCase();
            context.getString(R.string.stop_price).toUpperCase();
            // amountLabel holds the upper-cased price string and prefixes the stop-loss and
            // buy-stop lines below.
            final String amountLabel = context.getString(R.string.price).toUpperCase();
            final String bidLabel = context.getString(R.string.bid).toUpperCase();
            final String askLabel = context.getString(R.string.ask).toUpperCase();
            final String unitsLabel = context.getString(R.string.units).toUpperCase();
            final String stoppedLabel = context.getString(R.string.stop).toUpperCase();
            context.getString(R.string.pending).toUpperCase();
            final String totalLabel = context.getString(R.string.total_text).toUpperCase();
            // These two keep their original case. They prefix the live price shown in a trailing
            // operation's status detail.
            final String topBidLabel = context.getString(R.string.top_bid);
            final String lowAskLabel = context.getString(R.string.low_ask);
            int negativeRedColor = ContextCompat.getColor(context, R.color.negative_red);
            // Only status 4, which the result switch further down labels as completed
            // successfully, turns the indicator green. Every other status, including -1 and 0,
            // shows red.
            int statusColor2 = item.getStatus() == 4 ? ContextCompat.getColor(context, R.color.positive_green) : negativeRedColor;

            holder.statusIndicator.setTextColor(statusColor2);

            // The virtual badge follows isVirtual on every bind, so a recycled row never keeps a
            // stale badge.
            if (item.isVirtual()) {
                holder.virtualView.setVisibility(View.VISIBLE);
            } else {
                holder.virtualView.setVisibility(View.GONE);
            }

            // Market badges appear only when the bot has a market type and
            // ArrayHolder.accountTypes holds more than one entry. Matching ignores case. An
            // unrecognised type, a null type or a single account type hides all three badges.
            if (item.getMarketType() != null && ArrayHolder.accountTypes.length > 1) {
                if (item.getMarketType().equalsIgnoreCase("EXCHANGE")) {
                    holder.spotView.setVisibility(View.VISIBLE);
                    holder.marginView.setVisibility(View.GONE);
                    holder.futuresView.setVisibility(View.GONE);
                } else if (item.getMarketType().equalsIgnoreCase("MARGIN")) {
                    holder.spotView.setVisibility(View.GONE);
                    holder.marginView.setVisibility(View.VISIBLE);
                    // MARGIN and MARGIN_ISO share marginView and differ only in the label text set
                    // on it.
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
                    // FUTURES and FUT_COIN_M share futuresView; only the label tells them apart.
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

            // A linked signal shows a circular image, and tapping it opens a popup naming the
            // signal's creator. The same signal object is checked again after the rows are built.
            BotSignal botLinked = item.getSignal();

            if (botLinked != null) {
                holder.linkGroupView.setVisibility(View.VISIBLE);
                holder.linkGroupImage.setVisibility(View.VISIBLE);

                // Glide loads the image asynchronously into the holder's ImageView, and
                // circleCropTransform crops it to a circle.
                com.bumptech.glide.Glide.with(context)
                        .load(botLinked.getImageUrl())
                        .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                        .into(holder.linkGroupImage);


                // A new PopupWindow is built on every tap, so nothing from an earlier popup is
                // reused or needs resetting.
                View.OnClickListener onNameClicked = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        PopupWindow popup = new PopupWindow(context);

                        LayoutInflater layoutInflater
                                = (LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Inflated with a null parent, so the root layout params from the XML are
                        // dropped and the popup's own WRAP_CONTENT sizes apply.
                        View popupView = layoutInflater.inflate(R.layout.popup_content, null);
                        popup.setContentView(popupView);

                        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                        // Outside-touchable together with focusable lets a tap outside the popup
                        // or the back key close it.
                        popup.setOutsideTouchable(true);
                        popup.setFocusable(true);


                        String botName = botLinked.getCreatorName();

                        // String.format fills the creator's name into the localized template.
                        String content = String.format(context.getString(R.string.bot_signal_created_info_text), botName);

                        TextView infoTextView = popupView.findViewById(R.id.info);
                        infoTextView.setText(content);

                        // A background drawable is set because PopupWindow on older platform
                        // versions needs one before it reacts to touches outside its bounds.
                        popup.setBackgroundDrawable(new BitmapDrawable());
                        // Anchored directly below the signal image that was tapped.
                        popup.showAsDropDown(holder.linkGroupImage);
                    }
                };

                holder.linkGroupImage.setOnClickListener(onNameClicked);
            } else {
                // INVISIBLE keeps the group's space in the layout so the neighbouring header items
                // do not shift, while the image itself is removed.
                holder.linkGroupView.setVisibility(View.INVISIBLE);
                holder.linkGroupImage.setVisibility(View.GONE);
            }

            String botName = item.getAccountName();

            // Names longer than 15 characters are cut to their first 14 plus a period, so the
            // label never exceeds 15 characters; a 20-character name keeps its first 14 characters
            // and gains a dot. Null or empty names hide the account view.
            if (botName != null && !botName.isEmpty()) {
                if (botName.length() > 15) {
                    botName = botName.substring(0, 14) + ".";
                }

                holder.accountLabel.setText(botName);
                holder.accountView.setVisibility(View.VISIBLE);
            } else {
                holder.accountView.setVisibility(View.GONE);
            }

            // The profit bar appears only when profit is visible, either the percent or the amount
            // is positive, and the remaining percent is exactly zero. Any other case hides the
            // whole chart view.
            if (item.isProfitVisible() && (item.getProfitPercent() > 0D || item.getProfitAmount() > 0D) && item.getRemainingPercent() == 0D) {
                holder.profitChartView.setVisibility(View.VISIBLE);

                double value = item.getProfitPercent();
                // The percent is scaled tenfold into bar progress, then floored at 5 and capped at
                // 100: 2.5 gives 25, 0.3 gives 3 and then 5, and 12 gives 120 and then 100. The
                // floor keeps a tiny result visible as a short bar.
                double interpolatedValue = Math.abs(value) / 10D * 100D;
                if (interpolatedValue < 5D) interpolatedValue = 5D;
                double percent = Math.min(100, Math.max(interpolatedValue, 0D));

                String label;

                // Zero counts as profit. Only one pair of bars is visible at a time, and both bars
                // of the pair get the same progress so the aux bar, which carries the text, lines
                // up with the plain one.
                if (value >= 0) {
                    holder.lossProgressBarAux.setVisibility(View.GONE);
                    holder.lossProgressBar.setVisibility(View.GONE);
                    holder.profitProgressBar.setVisibility(View.VISIBLE);
                    holder.profitProgressBarAux.setVisibility(View.VISIBLE);
                    label = context.getString(R.string.profit);
                    holder.profitProgressBar.setProgress((float) percent);
                    holder.profitProgressBarAux.setProgress((float) percent);

                    // Progress is set before the max. Profits of 100 or more use a max of 170 and
                    // all others 180; since progress is capped at 100, the max decides how much of
                    // the bar a full progress fills.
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

                    // Two locale-aware decimals with an explicit plus: 12.5 becomes +12.50%, using
                    // the separator of AppLocale.locale.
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

                    // Losses of -100 or below use a max of 170, smaller losses 180.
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

                    // No sign is added because the formatted negative value already carries its
                    // minus: -3.256 becomes -3.26%.
                    String str = String.format(AppLocale.locale, "%.2f", value) + "%";

                    holder.lossProgressBarAux.setProgressText(str);
                }

                // The label word matches whichever pair of bars is visible.
                holder.profitLossLabel.setText(label);
            } else {
                holder.profitChartView.setVisibility(View.GONE);
            }

            // symbol and quoteCurrency are shown as they are in the header; the icon name below is
            // derived separately from the base currency.
            String symbol = item.getBaseCurrency();


            String quoteCurrency = item.getQuoteCurrency();

            String currencyIconUrl = "";

            // The icon name is derived step by step: normalize when symbol rules exist, drop a
            // trailing quote currency, strip parentheses, map XBT to BTC, lowercase, and put an
            // underscore before a leading digit. With no symbol rules, base XBTUSD and quote USD
            // yield btc, and base 1INCH yields _1inch.
            if (item.getBaseCurrency() != null) {

                String currencySymbol = item.getBaseCurrency();
                if (ArrayHolder.symbolRules.length > 0)
                    currencySymbol = FormatUtils.normalizeSymbol(currencySymbol);
                // The quote is removed only as a suffix, so BTCUSDT with quote USDT becomes BTC
                // while USDTBTC stays unchanged.
                if (currencySymbol.endsWith(item.getQuoteCurrency()))
                    currencySymbol = currencySymbol.substring(0, currencySymbol.length() - item.getQuoteCurrency().length());

                if (currencySymbol.contains("(") && currencySymbol.contains(")")) {
                    // Parentheses are stripped only when both an opening and a closing bracket are
                    // present.
                    currencySymbol = FormatUtils.stripParentheses(currencySymbol);
                }

                currencySymbol = currencySymbol.replace("XBT", "BTC");
                currencyIconUrl = currencySymbol.toLowerCase();

                // Only names that begin with a digit get the underscore prefix; an empty name
                // stays empty.
                if (currencyIconUrl != null && !currencyIconUrl.isEmpty() && Character.isDigit(currencyIconUrl.charAt(0))) {
                    currencyIconUrl = "_" + currencyIconUrl;
                }
            }

            // The name is already lowercase, so the case-insensitive match catches eur and usd,
            // which white-label accounts switch to the eur_w and usd_w icon names. A null base
            // currency leaves an empty name that passes through unchanged.
            if (currencyIconUrl.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel()) {
                currencyIconUrl = "eur_w";
            } else if (currencyIconUrl.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel()) {
                currencyIconUrl = "usd_w";
            }

            // The final name is handed to FormatUtils.getIconUrl, and the value returned is what
            // Glide loads next.
            currencyIconUrl = FormatUtils.getIconUrl(currencyIconUrl, context);

            // Load icon for the item
            com.bumptech.glide.Glide.with(context)
                    .load(currencyIconUrl)
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        // On failure the icon view is hidden. Returning false leaves Glide's
                        // default failure handling for the target in place.
                        @Override
                        public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            holder.currencyIcon.setVisibility(View.GONE);
                            return false;
                        }

                        // On success the icon is shown again, which matters when the recycled
                        // holder hid it for an earlier bot. Returning false lets Glide set the
                        // drawable itself.
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            holder.currencyIcon.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(holder.currencyIcon);


            holder.currencySymbol.setText(symbol);
            holder.tradingMarket.setText(quoteCurrency);

            // The end line is built only when a finished date exists; zero or a negative value
            // hides the label.
            String dateTimeStr = context.getString(R.string.end) + " ";

            double referenceUtcSecs = item.getFinishedDate();

            if (referenceUtcSecs > 0D) {

                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                // The cast applies before the multiplication, so fractional seconds are dropped:
                // 90.7 seconds becomes 90 and then 90000 milliseconds. Calendar.getInstance uses
                // the device's default time zone, so the shown time is local.
                calendar.setTimeInMillis((long) referenceUtcSecs * 1000L);

                dateTimeStr += android.text.format.DateFormat.format("HH:mm", calendar).toString();

                String dateStr = android.text.format.DateFormat.format("dd/MM/yy", calendar).toString();

                // Two lines: the end label with HH:mm, then the date as dd/MM/yy with a two-digit
                // year.
                holder.dateLabel.setText(dateTimeStr + "\n" + dateStr);
                holder.dateLabel.setVisibility(View.VISIBLE);
            } else {

                holder.dateLabel.setVisibility(View.GONE);

            }

            // Each operation gets a freshly inflated view on every bind, so opView is emptied
            // first; otherwise a recycled holder would keep the previous bot's rows as well.
            ArrayList<BotOperation> operations = item.getOperations();

            // Add one row view per operation
            holder.opView.removeAllViews();

            int index = 0;

            for (BotOperation operation : operations) {

                // Inflated without a parent, so the row's XML layout params are dropped and
                // opView's defaults apply when the view is added.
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

                // Types 0, 3 and 5 count as buys, and 1, 2 and 4 as sells. The flag chooses the
                // ask label, the green color and the bought wording for this row.
                boolean isBuy = operation.getType() == 0 || operation.getType() == 3 || operation.getType() == 5;

                String opPrefix = "";

                // A short close appends the upper-cased close_short text in parentheses right
                // after the title; later spans color exactly this prefix, starting where the base
                // title ends.
                if (operation.isShort())
                    opPrefix = " (" + context.getString(R.string.close_short).toUpperCase() + ")";

                String opMode = "";

                // opMode is the title that starts the description. Types 4 and 5 add the
                // concurrent tag when the order flag is T, ignoring case, and a second line with
                // the trigger price title. Any type outside 0 to 5 leaves opMode empty.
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

                // The one-letter type badge uses the buy background for 0, 3 and 5 and the sell
                // background for 1, 2 and 4; any other type hides it. The row was just inflated,
                // so hiding the badge never has to be undone for another bot.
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

                // A zero price falls back to getFallbackPrice for the amount string.
                double cost = operation.getPrice();

                if (cost == 0D)
                    cost = operation.getFallbackPrice();

                // getTotal feeds the value string, which only the FT trailing-buy lines display.
                double marketValue = operation.getTotal();

                // BigDecimal first fixes eight decimals with HALF_DOWN, then detailFormat
                // truncates to at most six: 0.123456789 becomes 0.12345679 and then 0.123456.
                String amount = detailFormat.format(new BigDecimal(cost).setScale(8, RoundingMode.HALF_DOWN));
                String value = detailFormat.format(new BigDecimal(marketValue).setScale(8, RoundingMode.HALF_DOWN));

                // qty from getAmount and total from getFee become, respectively, the text after
                // the price label and the condition value in the description.
                double qty = operation.getAmount();
                double total = operation.getFee();

                // Percent-based operations show their own price or, when that price is zero, a
                // reference built from getPercent and the 1-based operation index, such as OP3 for
                // index 2. The fallback price is not used in this branch.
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

                // With details, a positive qty turns the label into qty (prefix signedPercent%
                // askDetail); a zero or negative qty gives prefix signedPercent% bidDetail with no
                // leading number. The closing parenthesis is only added in the first case.
                String qtyLabel = FormatUtils.formatAmount(qty);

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

                // Built the same way as the price label, but from total, getSuffix, getSuffixLabel
                // and the same bid or ask detail.
                String conditionLabel = FormatUtils.formatAmount(total);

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

                // Row numbers are 1-based, so the first operation is titled 1. with a trailing
                // space.
                int rowNumber = index + 1;

                titleIndexView.setText(String.valueOf(rowNumber).toUpperCase() + ". ");

                String opModeStr = opMode;

                // executionLabel comes from getFilled and resultValueLabel from getQuantity, both
                // through FormatUtils.formatAmount.
                String executionLabel = FormatUtils.formatAmount(operation.getFilled());

                String resultValueLabel = FormatUtils.formatAmount(operation.getQuantity());

                // Buys compare against the ask and sells against the bid.
                String pairName = isBuy ? askLabel : bidLabel;

                builder = new SpannableStringBuilder("");

                // A RANGE condition starts on its own line. The newline becomes part of
                // conditionLabel, so its length is included in the bold span below.
                if (operation.getConditionType().equalsIgnoreCase("RANGE")) {
                    conditionLabel = "\n" + conditionLabel;
                }

                // Every span offset after this point is measured from strings rebuilt with the
                // same separators as this append, so a change to the text here must be repeated in
                // those offset expressions.
                builder.append(opMode + " " + amount + " " + ifLabel + " " + pairName + " " + operation.getConditionType() + " " + conditionLabel);

                // The title color covers all of opModeStr, including any close-short prefix and,
                // for trailing types, their second line. The per-type block further down then puts
                // narrower spans on top of it.
                if (isBuy) {
                    int spanLen = opModeStr.length();
                    builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.positiveGreen)), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    int spanLen = opModeStr.length();
                    builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }


                // Bold the amount: with a 3-character title and amount 1.00, it starts at 4 and
                // ends at 8, after the title and one space.
                int spanStartPos = new String(opModeStr + " ").length();
                int spanEndPos = amount.length() + spanStartPos;

                builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The pair label starts after the title, the amount and the IF label, each
                // followed by one space, and gets the primary color.
                spanStartPos = new String(opModeStr + " " + amount + " " + ifLabel + " ").length();
                spanEndPos = pairName.length() + spanStartPos;
                builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The condition value starts after the condition type and its trailing space; bold
                // covers the whole condition label, newline included for RANGE.
                spanStartPos = new String(opModeStr + " " + amount + " " + ifLabel + " " + pairName + " " + operation.getConditionType() + " ").length();
                spanEndPos = conditionLabel.length() + spanStartPos;
                builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // RANGE conditions append the upper bound as a dash and the formatted high. Bold
                // runs from the length before the append to the new end.
                if (operation.getConditionType().equalsIgnoreCase("RANGE")) {

                    String montant = FormatUtils.formatAmount(operation.getRangeHigh());

                    spanStartPos = builder.length();

                    spanEndPos = new String(" - " + montant).length() + spanStartPos;

                    builder.append(" - " + montant);

                    builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

                // Buys color and bold only the base title, without the close-short prefix. The
                // prefix starts exactly where the base title ends and gets the primary color. The
                // buy price line comes last.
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
                    // Sells follow the same pattern in red and end with the sell price line.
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
                    // Stop-loss rows add a line with BID times the quantity, followed by an equals
                    // sign and the execution once anything is filled. Offsets are computed from
                    // the current length before the append, so they point into the text about to
                    // be added.
                    if (operation.getFilled() > 0D) {

                        int spanLen = context.getString(R.string.trading_bot_stoploss_title).length();
                        int startCpos = spanLen;
                        int endCpos = startCpos + opPrefix.length();
                        builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (!opPrefix.isEmpty()) {
                            builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), startCpos, endCpos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        // The bid label starts after the newline, the label and its colon and
                        // space, and covers its own length.
                        spanStartPos = builder.length() + new String("\n" + amountLabel + ": ").length();
                        spanEndPos = new String(bidLabel).length() + spanStartPos;

                        builder.append("\n" + amountLabel + ": " + bidLabel + " * " + operation.getQuantity() + " = " + executionLabel);
                        builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spanStartPos = spanEndPos + new String(" * ").length();
                        // The quantity's length is taken with String.valueOf, which prints a
                        // number the same way string concatenation does, so the bold span matches
                        // the appended digits: 0.5 spans three characters.
                        spanEndPos = String.valueOf(operation.getQuantity()).length() + spanStartPos;
                        builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // The execution value follows the equals sign and its spaces, and is
                        // bolded to its full length.
                        spanStartPos = spanEndPos + new String(" = ").length();
                        spanEndPos = String.valueOf(executionLabel).length() + spanStartPos;
                        builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // An unfilled stop loss gets the same title spans, but its line stops
                        // after the quantity.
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
                    // Buy-stop rows mirror the stop-loss rows with the ask label and a green
                    // title.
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

                    // Trailing sells drop the amount and market part: the builder is emptied and
                    // refilled with just the title, the condition type and the condition.
                    builder.clear();

                    builder.append(opMode + " " + operation.getConditionType() + " " + conditionLabel);

                    // Only the short trailing-sell title gets the red bold span; the tags and the
                    // trigger-price line after it are not part of that span.
                    String sellTrailing = context.getString(R.string.trading_bot_trailing_sell_short_title);

                    int spanLen = sellTrailing.length();
                    int startCpos = spanLen;
                    int endCpos = startCpos + opPrefix.length();
                    builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    if (!opPrefix.isEmpty()) {
                        builder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), startCpos, endCpos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // The condition starts after the title, the condition type and their spaces,
                    // and is bolded.
                    spanStartPos = new String(opMode + " " + operation.getConditionType() + " ").length();
                    spanEndPos = conditionLabel.length() + spanStartPos;
                    builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // After a fill, the sell price line ends with the execution, followed by a
                    // trailing line with the percent and the units amount.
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

                        // The trailing line shows the stop label, the trailing percent and the
                        // units amount after a down arrow. Both the percent with its sign and the
                        // amount are bolded, the second offset counted on from the end of the
                        // first.
                        spanStartPos = builder.length() + new String("\n▼" + stoppedLabel + ": ").length();
                        spanEndPos = new String(operation.getTrailingPercent() + "%").length() + spanStartPos;
                        builder.append("\n▼" + stoppedLabel + ": " + operation.getTrailingPercent() + "% / " + unitsLabel + ": " + amount);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spanStartPos = spanEndPos + new String(" / " + unitsLabel + ": ").length();
                        spanEndPos = String.valueOf(amount).length() + spanStartPos;
                        builder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {

                        // Unfilled trailing sells show the bid times the quantity without a
                        // result, then the same trailing line.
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

                    // Trailing buys rebuild the text the same way, in green with the ask label.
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

                        // Trade type FT shows the total value from getTotal on the trailing line
                        // instead of the units amount.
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

                        // A colon followed by a newline is two characters, as a colon and a space
                        // are, so this offset still lands on the ask label in the appended text.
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

                // The layout may lack the leverage view, so it is checked before use.
                if (leverageView != null) {
                    String str = operation.getLeverage();

                    // Leverage shows only when the string parses to a positive number: 10 shows;
                    // 0, -2 or an empty string hide it; text such as x5 throws, is caught and also
                    // hides it.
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

                // A null status is treated as empty, which falls through to blank status text.
                String status = operation.getStatus();
                String statusDetail = "";

                if (status == null)
                    status = "";

                // The price in the trailing detail is the display price, or the bot's last price
                // when the display price is zero.
                double opPrice = operation.getDisplayPrice();

                if (opPrice == 0D)
                    opPrice = item.getLastPrice();

                // A bot status of -1 overrides every operation's own status with the initializing
                // text, and no detail is shown.
                if (item.getStatus() == -1) {
                    status = context.getString(R.string.trading_bot_status_initializing);
                } else if (status.equalsIgnoreCase("W")) {
                    status = context.getString(R.string.trading_bot_status_waiting);
                } else if (status.equalsIgnoreCase("P")) {
                    // Placed trailing operations add the live price as detail: top bid for
                    // trailing sells, low ask for trailing buys. The status text itself is always
                    // the placed string.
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
                    // Filled trailing operations keep the price detail; other filled types show
                    // only the filled text.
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

                    // For a trailing sell, percent measures how far the bot's low price sits below
                    // the operation price: 100 and 96 give (1 - 0.96) * 100, about 4, negated to
                    // -4, then truncated and unsigned to 4.00. It stays 0 unless the low is
                    // positive and below a positive price.
                    if (operation.getType() == 4) {
                        String priceStr = FormatUtils.formatAmount(opPrice);

                        double lowestValue = item.getLowPrice();

                        double percent = 0D;

                        if (lowestValue < opPrice && opPrice > 0D && lowestValue > 0D) {

                            double delta = lowestValue / opPrice;

                            percent = (1D - delta) * 100D;

                            percent = -percent;
                        }

                        // A new formatter per row keeps exactly two decimals and truncates toward
                        // zero. The minus sign is stripped because the arrow already tells the
                        // direction.
                        DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                        formatter.setRoundingMode(RoundingMode.DOWN);
                        formatter.applyPattern("0.00");

                        String str = formatter.format(percent).replace("-", "");

                        statusDetail = topBidLabel + ": " + priceStr + " " + "▼" + str + "%";

                        status = "";
                        status += context.getString(R.string.trading_bot_status_trailing);
                    } else if (operation.getType() == 5) {
                        // For a trailing buy, percent measures how far the bot's high price sits
                        // above the operation price: 100 and 104 give 1 - 1.04 = -0.04, times 100
                        // and negated to about 4, shown with an up arrow as 4.00%.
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
                        // A trailing status on a non-trailing type shows no text.
                        status = "";
                    }
                } else if (status.equalsIgnoreCase("D")) {
                    status = context.getString(R.string.trading_bot_status_discarded);
                } else if (status.equalsIgnoreCase("E")) {
                    // Errors put the bot-level error message into the row's error view; only E
                    // rows make that view visible further down.
                    status = context.getString(R.string.trading_bot_status_error);
                    errorTextView.setText(context.getString(R.string.trading_bot_status_error) + ": " + item.getErrorMessage());
                } else if (status.equalsIgnoreCase("C")) {
                    status = context.getString(R.string.trading_bot_status_canceled);
                } else {
                    // Any other status, including empty, leaves the text empty.
                    status = "";
                }

                statusView.setText(status);

                // The detail line hides when nothing was set, so only trailing rows with P, F or T
                // status show it.
                if (statusDetail != null && !statusDetail.isEmpty()) {
                    trailingStatusView.setText(statusDetail);
                    trailingStatusView.setVisibility(View.VISIBLE);
                } else {
                    trailingStatusView.setVisibility(View.GONE);
                }

                // Icon precedence: a tick for filled, then a cross for discarded, error or
                // canceled, then an arrow on the bot's current operation index, otherwise
                // INVISIBLE so the row text stays aligned with rows that have an icon.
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

                // Filled rows show the bought or sold word, the price through amountFormat and the
                // quantity. The price here is getPrice without the fallback used in the
                // description.
                if (operation.getStatus().equalsIgnoreCase("F")) {

                    String formattedPrice = amountFormat.format(operation.getPrice());

                    SpannableStringBuilder formatter = new SpannableStringBuilder("");

                    String operationStr = isBuy ? context.getString(R.string.trading_bot_bought_title) : context.getString(R.string.trading_bot_sold_title);

                    // The offsets mirror this string: the price is bold after the label and one
                    // space, the quantity after the AT label and one space.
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

                // The finish time appears only on filled rows with a positive timestamp, as HH:mm
                // dd/MM; fractional seconds are dropped as in the header.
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

                // Rows are added in list order.
                holder.opView.addView(content);

                // Advancing index here keeps it equal to the operation's 0-based position during
                // each pass, which the arrow check compares with getCurrentOperationIndex.
                index = rowNumber;
            }


            // resultColor holds a theme attribute id rather than a color, and 0 means no coloring.
            // It starts as negative red, so error, canceled, stop and finished statuses come out
            // red.
            int resultColor = R.attr.negativeRed;

            SpannableStringBuilder statusBuilder = new SpannableStringBuilder("");
            SpannableStringBuilder resultBuilder = new SpannableStringBuilder("");

            // The status text names the 1-based operation, so a current index of 2 reads as
            // operation 3.
            int opNumber = item.getCurrentOperationIndex() + 1;

            int spanStartPos;
            int spanEndPos;

            // Status codes: -1 and 0 are waiting, 1 error, 2 canceled, 3 completed with a stop
            // order, 4 completed successfully in green, 5 finished by the user. Any other code
            // leaves the text empty and uncolored.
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

            // Attribute ids are positive, so a positive value means a color was chosen; the span
            // then covers the whole status text.
            if (resultColor > 0) {
                int spanLen = statusBuilder.toString().length();
                statusBuilder.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, resultColor)), 0, spanLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            statusBuilder.toString().length();

            // Only filled operations with a positive quantity count, each valued at getPrice times
            // the quantity, subtracted for buys and added for sells: buying 2 at 100 and selling 2
            // at 110 gives -200 + 220 = 20.
            double totalValue = 0D;

            for (BotOperation operation : operations) {
                if (operation.getStatus().equalsIgnoreCase("F")) {

                    boolean isBuy = operation.getType() == 0 || operation.getType() == 3 || operation.getType() == 5;

                    double qty = operation.getQuantity(); // Volume

                    double cost = operation.getPrice(); // Price

                    if (qty > 0D) {

                        double value;

                        // getAccountType() must not be null here, unlike the guarded check near
                        // the top of this method. For FUT_COIN_M the value is volume times
                        // multiplier divided by price: volume 4, multiplier 10 and price 100 give
                        // 0.4. A zero price counts as zero.
                        if (item.getMarketType().equalsIgnoreCase("FUT_COIN_M")) {
                            value = cost > 0D ? qty * item.getContractSize() / cost : 0D;
                        } else {
                            FormatUtils.setCurrency(item.getMarketType());
                            value = cost * qty;
                        }

                        // Buys spend, so their value is negated before it is added.
                        if (isBuy) value = -value;

                        totalValue = totalValue + value;
                    }

                }
            }

            String result = "";

            // Coin-margined results are labelled with the base symbol stripped of parentheses, all
            // others with the quote currency. setCurrency receives the market type right before
            // formatPrice, the same order used inside the loop above.
            if (item.getMarketType().equalsIgnoreCase("FUT_COIN_M")) {
                result = FormatUtils.formatPrice(totalValue, 2) + " " + FormatUtils.stripParentheses(symbol);
            } else {
                FormatUtils.setCurrency(item.getMarketType());
                result = FormatUtils.formatPrice(totalValue, 2) + " " + quoteCurrency;
            }


            // The result always contains at least the separating space, so the emptiness check
            // below never hides the result view in this method.
            resultBuilder.append(result);
            spanStartPos = 0;
            spanEndPos = spanStartPos + result.length();
            resultBuilder.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A paused bot replaces the status text with the paused message, whatever status was
            // written above.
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

            // This variant always shows the bid and hides the ask and last price boxes.
            holder.askView.setVisibility(View.GONE);
            holder.lastView.setVisibility(View.GONE);
            holder.bidView.setVisibility(View.VISIBLE);

            // The chart is rebuilt from the bot's candles on every full bind.
            bindChart(item, holder);

            holder.offsetView.setVisibility(View.GONE);

            // A zero bid shows a dash instead of a formatted zero.
            if (item.getBidPrice() != 0D)
                holder.bidValueLabel.setText(FormatUtils.formatAmount(item.getBidPrice()));
            else
                holder.bidValueLabel.setText("-");

            // One listener serves both the container and the currency area, each opening the bot
            // details.
            View.OnClickListener openDetailListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        listener.openBotDetails(item);
                    }

                }
            };


            holder.containerView.setOnClickListener(openDetailListener);
            holder.currencyView.setOnClickListener(openDetailListener);

            // The options icon is hidden in this variant. Its menu offers recreate, restart and
            // delete, each forwarded to the listener.
            holder.optionsIcon.setVisibility(View.GONE);

            holder.optionsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The theme wrapper applies PopupMenuStyle to the popup menu.
                        androidx.appcompat.view.ContextThemeWrapper themeWrapper = new androidx.appcompat.view.ContextThemeWrapper(context, R.style.PopupMenuStyle);
                        PopupMenu popup = new PopupMenu(themeWrapper, holder.optionsIcon);
                        popup.inflate(R.menu.trading_bot_finished_item_menu);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item1) {

                                switch (item1.getItemId()) {
                                    case R.id.recreate: {
                                        if (listener != null) {
                                            listener.duplicateBot(item);
                                        }
                                        break;
                                    }
                                    case R.id.restart: {
                                        if (listener != null) {
                                            listener.resetBot(item);
                                        }
                                        break;
                                    }
                                    case R.id.delete: {
                                        if (listener != null) {
                                            listener.deleteBot(item);
                                        }
                                        break;
                                    }
                                }

                                // Every menu click is reported as handled, including ids the
                                // switch does not match.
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

            // Hides the signal image again when no signal is linked; when the adapter is not
            // enabled it is hidden below regardless.
            if (botLinked == null) {
                holder.linkGroupImage.setVisibility(View.GONE);
            }


            // Only enabled adapters show the summary of earlier cycles.
            if (this.enabled) {

                if (item.getOpAgg() != null && !item.getOpAgg().isEmpty()) {
                    String restartInfo = item.getOpAgg();

                    // The cycle count is the number of parts split on #. String.split drops
                    // trailing empty parts, so a#b#c counts 3 and a#b# counts 2.
                    String[] split = restartInfo.split("#");
                    int count = split.length;

                    double value = item.getRealizedProfit();

                    FormatUtils.setCurrency(item.getMarketType());

                    String text = "";

                    String currencySymbol = quoteCurrency;

                    holder.resumeAggregateView.setVisibility(View.VISIBLE);

                    SpannableStringBuilder boldCount = new SpannableStringBuilder("");

                    // Reads as previously completed N times, with N colored in the primary color;
                    // its span starts right after the label and its space.
                    text = context.getString(R.string.previously_completed) + " " + count + " " + context.getString(R.string.times).toLowerCase();

                    boldCount.append(text);

                    String lbl = context.getString(R.string.previously_completed) + " ";

                    spanStartPos = new String(lbl).length();
                    spanEndPos = String.valueOf(count).length() + spanStartPos;

                    boldCount.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.colorPrimary)), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.aggregateCountText.setText(boldCount);

                    boldCount = new SpannableStringBuilder("");

                    // The profit text uses formatAmount on the realized profit plus the quote
                    // currency, and is bolded after the label.
                    text = FormatUtils.formatAmount(value) + " " + currencySymbol;

                    boldCount.append(context.getString(R.string.previously_total_profit) + " " + text);

                    lbl = context.getString(R.string.previously_total_profit) + " ";

                    spanStartPos = new String(lbl).length();
                    spanEndPos = text.length() + spanStartPos;

                    boldCount.setSpan(new StyleSpan(Typeface.BOLD), spanStartPos, spanEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.aggregateProfitText.setText(boldCount);

                    // The info icon opens the bot's trades.
                    holder.aggregateInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.openBotTrades(item);
                            }
                        }
                    });
                } else {
                    holder.resumeAggregateView.setVisibility(View.GONE);
                }

            } else {
                // Disabled adapters hide the notification icon, the signal image and the aggregate
                // section.
                holder.notifIcon.setVisibility(View.GONE);
                holder.linkGroupImage.setVisibility(View.GONE);

                holder.resumeAggregateView.setVisibility(View.GONE);
            }


            // Shared bots show the broker area, whose link opens the bot log in this variant.
            if (item.isShared() == true) {
                holder.brokerView.setVisibility(View.VISIBLE);
                holder.seeBrokerBots.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.openBotLog(item);
                        }
                    }
                });
            } else {
                holder.brokerView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Holds the spinner row shown at the end of the list while more bots load; bindLoadingRow
     * leaves it exactly as inflated.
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
    private boolean loading;
    /**
     * Gates the repeat, notification and aggregate controls in bindBot2. As a boolean field it
     * starts false.
     */
    private boolean controlsEnabled;
    /**
     * Must be true, with repeat on, before a long press on the repeat icon opens the options
     * popup. It starts false.
     */
    private boolean repeatOptionsEnabled;

    /**
     * Binds the variant chosen when isBotViewType is false. Compared with bindBot it colors the
     * indicator by failure or pause, shows live offsets for the current and stop operations, can
     * collapse to the current operation, and adds repeat and notification toggles plus the menu
     * for running bots.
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

            // Failure wins over pause: a failed bot shows red even when paused, a paused one
            // yellow, anything else green.
            int statusColor = ContextCompat.getColor(context, R.color.positive_green);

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
                // Same circular signal image and creator popup as in bindBot.
                Glide.with(context).load(signal.getImageUrl()).apply(RequestOptions.circleCropTransform()).into(holder.linkGroupImage);

                holder.linkGroupImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
                        String signalText = String.format(signalHasBeenCreatedByText, signalName);
                        TextView infoTextView = popUpWindow.findViewById(com.profittrading.forhuobi.R.id.info);
                        infoTextView.setText(signalText);

                        popupWindow.setBackgroundDrawable(new BitmapDrawable());

                        popupWindow.showAsDropDown(holder.linkGroupImage);
                    }
                });
            } else {
                holder.linkGroupView.setVisibility(View.INVISIBLE);
                holder.linkGroupImage.setVisibility(View.GONE);
            }

            String accountName = bot.getAccountName();
            // Same 15-character truncation as bindBot: longer names keep 14 characters plus a
            // period.
            if (accountName != null && !accountName.isEmpty()) {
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

            // Market badge rules match bindBot: a type is required and more than one account type
            // must exist.
            if (bot.getMarketType() != null && ArrayHolder.accountTypes.length > 1) {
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

            // The current operation decides whether the ask or the bid box shows. When the index
            // is past the end of the list, neither visibility changes, so the holder keeps the
            // state from its previous bind.
            int operationNumber = bot.getCurrentOperationIndex();
            if (bot.getOperations() != null && bot.getOperations().size() > operationNumber) {
                if (((BotOperation) bot.getOperations().get(operationNumber)).usesAskPrice()) {
                    holder.askView.setVisibility(View.VISIBLE);
                    holder.bidView.setVisibility(View.GONE);
                } else {
                    holder.askView.setVisibility(View.GONE);
                    holder.bidView.setVisibility(View.VISIBLE);
                }
            }
            // The chart is bound before the rows and uses the same current operation index for its
            // limit lines.
            bindChart(bot, holder);

            String currentOpTitle = "";
            // Type -1 means no current operation and hides the offset row. Otherwise the label is
            // the type letter plus a colon, green for buy types and red for sell types.
            int operationType = bot.getCurrentOperationType();
            if (operationType != -1) {
                holder.currentOpOffsetView.setVisibility(View.VISIBLE);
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
                // An unrecognised type leaves the color at 0, and the label keeps whatever text
                // color it had before.
                if (opTitleColor != 0) {
                    holder.currentOpOffsetLabel.setTextColor(opTitleColor);
                }

                // The offset shows only when both ask and bid are positive and the bot is not in
                // status -1. It is an arrow plus two decimals of the absolute change: -0.5 shows a
                // down arrow with 0.50, and the warning appears because its size is below 1.
                if (bot.getAskPrice() > 0.0 && bot.getBidPrice() > 0.0 && !initiating) {
                    currentOpOffset = bot.getCurrentOpChange();
                    String icon = "▲";
                    if (currentOpOffset < 0.0) {
                        icon = "▼";
                    }
                    currentOpOffsetValue = icon + String.format(AppLocale.locale, "%.2f", Math.abs(currentOpOffset));
                    holder.currentOpOffsetValue.setText(currentOpOffsetValue);

                    if (Math.abs(currentOpOffset) < 1.0) {
                        holder.currentOpOffsetWarning.setVisibility(View.VISIBLE);
                    } else {
                        holder.currentOpOffsetWarning.setVisibility(View.GONE);
                    }
                } else {
                    // Without prices, or while initializing, a dash replaces the value and the
                    // warning hides.
                    holder.currentOpOffsetValue.setText("-");
                    holder.currentOpOffsetWarning.setVisibility(View.GONE);
                }
            } else {
                holder.currentOpOffsetView.setVisibility(View.GONE);
            }

            // The stop row repeats the same logic with getCurrentStopType and
            // getCurrentOpStopChange.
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
                    holder.currentOpStopOffsetWarning.setVisibility(View.GONE);
                }
            } else {
                holder.currentOpStopOffsetView.setVisibility(View.GONE);
            }

            // Unlike bindBot, the bar appears whenever profit is visible and anything was bought
            // or sold, whatever the remaining percent.
            if (bot.isProfitVisible() && (bot.getBoughtTotal() > 0 || bot.getSoldTotal() > 0)) {
                holder.profitChartView.setVisibility(View.VISIBLE);
                double value = bot.getProfitPercent();
                // Progress is the absolute percent divided by 10 and times 100, floored at 5 and
                // capped at 100: 0.2 gives 2 then 5, 7 gives 70, 250 gives 100.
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

                    // Larger profits get a larger max, so a capped progress of 100 fills less of
                    // the bar: 1000 or more uses 190, 100 or more 170, else 180.
                    if (value >= 1000) {
                        holder.profitProgressBar.setMax(190);
                        holder.profitProgressBarAux.setMax(190);
                    } else if (value >= 100) {
                        holder.profitProgressBar.setMax(170);
                        holder.profitProgressBarAux.setMax(170);
                    } else {
                        holder.profitProgressBar.setMax(180);
                        holder.profitProgressBarAux.setMax(180);
                    }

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
                    // Losses use the same thresholds mirrored: -1000 or below 190, -100 or below
                    // 170, else 180.
                    if (value <= -1000) {
                        holder.lossProgressBar.setMax(190);
                        holder.lossProgressBarAux.setMax(190);
                    } else if (value <= -100) {
                        holder.lossProgressBar.setMax(170);
                        holder.lossProgressBarAux.setMax(170);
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

            // The 1-based number of the current operation, used by the status texts further down.
            int actualOperation = bot.getCurrentOperationIndex() + 1;

            String icon = "";
            // Icon name derivation matches bindBot: normalize, drop the trailing quote, strip
            // parentheses, map XBT to BTC, lowercase, and put an underscore before a leading
            // digit.
            if (bot.getBaseCurrency() != null) {
                icon = bot.getBaseCurrency();
                if (ArrayHolder.symbolRules.length > 0) {
                    icon = FormatUtils.normalizeSymbol(icon);
                }

                // Only the trailing quote is removed.
                if (icon.endsWith(bot.getQuoteCurrency())) {
                    icon = icon.substring(0, icon.length() - bot.getQuoteCurrency().length());
                }

                if (icon.contains("(") && icon.contains(")")) {
                    icon = FormatUtils.stripParentheses(icon);
                }

                icon = icon.replace("XBT", "BTC");
                icon = icon.toLowerCase();
                if (icon != null && !icon.isEmpty()) {
                    if (Character.isDigit(icon.charAt(0))) {
                        icon = "_" + icon;
                    }
                }
            }

            if (icon.equalsIgnoreCase("EUR") && AccountManager.getInstance(context).isWhiteLabel()) {
                icon = "eur_w";
            } else if (icon.equalsIgnoreCase("USD") && AccountManager.getInstance(context).isWhiteLabel()) {
                icon = "usd_w";
            }

            // This variant asks FormatUtils.getCurrencyIconUrl for the URL, while bindBot uses
            // getIconUrl.
            String url = FormatUtils.getCurrencyIconUrl(icon, context);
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

            holder.currencySymbol.setText(baseCurrency);
            holder.tradingMarket.setText(counterCurrency);

            // The start line comes from the creation date in seconds; zero or less hides the
            // label. This date has a four-digit year, unlike the end date in bindBot.
            String startString = context.getString(R.string.start) + " ";
            double startTime = bot.getCreationDate();

            if (startTime > 0) {
                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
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

            // All three containers are emptied, because rows go either to opView or to
            // currentOpView, and the type circles to currentOpResumeView, depending on expansion.
            holder.opView.removeAllViews();
            holder.currentOpView.removeAllViews();
            holder.currentOpResumeView.removeAllViews();

            Iterator<BotOperation> operationIterator = operations.iterator();
            // opCounter is the 0-based position compared with getCurrentOperationIndex for badges,
            // arrows and placement.
            int opCounter = 0;
            while (operationIterator.hasNext()) {
                BotOperation operation = operationIterator.next();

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

                // Buy types are 0, 3 and 5, as in bindBot.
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
                // Titles follow bindBot. Trailing types also add an early-order tag when
                // isEarlyOrder is true, placed after the close-short prefix and before the
                // concurrent tag; the spans further down rely on that order.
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

                // Badge background precedence: current operation first, then filled, then
                // discarded, otherwise the plain background of the buy or sell family.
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
                    opTypeView.setText("");
                    opTypeView.setVisibility(View.GONE);
                }

                // The amount falls back to the initial amount when zero; valueToFinance comes from
                // getFinanceAmount and is only shown for FT trailing buys.
                double value = operation.getAmount();
                if (value == 0) {
                    value = operation.getInitialAmount();
                }

                double valueToFinance = operation.getFinanceAmount();
                String valueStr = detailFormat.format(new BigDecimal(value).setScale(8, RoundingMode.HALF_DOWN));
                String valueToFinanceStr = detailFormat.format(new BigDecimal(valueToFinance).setScale(8, RoundingMode.HALF_DOWN));

                // profitTS is the limit price and lossTS the condition price; they feed the price
                // line and the condition text respectively.
                double profitTS = operation.getLimitPrice();
                double lossTS = operation.getConditionPrice();

                // Relative amounts show the amount or, when it is zero, a reference built from
                // getPercent and the 1-based index. Stop-loss and buy-stop types use getAmount
                // directly, without the initial-amount fallback.
                if (operation.isRelativeAmount()) {
                    double referencePrice = operation.getAmount();
                    if (referencePrice == 0) {
                        int opNumberTs = operation.getIndex() + 1;
                        valueStr = "(" + operation.getPercent() + "% OP" + opNumberTs + ")";
                    } else {
                        valueStr = detailFormat.format(new BigDecimal(referencePrice).setScale(8, RoundingMode.HALF_DOWN));
                    }
                } else {
                    if (operation.getType() == 2) {
                        valueStr = detailFormat.format(new BigDecimal(operation.getAmount()).setScale(8, RoundingMode.HALF_DOWN));
                    } else if (operation.getType() == 3) {
                        valueStr = detailFormat.format(new BigDecimal(operation.getAmount()).setScale(8, RoundingMode.HALF_DOWN));
                    }
                }

                // With a percentage price and a positive limit this reads as the price, then
                // prefix, percent and suffix-with-price in parentheses; a zero limit drops the
                // price and keeps prefix, percent and plain suffix.
                String profitTSStr = FormatUtils.formatPrice(profitTS);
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

                // The condition text follows the same rule with the condition price, prefix and
                // percentage.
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
                // Row numbers are 1-based, as in bindBot.
                titleIndex.setText(String.valueOf(operationIndex).toUpperCase() + ". ");

                // filledQuantity holds the formatted calculated price and remainingQuantity the
                // formatted executed price; the first completes the price formulas, the second the
                // filled result line.
                String filledQuantity = FormatUtils.formatPrice(operation.getCalculatedPrice());
                String remainingQuantity = FormatUtils.formatPrice(operation.getExecutedPrice());

                String marketText = "";
                if (isBuy) {
                    marketText = context.getString(R.string.ask).toUpperCase();
                } else {
                    marketText = context.getString(R.string.bid).toUpperCase();
                }

                // Relative amounts put the IF clause on a new line; otherwise a RANGE condition
                // starts on a new line. The span offsets below repeat whichever form was appended.
                if (operation.isRelativeAmount()) {
                    opTitleSpan.append(opTitle + " " +  valueStr + "\n" + ifLabel + " " + marketText + " " + operation.getConditionType() + " " + lossTSStr);
                } else {
                    if (operation.getConditionType().equalsIgnoreCase("RANGE")) {
                        lossTSStr = "\n" + lossTSStr;
                    }
                    opTitleSpan.append(opTitle + " " +  valueStr + " " + ifLabel + " " + marketText + " " + operation.getConditionType() + " " + lossTSStr);
                }

                // The title color spans the full title, tags and trigger line included; the
                // per-type block narrows the emphasis later.
                if (isBuy) {
                    opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.positiveGreen)), 0, opTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, opTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Bold the amount, which starts after the title and one space.
                int initialPrice = new String(opTitle + " ").length();
                int endInitialPrice = initialPrice + valueStr.length();
                opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), initialPrice, endInitialPrice, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The market label's offset depends on which separator follows the amount, so it
                // mirrors the two append forms above.
                int initialBid = 0;
                if (operation.isRelativeAmount()) {
                    initialBid = new String(opTitle + " " +  valueStr + "\n" + ifLabel + " ").length();
                } else {
                    initialBid = new String(opTitle + " " +  valueStr + " " + ifLabel + " ").length();
                }

                int endBid = initialBid + marketText.length();
                opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), initialBid, endBid, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The condition starts after the condition type and a space in either form, and is
                // bolded to its full length.
                int initOpType = 0;
                if (operation.isRelativeAmount()) {
                    initOpType = new String(opTitle + " " +  valueStr + "\n" + ifLabel + " " + marketText + " " + operation.getConditionType() + " ").length();
                } else {
                    initOpType = new String(opTitle + " " +  valueStr + " " + ifLabel + " " + marketText + " " + operation.getConditionType() + " ").length();
                }
                int endOpType = initOpType + lossTSStr.length();
                opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), initOpType, endOpType, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // RANGE conditions append the upper bound, bolded over exactly the appended text.
                if (operation.getConditionType().equalsIgnoreCase("RANGE")) {
                    String range = FormatUtils.formatPrice(operation.getRangeHigh());
                    int start = opTitleSpan.length();
                    int end = new String(" - " + range).length() + start;
                    opTitleSpan.append(" - " + range);
                    opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Buys color and bold the base title; the close-short prefix, which starts where
                // the base title ends, gets the primary color. The buy price line follows.
                if (operation.getType() == 0) {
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
                    // Sells do the same in red and end with the sell price line.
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
                    // Stop loss: offsets are taken before the append. A positive calculated price
                    // adds the equals sign and result after BID times the factor.
                    int priceStart = opTitleSpan.length() + new String("\n" + sellLabel + ": ").length();
                    int priceEnd = new String(bidLabel).length() + priceStart;
                    if (operation.getCalculatedPrice() > 0.0) {
                        opTitleSpan.append("\n" + sellLabel + ": " + bidLabel + " * " + operation.getPriceFactor() + " = " + filledQuantity);
                        opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), priceStart, priceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int factorStart = priceEnd + new String(" * ").length();
                        // The factor's length is measured with String.valueOf, matching how
                        // concatenation printed it.
                        int factorEnd = String.valueOf(operation.getPriceFactor()).length() + factorStart;
                        opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), factorStart, factorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
                    // Buy stop mirrors stop loss with the ask label and a green title.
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
                    // Trailing sells start over with just the title, the condition type and the
                    // condition, dropping the amount and market part.
                    opTitleSpan.clear();
                    opTitleSpan.append(opTitle + " " + operation.getConditionType() + " " + lossTSStr);

                    int previousA = context.getString(R.string.trading_bot_trailing_sell_short_title).length();
                    opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, previousA, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, previousA, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (!closeLabel.isEmpty()) {
                        // previousA moves past the close-short prefix so the early-order span
                        // begins where that tag does: a base title of 8 characters and a prefix of
                        // 14 put the tag at 22.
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

                    // Once a price is calculated, early orders show only that price in bold;
                    // others show BID times the factor equals the result.
                    if (operation.getCalculatedPrice() > 0.0) {
                        if (operation.isEarlyOrder()) {
                            // conditionEnd equals the current length here, because the text was
                            // just rebuilt to end with the condition.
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
                        // The trailing line with the down arrow bolds the trailing percent and the
                        // units amount.
                        int percentStart = opTitleSpan.length() + new String("\n▼" + stopLabel + ": ").length();
                        int percentEnd = new String(operation.getTrailingPercent() + "%").length() + percentStart;
                        double trailingPercentage = operation.getTrailingPercent();
                        opTitleSpan.append("\n▼" + stopLabel + ": " + trailingPercentage + "% / " + unitsLabel + ": " + valueStr);
                        opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), percentStart, percentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int unitsStart = percentEnd + new String(" / " + unitsLabel + ": ").length();
                        int unitsEnd = valueStr.length() + unitsStart;
                        opTitleSpan.setSpan(new StyleSpan(Typeface.BOLD), unitsStart, unitsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // Before a price is calculated, early orders show the PENDING label in the
                        // primary color; others show BID times the factor.
                        if (operation.isEarlyOrder()) {
                            int startPrice = opTitleSpan.length() + new String("\n" + sellLabel + ": ").length();
                            int endPrice = new String(pendingLabel).length() + startPrice;
                            opTitleSpan.append("\n" + sellLabel + ": " + pendingLabel);
                            opTitleSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), startPrice, endPrice, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            // A colon and newline have the same two-character length as a colon
                            // and space, so the offset still lands on the bid label.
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
                    // Trailing buys mirror trailing sells in green, with the ask label and an
                    // up-arrow line.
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

                    // The branches here run in the reverse order of the trailing-sell case: not
                    // yet calculated first.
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
                    // Both bold spans are measured from the label and value chosen just above, so
                    // FT and non-FT lines stay consistent.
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

                // Leverage rules match bindBot: only a string that parses to a positive number is
                // shown.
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

                // The detail price is the trigger price, or the bot's last price when that is
                // zero.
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
                // Status text rules: bot status -1 overrides with initializing; W waiting; F
                // filled, with a live price detail for trailing types; P placed, with the same
                // detail; D discarded; E error followed by the bot's message in the status text
                // itself; C canceled; T trailing. Anything else leaves the text empty.
                if (bot.getStatus() == -1) {
                    message = context.getString(R.string.trading_bot_status_initializing);
                } else if (opStatus.equalsIgnoreCase("W")) {
                    message = context.getString(R.string.trading_bot_status_waiting);
                } else if (opStatus.equalsIgnoreCase("F")) {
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
                    message = context.getString(R.string.trading_bot_status_error) + ": " + bot.getErrorMessage();
                } else if (opStatus.equalsIgnoreCase("C")) {
                    message = context.getString(R.string.trading_bot_status_canceled);
                } else if (opStatus.equalsIgnoreCase("T")) {
                    // Trailing status shows the top bid or low ask price as detail and the
                    // trailing text; non-trailing types get no text for T.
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
                // Only a non-empty detail shows the second status line.
                if (extraInfo != null && !extraInfo.isEmpty()) {
                    trailingStatusView.setText(extraInfo);
                    trailingStatusView.setVisibility(View.VISIBLE);
                } else {
                    trailingStatusView.setVisibility(View.GONE);
                }

                // Same icon precedence as bindBot: tick, cross, arrow on the current operation,
                // otherwise INVISIBLE.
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
                        statusIcon.setVisibility(View.INVISIBLE);
                    }
                }

                // Filled rows read the bought or sold word, the amount through amountFormat, the
                // AT label and the executed price; the word's color follows the buy flag.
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

                    int start = new String(label + " " + buyValue + " " + atLabel + " ").length();
                    int end = start + remainingQuantity.length();
                    spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    opResultViewValue.setText(spanBuilder);
                    opResultView.setVisibility(View.VISIBLE);
                } else {
                    opResultView.setVisibility(View.GONE);
                }

                // The finish time shows for filled rows with a positive timestamp, as HH:mm dd/MM.
                double date = operation.getFinishedTime();
                if (date > 0 && operation.getStatus().equalsIgnoreCase("F")) {
                    Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                    calendar.setTimeInMillis((long) date * 1000);
                    String time = DateFormat.format("HH:mm", calendar).toString();
                    String date2 = DateFormat.format("dd/MM", calendar).toString();
                    opFinishedDateValueView.setText(time + " " + date2);
                    opFinishedDateView.setVisibility(View.VISIBLE);
                } else {
                    opFinishedDateView.setVisibility(View.GONE);
                }

                // Expanded or single-operation bots get every row in the full list. Collapsed bots get only the
                // current operation's row, plus a compact type circle for each operation below.
                if (bot.isExpanded() || operations.size() == 1) {
                    holder.opView.addView(opRowView);
                } else if (opCounter == bot.getCurrentOperationIndex()) {
                    holder.currentOpView.addView(opRowView);
                }

                if (!bot.isExpanded()) {
                    View opResumeRowView = LayoutInflater.from(context)
                            .inflate(R.layout.layout_circle_op_type_v2, null);
                    TextView opResumeTypeView = opResumeRowView.findViewById(R.id.typeLabel);

                    // Circle backgrounds follow the same current, filled, discarded precedence as
                    // the row badge; unknown types hide their circle.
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

                // Incremented last, so every check in this pass sees the operation's own 0-based
                // position.
                opCounter++;
            }

            SpannableStringBuilder statusSpan = new SpannableStringBuilder("");
            SpannableStringBuilder resultSpan = new SpannableStringBuilder("");
            // Net result of the filled operations: buys subtract, sells add.
            // Coin-margined futures convert the contracts with the contract size.
            switch (bot.getStatus()) {
                // Waiting statuses compute no result, so the result view hides further down.
                case -1: {
                    statusSpan.append(context.getString(R.string.waiting_at_op) + " " + actualOperation);
                    break;
                }
                case 0: {
                    statusSpan.append(context.getString(R.string.waiting_at_op) + " " + actualOperation);
                    break;
                }
                // Error, canceled, stop and success cases sum filled operations from the executed
                // price and the amount: buying 2 at 50 and selling 2 at 60 gives -100 + 120 = 20,
                // labelled with the quote currency. For FUT_COIN_M with contract size 100, buying
                // amount 2 at 50 gives -2 * 100 / 50 = -4.
                case 1: {
                    statusSpan.append(context.getString(R.string.error_at_op) + " " + actualOperation);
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
                // In this case a non-positive executed price skips the operation in every market,
                // and any type outside 0, 3 and 5 counts as a sell.
                case 2: {
                    statusSpan.append(context.getString(R.string.canceled_at_op) + " " + actualOperation);
                    int length = statusSpan.toString().length();
                    statusSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    double profit = 0.0;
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
                // Success shows green status text with the same sum as the error case.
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
                // Finished by the user shows red status text and no result.
                case 5: {
                    statusSpan.append(context.getString(R.string.finished_by_user));
                    int length = statusSpan.toString().length();
                    statusSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, R.attr.negativeRed)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
                default:
                    break;
            }

            // Paused replaces the status text but keeps any result already computed.
            if (bot.isPaused()) {
                statusSpan.clear();
                statusSpan.append(context.getString(R.string.paused_by_user));
            }

            // The result view is visible only for statuses that computed a sum.
            if (!resultSpan.toString().isEmpty()) {
                holder.resultStatusText.setText(resultSpan);
                holder.resultStatusView.setVisibility(View.VISIBLE);
            } else {
                holder.resultStatusView.setVisibility(View.GONE);
            }
            holder.resumeStatusText.setText(statusSpan);

            // Zero prices leave the labels untouched, so a recycled holder can still show an
            // earlier value until bindItem updates it.
            if (bot.getAskPrice() != 0.0) {
                holder.askValueLabel.setText(FormatUtils.formatPrice(bot.getAskPrice()));
            }
            if (bot.getBidPrice() != 0.0) {
                holder.bidValueLabel.setText(FormatUtils.formatPrice(bot.getBidPrice()));
            }

            // Both the currency area and the container open the bot details.
            holder.currencyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.openBotDetails(bot);
                    }
                }
            });
            holder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.openBotDetails(bot);
                    }
                }
            });

            // Finished bots hide the options icon; otherwise the menu hides items by state each
            // time it opens.
            if (bot.isFinished()) {
                holder.optionsIcon.setVisibility(View.GONE);
            } else {
                holder.optionsIcon.setVisibility(View.VISIBLE);
            }
            holder.optionsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.PopupMenuStyle);
                        PopupMenu popupMenu = new PopupMenu(wrapper, holder.optionsIcon);
                        popupMenu.inflate(R.menu.trading_bot_running_item_menu);
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Each id calls the matching listener method, and the click always
                                // counts as handled.
                                switch (item.getItemId()) {
                                    case R.id.cont:
                                        if (listener != null) {
                                            listener.continueBot(bot);
                                        }
                                        break;
                                    case R.id.edit:
                                        if (listener != null) {
                                            listener.editBot(bot);
                                        }
                                        break;
                                    case R.id.finish:
                                        if (listener != null) {
                                            listener.finishBot(bot);
                                        }
                                        break;
                                    case R.id.pause:
                                        if (listener != null) {
                                            listener.pauseBot(bot);
                                        }
                                        break;
                                    case R.id.recreate:
                                        if (listener != null) {
                                            listener.duplicateBot(bot);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                return true;
                            }
                        });
                        // Menu items by state: finished hides pause, continue, edit and finish;
                        // paused shows continue, edit and finish; running shows pause, edit and
                        // finish. Signal bots then allow edit only when editable and never offer
                        // recreate.
                        Menu menu = popupMenu.getMenu();
                        if (menu != null) {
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

            // Repeat, notification and aggregate controls require controlsEnabled; finished bots
            // hide the repeat and notification icons.
            if (controlsEnabled) {
                if (!bot.isFinished()) {
                    holder.repeatIcon.setVisibility(View.VISIBLE);
                    if (bot.isRepeatOn()) {
                        holder.repeatIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_repeat_on));
                    } else {
                        holder.repeatIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_repeat_off));
                    }
                    // Bottom padding normally matches the top. With the repeat counter showing it
                    // grows to 1.4 times the top, truncated: a top of 10 gives 14, a top of 3
                    // gives 4. The counter shows count over max only for repeating, limited bots
                    // that do not come from a signal.
                    int paddingBottom = holder.repeatIcon.getPaddingTop();
                    if (bot.isRepeatOn() && bot.hasRepeatLimit() && !bot.isFromSignal()) {
                        holder.repeatLossCycles.setVisibility(View.VISIBLE);
                        String cycles = bot.getRepeatCount() + "/" + bot.getRepeatMax();
                        holder.repeatLossCycles.setText(cycles);
                        paddingBottom = (int) (holder.repeatIcon.getPaddingTop() * 1.4);
                    } else {
                        holder.repeatLossCycles.setVisibility(View.GONE);
                    }
                    holder.repeatIcon.setPadding(holder.repeatIcon.getPaddingLeft(), holder.repeatIcon.getPaddingTop(), holder.repeatIcon.getPaddingRight(), paddingBottom);

                    // A long press opens the repeat options only when repeat is on and
                    // repeatOptionsEnabled is true; otherwise it returns false so the press is not
                    // consumed.
                    holder.repeatIcon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // The window's soft-input mode is changed before the popup opens, and
                            // hidePopup sets it to adjust-pan when dismissing; the popup is stored
                            // in the field so hidePopup can reach it.
                            if (bot.isRepeatOn() && repeatOptionsEnabled) {
                                ((Activity) context).getWindow().setSoftInputMode(48);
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
                                // The fields start from the bot's repeat max and its loss and
                                // consecutive flags.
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
                                // Close goes through hidePopup, which also resets the soft-input
                                // mode.
                                closeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        hidePopup();
                                    }
                                });
                                saveButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Save passes the switch state, the raw text of the max
                                        // field and the checkbox to changeBotState. The text is
                                        // passed unparsed, and the popup stays open after this
                                        // call.
                                        if (listener != null) {
                                            boolean repeatWithLoss = repeatWithLossSwitch.isChecked();
                                            String maxLossCycles = maxLossCyclesText.getText().toString();
                                            boolean consecutive = consecutiveCheckBox.isChecked();
                                            listener.changeBotState(bot, repeatWithLoss, maxLossCycles, consecutive);
                                        }
                                    }
                                });
                                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                // On SDK 19 and later the popup is shifted 200 pixels up from its
                                // position below the icon.
                                if (Build.VERSION.SDK_INT >= 19) {
                                    popupWindow.showAsDropDown(holder.repeatIcon, 0, -200);
                                } else {
                                    popupWindow.showAsDropDown(holder.repeatIcon);
                                }
                                // Returning true consumes the long press.
                                return true;
                            }
                            return false;
                        }
                    });
                    holder.repeatIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A tap flips repeat on the bot object and updates the icon, counter
                            // and padding at once, then reports the new state through
                            // changeBotState with the loss-cycle count as a string.
                            boolean repeat = !bot.isRepeatOn();
                            bot.setRepeatOn(repeat);
                            if (repeat) {
                                holder.repeatIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_repeat_on));
                            } else {
                                holder.repeatIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_repeat_off));
                            }
                            int newPaddingBottom = holder.repeatIcon.getPaddingTop();
                            if (bot.isRepeatOn() && bot.hasRepeatLimit() && !bot.isFromSignal()) {
                                holder.repeatLossCycles.setVisibility(View.VISIBLE);
                                String cycles = bot.getRepeatCount() + "/" + bot.getRepeatMax();
                                holder.repeatLossCycles.setText(cycles);
                                newPaddingBottom = (int) (holder.repeatIcon.getPaddingTop() * 1.4);
                            } else {
                                holder.repeatLossCycles.setVisibility(View.GONE);
                            }
                            holder.repeatIcon.setPadding(holder.repeatIcon.getPaddingLeft(), holder.repeatIcon.getPaddingTop(), holder.repeatIcon.getPaddingRight(), newPaddingBottom);
                            if (listener != null) {
                                listener.changeBotState(bot, bot.isRepeatWithLoss(), String.valueOf(bot.getRepeatLossCycles()), bot.isRepeatConsecutive());
                            }
                        }
                    });

                    // The notification icon shows unless the bot comes from a signal and is not
                    // shared.
                    holder.notifIcon.setVisibility(View.VISIBLE);
                    if (bot.isFromSignal() && !bot.isShared()) {
                        holder.notifIcon.setVisibility(View.GONE);
                    }
                    if (bot.isNotificationsOn()) {
                        holder.notifIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icn_notifications_on));
                    } else {
                        holder.notifIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icn_notifications_off));
                    }
                    holder.notifIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Toggling notifications flips the flag on the bot and reports through
                            // the same changeBotState call as the repeat toggle, with the repeat
                            // settings unchanged.
                            boolean notifications = !bot.isNotificationsOn();
                            bot.setNotificationsOn(notifications);
                            if (notifications) {
                                holder.notifIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icn_notifications_on));
                            } else {
                                holder.notifIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icn_notifications_off));
                            }
                            if (listener != null) {
                                listener.changeBotState(bot, bot.isRepeatWithLoss(), String.valueOf(bot.getRepeatLossCycles()), bot.isRepeatConsecutive());
                            }
                        }
                    });
                } else {
                    holder.repeatIcon.setVisibility(View.GONE);
                    holder.repeatLossCycles.setVisibility(View.GONE);
                    holder.notifIcon.setVisibility(View.GONE);
                }

                // Aggregate section as in bindBot, except that profit uses formatPrice and the
                // info icon opens the bot cycles.
                if (bot.getOpAgg() != null && !bot.getOpAgg().isEmpty()) {
                    int cycles = bot.getOpAgg().split("#").length;
                    double previousProfit = bot.getRealizedProfit();
                    FormatUtils.setCurrency(bot.getMarketType());
                    holder.resumeAggregateView.setVisibility(View.VISIBLE);

                    SpannableStringBuilder cyclesSpan = new SpannableStringBuilder("");
                    cyclesSpan.append(context.getString(R.string.previously_completed) + " "
                            + cycles + " " + context.getString(R.string.times).toLowerCase());
                    int cyclesStart = new String(context.getString(R.string.previously_completed) + " ").length();
                    int cyclesEnd = String.valueOf(cycles).length() + cyclesStart;
                    cyclesSpan.setSpan(new ForegroundColorSpan(FormatUtils.getThemeColor(context, androidx.appcompat.R.attr.colorPrimary)), cyclesStart, cyclesEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.aggregateCountText.setText(cyclesSpan);

                    SpannableStringBuilder profitSpan = new SpannableStringBuilder("");
                    String profitStr = FormatUtils.formatPrice(previousProfit) + " " + counterCurrency;
                    profitSpan.append(context.getString(R.string.previously_total_profit) + " " + profitStr);
                    int profitStart = new String(context.getString(R.string.previously_total_profit) + " ").length();
                    int profitEnd = profitStr.length() + profitStart;
                    profitSpan.setSpan(new StyleSpan(Typeface.BOLD), profitStart, profitEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.aggregateProfitText.setText(profitSpan);

                    holder.aggregateInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.openBotCycles(bot);
                            }
                        }
                    });
                } else {
                    holder.resumeAggregateView.setVisibility(View.GONE);
                }
            } else {
                holder.repeatIcon.setVisibility(View.GONE);
                holder.notifIcon.setVisibility(View.GONE);
                holder.resumeAggregateView.setVisibility(View.GONE);
            }

            // A single operation has nothing to collapse: no expand icon, and the full list stays
            // visible.
            if (bot.getOperations().size() == 1) {
                holder.expandIcon.setVisibility(View.GONE);
                holder.opView.setVisibility(View.VISIBLE);
                holder.currentOpViewContainer.setVisibility(View.GONE);
            } else {
                holder.expandIcon.setVisibility(View.VISIBLE);
                if (bot.isExpanded()) {
                    holder.expandIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_contract));
                    holder.opView.setVisibility(View.VISIBLE);
                    holder.currentOpViewContainer.setVisibility(View.GONE);
                } else {
                    holder.expandIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand));
                    holder.opView.setVisibility(View.GONE);
                    holder.currentOpViewContainer.setVisibility(View.VISIBLE);
                }
                // Toggling flips the bot's expanded flag and rebinds the row through refreshItem,
                // but only when a listener is set.
                holder.expandIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean expanded = !bot.isExpanded();
                        bot.setExpanded(expanded);
                        if (expanded) {
                            holder.expandIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_contract));
                        } else {
                            holder.expandIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand));
                        }
                        if (listener != null) {
                            refreshItem(bot);
                        }
                    }
                });
            }

            // Shared bots open the bot trades here, while bindBot opens the log.
            if (bot.isShared()) {
                holder.brokerView.setVisibility(View.VISIBLE);
                holder.seeBrokerBots.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.openBotTrades(bot);
                        }
                    }
                });
            } else {
                holder.brokerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setListener(BotActionListener listener) {
        // The listener is read at tap time, so setting it after rows are bound still takes effect.
        this.listener = listener;
    }

    @Override
    public void refreshItem(RenteNix bot) {
        int i = 0;
        if (items != null) {
            for (RenteNix b : items) {
                if (b == bot) {
                    break;
                }
                i++;
            }
        }
        notifyItemChanged(i);
    }

    @Override
    public void bindItem(RenteNix bot, RecyclerView.ViewHolder holder, boolean animate) {

        if (holder == null || !(holder instanceof BotViewHolder) || bot == null) {

        } else {
            // newPrice is the last price and newOffer the take-profit price; zero means not yet
            // loaded and skips that label.
            final double newPrice = bot.getLastPrice();
            final double newOffer = bot.getTakeProfitPrice();

            final BotViewHolder viewHolder = (BotViewHolder) holder;

            if (newPrice == 0) {
                // Price not loaded yet
            } else {
                final String priceText = FormatUtils.formatPrice(newPrice);
                // The formatted text is compared with what the label shows, so an unchanged value
                // is neither reset nor animated.
                if (!priceText.equalsIgnoreCase(viewHolder.lastValueLabel.getText().toString())) {
                    if (viewHolder.lastValueLabel != null) {
                        if (animate) {
                            // The animation fades out over 200 ms, swaps the text in the end
                            // action, then fades back in over 200 ms.
                            viewHolder.lastValueLabel.animate().alpha(0).setDuration(200).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    if (viewHolder.lastValueLabel != null) {
                                        viewHolder.lastValueLabel.setText(priceText);
                                        viewHolder.lastValueLabel.animate().setDuration(200).alpha(1).start();
                                    }
                                }
                            }).start();
                        } else {
                            viewHolder.lastValueLabel.setText(priceText);
                        }
                    }
                }
            }

            if (newOffer == 0) {
                // Offer not loaded yet
            } else {
                final String offerText = FormatUtils.formatPrice(newOffer);
                // The take-profit price goes into the bid label with the same compare-and-fade
                // steps.
                if (!offerText.equalsIgnoreCase(viewHolder.bidValueLabel.getText().toString())) {
                    if (viewHolder.bidValueLabel != null) {
                        if (animate) {
                            viewHolder.bidValueLabel.animate().alpha(0).setDuration(200).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    if (viewHolder.bidValueLabel != null) {
                                        viewHolder.bidValueLabel.setText(offerText);
                                        viewHolder.bidValueLabel.animate().setDuration(200).alpha(1).start();
                                    }
                                }
                            }).start();
                        } else {
                            viewHolder.bidValueLabel.setText(offerText);
                        }
                    }
                }
            }

            // Offsets and the profit bar update only when both prices are positive and the bot
            // status is not -1. Any exception ends the update silently, leaving the remaining
            // fields as they were.
            try {
                int state = bot.getStatus();

                boolean stopped = state == -1;

                if (newPrice > 0 && newOffer > 0 && !stopped) {

                        // The change rate becomes an arrow and two decimals of its absolute value;
                        // below 1 in size the warning shows.
                        double tfChange = bot.getChangeRate();
                        final String profitText = (tfChange >= 0 ? "▲" : "▼") + String.format( AppLocale.locale , "%.2f", Math.abs(tfChange));

                        if (Math.abs(tfChange) < 1) {
                            viewHolder.currentOpOffsetWarning.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.currentOpOffsetWarning.setVisibility(View.GONE);
                        }

                        if ( viewHolder.currentOpOffsetValue != null && !viewHolder.currentOpOffsetValue.getText().toString().equalsIgnoreCase(profitText) ) {
                            if (animate) {
                                viewHolder.currentOpOffsetValue.animate().alpha(0).setDuration(200).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (viewHolder.currentOpOffsetValue != null) {
                                            viewHolder.currentOpOffsetValue.setText(profitText);
                                            viewHolder.currentOpOffsetValue.animate().setDuration(200).alpha(1).start();
                                        }
                                    }
                                }).start();
                            } else {
                                viewHolder.currentOpOffsetValue.setText(profitText);
                            }
                        }

                        // The stop offset shows the profit amount with the same arrow, format and
                        // warning threshold.
                        double difference = bot.getProfitAmount();

                        final String tsText = (difference >= 0 ? "▲" : "▼") + String.format(AppLocale.locale, "%.2f", Math.abs(difference));

                        if (Math.abs(difference) < 1) {
                            viewHolder.currentOpStopOffsetWarning.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.currentOpStopOffsetWarning.setVisibility(View.GONE);
                        }

                        if ( viewHolder.currentOpStopOffsetValue != null && !viewHolder.currentOpStopOffsetValue.getText().toString().equalsIgnoreCase(tsText) ) {
                            if (animate) {
                                viewHolder.currentOpStopOffsetValue.animate().alpha(0).setDuration(200).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (viewHolder.currentOpStopOffsetValue != null) {
                                            viewHolder.currentOpStopOffsetValue.setText(tsText);
                                            viewHolder.currentOpStopOffsetValue.animate().setDuration(200).alpha(1).start();
                                        }
                                    }
                                }).start();
                            } else {
                                viewHolder.currentOpStopOffsetValue.setText(tsText);
                            }
                        }

                        double profit = bot.getProfitPercent();

                        // Same progress formula as the binds: tenfold, floored at 5, capped at
                        // 100.
                        double pct = (Math.abs(profit) / 10.0) * 100;
                        pct = Math.min( 100 , Math.max(pct, 5) );

                        final String qualifier;

                        if ( profit >= 0 ) {
                            viewHolder.lossProgressBarAux.setVisibility(View.GONE);
                            viewHolder.lossProgressBar.setVisibility(View.GONE);
                            viewHolder.profitProgressBar.setVisibility(View.VISIBLE);
                            viewHolder.profitProgressBarAux.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.lossProgressBarAux.setVisibility(View.VISIBLE);
                            viewHolder.lossProgressBar.setVisibility(View.VISIBLE);
                            viewHolder.profitProgressBar.setVisibility(View.GONE);
                            viewHolder.profitProgressBarAux.setVisibility(View.GONE);
                        }

                        if (profit >= 0) {
                            qualifier = context.getString(R.string.profit);
                            viewHolder.profitProgressBar.setProgress((float) pct);
                            viewHolder.profitProgressBarAux.setProgress((float) pct);

                            // Max thresholds match bindBot2: 190 from 1000, 170 from 100, else
                            // 180.
                            if (profit >= 1000) {
                                viewHolder.profitProgressBar.setMax(190);
                                viewHolder.profitProgressBarAux.setMax(190);
                            } else if (profit >= 100) {
                                viewHolder.profitProgressBar.setMax(170);
                                viewHolder.profitProgressBarAux.setMax(170);
                            } else {
                                viewHolder.profitProgressBar.setMax(180);
                                viewHolder.profitProgressBarAux.setMax(180);
                            }

                            String text = "+" + String.format(AppLocale.locale, "%.2f", profit) + "%";

                            viewHolder.profitProgressBarAux.setProgressText( text );
                        } else {
                            qualifier = context.getString(R.string.loss);
                            viewHolder.lossProgressBar.setProgress((float) pct);
                            viewHolder.lossProgressBarAux.setProgress((float) pct);

                            if (profit <= -1000) {
                                viewHolder.lossProgressBar.setMax(190);
                                viewHolder.lossProgressBarAux.setMax(190);
                            } else if (profit <= -100) {
                                viewHolder.lossProgressBar.setMax(170);
                                viewHolder.lossProgressBarAux.setMax(170);
                            } else {
                                viewHolder.lossProgressBar.setMax(180);
                                viewHolder.lossProgressBarAux.setMax(180);
                            }

                            String text = String.format(AppLocale.locale, "%.2f", profit) + "%";

                            viewHolder.lossProgressBarAux.setProgressText( text );
                        }

                        viewHolder.profitLossLabel.setText(qualifier);

                }
            } catch ( Exception e ) {

            }
        }


    }

    @Override
    public void setItems(ArrayList<RenteNix> items) {
        if (this.items != null) {
            allLoaded = false;
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public void replaceItems(ArrayList<RenteNix> items, boolean loadedAll) {
        if (this.items != null) {
            allLoaded = loadedAll;
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends and notifies only the new last position.
     */
    public void addItem(RenteNix bot) {
        items.add(bot);
        notifyItemInserted(items.size()-1);
    }

    /**
     * Direct access; an invalid position throws IndexOutOfBoundsException.
     */
    public RenteNix getItem(int position) {
        return items.get(position);
    }

    /**
     * Draws the bot's closing prices as a filled line without labels, grid or touch, colored by
     * trend, with limit lines for the entry and the stop loss. The holder must be a BotViewHolder;
     * a null bot or holder does nothing.
     */
    public void bindChart(RenteNix bot, RecyclerView.ViewHolder holder) {

        if (holder == null  || bot == null) {

        }
        else {
            final BotViewHolder viewHolder = (BotViewHolder) holder;

            final ArrayList<Candle> priceVector = bot.getCandles();

            if (priceVector != null) {
                final LineChart chart = viewHolder.priceChart;

                // Each candle close becomes an entry whose x value is its index: three candles
                // give x values 0, 1 and 2.
                ArrayList<Entry> yValues = new ArrayList<>();
                float yAxisMin = 999999.0f;
                float yAxisMax = 0;

                int index = 0;
                for (Candle point : priceVector) {
                    float y = (float) point.getClose();
                    yValues.add(new Entry(index, y));
                    index++;

                    if (y < yAxisMin) {
                        yAxisMin = y;
                    }

                    if (y > yAxisMax) {
                        yAxisMax = y;
                    }
                }

                // create a dataset and give it a type
                LineDataSet set1;

                viewHolder.chartLoadingText.setVisibility(View.GONE);
                chart.setNoDataText("");

                // A recycled chart keeps its dataset, so only the values are swapped and both the
                // data and the chart are told to recompute; the styling below runs only when no
                // dataset exists.
                if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
                    set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
                    set1.setValues(yValues);
                    chart.getData().notifyDataChanged();
                    chart.notifyDataSetChanged();
                } else {

                    set1 = new LineDataSet(yValues, "");

                    set1.setDrawIcons(false);

                    set1.setLineWidth(1.f);
                    set1.setDrawCircleHole(false);
                    set1.setDrawCircles(false);
                    set1.setDrawValues(false);

                    set1.setDrawFilled(true);
                    // Zero viewport offsets let the line fill the whole chart area.
                    chart.setViewPortOffsets(0.f, 0.f, 0.f, 0.f);

                    chart.setDescription(null);

                    chart.getAxisLeft().setDrawLabels(false);
                    chart.getAxisRight().setDrawLabels(false);
                    chart.getXAxis().setDrawLabels(false);
                    chart.getLegend().setEnabled(false);
                    chart.setDrawGridBackground(false);
                    chart.setTouchEnabled(false);
                    chart.getAxisLeft().setEnabled(true);
                    chart.getAxisLeft().setAxisLineColor(Color.TRANSPARENT);
                    chart.getXAxis().setDrawAxisLine(false);
                    chart.getAxisLeft().setDrawGridLines(false);
                    chart.getXAxis().setDrawGridLines(false);
                    chart.getAxisRight().setDrawGridLines(false);
                    chart.setDragEnabled(false);
                    chart.setScaleEnabled(false);
                    chart.setPinchZoom(false);
                    chart.setDoubleTapToZoomEnabled(false);

                    // create a data object with the datasets
                    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                    dataSets.add(set1);

                    LineData data = new LineData(dataSets);

                    chart.setData(data);
                }

                // The trend compares the last close with the first; one candle or none counts as
                // positive, and equal values also count as positive.
                boolean positiveTrend = true;
                if (priceVector.size() > 1) {
                    double startValue = priceVector.get(0).getClose();
                    double fvalue = priceVector.get(priceVector.size() - 1).getClose();
                    positiveTrend = fvalue >= startValue;
                }

                // Rising series use the bid line color and fade, falling ones the ask line color
                // and fade.
                if (positiveTrend) {

                    set1.setColor(ContextCompat.getColor(context, R.color.orderbook_bid_line));
                    if (Utils.getSDKInt() >= 18) {
                        // fill drawable only supported on api level 18 and above
                        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fade_orderbook_bids);
                        set1.setFillDrawable(drawable);
                    }
                    else {
                        set1.setFillColor(ContextCompat.getColor(context, R.color.orderbook_bid_line));
                    }

                } else {
                    set1.setColor(ContextCompat.getColor(context, R.color.orderbook_ask_line));
                    if (Utils.getSDKInt() >= 18) {
                        // fill drawable only supported on api level 18 and above
                        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.fade_orderbook_asks);
                        set1.setFillDrawable(drawable);
                    }
                    else {
                        set1.setFillColor(ContextCompat.getColor(context, R.color.orderbook_ask_line));
                    }
                }

                // Limit lines go on the chart's right axis, and earlier ones are cleared first.
                AxisBase leftAxis = chart.getAxisRight();
                leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines

                // Values to mark in the price chart (current entry, and current stoploss)
                try {
                    // The current operation's buy flag colors both lines. An index outside the
                    // list throws, and the catch then skips the lines and the invalidate call.
                    BotOperation operation = bot.getOperations().get(bot.getCurrentOperationIndex());

                    // The entry line sits at the bot's open price, even when that is zero.
                    float limit = (float) bot.getOpenPrice();
                    LimitLine entryLimit = new LimitLine(limit);
                    if (operation.isBuy()) {
                        entryLimit.setLineColor(ResourceUtils.getColor(context, R.color.positive_green));
                    } else {
                        entryLimit.setLineColor(ResourceUtils.getColor(context, R.color.negative_red));
                    }
                    entryLimit.setLineWidth(1f);

                    leftAxis.addLimitLine(entryLimit);

                    // A stop line is added only for a positive stop loss.
                    limit = (float) bot.getStopLoss();
                    if (limit > 0) {
                        LimitLine slLimit = new LimitLine(limit);
                        if (operation.isBuy()) {
                            slLimit.setLineColor(ResourceUtils.getColor(context, R.color.positive_green));
                        } else {
                            slLimit.setLineColor(ResourceUtils.getColor(context, R.color.negative_red));
                        }
                        slLimit.setLineWidth(1f);

                        leftAxis.addLimitLine(slLimit);
                    }

                    chart.invalidate();
                } catch ( Exception e ) {

                }
                // A bot without candles leaves the chart INVISIBLE, keeping its space in the row.
                viewHolder.priceChart.setVisibility(View.VISIBLE);
            } else {
                viewHolder.priceChart.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * View type ids; getItemViewType maps isBotViewType true to VIEWTYPE_BOT and false to
     * VIEWTYPE_BOT2.
     */
    private static final int VIEWTYPE_BOT = 1;
    private static final int VIEWTYPE_BOT2 = 0;
    private static final int VIEWTYPE_LOADING_ROW = 2;

    // The last row is the loading row while more bots are being loaded.
    @Override
    public int getItemViewType(int position) {
        int itemCount = items.size();
        if (position == itemCount - 1 && isCompact && !allLoaded) {
            return VIEWTYPE_LOADING_ROW;
        }

        RenteNix bot = items.get(position);
        if (bot != null) {
            return bot.isBotViewType() ? VIEWTYPE_BOT : VIEWTYPE_BOT2;
        }
        return VIEWTYPE_LOADING_ROW;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEWTYPE_BOT:
                bindBot((BotViewHolder) holder, items.get(position), position);
                break;
            case VIEWTYPE_BOT2:
                bindBot2((BotViewHolder) holder, items.get(position), position);
                break;
            case VIEWTYPE_LOADING_ROW:
                bindLoadingRow((LoadingViewHolder) holder, position);
                break;
        }
    }

    /**
     * Nothing to bind: the loading row shows its layout as inflated.
     */
    void bindLoadingRow(LoadingViewHolder holder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEWTYPE_BOT:
                holder = new BotViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trading_bot_item_new_row_v2_rd, parent, false));
                break;
            case VIEWTYPE_BOT2:
                holder = new BotViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trading_bot_item_new_row_v2_rd, parent, false));
                break;
            case VIEWTYPE_LOADING_ROW:
                holder = new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.paged_loading_row_v2, null));
                break;
        }
        return holder;
    }

    @Override
    public void addBots(List<RenteNix> bots) {
        for (RenteNix bot : bots) {
            addItem(bot);
        }
    }

    @Override
    public void hidePopup() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public void removeLoadingRow() {
        try {
            isCompact = false;
            int from = items.size() - 1;
            RenteNix bot = getItem(from);
            if (bot != null) {
                items.remove(from);
                notifyItemRemoved(from);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void showLoadingRow() {
        isCompact = true;
        addItem(new RenteNix());
    }

    /**
     * Caches every view a bot row uses, looked up once per inflated row; bindBot, bindBot2,
     * bindItem and bindChart all read these fields. An id missing from the layout leaves its field
     * null.
     */
    public static class BotViewHolder extends RecyclerView.ViewHolder {
        public TextView statusIndicator;
        public View offsetView;
        public View accountView;
        public TextView accountLabel;
        public View spotView;
        public View marginView;
        public TextView marginLabel;
        public View futuresView;
        public TextView futuresLabel;
        public View virtualView;
        public View linkGroupView;
        public ImageView linkGroupImage;
        public View askView;
        public TextView askValueLabel;
        public View bidView;
        public TextView bidValueLabel;
        public View lastView;
        public TextView lastValueLabel;
        public View profitChartView;
        /**
         * Each bar comes as a pair drawn with the same progress; only the aux bar carries the
         * percent text.
         */
        public TextRoundCornerProgressBar lossProgressBarAux;
        public TextRoundCornerProgressBar lossProgressBar;
        public TextView profitLossLabel;
        public TextRoundCornerProgressBar profitProgressBarAux;
        public TextRoundCornerProgressBar profitProgressBar;
        public View containerView;
        public View colorView;
        public View currencyView;
        public ImageView currencyIcon;
        public TextView currencySymbol;
        public TextView tradingMarket;
        public ImageView expandIcon;
        public ImageView repeatIcon;
        public TextView repeatLossCycles;
        public ImageView notifIcon;
        public TextView optionsIcon;
        /**
         * opView holds the full list of rows; currentOpView holds only the current row while
         * collapsed, inside currentOpViewContainer.
         */
        public LinearLayout opView;
        public RelativeLayout currentOpViewContainer;
        public RelativeLayout currentOpView;
        public View resumeView;
        public TextView resultStatusText;
        public View resultStatusView;
        public TextView dateLabel;
        public View resumeAggregateView;
        public TextView aggregateCountText;
        public TextView aggregateProfitText;
        public ViewGroup brokerView;
        public TextView seeBrokerBots;

        /**
         * Live offset to the current operation: label, arrow value, and a warning shown when the
         * offset is under 1 in size.
         */
        public View currentOpOffsetView;
        public TextView currentOpOffsetLabel;
        public TextView currentOpOffsetValue;
        public TextView currentOpOffsetWarning;

        /**
         * The same trio for the current stop operation.
         */
        public View currentOpStopOffsetView;
        public TextView currentOpStopOffsetLabel;
        public TextView currentOpStopOffsetValue;
        public TextView currentOpStopOffsetWarning;

        /**
         * Strip of type circles shown while the row is collapsed.
         */
        public LinearLayout currentOpResumeView;
        public TextView resumeStatusText;

        public ImageView aggregateInfoIcon;


        /**
         * Every lookup runs once when the row is created, so later binds never search the view
         * tree.
         */
        public BotViewHolder(View itemView) {
            super(itemView);
            statusIndicator = itemView.findViewById(R.id.statusIndicator);
            offsetView = itemView.findViewById(R.id.offsetView);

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
            dateLabel = itemView.findViewById(com.profittrading.forhuobi.R.id.date);
            profitChartView = itemView.findViewById(R.id.profitChartView);
            lossProgressBarAux = itemView.findViewById(R.id.lossProgressBarAux);
            lossProgressBar = itemView.findViewById(R.id.lossProgressBar);
            profitLossLabel = itemView.findViewById(R.id.profitLossLabel);
            profitProgressBar = itemView.findViewById(R.id.profitProgressBar);
            profitProgressBarAux = itemView.findViewById(R.id.profitProgressBarAux);
            containerView = itemView.findViewById(R.id.containerView);
            colorView = itemView.findViewById(R.id.colorView);
            currencyView = itemView.findViewById(R.id.currency_view);
            currencyIcon = itemView.findViewById(R.id.currency_icon);
            currencySymbol = itemView.findViewById(R.id.currencySymbol);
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

        /**
         * Package-private chart field, filled in the constructor and drawn by bindChart.
         */
        LineChart priceChart;
        public TextView chartLoadingText;
    }
}
