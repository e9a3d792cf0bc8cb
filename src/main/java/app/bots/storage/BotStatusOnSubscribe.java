/*
 * Checks one account of a bot group and builds the bot configuration to run on it, as an RxJava
 * OnSubscribe that reports through the ExecutionTask it was given: the task is emitted once, with
 * a state and either a trade or an ApiError, and then the subscriber is completed. The main
 * account (index 0) gets the original bot as is. Any other account gets a copy, which is first
 * checked against the trade the group already holds for that account. The copy is then sized from
 * the account's available balance, fetched by BrokerOrderManager on an IO thread and handled on
 * the Android main thread. The copy's first operation receives a share of that balance, and the
 * other operations are scaled in the same proportion as in the source bot, rounded with the
 * repository's shared priceFormat, whose pattern is overwritten here.
 */
package app.bots.storage;

import com.profittrading.forhuobi.R;

import app.analytics.AppLocale;
import app.analytics.BotStatus;
import app.analytics.FormatUtils;
import app.bot.trade.exec.BrokerOrderManager;
import app.bot.trade.exec.ExchangeManager;
import app.exchange.model.ExecutionTask;
import app.exchange.model.OrderResult;
import app.exchange.model.TaskGroup;
import app.purchase.orders.AppSettings;

import app.rentenix.model.BotOperation;
import app.bots.model.RenteNix;
import app.common.error.ApiError;

import rx.Observable;
import rx.Subscriber;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Holds every input for one check in final fields; a call only reads them, but it mutates the task
 * and, for account 0, the bot itself.
 */
class BotStatusOnSubscribe implements Observable.OnSubscribe<ExecutionTask> {

    final BotRepository repository;
    final ExecutionTask task;
    final TaskGroup group;
    final RenteNix bot;
    /**
     * Passed straight to the RenteNix copy constructor when a secondary account needs its own copy
     * of bot.
     */
    final boolean copyFlag;
    /**
     * primaryAmount and secondaryAmount are read only in the master branch of the balance handler,
     * as fallback reference amounts when the first operation has no price.
     */
    final double primaryAmount;
    final double secondaryAmount;

    BotStatusOnSubscribe(BotRepository repository,
                         ExecutionTask task,
                         TaskGroup group,
                         RenteNix bot,
                         boolean copyFlag,
                         double primaryAmount,
                         double secondaryAmount) {

        this.repository = repository;
        this.task = task;
        this.group = group;
        this.bot = bot;
        this.copyFlag = copyFlag;
        this.primaryAmount = primaryAmount;
        this.secondaryAmount = secondaryAmount;
    }

