/*
 * Gives screens access to FiatRateCache. It asks for rates only when the cache holds none, runs
 * the fetch on the inherited ioScheduler and reports through a RateCallback on mainScheduler.
 * Subscriptions are collected so that clearSubscriptions can cancel them, while amount conversion
 * and coin-name loading go straight to the cache singleton.
 */
package app.rates.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.TreeMap;

import rx.Scheduler;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

import app.core.domain.BaseController;
import app.common.error.ApiError;
import app.rates.callback.RateCallback;
import app.rates.model.CurrencyRate;
import app.rates.cache.FiatRateCache;

public class FiatRateLoader extends BaseController {

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private CompositeSubscription disposables = new CompositeSubscription();
    private Context context;

    public FiatRateLoader(Scheduler primary, Scheduler secondary, Context context)
    {
        super(primary, secondary);
        this.context = context;
    }

    /**
     * Reads coins.json only while the name table is empty, so repeated calls don't read the asset
     * again.
     */
    public   void ensureCoinNamesLoaded(){
        if(!FiatRateCache.getInstance(context).hasCoinNames())
            loadCoinNames();
    }

    public void fetchRates(final RateCallback callback)
    {
        // If the cache already holds rates, nothing is fetched and callback gets the cached rates.
        if(!FiatRateCache.getInstance(context).hasRates()) {
            // hasRates is true whenever the disk copy was non-empty, so rates read at startup are
            // handed back as they are, however old, and this fetch runs only when no usable map is
            // held.
            disposables.add(FiatRateCache.getInstance(this.context).fetchRates()
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(new Subscriber<TreeMap<String, CurrencyRate>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors reach the callback as a null map with an ApiError, although
                            // the fetch itself already turns network failures into the held map.
                            ApiError error = new ApiError();
                            if(callback != null)
                                callback.onRatesLoaded(null, error);
                        }

                        @Override
                        public void onNext(TreeMap<String, CurrencyRate> rates) {

                            // A null map is reported as an error; any non-null map, even an empty
                            // one, counts as success.
                            ApiError error = rates == null ? new ApiError() : null;
                            if(callback != null)
                                callback.onRatesLoaded(rates, error);
                        }
                    }));
        } else if(callback != null) {
            callback.onRatesLoaded(FiatRateCache.getInstance(context).getRates(), null);
        }

    }

    public double convertAmount(String amount, String currencyCode)
    {
        return FiatRateCache.getInstance(context).convertAmount(amount, currencyCode);
    }

    public void loadCoinNames(){
        FiatRateCache.getInstance(context).loadCoinNames();
    }

    /**
     * Cancels pending rate requests; call when the owning screen is destroyed.
     */
    public void clearSubscriptions(){
        disposables.clear();
    }

}
