package app.rentenix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;
import com.github.mikephil.charting.charts.LineChart;
import com.profittrading.forhuobi.R;

import app.bots.model.RenteNix;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RenteNixAdapter extends BaseBotAdapter {

    /**
     * The three view-type values must stay distinct, since RecyclerView pools holders by type.
     */
    private static final int VIEWTYPE_BOT = 1;
    private static final int VIEWTYPE_BOT2 = 0;
    private static final int VIEWTYPE_LOADING_ROW = 2;

    private Context context;
    private ArrayList<RenteNix> items;
    private BotActionListener listener;
    private PopupWindow popupWindow;
    private boolean enabled;
    private boolean isCompact;
    private boolean allLoaded;

    DecimalFormat decimalFormat;

    // The last row is the loading row while more bots are being loaded.
    @Override
    public int getItemViewType(int position) {
        int itemCount = items.size();
        // isCompact is the flag for a loading row being present. showLoadingRow sets it and
        // removeLoadingRow clears it, so only the last position can be the loading row, and only
        // while that flag is set and allLoaded is false.
        if (position == itemCount - 1 && isCompact && !allLoaded) {
            return VIEWTYPE_LOADING_ROW;
        }

        RenteNix bot = items.get(position);
        // A null entry is also shown as a loading row, so a null in the list never reaches bindBot
        // or bindBot2.
        if (bot != null) {
            // Both bot types use the same holder and layout and differ only in which bind method
            // fills them in. A bot with isBotViewType() false gets type 0.
            return bot.isBotViewType() ? VIEWTYPE_BOT : VIEWTYPE_BOT2;
        }
        return VIEWTYPE_LOADING_ROW;
    }

    @Override
    public int getItemCount() {
        // With no list, the adapter reports zero rows, so getItemViewType and onBindViewHolder are
        // never called against a null list.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        // The casts below rely on onCreateViewHolder having made a BotViewHolder for both bot
        // types and a LoadingViewHolder for the loading type. Changing that mapping breaks these
        // casts.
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
     * Nothing is bound here; the loading row shows only what its layout declares.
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
                // This row is inflated without a parent, so layout params on the root of its XML
                // are not applied.
                holder = new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.paged_loading_row_v2, null));
                break;
        }
        return holder;
    }

    @Override
    public void addBots(List<RenteNix> bots) {
        // Each bot is added separately through addItem. A null list throws here.
        for (RenteNix bot : bots) {
            addItem(bot);
        }
    }

    @Override
    public void hidePopup() {
        if (this.popupWindow != null) {
            // Dismissing the popup also sets the window's soft input mode back to adjust-pan. The
            // context must be an Activity or the cast throws.
            this.popupWindow.dismiss();
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public void removeLoadingRow() {
        try {
            // This is cleared before removal so that getItemViewType no longer types the last row
            // as loading, even if the removal below does not happen.
            isCompact = false;
            int from = items.size() - 1;
            RenteNix bot = getItem(from);
            // The last item is removed only when getItem returns non-null for it. The removal is
            // announced with notifyItemRemoved so the list animates only that row.
            if (bot != null) {
                items.remove(from);
                notifyItemRemoved(from);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void showLoadingRow() {
        // This is set before the placeholder is added so the new last row is already typed as the
        // loading row when it is bound.
        isCompact = true;
        // The placeholder is a non-null, empty bot. Only its position and isCompact mark it as the
        // loading row.
        addItem(new RenteNix());
    }

    /**
     * One holder serves both bot view types. findViewById gives null for any id the inflated
     * layout lacks, so binding code must expect null fields.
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

        public View currentOpOffsetView;
        public TextView currentOpOffsetLabel;
        public TextView currentOpOffsetValue;
        public TextView currentOpOffsetWarning;

        public View currentOpStopOffsetView;
        public TextView currentOpStopOffsetLabel;
        public TextView currentOpStopOffsetValue;
        public TextView currentOpStopOffsetWarning;

        public LinearLayout currentOpResumeView;
        public TextView resumeStatusText;

        public ImageView aggregateInfoIcon;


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

        LineChart priceChart;
        public TextView chartLoadingText;
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.loadingView);
        }
    }

}
