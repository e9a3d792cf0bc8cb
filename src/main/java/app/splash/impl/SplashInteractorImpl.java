/*
 * Runs the splash-screen startup work. requestInitialConfig posts a runnable to the main looper,
 * which prepares the settings and exchange singletons and then takes one of two paths. If
 * AccountManager is already initialized, it reports completion at once. Otherwise it zips three
 * cold fetch observables (config plus connection check, symbol markets, exchange info) and marks
 * the account initialized once all three have emitted. Each fetch observable starts its upstream
 * only when subscribed, turns an upstream error into an emitted value and completes, so one
 * failing source does not abort the zip. Every subscription opened here, nested ones included,
 * goes into one shared CompositeSubscription.
 */
package app.splash.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Pair;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.ads.AdManager;
import app.analytics.EventTracker;
import app.analytics.PerfLogger;
import app.exchange.repository.ExchangeRepository;
import app.billing.flow.MarketRepository;
import app.bot.trade.exec.ExchangeManager;
import app.network.ServiceLocator;
import app.core.domain.BaseController;
import app.common.error.ApiError;
import app.exchange.model.MarketInfo;
import app.exchange.model.SymbolInfo;
import app.purchase.orders.AccountManager;
import app.purchase.orders.AppSettings;
import app.rates.cache.FiatRateCache;
import app.rates.callback.RateCallback;
import app.rates.model.CurrencyRate;
import app.splash.contract.SplashCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Passes the caller's schedulers to BaseController, but the fetches below name Schedulers.io() and
 * the Android main thread directly instead of using those arguments.
 */
public class SplashInteractorImpl extends BaseController {

    private MarketRepository marketRepository;
    private ExchangeRepository exchangeRepository;
    private Context context;

    /**
     * Shared by every fetch in this class, including subscriptions opened from inside another
     * subscriber's onNext.
     */
    private CompositeSubscription subscriptions;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public SplashInteractorImpl(Scheduler subscribeScheduler,
                                Scheduler observerScheduler, Context context) {
        super(subscribeScheduler, observerScheduler);
        this.subscriptions = new CompositeSubscription();
        // Both repositories get main-thread and io schedulers here, regardless of the scheduler
        // arguments given to the constructor.
        this.exchangeRepository = new ExchangeRepository(AndroidSchedulers.mainThread(), Schedulers.io(),
                context);

        this.marketRepository = new MarketRepository(AndroidSchedulers.mainThread(),
                Schedulers.io(), context);
        this.context = context;
    }

