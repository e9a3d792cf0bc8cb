/*
 * Handles the list of linked bots loaded for a prepare run and drives the order pipeline for them.
 * After the load and eligibility checks it publishes a PREPARING group. It then picks a source
 * stream: a broker order prepared from the bot's operation when the bot's kind is 0, otherwise the
 * repository's bot summary. NestedResponseMapper, NestedExecutionBuilder and NestedTradeSubscriber
 * are chained over that source. Every stage shares the group, this callback's subscriber and one
 * CompositeSubscription, and mutates the group in place as it moves along.
 */
package app.bots.storage;

import com.profittrading.forhuobi.R;

import app.rentenix.model.BotOperation;
import app.bots.model.RenteNix;
import app.common.error.ApiError;

import app.analytics.BotStatus;
import app.bot.trade.exec.BrokerOrderManager;
import app.bot.trade.exec.ExchangeManager;
import app.exchange.model.TaskGroup;
import app.purchase.orders.AppSettings;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

import rx.schedulers.Schedulers;

class TradeLoadCallback implements BotRepository.BotListCallback {
    final PrepareOnSubscribe owner;
    final Subscriber subscriber;

    TradeLoadCallback(PrepareOnSubscribe owner, Subscriber subscriber) {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    @Override
    public void onBotsLoaded(ArrayList<RenteNix> list, ApiError error) {
        // A null list or any load error produces a group in state ERROR carrying the load error.
        // That group is passed to onNext and the stream then completes.
        if (list != null && error == null) {
            String accountId = AppSettings.getInstance(owner.repository.context).getCurrentBrokerKey();
            final TaskGroup group = new TaskGroup();
            // The loaded bots are stored on the group before the eligibility check, so even the
            // ineligible error group carries them.
            group.setTrades(list);

            // Eligibility is checked before any request is made. The failing group goes to onNext with
            // state ERROR, and the stream then completes.
            if (!owner.repository.canTradeMarket(accountId)) {
                group.setState(BotStatus.ERROR);
                ApiError mappedError = new ApiError();
                mappedError.setMessage(owner.repository.context.getString(R.string.master_account_not_elegible_broker));
                group.setOrder(mappedError);
                subscriber.onNext(group);
                subscriber.onCompleted();
                return;
            }

            final CompositeSubscription subscription = new CompositeSubscription();
            group.setState(BotStatus.PREPARING);
            subscriber.onNext(group);

            Observable observable;
            // Kind 0 prepares a broker order from the bot's operation; any other kind uses the
            // repository's bot summary stream as the source.
            if (owner.bot.getKind() == 0) {
                String baseCurrency = owner.bot.getBaseCurrency();
                String quoteCurrency = owner.bot.getQuoteCurrency();
                BotOperation operation = owner.bot.getOperation();
                // Without an operation the order keeps zero amount, price and total, isBuying
                // false and code "0".
                double amount = 0;
                double orderPrice = 0;
                double orderTotal = 0;
                boolean isBuying = false;
                String orderType = "0";
                if (operation != null) {
                    amount = operation.getAmount();
                    orderPrice = operation.getPrice();
                    orderTotal = operation.getTotal();
                    isBuying = operation.isBuy();
                    orderType = operation.getCode();
                }
                // Type 5 replaces the total. The reference price is the base price, or the primary
                // price raised by the relative percent, so primary 100 with 2 percent gives 102.
                // The total is (1 + markup/100) × reference × multiplier × price, so markup 10,
                // multiplier 1 and price 0.5 give 1.1 × 102 × 0.5 = 56.1. A coin-margined account
                // instead uses the exchange price step at the reference price, times price.
                if (operation != null && operation.getType() == 5) {
                    double amountPrice = operation.getBasePrice();
                    if (operation.isRelative()) {
                        amountPrice = owner.primaryPrice * (1 + operation.getRelativePercent() / 100.0);
                    }

                    orderTotal = (1 + operation.getMarkupPercent() / 100.0) * amountPrice * operation.getMultiplier() * operation.getPrice();
                    if (owner.repository.isCoinMarginedMarket(accountId)) {
                        orderTotal = ExchangeManager.getInstance(owner.repository.context).getPriceStep(amountPrice, baseCurrency, quoteCurrency, accountId) * operation.getPrice();
                    }
                } else if (operation != null && operation.isRelative()) {
                    // Other relative operations replace the amount. Buys scale the primary price
                    // and non-buys the secondary price by the offset percent, so secondary 50 with
                    // offset -4 gives 48.
                    double relativePrice = operation.isBuy() ? owner.primaryPrice : owner.secondaryPrice;
                    amount = relativePrice * (1 + operation.getOffsetPercent() / 100.0);
                }
                // Arguments go base currency first, then quote currency, with a limit order type.
                observable = BrokerOrderManager.getInstance(owner.repository.context)
                        .prepareBrokerOrder(baseCurrency, quoteCurrency, orderPrice,
                                amount, orderTotal, orderType, accountId, isBuying, "limit");
            } else {
                observable = owner.repository.createBotSummary(owner.bot);
            }
            // One subscription is shared by every stage, so any stage can call unsubscribe on the whole
            // chain.
            subscription.add(observable.subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .concatMap(new NestedResponseMapper(this, group, subscription))
                    .concatMap(new NestedExecutionBuilder(this, group, subscription))
                    .subscribe(new NestedTradeSubscriber(this, group, subscription))
            );
        } else {
            TaskGroup group = new TaskGroup();
            group.setState(BotStatus.ERROR);
            // A load error is passed through unchanged; only a null list without an error gets the
            // not-eligible message.
            ApiError mappedError = error;
            if (mappedError == null) {
                mappedError = new ApiError();
                mappedError.setMessage(owner.repository.context.getString(R.string.master_account_not_elegible_broker));
            }
            group.setOrder(mappedError);
            subscriber.onNext(group);
            subscriber.onCompleted();
        }
    }

}
