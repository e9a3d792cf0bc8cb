/*
 * Values exchange accounts and keeps a daily history of portfolio snapshots, converting amounts
 * into the user's fiat currency. Exchange requests are subscribed on an io scheduler and observed
 * on a main scheduler, and results reach callers through callbacks. Every subscription joins one
 * shared composite that dispose() clears and sets to null, so dispose() must be the last call.
 * fetchAccount picks a request by account kind, fetchBalance prices the balances into a snapshot
 * with packed amount and price strings, and updateWalletHistory chains those fetches into
 * HistoryDb. loadPortfolio and loadWalletHistory unpack stored snapshots and fill missing days,
 * and fetchDetails values a live account through PriceMapCallback.
 */
package app.net.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Pair;

import app.bot.trade.core.base.mvp.db.HistoryDb;
import app.common.error.ApiError;
import app.core.domain.BaseController;
import app.bot.trade.core.cloud.sync.cache.CacheManager;
import app.exchange.model.AccountInfo;
import app.exchange.model.AssetBalance;
import app.exchange.model.DefaultAccountInfo;
import app.exchange.model.FuturesAccountDetail;
import app.exchange.model.MarginAccount;
import app.exchange.model.MarginAccount2;
import app.exchange.model.MarketInfo;
import app.exchange.model.OrderEvent;
import app.exchange.model.PortfolioSnapshot;
import app.exchange.model.PriceSnapshot;
import app.bot.trade.core.exchange.api.data.model.SpotAccount;
import app.exchange.model.TickerData;
import app.bot.trade.core.exchange.api.listener.AccountCallback;
import app.bot.trade.core.exchange.api.listener.ConvertCallback;
import app.bot.trade.core.exchange.api.listener.FuturesCallback;
import app.net.callback.ItemListCallback;
import app.bot.trade.core.exchange.api.listener.MarginCallback;
import app.bot.trade.core.exchange.api.listener.PairCallback;
import app.net.callback.PortfolioCallback;
import app.bot.trade.core.exchange.api.listener.RatesCallback;
import app.bot.trade.core.exchange.api.listener.SpotCallback;
import app.bot.trade.core.exchange.api.listener.SyncDoneCallback;
import app.bot.trade.core.exchange.api.listener.TickerCallback;
import app.bot.trade.core.exchange.api.listener.TradeHistoryCallback;
import app.bot.trade.core.exchange.api.listener.TradeSyncCallback;
import app.bot.trade.core.exchange.api.listener.ValueCallback;
import app.bot.trade.core.exchange.api.listener.WalletCallback;
import app.bot.trade.core.exchange.api.listener.WalletHistoryCallback;
import app.bot.trade.exec.ExchangeClient;
import app.bot.trade.exec.ExchangeManager;
import app.bot.trade.exec.SyncManager;
import app.rates.cache.FiatRateCache;
import app.rates.model.CurrencyRate;
import app.purchase.model.CoinConfig;
import app.purchase.orders.AppSettings;
import app.analytics.AppLocale;
import app.analytics.ArrayHolder;
import app.analytics.DateUtils;
import app.analytics.EventTracker;
import app.analytics.QuoteAssets;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;

import rx.schedulers.Schedulers;

/**
 * Both constructor schedulers go to BaseController, and the loaders below subscribe on its
 * ioScheduler and observe on its mainScheduler fields.
 */
public class WalletService extends BaseController {

    /**
     * Every singleton lookup except HistoryDb goes through this context: AppSettings,
     * ExchangeClient, ExchangeManager, FiatRateCache, CacheManager and SyncManager.
     */
    Context context;
    /**
     * Supplies market tickers through loadMarketTickersAsync to fetchBalance and to the valuation
     * callbacks. It is created once, in initRepository.
     */
    OrdersPresenter presenter;
    /**
     * Within this class it is only ever reset to zero, by BalanceValuationCallback when no ticker
     * list arrives and a callback is present.
     */
    int pendingCount = 0;
    /**
     * Pattern of the snapshot timestamps stored through setUserId. fillMissingDays and
     * updateWalletHistory read those timestamps with this field, so fetchBalance has to write the
     * same pattern.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");

    /**
     * Bound to the main looper at construction and set to null by dispose.
     */
    private Handler mainHandler;
    /**
     * The nested fetches in fetchAccount and fetchBalance add their inner subscriptions here as
     * well. Clearing it therefore also cancels a chain that updateWalletHistory has already
     * started.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;

    /**
     * Day-level key. Days are compared as strings in this pattern, so any two timestamps on the
     * same calendar day map to equal strings.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Builds the main-looper handler, the subscription holder and, through initRepository, the
     * ticker presenter before any other method can run.
     */
    public WalletService(Scheduler s, Scheduler o, Context c) {
        super(s, o);
        mainHandler = new Handler(Looper.getMainLooper());
        subscriptions = new rx.subscriptions.CompositeSubscription();
        this.context = c;
        initRepository();
    }

    private void initRepository() {
        // The presenter gets its own schedulers, the Android main thread for results and
        // Schedulers.io() for work, independent of the two passed to the constructor.
        presenter = new OrdersPresenter(rx.android.schedulers.AndroidSchedulers.mainThread(), Schedulers.io(), context);
    }

    /**
     * Turns snapshots ordered by time into one entry per calendar day, from the first element's
     * day through the last element's day. The walk stops only on the last element's day, so the
     * input must be in ascending order. Example: snapshots on day 1 and day 3 give the day 1
     * snapshot, a new copy of the day 3 snapshot stamped day 2 at 00:00:00 and marked active, and
     * the day 3 snapshot. When one day holds several snapshots, only the first in list order is
     * used. The input list itself is not modified.
     */
    private ArrayList<PortfolioSnapshot> fillMissingDays(ArrayList<PortfolioSnapshot> trades, boolean isBacktest) {
        ArrayList<PortfolioSnapshot> list = new ArrayList<>();

        if (trades != null && !trades.isEmpty()) {
            // Today as a day string. It is only consulted when isBacktest is true.
            String today = DateUtils.format(new Date(), dateFormat);

            // Start and end come from the first and last elements. A null or empty day string for
            // either end makes the method return an empty list.
            String start = DateUtils.convert(trades.get(0).getUserId(), dateTimeFormat, dateFormat);
            String end = DateUtils.convert(trades.get(trades.size() - 1).getUserId(), dateTimeFormat, dateFormat);

            if (start != null && !start.isEmpty() && end != null && !end.isEmpty()) {
                Date startDate = DateUtils.parse(start, dateFormat);

                boolean cont = true;
                // checkDate starts at midnight of the first day because it is parsed from a
                // day-only string. Each pass adds one calendar day to it.
                Date checkDate = startDate;
                while (cont) {
                    String dateString = DateUtils.format(checkDate, dateFormat);

                    // With isBacktest true, today gets no entry at all, not even a gap copy. The
                    // end check below still runs, so the walk stops even when today is the last
                    // day.
                    if (isBacktest && dateString.equalsIgnoreCase(today)) {
                        // today's snapshot is left out
                    } else {
                        PortfolioSnapshot trade = null;

                        // find the first snapshot on or after the checked day
                        boolean exists = false;
                        // The scan restarts from the head of the list for every day, so the work
                        // grows with the number of days times the number of snapshots.
                        for (PortfolioSnapshot t : trades) {
                            trade = t;
                            // get trade date
                            String date = DateUtils.convert(t.getUserId(), dateTimeFormat, dateFormat);
                            Date tradeDate = DateUtils.parse(date, dateFormat);

                            // Earlier days are skipped, and the first snapshot on or after
                            // checkDate ends the scan. If no snapshot qualifies, trade is left as
                            // the last element and exists stays false.
                            if (tradeDate.before(checkDate))
                                continue;
                            exists = checkDate.compareTo(tradeDate) == 0;
                            break;
                        }

                        if (exists) {
                            list.add(trade);
                        } else {
                            // fill the gap with a copy of the next snapshot
                            PortfolioSnapshot dummyTrade = new PortfolioSnapshot(trade);
                            // The copy's timestamp is checkDate written in the full pattern, so
                            // its time reads 00:00:00. setActive(true) is what tells a gap copy
                            // apart from a stored snapshot in this method.
                            dummyTrade.setUserId(DateUtils.format(checkDate, dateTimeFormat));
                            dummyTrade.setActive(true);
                            list.add(dummyTrade);
                        }
                    }

                    // stop after the last day
                    if (dateString.equalsIgnoreCase(end))
                        cont = false;

                    // Calendar adds a calendar day rather than 24 hours, so checkDate stays at
                    // midnight across daylight-saving changes.
                    Calendar c = Calendar.getInstance();
                    c.setTime(checkDate);
                    c.add(Calendar.DATE, 1);
                    checkDate = c.getTime();
                }
            }
        }

        // The list is empty when the input is null or empty, or when either end's day string is
        // missing.
        return list;
    }

    public double getPriceOf(String currency) {
        return ExchangeClient.getInstance(context).getPriceOf(currency);
    }

    public ArrayList<MarketInfo> getAssetList() {
        return ExchangeClient.getInstance(context).getMarkets();
    }

    /**
     * Sums the third field of each '#'-separated position, which saveBalances writes as
     * symbol/total/maxBorrow. Example: 'BTC/0.5/120.0#ETH/2.0/80.0' gives 200.0. Entries with
     * fewer than three fields are skipped, so the empty string stored for no positions gives 0.0.
     * A non-numeric third field throws NumberFormatException.
     */
    public double sumValue() {
        double sum = 0.0;
        String co = AppSettings.getInstance(context).getPositionsString();
        if (co != null) {
            String[] coinList = co.split("#");
            for (String c : coinList) {
                String[] s = c.split("/");

                if (s.length >= 3) {
                    sum += Double.valueOf(s[2]);
                }
            }
        }
        return sum;
    }

    /**
     * Returns the stored last-sync time in seconds. When the stored value is zero, it stores and
     * returns the current time, so the first call starts the clock. The value is written back on
     * every call, even when it has not changed.
     */
    public long getLastSyncTime() {
        long seconds = AppSettings.getInstance(context).getLastSyncSeconds();

        if (seconds == 0) {
            seconds = System.currentTimeMillis() / 1000;
        }
        AppSettings.getInstance(context).setLastSync(seconds);

        return seconds;
    }

