/*
 * Shows a finished futures bot's total profit followed by a currency, picking the contract
 * currency when the bot has one; the rest of the row comes from TradingBotsAdapter.
 */
package app.rentenix.adapter;

import android.app.Activity;

import app.analytics.FormatUtils;
import app.bots.model.RenteNix;

import java.util.ArrayList;

/**
 * Finished futures bots: the profit is shown in the contract's settlement currency.
 */
public class FuturesTradingBotsAdapter extends TradingBotsAdapter {

    public FuturesTradingBotsAdapter(Activity activity, ArrayList<RenteNix> bots, boolean moreBots) {
        super(activity, bots, moreBots);
    }

    @Override
    protected String bindProfit(RenteNix bot) {
        // A null contract currency falls back to the quote currency, so the suffix is never the
        // text "null" unless both are null.
        String currency = bot.getContractCurrency() != null ? bot.getContractCurrency() : bot.getQuoteCurrency();
        return FormatUtils.formatNumber(bot.getTotalProfit()) + " " + currency;
    }
}