    /**
     * Returns a cold observable: each subscription fetches the remote config again. For a
     * logged-in user with API keys it then checks the stored exchange connections. It emits null
     * and completes on success or on failure, so it serves only as a done signal for the zip in
     * requestInitialConfig. It emits only when fetchConfig delivers an item or an error; a bare
     * completion from fetchConfig leaves it silent.
     */
    public Observable<ApiError> requestFetchConfig(final Activity activity) {
        return Observable.create(new Observable.OnSubscribe<ApiError>() {
            @Override
            public void call(final Subscriber<? super ApiError> subscriber) {
                PerfLogger.log("PERFORM-TIME", "requestFetchConfig Start");
                subscriptions.add(AppSettings.getInstance(context).fetchConfig().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Void>() {
                            @Override
                            public void onError(Throwable e) {
                                PerfLogger.log("PERFORM-TIME", "requestFetchConfig Finished Error");
                                FirebaseCrashlytics.getInstance().log("requestFetchConfig Finished Error");
                                FirebaseCrashlytics.getInstance().recordException(e);
                                // The failure is reported as a null item instead of onError, so
                                // the zip in requestInitialConfig still receives a value from this
                                // source.
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onNext(Void aVoid) {
                                PerfLogger.log("PERFORM-TIME", "checkConnectionsLocally Start");
                                // Read only after the config has arrived, from the settings that
                                // requestInitialConfig loaded before subscribing.
                                boolean isLoggedIn = AppSettings.getInstance(context).isLoggedIn();
                                boolean hasApiKeys = AppSettings.getInstance(context).hasApiKeys();
                                if (isLoggedIn && hasApiKeys) {
                                    // The setting chooses which of the two local connection checks
                                    // runs; both branches emit the same way afterwards.
                                    if(AppSettings.getInstance(context).isNewConnectionFlow()) {
                                        // Both subscribes and observes on io, so in this branch
                                        // the outer subscriber gets its item on an io thread
                                        // rather than the main thread; requestInitialConfig moves
                                        // the zipped result back to the main thread.
                                        subscriptions.add(exchangeRepository.checkNewConnectionsLocally(activity).subscribeOn
                                                (Schedulers.io()).observeOn(Schedulers.io())
                                                .subscribe(new Subscriber<ApiError>() {
                                                    @Override
                                                    public void onError(Throwable e) {
                                                        PerfLogger.log("PERFORM-TIME",
                                                                "checkNewConnectionsLocally " +
                                                                        "Finish error");
                                                        PerfLogger.log("PERFORM-TIME",
                                                                "requestFetchConfig Finish error");
                                                        FirebaseCrashlytics.getInstance().log("requestFetchConfig Finished " +
                                                                "Error");
                                                        FirebaseCrashlytics.getInstance().recordException(e);
                                                        subscriber.onNext(null);
                                                        subscriber.onCompleted();
                                                    }

                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onNext(ApiError apiError) {
                                                        PerfLogger.log("PERFORM-TIME",
                                                                "checkNewConnectionsLocally Finish");
                                                        PerfLogger.log("PERFORM-TIME",
                                                                "requestFetchConfig Finish");
                                                        // The ApiError from the check is dropped; null is
                                                        // emitted whether or not the check found a problem.
                                                        subscriber.onNext(null);
                                                        subscriber.onCompleted();
                                                    }
                                                }));
                                    } else {
                                        // Same handling as the branch above, using the older
                                        // connection check.
                                        subscriptions.add(exchangeRepository.checkConnectionsLocally(activity)
                                                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                                                .subscribe(new Subscriber<ApiError>() {
                                                    @Override
                                                    public void onError(Throwable e) {
                                                        PerfLogger.log("PERFORM-TIME",
                                                                "checkConnectionsLocally Finish " +
                                                                        "error");
                                                        PerfLogger.log("PERFORM-TIME",
                                                                "requestFetchConfig Finish error");
                                                        FirebaseCrashlytics.getInstance().log("requestFetchConfig Finished " +
                                                                "Error");
                                                        FirebaseCrashlytics.getInstance().recordException(e);
                                                        subscriber.onNext(null);
                                                        subscriber.onCompleted();
                                                    }

                                                    @Override
                                                    public void onCompleted() {

                                                    }

                                                    @Override
                                                    public void onNext(ApiError apiError) {
                                                        PerfLogger.log("PERFORM-TIME",
                                                                "checkConnectionsLocally Finish");
                                                        PerfLogger.log("PERFORM-TIME",
                                                                "requestFetchConfig Finish");
                                                        subscriber.onNext(null);
                                                        subscriber.onCompleted();
                                                    }
                                                }));
                                    }
                                } else {
                                    // A user who is not logged in, or has no API keys, skips the
                                    // connection check and completes straight away.
                                    PerfLogger.log("PERFORM-TIME",
                                            "checkConnectionsLocally Finished Not Logged");
                                    PerfLogger.log("PERFORM-TIME", "requestFetchConfig Finish");

                                    subscriber.onNext(null);
                                    subscriber.onCompleted();
                                }

                                // Runs as soon as the connection check has been started, not after
                                // it finishes, because that check runs asynchronously on io.
                                if (AppSettings.getInstance(context).shouldTrackLogin()) {
                                    EventTracker.initTracking(context);
                                }
                            }
                        }));
            }
        });
    }

