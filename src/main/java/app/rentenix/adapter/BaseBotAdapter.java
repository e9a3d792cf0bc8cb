package app.rentenix.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.bots.model.RenteNix;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the trading-bot list adapter used by RenteNixMixedRDFragment (RenteNixAdapter): paged
 * items with a loading row and the row actions of a bot.
 */
public abstract class BaseBotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Row actions of a trading bot. */
    public interface BotActionListener {
        void startBot(RenteNix bot);

        void stopBot(RenteNix bot);

        void pauseBot(RenteNix bot);

        void finishBot(RenteNix bot);

        void continueBot(RenteNix bot);

        void deleteBot(RenteNix bot);

        void editBot(RenteNix bot);

        /** Repeat and notification settings of the bot: repeat with loss, max loss cycles, consecutive. */
        void changeBotState(RenteNix bot, boolean isChecked, String status, boolean updateBotList);

        void openBotDetails(RenteNix bot);

        void openBotCycles(RenteNix bot);

        void openBotLog(RenteNix bot);

        void duplicateBot(RenteNix bot);

        void resetBot(RenteNix bot);

        void openBotTrades(RenteNix bot);
    }

    public abstract void setListener(BotActionListener listener);

    public abstract void setItems(ArrayList<RenteNix> items);

    public abstract void replaceItems(ArrayList<RenteNix> items, boolean loadedAll);

    public abstract void addBots(List<RenteNix> bots);

    public abstract void refreshItem(RenteNix bot);

    public abstract void bindItem(RenteNix bot, RecyclerView.ViewHolder holder, boolean animate);

    public abstract void showLoadingRow();

    public abstract void removeLoadingRow();

    public abstract void hidePopup();
}
