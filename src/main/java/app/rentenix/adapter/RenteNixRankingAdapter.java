/*
 * Binds ranking entries to rows of item_bot_row_rd, each showing a rank, a user label, a bot count
 * with an optional exchange, and the USDT profit, and reports row taps to an optional listener.
 * The two constructor flags decide how the row is labelled: basicSubscription masks the user and
 * topBotRanking switches between the entry's own rank and its list position. updateItems swaps in
 * a new list and redraws every row.
 */
package app.rentenix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.profittrading.forhuobi.R;

import app.ui.attr.bots.RenteNixItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the bot ranking: rank and user, number of bots, USDT profit. With a basic
 * subscription the user names are hidden.
 */
public class RenteNixRankingAdapter extends RecyclerView.Adapter<RenteNixRankingAdapter.ViewHolder> {

    public interface OnBotItemClickListener {
        void onBotItemClick(RenteNixItem item);
    }

    private final Activity activity;
    private ArrayList<RenteNixItem> items;
    private final boolean basicSubscription;
    private final boolean topBotRanking;
    private OnBotItemClickListener listener;

    public RenteNixRankingAdapter(Activity activity, ArrayList<RenteNixItem> items, boolean basicSubscription, boolean topBotRanking) {
        this.activity = activity;
        // A null list is treated as empty so getItemCount and binding never see null.
        this.items = items != null ? items : new ArrayList<RenteNixItem>();
        this.basicSubscription = basicSubscription;
        this.topBotRanking = topBotRanking;
    }

    public void setOnBotItemClickListener(OnBotItemClickListener listener) {
        this.listener = listener;
    }

    public void updateItems(ArrayList<RenteNixItem> items) {
        this.items = items != null ? items : new ArrayList<RenteNixItem>();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_bot_row_rd, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final RenteNixItem item = items.get(position);
        // The label prefers the local id and falls back to the user id; with a basic subscription
        // it is always "***".
        String user = basicSubscription ? "***" : (item.getUserLocalId() != null ? item.getUserLocalId() : item.getUserId());
        // Without topBotRanking the number is the row's place in the list, so the third row reads
        // "#3" whatever rank the item holds.
        holder.title.setText("#" + (topBotRanking ? item.getRank() : position + 1) + "  " + user);
        holder.subtitle.setText(item.getNumBots() + " bots" + (item.getExchange() != null ? " · " + item.getExchange() : ""));
        // Two decimals in US format, so a profit of 12.3 reads "12.30 USDT".
        holder.value.setText(String.format(Locale.US, "%.2f USDT", item.getUsdtProfit()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBotItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;
        final TextView value;

        ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.itemTitle);
            subtitle = v.findViewById(R.id.itemSubtitle);
            value = v.findViewById(R.id.itemValue);
        }
    }
}
