package app.bots.storage;

import com.profittrading.forhuobi.R;

import app.bots.model.BotOperation;
import app.bots.model.RenteNix;
import app.network.model.ApiError;

import app.analytics.BotStatus;
import app.bot.trade.exec.BrokerOrderManager;
import app.bot.trade.exec.ExchangeManager;
import app.exchange.model.TaskGroup;
import app.purchase.orders.AppSettings;

import n.d_2;
import n.j_2;
import n.r.b_2;

import rx.schedulers.Schedulers;

/**
 * Runs one bot's trade. It prepares a "limit" broker order from the bot's operation, then chains
 * ResponseMapper, ExecutionBuilder and TradeSubscriber on a single group.
 */
class TradeOnSubscribe implements d_2.a_2<TaskGroup> {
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
    public void f(final j_2<? super TaskGroup> subscriber) {
        String accountId = AppSettings.getInstance(repository.context).getCurrentBrokerKey();
        final TaskGroup group = new TaskGroup();
        String baseCurrency = bot.getBaseCurrency();
        String quoteCurrency = bot.getQuoteCurrency();
        BotOperation operation = bot.getOperation();
        // Without an operation the order uses zero amount, price and total, is not buying, and has
        // type "0".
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
        // Type 5 replaces the total with (1 + markup/100) × amountPrice × multiplier × price. For
        // example, markup 2, amountPrice 100, multiplier 3 and price 0.5 give 1.02 × 100 × 3 × 0.5
        // = 153.
        if (operation != null && operation.getType() == 5) {
            double amountPrice = operation.getBasePrice();
            if (operation.isRelative()) {
                // For example, primaryPrice 200 with relativePercent -5 gives 200 × 0.95 = 190.
                amountPrice = primaryPrice * (1 + operation.getRelativePercent() / 100.0);
            }

            orderTotal = (1 + operation.getMarkupPercent() / 100.0) * amountPrice * operation.getMultiplier() * operation.getPrice();
            // On coin-margined markets the total becomes the price step at amountPrice times
            // price. Markup and multiplier are dropped.
            if (repository.isCoinMarginedMarket(accountId)) {
                orderTotal = ExchangeManager.getInstance(repository.context).getPriceStep(amountPrice, baseCurrency, quoteCurrency, accountId) * operation.getPrice();
            }
        } else if (operation != null && operation.isRelative()) {
            // A buy uses primaryPrice, otherwise secondaryPrice. The amount becomes that price
            // shifted by the offset, so 50 with offset 10 gives 55.
            double relativePrice = operation.isBuy() ? primaryPrice : secondaryPrice;
            amount = relativePrice * (1 + operation.getOffsetPercent() / 100.0);
        }

        // Eligibility is checked before any request is made. A failing group goes to g once with
        // state ERROR, and b is never called.
        if (!repository.canTradeMarket(accountId)) {
            group.setState(BotStatus.ERROR);
            ApiError error = new ApiError();
            error.setMessage(repository.context.getString(R.string.master_account_not_elegible_broker));
            group.setOrder(error);
            subscriber.g(group);
            return;
        }
        // One subscription is shared by every stage, so any stage can call f on the whole chain.
        final b_2 subscription = new b_2();
        group.setState(BotStatus.PREPARING);
        subscriber.g(group);
        subscription.a(BrokerOrderManager.getInstance(repository.context)
                        .prepareBrokerOrder(baseCurrency, quoteCurrency, orderPrice,
                                amount, orderTotal, orderType, accountId, isBuying, "limit")
                        .F(Schedulers.io())
                        .u(n.l.b.a_2.b())
                        .c(new ResponseMapper(this, group, subscriber, subscription))
                        .c(new ExecutionBuilder(this, group, subscriber, subscription))
                        .B(new TradeSubscriber(this, group, subscriber, subscription))
        );
    }
}
