/*
 * Keeps a process-wide map of fiat exchange rates keyed by lower-case currency code, plus a
 * coin-name table, and converts coin amounts into the user's chosen fiat currency. The first
 * getInstance call builds the singleton and synchronously reads the last saved rate map from a
 * JSON file in the app cache directory. fetchRates returns an Observable that, on subscription,
 * serves the in-memory map while it is under a day old. Otherwise it asks the fixed daily USD
 * endpoint, or, once that has failed, the URL from AppSettings. Each accepted reply gets a USD
 * entry at 1.0, a time stamp and a rewrite of the cache file.
 */
package app.rates.cache;

import android.content.Context;

import androidx.core.util.Pair;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.network.ServiceLocator;
import app.rates.model.CurrencyRate;
import app.rates.model.RateResponse;
import app.purchase.orders.AppSettings;
import app.bot.trade.exec.ExchangeManager;
import app.analytics.FormatUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.TreeMap;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

import rx.Observable;
import rx.Subscriber;

import org.json.JSONException;
import org.json.JSONObject;

public class FiatRateCache {
    /**
     * Created by the first getInstance call; every later call returns this object, so the state
     * below is shared by all callers.
     */
    private static FiatRateCache instance = null;
    private Context appContext;


    private TreeMap<String, String> coinNames;
    /**
     * Rate per currency, keyed in lower case; getRate lowercases its argument to match. A fetch
     * replaces the whole map, and it can be null.
     */
    private TreeMap<String, CurrencyRate> rates;
    /**
     * Set after any failure of the primary endpoint; from then on fetchRates goes straight to
     * requestRates, and nothing here sets it back to false.
     */
    private boolean fetchFailed;
    private RateResponse lastResponse;
    /**
     * Epoch seconds of the last accepted fetch. It starts at 0 and loadRatesFromCache leaves it
     * alone, so rates read from disk never pass the one-day freshness test in fetchRates.
     */
    private double lastUpdatedSeconds;
    private double cachedRate;

    private FiatRateCache.RateApi api;
    private String cacheFileName = "localFiatValues.json";

    private FiatRateCache()
    {
        appContext = null;
        fetchFailed = false;
        this.api = ServiceLocator.getInstance().getRetrofit().create(FiatRateCache.RateApi.class);
    }

    /**
     * Only the first call's context is stored, and the cache file is read only then; contexts
     * passed later are ignored.
     */
    public static FiatRateCache getInstance(Context context) {
        if (instance == null) {
            instance = new FiatRateCache();
            instance.appContext = context;
            instance.init();
        }
        return instance;
    }

    private void init()
    {
        this.rates = null;
        this.lastUpdatedSeconds = 0;
        this.lastResponse = null;
        this.cachedRate = 0;
        this.coinNames = new TreeMap<>();
        loadRatesFromCache();
    }

    private String readCacheFile() {
        String json = "";
        try (FileInputStream stream = new FileInputStream(new File(appContext.getCacheDir(), cacheFileName));
             BufferedReader in = new BufferedReader(new InputStreamReader(stream))) {
            // Only the first line is read. Gson's default compact output, as written by
            // writeCacheFile, has no line breaks, so that one line holds the whole map. An empty
            // file yields null and a missing file leaves the empty string.
            json = in.readLine();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    // Fallback source: the alternative rate URL from the app settings
    private void requestRates(Subscriber<? super TreeMap<String, CurrencyRate>> observer)
    {
        // With a null observer nothing is requested or emitted.
        if(observer != null) {
            String fiatRateUrl = AppSettings.getInstance(appContext).getFiatRateUrl();
            if(fiatRateUrl == null || fiatRateUrl.isEmpty()) {
                FirebaseCrashlytics.getInstance().setCustomKey("errorMessage", "requestFiatRateAlternativeLink Not Available");
                FirebaseCrashlytics.getInstance().log("requestFiatRateAlternativeLink Not Available");
                Exception e = new Exception("requestFiatRateAlternativeLink Not Available");
                FirebaseCrashlytics.getInstance().recordException(e);
                // With no fallback URL configured, the error is logged to Crashlytics and whatever
                // map is already held is emitted, which may be null or the disk copy.
                observer.onNext(rates);
            } else {
                Observable<TreeMap<String, CurrencyRate>> ratesObservable = getApi().getRatesFromUrl(fiatRateUrl);
                if (ratesObservable != null) {
                    ratesObservable.subscribe(new Subscriber<TreeMap<String, CurrencyRate>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            FirebaseCrashlytics.getInstance().log("requestFiatRateAlternativeLink Error");
                            FirebaseCrashlytics.getInstance().recordException(e);
                            // On a network error the subscriber still gets the previously held map
                            // rather than an error, so callers only see a failure as a null map.
                            observer.onNext(rates);
                        }

                        @Override
                        public void onNext(TreeMap<String, CurrencyRate> response) {
                            if (response != null) {
                                CurrencyRate bitcoinRate = new CurrencyRate();
                                bitcoinRate.setCode("USD");
                                bitcoinRate.setNumericCode("USD");
                                bitcoinRate.setName("U.S. Dollar");
                                bitcoinRate.setRate(1.0);
                                // convertAmount multiplies USD amounts by these values, so they
                                // act as units per US dollar. USD itself is added at 1.0, which
                                // makes getRate("USD") return 1 instead of 0.
                                response.put("USD".toLowerCase(), bitcoinRate);
                                instance.rates = response;
                                instance.lastUpdatedSeconds = System.currentTimeMillis() / 1000;
                            }

                            // More than one entry means at least one rate besides the USD entry
                            // just added. Only such a map is saved, and a write failure is ignored
                            // so the rates are still emitted.
                            if (instance.rates != null && instance.rates.size() > 1) {
                                try {
                                    Gson gson = new Gson();
                                    String json = gson.toJson(instance.rates);
                                    writeCacheFile(json);

                                } catch (Exception ex) {
                                }
                            }
                            observer.onNext(instance.rates);
                            observer.onCompleted();
                        }
                    });
                } else {
                    observer.onNext(rates);
                    observer.onCompleted();
                }
            }
        }

    }

