package app.network;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the shared OkHttp client and the Retrofit instance (RxJava call adapter, Gson converter)
 * that the REST interfaces are created from. Every request names its full URL; requests to the
 * exchange's host go to the URL of the setting "exchange.url" (a system property), whose default
 * is that host; requests to the fiat rates host likewise go to the setting "rates.url".
 */
public class ServiceLocator {
    private static final String BASE_URL = "https://api.huobi.pro/";
    private static final String EXCHANGE_URL_SETTING = "exchange.url";
    private static final String EXCHANGE_HOST = HttpUrl.get(BASE_URL).host();
    private static final String RATES_URL = "https://www.floatrates.com/";
    private static final String RATES_URL_SETTING = "rates.url";
    private static ServiceLocator instance;

    private OkHttpClient client;
    private Retrofit retrofit;

    public static synchronized void init() {
        if (instance == null) instance = new ServiceLocator();
    }

    public static synchronized ServiceLocator getInstance() {
        init();
        return instance;
    }

    public static ServiceLocator getHttpClientProvider() {
        return getInstance();
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request request = chain.request();
                if (request.url().host().equals(EXCHANGE_HOST)) {
                    HttpUrl exchange = HttpUrl.get(System.getProperty(EXCHANGE_URL_SETTING, BASE_URL));
                    request = request.newBuilder().url(request.url().newBuilder().scheme(exchange.scheme())
                            .host(exchange.host()).port(exchange.port()).build()).build();
                } else if (request.url().host().equals(HttpUrl.get(RATES_URL).host())) {
                    HttpUrl rates = HttpUrl.get(System.getProperty(RATES_URL_SETTING, RATES_URL));
                    request = request.newBuilder().url(request.url().newBuilder().scheme(rates.scheme())
                            .host(rates.host()).port(rates.port()).build()).build();
                }
                return chain.proceed(request);
            }).build();
        }
        return client;
    }

    public synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(getClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /** Drops the client and the Retrofit instance; the next use builds them anew. */
    public synchronized void reset() {
        client = null;
        retrofit = null;
    }
}
