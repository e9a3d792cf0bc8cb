package app.rentenix.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.bots.model.RenteNix;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the running-bot list adapters (full RenteNixAdapter2, TradingBotCompactAdapter): items
 * are added page by page, with a loading row at the end while more pages exist.
 */
public abstract class PagedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Row actions of a running bot. */
    public interface BotActionListener {
        void onEditBot(RenteNix bot);

        void onDeleteBot(RenteNix bot);

        void onPauseBot(RenteNix bot);

        void onContinueBot(RenteNix bot);

        void onFinishBot(RenteNix bot);

        void onRemoveBot(RenteNix bot);

        void onDuplicateBot(RenteNix bot);

        void onRepeatChanged(RenteNix bot, boolean repeat, String repeatType, boolean repeatModeAvailable);

        void onExpandBot(RenteNix bot);

        void onCollapseBot(RenteNix bot);

        void onAggregateBot(RenteNix bot);

        void onShowLog(RenteNix bot);
    }

    public abstract void setListener(BotActionListener listener);

    public abstract void addLoadingRow();

    public abstract void removeLoadingRow();

    public abstract void addAll(List<RenteNix> results);

    public abstract void setItems(ArrayList<RenteNix> items);

    public abstract void setItemsAndSuppressLoading(ArrayList<RenteNix> items, boolean suppressLoading);

    public abstract void refreshItem(RenteNix bot);

    public abstract void updateItemPrices(RenteNix bot, RecyclerView.ViewHolder holder, boolean animate);

    public abstract void dismissRepeatPopup();
}