    /**
     * Overwrites the cache file with the given JSON in one write.
     */
    private void writeCacheFile(String json) throws IOException {
        File file = new File(appContext.getCacheDir(), cacheFileName);
        FileWriter fw = new FileWriter(file.getAbsoluteFile());
        BufferedWriter bw = new BufferedWriter(fw);
        bw.write(json);
        bw.close();
    }

    public boolean hasCoinNames()
    {
        return coinNames != null && !coinNames.isEmpty();
    }

    public boolean hasRates()
    {
        return rates != null && !rates.isEmpty();
    }

    public TreeMap<String, CurrencyRate> getRates()
    {
        return rates;
    }

    public void loadRatesFromCache()
    {
        String json = readCacheFile();
        // readLine returns null for an empty file, which is treated like no cache: an empty map.
        if(json != null) {
            Type listType = new TypeToken<TreeMap<String, CurrencyRate>>() {
            }.getType();
            try {
                // Unparseable content falls back to an empty map, and hasRates then reports false.
                rates = new Gson().fromJson(json, listType);
            } catch (Exception ex) {
                rates = new TreeMap<>();
            }
        }
        else {
            rates = new TreeMap<>();
        }
    }

    public String getCoinName(String code)
    {
        if(code != null && coinNames != null) {
            // XBT is looked up as BTC. The normalized symbol is upper-cased, so only keys stored
            // in upper case in coins.json can match, and a miss returns the empty string rather
            // than null.
            code = code.equalsIgnoreCase("XBT") ? "BTC" : code;
            String key = FormatUtils.normalizeSymbol(code).toUpperCase();
            if(coinNames.containsKey(key))
                return coinNames.get(key);
        }
        return  "";
    }

    public double convertAmount(String price, String currencyCode)
    {
        if(price != null && currencyCode != null) {
            double converted = 0.0d;
            String toCurrency = AppSettings.getInstance(appContext).getFiatCurrency();
            double toRate = getInstance(appContext).getRate(toCurrency);
            // The price argument is compared with coin symbols, and the result is the fiat value
            // of one unit of that coin. Dollar-like symbols get exactly the user's fiat rate, e.g.
            // USDT with EUR at 0.9 gives 0.9.
            if (price.equalsIgnoreCase("USDT") || price.equalsIgnoreCase("USD") || price.equalsIgnoreCase("BUSD")) {
                converted = getInstance(appContext).getRate(toCurrency);
            } else if (price.equalsIgnoreCase("BTC")) {
                // BTC is valued as the exchange's latest ticker price times the fiat rate; a
                // ticker of 0 or less leaves the result at 0.
                double rate = ExchangeManager.getInstance(appContext).getLatestTickerPrice();

                if (rate > 0)
                    converted = rate * toRate;
            } else {
                // Other coins are priced against BTC. With ticker 30000 and fiat rate 0.9, a
                // forward pair at 0.00002 gives 30000 × 0.9 × 0.00002 = 0.54, and a reverse pair
                // at 50000 gives 30000 × 0.9 / 50000 = 0.54. A null pair leaves 0.
                Pair<Double, Boolean> priceInfo = ExchangeManager.getInstance(appContext).getLatestPrice(price, "BTC");

                if (priceInfo != null) {
                    double marketPrice = priceInfo.first;
                    boolean symbolForward = priceInfo.second;
                    double rate = ExchangeManager.getInstance(appContext).getLatestTickerPrice();
                    if (rate > 0)
                        converted = symbolForward ? (rate * toRate * marketPrice) : (rate * toRate) / marketPrice;
                }
            }
            return converted;
        }
        return 0.0d;
    }

