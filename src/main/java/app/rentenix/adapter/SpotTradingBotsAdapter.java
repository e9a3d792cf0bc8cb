package app.rentenix.adapter;

import android.app.Activity;

import app.analytics.FormatUtils;
import app.bots.model.RenteNix;

import java.util.ArrayList;

/**
 * Finished spot bots: the profit is shown in the quote currency.
 */
public class SpotTradingBotsAdapter extends TradingBotsAdapter {

    public SpotTradingBotsAdapter(Activity activity, ArrayList<RenteNix> bots, boolean moreBots) {
        super(activity, bots, moreBots);
    }

    @Override
    protected String bindProfit(RenteNix bot) {
        return FormatUtils.formatNumber(bot.getTotalProfit()) + " " + bot.getQuoteCurrency();
    }
}
