/*
 * Adapts a list of finished bots into RecyclerView rows, plus an optional footer row shown while
 * more pages can be loaded. The list and the footer flag are the shared state: getItemCount adds
 * one for the footer, and getItemViewType treats any position at or past the list size as the
 * footer. Callers page in rows with appendBots, which inserts the rows first and then toggles the
 * footer. Row taps and long-press menu choices are forwarded to the registered listener, and
 * subclasses supply only the profit text.
 */
package app.rentenix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.profittrading.forhuobi.R;

import app.bots.model.RenteNix;

import java.util.ArrayList;

/**
 * Finished-bot list: one row per bot with its market, finish state and profit, a loading footer
 * while more pages exist, and a row menu (start, stop, delete, restart, clone, details). The spot
 * and futures lists differ only in how the profit is labelled (bindProfit).
 */
public abstract class TradingBotsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemActionListener {
        void onStart(RenteNix bot);

        void onStop(RenteNix bot);

        void onDelete(RenteNix bot);

        void onRestart(RenteNix bot);

        void onClone(RenteNix bot);

        void onDetails(RenteNix bot);
    }

    /**
     * View types; when shown, the footer always sits at position bots.size(), right after the last
     * bot.
     */
    private static final int TYPE_BOT = 0;
    private static final int TYPE_FOOTER = 1;

    protected final Activity activity;
    protected ArrayList<RenteNix> bots;
    /**
     * Whether the footer takes the extra position; show and hide notify only when this flips, so a
     * repeated call never inserts or removes a second footer.
     */
    private boolean footerShown;
    private OnItemActionListener listener;

    public TradingBotsAdapter(Activity activity, ArrayList<RenteNix> bots, boolean moreBots) {
        this.activity = activity;
        // A null list becomes an empty one so size() never fails; otherwise the caller's list is
        // kept and later changed by append and remove.
        this.bots = bots != null ? bots : new ArrayList<RenteNix>();
        this.footerShown = moreBots;
    }

    /** Profit text of a finished bot. */
    protected abstract String bindProfit(RenteNix bot);

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps the whole list and redraws every row; the footer flag is left as it was.
     */
    public void replaceBots(ArrayList<RenteNix> bots) {
        this.bots = bots != null ? bots : new ArrayList<RenteNix>();
        notifyDataSetChanged();
    }

    public void setBots(ArrayList<RenteNix> bots) {
        replaceBots(bots);
    }

    /**
     * New rows go in at the old size, so with 10 rows and 5 more the range 10 to 14 is announced
     * and a visible footer moves from 10 to 15; the footer is then shown or hidden from moreBots.
     * A null page still updates the footer.
     */
    public void appendBots(ArrayList<RenteNix> more, boolean moreBots) {
        if (more != null) {
            int start = bots.size();
            bots.addAll(more);
            notifyItemRangeInserted(start, more.size());
        }
        if (moreBots) {
            showLoadingFooter();
        } else {
            hideLoadingFooter();
        }
    }

    /**
     * Finds the bot with equals, removes only the first match and does nothing when it is absent.
     */
    public void removeItem(RenteNix bot) {
        int index = bots.indexOf(bot);
        if (index >= 0) {
            bots.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void showLoadingFooter() {
        if (!footerShown) {
            footerShown = true;
            // The footer's position is the current list size.
            notifyItemInserted(bots.size());
        }
    }

    public void hideLoadingFooter() {
        if (footerShown) {
            footerShown = false;
            notifyItemRemoved(bots.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position >= bots.size() ? TYPE_FOOTER : TYPE_BOT;
    }

    @Override
    public int getItemCount() {
        return bots.size() + (footerShown ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(activity).inflate(R.layout.paged_loading_row_v2, parent, false);
            return new RecyclerView.ViewHolder(v) {
            };
        }
        return new BotViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_bot_row_rd, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows carry no data to bind.
        if (!(holder instanceof BotViewHolder)) {
            return;
        }
        final RenteNix bot = bots.get(position);
        BotViewHolder h = (BotViewHolder) holder;
        h.title.setText(bot.getBaseCurrency() + "/" + bot.getQuoteCurrency());
        // A failed bot gets the error label even when finishedByUser is "true"; that flag is
        // compared ignoring case, and any other value, null included, gives the plain finished
        // label.
        String state = bot.isFailed() ? activity.getString(R.string.finished_with_errors)
                : ("true".equalsIgnoreCase(bot.getFinishedByUser()) ? activity.getString(R.string.finished_by_user) : activity.getString(R.string.finished));
        h.subtitle.setText(state);
        h.value.setText(bindProfit(bot));
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the click happens, so a listener set after
                // binding still receives it.
                if (listener != null) {
                    listener.onDetails(bot);
                }
            }
        });
        h.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed when nobody listens.
                if (listener == null) {
                    return false;
                }
                PopupMenu popup = new PopupMenu(activity, v);
                popup.getMenu().add(0, 1, 0, "Start");
                popup.getMenu().add(0, 2, 0, "Stop");
                popup.getMenu().add(0, 3, 0, "Restart");
                popup.getMenu().add(0, 4, 0, "Clone");
                popup.getMenu().add(0, 5, 0, "Delete");
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Ids 1 to 5 are the ones added above; details are reached only by a plain
                        // tap.
                        switch (item.getItemId()) {
                            case 1: listener.onStart(bot); break;
                            case 2: listener.onStop(bot); break;
                            case 3: listener.onRestart(bot); break;
                            case 4: listener.onClone(bot); break;
                            case 5: listener.onDelete(bot); break;
                        }
                        return true;
                    }
                });
                popup.show();
                return true;
            }
        });
    }

    /**
     * Holds the three text views of item_bot_row_rd so binding does not look them up again.
     */
    static class BotViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;
        final TextView value;

        BotViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.itemTitle);
            subtitle = v.findViewById(R.id.itemSubtitle);
            value = v.findViewById(R.id.itemValue);
        }
    }
}
