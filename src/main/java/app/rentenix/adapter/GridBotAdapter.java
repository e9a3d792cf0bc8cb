/*
 * Binds a list of grid bots to rows of the shared item_bot_row_rd layout and forwards taps and
 * menu picks to one listener. The adapter keeps the list it was given, and updateBot replaces an
 * entry in place and redraws just that row. Each bind attaches fresh click and long-click handlers
 * that capture the row's bot. The long press builds a popup whose item ids map back onto the
 * listener's methods.
 */
package app.rentenix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.profittrading.forhuobi.R;

import app.bots.model.BotItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the grid-bot list: market, price range and grids, and the state. A tap opens the bot,
 * a long press offers start, stop, share, edit and delete.
 */
public class GridBotAdapter extends RecyclerView.Adapter<GridBotAdapter.ViewHolder> {

    public interface OnBotActionListener {
        void onBotSelected(BotItem bot);

        void onStartClicked(BotItem bot);

        void onStopClicked(BotItem bot);

        void onShareClicked(BotItem bot);

        void onEditClicked(BotItem bot);

        void onDeleteClicked(BotItem bot);
    }

    /**
     * Menu item ids; showActions adds items under these ids and its click handler switches on
     * them, so each id must stay distinct.
     */
    private static final int ACTION_START = 1;
    private static final int ACTION_STOP = 2;
    private static final int ACTION_SHARE = 3;
    private static final int ACTION_EDIT = 4;
    private static final int ACTION_DELETE = 5;

    private final Activity activity;
    private final ArrayList<BotItem> bots;
    private OnBotActionListener listener;

    public GridBotAdapter(Activity activity, ArrayList<BotItem> bots) {
        this.activity = activity;
        // A null list becomes an empty one; otherwise the caller's list itself is kept, so entries
        // replaced by updateBot show in it too.
        this.bots = bots != null ? bots : new ArrayList<BotItem>();
    }

    public void setListener(OnBotActionListener listener) {
        this.listener = listener;
    }

    /** Rebinds the row of the bot with the same id. */
    public void updateBot(BotItem bot) {
        if (bot == null) {
            return;
        }
        for (int i = 0; i < bots.size(); i++) {
            BotItem item = bots.get(i);
            // A row matches when it is the same object or has a non-null id equal to the new
            // bot's; only the first match is replaced, and a bot with no match is not added.
            if (item == bot || (item.getId() != null && item.getId().equals(bot.getId()))) {
                bots.set(i, bot);
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_bot_row_rd, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BotItem bot = bots.get(position);
        holder.title.setText(bot.getMarket() + "/" + bot.getTradingMarket());
        // Locale.US keeps the grid count in ASCII digits on any device; a bot with min 0.5, max
        // 1.2 and 10 grids reads "0.5 - 1.2 · 10 grids".
        holder.subtitle.setText(String.format(Locale.US, "%s - %s · %d grids",
                String.valueOf(bot.getMinPrice()), String.valueOf(bot.getMaxPrice()), bot.getGridCount()));
        holder.value.setText(bot.isFinished() ? activity.getString(R.string.finished) : "Running");
        // Handlers are set on every bind because a recycled holder would otherwise keep the
        // previous bot's handlers.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBotSelected(bot);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showActions(v, bot);
                // Returning true consumes the long press so it is not also treated as a tap.
                return true;
            }
        });
    }

    private void showActions(View anchor, final BotItem bot) {
        PopupMenu popup = new PopupMenu(activity, anchor);
        Menu menu = popup.getMenu();
        // Start is offered only for a finished bot and Stop only for one that is not, so the menu
        // has four items either way.
        if (bot.isFinished()) {
            menu.add(Menu.NONE, ACTION_START, Menu.NONE, "Start");
        } else {
            menu.add(Menu.NONE, ACTION_STOP, Menu.NONE, "Stop");
        }
        menu.add(Menu.NONE, ACTION_SHARE, Menu.NONE, "Share");
        menu.add(Menu.NONE, ACTION_EDIT, Menu.NONE, "Edit");
        menu.add(Menu.NONE, ACTION_DELETE, Menu.NONE, "Delete");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (listener == null) {
                    // Without a listener the pick is reported unhandled and nothing happens.
                    return false;
                }
                switch (item.getItemId()) {
                    case ACTION_START:
                        listener.onStartClicked(bot);
                        return true;
                    case ACTION_STOP:
                        listener.onStopClicked(bot);
                        return true;
                    case ACTION_SHARE:
                        listener.onShareClicked(bot);
                        return true;
                    case ACTION_EDIT:
                        listener.onEditClicked(bot);
                        return true;
                    case ACTION_DELETE:
                        listener.onDeleteClicked(bot);
                        return true;
                }
                return false;
            }
        });
        popup.show();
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
            title = v.findViewById(R.id.itemTitle);
            subtitle = v.findViewById(R.id.itemSubtitle);
            value = v.findViewById(R.id.itemValue);
        }
    }
}