    /**
     * Cold observable around the exchange-info fetch. It emits whatever ApiError the result pair
     * carries, or a new ApiError when the pair is null or the fetch fails, and then completes. The
     * symbol map itself is not passed on from here.
     */
    public Observable<ApiError> requestFetchExchangeInfo() {
        return Observable.create(new Observable.OnSubscribe<ApiError>() {
            @Override
            public void call(final Subscriber<? super ApiError> subscriber) {
                PerfLogger.log("PERFORM-TIME", "requestFetchExchangeInfo Start");
                subscriptions.add(ExchangeManager.getInstance(context).fetchExchangeInfo()
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Pair<Map<String, SymbolInfo>, ApiError>>() {
                            @Override
                            public void onError(Throwable e) {
                                PerfLogger.log("PERFORM-TIME", "requestFetchExchangeInfo " +
                                        "Finished Error");
                                FirebaseCrashlytics.getInstance().log("requestFetchExchangeInfo Finished Error");
                                FirebaseCrashlytics.getInstance().recordException(e);
                                // A fresh ApiError is emitted instead of calling onError, so the
                                // other sources in the zip keep running and the zip can still
                                // produce its result.
                                ApiError apiError = new ApiError();
                                subscriber.onNext(apiError);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onNext(Pair<Map<String, SymbolInfo>, ApiError> pair) {
                                PerfLogger.log("PERFORM-TIME", "requestFetchExchangeInfo Finished");
                                ApiError apiError;
                                // For example, a null pair yields a new ApiError, while a pair
                                // holding map M and error E yields E.
                                if (pair == null) {
                                    apiError = new ApiError();
                                } else {
                                    apiError = pair.second;
                                }
                                subscriber.onNext(apiError);
                                subscriber.onCompleted();
                            }
                        }));
            }
        });
    }

    /**
     * Same pattern as requestFetchExchangeInfo, applied to the symbols map. Only the ApiError half
     * of the pair, or a new ApiError on a null pair or failure, is emitted before completing.
     */
    public Observable<ApiError> requestFetchMarkets() {
        return Observable.create(new Observable.OnSubscribe<ApiError>() {
            @Override
            public void call(final Subscriber<? super ApiError> subscriber) {
                PerfLogger.log("PERFORM-TIME", "requestFetchMarkets Start");
                subscriptions.add(ExchangeManager.getInstance(context).fetchSymbolsMap()
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Pair<Map<String, ArrayList<MarketInfo>>, ApiError>>() {
                            @Override
                            public void onError(Throwable e) {
                                PerfLogger.log("PERFORM-TIME", "requestFetchMarkets Finished " +
                                        "Error");
                                FirebaseCrashlytics.getInstance().log("requestFetchMarkets Finished Error");
                                FirebaseCrashlytics.getInstance().recordException(e);
                                // Turning the failure into an item keeps this source from ending
                                // the zip in requestInitialConfig with an error.
                                ApiError apiError = new ApiError();
                                subscriber.onNext(apiError);
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onNext(Pair<Map<String,
                                    ArrayList<MarketInfo>>, ApiError>
                                                  pair) {
                                PerfLogger.log("PERFORM-TIME", "requestFetchMarkets Finished");
                                ApiError apiError;
                                if (pair == null) {
                                    apiError = new ApiError();
                                } else {
                                    apiError = pair.second;
                                }
                                subscriber.onNext(apiError);
                                subscriber.onCompleted();
                            }
                        }));
            }
        });
    }

