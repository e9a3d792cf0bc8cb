/*
 * Runs a single-bot trade when subscribed. It derives the order amount, price and total from the
 * bot's operation and the two prices, then checks that the current broker account may trade the
 * market. It publishes a PREPARING group, prepares the broker order and pushes the result through
 * ResponseMapper, ExecutionBuilder and TradeSubscriber. These stages share the group, the
 * subscriber and one CompositeSubscription, and update the group in place before forwarding it.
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

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

import rx.schedulers.Schedulers;

class TradeOnSubscribe implements Observable.OnSubscribe<TaskGroup> {
    final BotRepository repository;
    final RenteNix bot;
    final double primaryPrice;
    final double secondaryPrice;

    TradeOnSubscribe(BotRepository repository, RenteNix bot, double primaryPrice, double secondaryPrice) {
        this.repository = repository;
        this.bot = bot;
        this.primaryPrice = primaryPrice;
        this.secondaryPrice = secondaryPrice;
    }

    @Override
    public void call(final Subscriber<? super TaskGroup> subscriber) {
        // The current broker key selects the account for the eligibility check, the coin-margined
        // test and the order itself.
        String accountId = AppSettings.getInstance(repository.context).getCurrentBrokerKey();
        final TaskGroup group = new TaskGroup();
        String baseCurrency = bot.getBaseCurrency();
        String quoteCurrency = bot.getQuoteCurrency();
        BotOperation operation = bot.getOperation();
        // Without an operation the order keeps zero amount, price and total, isBuying false and
        // code "0".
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
        // Type 5 replaces the total. The reference price is the base price, or the primary price
        // raised by the relative percent, so primary 200 with 5 percent gives 210. The total is (1
        // + markup/100) × reference × multiplier × price, so markup 0, multiplier 2 and price 0.1
        // give 42. On a coin-margined account the total becomes the exchange price step at that
        // reference, times price.
        if (operation != null && operation.getType() == 5) {
            double amountPrice = operation.getBasePrice();
            if (operation.isRelative()) {
                amountPrice = primaryPrice * (1 + operation.getRelativePercent() / 100.0);
            }

            orderTotal = (1 + operation.getMarkupPercent() / 100.0) * amountPrice * operation.getMultiplier() * operation.getPrice();
            if (repository.isCoinMarginedMarket(accountId)) {
                orderTotal = ExchangeManager.getInstance(repository.context).getPriceStep(amountPrice, baseCurrency, quoteCurrency, accountId) * operation.getPrice();
            }
        } else if (operation != null && operation.isRelative()) {
            // Other relative operations replace the amount. Buys scale the primary price and
            // non-buys the secondary price by the offset percent, so primary 80 with offset 5
            // gives 84.
            double relativePrice = operation.isBuy() ? primaryPrice : secondaryPrice;
            amount = relativePrice * (1 + operation.getOffsetPercent() / 100.0);
        }

        // Eligibility is checked before any request is made. A failing group goes to onNext once with
        // state ERROR, and onCompleted is never called.
        if (!repository.canTradeMarket(accountId)) {
            group.setState(BotStatus.ERROR);
            ApiError error = new ApiError();
            error.setMessage(repository.context.getString(R.string.master_account_not_elegible_broker));
            group.setOrder(error);
            subscriber.onNext(group);
            return;
        }
        // One subscription is shared by every stage, so any stage can call unsubscribe on the whole chain.
        final CompositeSubscription subscription = new CompositeSubscription();
        group.setState(BotStatus.PREPARING);
        subscriber.onNext(group);
        // Arguments go quote currency first, then base currency. The source runs on the io
        // scheduler and all later stages on the Android main thread.
        subscription.add(BrokerOrderManager.getInstance(repository.context)
                        .prepareBrokerOrder(quoteCurrency, baseCurrency, orderPrice,
                                amount, orderTotal, orderType, accountId, isBuying, "limit")
                        .subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .concatMap(new ResponseMapper(this, group, subscriber, subscription))
                        .concatMap(new ExecutionBuilder(this, group, subscriber, subscription))
                        .subscribe(new TradeSubscriber(this, group, subscriber, subscription))
        );
    }
}
