/*
 * Renders running bots as single-line rows in a RecyclerView and also serves as the paging
 * adapter. The caller appends pages with addAll and brackets each fetch with addLoadingRow and
 * removeLoadingRow, which push and pop a placeholder bot at the end of items. While
 * loadingRowShown is set, getItemViewType turns that last slot into a spinner row, so items and
 * the flag must always change together. Taps and long-press menu choices go to a
 * BotActionListener. Without a listener the rows do nothing, and the menu also needs isLogged.
 */
package app.client.core.modules.bots.presentation.ui.adapter;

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
import app.rentenix.adapter.PagedListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Compact running-bot list: one line per bot (market, state, profit). A tap shows the bot's
 * cycles; the row menu pauses, continues, edits, finishes or recreates it. A trailing empty bot
 * stands for the loading row, as in RenteNixAdapter2.
 */
public class TradingBotCompactAdapter extends PagedListAdapter {

    private static final int TYPE_BOT = 0;
    private static final int TYPE_LOADING = 1;

    /**
     * Used both to inflate rows and as the popup menu's context.
     */
    private final Activity activity;
    /**
     * Backing list, kept by reference, so the list passed in and this adapter share the same
     * entries. It may end in the loading placeholder.
     */
    private ArrayList<RenteNix> items;
    private final boolean isLogged;
    /**
     * True while the last entry of items is the placeholder added by addLoadingRow.
     * removeLoadingRow relies on it so that it pops only that entry.
     */
    private boolean loadingRowShown;
    /**
     * Set through setItemsAndSuppressLoading. While it is true, no placeholder is added and no row
     * is typed as loading.
     */
    private boolean loadingSuppressed;
    private BotActionListener listener;

    public TradingBotCompactAdapter(Activity activity, ArrayList<RenteNix> items, boolean isLogged) {
        this.activity = activity;
        // A null list becomes an empty one, so later size, add and get calls never meet null.
        this.items = items != null ? items : new ArrayList<RenteNix>();
        this.isLogged = isLogged;
    }

    @Override
    public void setListener(BotActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void addLoadingRow() {
        if (loadingSuppressed) {
            return;
        }
        loadingRowShown = true;
        // An empty RenteNix fills the slot. getItemViewType, not the object itself, makes that
        // slot a spinner row.
        items.add(new RenteNix());
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public void removeLoadingRow() {
        // The flag keeps a real bot from being removed when no placeholder was added, and the
        // empty check guards the index for an empty list.
        if (loadingRowShown && !items.isEmpty()) {
            loadingRowShown = false;
            int position = items.size() - 1;
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public void addAll(List<RenteNix> results) {
        // Each bot is announced separately at its new last position. New bots go after whatever is
        // last, so the placeholder should be removed first to keep it at the end.
        for (RenteNix bot : results) {
            items.add(bot);
            notifyItemInserted(items.size() - 1);
        }
    }

    @Override
    public void setItems(ArrayList<RenteNix> items) {
        // Replaces the list wholesale and forgets any placeholder, so removeLoadingRow does
        // nothing until addLoadingRow runs again.
        this.items = items != null ? items : new ArrayList<RenteNix>();
        loadingRowShown = false;
        notifyDataSetChanged();
    }

    @Override
    public void setItemsAndSuppressLoading(ArrayList<RenteNix> items, boolean suppressLoading) {
        // The flag is set before setItems, so the full rebind already sees it.
        loadingSuppressed = suppressLoading;
        setItems(items);
    }

    @Override
    public void refreshItem(RenteNix bot) {
        // The lookup uses indexOf, so the match follows RenteNix's equals. A bot that is not in
        // the list is ignored.
        int index = items.indexOf(bot);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @Override
    public void updateItemPrices(RenteNix bot, RecyclerView.ViewHolder holder, boolean animate) {
        // Redraws the given holder at once from bot, without notifying any adapter position.
        if (holder instanceof BotViewHolder) {
            bind((BotViewHolder) holder, bot);
        }
    }

    @Override
    public void dismissRepeatPopup() {
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with five bots plus the placeholder, size is 6. Position 5 is TYPE_LOADING and
        // positions 0 to 4 are TYPE_BOT.
        return (loadingRowShown && !loadingSuppressed && position == items.size() - 1) ? TYPE_LOADING : TYPE_BOT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            View v = LayoutInflater.from(activity).inflate(R.layout.paged_loading_row_v2, parent, false);
            // The loading row has no views to fill, so an empty anonymous holder is enough.
            // onBindViewHolder skips it because it is not a BotViewHolder.
            return new RecyclerView.ViewHolder(v) {
            };
        }
        View v = LayoutInflater.from(activity).inflate(R.layout.item_bot_row_rd, parent, false);
        return new BotViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BotViewHolder) {
            bind((BotViewHolder) holder, items.get(position));
        }
    }

    private void bind(BotViewHolder holder, final RenteNix bot) {
        holder.title.setText(bot.getBaseCurrency() + "/" + bot.getQuoteCurrency());
        // Finished takes precedence over paused, so a bot that is both reads as finished.
        // Otherwise the row reads paused or running.
        String state = bot.isFinished() ? activity.getString(R.string.finished) : (bot.isPaused() ? "Paused" : "Running");
        // Example: a paused virtual bot reads "Paused · Virtual".
        holder.subtitle.setText(state + (bot.isVirtual() ? " · Virtual" : ""));
        holder.value.setText(FormatUtils.formatNumber(bot.getProfitPercent()) + "%");
        // Listeners are set anew on every bind, so a recycled row always acts on the bot it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives the
                // click.
                if (listener != null) {
                    listener.onAggregateBot(bot);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so no menu appears for a user
                // who is not logged in or when no listener is set.
                if (listener == null || !isLogged) {
                    return false;
                }
                PopupMenu popup = new PopupMenu(activity, v);
                popup.inflate(R.menu.trading_bot_running_item_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each menu id maps to one listener call, and recreate goes to
                        // onDuplicateBot. Any other id is still consumed by returning true.
                        int id = item.getItemId();
                        if (id == R.id.pause) {
                            listener.onPauseBot(bot);
                        } else if (id == R.id.cont) {
                            listener.onContinueBot(bot);
                        } else if (id == R.id.edit) {
                            listener.onEditBot(bot);
                        } else if (id == R.id.finish) {
                            listener.onFinishBot(bot);
                        } else if (id == R.id.recreate) {
                            listener.onDuplicateBot(bot);
                        }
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
        return items.size();
    }

    /**
     * Holds the three text views, looked up once at creation so that bind does not search the view
     * tree again.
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