    // -------------------------------------------------------------------------------------
    //
    // Aqui se evaluan via API la situación (balance y saldo disponible) del bot en la cuenta
    // Broker que se valida
    //
    @Override
    public void call(final Subscriber<? super ExecutionTask> subscriber) {

        // The task's priority doubles as the account index: 0 is the main account and takes the
        // short path below, and any other value is a secondary account.
        int accountIndex = task.getPriority();

        // Once the group has finished, the task is reported DISCARDED without touching the bot or
        // calling the broker.
        if (group.isFinished()) {
            task.setErrorMessage(repository.context.getString(R.string.trading_bot_status_discarded));
            task.setState(BotStatus.DISCARDED);

            subscriber.onNext(task);
            subscriber.onCompleted();
            return;
        }

        // Info de la cuenta
        //
        final String apiKey = AppSettings.getInstance(repository.context).getApiKey(accountIndex);
        // Credentials for this account index, passed unchanged to the available-balance request
        // further down.
        final String secretKey = AppSettings.getInstance(repository.context).getSecretKey(accountIndex);
        final String phrase = AppSettings.getInstance(repository.context).getPassphrase(accountIndex);

        // Unsubscribed on each early error exit inside the balance handler, before the outer
        // subscriber is completed.
        final rx.subscriptions.CompositeSubscription subscript = new rx.subscriptions.CompositeSubscription();

        // en la cuenta principal, el bot se usa tal cual
        // en las secundarias se duplica el template de configuración del bot para modificarlo de acuerdo a la cuenta
        // secundaria en que se va a usar
        //
        if (accountIndex == 0) {

            // The main account uses bot itself rather than a copy, so the account index is set on
            // the caller's object. The task finishes at once, with no balance request.
            bot.setAccountIndex(accountIndex);
            task.setTrade(bot);
            task.setErrorMessage(repository.context.getString(R.string.broker_trading_bot_configuration_ok));
            task.setState(BotStatus.FINISHED);

            subscriber.onNext(task);
            subscriber.onCompleted();

            return;
        }

        // Secondary accounts get a copy. Balances are later written into this copy, while bot
        // keeps its own operations as the source for the proportions.
        final RenteNix trade = new RenteNix(bot, copyFlag);
        trade.setAccountIndex(accountIndex);

        // Hay que validar compatibilidad de operaciones con la cuenta principal, para evitar estructuras
        // con mercados demasiado disimiles
        //
        final String baseSymbol = bot.getBaseCurrency();
        final String priceSymbol = bot.getQuoteCurrency();
        final String tradingMarket = AppSettings.getInstance(repository.context).getTradeType();
        // The group result's account name is what goes in as the broker argument of the balance
        // request.
        final String tradingBroker = group.getResult().getAccountName();

        // parent is the group's trade for account 0, and candidate is the one it already holds for
        // this account. The compatibility check and the copying of existing operation data run
        // only when both exist; otherwise the copy is sized from bot's values alone.
        RenteNix parent = group.findTrade(0);
        RenteNix candidate = group.findTrade(accountIndex);

        if ((parent != null) && (candidate != null)) {

            // Compatibility is checked in order: broker account index, then slot index, then the
            // symbol of the operation at that slot. Example: both on broker index 2 and slot 1,
            // with symbols "abc" and "ABC", match, since symbols compare ignoring case; a null
            // operation or a null symbol also counts as a match.
            boolean diff = (parent.getBrokerAccountIndex()) != (candidate.getBrokerAccountIndex());
            if (!diff) {
                int slotIndex = parent.getSlotIndex();
                diff = slotIndex != candidate.getSlotIndex();
                if (!diff) {
                    // slotIndex must be a valid position in both operation lists, or get throws.
                    BotOperation op1 = parent.getOperations().get(slotIndex);
                    BotOperation op2 = candidate.getOperations().get(slotIndex);
                    if ((op1 != null) && (op2 != null)) {
                        String symbol1 = op1.getSymbol();
                        String symbol2 = op2.getSymbol();
                        if ((symbol1 == null) || (symbol2 == null)) {
                            diff = false;
                        } else {
                            // instrumentos distintos
                            diff = !((symbol1.equalsIgnoreCase(symbol2)));
                        }
                    }

                }
            }

            // A mismatch ends the check with FINISHED_WITH_SKIP_ERROR and the error stored as the
            // task's order; no trade is attached.
            if (diff) {
                final ApiError error = new ApiError();
                error.setMessage(repository.context.getString(R.string.error_updating_broker_bot_status));
                task.setState(BotStatus.FINISHED_WITH_SKIP_ERROR);
                task.setOrder(error);

                subscriber.onNext(task);
                subscriber.onCompleted();

                return;
            }

            // Se copian los datos de cada operación del bot ya existente en la cuenta
            //
            int index = 0;
            // Market data of the existing trade is copied position by position onto the new copy,
            // and operations past the end of candidate's list keep the values copied from bot. The
            // copied balances are overwritten later, except that the non-master branch reads the
            // first one back as its reference balance.
            for(BotOperation op: trade.getOperations()) {
                if (candidate.getOperations().size() > index) {
                    BotOperation srcOp = candidate.getOperations().get(index);
                    op.setSymbol(srcOp.getSymbol());
                    op.setBaseAsset(srcOp.getBaseAsset());
                    op.setInvestAmount(srcOp.getInvestAmount());
                    op.setMarketCode(srcOp.getMarketCode());
                    op.setQuoteAsset(srcOp.getQuoteAsset());
                    op.setSpacing(srcOp.getSpacing());
                    op.setBalance(srcOp.getBalance());
                }
                index++;
            }

            // Recalculated here after the copy, and again before the trade is attached, once the
            // balances are set.
            trade.recalculate();

        }

        // isPrimary comes from bot's first operation and is false when it has none. Besides going
        // into the request, it decides whether the master amount below is converted to units by
        // dividing by the price.
        BotOperation op = bot.getFirstOperation();
        final boolean isPrimary;

        if (op != null) {
            isPrimary = op.isPrimary();
        } else {
            isPrimary = false;
        }

        //
        // Primero hay que conocer el saldo disponible de la cuenta
        //
        BrokerOrderManager.getInstance(repository.context)
                .getAvailableBalance(baseSymbol, priceSymbol,
                        tradingMarket,
                        tradingBroker,
                        apiKey,
                        secretKey,
                        phrase,
                        null,
                        accountIndex,
                        isPrimary,
                        "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderResult>() {
                    // A failed request keeps any error already stored as the task's order, and
                    // otherwise sets a generic one. The task is still delivered through onNext
                    // with state ERROR, so downstream sees failures as values rather than as
                    // onError.
                    @Override
                    public void onError(Throwable e) {
                        if (task.getOrder() == null) {
                            ApiError error = new ApiError();
                            error.setMessage(repository.context.getString(R.string.error_generic_broker_trade));
                            task.setOrder(error);
                        }

                        task.setState(BotStatus.ERROR);
                        final rx.subscriptions.CompositeSubscription subs = new rx.subscriptions.CompositeSubscription();

                        subscriber.onNext(task);
                        subs.unsubscribe();
                        subscriber.onCompleted();
                    }

                    // Left empty because the outer subscriber is completed from onNext or onError.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(OrderResult orderResult) {

                        // A null result and a result carrying an error both end with state ERROR
                        // and the could-not-get-info message; for a null result a fresh ApiError
                        // is created to hold the message.
                        if ((orderResult == null) || (orderResult.getError() != null)) {
                            ApiError error = (orderResult == null) ? new ApiError() : orderResult.getError();
                            task.setState(BotStatus.ERROR);
                            if (error != null) {
                                task.setOrder(error);
                            }

                            if (orderResult == null) {
                                error.setMessage(repository.context.getString(R.string.broker_could_not_get_info_error));
                            } else {
                                error.setMessage(repository.context.getString(R.string.broker_could_not_get_info_error));
                            }

                            task.setState(BotStatus.ERROR);
                            task.setOrder(error);


                            subscriber.onNext(task);
                            subscript.unsubscribe();
                            subscriber.onCompleted();

                            return;
                        }

                        // The result's filled amount is read as the account's available amount,
                        // and the group result's percent as the share of it to invest.
                        double investAmount = orderResult.getFilledAmount();
                        double percentage = group.getResult().getPercent();

                        // An available amount of exactly zero ends with the
                        // invalid-subaccount-amount error, before any sizing.
                        if (investAmount == 0.0) {
                            ApiError error = new ApiError();
                            error.setMessage(repository.context.getString(R.string.invalid_subaccount_amount_error));
                            task.setState(BotStatus.ERROR);
                            task.setOrder(error);

                            subscriber.onNext(task);
                            subscript.unsubscribe();
                            subscriber.onCompleted();
                            return;
                        }

                        // The percentage must lie in (0, 100]. Otherwise the message shows the
                        // value cut to two decimals in the app locale, e.g. 150.456 becomes
                        // "150.45" with RoundingMode.DOWN; the decimal sign follows the locale.
                        if ((percentage <= 0.0) || (percentage > 100.0)) {
                            ApiError error = new ApiError();
                            DecimalFormat amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                            amountFormat.setRoundingMode(RoundingMode.DOWN);
                            amountFormat.applyPattern("0.00");

                            String sPercent = amountFormat.format(percentage);
                            error.setMessage(repository.context.getString(R.string.invalid_master_percentage_error) + " (" + sPercent + "%)");
                            task.setState(BotStatus.ERROR);
                            task.setOrder(error);

                            subscriber.onNext(task);
                            subscript.unsubscribe();
                            subscriber.onCompleted();
                            return;
                        }

                        // The master branch is chosen when bot's slot index is 0 and sizes the
                        // first operation from the live balance. Any other slot takes its amounts
                        // from the copy's first operation instead.
                        int slotIndex = bot.getSlotIndex();
                        boolean isMaster = (slotIndex == 0);

                        BotOperation op      = bot.getFirstOperation();
                        BotOperation copyOp  = trade.getFirstOperation();

                        double sourceInvest  = 0.0;
                        double refBalance    = 0.0;
                        double copyInvest    = 0.0;
                        double mktPrice      = 0.0;

                        if (isMaster) { // Esta seccion calcula el balance que le correspondería a la primera
                                        // operacion de la subcuenta
                            if (op != null) {
                                // The first operation's balance becomes sourceInvest, the
                                // denominator for the proportions in the loop below, and its price
                                // becomes the reference price.
                                sourceInvest = op.getBalance();
                                mktPrice = op.getPrice();
                            }

                            // When the operation has no price, a reference price is derived. For
                            // type 5 the base is amount, or primaryAmount × (1 + markup/100) for
                            // percent-based operations, then × (1 + slippage/100) × multiplier;
                            // e.g. primaryAmount 50, markup 100, slippage 0 and multiplier 2 give
                            // 50 × 2 × 1 × 2 = 200. For other types only percent-based operations
                            // get a price: primaryAmount (secondaryAmount when the operation is
                            // not primary) × (1 + percentage/100). The rest keep 0.
                            if ((mktPrice == 0.0) && (op != null)) {
                                int tp = op.getType();
                                if (tp == 5) {
                                    double cost = op.getAmount();
                                    if (op.isPercentBased()) {
                                        cost = primaryAmount * (1 + op.getMarkup() / 100);
                                    }

                                    cost = cost * (1 + op.getSlippage() / 100) * op.getMultiplier();
                                    mktPrice = cost;
                                } else {
                                    if (op.isPercentBased()) {
                                        double amount = primaryAmount;
                                        if (!op.isPrimary()) {
                                            amount = secondaryAmount;
                                        }

                                        mktPrice = amount * (1 + op.getPercentage() / 100);
                                    }
                                }
                            }

                            // result is the invested share of the available amount, converted to
                            // units for primary operations. Example: available 1000, percent 50
                            // and price 20 give result 500 and refBalance 25; result becomes 25
                            // when isPrimary and stays 500 otherwise.
                            double result = investAmount * percentage / 100.0;
                            refBalance = result / mktPrice;
                            if (isPrimary) {
                                result = refBalance;
                            }

                            // Spot markets take result. Coin-margined futures use available ×
                            // price × percent / 100, divided by the exchange's price step for that
                            // price. Other futures keep the unit amount from the division, unless
                            // the price is not above zero, in which case they fall back to result.
                            if (FormatUtils.isFuturesMarket(tradingMarket)) {
                                if (FormatUtils.isCoinMarginedMarket(tradingMarket)) {
                                    double cost = investAmount * mktPrice * percentage / 100.0;
                                    double priceStep = ExchangeManager.getInstance(repository.context).getPriceStep(mktPrice, baseSymbol, priceSymbol, tradingMarket);
                                    refBalance = cost / priceStep;
                                } else {
                                    if (!(mktPrice > 0.0)) {
                                        refBalance = result;
                                    }
                                }

                            } else {
                                refBalance = result;
                            }

                            // Se redondea el valor a la precisión del par de negociación
                            try {
                                // The pattern gets one optional fraction digit per decimal of the
                                // pair's amount precision: precision 3 gives "#.###" and precision
                                // 0 gives "#". Formatting and parsing back rounds refBalance with
                                // the format's own rounding mode. The pattern stays on the shared
                                // format, so the proportional loop below uses the same precision,
                                // and on any exception refBalance keeps its unrounded value.
                                int precision = ExchangeManager.getInstance(repository.context).getAmountPrecision(baseSymbol, priceSymbol, mktPrice, tradingMarket);
                                String s1 = "";
                                for (int i = 0; i < precision; i++) {
                                    s1 = s1 + "#";
                                }

                                String s0 = "#";
                                if (!s1.isEmpty()) {
                                    s0 += "." + s1;
                                }

                                repository.priceFormat.applyPattern(s0);

                                String sValue = repository.priceFormat.format(refBalance);
                                refBalance = repository.priceFormat.parse(sValue).doubleValue();

                                if (FormatUtils.isFuturesMarket(tradingMarket)) {
                                }

                            } catch (Exception ev) {
                                ev.printStackTrace();
                            }

                        } else {
                            // Outside the master slot, sourceInvest is the source's first invest
                            // amount, while refBalance and copyInvest come from the copy's first
                            // operation. When bot has no first operation, all three stay 0.
                            if (op != null) {
                                sourceInvest = op.getInvestAmount();
                                if (copyOp != null) {
                                    refBalance = copyOp.getBalance();
                                    copyInvest = copyOp.getInvestAmount();
                                }
                            }
                        }

                        // el balance de las demás operaciones se reparte en proporción a las del bot original
                        int index = 0;
                        // Position 0 takes refBalance. Each later position i takes refBalance ×
                        // (balance of bot's operation i) / sourceInvest, with proportion 0 when
                        // sourceInvest is not positive. Example: refBalance 25, sourceInvest 10
                        // and a source balance of 4 give 0.4 × 25 = 10. bot must have at least as
                        // many operations as the copy, or get throws.
                        ArrayList<BotOperation> ops = bot.getOperations();
                        for(BotOperation trOp: trade.getOperations()) {
                            if (index == 0) {
                                trOp.setBalance(refBalance);
                            } else {
                                BotOperation t = ops.get(index);
                                double proportion = 0.0;
                                if (sourceInvest > 0) {
                                    proportion = t.getBalance() / sourceInvest;
                                }

                                // A positive copyInvest replaces refBalance as the base for this
                                // position and every later one.
                                if (copyInvest > 0) {
                                    refBalance = copyInvest;
                                }

                                double value = refBalance * proportion;

                                try {
                                    // Rounded with whatever pattern the shared format holds: the
                                    // pair precision in the master branch, otherwise the pattern
                                    // left by earlier use. On an exception the unrounded value is
                                    // kept.
                                    String sValue = repository.priceFormat.format(value);
                                    value = repository.priceFormat.parse(sValue).doubleValue();

                                    if (FormatUtils.isFuturesMarket(tradingMarket)) {
                                    }

                                } catch (Exception ev) {
                                    ev.printStackTrace();
                                }

                                trOp.setBalance(value);
                            }
                            index += 1;
                        }

                        // Validar saldos disponibles para todas las posiciones mediante
                        // el campo balance de cada operación
                        //
                        for(BotOperation trOp: trade.getOperations()) {
                            int t = trOp.getType();
                            if ((t == 0) || (t == 1) || (t == 5) || (t == 4)) {
                                if (trOp.getBalance() == 0) { // el saldo de la cuenta broker resultó ser cero
                                    ApiError error = new ApiError();
                                    error.setMessage(repository.context.getString(R.string.broker_insufficient_available_balance));
                                    task.setState(BotStatus.ERROR);
                                    task.setOrder(error);

                                    subscriber.onNext(task);
                                    subscript.unsubscribe();
                                    subscriber.onCompleted();
                                    return;
                                }
                            }
                        }

                        // Only a copy that passed every balance check is attached to the task,
                        // with state FINISHED.
                        trade.recalculate();

                        task.setTrade(trade);
                        task.setErrorMessage(repository.context.getString(R.string.broker_trading_bot_configuration_ok));
                        task.setState(BotStatus.FINISHED);

                        subscriber.onNext(task);
                        subscriber.onCompleted();
                    }
                });
    }
}
