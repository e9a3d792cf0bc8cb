/*
 * When subscribed, loads the bots sharing this bot's link group and hands them, with the
 * subscriber, to TradeLoadCallback, which uses the bot and prices kept here.
 */
package app.bots.storage;

import app.bots.model.RenteNix;
import app.exchange.model.TaskGroup;

import rx.Observable;
import rx.Subscriber;

class PrepareOnSubscribe implements Observable.OnSubscribe<TaskGroup> {
    final BotRepository repository;
    final RenteNix bot;
    final double primaryPrice;
    final double secondaryPrice;

    PrepareOnSubscribe(BotRepository repository, RenteNix bot, double primaryPrice, double secondaryPrice) {
        this.repository = repository;
        this.bot = bot;
        this.primaryPrice = primaryPrice;
        this.secondaryPrice = secondaryPrice;
    }

    @Override
    public void call(final Subscriber<? super TaskGroup> subscriber) {
        final String listId = bot.getLinkGroup();
        // The load goes through the context's shared repository instance, while TradeLoadCallback
        // keeps using this one.
        BotRepository.getInstance(repository.context).fetchBotsByListId(listId, new TradeLoadCallback(this, subscriber));
    }
}
