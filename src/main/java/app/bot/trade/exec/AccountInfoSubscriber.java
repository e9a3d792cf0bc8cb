/*
 * Builds a BalanceRequest for a trade and emits it to the subscriber. It emits right away when a
 * stored auto-allocation price exists, and otherwise after an asynchronous balance fetch. Before
 * branching it resets three AppSettings counters to zero. FUTURES and FUT_COIN_M take one branch
 * and every other market type takes the spot branch. Each branch fetches on the io scheduler and
 * delivers on the Android main thread to FuturesBalanceCallback or SpotBalanceCallback, which set
 * the amount or an error and complete the subscriber. An exception thrown before the fetch is
 * subscribed emits the request with an account-info error and completes.
 */
package app.bot.trade.exec;

import com.profittrading.forhuobi.R;

import app.exchange.model.BalanceRequest;
import app.purchase.orders.AppSettings;

import rx.Subscriber;

import rx.schedulers.Schedulers;

class AccountInfoSubscriber implements rx.Observable.OnSubscribe<BalanceRequest> {
    final BrokerOrderManager manager;
    final String baseAsset;
    final String quoteAsset;
    final String marketType;
    final String accountType;
    /**
     * When true, the spot branch queries the assets in their given order, and both branches skip
     * the auto-allocation shortcut; the balance callbacks also pick their formula from it.
     */
    final boolean reversed;
    final double quantity;
    final double price;
    /**
     * Passed unchanged into ExchangeManager's rate calculations by FuturesBalanceCallback.
     */
    final String key;
    /**
     * Used only by SpotBalanceCallback in reversed mode, when quantity * price comes out as
     * exactly zero.
     */
    final double fallbackAmount;

    AccountInfoSubscriber(BrokerOrderManager manager, String baseAsset, String quoteAsset, String marketType,
                                 String accountType, boolean reversed, double quantity, double price,
                                 String key, double fallbackAmount) {
        this.manager = manager;
        this.baseAsset = baseAsset;
        this.quoteAsset = quoteAsset;
        this.marketType = marketType;
        this.accountType = accountType;
        this.reversed = reversed;
        this.quantity = quantity;
        this.price = price;
        this.key = key;
        this.fallbackAmount = fallbackAmount;
    }

    @Override
    public void call(Subscriber<? super BalanceRequest> subscriber) {
        BalanceRequest result = new BalanceRequest();
        result.setBaseAsset(this.baseAsset);
        result.setQuoteAsset(this.quoteAsset);
        result.setMarketType(this.marketType);
        result.setAccountType(this.accountType);

        try {
            // These resets run on every subscription, before the market type is checked, so they
            // happen even when the lookup later fails.
            AppSettings.getInstance(this.manager.context).setAccountIndex(0);
            AppSettings.getInstance(this.manager.context).setTradeIndex(0);
            AppSettings.getInstance(this.manager.context).setRetryCount(0);

            // The match ignores case, and any other value goes to the spot branch. A null
            // marketType throws here, and the catch below turns that into an error result.
            if (this.marketType.equalsIgnoreCase("FUTURES") ||
                    this.marketType.equalsIgnoreCase("FUT_COIN_M")) {
                AppSettings.getInstance(this.manager.context).resetMaster();
                result.setAccountType(this.accountType);
                String baseA = this.baseAsset;
                String quoteA = this.quoteAsset;
                // Coin-margined futures query the balance with the assets swapped
                if (this.marketType.equalsIgnoreCase("FUT_COIN_M")) {
                    baseA = this.quoteAsset;
                    quoteA = this.baseAsset;
                }

                // The shortcut is only taken when not reversed, and it needs a non-empty position
                // key and a non-empty stored price that parses to a value above zero. If any check
                // fails, the code falls through to the balance fetch.
                if (AppSettings.getInstance(this.manager.context).isAutoAllocation() && !this.reversed) {
                    // The key is quote followed by base, the same order that clearPosition
                    // receives below.
                    String tradePair = this.quoteAsset + this.baseAsset;
                    String acctKey = AppSettings.getInstance(this.manager.context).findPositionKey(tradePair, this.marketType);
                    if (acctKey != null && !acctKey.isEmpty()) {
                        String priceStr = AppSettings.getInstance(this.manager.context).getPriceForKey(acctKey, 0);
                        if (priceStr != null && !priceStr.isEmpty()) {
                            // A non-numeric stored price throws NumberFormatException, which the
                            // outer catch reports as an account-info error.
                            double alloc = Double.valueOf(priceStr);
                            if (alloc > 0.0d) {
                                // Example: quantity 100 with a stored price of 20 gives an amount
                                // of 5. The position is then cleared so the next call cannot reuse
                                // it, and the request completes without any balance fetch.
                                double vol = this.quantity / alloc;
                                result.setAutoFund(true);
                                result.setAccountId(acctKey);
                                result.setAmount(vol);
                                AppSettings.getInstance(this.manager.context).clearPosition(tradePair, this.marketType);
                                subscriber.onNext(result);
                                subscriber.onCompleted();
                                return;
                            }
                        }
                    }
                }

                // call() returns before the balance arrives. Exceptions raised later inside the
                // callback are not caught by this try.
                ExchangeManager.getInstance(this.manager.context)
                        .fetchSpotBalance(baseA, quoteA, this.marketType)
                        .subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new FuturesBalanceCallback(this, result, subscriber));

            } else {
                // Not reversed means the quote asset is queried first and the base asset second.
                // Reversed keeps the given order. In the futures branch, the default order is the
                // opposite.
                String base = this.reversed ? this.baseAsset : this.quoteAsset;
                String quote = this.reversed ? this.quoteAsset : this.baseAsset;

                if (AppSettings.getInstance(this.manager.context).isAutoAllocation() && !this.reversed) {
                    String tradePair = this.quoteAsset + this.baseAsset;
                    String acctKey = AppSettings.getInstance(this.manager.context).findPositionKey(tradePair, this.marketType);
                    if (acctKey != null && !acctKey.isEmpty()) {
                        String priceStr = AppSettings.getInstance(this.manager.context).getPriceForKey(acctKey, 0);
                        if (priceStr != null && !priceStr.isEmpty()) {
                            double alloc = Double.valueOf(priceStr);
                            if (alloc > 0.0d) {
                                double vol = this.quantity / alloc;
                                result.setAutoFund(true);
                                result.setAccountId(acctKey);
                                result.setAmount(vol);
                                AppSettings.getInstance(this.manager.context).clearPosition(tradePair, this.marketType);
                                subscriber.onNext(result);
                                subscriber.onCompleted();
                                return;
                            }
                        }
                    }
                }

                // Spot balances go to SpotBalanceCallback, which also treats a zero available
                // balance as an error.
                ExchangeManager.getInstance(this.manager.context)
                        .fetchSpotBalance(base, quote, this.marketType)
                        .subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new SpotBalanceCallback(this, result, subscriber));
            }

        } catch (Exception e) {
            // The error path still emits the request before completing, so the downstream always
            // receives exactly one BalanceRequest.
            result.setErrorMessage(this.manager.context.getString(R.string.error_getting_master_account_info));
            subscriber.onNext(result);
            subscriber.onCompleted();
        }
    }
}