    /**
     * Checks the coin kind against the selected account id and the current demo flag.
     */
    public boolean isEnabled(String coin) {
        int selectedType = AppSettings.getInstance(context).getSelectedAccountId();
        boolean isDemo = AppSettings.getInstance(context).isDemoMode();
        return AppSettings.getInstance(context).isAccountActive(selectedType, coin, isDemo);
    }

    public boolean isSyncEnabled() {
        return AppSettings.getInstance(context).isCacheEnabled();
    }

    public void setPrice(String coin, double price) {
        ExchangeClient.getInstance(context).updatePrice(coin, price);
    }

    /**
     * Reads trades for base from CacheManager. A null callback simply drops the result.
     */
    public void loadTradeHistory(String base, TradeHistoryCallback callback) {
        CacheManager.getInstance(context).loadTrades(base, new CacheManager.TradesListener() {
            @Override
            public void onResult(ArrayList<OrderEvent> trades) {
                if (callback != null)
                    callback.onResult(trades);
            }
        });
    }

    /**
     * A null account does nothing and never calls back. Otherwise fiat rates are fetched first,
     * and PriceMapCallback then loads tickers and values the account in place. base is passed as
     * the ticker market type, and type is passed as the account being valued.
     */
    public void fetchDetails(AccountInfo type, String base, ValueCallback callback) {
        if (type != null) {
            loadPrices(new PriceMapCallback(this, base, type, callback));
        }
    }