    public FiatRateCache.RateApi getApi() {
        return api;
    }

    public double getSelectedRate() {
        return getRate(AppSettings.getInstance(appContext).getFiatCurrency());
    }

    public double getRate(String currencyCode) {
        if(currencyCode != null && rates != null) {
            // Keys are lower case, so "EUR" finds "eur". An unknown code or a missing map gives 0,
            // which makes every convertAmount result 0.
            CurrencyRate currencyRate = rates.get(currencyCode.toLowerCase());
            if (currencyRate != null) return currencyRate.getRate();
        }
        return 0.0d;
    }

    public void loadCoinNames()
    {

        // Entries from the bundled coins.json asset are added without clearing the map. A bad
        // value skips only that key, and a parse failure of the whole file leaves the map as it
        // was.
        String json = FormatUtils.readAssetFile(appContext, "coins.json");
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();

                try {
                    String value = obj.get(key).toString();
                    coinNames.put(key, value);
                } catch (JSONException e) {
                }
            }
        }
        catch(Exception ex){
        }
    }

    public Observable<TreeMap<String, CurrencyRate>> fetchRates() {
        // Nothing runs until subscription. The fresh-cache branch also needs more than one entry,
        // so a map holding only USD is fetched again.
        return Observable.create(new Observable.OnSubscribe<TreeMap<String, CurrencyRate>>() {
            @Override
            public void call(Subscriber<? super TreeMap<String, CurrencyRate>> observer) {
                // Cached rates are reused for up to one day
                if (instance.rates != null && instance.rates.size() > 1 && (System.currentTimeMillis() / 1000) - lastUpdatedSeconds < 86400) {
                    observer.onNext(instance.rates);
                    observer.onCompleted();
                }
                else if(fetchFailed) {
                    // Once the primary endpoint has failed, each later fetch uses only the
                    // settings URL.
                    requestRates(observer);
                } else
                {
                    Observable<TreeMap<String, CurrencyRate>> ratesObservable = getApi().getUsdRates();
                    if(ratesObservable != null) {
                        ratesObservable.subscribe(new Subscriber<TreeMap<String, CurrencyRate>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Network errors mark the primary endpoint as failed and hand the
                                // same subscriber to the fallback.
                                fetchFailed = true;
                                requestRates(observer);
                            }

                            @Override
                            public void onNext(TreeMap<String, CurrencyRate> response) {

                                // The size test runs before USD is added, so a reply needs at
                                // least two currencies to be accepted.
                                if(response != null && response.size() > 1) {
                                    CurrencyRate bitcoinRate = new CurrencyRate();
                                    bitcoinRate.setCode("USD");
                                    bitcoinRate.setNumericCode("USD");
                                    bitcoinRate.setName("U.S. Dollar");
                                    bitcoinRate.setRate(1.0);
                                    response.put("USD".toLowerCase(), bitcoinRate);
                                    instance.rates = response;
                                    instance.lastUpdatedSeconds = System.currentTimeMillis() / 1000;
                                }

                                // If the reply was rejected but an older map with more than one
                                // entry is held, that older map is saved again and emitted, and
                                // the fallback is not tried.
                                if (instance.rates != null && instance.rates.size() > 1) {
                                    try {
                                        Gson gson = new Gson();
                                        String json = gson.toJson(instance.rates);
                                        writeCacheFile(json);

                                    } catch (Exception ex) {
                                    }
                                    observer.onNext(instance.rates);
                                    observer.onCompleted();
                                }
                                else
                                {
                                    fetchFailed = true;
                                    requestRates(observer);
                                }
                            }
                        });
                    }
                    else
                    {
                        // A null Observable is treated like a failed request.
                        fetchFailed = true;
                        requestRates(observer);
                    }
                }
            }
        });
    }

    public interface RateApi
    {
        /**
         * A fixed absolute URL, which Retrofit uses in place of the base URL; the JSON object is
         * read as a map from code to CurrencyRate.
         */
        @Headers("Accept: application/json")
        @GET("https://www.floatrates.com/daily/usd.json")
        Observable<TreeMap<String, CurrencyRate>> getUsdRates();

        @Headers("Accept: application/json")
        @GET
        Observable<TreeMap<String, CurrencyRate>> getRatesFromUrl(@Url String url);
    }
}