    /**
     * Unlike the methods above, this one subscribes at once instead of returning a deferred
     * observable. It reports on the main thread through the callback: the rate map with a null
     * error on success, or a null map with a new ApiError on failure. A null callback is allowed;
     * requestInitialConfig passes null and only triggers the fetch.
     */
    public void requestFetchWallets(final RateCallback callback) {
            subscriptions.add(FiatRateCache.getInstance(context).fetchRates()
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<TreeMap<String, CurrencyRate>>() {
                        @Override
                        public void onError(Throwable e) {
                            ApiError apiError = new ApiError();
                            if (callback != null) {
                                callback.onRatesLoaded(null, apiError);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onNext(TreeMap<String, CurrencyRate> map) {
                            ApiError apiError = null;
                            // A null map is reported as an error, so for example a null result
                            // becomes (null, new ApiError) while a filled map becomes (map, null).
                            if (map == null) {
                                apiError = new ApiError();
                            }
                            if (callback != null) {
                                callback.onRatesLoaded(map, apiError);
                            }
                        }
                    }));
    }

    /**
     * Returns at once, because the work runs later as a runnable posted to the main looper.
     * callback.onComplete is reached on each outcome: already initialized, zip success, zip error,
     * or a missing composite. The account is flagged initialized only on zip success.
     */
    public void requestInitialConfig(final Activity activity, final SplashCallback callback) {
        FirebaseCrashlytics.getInstance().log("RequestInitialConfig init Start");

        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The service locator is set up first, before any repository or fetch below makes
                // a network call.
                ServiceLocator.init();
                FirebaseCrashlytics.getInstance().log("RetrofitAdapter Started (Int)");

                // These getInstance calls touch the settings and exchange singletons before any
                // fetch observable below uses them.
                AppSettings.getInstance(context);
                FirebaseCrashlytics.getInstance().log("SettingsRepository Started (Int)");

                ExchangeManager.getInstance(context);
                FirebaseCrashlytics.getInstance().log("OrdersRepository Started (Int)");

                // Already initialized: skip the initial fetches
                if (AccountManager.getInstance(context).isInitialized()) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                    // The early return also skips the remote key check, rate loading and ad setup
                    // further down.
                    return;
                }

                final List<Observable<ApiError>> requests = new ArrayList<>();

                // Settings are loaded before the fetches are built; the config fetch and the ad
                // step below read login and key state from them.
                AppSettings.getInstance(context).load();

                // These calls only build cold observables; no request starts until zip subscribes
                // to them below.
                requests.add(requestFetchConfig(activity));
                requests.add(requestFetchMarkets());
                requests.add(requestFetchExchangeInfo());

                if (subscriptions != null) {
                    // zip waits for one item from each source and passes them on in list order.
                    // For example, config null, markets an ApiError and exchange info null give
                    // [null, error, null]. A source that never emits holds back the whole result.
                    subscriptions.add(Observable.zip(requests, new FuncN<ArrayList<ApiError>>() {
                        @Override
                        public ArrayList<ApiError> call(Object... args) {
                            final ArrayList<ApiError> results = new ArrayList<>();

                            for (Object arg : args) {
                                // Each argument is an ApiError or null (the config source always
                                // emits null), and the cast accepts null.
                                results.add((ApiError) arg);
                            }

                            return results;
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<ArrayList<ApiError>>() {
                                @Override
                                public void onError(Throwable e) {
                                    // The sources turn their upstream failures into items, so this
                                    // path is only reached for errors those handlers do not catch.
                                    // The initialized flag stays false, so the next call repeats
                                    // the fetches, yet the splash still completes.
                                    if (e != null) {
                                        FirebaseCrashlytics.getInstance().log("requestInitialConfig Error");
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        PerfLogger.log("PERFORM-TIME", "requestInitialConfig "
                                                + e.getMessage());
                                    }

                                    if (callback != null) {
                                        callback.onComplete();
                                    }
                                }

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onNext(ArrayList<ApiError> results) {
                                    // The individual errors are not inspected: any set of results,
                                    // even all errors, marks the account initialized, so later
                                    // calls take the early return.
                                    PerfLogger.log("PERFORM-TIME", "requestInitialConfig OK");
                                    FirebaseCrashlytics.getInstance().log("requestInitialConfig OK");
                                    AccountManager.getInstance(context).setInitialized(true);

                                    if (callback != null) {
                                        callback.onComplete();
                                    }
                                }
                            }));
                } else {
                    // Without a composite no fetch is started, and completion is reported right
                    // away.
                    if (callback != null) {
                        callback.onComplete();
                    }
                }

                // Runs right after the zip is set up, without waiting for its result. An exception
                // here is logged and swallowed, so the rate and ad steps below still run.
                try {
                    ExchangeManager.getInstance(context).checkKeysRemote();
                } catch (Exception ex) {
                    PerfLogger.log("PERFORM-TIME", "SplashInteractorImpl requestInitialConfig " +
                            "checkIfShouldCheckCredentialsLocally Error");
                    FirebaseCrashlytics.getInstance().log("SplashInteractorImpl requestInitialConfig checkIfShouldCheckCredentialsLocally Error");
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }

                // Cached rates are loaded first, then a fresh fetch starts with no callback to
                // report to.
                FiatRateCache.getInstance(context).loadRatesFromCache();

                requestFetchWallets(null);

                // Ads are set up only for a logged-in user, as recorded in the settings loaded
                // above.
                if (AppSettings.getInstance(context).isLoggedIn()) {
                    AdManager.getInstance(context).init(null);
                }
            }
        });

    }

    /**
     * Asks ExchangeManager to load exchange info locally only when it holds no symbol info yet;
     * otherwise nothing happens.
     */
    public void refreshOrders() {
        if (!ExchangeManager.getInstance(context).hasSymbolInfo()) {
            ExchangeManager.getInstance(context).requestExchangeInfoLocally();
        }
    }
}
