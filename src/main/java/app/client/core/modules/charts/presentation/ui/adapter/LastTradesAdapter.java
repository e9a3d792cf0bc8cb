/*
 * Shows a list of trades as rows built in code, each with three equal-width text cells: the trade
 * time, the price formatted to pricePrecision and tinted by side, and the amount formatted to
 * amountPrecision. The adapter keeps a reference to the list it is given and reads it on each
 * bind, so rows show whatever that list holds when the RecyclerView asks for them.
 */
package app.client.core.modules.charts.presentation.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.profittrading.forhuobi.R;

import app.analytics.FormatUtils;
import app.exchange.model.Balance;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Rows of the last trades list: time, price (green for buys, red for sells) and amount. Each
 * trade is a Balance whose available is the price, pending the amount, updatedAt the time and
 * active the buy side.
 */
public class LastTradesAdapter extends RecyclerView.Adapter<LastTradesAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<Balance> trades;
    private final String date;
    private final String market;
    private final int pricePrecision;
    private final int amountPrecision;
    /**
     * One formatter serves every row. It prints only the time of day, so two trades from different
     * days at the same clock time look identical.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    public LastTradesAdapter(Context context, ArrayList<Balance> trades, String date, String market, int pricePrecision, int amountPrecision) {
        this.context = context;
        // A null list is replaced by an empty one, so getItemCount returns 0 instead of throwing.
        this.trades = trades != null ? trades : new ArrayList<Balance>();
        this.date = date;
        this.market = market;
        this.pricePrecision = pricePrecision;
        this.amountPrecision = amountPrecision;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built without a layout resource. Each of the three cells gets width 0 and
        // weight 1, so each takes a third of the row whatever its text length.
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The padding is 8 dp top and bottom and twice that, 16 dp, on the left and right.
        int padding = FormatUtils.dpToPx(8);
        row.setPadding(padding * 2, padding, padding * 2, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView[] cells = new TextView[3];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new TextView(parent.getContext());
            row.addView(cells[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        return new ViewHolder(row, cells);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Balance trade = trades.get(position);
        // updatedAt is read as epoch milliseconds by Date and shown in the device's default time
        // zone.
        holder.cells[0].setText(timeFormat.format(new Date(trade.getUpdatedAt())));
        holder.cells[1].setText(FormatUtils.formatPrice(trade.getAvailable(), pricePrecision));
        // isActive picks the theme colour: true gives the positiveGreen attribute, false gives
        // negativeRed.
        holder.cells[1].setTextColor(FormatUtils.getThemeColor(context, trade.isActive() ? R.attr.positiveGreen : R.attr.negativeRed));
        holder.cells[2].setText(FormatUtils.formatAmount(trade.getPending(), amountPrecision));
    }

    @Override
    public int getItemCount() {
        return trades.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView[] cells;

        ViewHolder(View itemView, TextView[] cells) {
            super(itemView);
            this.cells = cells;
        }
    }
}
