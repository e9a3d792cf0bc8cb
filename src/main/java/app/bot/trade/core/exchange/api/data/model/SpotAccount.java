package app.bot.trade.core.exchange.api.data.model;

import app.exchange.model.AccountInfo;

/** The spot account's balances, as loaded for the wallet. */
public class SpotAccount extends AccountInfo {
}