    /**
     * Requests the margin account and expects a MarginAccount2 in the pair. A stream error or a
     * null pair reaches the callback as null with a new ApiError. Otherwise both pair values pass
     * through, so the error may be null. A first value of another class fails the cast, and RxJava
     * routes that exception to onError.
     */
    public void loadAccountA(boolean demo, AccountCallback callback) {
        subscriptions.add(ExchangeManager.getInstance(context).getMarginAccount(demo).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<Pair<AccountInfo, ApiError>>() {
            @Override
            public void onError(Throwable e) {
                ApiError error = new ApiError();
                if (callback != null)
                    callback.onResult(null, error);
            }

            @Override
            public void onNext(Pair<AccountInfo, ApiError> accountApiErrorPair) {
                MarginAccount2 futuresAccountDetail = null;
                ApiError error = new ApiError();
                if (accountApiErrorPair != null) {
                    futuresAccountDetail = (MarginAccount2) accountApiErrorPair.first;
                    error = accountApiErrorPair.second;
                }

                if (callback != null)
                    callback.onResult(futuresAccountDetail, error);
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    /**
     * Fetches the fiat rate map. A null map is reported with a new ApiError, and a non-null map
     * with a null error. A stream error gives null and a new ApiError.
     */
    public void loadPrices(RatesCallback callback) {
        subscriptions.add(FiatRateCache.getInstance(context).fetchRates().subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<TreeMap<String, CurrencyRate>>() {
            @Override
            public void onError(Throwable e) {
                ApiError error = new ApiError();
                if (callback != null)
                    callback.onResult(null, error);
            }

            @Override
            public void onNext(TreeMap<String, CurrencyRate> prices) {
                ApiError error = null;
                if (prices == null) {
                    error = new ApiError();
                }

                if (callback != null)
                    callback.onResult(prices, error);
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    /**
     * Same delivery rules as loadAccountA, for the spot balances request, with the result cast to
     * SpotAccount.
     */
    public void loadSpotInfo(boolean demo, SpotCallback callback) {
        subscriptions.add(ExchangeManager.getInstance(context).getSpotBalances(demo).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<Pair<AccountInfo, ApiError>>() {
            @Override
            public void onError(Throwable e) {
                ApiError error = new ApiError();
                if (callback != null)
                    callback.onResult(null, error);
            }

            @Override
            public void onNext(Pair<AccountInfo, ApiError> accountApiErrorPair) {
                SpotAccount futuresAccountDetail = null;
                ApiError error = new ApiError();
                if (accountApiErrorPair != null) {
                    futuresAccountDetail = (SpotAccount) accountApiErrorPair.first;
                    error = accountApiErrorPair.second;
                }

                if (callback != null)
                    callback.onResult(futuresAccountDetail, error);
            }

            @Override
            public void onCompleted() {
            }
        }));
    }

    /**
     * Same delivery rules, for the account summary request, with the result cast to
     * FuturesAccountDetail and reported through a MarginCallback.
     */
    public void loadMarginInfo(boolean demo, MarginCallback callback) {
        subscriptions.add(ExchangeManager.getInstance(context).getAccountSummary(demo).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<Pair<AccountInfo, ApiError>>() {
            @Override
            public void onError(Throwable e) {
                ApiError error = new ApiError();
                if (callback != null)
                    callback.onResult(null, error);
            }

            @Override
            public void onNext(Pair<AccountInfo, ApiError> accountApiErrorPair) {
                FuturesAccountDetail futuresAccountDetail = null;
                ApiError error = new ApiError();
                if (accountApiErrorPair != null) {
                    futuresAccountDetail = (FuturesAccountDetail) accountApiErrorPair.first;
                    error = accountApiErrorPair.second;
                }

                if (callback != null)
                    callback.onResult(futuresAccountDetail, error);
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    /**
     * Works like loadMarginInfo but uses the futures account request. Both methods cast the result
     * to FuturesAccountDetail.
     */
    public void loadIsolatedInfo(boolean demo, MarginCallback callback) {
        subscriptions.add(ExchangeManager.getInstance(context).getFuturesAccount(demo).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<Pair<AccountInfo, ApiError>>() {
            @Override
            public void onError(Throwable e) {
                ApiError error = new ApiError();
                if (callback != null)
                    callback.onResult(null, error);
            }

            @Override
            public void onNext(Pair<AccountInfo, ApiError> accountApiErrorPair) {
                FuturesAccountDetail futuresAccountDetail = null;
                ApiError error = new ApiError();
                if (accountApiErrorPair != null) {
                    futuresAccountDetail = (FuturesAccountDetail) accountApiErrorPair.first;
                    error = accountApiErrorPair.second;
                }

                if (callback != null)
                    callback.onResult(futuresAccountDetail, error);
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    /**
     * Account overview with the futures flag set.
     */
    public void loadFuturesInfo(boolean demo, FuturesCallback callback) {
        loadAccountInfo(demo, true, callback);
    }

    /**
     * Account overview for either mode, with the result cast to MarginAccount. Delivery follows
     * the same rules as loadAccountA.
     */
    public void loadAccountInfo(boolean demo, boolean futures, FuturesCallback callback) {
        subscriptions.add(ExchangeManager.getInstance(context).getAccountOverview(demo, futures).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<Pair<AccountInfo, ApiError>>() {
            @Override
            public void onError(Throwable e) {
                ApiError error = new ApiError();
                if (callback != null)
                    callback.onResult(null, error);
            }

            @Override
            public void onNext(Pair<AccountInfo, ApiError> accountApiErrorPair) {
                MarginAccount futuresAccountDetail = null;
                ApiError error = new ApiError();
                if (accountApiErrorPair != null) {
                    futuresAccountDetail = (MarginAccount) accountApiErrorPair.first;
                    error = accountApiErrorPair.second;
                }

                if (callback != null)
                    callback.onResult(futuresAccountDetail, error);
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    /**
     * Contract account request, with the result cast to MarginAccount and reported through a
     * FuturesCallback.
     */
    public void loadFuturesBalance(boolean demo, FuturesCallback callback) {
        subscriptions.add(ExchangeManager.getInstance(context).getContractAccount(demo).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<Pair<AccountInfo, ApiError>>() {
            @Override
            public void onError(Throwable e) {
                ApiError error = new ApiError();
                if (callback != null)
                    callback.onResult(null, error);
            }

            @Override
            public void onNext(Pair<AccountInfo, ApiError> accountApiErrorPair) {
                MarginAccount futuresAccountDetail = null;
                ApiError error = new ApiError();
                if (accountApiErrorPair != null) {
                    futuresAccountDetail = (MarginAccount) accountApiErrorPair.first;
                    error = accountApiErrorPair.second;
                }

                if (callback != null)
                    callback.onResult(futuresAccountDetail, error);
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    // load stored portfolio history from the db
    public void loadPortfolio(String type, PortfolioCallback<ArrayList<PortfolioSnapshot>> callback) {
        // The account id and demo flag are read once per call. In demo mode the callback gets an
        // empty list and a null error, and the database is never read.
        int selectedType = AppSettings.getInstance(context).getSelectedAccountId();
        boolean isDemo = AppSettings.getInstance(context).isDemoMode();

        if (isDemo) {
            if (callback != null)
                callback.onResult(new ArrayList<>(), null);
            return;
        }

        // Stored snapshots for the selected account and account kind, in the order HistoryDb
        // returns them. fillMissingDays below relies on that order being ascending in time.
        ArrayList<PortfolioSnapshot> balances = HistoryDb.getInstance().loadTrades(selectedType, type, 30);

        String currency = getCurrencyCode();
        // The fiat rate for the stored currency code is read once and applied to every snapshot.
        double fiatRate = FiatRateCache.getInstance(context).getRate(currency);

        for (PortfolioSnapshot trade : balances) {
            // The snapshot tag selects its quote currency code, which in turn decides the rate
            // below.
            String coin = AppSettings.getInstance(context).getCurrencyCodeFor(trade.getTag());

            String localCurr = getSelectedCurrency();

            double rate;

            // rate converts a quote-currency figure into fiat. For BTC it is the snapshot's
            // available amount times the fiat rate; for USDT, USD and BUSD it is the fiat rate
            // alone; for anything else it is 1, which leaves values unconverted. Example: quote
            // USDT, fiat rate 0.9 and total 1000 give an interest of 900.
            if (coin.equalsIgnoreCase("BTC")) {
                rate = trade.getAvailable() * fiatRate;
            } else if (coin.equalsIgnoreCase("USDT") || coin.equalsIgnoreCase("USD") || coin.equalsIgnoreCase("BUSD")) {
                rate = fiatRate;
            } else {
                rate = 1;
            }

            trade.setComment(localCurr);
            trade.setNote(coin);
            trade.setInterest(trade.getTotalValue() * rate);

            // currency holds 'SYMBOL_amount' entries and source holds 'SYMBOL_price' entries, both
            // joined by '/', as fetchBalance writes them. Entries are paired by position.
            String assets = trade.getCurrency();
            String quotes = trade.getSource();

            if (assets != null) {
                // Failures while unpacking, such as a null source beside a non-null currency, are
                // swallowed by this try. The snapshot then keeps whatever entries were added
                // before the failure.
                try {
                    // split coins
                    String[] aCoins = assets.split("/");

                    // split fiat
                    String[] fCoins = quotes.split("/");

                    // Entries are decoded only when both strings hold the same number of entries.
                    // Otherwise the snapshot keeps just its stored totals.
                    if (aCoins.length == fCoins.length) {
                        for (int i = 0; i < aCoins.length; i++) {
                            String coinEntry = aCoins[i];
                            String fiatEntry = fCoins[i];

                            // Each entry splits on '_' into a symbol and a number. A missing
                            // number leaves that amount or price at zero.
                            String[] coinParts = coinEntry.split("_");
                            String[] fiatParts = fiatEntry.split("_");

                            if (aCoins.length > 0 && fiatParts.length > 0) {
                                try {
                                    AssetBalance newCoin = new AssetBalance();
                                    String symbol = coinParts[0];
                                    String name = symbol;
                                    String code = "";
                                    boolean futures = false;

                                    // A dashed symbol splits into a name and a code; three or more
                                    // parts also mark a futures entry, stored through setFrozen,
                                    // and any dash sets the loaded flag. Example: 'X-USDT-Y' gives
                                    // name X, code USDT and futures true. Here the full dashed
                                    // text stays the symbol, while the label is built from the
                                    // name.
                                    if (symbol.contains("-")) {
                                        String[] quote = symbol.split("-");
                                        if (quote.length >= 2) {
                                            name = quote[0];
                                            code = quote[1];
                                        }

                                        if (quote.length >= 3) {
                                            futures = true;
                                        }

                                        newCoin.setLoaded(true);
                                    }

                                    newCoin.setSymbol(symbol);
                                    newCoin.setExtra(code);
                                    newCoin.setFrozen(futures);
                                    newCoin.setLabel(FiatRateCache.getInstance(context).getCoinName(name));

                                    // The decoded amount fills both available and total.
                                    double total = 0;
                                    if (coinParts.length > 1) {
                                        total = Double.valueOf(coinParts[1]);
                                    }
                                    newCoin.setAvailable(total);
                                    newCoin.setTotal(total);

                                    double val = 0;
                                    double val2 = 0;
                                    double val3 = 0;

                                    // val3 is the stored price times rate, the fiat price of one
                                    // unit, kept as debt. val is the entry's fiat value, kept as
                                    // quote. val2 is its value in the quote currency, kept as max
                                    // borrow. Example: amount 2, price 0.05 and rate 30000 give
                                    // val3 1500, val 3000 and val2 0.1.
                                    if (fiatParts.length > 1) {
                                        val3 = Double.valueOf(fiatParts[1]) * rate;
                                        // For futures entries whose code is USD, USDT or BUSD, val
                                        // is the amount itself and val2 is the amount divided by
                                        // val3. Example: amount 100 with val3 0.9 gives val2 of
                                        // about 111.1. code starts as an empty string, so it is
                                        // never null here.
                                        if (futures) {
                                            if (code != null && (code.equalsIgnoreCase("USD") || code.equalsIgnoreCase("USDT")) || code.equalsIgnoreCase("BUSD")) {
                                                val = total;
                                                val2 = total / val3;
                                            } else {
                                                val = total * val3;
                                                val2 = total * Double.valueOf(fiatParts[1]);
                                            }
                                        } else {
                                            val = total * val3;
                                            val2 = total * Double.valueOf(fiatParts[1]);
                                        }
                                    }
                                    newCoin.setDebt(val3);
                                    newCoin.setQuote(val);
                                    newCoin.setMaxBorrow(val2);

                                    trade.getBalances().add(newCoin);
                                } catch (Exception e) {
                                    // A bad number stops decoding this snapshot, but the entries
                                    // already added stay in place.
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            // A stored total of zero is rebuilt from the decoded max-borrow values, and the fiat
            // figure is recomputed. Example: entries of 0.1 and 0.25 give a total of 0.35.
            if (trade.getTotalValue() == 0) {
                double total = 0.0;

                for (AssetBalance balance : trade.getBalances()) {
                    total += balance.getMaxBorrow();
                }
                trade.setTotalValue(total);
                trade.setInterest(trade.getTotalValue() * rate);
            }
        }

        // Today is left out of the filled history, and the filled list, not the raw one, goes to
        // the callback.
        ArrayList<PortfolioSnapshot> list = fillMissingDays(balances, true);

        if (callback != null)
            callback.onResult(list, null);
    }

    /**
     * Asks CacheManager to rebuild snapshots for the trade's symbol, then replaces that symbol's
     * stored history in the selected account with the result. A null trade reports a new ApiError
     * at once. A null result reports the given error, or a new one if none was given.
     */
    public void syncTrades(OrderEvent trade, TradeSyncCallback callback) {
        if (trade != null) {
            CacheManager.getInstance(context).syncTrades(trade, new CacheManager.BalancesListener() {
                @Override
                public void onResult(ArrayList<PortfolioSnapshot> balances, ApiError error) {
                    // The account id is read when the result arrives, so an account switch made in
                    // between applies the change to the newly selected account.
                    int selectedType = AppSettings.getInstance(context).getSelectedAccountId();
                    if (balances == null) {
                        if (callback != null)
                            callback.onResult(error != null ? error : new ApiError());
                        return;
                    }
                    // save balances
                    HistoryDb.getInstance().deleteSymbol(selectedType, trade.getSymbol());
                    // A null result returns before this point, so stored history is kept in that
                    // case.
                    if (balances != null) {
                        // Each saved snapshot is tagged with the upper-cased symbol and with the
                        // account id, stored through setCount. A null symbol leaves the tag null.
                        for (PortfolioSnapshot s : balances) {
                            String t = trade.getSymbol();
                            if (t != null)
                                t = t.toUpperCase();
                            s.setTag(t);
                            s.setCount(selectedType);
                            HistoryDb.getInstance().save(s);
                        }
                    }

                    // With caching on, the symbol's cached entry for this account is dropped after
                    // the new history has been saved.
                    if (AppSettings.getInstance(context).isCacheEnabled()) {
                        CacheManager.getInstance(context).removeSymbol(selectedType, trade.getSymbol());
                    }

                    if (callback != null)
                        callback.onResult(null);
                }
            });
        } else {
            callback.onResult(new ApiError());
        }
    }

    /**
     * Requests the latest ticker for order and type, with the version string. After dispose()
     * nothing is requested and the callback never runs. A null pair or a stream error gives null
     * with a new ApiError.
     */
    public void loadTicker(String order, String type, String version, TickerCallback callback) {
        if (subscriptions != null) {
            subscriptions.add(ExchangeManager.getInstance(context).getLatestTicker(order, type, true, version)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(new Subscriber<Pair<PriceSnapshot, ApiError>>() {
                        @Override
                        public void onError(Throwable e) {
                            ApiError error = new ApiError();
                            if (callback != null)
                                callback.onResult(null, error);
                        }

                        @Override
                        public void onNext(Pair<PriceSnapshot, ApiError> ticker) {
                            ApiError error = new ApiError();
                            PriceSnapshot t = null;
                            if (ticker != null) {
                                t = ticker.first;
                                error = ticker.second;
                            }

                            if (callback != null)
                                callback.onResult(t, error);
                        }

                        @Override
                        public void onCompleted() {

                        }
                    }));
        }
    }

    /**
     * Fetches balances, keeps only those with a positive total, and reports the same
     * DefaultAccountInfo, whose list now holds just those balances. Each kept balance gets its
     * coin name as label and the type BALANCE_VIRTUAL. It also gets a pending amount equal to its
     * total minus the saved position total for the same symbol.
     */
    public void loadWallet(boolean isDemo, WalletCallback callback) {
        subscriptions.add(ExchangeClient.getInstance(context).fetchBalances(isDemo).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<Pair<AccountInfo, ApiError>>() {
            @Override
            public void onError(Throwable e) {
                ApiError error = new ApiError();
                if (callback != null)
                    callback.onResult(null, error);
            }

            @Override
            public void onNext(Pair<AccountInfo, ApiError> list) {
                DefaultAccountInfo accountInfo = null;
                ApiError error = new ApiError();
                ArrayList<AssetBalance> balances = new ArrayList<>();
                if (list != null) {
                    accountInfo = (DefaultAccountInfo) list.first;
                    error = list.second;

                    if (accountInfo != null) {
                        ArrayList<AssetBalance> data = accountInfo.getBalances();
                        // Positions string from saveBalances, read once per result. The second
                        // field of each entry is the saved total.
                        String co = AppSettings.getInstance(context).getPositionsString();

                        if (data != null) {
                            for (AssetBalance balance : data) {
                                balance.setLabel(FiatRateCache.getInstance(context).getCoinName(balance.getSymbol()));
                                if (balance.getTotal() > 0) {
                                    // Example: a total of 1.5 with a saved entry 'BTC/0.4/0.4' for
                                    // that symbol gives pending 1.1. With no matching entry,
                                    // pending equals the total.
                                    double avail = balance.getTotal();

                                    if (co != null && !co.isEmpty()) {
                                        String[] coinList = co.split("#");

                                        for (String c : coinList) {
                                            String s[] = c.split("/");
                                            //coin name is s[0] and total is s[1]
                                            String coin = s[0];
                                            double total = Double.valueOf(s[1]);

                                            // Symbols are matched ignoring case, and the first
                                            // matching entry wins.
                                            if (coin.equalsIgnoreCase(balance.getSymbol())) {
                                                avail = balance.getTotal() - total;
                                                break;
                                            }
                                        }
                                    }

                                    // calculate available balance
                                    balance.setPending(avail);

                                    balance.setType(AssetBalance.BalanceType.BALANCE_VIRTUAL);
                                    balances.add(balance);
                                }
                            }
                            // The account's own list is emptied and refilled, so zero and negative
                            // balances are gone from the object the caller receives. balances is a
                            // separate list, so clearing data does not empty it.
                            data.clear();
                            data.addAll(balances);
                        }
                    } else if (callback != null) {
                        // A pair without an account reports null with a new ApiError and returns
                        // early. With no callback, nothing is reported on this path.
                        error = new ApiError();
                        callback.onResult(null, error);
                        return;
                    }
                }

                // A null pair ends here with null and the fresh ApiError. Otherwise the pair's own
                // error passes through and may be null.
                if (callback != null)
                    callback.onResult(accountInfo, error);
            }

            @Override
            public void onCompleted() {

            }
        }));
    }

    /**
     * Maps an account kind to its exchange request. MARGIN and MARGIN_ISO issue the same request.
     * For any other kind, null is emitted and the stream completes. symbol must be
     * non-null.
     */
    public rx.Observable<AccountInfo> fetchAccount(int selectedType, boolean isDemo, String symbol) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<AccountInfo>() {
            @Override
            public void call(final Subscriber<? super AccountInfo> subscriber) {
                // The body runs only when something subscribes, because Observable.create defers
                // it. ExchangeManager is reached once per subscription.
                rx.Observable<Pair<AccountInfo, ApiError>> observable = null;
                if (symbol.equalsIgnoreCase("EXCHANGE")) {
                    observable = ExchangeManager.getInstance(context).fetchSpotBalances(selectedType, isDemo, true, null);
                } else if (symbol.equalsIgnoreCase("MARGIN")) {
                    observable = ExchangeManager.getInstance(context).fetchAccountOverview(selectedType, isDemo, true, true, null);
                } else if (symbol.equalsIgnoreCase("MARGIN_ISO")) {
                    observable = ExchangeManager.getInstance(context).fetchAccountOverview(selectedType, isDemo, true, true, null);
                } else if (symbol.equalsIgnoreCase("FUTURES")) {
                    observable = ExchangeManager.getInstance(context).fetchAccountSummary(selectedType, isDemo, true, null);
                } else {
                    // Unknown kinds emit a single null and complete, so subscribers see exactly
                    // one value on this path too.
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }

                if (observable != null) {
                    // The inner subscription joins the shared holder, so dispose() cancels it. The
                    // ApiError half of the pair is dropped, and both a failure and a null pair
                    // become one null value.
                    subscriptions.add(observable.subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Pair<AccountInfo, ApiError>>() {
                        @Override
                        public void onError(Throwable e) {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onNext(Pair<AccountInfo, ApiError> list) {
                            AccountInfo newBalance = null;

                            if (list != null) {
                                newBalance = list.first;
                            }

                            subscriber.onNext(newBalance);
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onCompleted() {
                        }
                    }));
                }
            }
        });
    }

    public void loadWalletHistory(String coin, WalletHistoryCallback callback) {
        // The account id is captured before the network call and reused for the database read.
        int selectedType = AppSettings.getInstance(context).getSelectedAccountId();

        // fetch the current snapshot from the exchange and merge it with the stored history
        loadSnapshot(coin, selectedType, new PairCallback() {
            @Override
            public void onResult(PortfolioSnapshot current, ApiError error) {
                // Stored history is read inside the callback, which loadSnapshot delivers on the
                // Android main thread.
                ArrayList<PortfolioSnapshot> stored = HistoryDb.getInstance().loadTrades(selectedType, coin);
                ArrayList<PortfolioSnapshot> balances;
                // With a live snapshot, today is left out of the filled history and the live
                // snapshot is appended as the newest entry. Without one, stored days up to and
                // including today are kept. fillMissingDays returns a new list, so appending does
                // not touch the stored list.
                if (current != null) {
                    balances = fillMissingDays(stored, true);
                    balances.add(current);
                } else {
                    balances = fillMissingDays(stored, false);
                }

                // Unlike loadPortfolio, the rate comes from getSelectedRate rather than from a
                // rate looked up by currency code.
                double fiatRate = FiatRateCache.getInstance(context).getSelectedRate();

                for (PortfolioSnapshot trade : balances) {
                    String c = AppSettings.getInstance(context).getCurrencyCodeFor(trade.getTag());

                    String localCurr = getSelectedCurrency();

                    double rate;

                    // Same quote-currency rule as loadPortfolio: BTC scales by the snapshot's
                    // available amount, the stablecoin codes use the fiat rate, and any other code
                    // uses 1.
                    if (c.equalsIgnoreCase("BTC")) {
                        rate = trade.getAvailable() * fiatRate;
                    } else if (c.equalsIgnoreCase("USDT") || c.equalsIgnoreCase("USD") || c.equalsIgnoreCase("BUSD")) {
                        rate = fiatRate;
                    } else {
                        rate = 1;
                    }

                    trade.setComment(localCurr);
                    trade.setNote(c);
                    trade.setInterest(trade.getTotalValue() * rate);

                    String coins = trade.getCurrency();
                    String fiats = trade.getSource();

                    if (coins != null) {
                        try {
                            // split coins
                            String[] aCoins = coins.split("/");

                            // split fiat
                            String[] fCoins = fiats.split("/");

                            if (aCoins.length == fCoins.length) {
                                for (int i = 0; i < aCoins.length; i++) {
                                    String[] coinParts = aCoins[i].split("_");
                                    String[] fiatParts = fCoins[i].split("_");

                                    if (coinParts.length > 0 && fiatParts.length > 0) {
                                        try {
                                            AssetBalance newCoin = new AssetBalance();
                                            String symbol = coinParts[0];
                                            String code = "";
                                            boolean futures = false;

                                            // Here the symbol is cut down to the part before the
                                            // first dash, so the label and the symbol both use
                                            // that name. The code and the futures flag follow the
                                            // same rules as in loadPortfolio.
                                            if (symbol.contains("-")) {
                                                String[] quote = symbol.split("-");
                                                if (quote.length >= 2) {
                                                    symbol = quote[0];
                                                    code = quote[1];
                                                }

                                                if (quote.length >= 3) {
                                                    futures = true;
                                                }

                                                newCoin.setLoaded(true);
                                            }

                                            newCoin.setSymbol(symbol);
                                            newCoin.setExtra(code);
                                            newCoin.setFrozen(futures);
                                            newCoin.setLabel(FiatRateCache.getInstance(context).getCoinName(symbol));

                                            double total = 0;
                                            if (coinParts.length > 1) {
                                                total = Double.valueOf(coinParts[1]);
                                            }
                                            newCoin.setAvailable(total);
                                            newCoin.setTotal(total);

                                            double val = 0;
                                            double val2 = 0;
                                            double val3 = 0;

                                            // Same value rules as loadPortfolio: val3 is the fiat
                                            // price of one unit, val the fiat value, and val2 the
                                            // value in the quote currency.
                                            if (fiatParts.length > 1) {
                                                val3 = Double.valueOf(fiatParts[1]) * rate;
                                                if (futures) {
                                                    if (code != null && (code.equalsIgnoreCase("USD") || code.equalsIgnoreCase("USDT")) || code.equalsIgnoreCase("BUSD")) {
                                                        val = total;
                                                        val2 = total / val3;
                                                    } else {
                                                        val = total * val3;
                                                        val2 = total * Double.valueOf(fiatParts[1]);
                                                    }
                                                } else {
                                                    val = total * val3;
                                                    val2 = total * Double.valueOf(fiatParts[1]);
                                                }
                                            }
                                            newCoin.setDebt(val3);
                                            newCoin.setQuote(val);
                                            newCoin.setMaxBorrow(val2);

                                            trade.getBalances().add(newCoin);
                                        } catch (Exception e) {
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    // Zero totals are rebuilt from the decoded entries, the same way as in
                    // loadPortfolio.
                    if (trade.getTotalValue() == 0) {
                        double total = 0.0;

                        for (AssetBalance balance : trade.getBalances()) {
                            total += balance.getMaxBorrow();
                        }
                        trade.setTotalValue(total);
                        trade.setInterest(trade.getTotalValue() * rate);
                    }

                    // For FUTURES snapshots, locked and net asset hold the wallet balance and the
                    // unrealized profit as fetchBalance stores them; here they are scaled to fiat.
                    if (trade.getTag().equalsIgnoreCase("FUTURES")) {
                        trade.setLocked(trade.getLocked() * rate);
                        trade.setNetAsset(trade.getNetAsset() * rate);
                    }
                }

                // The list goes out together with loadSnapshot's error, so a caller can receive
                // stored history and an error at the same time.
                if (callback != null)
                    callback.onResult(balances, error);
            }
        });
    }

    /**
     * Asks HistoryDb to delete the coin kind's snapshots for the selected account.
     */
    public void deleteHistory(String coin) {
        int selectedType = AppSettings.getInstance(context).getSelectedAccountId();
        HistoryDb.getInstance().deleteSymbol(selectedType, coin);
    }

    /**
     * Repeated calls while a sync run is active do nothing, because start is called only when
     * SyncManager is not running.
     */
    public void startSync() {
        if (!SyncManager.getInstance(context).isRunning()) {
            SyncManager.getInstance(context).start();
        }
    }

    public void setApiKey(String key) {
        AppSettings.getInstance(context).saveApiKey(key);
    }

    /**
     * Stores balances as '#'-joined 'symbol/total/maxBorrow' entries, the format that sumValue and
     * loadWallet read. A null list stores an empty string. Example: BTC with 0.5 and 0.5 plus ETH
     * with 2.0 and 0.1 gives 'BTC/0.5/0.5#ETH/2.0/0.1'. The last sync time is then set to the
     * current second.
     */
    public void saveBalances(ArrayList<AssetBalance> list) {
        String co = "";

        if (list != null) {
            int count = 0;
            for (AssetBalance balance : list) {
                // The separator goes before every entry except the first.
                if (count > 0) {
                    co += "#";
                }

                co += balance.getSymbol() + "/" + balance.getTotal() + "/" + balance.getMaxBorrow();
                count++;
            }
        }

        AppSettings.getInstance(context).setPositions(co);
        long time = System.currentTimeMillis() / 1000;
        AppSettings.getInstance(context).setLastSync(time);
    }

    /**
     * Fetches a snapshot for every active kind with an enabled config in accounts 1 to 100 that
     * has none stored for today, and saves each non-null result. onDone is called once the counter
     * of queued fetches runs out, or at once when there is nothing to fetch.
     */
    public void updateWalletHistory(boolean isTest, SyncDoneCallback callback) {
        rx.Observable<PortfolioSnapshot> result = null;
        ArrayList<Integer> ids = new ArrayList<>();

        EventTracker.logEvent(context, "update_wallet_history");

        String today = DateUtils.format(new Date(), dateFormat);

        // account ids 1..100
        for (int f = 1; f <= 100; f++) {
            // coin configs of the account
            ArrayList<CoinConfig> configs = AppSettings.getInstance(context).getConfigs(f, isTest);

            // isTest chooses which configs and active flags are read. The fetches themselves run
            // with isDemo false.
            for (String coin : ArrayHolder.values) {
                if (AppSettings.getInstance(context).isAccountActive(f, coin, isTest)) {
                    // A kind without a config of the same key stays disabled.
                    boolean enabled = false;
                    for (CoinConfig config : configs) {
                        if (config.getKey().equalsIgnoreCase(coin)) {
                            enabled = config.isEnabled();
                            break;
                        }
                    }

                    if (enabled) {
                        boolean skip = false;

                        // The kind is skipped when the snapshot that latest returns is already
                        // dated today.
                        PortfolioSnapshot trade = HistoryDb.getInstance().latest(f, coin);
                        if (trade != null) {
                            // skip when today's snapshot is already stored
                            String time = DateUtils.convert(trade.getUserId(), dateTimeFormat, dateFormat);
                            if (time != null && time.equalsIgnoreCase(today)) {
                                skip = true;
                            }
                        }

                        if (!skip) {
                            rx.Observable<PortfolioSnapshot> newTrade = fetchBalance(coin, f, false);
                            // A delay of zero adds no wait. It only moves emission onto RxJava's
                            // computation scheduler.
                            newTrade = newTrade.delay(0, TimeUnit.MILLISECONDS);

                            // concatWith runs the fetches one after another, each starting only
                            // after the previous one has completed.
                            if (result != null) {
                                result = result.concatWith(newTrade);
                            } else {
                                result = newTrade;
                            }

                            // ids serves only as a counter: one entry per queued fetch, removed as
                            // each result arrives, so an empty list marks the end of the chain.
                            ids.add(0);
                        }
                    }
                }
            }
        }

        if (result != null) {
            subscriptions.add(result.subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Observer<PortfolioSnapshot>() {
                @Override
                public void onError(Throwable e) {
                    // An error counts one fetch down, and onDone fires only if that brings the
                    // counter to zero.
                    if (ids.size() > 0) {
                        ids.remove(0);
                    }

                    if (ids.isEmpty()) {
                        if (callback != null)
                            callback.onDone();
                    }
                }

                @Override
                public void onNext(PortfolioSnapshot trade) {
                    // The counter drops before saving, so onDone fires right after the last
                    // snapshot has been handled.
                    if (ids.size() > 0) {
                        ids.remove(0);
                    }

                    if (trade != null) {
                        // Each non-null snapshot is saved and, with caching on, the cache is
                        // refreshed after every save. Null results from failed fetches are only
                        // counted.
                        HistoryDb.getInstance().save(trade);
                        if (AppSettings.getInstance(context).isCacheEnabled()) {
                            CacheManager.getInstance(context).refresh();
                        }
                    }

                    if (ids.isEmpty()) {
                        if (callback != null)
                            callback.onDone();
                    }
                }

                @Override
                public void onCompleted() {

                }
            }));
        } else {
            // Nothing was queued, so completion is reported at once.
            if (callback != null)
                callback.onDone();
        }
    }

    public void setFundingRate(String symbol, double newValue) {
        ExchangeClient.getInstance(context).updateFundingRate(symbol, newValue);
    }

    /**
     * Builds one PortfolioSnapshot for an account kind in account type. Once the ticker callback
     * has run, every path emits one value and then completes: either the snapshot, or null when
     * the account, its balances or a usable ticker price is missing. Amounts are packed into
     * currency, per-unit prices in base into source, and a kind-specific total into totalValue.
     */
    public rx.Observable<PortfolioSnapshot> fetchBalance(String coin, int type, boolean isDemo) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<PortfolioSnapshot>() {
            @Override
            public void call(final Subscriber<? super PortfolioSnapshot> subscriber) {
                // fetchAccount runs on Schedulers.io(), and the snapshot is built on the Android
                // main thread, where the result arrives.
                subscriptions.add(fetchAccount(type, isDemo, coin).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<AccountInfo>() {
                    @Override
                    public void onError(Throwable e) {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onNext(AccountInfo list) {
                        // A null account or a null balance list ends with a null value, just as a
                        // failed fetch does.
                        if (list != null && list.getBalances() != null) {
                            ArrayList<AssetBalance> totalBalances = list.getBalances();
                            PortfolioSnapshot snapshot = new PortfolioSnapshot();
                            // The tag holds the account kind and the count holds the account id,
                            // the same fields that syncTrades fills.
                            snapshot.setTag(coin);

                            snapshot.setCount(type);
                            // This pattern must match dateTimeFormat, since fillMissingDays and
                            // updateWalletHistory read the timestamp back through that field.
                            snapshot.setUserId(new SimpleDateFormat("HH:mm:ss dd-MM-yyyy").format(new Date()));
                            //futures balance and profit
                            if (list instanceof FuturesAccountDetail) {
                                // For futures accounts, the wallet balance is stored as locked and
                                // the unrealized profit as net asset. loadWalletHistory later
                                // scales both to fiat.
                                snapshot.setLocked(((FuturesAccountDetail) list).getTotalWalletBalance());
                                snapshot.setNetAsset(((FuturesAccountDetail) list).getTotalUnrealizedProfit());
                            }

                            // An account with no balances still yields a snapshot, but with no
                            // currency, source or total set.
                            if (totalBalances.isEmpty()) {
                                subscriber.onNext(snapshot);
                                subscriber.onCompleted();
                                return;
                            }

                            // Amounts keep at least two and at most eight decimals and are cut,
                            // not rounded, after the last one. BigDecimal first fixes the double
                            // to eight places with HALF_DOWN. Example: 0.5 gives '0.50' and
                            // 1.123456789 gives '1.12345679'.
                            DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                            df.setRoundingMode(RoundingMode.DOWN);
                            df.applyPattern("0.00######");
                            String coins = "";

                            for (AssetBalance balance : totalBalances) {
                                String c = balance.getSymbol();

                                coin.equalsIgnoreCase("FUTURES");

                                String formattedValue = df.format(new BigDecimal(balance.getTotal()).setScale(8, RoundingMode.HALF_DOWN));

                                if (!coins.isEmpty())
                                    coins += "/";

                                // currency becomes 'SYMBOL_amount' entries joined by '/', in
                                // balance order. source is built below in the same order.
                                coins += c + "_" + formattedValue;
                            }
                            snapshot.setCurrency(coins);

                            // Tickers are loaded for the account kind. A null or empty list, or
                            // any error, drops the snapshot by emitting null.
                            presenter.loadMarketTickersAsync(coin, true, new ItemListCallback() {
                                @Override
                                public void onResult(ArrayList<TickerData> tickers, ApiError error) {
                                    //fetch prices
                                    if (tickers != null && !tickers.isEmpty() && error == null) {
                                        // The account id acts as the base asset. The reference
                                        // pair sets it against USDT when the base is BTC and
                                        // against BTC otherwise. That pair's last price becomes
                                        // both the snapshot price and btcPrice below, or zero when
                                        // no pair is found.
                                        String base = list.getAccountId();
                                        String basePair2 = base.equalsIgnoreCase("BTC")
                                                ? "USDT" : "BTC";

                                        String code = list.getMarketCode();

                                        TickerData btcTicker = findPair(tickers, base, basePair2, code).first;
                                        double btcPrice = btcTicker != null ? btcTicker.getLast() : 0.0;

                                        snapshot.setPrice(btcPrice);
                                        String near = "";
                                        double total = 0.0;

                                        for (AssetBalance balance : totalBalances) {
                                            String k = balance.getSymbol();

                                            coin.equalsIgnoreCase("FUTURES");

                                            boolean isQuote = false;
                                            double val = 0;
                                            double val2 = 0;

                                            // The base asset itself, with no extra code, is worth
                                            // exactly one unit of base per unit.
                                            if (k.equalsIgnoreCase(list.getAccountId()) && (balance.getExtra() == null || balance.getExtra().isEmpty())) {
                                                val2 = balance.getTotal();
                                                val = 1;
                                            } else {
                                                String assetCode = balance.getAssetCode();

                                                // pair.second is true when the ticker was matched in
                                                // reverse, so its price must be inverted. With
                                                // isQuote false and a last price of 1800, 2 units
                                                // give val 1800 and val2 3600. With isQuote true the
                                                // same price gives val 1/1800.
                                                Pair<TickerData, Boolean> pair = findPair(tickers, base, balance.getSymbol(), assetCode);

                                                isQuote = pair.second;

                                                if (pair.first != null) {
                                                    TickerData ticker = pair.first;

                                                    // A ticker found through the quote-asset fallback is
                                                    // hidden. The balance is then marked visible and its
                                                    // extra set to the ticker's status, which drives the
                                                    // re-pricing step below.
                                                    if (ticker.isHidden()) {
                                                        balance.setVisible(true);
                                                        balance.setExtra(ticker.getStatus());
                                                    }

                                                    // !(rate > 0) is also true for NaN, so a NaN price
                                                    // drops the whole snapshot just as a zero or
                                                    // negative price does, not only this balance.
                                                    double rate = pair.first.getLast();

                                                    // no usable price: the snapshot is dropped
                                                    if (!(rate > 0)) {
                                                        subscriber.onNext(null);
                                                        subscriber.onCompleted();
                                                        return;
                                                    }

                                                    // val is the price of one unit in base. Ready
                                                    // balances invert the price; balances with an asset
                                                    // code divide it by btcPrice, or use 1.0 when
                                                    // btcPrice is zero; all others follow the pair's
                                                    // direction. Example: rate 3000 with btcPrice 60000
                                                    // and an asset code gives 0.05.
                                                    if (balance.isReady()) {
                                                        val = 1.0 / rate;
                                                    } else if (assetCode != null && !assetCode.isEmpty()) {
                                                        if (btcPrice > 0)
                                                            val = (rate / btcPrice);
                                                        else
                                                            val = 1.0;
                                                    } else {
                                                        if (isQuote) {
                                                            val = 1.0 / rate;
                                                        } else {
                                                            val = rate;
                                                        }
                                                    }

                                                    // val2 is the balance's value in base. Ready and
                                                    // frozen balances divide the amount by btcPrice and
                                                    // stay at zero when btcPrice is zero. Example:
                                                    // amount 120 with btcPrice 60000 gives 0.002.
                                                    if (balance.isReady()) {
                                                        if (btcPrice > 0)
                                                            val2 = balance.getTotal() / btcPrice;
                                                    } else {
                                                        // convert balance against fiat
                                                        if (!balance.isFrozen()) {
                                                            val2 = balance.getTotal() * val;
                                                        } else {
                                                            if (btcPrice > 0)
                                                                val2 = balance.getTotal() / btcPrice;
                                                        }
                                                    }

                                                    // use the price of the base quote
                                                    if (balance.isVisible()) {
                                                        // Looks up the intermediate asset stored in extra. A
                                                        // flipped pair divides by its last price and a
                                                        // direct pair multiplies. Example: rate 0.05 and an
                                                        // intermediate price of 20000 give val 1000 when
                                                        // direct or 0.0000025 when flipped. With no
                                                        // intermediate pair, both values become zero.
                                                        Pair<TickerData, Boolean> basePair = findPair(tickers, base, balance.getExtra(), balance.getAssetCode());
                                                        if (basePair.first != null) {
                                                            if (basePair.second) {
                                                                val2 = balance.getTotal() * rate / basePair.first.getLast();
                                                                val = rate / basePair.first.getLast();
                                                            } else {
                                                                val2 = balance.getTotal() * rate * basePair.first.getLast();
                                                                val = rate * basePair.first.getLast();
                                                            }
                                                        } else {
                                                            val = 0;
                                                            val2 = 0;
                                                        }
                                                    }
                                                } else {
                                                    // Without any ticker, the balance adds nothing to
                                                    // the total and its price is written as zero.
                                                    val = 0;
                                                    val2 = 0;
                                                }
                                            }

                                            // total collects each balance's value in base. The
                                            // account kind may replace it below.
                                            total += val2;

                                            // Prices use the same eight-place scaling and format
                                            // as the amounts, and the same order, so source lines
                                            // up entry for entry with currency.
                                            BigDecimal value = new BigDecimal(val).setScale(8, RoundingMode.HALF_DOWN);

                                            String formattedValue = df.format(value);

                                            if (!near.isEmpty())
                                                near += "/";

                                            near += k + "_" + formattedValue;
                                        }

                                        snapshot.setSource(near);

                                        // EXCHANGE keeps the summed total. MARGIN and MARGIN_ISO
                                        // take the account's total balance unless that balance is
                                        // zero while the sum is positive; for example, a balance
                                        // of 0 with a sum of 1.2 keeps 1.2, and a balance of 3
                                        // gives 3. FUTURES takes the total margin balance. A
                                        // mismatched account class, or any other kind, gives zero.
                                        if (!coin.equalsIgnoreCase("EXCHANGE")) {
                                            if (coin.equalsIgnoreCase("MARGIN")) {
                                                if (!(list instanceof MarginAccount)) {
                                                    total = 0;
                                                } else {
                                                    double val = ((MarginAccount) list).getTotalBalance();
                                                    if (val != 0 || !(total > 0)) {
                                                        total = val;
                                                    }
                                                }
                                            } else if (coin.equalsIgnoreCase("MARGIN_ISO")) {
                                                if (!(list instanceof MarginAccount)) {
                                                    total = 0;
                                                } else {
                                                    double val = ((MarginAccount) list).getTotalBalance();
                                                    if (val != 0 || !(total > 0)) {
                                                        total = val;
                                                    }
                                                }
                                            } else if (coin.equalsIgnoreCase("FUTURES")) {
                                                if (!(list instanceof FuturesAccountDetail)) {
                                                    total = 0;
                                                } else {
                                                    total = ((FuturesAccountDetail) list).getTotalMarginBalance();
                                                }
                                            } else {
                                                total = 0;
                                            }
                                        }

                                        snapshot.setTotalValue(total);
                                        subscriber.onNext(snapshot);
                                        subscriber.onCompleted();
                                    } else {
                                        subscriber.onNext(null);
                                        subscriber.onCompleted();
                                    }
                                }
                            });
                        } else {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
            }
        });
    }

    /**
     * Fetches one live, never demo, snapshot and reports it with a null error. It reports null
     * with a new ApiError when fetchBalance emitted null or the stream failed.
     */
    public void loadSnapshot(String coin, int type, PairCallback callback) {
        subscriptions.add(fetchBalance(coin, type, false).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<PortfolioSnapshot>() {
            @Override
            public void onError(Throwable e) {
                if (callback != null)
                    callback.onResult(null, new ApiError());
            }

            @Override
            public void onNext(PortfolioSnapshot tickerApiErrorPair) {
                if (callback != null) {
                    ApiError error = null;
                    if (tickerApiErrorPair == null) {
                        error = new ApiError();
                    }
                    callback.onResult(tickerApiErrorPair, error);
                }
            }

            @Override
            public void onCompleted() {
            }
        }));
    }

    /**
     * Returns 1 when currency is a market currency among coin's sorted markets, -1 when coin is
     * one among currency's, and 0 otherwise or for null or empty input. coin's list is checked
     * first, so when both conditions hold the result is 1.
     */
    public int compareRelation(String coin, String currency, String type) {
        if (coin == null || coin.isEmpty() || currency == null || currency.isEmpty()) {
            return 0;
        }

        ArrayList<MarketInfo> sortedOrders = ExchangeManager.getInstance(context).getSortedOrders(coin, type);
        if (sortedOrders != null) {
            for (MarketInfo order : sortedOrders) {
                if (currency.equalsIgnoreCase(order.getMarketCurrency())) {
                    return 1;
                }
            }
        }

        sortedOrders = ExchangeManager.getInstance(context).getSortedOrders(currency, type);
        if (sortedOrders != null) {
            for (MarketInfo order : sortedOrders) {
                if (coin.equalsIgnoreCase(order.getMarketCurrency())) {
                    return -1;
                }
            }
        }

        return 0;
    }

    /**
     * Starts a sync only if SyncManager reports pending work.
     */
    public void syncIfPending() {
        if (SyncManager.getInstance(context).hasPending()) {
            startSync();
        }
    }

    /**
     * Clears the saved positions to an empty string, which also stamps the sync time. It then
     * stamps the time again with the current second and resets the ExchangeClient state.
     */
    public void resetBalances() {
        saveBalances(null);
        long time = System.currentTimeMillis() / 1000;
        AppSettings.getInstance(context).setLastSync(time);

        ExchangeClient.getInstance(context).reset();
    }

    /**
     * Hands the snapshot to SyncManager's queue.
     */
    public void placeOrder(PortfolioSnapshot snapshot) {
        SyncManager.getInstance(context).enqueue(snapshot);
    }

    /**
     * clear() unsubscribes every held subscription. Once the field is null, loadTicker does
     * nothing, and methods that add subscriptions need a fresh service.
     */
    public void dispose() {
        if (subscriptions != null) {
            subscriptions.clear();
            subscriptions = null;
        }

        if (mainHandler != null) {
            mainHandler = null;
        }
    }

    /**
     * Disables the coin kind for the selected account.
     */
    public void clearCoin(String coin) {
        removeCoin(coin, AppSettings.getInstance(context).getSelectedAccountId());
    }

    /**
     * Disables the kind in the current demo mode, then schedules a sync unless one is already
     * pending.
     */
    public void removeCoin(String coin, int type) {
        boolean isDemo = AppSettings.getInstance(context).isDemoMode();
        AppSettings.getInstance(context).setCoinEnabled(type, coin, false, isDemo);

        if (!SyncManager.getInstance(context).hasPending()) {
            SyncManager.getInstance(context).scheduleSync();
        }
    }

    public void removeAll(int selectedType) {
        // only coins that have a saved config
        for (String code : ArrayHolder.values) {
            // Kinds without a saved config are not touched, so no sync is scheduled on their
            // behalf.
            CoinConfig config = AppSettings.getInstance(context).getConfig(selectedType, code);
            if (config != null) {
                removeCoin(code, selectedType);
            }
        }
    }

    /**
     * Enables the coin kind for the selected account and starts a sync, through updateSymbol.
     */
    public void removeSymbol(String coin) {
        updateSymbol(coin, AppSettings.getInstance(context).getSelectedAccountId());
    }

    /**
     * Enables the kind in the current demo mode, then starts a sync unless one is already running.
     */
    public void updateSymbol(String coin, int type) {
        boolean isDemo = AppSettings.getInstance(context).isDemoMode();
        AppSettings.getInstance(context).setCoinEnabled(type, coin, true, isDemo);
        startSync();
    }

    /**
     * Covers account ids 1 to 100, the same range that updateWalletHistory scans.
     */
    public void refreshAll() {
        for (int f = 1; f <= 100; f++) {
            refreshAccount(f);
        }
    }

    /**
     * Re-enables each kind that has an enabled config, skipping MARGIN_ISO and FUT_COIN_M. Every
     * re-enabled kind calls startSync, which starts a run only when none is active.
     */
    public void refreshAccount(int accountType) {
        for (String coin : ArrayHolder.values) {
            if (coin.equalsIgnoreCase("MARGIN_ISO")
                    || coin.equalsIgnoreCase("FUT_COIN_M")) {
                continue;
            }

            CoinConfig config = AppSettings.getInstance(context).getConfig(accountType, coin);

            if (config != null && config.isEnabled()) {
                updateSymbol(coin, accountType);
            }
        }
    }

    /**
     * Display name for the stored fiat code. getCurrencyCode returns the code itself.
     */
    public String getSelectedCurrency() {
        String code = AppSettings.getInstance(context).getFiatCurrency();
        String result = AppSettings.getInstance(context).getCurrencyName(code);

        return result;
    }

    /**
     * Multiplies each value by the price of the ticker loaded for 'USDT', 'BTC' and 'MARGIN' and
     * by the fiat rate for the stored code, keeping the input order. Example: 0.01 with price
     * 60000 and rate 0.9 gives 540. A failed ticker leaves the price at 0, so every result is 0. A
     * null list gives an empty result.
     */
    public void convertValues(ArrayList<Double> values, ConvertCallback callback) {
        loadTicker("USDT", "BTC", "MARGIN", new TickerCallback() {
            @Override
            public void onResult(PriceSnapshot ticker, ApiError error) {
                ArrayList<Double> result = new ArrayList<>();
                double last = 0.0;
                if (ticker != null) {
                    last = ticker.getPrice();
                }

                String currency = getCurrencyCode();
                //convert usd to fiat
                double rate = FiatRateCache.getInstance(context).getRate(currency);

                //convert btc to local currency
                if (values != null) {
                    for (double value : values) {
                        value = value * last * rate;
                        result.add(value);
                    }
                }

                if (callback != null)
                    callback.onResult(result);
            }
        });
    }

    /**
     * findPair with no extra code, so only the symbol match and the quote-asset fallback apply.
     */
    public Pair<TickerData, Boolean> findCounterpart(ArrayList<TickerData> list, String coin, String currency) {
        return findPair(list, coin, currency, "");
    }

    /**
     * Returns the matching ticker in first (which may be null) and, in second, whether its price has to be
     * inverted. The result itself is never null. list must be non-null, because the fallback loop
     * iterates it whenever nothing was found.
     */
    public Pair<TickerData, Boolean> findPair(ArrayList<TickerData> list, String coin, String currency, String extra) {
        boolean flipQuotes = false;
        TickerData ticker = null;

        if (list != null) {
            // A non-empty extra matches tickers by kind alone, and a kind match is always reported
            // as flipped, whatever coin and currency are.
            if (extra != null && !extra.isEmpty()) {
                for (TickerData other : list) {
                    if (other.getKind().equalsIgnoreCase(extra)) {
                        ticker = other;
                        flipQuotes = true;
                        break;
                    }
                }
            } else {
                // Without extra, status and label must match coin and currency in either order,
                // and the order found decides the flip. Example: coin BTC, currency ETH and a
                // ticker with status ETH and label BTC give that ticker, flipped.
                for (TickerData other : list) {
                    if ((coin.equalsIgnoreCase(other.getStatus()) && (currency.equalsIgnoreCase(other.getLabel())))) {
                        ticker = other;
                        flipQuotes = false;
                        break;
                    } else if (currency.equalsIgnoreCase(other.getStatus()) && (coin.equalsIgnoreCase(other.getLabel()))) {
                        // flip price
                        flipQuotes = true;
                        ticker = other;
                        break;
                    }
                }
            }
        }

        // no direct pair found: fall back to the quote assets and mark the ticker as hidden
        if (ticker == null) {
            // The fallback tests coin against each quote asset rather than against ticker fields,
            // so it can only succeed when coin is itself in QuoteAssets.assets. It then takes the
            // first ticker whose label, checked first, or whose status equals currency.
            for (String asset : QuoteAssets.assets) {
                for (TickerData other : list) {
                    if (coin.equalsIgnoreCase(asset) && currency.equalsIgnoreCase(other.getLabel())) {
                        ticker = other;
                        flipQuotes = false;
                        break;
                    } else if (currency.equalsIgnoreCase(other.getStatus()) && coin.equalsIgnoreCase(asset)) {
                        // flip price
                        flipQuotes = true;
                        ticker = other;
                        break;
                    }
                }
                if (ticker != null)
                    break;
            }

            if (ticker != null) {
                // Marking the ticker hidden changes the shared TickerData in the list, so later
                // lookups and callers see it as hidden too.
                ticker.setHidden(true);
            }
        }

        return new Pair<>(ticker, flipQuotes);
    }

    public String getCurrencyCode() {
        return AppSettings.getInstance(context).getFiatCurrency();
    }

    /**
     * Chained callback for fetchDetails. It holds the ticker market type, the account to value in
     * place and the final callback. type is both the market requested from the presenter and the
     * FUT_COIN_M switch used below.
     */
    class PriceMapCallback implements RatesCallback {

        final WalletService service;
        final String type;
        final AccountInfo account;
        final ValueCallback callback;

        PriceMapCallback(WalletService service, String type, AccountInfo account, ValueCallback callback) {
            this.service = service;
            this.type = type;
            this.account = account;
            this.callback = callback;
        }

        /**
         * The fiat rates and error passed in are not read. Ticker loading starts either way, and
         * valuation reads the selected rate from FiatRateCache instead.
         */
        @Override
        public void onResult(TreeMap<String, CurrencyRate> rates, ApiError error) {
            // load ticker prices for the account type
            BalanceValuationCallback balance = new BalanceValuationCallback(this);
            service.presenter.loadMarketTickersAsync(type, true, balance);
        }

        /**
         * Values each balance of the account with the tickers, then fills the account totals and
         * reports the same account object with a null error. The account is changed in place, so
         * valuing it twice multiplies the futures totals by the rate twice.
         */
        class BalanceValuationCallback implements ItemListCallback {
            final PriceMapCallback priceMapCallback;

            BalanceValuationCallback(PriceMapCallback priceMapCallback) {
                this.priceMapCallback = priceMapCallback;
            }

            @Override
            public void onResult(ArrayList<TickerData> tl, ApiError ae) {
                // cr is the fiat rate of the selected currency. It is read once for the whole
                // valuation.
                double cr = FiatRateCache.getInstance(priceMapCallback.service.context).getSelectedRate();

                if (tl != null) {
                    ArrayList<AssetBalance> list = priceMapCallback.account.getBalances();
                    // localRate is the fiat value of one unit of base: basePrice times cr for BTC,
                    // cr alone for USDT, USD and BUSD, and 1 for anything else. Example: basePrice
                    // 60000 and cr 0.9 give 54000.
                    double localRate;

                    if (list != null) {
                        // The account id serves as the base asset lc. The preferred ticker pairs
                        // it with USDT when it is BTC and with BTC otherwise, and that ticker's
                        // last price is basePrice, or zero when missing.
                        String lc = priceMapCallback.account.getAccountId();
                        String basePair2 = lc.equalsIgnoreCase("BTC")
                                ? "USDT" : "BTC";
                        String marketCode = priceMapCallback.account.getMarketCode();
                        TickerData preferred = priceMapCallback.service.findPair(tl,
                                lc,
                                basePair2,
                                marketCode).first;
                        double basePrice = preferred != null ? preferred.getLast() : 0.0;

                        // convert against btc
                        if (lc.equalsIgnoreCase("BTC")) {
                            localRate = basePrice * cr;
                        } else if (lc.equalsIgnoreCase("USDT") || lc.equalsIgnoreCase("USD") || lc.equalsIgnoreCase("BUSD")) {
                            localRate = cr;
                        } else {
                            localRate = 1.0;
                        }

                        for (AssetBalance balance : list) {
                            String qs = balance.getSymbol();
                            // Loaded balances value the main amount and the locked amount
                            // separately and sum both into max, the fiat value, and total, the
                            // value in base.
                            if (balance.isLoaded()) {
                                double total = 0;
                                double max = 0;
                                double rank = 0;
                                double last = 0;

                                String assetName = balance.getSymbol();
                                String assetCode = balance.getExtra();

                                // Margin-enabled balances set debt to the ticker price in fiat,
                                // and max adds the amount at that price, or at cr alone when
                                // frozen. Frozen balances get a profit of amount over basePrice
                                // when basePrice is positive, and the base asset gets its own
                                // amount as profit. total gains nothing from the main amount on
                                // this path.
                                if (balance.isMarginEnabled()) {
                                    Pair<TickerData, Boolean> pair = priceMapCallback.service.findPair(tl, lc, assetName, balance.getAssetCode());
                                    if (pair != null && pair.first != null) {
                                        TickerData ticker = pair.first;
                                        balance.setDebt(ticker.getLast() * cr);

                                        if (!balance.isFrozen()) {
                                            max += balance.getTotal() * ticker.getLast() * cr;
                                        } else {
                                            max += balance.getTotal() * cr;
                                        }

                                        if (balance.isFrozen()) {
                                            if (basePrice > 0)
                                                balance.setProfit(balance.getTotal() / basePrice);
                                        } else if (lc.equalsIgnoreCase(balance.getSymbol())) {
                                            balance.setProfit(balance.getTotal());
                                        }

                                        rank = ticker.getRank();
                                        last = ticker.getLast();
                                    }
                                } else if (assetName.equalsIgnoreCase(lc)) {
                                    // The base asset is valued at localRate and counts one to one
                                    // toward total.
                                    balance.setDebt(localRate);
                                    max += balance.getTotal() * localRate;
                                    total += balance.getTotal();

                                    rank = preferred != null ? preferred.getRank() : 0.0;
                                    last = preferred != null ? preferred.getLast() : 0.0;
                                } else {
                                    // Other assets go through their pair: flipped prices divide
                                    // and direct prices multiply. Example: localRate 0.9 with an
                                    // amount of 2 at a direct price of 2000 gives rate 1800, total
                                    // 4000 and max 3600.
                                    Pair<TickerData, Boolean> pair = priceMapCallback.service.findPair(tl, lc, assetName, balance.getAssetCode());
                                    if (pair != null) {
                                        TickerData ticker = pair.first;
                                        boolean isQuote = pair.second;
                                        last = ticker != null ? ticker.getLast() : 0.0;

                                        double rate;
                                        if (isQuote) {
                                            rate = localRate / last;
                                            total += balance.getTotal() / last;
                                        } else {
                                            rate = localRate * last;
                                            total += balance.getTotal() * last;
                                        }
                                        balance.setDebt(rate);
                                        max += balance.getTotal() * rate;

                                        rank = ticker != null ? ticker.getRank() : 0.0;
                                    }
                                }

                                // add the locked amount, valued in its own asset
                                if (assetCode.equalsIgnoreCase(lc)) {
                                    // Locked amounts use extra as their asset code. The base asset
                                    // is valued at localRate, and anything else through its own
                                    // pair with the same flip rule.
                                    max += balance.getLockedAmount() * localRate;
                                    total += balance.getLockedAmount();
                                } else {
                                    Pair<TickerData, Boolean> pair = priceMapCallback.service.findPair(tl, lc, assetCode, balance.getAssetCode());
                                    TickerData ticker = pair.first;
                                    boolean isQuote = pair.second;
                                    double price = ticker != null ? ticker.getLast() : 0.0;

                                    double rate;
                                    if (isQuote) {
                                        rate = localRate / price;
                                        total += balance.getLockedAmount() / price;
                                    } else {
                                        rate = localRate * price;
                                        total += balance.getLockedAmount() * price;
                                    }
                                    max += balance.getLockedAmount() * rate;
                                }

                                // quote holds the fiat value, max borrow the value in base,
                                // unrealized the last price, and reserved the ticker rank.
                                balance.setQuote(max);
                                balance.setMaxBorrow(total);
                                balance.setUnrealized(last);
                                balance.setReserved(rank);
                            } else if (qs.equalsIgnoreCase(lc)) {
                                double max = balance.getTotal();
                                balance.setDebt(localRate);
                                balance.setQuote(max * localRate);
                                balance.setMaxBorrow(max);
                                balance.setReserved(preferred != null ? preferred.getRank() : 0.0);

                                if (balance.getBorrowed() > 0) {
                                    balance.setCloseNotional(balance.getBorrowed() * localRate);
                                    balance.setBorrowedValue(balance.getBorrowed());
                                }
                            } else if (lc.equalsIgnoreCase("USDT") && qs.equalsIgnoreCase("BUSD")) {
                                // BUSD held in a USDT-based account is treated one to one, exactly
                                // like the base asset.
                                double max = balance.getTotal();
                                balance.setDebt(localRate);
                                balance.setQuote(max * localRate);
                                balance.setMaxBorrow(max);
                                balance.setReserved(preferred != null ? preferred.getRank() : 0.0);

                                if (balance.getBorrowed() > 0) {
                                    balance.setCloseNotional(balance.getBorrowed() * localRate);
                                    balance.setBorrowedValue(balance.getBorrowed());
                                }
                            } else {
                                // For any other asset, val is the value in base, val3 the fiat
                                // price of one unit, and max the fiat value. Example with
                                // localRate 0.9 and an amount of 2 at a direct price of 2000: val3
                                // is 1800, val 4000 and max 3600. With the same price flipped,
                                // val3 is 0.00045 and val 0.001.
                                double val = 0;
                                double max = 0;
                                double val3 = 0;
                                double rank = 0;
                                double last = 0;
                                try {
                                    TickerData ticker;

                                    Pair<TickerData, Boolean> pair = priceMapCallback.service.findPair(tl, lc, balance.getSymbol(), balance.getAssetCode());
                                    ticker = pair.first;
                                    boolean isQuote = pair.second;
                                    if (ticker != null) {
                                        last = ticker.getLast();
                                        // A hidden ticker from the fallback marks the balance
                                        // visible and sets its extra to the ticker's status, which
                                        // the visible branch below prices through.
                                        if (ticker.isHidden()) {
                                            balance.setVisible(true);
                                            balance.setExtra(ticker.getStatus());
                                        }
                                    }

                                    // Margin-enabled balances ignore the flip and are valued at
                                    // the last price, with val3 as that price times cr. Without a
                                    // ticker this step throws, and the catch below skips the
                                    // balance.
                                    if (balance.isMarginEnabled()) {
                                        last = ticker.getLast();
                                        val += balance.getTotal() * last;
                                        val3 = last * cr;
                                    } else {
                                        if (isQuote) {
                                            val3 = localRate / last;
                                            val = balance.getTotal() / last;

                                            if (balance.getBorrowed() > 0) {
                                                balance.setCloseNotional(balance.getBorrowed() * localRate / last);
                                                balance.setBorrowedValue(balance.getBorrowed() / last);
                                            }
                                        } else {
                                            val3 = localRate * last;
                                            val = balance.getTotal() * last;

                                            if (balance.getBorrowed() > 0) {
                                                balance.setCloseNotional(balance.getBorrowed() * localRate * last);
                                                balance.setBorrowedValue(balance.getBorrowed() * last);
                                            }
                                        }
                                    }

                                    // For the FUT_COIN_M market type, val3 and val are recomputed:
                                    // val3 is last times cr, and val is the amount's fiat value
                                    // divided by localRate. Example: last 2000, cr 0.9, localRate
                                    // 0.9 and an amount of 2 give val3 1800 and val 4000.
                                    if (priceMapCallback.type.equalsIgnoreCase("FUT_COIN_M")) {
                                        // coin-margined futures
                                        val3 = cr * last;
                                        val = balance.getTotal() * val3 / localRate;
                                    }

                                    if (balance.isLoaded()) {
                                        double btcValue = FiatRateCache.getInstance(priceMapCallback.service.context)
                                                .convertAmount(balance.getExtra(), "BTC");

                                        val3 = btcValue * last;
                                        val = balance.getTotal() * last;
                                    }

                                    // Visible balances take val3 from FiatRateCache's conversion
                                    // of the extra asset into BTC, times last, and take val
                                    // through the intermediate pair. With no intermediate pair,
                                    // val is zero.
                                    if (balance.isVisible()) {
                                        double btcValue = FiatRateCache.getInstance(priceMapCallback.service.context)
                                                .convertAmount(balance.getExtra(), "BTC");

                                        val3 = btcValue * last;

                                        // price of the intermediate asset
                                        Pair<TickerData, Boolean> r = priceMapCallback.service.findPair(tl, lc, balance.getExtra(), balance.getAssetCode());

                                        if (r.first != null) {
                                            if (r.second) {
                                                val = balance.getTotal() * last / r.first.getLast();
                                            } else {
                                                val = balance.getTotal() * last * r.first.getLast();
                                            }
                                        } else {
                                            val = 0;
                                        }
                                    }

                                    if (ticker != null)
                                        rank = ticker.getRank();

                                    // max is the amount at the final val3, so it reflects
                                    // whichever override above ran last.
                                    max = balance.getTotal() * val3;
                                } catch (Exception e) {
                                    // Any failure while pricing skips this balance entirely,
                                    // leaving all its fields as they were before.
                                    continue;
                                }

                                try {
                                    balance.setQuote(max);
                                    balance.setDebt(val3);
                                    balance.setMaxBorrow(val);
                                    balance.setUnrealized(last);
                                    // profit here is the last price times the amount, with no fiat
                                    // conversion applied.
                                    balance.setProfit(last * balance.getTotal());
                                    balance.setReserved(rank);
                                } catch (Exception e) {

                                }
                            }
                        }
                    } else {
                        // Without a balance list the rate falls back to 1, so the futures totals
                        // below keep their stored scale.
                        localRate = 1.0;
                    }

                    AccountInfo account = priceMapCallback.account;

                    // Futures totals are scaled to fiat in place. A zero total balance is first
                    // rebuilt from the balances' values in base, and totalValue is then that
                    // balance times localRate.
                    if (account instanceof FuturesAccountDetail) {
                        FuturesAccountDetail details = (FuturesAccountDetail) account;
                        details.setTotalWalletBalance(details.getTotalWalletBalance() * localRate);
                        details.setTotalUnrealizedProfit(details.getTotalUnrealizedProfit() * localRate);
                        details.setTotalInitialMargin(details.getTotalInitialMargin() * localRate);
                        details.setTotalMaintMargin(details.getTotalMaintMargin() * localRate);
                        details.setTotalMarginBalance(details.getTotalMarginBalance() * localRate);
                        details.setTotalPositionInitialMargin(details.getTotalPositionInitialMargin() * localRate);

                        if (priceMapCallback.account.getTotalBalance() == 0) {
                            double margin = 0;
                            for (AssetBalance b : priceMapCallback.account.getBalances()) {
                                margin += b.getMaxBorrow();
                            }
                            priceMapCallback.account.setTotalBalance(margin);
                        }

                        priceMapCallback.account.setTotalValue(priceMapCallback.account.getTotalBalance() * localRate);
                    } else if (account instanceof MarginAccount) {
                        // Margin accounts only get totalValue, set to the total balance times
                        // localRate.
                        priceMapCallback.account.setTotalValue(account.getTotalBalance() * localRate);
                    } else if (account instanceof MarginAccount2) {
                        // MarginAccount2 and DefaultAccountInfo sum the values in base into total
                        // balance and the fees into total value. Both keep their stored totals
                        // when the list is null.
                        if (list != null) {
                            double fee = 0.0;
                            double margin = 0.0;

                            for (AssetBalance b : list) {
                                margin += b.getMaxBorrow();
                                fee += b.getFee();
                            }
                            priceMapCallback.account.setTotalBalance(margin);
                            priceMapCallback.account.setTotalValue(fee);
                        }
                    } else if (account instanceof DefaultAccountInfo && list != null) {
                        double fee = 0.0;
                        double margin = 0.0;

                        for (AssetBalance b : list) {
                            margin += b.getMaxBorrow();
                            fee += b.getFee();
                        }
                        priceMapCallback.account.setTotalBalance(margin);
                        priceMapCallback.account.setTotalValue(fee);
                    }

                    // Reported with a null error whether or not every balance could be priced.
                    if (priceMapCallback.callback != null)
                        priceMapCallback.callback.onResult(priceMapCallback.account, null);
                } else {
                    // With no ticker list, the account goes back unvalued with a null error, and
                    // pendingCount is reset only when a callback exists.
                    if (priceMapCallback.callback != null) {
                        priceMapCallback.callback.onResult(priceMapCallback.account, null);
                        priceMapCallback.service.pendingCount = 0;
                    }
                }
            }
        }
    }
}
