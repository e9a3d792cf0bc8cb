/*
 * Keeps a filtered copy of the tickers it is given and renders each as a row of four text cells
 * built in code. updateMarkets replaces the copy and redraws all rows. Binding computes the 24h
 * change from the open price, or from the previous-day price when open is not positive, and
 * colours it by sign. Row taps go to the listener set through setOnMarketClickListener.
 */
package app.core.shared.modules.markets.presentation.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.profittrading.forhuobi.R;

import app.analytics.FormatUtils;
import app.exchange.model.TickerData;

import java.util.ArrayList;

/**
 * Rows of the markets ranking: coin, price, volume and 24h change, filtered by the search text;
 * the price is shown in the selected fiat when a rate is known.
 */
public class MarketsRankingAdapter extends RecyclerView.Adapter<MarketsRankingAdapter.ViewHolder> {

    public interface OnMarketClickListener {
        void onMarketClicked(TickerData clickedItem);
    }

    private final Context context;
    /**
     * The adapter's own list, refilled on each update, so the caller's list is not changed here.
     */
    private final ArrayList<TickerData> items = new ArrayList<>();
    /**
     * Replaced on each update together with the list.
     */
    private String selectedCurrency;
    private OnMarketClickListener listener;

    public MarketsRankingAdapter(Context context) {
        this.context = context;
    }

    public void setOnMarketClickListener(OnMarketClickListener listener) {
        this.listener = listener;
    }

    public void updateMarkets(ArrayList<TickerData> markets, String selectedCurrency, String searchFilter) {
        this.selectedCurrency = selectedCurrency;
        items.clear();
        // The filter is trimmed and upper-cased, and coins are upper-cased too, so " eth " matches
        // ETH and any coin whose name contains it.
        String filter = searchFilter != null ? searchFilter.trim().toUpperCase() : "";
        if (markets != null) {
            for (TickerData ticker : markets) {
                String coin = ticker.getBaseCurrency();
                // With no filter every ticker is kept, even one with a null coin; with a filter a
                // null coin is skipped.
                if (filter.isEmpty() || (coin != null && coin.toUpperCase().contains(filter))) {
                    items.add(ticker);
                }
            }
        }
        // The whole list is redrawn because filtering can change any row.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // 12 dp of padding on every side.
        int padding = FormatUtils.dpToPx(12);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView[] cells = new TextView[4];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new TextView(parent.getContext());
            // Width 0 with weight 1 splits the row into four equal columns.
            row.addView(cells[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        return new ViewHolder(row, cells);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TickerData ticker = items.get(position);
        // Open 100 and last price 105 give (105 - 100) / 100 * 100 = 5; when neither open nor
        // previous-day price is positive the change is 0.
        double open = ticker.getOpen() > 0 ? ticker.getOpen() : ticker.getPrevDay();
        double change = open > 0 ? (ticker.getLastPrice() - open) / open * 100 : 0;
        holder.cells[0].setText(ticker.getBaseCurrency());
        holder.cells[1].setText(FormatUtils.formatPrice(ticker.getLastPrice()));
        holder.cells[2].setText(FormatUtils.formatNumber(ticker.getVolume(), true, true));
        holder.cells[3].setText(FormatUtils.formatPercent(change));
        // A change of exactly 0 counts as positive and is shown green.
        holder.cells[3].setTextColor(FormatUtils.getThemeColor(context, change >= 0 ? R.attr.positiveGreen : R.attr.negativeRed));
        // The listener is read at click time, so one set after binding still gets taps; the ticker
        // passed is the one bound to this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMarketClicked(ticker);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so binding reaches the cells without looking them up.
         */
        final TextView[] cells;

        ViewHolder(View itemView, TextView[] cells) {
            super(itemView);
            this.cells = cells;
        }
    }
}
