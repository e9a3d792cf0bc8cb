/*
 * Binds a list of RenteNix bots into item_bot_row_rd rows of three text views and turns taps and
 * long presses into calls on an optional OnRenteNixActionListener. The adapter holds the caller's
 * list itself and never lets it be null. setTradingBots swaps the whole list, while updateRenteNix
 * swaps one element and rebinds only that row. Clicks read the listener field when they fire, not
 * when the row is bound.
 */
package app.trading.client.modules.bots.presentation.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.profittrading.forhuobi.R;

import app.analytics.FormatUtils;
import app.bots.model.RenteNix;

import java.util.ArrayList;

/**
 * Top active bots of the ranking: market, state and profit; a tap opens the details, the row menu edits (copies) or deletes.
 */
public class RenteNixAdapter extends RecyclerView.Adapter<RenteNixAdapter.ViewHolder> {

    public interface OnRenteNixActionListener {
        void onEditClicked(RenteNix bot);

        void onDeleteClicked(RenteNix bot);

        void onDetailsClicked(RenteNix bot);
    }

    private final Activity activity;
    private ArrayList<RenteNix> bots;
    private final boolean premiumEnabled;
    private final boolean userRegistered;
    private OnRenteNixActionListener listener;

    public RenteNixAdapter(Activity activity, ArrayList<RenteNix> bots, boolean premiumEnabled, boolean userRegistered) {
        this.activity = activity;
        // A null list becomes an empty one, so getItemCount and the loop in updateRenteNix see
        // zero rows instead of failing.
        this.bots = bots != null ? bots : new ArrayList<RenteNix>();
        this.premiumEnabled = premiumEnabled;
        this.userRegistered = userRegistered;
    }

    public void setOnItemActionListener(OnRenteNixActionListener listener) {
        this.listener = listener;
    }

    public void setTradingBots(ArrayList<RenteNix> bots) {
        this.bots = bots != null ? bots : new ArrayList<RenteNix>();
        notifyDataSetChanged();
    }

    /** Rebinds the row of the bot with the same id. */
    public void updateRenteNix(RenteNix bot) {
        if (bot == null) {
            return;
        }
        for (int i = 0; i < bots.size(); i++) {
            RenteNix item = bots.get(i);
            // Matches the same object, or another object whose non-null id equals the new one's; a
            // row with a null id matches only by identity. Example: rows with ids "7" and "9" plus
            // an update with id "9" replace index 1 and rebind row 1 alone. If nothing matches,
            // the list is left unchanged and the bot is not added.
            if (item == bot || (item.getId() != null && item.getId().equals(bot.getId()))) {
                bots.set(i, bot);
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_bot_row_rd, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final RenteNix bot = bots.get(position);
        holder.title.setText(bot.getBaseCurrency() + "/" + bot.getQuoteCurrency());
        // Finished takes precedence over paused, so a bot that is both finished and paused shows
        // the finished string. Only that label comes from resources.
        String state = bot.isFinished() ? activity.getString(R.string.finished) : (bot.isPaused() ? "Paused" : "Running");
        holder.subtitle.setText(state);
        // Shows total profit and then percent, as formatNumber renders them, in the form "profit
        // (percent%)".
        holder.value.setText(FormatUtils.formatNumber(bot.getTotalProfit()) + " (" + FormatUtils.formatNumber(bot.getProfitPercent()) + "%)");
        // The listeners are set again on every bind, so a recycled holder reports the bot now at
        // its position, captured in the final local.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetailsClicked(bot);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false without a listener leaves the long press unconsumed and shows no
                // menu.
                if (listener == null) {
                    return false;
                }
                PopupMenu popup = new PopupMenu(activity, v);
                // Ids 1 and 2 are what the switch below dispatches on.
                popup.getMenu().add(0, 1, 0, "Edit");
                popup.getMenu().add(0, 2, 0, "Delete");
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case 1: listener.onEditClicked(bot); break;
                            case 2: listener.onDeleteClicked(bot); break;
                        }
                        // Returns true for every item, marking the click as handled.
                        return true;
                    }
                });
                popup.show();
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return bots.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;
        final TextView value;

        ViewHolder(View v) {
            super(v);
            // The three views are looked up once per holder, so binding does not search the layout
            // again.
            title = v.findViewById(R.id.itemTitle);
            subtitle = v.findViewById(R.id.itemSubtitle);
            value = v.findViewById(R.id.itemValue);
        }
    }
}
