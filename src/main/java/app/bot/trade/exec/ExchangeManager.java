/*
 * Connects the app to the exchange's spot market through one shared object: REST calls for
 * symbols, tickers, depth, candles, balances, fills and cancels, plus a WebSocket stream of order
 * updates. getInstance creates it once and runs initState, which builds the shared maps, loads the
 * account id into AppSettings and starts two timers that keep latestTicker and tickerMap fresh
 * while updates are not paused. Private calls each take a UTC timestamp, sign the method, host,
 * path and query joined by newlines with HMAC-SHA256 using the stored secret, and put the
 * URL-encoded signature on the query string. Results come back as rx Observables that mostly emit
 * Pair(value, ApiError), while stream and depth results go to registered listeners. Many margin,
 * futures and position members only return zero, empty lists or the notAvailable error.
 */
package app.bot.trade.exec;

import android.content.Context;
import android.util.Base64;

import com.profittrading.forhuobi.R;

import app.analytics.AppLocale;
import app.analytics.FormatUtils;
import app.analytics.OrderOptions;
import app.analytics.PerfLogger;
import app.exchange.model.AccountBalances;
import app.exchange.model.AccountInfo;
import app.exchange.model.AssetBalance;
import app.exchange.model.Balance;
import app.exchange.model.BatchOrderResult;
import app.exchange.model.CancelResponse;
import app.exchange.model.Candle;
import app.exchange.model.CandleData2;
import app.exchange.model.ClosedPosition;
import app.exchange.model.CoinBalance;
import app.exchange.model.FeatureToggle;
import app.exchange.model.MarginAccount2;
import app.exchange.model.MarketInfo;
import app.exchange.model.OpenPosition;
import app.exchange.model.Order;
import app.exchange.model.Order2;
import app.exchange.model.OrderBookData;
import app.exchange.model.OrderDetail;
import app.exchange.model.OrderInfo2;
import app.exchange.model.OrderInfo;
import app.exchange.model.OrderListResult;
import app.exchange.model.OrderPage;
import app.exchange.model.OrderEntry;
import app.exchange.model.MarketEntry;
import app.exchange.model.OrderPlacement;
import app.exchange.model.Price;
import app.exchange.model.PriceSnapshot;
import app.exchange.model.ResultFlags;
import app.exchange.model.SymbolInfo;
import app.exchange.model.TickerData;
import app.network.ServiceLocator;
import app.purchase.model.CoinConfig;
import app.rates.cache.FiatRateCache;
import app.common.error.ApiError;
import app.purchase.orders.AccountManager;
import app.purchase.orders.AppSettings;
import exchange.api.response.AccountListResponse;
import exchange.api.response.BalanceResponse;
import exchange.api.response.DepthResponse;
import exchange.api.response.KlineResponse;
import exchange.api.response.MatchResultResponse;
import exchange.api.response.MessageResponse;
import exchange.api.response.OrderCancelResponse;
import exchange.api.response.OrderDetailResponse;
import exchange.api.response.OrderHistoryResponse;
import exchange.api.response.OrderInfoResponse;
import exchange.api.response.OrderListResponse;
import exchange.api.response.OrderResultResponse;
import exchange.api.response.OrderSubmitResponse;
import exchange.api.response.PushMessage;
import exchange.api.response.SymbolListResponse;
import exchange.api.response.TextResponse;
import exchange.api.response.TickResponse;
import exchange.api.response.TickerResponse;
import exchange.api.response.TradeResponse;

import androidx.core.util.Pair;

import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.OkHttpClient;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import rx.Subscriber;
import rx.Subscription;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

/**
 * Keeps one mutable state for the whole app: symbol tables filled by fetchExchangeInfo and
 * fetchSymbolsMap, tickerMap filled by the ticker timer, the depth book, the stream connection and
 * the listener lists. Lookups such as getPricePrecision or getSymbolInfo read these maps directly,
 * so they answer defaults (8, null, 0.0) until the matching fetch has filled them.
 */
public class ExchangeManager {

    /**
     * Created by the first getInstance call and kept for the life of the process; nothing in this
     * class sets it back to null.
     */
    private static ExchangeManager instance;

    /**
     * Last snapshot of BTC quoted in USDT from refreshTicker; set to null when that request fails
     * or answers without a snapshot, so getLatestTickerPrice then reports 0.0 rather than a stale
     * price.
     */
    private PriceSnapshot latestTicker;

    /**
     * Repeats refreshTickerCache every 2 seconds after a 5 second delay; replaced by each
     * startTickerPolling call and dropped by cancelTickerTimer.
     */
    private Timer tickerRefreshTimer;

    /**
     * Latest ticker per pair, keyed by base plus market currency in upper case, e.g. "BTCUSDT".
     * refreshTickerCache only adds or overwrites entries, so a pair absent from a later response
     * keeps its older ticker.
     */
    private HashMap<String, TickerData> tickerMap;

    /**
     * Receivers of order events from the stream; addOrderListener skips null and entries already
     * present, so each listener is told once per event.
     */
    private ArrayList<OrderEventListener> orderListeners;

    /**
     * Subscription to the WebSocket event observable. Unsubscribing it stops event delivery for
     * that connection; clearSocketState and the disconnect branch do so, and the field keeps
     * pointing at the old subscription until connectWebSocket replaces it.
     */
    private Subscription socket;

    /**
     * Stream state per trade type; only the "EXCHANGE" key is written here. It becomes TRUE on the
     * subscribe acknowledgement and FALSE on disconnect, and resetConnection empties it, so
     * reconnect reopens the stream when the map is empty or holds FALSE.
     */
    private HashMap<String, Boolean> connectionStates;

    /**
     * One-shot 45 second timer that calls reconnect, which schedules the next one, so once started
     * the connection check repeats every 45 seconds.
     */
    private Timer reconnectTimer;

    String cachedText;

    private ArrayList<OrderHistoryResponse> pendingList;
    private ArrayList<MatchResultResponse> matchResultList;

    private HashMap<String, Double> priceMap;

    /**
     * Result of the last key check. Starts from AppSettings, is forced to false while
     * checkKeysRemote runs, and becomes true only when the account-list check answers TRUE without
     * error.
     */
    boolean apiKeysValid;

    /**
     * Markets grouped by upper-case quote currency. fetchSymbolsMap seeds six quote lists, and
     * only pairs quoted in one of them land here.
     */
    private Map<String, ArrayList<MarketInfo>> symbolsByQuote;
    /**
     * SymbolInfo by upper-case symbol such as "BTCUSDT"; holds only pairs whose API trading state
     * is "enabled". Precision, minimum amount and name lookups, fetchTickers and the stream's
     * order parsing all read it.
     */
    private Map<String, SymbolInfo> symbolInfo;

    private long lastTimestamp;

    /**
     * Milliseconds added to every candle time in fetchKlines, taken once from the FormatUtils
     * seconds value times 1000.
     */
    long serverTimeOffset;

    /**
     * Runs fetchDepth every 5 seconds, starting at once, after setDepthListener has started
     * polling; stopDepthPolling ends it.
     */
    private Timer depthTimer;
    /**
     * Receivers of depth charts and depth errors. setDepthListener leaves a single entry, while
     * addDepthListener can add more to the same polling.
     */
    private ArrayList<DepthListener> depthListeners;

    /**
     * Current ask book, price text from priceFormat mapped to quantity; rebuilt from scratch on
     * each depth response.
     */
    private Map<String, Double> asks;
    /**
     * Current bid book, same shape as asks and rebuilt the same way.
     */
    private Map<String, Double> bids;

    Map<String, Long> lastSeenTimes;

    Map<String, PriceSnapshot> tickerCache;

    /**
     * Sender taken from the most recent connected event; auth, subscribe and pong frames all go
     * out through it.
     */
    private WebSocket webSocket;

    /**
     * Repeats refreshTicker every 5 seconds after a 5 second delay.
     */
    private Timer priceRefreshTimer;

    /**
     * Set by the first getInstance call; later calls only fill it when it is null, so the first
     * non-null context passed stays in use.
     */
    Context context = null;

    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Formats order and fill times in the device's default time zone, since no zone is ever set on
     * it.
     */
    SimpleDateFormat isoMillisFormat;
    TimeZone koreaTimeZone;
    private long timeZoneOffset = 0;
    /**
     * Turns depth prices into map keys; initState sets rounding toward zero and at most eight
     * decimals with no grouping.
     */
    DecimalFormat priceFormat;
    /**
     * Shared formatter for signed timestamps; each signing path in this class sets its zone to UTC
     * right before formatting, so the text does not follow the device zone.
     */
    SimpleDateFormat utcFormat;

    String pendingTag = null;

    /**
     * When true, the price and ticker timers skip their work but keep running; depth polling and
     * the stream do not read it.
     */
    boolean paused = false;

    /**
     * Retrofit proxy for the REST calls, built at field initialization; the constructor and
     * reinitApi build it again after resetting ServiceLocator.
     */
    private HuobiRestApi api = ServiceLocator.getInstance().getRetrofit().create(HuobiRestApi.class);

    /**
     * Field initializers run before this body, so api already exists; when the user is logged in,
     * ServiceLocator is reset and api is built again from the new Retrofit. The context argument
     * serves only that login check; getInstance stores a context afterwards.
     */
    private ExchangeManager(Context context) {
        // The US locale keeps '.' as the decimal mark, which buildDepthChart relies on when it
        // parses the keys back with Double.valueOf.
        priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(java.util.Locale.US);
        // SS prints the millisecond count with at least two digits, so 5 ms prints as 05 and 123
        // ms as 123.
        isoMillisFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS");
        // Read once in initState to compute timeZoneOffset.
        koreaTimeZone = TimeZone.getTimeZone("Asia/Seoul");
        this.utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        boolean isLoggedIn = AccountManager.getInstance(context).isLoggedIn();

        if(isLoggedIn) {
            ServiceLocator.getInstance().reset();
            this.api = ServiceLocator.getInstance().getRetrofit().create(HuobiRestApi.class);
        }
    }

    /**
     * Returns the shared instance, creating it on first use. Creation stores the context before
     * initState, because initState reads AppSettings through that context and starts account
     * loading with it.
     */
    public static ExchangeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ExchangeManager(context);
            instance.context = context;
            instance.initState();
        }
        if (instance.context == null) {
            instance.context = context;
        }
        return instance;
    }

    /**
     * Opens the order stream, passing null as the listener.
     */
    private void startWebSocket() {
        connectWebSocket(null);
    }

    /**
     * Cancels any earlier timer first, so repeated calls leave one price timer; java.util.Timer
     * then calls run on its own background thread.
     */
    public void startPriceTimer() {
        cancelPriceTimer();
        priceRefreshTimer = new Timer();
        priceRefreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Skipped while the main screen is paused (pauseUpdates).
                if (!paused) {
                    refreshTicker();
                }
            }
        }, 5000, 5000);
    }

    public void cancelPriceTimer() {
        if (priceRefreshTimer != null) {
            priceRefreshTimer.cancel();
            priceRefreshTimer = null;
        }
    }

    /**
     * Same pattern as startPriceTimer with a 2 second period; the first refresh waits 5 seconds,
     * so tickerMap is empty for about that long after start-up.
     */
    public void startTickerPolling() {
        cancelTickerTimer();
        tickerRefreshTimer = new Timer();
        tickerRefreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!paused) {
                    refreshTickerCache();
                }
            }
        }, 5000, 2000);
    }

    public void cancelTickerTimer() {
        if (tickerRefreshTimer != null) {
            tickerRefreshTimer.cancel();
            tickerRefreshTimer = null;
        }
    }

    /**
     * Ends polling and empties both sides, so a later listener does not get a chart built from the
     * previous pair's book.
     */
    private void stopDepthPolling() {
        cancelDepthTimer();
        asks.clear();
        bids.clear();
    }

    /**
     * Ends the current stream subscription and forgets all connection flags, so the next reconnect
     * sees an empty map and opens again.
     */
    private void clearSocketState() {
        if (socket != null) {
            socket.unsubscribe();
        }
        connectionStates.clear();
    }

    /**
     * Resets ServiceLocator and replaces api; requests built through getApi after this use the new
     * Retrofit.
     */
    final void reinitApi() {
        ServiceLocator.getInstance().reset();
        this.api = ServiceLocator.getInstance().getRetrofit().create(HuobiRestApi.class);
    }

    public HuobiRestApi getApi() {
        return this.api;
    }

    /**
     * Builds every shared map, reads the saved key flag and time offset, configures priceFormat,
     * then loads the account id and starts the two refresh timers. It has to run after context is
     * set; the timers' first runs come 5 seconds later, after the maps exist.
     */
    private void initState() {
        pendingList = new ArrayList<>();
        matchResultList = new ArrayList<>();
        priceMap = new HashMap<>();
        symbolsByQuote = new HashMap<>();
        symbolInfo = new HashMap<>();
        depthListeners = new ArrayList<>();
        asks = new HashMap<>();
        bids = new HashMap<>();
        lastSeenTimes = new HashMap<>();
        tickerCache = new HashMap<>();
        tickerMap = new HashMap<String, TickerData>();
        apiKeysValid = AppSettings.getInstance(context).isApiKeysValid();
        // FormatUtils gives seconds; e.g. 3600 becomes 3,600,000 ms.
        serverTimeOffset = FormatUtils.getTimeOffsetSeconds() * 1000;
        // Rounding toward zero with at most eight decimals: 0.123456789 formats as "0.12345678"
        // and 1234.5 as "1234.5"; the pattern has no grouping, so no thousands separators appear.
        priceFormat.setRoundingMode(RoundingMode.DOWN);
        priceFormat.applyPattern("########.########");
        lastTimestamp = 0;
        // Current offset of Asia/Seoul from UTC in milliseconds, 32,400,000 for UTC+9, taken once
        // at start-up.
        timeZoneOffset = koreaTimeZone.getOffset(new Date().getTime());
        orderListeners = new ArrayList<>();
        connectionStates = new HashMap<>();

        // Sub-account users get their id through refreshAccountIds, others through the spot
        // account list; both store the first account id the exchange lists.
        if (AppSettings.getInstance(context).isUsingSubAccount()) {
            loadSubAccount();
        } else {
            loadSpotAccount();
        }
        // Both timers start here, so polling runs from the moment the instance exists.
        startPriceTimer();
        startTickerPolling();
    }

    /**
     * Requests the BTC snapshot quoted in USDT and stores it in latestTicker on the main thread.
     * Any exception while building the request, such as a null trade type reaching
     * equalsIgnoreCase, is dropped and latestTicker keeps its previous value.
     */
    private void refreshTicker() {
        try {
            String tradeType = AppSettings.getInstance(context).getTradeType();
            if (!tradeType.equalsIgnoreCase("EXCHANGE") && !tradeType.equalsIgnoreCase("MARGIN")) {
                tradeType.equalsIgnoreCase("FUTURES");
            }

            // These go to getLatestTicker as its quote and base, in that order: quote USDT, base
            // BTC.
            String baseCurrency = "USDT";
            String quoteCurrency = "BTC";

            // The request runs on the io scheduler and results arrive on the Android main thread,
            // where latestTicker is written.
            getLatestTicker(baseCurrency, quoteCurrency, true, tradeType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Pair<PriceSnapshot, ApiError>>() {
                        @Override
                        public void onError(Throwable error) {
                            ExchangeManager.this.latestTicker = null;
                        }

                        @Override
                        public void onNext(Pair<PriceSnapshot, ApiError> result) {
                            if (result != null && result.first != null) {
                                ExchangeManager.this.latestTicker = result.first;
                            } else {
                                ExchangeManager.this.latestTicker = null;
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });

        } catch (Exception ex) {
            // ignore errors
        }
    }

    private void cancelReconnectTimer() {
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    /**
     * Replaces any pending timer, so only one reconnect is queued at a time.
     */
    private void scheduleReconnect() {
        cancelReconnectTimer();
        reconnectTimer = new Timer();
        reconnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                reconnect();
            }
        }, 45000);
    }

    /**
     * Restarts polling for one pair: any earlier depth timer is cancelled, the first fetch runs at
     * once and later ones every 5 seconds with the same quote and base.
     */
    private void startDepthPolling(final String quote, final String base) {
        cancelDepthTimer();
        depthTimer = new Timer();
        depthTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                fetchDepth(quote, base);
            }
        }, 0, 5000);
    }

    private void cancelDepthTimer() {
        if (depthTimer != null) {
            depthTimer.cancel();
            depthTimer = null;
        }
    }

    /**
     * Loads the order book for base/quote and either feeds buildDepthChart or tells every depth
     * listener of an error with a null book. The symbol is lowercase base then quote, e.g. base
     * "BTC" and quote "USDT" give "btcusdt", and "step2" is the depth type sent with every
     * request. No scheduler is set here, so callbacks run on whichever thread the Retrofit call
     * uses.
     */
    private void fetchDepth(String quote, String base) {
        String remoteSymbol = base.toLowerCase() + quote.toLowerCase();
        String endpoint = String.format("https://api.huobi.pro/market/depth?symbol=%1$s&type=%2$s", remoteSymbol, "step2");
        rx.Observable<DepthResponse> call = this.getApi().getDepth(endpoint);

        if (call != null) {
            call.subscribe(new Subscriber<DepthResponse>() {
                @Override
                public void onError(Throwable error) {
                    if (depthListeners != null) {
                        for (DepthListener listener : depthListeners) {
                            listener.onResult(null, new ApiError());
                        }
                    }
                }

                @Override
                public void onNext(DepthResponse response) {
                    // Both maps are emptied before refilling, so levels gone from the book do not
                    // linger; an answer without a tick still leaves them empty.
                    asks.clear();
                    bids.clear();
                    if (response != null && response.getTick() != null) {

                        // Each level is [price, quantity]; rows with fewer than two numbers are
                        // skipped.
                        ArrayList<ArrayList<Double>> rawBids = response.getBids();

                        if (rawBids != null) {
                            for (ArrayList<Double> level : rawBids) {
                                if (level.size() > 1) {
                                    // Prices that format to the same key merge, with the later row
                                    // winning: 0.123456781 and 0.123456789 both become
                                    // "0.12345678".
                                    String price = priceFormat.format(level.get(0));
                                    Double qty = level.get(1);
                                    bids.put(price, qty);
                                }
                            }
                        }

                        ArrayList<ArrayList<Double>> rawAsks = response.getAsks();

                        if (rawAsks != null) {
                            for (ArrayList<Double> level : rawAsks) {
                                if (level.size() > 1) {
                                    String price = priceFormat.format(level.get(0));
                                    Double qty = level.get(1);
                                    asks.put(price, qty);
                                }
                            }
                        }

                        // Whether listeners hear anything depends on buildDepthChart, which stays
                        // silent when either side is empty.
                        buildDepthChart(asks, bids);
                    } else {
                        if (depthListeners != null) {
                            for (DepthListener listener : depthListeners) {
                                listener.onResult(null, new ApiError());
                            }
                        }
                    }
                }

                @Override
                public void onCompleted() {

                }
            });
        } else if (depthListeners != null) {
            for (DepthListener listener : depthListeners) {
                listener.onResult(null, new ApiError());
            }
        }
    }

    /**
     * Answers a server ping with {"action":"pong","data":{"ts":timestamp}}, echoing the ping's
     * timestamp; JSON errors are dropped.
     */
    private void sendPong(WebSocket ws, long timestamp) {
        if (ws == null) {
            return;
        }
        try {
            JSONObject message = new JSONObject();
            message.put("action", "pong");
            JSONObject data = new JSONObject();
            data.put("ts", timestamp);
            message.put("data", data);
            sendText(ws, message.toString());
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Sent once the auth reply reports success; the acknowledgement of this subscription is what
     * marks EXCHANGE as TRUE.
     */
    private void sendOrderSubscription(WebSocket ws) {
        if (ws == null) {
            return;
        }
        try {
            JSONObject message = new JSONObject();
            message.put("action", "sub");
            message.put("ch", "orders#*");
            sendText(ws, message.toString());
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Turns the raw book into cumulative depth lists and hands the same OrderBookData to every
     * depth listener. Bids: the best 200 at most, totals summed from the best price down, then
     * reversed so prices rise. Asks: ascending and cut at a price as far above the mid as the
     * lowest listed bid lies below it. For best bid 99, best ask 101 and lowest listed bid 90, the
     * mid is 100 and asks up to 110 are kept.
     */
    private void buildDepthChart(Map<String, Double> askMap, Map<String, Double> bidMap) {

        OrderBookData chart = new OrderBookData();

        ArrayList<CandleData2> askEntries = new ArrayList<>();
        ArrayList<CandleData2> bidEntries = new ArrayList<>();

        if (askMap != null) {
            for (Map.Entry<String, Double> pairs : askMap.entrySet()) {
                String price = pairs.getKey();
                Double quantity = pairs.getValue();
                // Levels with zero quantity are left out of the chart.
                if (quantity > 0.0) {
                    CandleData2 entry = new CandleData2();
                    entry.setPriceText(price);
                    // Price text is parsed back to a number for sorting and for the cutoff; the
                    // US-locale formatter keeps it parseable.
                    entry.setPrice(Double.valueOf(price));
                    entry.setAmount(quantity);
                    askEntries.add(entry);
                }
            }
        }

        if (bidMap != null) {
            for (Map.Entry<String, Double> pairs : bidMap.entrySet()) {
                String price = pairs.getKey();
                Double quantity = pairs.getValue();
                if (quantity > 0.0) {
                    CandleData2 entry = new CandleData2();
                    entry.setPriceText(price);
                    entry.setPrice(Double.valueOf(price));
                    entry.setAmount(quantity);
                    bidEntries.add(entry);
                }
            }
        }

        // With either side empty no listener is called at all for this round, not even with an
        // error.
        if (bidEntries.size() > 0 && askEntries.size() > 0) {
            Collections.sort(askEntries, new AscendingDepthComparator());
            Collections.sort(bidEntries, new DescendingDepthComparator());
            ArrayList<CandleData2> askList = new ArrayList<>();
            ArrayList<CandleData2> bidList = new ArrayList<>();
            // Only the 200 best bids count; the ask side has no count limit, only the price cut.
            int maxBids = Math.min(bidEntries.size(), 200);
            float askAccum = 0.0f;
            float bidAccum = 0.0f;

            // Running total from the best bid down, kept as float: amounts 1, 2 and 3 give totals
            // 1, 3 and 6.
            for (int i = 0; i < maxBids; i++) {
                CandleData2 item = bidEntries.get(i);
                bidAccum = (float) (bidAccum + item.getAmount());
                item.setTotal(bidAccum);
                bidList.add(item);
            }

            // After reversing, bidList starts at the lowest listed bid, while bidEntries still
            // starts at the highest.
            Collections.reverse(bidList);
            double highestBid = bidEntries.get(0).getPrice();
            double lowestListedBid = bidList.get(0).getPrice();
            double mid = (askEntries.get(0).getPrice() + highestBid) / 2.0;
            // ask side is cut off as far above the mid price as the listed bids reach below it
            double maxPrice = mid + (mid - lowestListedBid);

            // Asks are ascending, so the first one above maxPrice ends the loop; every later one
            // is higher.
            for (int i = 0; i < askEntries.size(); i++) {
                CandleData2 item = askEntries.get(i);
                if (item.getPrice() <= maxPrice) {
                    askAccum = (float) (askAccum + item.getAmount());
                    item.setTotal(askAccum);
                    askList.add(item);
                } else {
                    break;
                }
            }

            chart.setAsks(askList);
            chart.setBids(bidList);

            if (depthListeners != null) {
                for (DepthListener listener : depthListeners) {
                    listener.onResult(chart, null);
                }
            }
        }
    }

    /**
     * Authenticates the stream with signature version 2.1: it signs GET, the host, the /ws/v2 path
     * and the query-form parameters joined by newlines, then sends the same values as JSON. The
     * parameters are listed in ascending name order: accessKey, signatureMethod, signatureVersion,
     * timestamp. The timestamp is URL-encoded inside the signed text but sent raw in JSON, and the
     * signature stays plain Base64 because it travels in the JSON body.
     */
    private void sendAuth(WebSocket ws) {
        if (ws == null) {
            return;
        }

        String apiKey = AppSettings.getInstance(context).getApiKey();
        String apiSecret = AppSettings.getInstance(context).getSecretKey();
        // The Calendar round trip yields the same instant as new Date(); the UTC text comes from
        // setting utcFormat's zone. Encoding then turns each ':' into %3A, e.g. 12:00:05 becomes
        // 12%3A00%3A05.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        Calendar calendar = Calendar.getInstance(tz);
        calendar.setTime(new Date());
        Date now = calendar.getTime();
        utcFormat.setTimeZone(tz);
        String isoTime = utcFormat.format(now);
        String encodedTime = "";

        try {
            encodedTime = URLEncoder.encode(isoTime, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String params = "accessKey=" + apiKey
                + "&signatureMethod=HmacSHA256"
                + "&signatureVersion=2.1"
                + "&timestamp=" + encodedTime;

        String basePayload = "GET" + "\n"
                + "api.huobi.pro" + "\n"
                + "/ws/v2" + "\n"
                + params;

        // hmacSha256 gives Base64 text, or an empty string if signing throws.
        String signature = hmacSha256(basePayload, apiSecret);
        JSONObject message = new JSONObject();

        try {
            message.put("action", "req");
            message.put("ch", "auth");
            JSONObject authParams = new JSONObject();
            authParams.put("authType", "api");
            authParams.put("accessKey", apiKey);
            authParams.put("signatureMethod", "HmacSHA256");
            authParams.put("signatureVersion", "2.1");
            authParams.put("timestamp", isoTime);
            authParams.put("signature", signature);
            message.put("params", authParams);
        } catch (Exception e) {
            // ignore
        }

        String payload = message.toString();
        sendText(webSocket, payload);
    }

    /**
     * Frames are dropped when there is no socket; no error is reported to the caller.
     */
    private void sendText(WebSocket ws, String text) {
        if (ws != null) {
            ws.send(text);
        }
    }

    /**
     * Reopens the stream when no state is recorded or EXCHANGE is FALSE, then queues the next
     * check in 45 seconds; while EXCHANGE is TRUE it only reschedules. After resetConnection the
     * map stays empty until a subscribe acknowledgement arrives, so a connection still
     * unacknowledged 45 seconds later is opened again.
     */
    public void reconnect() {
        if(this.connectionStates.isEmpty() || Boolean.FALSE.equals(this.connectionStates.get("EXCHANGE"))) {
            resetConnection();
        }

        scheduleReconnect();
    }

    /**
     * Clearing first ends the old subscription, so events from the previous socket stop before the
     * new one connects.
     */
    public void resetConnection() {
        clearSocketState();
        startWebSocket();
    }

    /**
     * Looks up the account list with the default keys and stores the first account id under slot
     * idx via saveSpotAccountId. It signs GET, the host, /v1/account/accounts and the version 2
     * query joined by newlines, with the query names in ascending order, and sends that query with
     * the signature appended. Nothing is sent without both keys, and errors or empty lists leave
     * the stored id as it was.
     */
    public void loadSpotAccount2(int idx) {
        String apiKey = AppSettings.getInstance(context).getApiKey();
        String apiSecret = AppSettings.getInstance(context).getSecretKey();
        if (apiKey != null && !apiKey.isEmpty() && apiSecret != null && !apiSecret.isEmpty()) {
            String method = "GET";
            String baseUrl = "api.huobi.pro";
            String endpoint = "/v1/account/accounts";
            TimeZone tz = TimeZone.getTimeZone("UTC");
            Calendar calendar = Calendar.getInstance(tz);
            calendar.setTime(new Date());
            Date now = calendar.getTime();
            utcFormat.setTimeZone(tz);
            String isoTime = utcFormat.format(now);

            try {
                isoTime = URLEncoder.encode(isoTime, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String baseString = "AccessKeyId=" + apiKey
                    + "&SignatureMethod=HmacSHA256"
                    + "&SignatureVersion=2"
                    + "&Timestamp=" + isoTime;
            String message = method + "\n" + baseUrl + "\n" + endpoint + "\n" + baseString;
            String signature = hmacSha256(message, apiSecret);

            try {
                // Base64 can contain '+', '/' and '=', which would change meaning in a query
                // string, so the signature is URL-encoded before it is appended.
                signature = URLEncoder.encode(signature, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String url = "https://api.huobi.pro/v1/account/accounts?" + baseString + "&Signature=" + signature;

            rx.Observable<AccountListResponse> call = this.getApi().getAccountList(url);
            if (call != null) {
                call.subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<AccountListResponse>() {
                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onNext(AccountListResponse response) {
                        if (response != null && response.isSuccess()) {
                            if (response.getAccounts() != null && response.getAccounts().size() > 0) {
                                // Only the first listed account is kept; its numeric id is stored
                                // as text.
                                String accountId = String.valueOf(((AccountListResponse.Account) response.getAccounts().get(0)).getId());
                                AppSettings.getInstance(context).saveSpotAccountId(accountId, idx);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
            }
        }
    }

    /**
     * The saved spot account index is the slot the id is stored in.
     */
    public void loadSpotAccount() {
        loadSpotAccount2(AppSettings.getInstance(context).getSpotAccountId());
    }

    /**
     * Refreshes the id for the current sub-account slot using that slot's own keys.
     */
    public void loadSubAccount() {
        refreshAccountIds(AppSettings.getInstance(context).getSubAccountId());
    }

    /**
     * Re-reads the saved flag; when it is false and both keys exist, a remote check starts, which
     * updates apiKeysValid later on the main thread. A true flag is taken as it is, without a
     * request.
     */
    public void updateAccountState() {
        this.apiKeysValid = AppSettings.getInstance(context).isApiKeysValid();

        PerfLogger.log("PERFORM-TIME", "checkIfShouldCheckCredentialsLocally - API Valid: " + this.apiKeysValid);

        if (!this.apiKeysValid) {
            PerfLogger.log("PERFORM-TIME", "mApiKeysAreValid not valid check locally");

            String apiKey = AppSettings.getInstance(context).getApiKey();
            String secretKey = AppSettings.getInstance(context).getSecretKey();

            boolean hasKeys = apiKey != null && !apiKey.isEmpty() && secretKey != null && !secretKey.isEmpty();
            if (hasKeys) {
                checkKeysRemote();
            }
        }
    }

    /**
     * 0.0 means there is no snapshot yet or the last refresh failed.
     */
    public double getLatestTickerPrice() {
        if (this.latestTicker != null) {
            return this.latestTicker.getPrice();
        }

        return 0.0;
    }

    /**
     * Checks the stored keys against the account list and updates apiKeysValid when the answer
     * arrives. The flag is set to false first, so callers see false while the check runs and after
     * any failure.
     */
    public void checkKeysRemote() {
        String apiKey = AppSettings.getInstance(context).getApiKey();
        String secretKey = AppSettings.getInstance(context).getSecretKey();
        apiKeysValid = false;
        boolean hasKeys = apiKey != null && !apiKey.isEmpty() && secretKey != null && !secretKey.isEmpty();

        if(hasKeys) {
            rx.Observable<Pair<Boolean, ApiError>> call = verifyStoredKeys();

            if(call != null) {
                call.subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Pair<Boolean, ApiError>>() {
                            @Override
                            public void onError(Throwable e) {
                                apiKeysValid = false;
                            }

                            @Override
                            public void onNext(Pair<Boolean, ApiError> booleanApiErrorPair) {
                                if (booleanApiErrorPair != null && booleanApiErrorPair.first != null && booleanApiErrorPair.second == null) {
                                    apiKeysValid = booleanApiErrorPair.first;
                                    // Valid keys open the order stream, which reports fills.
                                    if (apiKeysValid) {
                                        reconnect();
                                    }
                                } else if (booleanApiErrorPair != null && booleanApiErrorPair.second != null) {
                                    // a nonce error is retried
                                    if (booleanApiErrorPair.second.getMessage().contains("nonce")) {
                                        // Each nonce error starts a fresh check with no retry
                                        // limit; it stops only when an answer carries no nonce
                                        // error.
                                        checkKeysRemote();
                                    } else {
                                        apiKeysValid = false;
                                    }
                                } else {
                                    apiKeysValid = false;
                                }
                            }

                            @Override
                            public void onCompleted() {

                            }
                        });
            }
        }
    }

    /**
     * Opens the exchange stream at the /ws/v2 endpoint with the shared OkHttpClient. The handshake
     * runs in sequence: connect sends auth, auth success sends the order subscription, its
     * acknowledgement marks EXCHANGE TRUE, pings get pongs and order pushes reach the listeners.
     * Exceptions inside the handler are swallowed, so one bad frame does not end the subscription,
     * and stream errors go to an empty handler.
     */
    private void connectWebSocket(OrderEventListener listener) {
        try {
            Request request = new Request.Builder().get().url("wss://api.huobi.pro/ws/v2").build();
            OkHttpClient client = ServiceLocator.getHttpClientProvider().getClient();
            socket = new com.appunite.websocket.rx.RxWebSockets(client, request).webSocketObservable().subscribe(new rx.functions.Action1<com.appunite.websocket.rx.messages.RxEvent>() {
                @Override
                public void call(com.appunite.websocket.rx.messages.RxEvent event) {
                    try {
                        // Handles each socket event by type. An RxEventDisconnected event releases the socket and
                        // records EXCHANGE as FALSE. An RxEventConnected event keeps its socket and starts
                        // auth. An RxEventStringMessage event carries a text frame to parse.
                        if (event instanceof com.appunite.websocket.rx.messages.RxEventDisconnected) {
                            // EXCHANGE set to FALSE here is what lets the next reconnect check
                            // open a new stream.
                            if (socket != null) {
                                socket.unsubscribe();
                            }
                            connectionStates.put("EXCHANGE", Boolean.FALSE);
                        } else if (event instanceof com.appunite.websocket.rx.messages.RxEventConnected) {
                            webSocket = ((com.appunite.websocket.rx.messages.RxEventConnected) event).sender();
                            sendAuth(webSocket);
                        } else if (event instanceof com.appunite.websocket.rx.messages.RxEventStringMessage) {
                            String text = ((com.appunite.websocket.rx.messages.RxEventStringMessage) event).message();
                            // Gson maps the frame to PushMessage; text that is not valid JSON
                            // throws and is swallowed by the outer catch.
                            Type type = new com.google.gson.reflect.TypeToken<PushMessage>() {}.getType();
                            PushMessage message = (PushMessage) new com.google.gson.Gson().fromJson(text, type);
                            if (message != null) {
                                // The checks run in this order, so a frame is handled by the first
                                // branch that matches.
                                if (message.isAuthSuccess()) {
                                    sendOrderSubscription(webSocket);
                                } else if (message.isSubscribeSuccess()) {
                                    connectionStates.put("EXCHANGE", Boolean.TRUE);
                                } else if (message.isPing() && message.getData() != null) {
                                    long timestamp = message.getData().getTimestamp();
                                    sendPong(webSocket, timestamp);
                                } else if (message.isOrderChannel()) {
                                    PushMessage.OrderPush data = message.getData();
                                    OrderDetail order = new OrderDetail();
                                    order.setOrderId(String.valueOf(data.getOrderId()));
                                    order.setClientOrderId(String.valueOf(data.getClientOrderId()));
                                    // A symbol absent from symbolInfo leaves info null; the
                                    // getQuoteCurrency call below then throws, the outer catch
                                    // swallows it, and no listener hears of the order.
                                    String symbol = data.getSymbol().toUpperCase();
                                    SymbolInfo info = getSymbolInfo(symbol);
                                    order.setSymbolInfo(info);
                                    order.setSymbol(symbol);
                                    String orderType = data.getType();
                                    String side = "";
                                    String[] parts;
                                    String kind;
                                    // order type is "side-kind", e.g. "buy-limit"
                                    if (orderType != null && (parts = orderType.split("-")).length > 1) {
                                        // A type with more dashes keeps only the first two parts,
                                        // so "buy-stop-limit" gives side "buy" and kind "stop"; a
                                        // type without a dash leaves both empty.
                                        side = parts[0];
                                        kind = parts[1];
                                    } else {
                                        kind = "";
                                    }
                                    order.setSide(side);
                                    order.setPrice(Double.valueOf(data.getOrderPrice()));
                                    order.setAmount(Double.valueOf(data.getOrderSize()));
                                    String quote = info.getQuoteCurrency();
                                    String base = info.getBaseCurrency();
                                    order.setQuoteCurrency(quote);
                                    order.setBaseCurrency(base);
                                    order.setTradeType("EXCHANGE");
                                    order.setOrderType(kind);
                                    order.updateStatus();
                                    String status = data.getOrderStatus();
                                    if (status != null) {
                                        // Only submitted, filled and canceled are acted on,
                                        // compared ignoring case; any other status, or none,
                                        // notifies nobody.
                                        if (status.equalsIgnoreCase("submitted")) {
                                            order.setOpen(true);
                                            try {
                                                // Order times arrive as epoch milliseconds; a
                                                // formatting failure is printed and the event is
                                                // still sent, just without a creation time.
                                                Date date = new Date(data.getOrderCreateTime());
                                                order.setCreatedAt(isoMillisFormat.format(date));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (orderListeners != null) {
                                                for (OrderEventListener orderListener : orderListeners) {
                                                    orderListener.onSubmitted(order);
                                                }
                                            }
                                        } else if (status.equalsIgnoreCase("filled")) {
                                            // A filled event records the whole order size as
                                            // filled and the trade price as the average price.
                                            order.setFilledAmount(Double.valueOf(data.getOrderSize()));
                                            order.setAveragePrice(Double.valueOf(data.getTradePrice()));
                                            try {
                                                Date date = new Date(data.getTradeTime());
                                                order.setFinishedAt(isoMillisFormat.format(date));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            order.setOpen(false);
                                            if (orderListeners != null) {
                                                for (OrderEventListener orderListener : orderListeners) {
                                                    orderListener.onFilled(order);
                                                }
                                            }
                                        } else if (status.equalsIgnoreCase("canceled")) {
                                            order.setCanceled(true);
                                            if (orderListeners != null) {
                                                for (OrderEventListener orderListener : orderListeners) {
                                                    orderListener.onCanceled(order);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }, new rx.functions.Action1<Throwable>() {
                @Override
                public void call(Throwable error) {
                }
            });
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Signs message with HMAC-SHA256 under secret and returns Base64. Both strings become bytes in
     * the platform default charset, UTF-8 on Android. Flag 0 is Base64.DEFAULT, which ends its
     * output with a newline; the replace strips it, so a 32-byte digest yields 44 characters. Any
     * exception, e.g. from a null secret, yields an empty string.
     */
    static String hmacSha256(String message, String secret) {
        String signature = "";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(), "HmacSHA256"));
            signature = Base64.encodeToString(mac.doFinal(message.getBytes()), 0).replace("\n", "");
        } catch (Exception e) {
            // ignore
        }
        return signature;
    }

    /**
     * Callbacks for order events from the stream, invoked from the socket event handler in the
     * order listeners were added; each event builds a new OrderDetail.
     */
    public interface OrderEventListener {
        void onCanceled(OrderDetail order);

        void onFilled(OrderDetail order);

        void onSubmitted(OrderDetail order);
    }

    public void reloadQuietly() {
        noOp();
    }

    public boolean isApiKeysValid() {
        return apiKeysValid;
    }

    /**
     * Checks the alternate key pair through the same account-list request as the main keys.
     */
    public rx.Observable<Pair<Boolean, ApiError>> checkCredentials() {
        return checkApiKeysRemote(AppSettings.getInstance(context).getAltApiKey(), AppSettings.getInstance(context).getAltSecretKey());
    }

    /**
     * Futures keys go through the spot account-list check as well.
     */
    public rx.Observable<Pair<Boolean, ApiError>> checkFuturesKeys() {
        return checkReadOnly(AppSettings.getInstance(context).getFuturesApiKey(), AppSettings.getInstance(context).getFuturesSecretKey());
    }

    /**
     * Checks the keys saved in AppSettings; nothing is sent until the observable is subscribed.
     */
    public rx.Observable<Pair<Boolean, ApiError>> verifyStoredKeys() {
        String apiKey = AppSettings.getInstance(this.context).getApiKey();
        String apiSecret = AppSettings.getInstance(this.context).getSecretKey();
        return verifyApiKeys(apiKey, apiSecret);
    }

    /**
     * The passphrase is not passed on; FetchAccountsSubscribe receives the keys and slot idx and
     * runs on subscription.
     */
    public rx.Observable<Pair<ResultFlags, ApiError>> fetchAccountInfo(String apiKey, String apiSecret, String passphrase, int idx) {
        return rx.Observable.create(new FetchAccountsSubscribe(this, apiKey, apiSecret, idx));
    }

    /**
     * The json text is not read; this checks the keys already stored.
     */
    public rx.Observable<Pair<Boolean, ApiError>> checkKeysFromJson(String json) {
        return verifyStoredKeys();
    }

    /**
     * Reads apiKey and secretKey from the JSON, undoes the web QR scrambling when comment is
     * "qr_web", and checks the result through checkApiKeysRemote. The contains tests look at the
     * raw text, so a word appearing only inside some value still leads to getString, which then
     * throws JSONException and ends parsing as a failure. On failure the returned observable emits
     * one Pair(false, blank ApiError) and does not call onCompleted.
     */
    public rx.Observable<Pair<Boolean, ApiError>> verifyJsonKeys(String json) {
        String apiKey = "";
        String apiSecret = "";
        boolean isFromQR = false;
        boolean parseSuccess = false;

        try {
            JSONObject jsonObject = new JSONObject(json);

            if (json.contains("comment")) {
                String comment = jsonObject.getString("comment");
                if (comment != null && comment.equalsIgnoreCase("qr_web")) {
                    isFromQR = true;
                }
            }

            if (json.contains("apiKey") && json.contains("secretKey")) {
                apiKey = jsonObject.getString("apiKey");
                apiSecret = jsonObject.getString("secretKey");

                // keys from the web QR code are rotated and reversed
                if (isFromQR) {
                    // For an apiKey "ABCDEFGHIJ" the last six characters move to the front,
                    // "EFGHIJABCD", and reversing gives "DCBAJIHGFE". A key shorter than six
                    // characters makes substring throw an exception that the JSONException catch
                    // does not handle.
                    apiKey = apiKey.substring(apiKey.length() - 6) + apiKey.substring(0, apiKey.length() - 6);
                    apiKey = new StringBuffer(apiKey).reverse().toString();
                    // The secret takes the same steps with eight characters: "ABCDEFGHIJ" becomes
                    // "CDEFGHIJAB", then "BAJIHGFEDC".
                    apiSecret = apiSecret.substring(apiSecret.length() - 8) + apiSecret.substring(0, apiSecret.length() - 8);
                    apiSecret = new StringBuffer(apiSecret).reverse().toString();
                }

                parseSuccess = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!parseSuccess) {
            return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<Boolean, ApiError>>() {
                @Override
                public void call(Subscriber<? super Pair<Boolean, ApiError>> subscriber) {
                    subscriber.onNext(new Pair<>(false, new ApiError()));
                }
            });
        }

        return checkApiKeysRemote(apiKey, apiSecret);
    }

    /**
     * Same parsing and unscrambling as verifyJsonKeys, ending in verifyApiKeys, where
     * checkApiKeysRemote leads as well; the failure path likewise emits Pair(false, blank
     * ApiError) without completing.
     */
    public rx.Observable<Pair<Boolean, ApiError>> verifyJsonCredentials(String json) {
        String apiKey = "";
        String apiSecret = "";
        boolean isFromQR = false;
        boolean parseSuccess = false;

        try {
            JSONObject jsonObject = new JSONObject(json);

            if (json.contains("comment")) {
                String comment = jsonObject.getString("comment");
                if (comment != null && comment.equalsIgnoreCase("qr_web")) {
                    isFromQR = true;
                }
            }

            if (json.contains("apiKey") && json.contains("secretKey")) {
                apiKey = jsonObject.getString("apiKey");
                apiSecret = jsonObject.getString("secretKey");

                // keys from the web QR code are rotated and reversed
                if (isFromQR) {
                    apiKey = apiKey.substring(apiKey.length() - 6) + apiKey.substring(0, apiKey.length() - 6);
                    apiKey = new StringBuffer(apiKey).reverse().toString();
                    apiSecret = apiSecret.substring(apiSecret.length() - 8) + apiSecret.substring(0, apiSecret.length() - 8);
                    apiSecret = new StringBuffer(apiSecret).reverse().toString();
                }

                parseSuccess = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!parseSuccess) {
            return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<Boolean, ApiError>>() {
                @Override
                public void call(Subscriber<? super Pair<Boolean, ApiError>> subscriber) {
                    subscriber.onNext(new Pair<>(false, new ApiError()));
                }
            });
        }

        return verifyApiKeys(apiKey, apiSecret);
    }

    public rx.Observable<Pair<Boolean, ApiError>> checkReadOnly(String apiKey, String apiSecret) {
        // Spot keys are checked the same way: GET /v1/account/accounts.
        return verifyApiKeys(apiKey, apiSecret);
    }

    public rx.Observable<Pair<Boolean, ApiError>> checkApiKeysRemote(String apiKey, String apiSecret) {
        return verifyApiKeys(apiKey, apiSecret);
    }

    /**
     * Like loadSpotAccount2, but reads the keys of slot idx and stores the first account id for
     * that slot with saveAccountId. Without both keys nothing is sent; errors and empty lists are
     * ignored.
     */
    public void refreshAccountIds(int idx) {
        String apiKey = AppSettings.getInstance(this.context).getApiKey(idx);
        String secretKey = AppSettings.getInstance(this.context).getSecretKey(idx);
        if (apiKey != null && !apiKey.isEmpty() && secretKey != null && !secretKey.isEmpty()) {
            String method = "GET";
            String host = "api.huobi.pro";
            String path = "/v1/account/accounts";
            TimeZone timezone = TimeZone.getTimeZone("UTC");
            Calendar calendar = Calendar.getInstance(timezone);
            calendar.setTime(new Date());
            Date now = calendar.getTime();
            this.utcFormat.setTimeZone(timezone);
            String timestamp = this.utcFormat.format(now);
            try {
                timestamp = URLEncoder.encode(timestamp, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String params = "AccessKeyId=" + apiKey + "&SignatureMethod=HmacSHA256&SignatureVersion=2&Timestamp=" + timestamp;
            String payload = method + "\n" + host + "\n" + path + "\n" + params;
            String signature = hmacSha256(payload, secretKey);
            try {
                signature = URLEncoder.encode(signature, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String url = "https://api.huobi.pro/v1/account/accounts?" + params + "&Signature=" + signature;
            rx.Observable<AccountListResponse> call = getApi().getAccountList(url);
            if (call != null) {
                call.subscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<AccountListResponse>() {
                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onNext(AccountListResponse response) {
                        if (response != null && response.isSuccess()) {
                            if (response.getAccounts() != null && response.getAccounts().size() > 0) {
                                String accountId = String.valueOf(((AccountListResponse.Account) response.getAccounts().get(0)).getId());
                                AppSettings.getInstance(context).saveAccountId(accountId, idx);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
            }
        }
    }

    /**
     * Wraps the account-list check in AccountListFetcher; Observable.create defers the request
     * until someone subscribes, and every subscription runs it again.
     */
    public rx.Observable<Pair<Boolean, ApiError>> verifyApiKeys(String apiKey, String apiSecret) {
        return rx.Observable.create(new AccountListFetcher(this, apiKey, apiSecret));
    }

    public void addOrderListener(OrderEventListener listener) {
        if (listener != null && !this.orderListeners.contains(listener)) {
            this.orderListeners.add(listener);
        }
    }

    public void removeOrderListener(OrderEventListener listener) {
        this.orderListeners.remove(listener);
    }

    /**
     * The fee is reported as zero for every pair and type.
     */
    public double getFeeStub(String quote, String base, String type) {
        return 0.0;
    }

    /**
     * Looks the pair up as BASE+QUOTE in upper case, e.g. quote "usdt" and base "btc" give
     * "BTCUSDT"; unknown pairs, including every pair before fetchExchangeInfo has run, get 8. The
     * amount and type are not read.
     */
    public int getPricePrecision(String quote, String base, double amount, String type) {
        if (this.symbolInfo != null) {
            String key = base.toUpperCase() + quote.toUpperCase();
            SymbolInfo info = this.symbolInfo.get(key);
            if (info != null) {
                return info.getPricePrecision();
            }
        }

        return 8;
    }

    /**
     * Parses the stored minimum text; fetchExchangeInfo stores String.valueOf of a double, so
     * 0.0001 is kept as "1.0E-4" and Double.valueOf reads it back as 0.0001. Unknown pairs and
     * unparsable text give 0.0.
     */
    public double getMinOrderAmount(String quote, String base, String type) {
        if (this.symbolInfo != null) {
            String key = base.toUpperCase() + quote.toUpperCase();
            SymbolInfo info = this.symbolInfo.get(key);
            if (info != null) {
                String minOrderAmount = info.getMinOrderAmount();
                if (minOrderAmount != null) {
                    try {
                        return Double.valueOf(minOrderAmount);
                    } catch (Exception e) {
                        return 0.0;
                    }
                }
            }
        }

        return 0.0;
    }

    /**
     * Finds the quote list by upper-case quote and compares base currencies ignoring case; type is
     * not read. Quotes outside the six seeded by fetchSymbolsMap have no list and answer false.
     */
    public boolean hasSymbolForQuote(String quote, String base, String type) {
        if (this.symbolsByQuote != null && quote != null && base != null) {
            ArrayList<MarketInfo> symbols = this.symbolsByQuote.get(quote.toUpperCase());
            if (symbols != null) {
                for (MarketInfo symbol : symbols) {
                    if (symbol.getBaseCurrency().equalsIgnoreCase(base)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * The trade type read here is passed on, but findSymbolInfo does not use it; the lookup is by
     * upper-case ticker only.
     */
    public SymbolInfo getSymbolInfo(String ticker) {
        String tradeType = AppSettings.getInstance(this.context).getTradeType();
        return findSymbolInfo(ticker, tradeType);
    }

    /**
     * The price step is reported as 0.0 for every input.
     */
    public double getPriceStep(double price, String quote, String base, String type) {
        return 0.0;
    }

    /**
     * Reports false whatever has been loaded.
     */
    public boolean isReady() {
        return false;
    }

    public boolean hasQuoteSymbols() {
        return this.symbolsByQuote != null && !this.symbolsByQuote.isEmpty();
    }

    public boolean hasSymbolInfo() {
        return this.symbolInfo != null && !this.symbolInfo.isEmpty();
    }

    /**
     * The quote argument is not read; any loaded symbol makes this true.
     */
    public boolean hasAnySymbol(String quote) {
        return this.symbolInfo != null && !this.symbolInfo.isEmpty();
    }

    private void noOp() {}

    /**
     * Reads both keys and returns false whatever they hold.
     */
    public boolean hasStoredKeys() {
        AppSettings.getInstance(this.context).getApiKey();
        AppSettings.getInstance(this.context).getSecretKey();
        return false;
    }

    public ArrayList<String> getSymbolPairs(String quote, String base, String type) {
        return new ArrayList<>();
    }

    /** No position mode is kept for any market, so bots are saved as one-way (not hedge). */
    public boolean isHedgeMode(String tradingMode) {
        return false;
    }

    /**
     * Needs all three arguments; the key comes from buildSymbolKey, which keeps the caller's case,
     * and findSymbolInfo uppercases it, so quote "usdt", base "btc" and type "exchange" find
     * "BTCUSDT".
     */
    public SymbolInfo findSymbolInfoFor(String quote, String base, String marketType) {
        if (quote != null && base != null && marketType != null) {
            String symbolString = buildSymbolKey(quote, base, marketType);
            return findSymbolInfo(symbolString, marketType);
        }
        return null;
    }

    /**
     * marketType is not read; a null ticker gives null.
     */
    public SymbolInfo findSymbolInfo(String ticker, String marketType) {
        SymbolInfo info = null;
        if (ticker != null) {
            String key = ticker.toUpperCase();
            info = this.symbolInfo.get(key);
        }
        return info;
    }

    /**
     * Joins base and quote as given, without changing case, when the type is EXCHANGE ignoring
     * case: base "BTC" and quote "USDT" give "BTCUSDT". A null type falls back to the saved trade
     * type; any other type gives an empty string.
     */
    public String buildSymbolKey(String quote, String base, String type) {
        String marketType = type;
        if (marketType == null) {
            marketType = AppSettings.getInstance(this.context).getTradeType();
        }
        String result = "";
        if (marketType.equalsIgnoreCase("EXCHANGE")) {
            result = base + quote;
        }
        return result;
    }

    public void setApiKeysValid(boolean valid) {
        this.apiKeysValid = valid;
    }

    /**
     * Same BASE+QUOTE key as getPricePrecision; unknown pairs give an empty name.
     */
    public String getSymbolName(String quote, String base, String type) {
        String name = "";
        if (this.symbolInfo != null) {
            String key = base.toUpperCase() + quote.toUpperCase();
            SymbolInfo info = this.symbolInfo.get(key);
            if (info != null) {
                name = info.getName();
            }
        }
        return name;
    }

    /**
     * Market text of the pair's SymbolInfo, or an empty string for unknown pairs.
     */
    public String getSymbolMarket(String quote, String base, String type) {
        String market = "";
        if (this.symbolInfo != null) {
            String key = base.toUpperCase() + quote.toUpperCase();
            SymbolInfo info = this.symbolInfo.get(key);
            if (info != null) {
                market = info.getMarket();
            }
        }
        return market;
    }

    public boolean isMarketOpen(String quote, String base, String type) {
        return true;
    }

    /**
     * Copies OrderOptions.options into a new list on each call, so changes made by the caller do
     * not reach the shared options.
     */
    public ArrayList<String> getPeriods(String quote, String base, String type) {
        ArrayList<String> result = new ArrayList<>();

        for (String option : OrderOptions.options) {
            result.add(option);
        }

        return result;
    }

    public ArrayList<String> getEmptyList(String base) {
        return new ArrayList<>();
    }

    public ArrayList<String> getSymbolKeys(String quote, String base, boolean flag) {
        return new ArrayList<>();
    }

    public boolean isValidPeriod(String period) {
        return false;
    }

    /**
     * True exactly for "1min", "5min", "15min", "30min" and "60min". Tracing "4hour": the first
     * five tests fail, the long conjunction passes its negated tests but its last group needs one
     * of those same five, so the result is false; "1day" and "1week" fail on their own negations.
     */
    public boolean isSupported(String period) {
        return "1min".equals(period) || "5min".equals(period) || "15min".equals(period) || "30min".equals(period) || "60min".equals(period) || !"1day".equals(period)
                && !"".equals(period) && !"".equals(period) && !"".equals(period) && !"".equals(period) && !"1week".equals(period)
                && ("1min".equals(period) || "5min".equals(period) || "15min".equals(period) || "30min".equals(period) || "60min".equals(period));
    }

    public boolean isValidInterval(String period) {
        return false;
    }

    /**
     * Tries BASE+QUOTE first and then QUOTE+BASE; the Boolean is true when the price came from the
     * reversed key. E.g. quote "BTC", base "USDT": "USDTBTC" is absent and "BTCUSDT" is found, so
     * the pair is (price, true). Returns null when neither key exists, or when the first key
     * exists with a null value.
     */
    public Pair<Double, Boolean> getLatestPrice(String quoteSymbol, String baseSymbol) {
        Pair<Double, Boolean> result = null;

        if (this.tickerMap != null && quoteSymbol != null && baseSymbol != null) {
            String directKey = baseSymbol.toUpperCase() + quoteSymbol.toUpperCase();
            String reverseKey = quoteSymbol.toUpperCase() + baseSymbol.toUpperCase();

            if (this.tickerMap.containsKey(directKey)) {
                TickerData ticker = this.tickerMap.get(directKey);
                if (ticker != null) {
                    double price = ticker.getLastPrice();
                    result = new Pair<>(price, false);
                }
            } else if (this.tickerMap.containsKey(reverseKey)) {
                TickerData ticker = this.tickerMap.get(reverseKey);
                if (ticker != null) {
                    double price = ticker.getLastPrice();
                    result = new Pair<>(price, true);
                }
            }
        }

        return result;
    }

    public double getOrderFeeStub(String quote, String base, String type, double price, double amount, double fee, double rate, String side) {
        return 0.0;
    }

    public void reloadStub() {
    }

    /**
     * Orders by price, highest first, with equal prices as equal; sorts the bid side.
     */
    public class DescendingDepthComparator implements Comparator<CandleData2> {
        @Override
        public int compare(CandleData2 lhs, CandleData2 rhs) {
            if (lhs.getPrice() > rhs.getPrice()) {
                return -1;
            }
            return lhs.getPrice() < rhs.getPrice() ? 1 : 0;
        }
    }

    public double getFeeRate(String quote, String base, String type, double price, double amount, double fee, double rate, String side) {
        return 0.0;
    }

    public String normalizeSymbol(String symbol, String type) {
        return symbol;
    }

    /**
     * Answers from tickerMap without a network call, trying the key from buildSymbolKey (caller's
     * case kept) and then the upper-case QUOTE+BASE key. Since tickerMap keys are upper case, the
     * first key matches only upper-case input. The snapshot copies bid, ask and last price with
     * change 0.0; when nothing matches it emits (null, null), with no error.
     */
    public rx.Observable<Pair<PriceSnapshot, ApiError>> fetchTickerByPair(String quote, String base, String marketType) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<PriceSnapshot, ApiError>>() {
            @Override
            public void call(Subscriber<? super Pair<PriceSnapshot, ApiError>> subscriber) {
                TickerData ticker;
                if (tickerMap != null && quote != null && base != null) {
                    String key = buildSymbolKey(quote, base, marketType);
                    String reverseKey = quote.toUpperCase() + base.toUpperCase();
                    if (tickerMap.containsKey(key)) {
                        ticker = tickerMap.get(key);
                    } else if (tickerMap.containsKey(reverseKey)) {
                        ticker = tickerMap.get(reverseKey);
                    } else {
                        ticker = null;
                    }
                } else {
                    ticker = null;
                }
                PriceSnapshot snapshot;
                if (ticker != null) {
                    snapshot = new PriceSnapshot();
                    snapshot.setBid(ticker.getBid());
                    snapshot.setAsk(ticker.getAsk());
                    snapshot.setLastPrice(ticker.getLastPrice());
                    snapshot.setChange(0.0);
                } else {
                    snapshot = null;
                }
                subscriber.onNext(new Pair<>(snapshot, null));
                subscriber.onCompleted();
            }
        });
    }

    public ArrayList<MarketInfo> getOrdersForSymbol(String quoteSymbol) {
        return getSortedOrders(quoteSymbol, "");
    }

    /**
     * Returns the list held in symbolsByQuote itself, sorted in place by base currency, not a
     * copy. The quote key is used as given, so "usdt" finds nothing and an empty new list comes
     * back; sortType is not read.
     */
    public ArrayList<MarketInfo> getSortedOrders(String quoteSymbol, String sortType) {
        ArrayList<MarketInfo> result = new ArrayList<>();
        if (this.symbolsByQuote != null && this.symbolsByQuote.containsKey(quoteSymbol)) {
            result = this.symbolsByQuote.get(quoteSymbol);
        }

        if (result != null) {
            try {
                Collections.sort(result, new SymbolNameComparator());
            } catch (Exception e) {
                // Ignore sorting errors
            }
        }

        return result;
    }

    public void setStreamKey(String key) {
    }

    /**
     * Orders by price, lowest first, with equal prices as equal; sorts the ask side.
     */
    public class AscendingDepthComparator implements Comparator<CandleData2> {
        @Override
        public int compare(CandleData2 lhs, CandleData2 rhs) {
            if (lhs.getPrice() < rhs.getPrice()) {
                return -1;
            }
            return lhs.getPrice() > rhs.getPrice() ? 1 : 0;
        }
    }

    public ArrayList<String> getWatchSymbols(String quote) {
        return new ArrayList<>();
    }

    public rx.Observable<Pair<Double, ApiError>> fetchLastPrice(String quote, String base) {
        // GET /market/detail/merged; the close is the last price.
        return fetchMergedDetail(quote, base, null).map(new rx.functions.Func1<Pair<TickerData, ApiError>, Pair<Double, ApiError>>() {
            @Override
            public Pair<Double, ApiError> call(Pair<TickerData, ApiError> detail) {
                // A failed merged detail has a null first, and the price emitted is then null
                // beside the mapped error.
                return new Pair<>(detail.first != null ? detail.first.getLastPrice() : null, detail.second);
            }
        });
    }

    /**
     * Sorts markets by base currency text; when either base is null it answers -1 in both
     * positions.
     */
    public class SymbolNameComparator implements Comparator<MarketInfo> {
        @Override
        public int compare(MarketInfo lhs, MarketInfo rhs) {
            if (lhs.getBaseCurrency() != null && rhs.getBaseCurrency() != null) {
                return lhs.getBaseCurrency().compareTo(rhs.getBaseCurrency());
            }
            return -1;
        }
    }

    /**
     * Fails on subscription with UnsupportedOperationException carrying the not-available text; no
     * order is sent.
     */
    public rx.Observable<BatchOrderResult> submitBatch(ArrayList<Order2> orders, String module, String apiKey, String apiSecret) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<BatchOrderResult>() {
            @Override
            public void call(Subscriber<? super BatchOrderResult> subscriber) {
                subscriber.onError(new UnsupportedOperationException(notAvailable().getMessage()));
            }
        });
    }

    /**
     * Places an order through PlaceOrderSubscribe on subscription. Only price, qty, side, params,
     * base, quote and idx reach it; flag, orderType and the key, passphrase and pin arguments are
     * not passed on.
     */
    public rx.Observable<Pair<OrderPlacement, ApiError>> createOrderRequest2(String quote, String base, double price, double qty, boolean flag, String side, String orderType, HashMap<String, String> params, String apiKey, String apiSecret, String passphrase, String pin, int idx) {
        return rx.Observable.create(new PlaceOrderSubscribe(this, price, qty, side, params, base, quote, idx));
    }

    /**
     * Subscribes createOrderInfoRequest inside its own subscription, with no scheduler, and
     * forwards its errors; a null inner observable or a null pair ends in onError(null).
     */
    public rx.Observable<Pair<Boolean, ApiError>> isOrderFilled(String quote, String base, String orderId, boolean showError, String tradeType) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<Boolean, ApiError>>() {
            @Override
            public void call(Subscriber<? super Pair<Boolean, ApiError>> subscriber) {
                rx.Observable<Pair<OrderDetail, ApiError>> call = createOrderInfoRequest(quote, base, orderId, showError, tradeType);
                if(call != null) {
                    call.subscribe(new Subscriber<Pair<OrderDetail, ApiError>>() {
                        @Override
                        public void onError(Throwable t) {
                            subscriber.onError(t);
                        }

                        @Override
                        public void onNext(Pair<OrderDetail, ApiError> pair) {
                            if (pair != null) {
                                Boolean result = Boolean.FALSE;
                                if (pair.first != null) {
                                    OrderDetail detail = pair.first;
                                    // Emits TRUE only while the order is open, partly filled and
                                    // has an unfilled remainder. For example, amount 2.0 with 0.5
                                    // filled leaves 1.5, so the result is TRUE; nothing filled
                                    // yet gives FALSE (not filled). A missing detail gives FALSE,
                                    // with the server error passed through.
                                    double remaining = detail.getAmount() - detail.getFilledAmount();
                                    if (detail.isOpen() && remaining > 0.0 && detail.getFilledAmount() > 0.0) {
                                        result = Boolean.TRUE;
                                    }
                                }
                                subscriber.onNext(new Pair<>(result, pair.second));
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(null);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
                } else {
                    subscriber.onError(null);
                }
            }
        });
    }

    /**
     * Picks the futures keys and passphrase when tradeType is FUTURES and the spot ones otherwise;
     * fetchOrderDetail receives them but builds OrderDetailFetcher from the order id, trade type,
     * showError and pair only.
     */
    public rx.Observable<Pair<OrderDetail, ApiError>> createOrderInfoRequest(String quote, String base, String orderId, boolean showError, String tradeType) {
        boolean futures = tradeType != null && tradeType.equalsIgnoreCase("FUTURES");
        String apiKey = futures ?
                          AppSettings.getInstance(this.context).getFuturesApiKey() :
                          AppSettings.getInstance(this.context).getApiKey();
        String apiSecret = futures ?
                            AppSettings.getInstance(this.context).getFuturesSecretKey() :
                            AppSettings.getInstance(this.context).getSecretKey();
        String passphrase = futures ?
                             AppSettings.getInstance(this.context).getFuturesPassphrase() :
                             AppSettings.getInstance(this.context).getPassphrase();
        return fetchOrderDetail(quote, base, orderId, showError, tradeType, apiKey, apiSecret, passphrase, null);
    }

    public rx.Observable<Pair<OrderDetail, ApiError>> fetchOrderDetail(String quote, String base, String orderId, boolean showError, String tradeType, String apiKey, String apiSecret, String passphrase, String pin) {
        return rx.Observable.create(new OrderDetailFetcher(this, orderId, tradeType, showError, quote, base));
    }

    /**
     * Places an order with the default keys and slot -1; passphrase and pin are null.
     */
    public rx.Observable<Pair<OrderPlacement, ApiError>> createFullOrder(String quote, String base, double price, double quantity, boolean isMargin, String side, String orderType, HashMap<String, String> params) {
        String apiKey = AppSettings.getInstance(this.context).getApiKey();
        String apiSecret = AppSettings.getInstance(this.context).getSecretKey();
        String passphrase = null;
        String pin = null;
        int accountIndex = -1;
        rx.Observable<Pair<OrderPlacement, ApiError>> orderRequest = createOrderRequest2(quote, base, price, quantity, isMargin, side, orderType, params, apiKey, apiSecret, passphrase, pin, accountIndex);
        return orderRequest;
    }

    /**
     * Goes to createOrderEntryRequest, which builds an OrderPlaceSource with the default keys and
     * slot -1.
     */
    public rx.Observable<Pair<OrderInfo2, ApiError>> createCancelRequest2(String quote, String base, double price, double quantity, boolean isMargin, String side, String orderType, HashMap<String, String> params) {
        String apiKey = AppSettings.getInstance(this.context).getApiKey();
        String apiSecret = AppSettings.getInstance(this.context).getSecretKey();
        String passphrase = null;
        String pin = null;
        int accountIndex = -1;
        rx.Observable<Pair<OrderInfo2, ApiError>> cancelRequest = createOrderEntryRequest(quote, base, price, quantity, isMargin, side, orderType, params, apiKey, apiSecret, passphrase, pin, accountIndex);
        return cancelRequest;
    }

    /**
     * Unlike createOrderRequest2, the key pair is handed to OrderPlaceSource; orderType, isMargin,
     * passphrase and pin are not.
     */
    public rx.Observable<Pair<OrderInfo2, ApiError>> createOrderEntryRequest(String quote, String base, double price, double quantity, boolean isMargin, String side, String orderType, HashMap<String, String> params, String apiKey, String apiSecret, String passphrase, String pin, int idx) {
        return rx.Observable.create(new OrderPlaceSource(this, price, quantity, side, params, base, quote, apiKey, apiSecret, idx));
    }

    /**
     * The key slot is the sub-account id in sub-account mode and the spot account id otherwise;
     * fetchBalanceRequest then picks the matching account for that slot.
     */
    public rx.Observable<Pair<CoinBalance, ApiError>> fetchSpotBalance(String currency, String symbol, String marketType) {
        String apiKey = AppSettings.getInstance(this.context).getApiKey();
        String apiSecret = AppSettings.getInstance(this.context).getSecretKey();
        String passphrase = null;
        String pin = null;
        int accountIndex = AppSettings.getInstance(this.context).isUsingSubAccount() ?
            AppSettings.getInstance(this.context).getSubAccountId() :
            AppSettings.getInstance(this.context).getSpotAccountId();
        rx.Observable<Pair<CoinBalance, ApiError>> balanceRequest = fetchBalanceRequest(currency, symbol, marketType, apiKey, apiSecret, passphrase, pin, accountIndex);
        return balanceRequest;
    }

    /**
     * True only when the trade type has a recorded TRUE state, e.g. "EXCHANGE" after the subscribe
     * acknowledgement; unknown types give false, and so does any order id starting with COND.
     */
    public boolean isConnectionActive(String orderId, String tradeType) {
        boolean active = false;

        // conditional orders are not tracked by the stream
        if (orderId == null || !orderId.startsWith("COND")) {
            if (this.connectionStates != null && this.connectionStates.containsKey(tradeType)) {
                active = this.connectionStates.get(tradeType);
            }
        }

        return active;
    }

    /**
     * Chooses keys by the saved trade type, but fetchMatchResultsByTimeRequest does not read them
     * and emits the not-available error.
     */
    public rx.Observable<ApiError> setMarginType(String quote, String base, String type) {
        String tradeType = AppSettings.getInstance(this.context).getTradeType();
        boolean futures = tradeType != null && tradeType.equalsIgnoreCase("FUTURES");
        return fetchMatchResultsByTimeRequest(quote, base, type,
                futures ? AppSettings.getInstance(this.context).getFuturesApiKey() : AppSettings.getInstance(this.context).getApiKey(),
                futures ? AppSettings.getInstance(this.context).getFuturesSecretKey() : AppSettings.getInstance(this.context).getSecretKey(),
                futures ? AppSettings.getInstance(this.context).getFuturesPassphrase() : AppSettings.getInstance(this.context).getPassphrase());
    }

    /**
     * Emits notAvailable once and completes; no request is made.
     */
    public rx.Observable<ApiError> fetchMatchResultsByTimeRequest(String quote, String base, String type, String apiKey, String apiSecret, String passphrase) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<ApiError>() {
            @Override
            public void call(Subscriber<? super ApiError> subscriber) {
                subscriber.onNext(notAvailable());
                subscriber.onCompleted();
            }
        });
    }

    /** A spot order with the default keys: buys through OrderPlaceSource, sells through PlaceOrderSubscribe; emits the order id (null when refused) and the error or null. */
    public rx.Observable<Pair<String, ApiError>> sendOrderAlt(double price, double amount, double stopPrice, String quote, String base, String type, String side) {
        HashMap<String, String> params = new HashMap<>();
        if ("buy".equalsIgnoreCase(side)) {
            return rx.Observable.create(new OrderPlaceSource(this, amount, price, type, params, base, quote,
                    AppSettings.getInstance(this.context).getApiKey(), AppSettings.getInstance(this.context).getSecretKey(), -1)).map(new rx.functions.Func1<Pair<OrderInfo2, ApiError>, Pair<String, ApiError>>() {
                @Override
                public Pair<String, ApiError> call(Pair<OrderInfo2, ApiError> result) {
                    return new Pair<>(result.first != null ? result.first.getId() : null, result.second);
                }
            });
        }
        return rx.Observable.create(new PlaceOrderSubscribe(this, amount, price, type, params, base, quote, -1)).map(new rx.functions.Func1<Pair<OrderPlacement, ApiError>, Pair<String, ApiError>>() {
            @Override
            public Pair<String, ApiError> call(Pair<OrderPlacement, ApiError> result) {
                return new Pair<>(result.first != null ? result.first.getId() : null, result.second);
            }
        });
    }

    /**
     * Emits the not-available error once and completes; no margin change is sent.
     */
    public rx.Observable<ApiError> updatePositionMargin(double amount, String quote, String base, String type) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<ApiError>() {
            @Override
            public void call(Subscriber<? super ApiError> subscriber) {
                subscriber.onNext(notAvailable());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Same single not-available answer; the pair is not read.
     */
    public rx.Observable<ApiError> updateAccountOption(String quote, String base) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<ApiError>() {
            @Override
            public void call(Subscriber<? super ApiError> subscriber) {
                subscriber.onNext(notAvailable());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * No transfer is made; subscribers get the not-available error and then completion.
     */
    public rx.Observable<ApiError> sendTransferStub(double amount, boolean toMargin, String currency, boolean all) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<ApiError>() {
            @Override
            public void call(Subscriber<? super ApiError> subscriber) {
                subscriber.onNext(notAvailable());
                subscriber.onCompleted();
            }
        });
    }

    /** Margin borrow (repay false) or repay (repay true) of a coin; margin is not offered here. */
    public rx.Observable<ApiError> sendMarginLoanStub(double amount, String currency, boolean repay) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<ApiError>() {
            @Override
            public void call(Subscriber<? super ApiError> subscriber) {
                subscriber.onNext(notAvailable());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Leverage is not changed; the observable emits notAvailable and completes.
     */
    public rx.Observable<ApiError> updateLeverage(double amount, String currency, String type) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<ApiError>() {
            @Override
            public void call(Subscriber<? super ApiError> subscriber) {
                subscriber.onNext(notAvailable());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Emits notAvailable and completes without a request.
     */
    public rx.Observable<ApiError> updateMargin(double amount, String currency, String type) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<ApiError>() {
            @Override
            public void call(Subscriber<? super ApiError> subscriber) {
                subscriber.onNext(notAvailable());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Cancels every open order of the pair with the default keys.
     */
    public rx.Observable<ApiError> cancelAllOrders(String quote, String base, String side, String orderType, String tradeType) {
        return cancelAllOrdersRequest(quote, base, side, orderType, tradeType, AppSettings.getInstance(this.context).getApiKey(), AppSettings.getInstance(this.context).getSecretKey(), null, null);
    }

    public rx.Observable<ApiError> cancelAllOrdersRequest(String quote, String base, String side, String orderType, String tradeType, String apiKey, String apiSecret, String passphrase, String pin) {
        // GET /v1/order/openOrders and /v2/algo-orders/opening, then one cancel per order; null
        // when every cancel went through.
        return fetchOrdersByChannel(quote, base, quote == null || base == null).flatMap(new rx.functions.Func1<Pair<ArrayList<OrderInfo>, ApiError>, rx.Observable<ApiError>>() {
            @Override
            public rx.Observable<ApiError> call(Pair<ArrayList<OrderInfo>, ApiError> orders) {
                if (orders == null || orders.first == null) {
                    // No order list yields the list request's own error, or a blank ApiError when
                    // it has none.
                    return rx.Observable.just(orders != null && orders.second != null ? orders.second : new ApiError());
                }
                ArrayList<rx.Observable<CancelResponse>> cancels = new ArrayList<>();
                for (OrderInfo order : orders.first) {
                    // take(1) lets each cancel end after its first item, because
                    // cancelOrderRequest reports a refusal with onNext(null) and does not
                    // complete; concat then runs the cancels one after another.
                    cancels.add(cancelOrderRequest(quote, base, order.getOrderId(), false, tradeType, apiKey, apiSecret, passphrase, pin).take(1));
                }
                // The list holds one item per cancel: three orders with the second refused give
                // [response, null, response] and so a blank ApiError, while no open orders give an
                // empty list and null. An onError from a cancel, e.g. when no account number is
                // saved, fails the whole observable.
                return rx.Observable.concat(rx.Observable.from(cancels)).toList().map(new rx.functions.Func1<java.util.List<CancelResponse>, ApiError>() {
                    @Override
                    public ApiError call(java.util.List<CancelResponse> results) {
                        return results.contains(null) ? new ApiError() : null;
                    }
                });
            }
        });
    }

    public void subscribeCallback(String quote, String base, String type, ResultCallback callback) {
    }

    public rx.Observable<Pair<ResultFlags, ApiError>> getStubOrders(String type, int flag) {
        return rx.Observable.just(new Pair<ResultFlags, ApiError>(null, notAvailable()));
    }

    /**
     * Emits notAvailable; none of the order arguments are read.
     */
    public rx.Observable<ApiError> placeOrderWithParams(OrderInfo orderInfo, double price, double amount, double stopPrice, double limitPrice, double fee, String side, String apiKey, String secretKey, String passphrase, String pin, int idx) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<ApiError>() {
            @Override
            public void call(Subscriber<? super ApiError> subscriber) {
                subscriber.onNext(notAvailable());
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Passes the default keys and slot -1, so the answer is the same not-available error.
     */
    public rx.Observable<ApiError> placeLimitOrder(OrderInfo orderInfo, double price, double amount, double stopPrice, double limitPrice, double fee, String side) {
        return placeOrderWithParams(orderInfo, price, amount, stopPrice, limitPrice, fee, side, AppSettings.getInstance(this.context).getApiKey(), AppSettings.getInstance(this.context).getSecretKey(), null, null, -1);
    }

    /**
     * Fetches the order detail and emits an Order only when the detail is closed; an open order
     * gives (null, error from the detail). Inner errors and a null pair end in onError.
     */
    public rx.Observable<Pair<Order, ApiError>> fetchFilledOrder(String quote, String base, String orderId, boolean showError, String tradeType) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<Order, ApiError>>() {
            @Override
            public void call(Subscriber<? super Pair<Order, ApiError>> subscriber) {
                rx.Observable<Pair<OrderDetail, ApiError>> call = createOrderInfoRequest(quote, base, orderId, showError, tradeType);
                if(call != null) {
                    call.subscribe(new Subscriber<Pair<OrderDetail, ApiError>>() {
                        @Override
                        public void onError(Throwable t) {
                            subscriber.onError(t);
                        }

                        @Override
                        public void onNext(Pair<OrderDetail, ApiError> pair) {
                            Order order = null;
                            if (pair != null) {
                                if (pair.first != null) {
                                    OrderDetail detail = pair.first;
                                    if(!detail.isOpen()) {
                                        order = new Order();
                                        order.setId(orderId);
                                        order.setAmount(detail.getAmount());
                                        order.setAveragePrice(detail.getAveragePrice());
                                        // A filled detail holds its average fill price as price.
                                        order.setPrice(detail.getPrice());
                                    }
                                }
                                subscriber.onNext(new Pair<>(order, pair.second));
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(null);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
                } else {
                    subscriber.onError(null);
                }
            }
        });
    }

    public String getTradeSide(String quote, String base, String amount, boolean rounded) {
        return "";
    }

    /**
     * Quantity decimals of the BASE+QUOTE symbol, or 8 when the pair is unknown.
     */
    public int getAmountPrecision(String quote, String base, double amount, String type) {
        if (this.symbolInfo != null) {
            String symbolKey = base.toUpperCase() + quote.toUpperCase();
            SymbolInfo info = this.symbolInfo.get(symbolKey);
            if (info != null) {
                return info.getQuantityPrecision();
            }
        }
        return 8;
    }

    /**
     * FUTURES and unknown pairs get 1.0; other types read the tick size stored in the pair's
     * SymbolInfo.
     */
    public double getTickSize(String quote, String base, String type) {
        if ((type == null || !type.equalsIgnoreCase("FUTURES")) && this.symbolInfo != null) {
            String symbolKey = base.toUpperCase() + quote.toUpperCase();
            SymbolInfo info = this.symbolInfo.get(symbolKey);
            if (info != null) {
                return info.getTickSize();
            }
        }
        return 1.0;
    }

    public double getBalanceRate(String quote, String base, String type, double price, double amount, double fee, double rate, double leverage, String side) {
        return 0.0;
    }

    /**
     * Chooses keys by the saved trade type, then sends the Order2 through submitOrderRequest with
     * slot -1, which places an order.
     */
    public rx.Observable<Pair<FeatureToggle, ApiError>> fetchOrderDetails(Order2 order) {
        String type = AppSettings.getInstance(this.context).getTradeType();
        String apiKey = (type == null || !type.equalsIgnoreCase("FUTURES")) ?
             AppSettings.getInstance(this.context).getApiKey() :
             AppSettings.getInstance(this.context).getFuturesApiKey();
        String secretKey = (type == null || !type.equalsIgnoreCase("FUTURES")) ?
             AppSettings.getInstance(this.context).getSecretKey() :
             AppSettings.getInstance(this.context).getFuturesSecretKey();
        String passphrase = (type == null || !type.equalsIgnoreCase("FUTURES")) ?
             AppSettings.getInstance(this.context).getPassphrase() :
             AppSettings.getInstance(this.context).getFuturesPassphrase();
        return submitOrderRequest(order, apiKey, secretKey, passphrase, null, -1);
    }

    public double getSymbolRate(String quote, String base, String type, double price, double amount, double fee, double rate, double leverage, String side) {
        return 0.0;
    }

    /**
     * Default keys; submitBatch then fails with the not-available message.
     */
    public rx.Observable<BatchOrderResult> submitBatchOrders(ArrayList<Order2> orders, String filter) {
        return submitBatch(orders, filter, AppSettings.getInstance(this.context).getApiKey(), AppSettings.getInstance(this.context).getSecretKey());
    }

    public double getSymbolPrecision(String quote, String base, String type) {
        return 0.0;
    }

    public rx.Observable<ApiError> setPositionMode(String type) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<ApiError>() {
            @Override
            public void call(Subscriber<? super ApiError> subscriber) {
                subscriber.onNext(notAvailable());
                subscriber.onCompleted();
            }
        });
    }

    public int getMinQuantity(String quote, String base, double amount) {
        return 0;
    }

    /**
     * Passes the spot account slot to fetchMarginAccount, which answers not available.
     */
    public rx.Observable<Pair<AccountInfo, ApiError>> getMarginAccount(boolean refresh) {
        return fetchMarginAccount(AppSettings.getInstance(this.context).getSpotAccountId(), refresh);
    }

    /**
     * Emits (null, not-available) and completes; the slot and refresh flag are not read.
     */
    public rx.Observable<Pair<AccountInfo, ApiError>> fetchMarginAccount(int accountIndex, boolean refresh) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<AccountInfo, ApiError>>() {
            @Override
            public void call(Subscriber<? super Pair<AccountInfo, ApiError>> subscriber) {
                subscriber.onNext(new Pair<>(null, notAvailable()));
                subscriber.onCompleted();
            }
        });
    }

    public rx.Observable<Pair<AccountInfo, ApiError>> fetchAccountSummary(int accountIndex, boolean subAccount, boolean refresh, String tradeType) {
        // The spot account is the whole account: GET /v1/account/accounts/{id}/balance.
        return fetchSpotBalances(accountIndex, subAccount, refresh, tradeType);
    }

    /**
     * Sub-account mode selects the sub-account slot, otherwise the spot slot; tradeType is passed
     * as null.
     */
    public rx.Observable<Pair<AccountInfo, ApiError>> getAccountSummary(boolean refresh) {
        boolean subAccount = AppSettings.getInstance(this.context).isUsingSubAccount();
        AppSettings settings = AppSettings.getInstance(this.context);
        return fetchAccountSummary(subAccount ? settings.getSubAccountId() : settings.getSpotAccountId(), subAccount, refresh, null);
    }

    /**
     * Emits (null, not-available) and completes without a request.
     */
    public rx.Observable<Pair<AccountInfo, ApiError>> fetchFuturesAccount(int accountIndex, boolean refresh) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<AccountInfo, ApiError>>() {
            @Override
            public void call(Subscriber<? super Pair<AccountInfo, ApiError>> subscriber) {
                subscriber.onNext(new Pair<>(null, notAvailable()));
                subscriber.onCompleted();
            }
        });
    }

    public rx.Observable<Pair<AccountInfo, ApiError>> getFuturesAccount(boolean refresh) {
        return fetchFuturesAccount(AppSettings.getInstance(this.context).getSpotAccountId(), refresh);
    }

    /**
     * includeMargin is not read; the overview is the spot balance list.
     */
    public rx.Observable<Pair<AccountInfo, ApiError>> fetchAccountOverview(int accountIndex, boolean subAccount, boolean refresh, boolean includeMargin, String tradeType) {
        return fetchSpotBalances(accountIndex, subAccount, refresh, tradeType);
    }

    public rx.Observable<Pair<AccountInfo, ApiError>> getAccountOverview(boolean refresh, boolean includeMargin) {
        boolean subAccount = AppSettings.getInstance(this.context).isUsingSubAccount();
        AppSettings settings = AppSettings.getInstance(this.context);
        return fetchAccountOverview(subAccount ? settings.getSubAccountId() : settings.getSpotAccountId(), subAccount, refresh, includeMargin, null);
    }

    /**
     * Emits (null, not-available) and completes; no contract account is read.
     */
    public rx.Observable<Pair<AccountInfo, ApiError>> fetchContractAccount(int accountIndex, boolean refresh) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<AccountInfo, ApiError>>() {
            @Override
            public void call(Subscriber<? super Pair<AccountInfo, ApiError>> subscriber) {
                subscriber.onNext(new Pair<>(null, notAvailable()));
                subscriber.onCompleted();
            }
        });
    }

    public rx.Observable<Pair<AccountInfo, ApiError>> getContractAccount(boolean refresh) {
        return fetchContractAccount(AppSettings.getInstance(this.context).getSpotAccountId(), refresh);
    }

    /**
     * Chooses the sub-account or spot slot like getAccountSummary and fetches the same balance
     * list.
     */
    public rx.Observable<Pair<AccountInfo, ApiError>> getSpotBalances(boolean refresh) {
        boolean subAccount = AppSettings.getInstance(this.context).isUsingSubAccount();
        AppSettings settings = AppSettings.getInstance(this.context);
        return fetchSpotBalances(subAccount ? settings.getSubAccountId() : settings.getSpotAccountId(), subAccount, refresh, null);
    }

    /**
     * Signed GET of /v1/account/accounts/{id}/balance, turned into AccountBalances. Keys come from
     * slot accountIndex, but the account number is the saved spot account number; subAccount,
     * refresh and tradeType are not read. Network failures and empty data emit (null, blank
     * ApiError) and complete instead of calling onError.
     */
    public rx.Observable<Pair<AccountInfo, ApiError>> fetchSpotBalances(int accountIndex, boolean subAccount, boolean refresh, String tradeType) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<AccountInfo, ApiError>>() {
            @Override
            public void call(Subscriber<? super Pair<AccountInfo, ApiError>> subscriber) {
                String apiKey = AppSettings.getInstance(context).getApiKey(accountIndex);
                String secretKey = AppSettings.getInstance(context).getSecretKey(accountIndex);
                if (apiKey != null && !apiKey.isEmpty() && secretKey != null && !secretKey.isEmpty()) {
                    String accountId = AppSettings.getInstance(context).getSpotAccountNumber();
                    // Without a saved account number the list request starts in the background and
                    // this call answers with an error; a later call can succeed once the id is
                    // stored.
                    if (accountId.isEmpty()) {
                        loadSpotAccount();
                        subscriber.onNext(new Pair<>(null, new ApiError()));
                        subscriber.onCompleted();
                        return;
                    }
                    String endpoint = "/v1/account/accounts/" + accountId + "/balance";
                    TimeZone utcTimezone = TimeZone.getTimeZone("UTC");
                    Calendar calendar = Calendar.getInstance(utcTimezone);
                    calendar.setTime(new Date());
                    Date currentTime = calendar.getTime();
                    utcFormat.setTimeZone(utcTimezone);
                    String timestamp = utcFormat.format(currentTime);
                    try {
                        timestamp = URLEncoder.encode(timestamp, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String queryParams = "AccessKeyId=" + apiKey + "&SignatureMethod=HmacSHA256&SignatureVersion=2&Timestamp=" + timestamp;
                    String signature = hmacSha256("GET\napi.huobi.pro\n" + endpoint + "\n" + queryParams, secretKey);
                    try {
                        signature = URLEncoder.encode(signature, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String url = String.format("https://api.huobi.pro/v1/account/accounts/%1$s/balance", accountId) + "?" + queryParams
                            + "&Signature=" + signature;
                    rx.Observable<BalanceResponse> call = getApi().getBalance(url);
                    if (call != null) {
                        call.subscribe(new Subscriber<BalanceResponse>() {
                            @Override
                            public void onError(Throwable t) {
                                subscriber.onNext(new Pair<>(null, new ApiError()));
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onNext(BalanceResponse response) {
                                AccountBalances balances = null;
                                ApiError error;
                                if (response != null && response.getData() != null) {
                                    balances = new AccountBalances();
                                    ArrayList<AssetBalance> list = new ArrayList<>();
                                    // Available is the tradable amount and total adds the frozen
                                    // part: trade 1.5 and frozen 0.5 give available 1.5 and total
                                    // 2.0. An entry that throws while being read is skipped.
                                    for (BalanceResponse.CurrencyBalance item : response.getTradeBalances()) {
                                        try {
                                            AssetBalance asset = new AssetBalance();
                                            asset.setCurrency(item.getCurrency());
                                            asset.setAvailable(item.getTrade());
                                            asset.setTotal(item.getTrade() + item.getFrozen());
                                            list.add(asset);
                                        } catch (Exception e) {
                                            // skip malformed entries
                                        }
                                    }
                                    balances.setBalances(list);
                                    // The display currency is the one saved for EXCHANGE, along
                                    // with the saved balance filter.
                                    balances.setBalanceCurrency(AppSettings.getInstance(context).getBalanceCurrency("EXCHANGE"));
                                    balances.setBalanceFilter(AppSettings.getInstance(context).getBalanceFilter());
                                    error = null;
                                } else {
                                    error = new ApiError();
                                }
                                subscriber.onNext(new Pair<AccountInfo, ApiError>(balances, error));
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onCompleted() {

                            }
                        });
                    } else {
                        subscriber.onError(null);
                    }
                    return;
                }
                // No keys in the slot: the answer is a blank error.
                subscriber.onNext(new Pair<>(null, new ApiError()));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Parses keys like verifyJsonKeys, saves them in slot idx, then loads account info with them.
     * A failed parse saves nothing and emits (null, blank ApiError) without completing.
     */
    public rx.Observable<Pair<ResultFlags, ApiError>> importAccount(String json, int idx) {
        String apiKey = "";
        String secretKey = "";
        boolean isFromQR = false;
        boolean parsed = false;

        try {
            JSONObject jsonObject = new JSONObject(json);

            if (json.contains("comment")) {
                String comment = jsonObject.getString("comment");
                if (comment != null && comment.equalsIgnoreCase("qr_web")) {
                    isFromQR = true;
                }
            }

            if (json.contains("apiKey") && json.contains("secretKey")) {
                apiKey = jsonObject.getString("apiKey");
                secretKey = jsonObject.getString("secretKey");

                // keys from the web QR code are rotated and reversed
                if (isFromQR) {
                    apiKey = apiKey.substring(apiKey.length() - 6) + apiKey.substring(0, apiKey.length() - 6);
                    apiKey = new StringBuffer(apiKey).reverse().toString();
                    secretKey = secretKey.substring(secretKey.length() - 8) + secretKey.substring(0, secretKey.length() - 8);
                    secretKey = new StringBuffer(secretKey).reverse().toString();
                }

                parsed = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!parsed) {
            return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<ResultFlags, ApiError>>() {
                @Override
                public void call(Subscriber<? super Pair<ResultFlags, ApiError>> subscriber) {
                    subscriber.onNext(new Pair<>(null, new ApiError()));
                }
            });
        }

        // Keys are saved before any check, so they stay stored even if fetchAccountInfo later
        // reports an error.
        AppSettings.getInstance(this.context).saveApiKey(apiKey, idx);
        AppSettings.getInstance(this.context).saveSecretKey(secretKey, idx);
        return fetchAccountInfo(apiKey, secretKey, null, idx);
    }

    /**
     * Builds TradeHistoryFetcher with base then quote; type is not read.
     */
    public rx.Observable<Pair<ArrayList<Balance>, ApiError>> getAccountHistory(String quote, String base, String type) {
        return rx.Observable.create(new TradeHistoryFetcher(this, base, quote));
    }

    /**
     * KeyValidationFetcher gets base, type, idx and quote; extra is not read.
     */
    public rx.Observable<CoinConfig> fetchAccountStatus(int idx, String quote, String base, String type, String extra) {
        return rx.Observable.create(new KeyValidationFetcher(this, base, type, idx, quote));
    }

    public void setAutoRefresh(boolean flag) {
    }

    /**
     * Unsigned GET of all tickers, kept only for symbols found in symbolInfo, so before
     * fetchExchangeInfo has filled it the list is empty. exchange and flag are not read. Empty
     * data gives (null, blank ApiError); a null response or call ends in onError(null).
     */
    public rx.Observable<Pair<ArrayList<TickerData>, ApiError>> fetchTickers(String exchange, boolean flag) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<ArrayList<TickerData>, ApiError>>() {
            @Override
            public void call(Subscriber<? super Pair<ArrayList<TickerData>, ApiError>> subscriber) {
                String url = "https://api.huobi.pro/market/tickers";
                rx.Observable<TickerResponse> callResponse = getApi().getTickers(url);
                if (callResponse != null) {
                    callResponse.subscribe(new Subscriber<TickerResponse>() {
                        @Override
                        public void onError(Throwable t) {
                            subscriber.onError(t);
                        }

                        @Override
                        public void onNext(TickerResponse tickerResponse) {
                            if(tickerResponse != null) {
                                ArrayList<TickerData> results = null;
                                ApiError error = null;
                                if(tickerResponse.getData() != null) {
                                    results = new ArrayList<TickerData>();
                                    for(TickerResponse.Ticker ticker : tickerResponse.getData()) {
                                        TickerData tickerData = new TickerData();
                                        String remoteSymbol = ticker.getSymbol().toUpperCase();
                                        SymbolInfo info = getSymbolInfo(remoteSymbol);
                                        if(info != null) {
                                            String quoteSymbol = info.getQuoteCurrency();
                                            String baseSymbol = info.getBaseCurrency();
                                            tickerData.setSymbolInfo(info);
                                            tickerData.setQuoteCurrency(quoteSymbol);
                                            tickerData.setHigh(ticker.getHigh());
                                            tickerData.setLow(ticker.getLow());
                                            tickerData.setVolume(ticker.getVol());
                                            tickerData.setLastPrice(ticker.getClose());
                                            tickerData.setQuoteVolume(ticker.getVol());
                                            tickerData.setStatusText("");
                                            tickerData.setBid(ticker.getBid());
                                            tickerData.setAsk(ticker.getAsk());
                                            tickerData.setPriceDecimals(0);
                                            tickerData.setAmountDecimals(0);
                                            tickerData.setOpen(ticker.getOpen());
                                            tickerData.setLogoUrl("");
                                            tickerData.setBaseCurrency(baseSymbol);
                                            tickerData.setCoinName(baseSymbol);
                                            double changePercent = 0.0;
                                            tickerData.setConvertedVolume(0.0);

                                            tickerData.setMarketCurrency(quoteSymbol);
                                            tickerData.setSymbol(remoteSymbol);
                                            tickerData.setQuoteAsset(quoteSymbol);
                                            tickerData.setBaseAsset(baseSymbol);

                                            // Change is measured against the open: open 100 and
                                            // close 105 give 5.0; an open of 0 leaves it at 0.0.
                                            if (tickerData.getOpen() > 0.0) {
                                                changePercent = ((tickerData.getLastPrice() / tickerData.getOpen()) - 1.0) * 100.0;
                                            }
                                            // A NaN result leaves the change percent unset on the
                                            // ticker.
                                            if (!Double.isNaN(changePercent)) {
                                                tickerData.setChangePercent(changePercent);
                                            }

                                            results.add(tickerData);
                                        }
                                    }
                                } else {
                                    error = new ApiError();
                                }
                                subscriber.onNext(new Pair<>(results, error));
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(null);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
                } else {
                    subscriber.onError(null);
                }
            }
        });
    }

    /**
     * Needs all three arguments, though the market type is only null-checked: base "btc" and quote
     * "usdt" give "BTCUSDT"; any null argument gives an empty string.
     */
    public String buildUpperSymbolKey(String quote, String base, String marketType) {
        String result = "";
        if (marketType != null && quote != null && base != null) {
            result = base.toUpperCase() + quote.toUpperCase();
        }
        return result;
    }

    /**
     * Signed GET of the account's fills, one Order per fill. It needs both keys and a saved spot
     * account number; without the number it starts loadSpotAccount and fails with onError(null),
     * and without keys it emits (null, blank ApiError).
     */
    public rx.Observable<Pair<ArrayList<Order>, ApiError>> fetchMatchResults(String quote, String base, boolean allSymbols) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<ArrayList<Order>, ApiError>>() {
            @Override
            public void call(Subscriber<? super Pair<ArrayList<Order>, ApiError>> subscriber) {
                String apiKey = AppSettings.getInstance(context).getApiKey();
                String secretKey = AppSettings.getInstance(context).getSecretKey();
                String tradeType = AppSettings.getInstance(context).getTradeType();

                if (apiKey != null && !apiKey.isEmpty() && secretKey != null && !secretKey.isEmpty()) {
                    if (AppSettings.getInstance(context).getSpotAccountNumber().isEmpty()) {
                        loadSpotAccount();
                        subscriber.onError(null);
                        return;
                    }

                    TimeZone timezone = TimeZone.getTimeZone("UTC");
                    Calendar calendar = Calendar.getInstance(timezone);
                    calendar.setTime(new Date());
                    Date utcTime = calendar.getTime();
                    utcFormat.setTimeZone(timezone);
                    String timestamp = utcFormat.format(utcTime);

                    try {
                        timestamp = URLEncoder.encode(timestamp, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    String queryParams = "AccessKeyId=" + apiKey +
                                       "&SignatureMethod=HmacSHA256" +
                                       "&SignatureVersion=2" +
                                       "&Timestamp=" + timestamp;

                    // The symbol filter comes from the saved trade type; for non-EXCHANGE types
                    // the key is empty and, like allSymbols, leaves every pair in. Appending
                    // symbol after Timestamp keeps ASCII name order, since lowercase 's' sorts
                    // after uppercase 'T'.
                    String symbolKey = buildSymbolKey(quote, base, tradeType).toLowerCase();
                    if (symbolKey != null && !symbolKey.isEmpty() && !allSymbols) {
                        queryParams += "&symbol=" + symbolKey;
                    }

                    // The signed text uses the same query, symbol included, that goes on the URL.
                    String signature = hmacSha256("GET\napi.huobi.pro\n/v1/order/matchresults\n" + queryParams, secretKey);

                    try {
                        signature = URLEncoder.encode(signature, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    String url = "https://api.huobi.pro/v1/order/matchresults?" + queryParams + "&Signature=" + signature;
                    rx.Observable<MatchResultResponse> callResponse = getApi().getMatchResults(url);

                    if (callResponse != null) {
                        callResponse.subscribe(new Subscriber<MatchResultResponse>() {
                            @Override
                            public void onError(Throwable t) {
                                subscriber.onError(t);
                            }

                            @Override
                            public void onNext(MatchResultResponse response) {
                                ApiError error = null;
                                if (response == null) {
                                    subscriber.onError(null);
                                    return;
                                }

                                ArrayList<Order> results = new ArrayList<>();

                                // A failed answer keeps the empty list and adds a blank ApiError,
                                // so first is empty rather than null.
                                if (response.getData() != null && response.isSuccess()) {
                                    results = new ArrayList<>();

                                    for (MatchResultResponse.MatchResult matchResult : response.getData()) {
                                        Order order = new Order();
                                        order.setId(String.valueOf(matchResult.getOrderId()));
                                        order.setAmount(Double.valueOf(matchResult.getFilledAmount()));
                                        order.setFeeRebate(0.0);
                                        order.setPrice(Double.valueOf(matchResult.getPrice()));
                                        // Each fill's price serves as price, executed price and
                                        // average price, and the fee rebate is zero.
                                        order.setExecutedPrice(Double.valueOf(matchResult.getPrice()));
                                        order.setAveragePrice(Double.valueOf(matchResult.getPrice()));
                                        order.setFee(Double.valueOf(matchResult.getFilledFees()));

                                        String pairName = matchResult.getSymbol().toUpperCase();
                                        // A fill for a pair without SymbolInfo keeps empty
                                        // currencies and a null symbol info.
                                        SymbolInfo pairInfo = findSymbolInfo(pairName, tradeType);
                                        String baseCurrency = "";
                                        String quoteCurrency;

                                        if (pairInfo != null) {
                                            quoteCurrency = pairInfo.getQuoteCurrency();
                                            baseCurrency = pairInfo.getBaseCurrency();
                                        } else {
                                            quoteCurrency = "";
                                        }

                                        order.setSymbolInfo(pairInfo);
                                        order.setBaseCurrency(baseCurrency.toUpperCase());
                                        order.setQuoteCurrency(quoteCurrency.toUpperCase());

                                        // the side is the prefix of the order type
                                        String orderSide = matchResult.getType().contains("buy") ? "buy" : "sell";
                                        // E.g. "buy-limit" gives buy; any type without "buy" in it
                                        // counts as sell.
                                        order.setSide(orderSide);
                                        order.setType(matchResult.getType());

                                        try {
                                            // Each fill is stamped with its own time on the exchange.
                                            Date fillTime = new Date(matchResult.getCreatedAt());
                                            // The timestamp is kept in whole seconds, so 1500 ms
                                            // becomes 1; the date text uses the device zone.
                                            order.setTimestamp(fillTime.getTime() / 1000L);
                                            order.setDate(isoMillisFormat.format(fillTime));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        order.setTradeType(tradeType);
                                        results.add(order);
                                    }
                                } else {
                                    error = new ApiError();
                                }

                                subscriber.onNext(new Pair<>(results, error));
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onCompleted() {

                            }
                        });
                    } else {
                        subscriber.onError(null);
                    }
                    return;
                }

                ApiError error = new ApiError();
                subscriber.onNext(new Pair<>(null, error));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Unsigned GET of all tickers, keeping those whose lowercase symbol ends with the given quote;
     * the coin is the rest, upper-cased, so quote "USDT" and "btcusdt" give "BTC". Unlike
     * fetchTickers, pairs without SymbolInfo stay in with a null symbol info. symbol is not read.
     */
    public rx.Observable<Pair<ArrayList<TickerData>, ApiError>> fetchTickersForQuote(String currency, String symbol) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<ArrayList<TickerData>, ApiError>>() {
            @Override
            public void call(Subscriber<? super Pair<ArrayList<TickerData>, ApiError>> subscriber) {
                String url = "https://api.huobi.pro/market/tickers";
                rx.Observable<TickerResponse> callResponse = getApi().getTickers(url);
                if (callResponse != null) {
                    callResponse.subscribe(new Subscriber<TickerResponse>() {
                        @Override
                        public void onError(Throwable t) {
                            subscriber.onError(t);
                        }

                        @Override
                        public void onNext(TickerResponse tickerResponse) {
                            if(tickerResponse != null) {
                                ArrayList<TickerData> results = null;
                                ApiError error = null;
                                if(tickerResponse.getData() != null) {
                                    results = new ArrayList<TickerData>();
                                    for(TickerResponse.Ticker ticker : tickerResponse.getData()) {
                                        TickerData tickerData = new TickerData();
                                        if(ticker.getSymbol().endsWith(currency.toLowerCase())) {
                                            String baseSymbol = ticker.getSymbol().substring(0, ticker.getSymbol().length() - currency.length()).toUpperCase();
                                            tickerData.setQuoteCurrency(currency);
                                            tickerData.setHigh(ticker.getHigh());
                                            tickerData.setLow(ticker.getLow());
                                            tickerData.setVolume(ticker.getVol());
                                            tickerData.setLastPrice(ticker.getClose());
                                            tickerData.setQuoteVolume(ticker.getVol());
                                            tickerData.setStatusText("");
                                            tickerData.setBid(ticker.getBid());
                                            tickerData.setAsk(ticker.getAsk());
                                            tickerData.setPriceDecimals(0);
                                            tickerData.setAmountDecimals(0);
                                            tickerData.setOpen(ticker.getOpen());
                                            tickerData.setLogoUrl("");
                                            tickerData.setBaseCurrency(baseSymbol);
                                            // The coin's display name comes from FiatRateCache.
                                            tickerData.setCoinName(FiatRateCache.getInstance(context).getCoinName(baseSymbol));
                                            tickerData.setMarketCurrency(currency);
                                            // OrdersPresenter.loadSymbolsWithVolume reads the coin
                                            // as market name and label, the quote as status.
                                            tickerData.setMarketName(baseSymbol);
                                            tickerData.setLabel(baseSymbol);
                                            tickerData.setStatus(currency);
                                            double changePercent = 0.0;
                                            tickerData.setConvertedVolume(0.0);

                                            String symbolName = ticker.getSymbol().toUpperCase();
                                            tickerData.setSymbolInfo(getSymbolInfo(symbolName));

                                            if (tickerData.getOpen() > 0.0) {
                                                changePercent = ((tickerData.getLastPrice() / tickerData.getOpen()) - 1.0) * 100.0;
                                            }
                                            if (!Double.isNaN(changePercent)) {
                                                tickerData.setChangePercent(changePercent);
                                            }

                                            results.add(tickerData);
                                        }
                                    }
                                } else {
                                    error = new ApiError();
                                }
                                subscriber.onNext(new Pair<>(results, error));
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(null);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
                } else {
                    subscriber.onError(null);
                }
            }
        });
    }

    /**
     * Cancels with the default keys; cancelOrderRequest reads the saved keys in any case.
     */
    public rx.Observable<CancelResponse> cancelOrder(String quote, String base, String orderId, boolean showError, String tradeType) {
        return cancelOrderRequest(quote, base, orderId, showError, tradeType, AppSettings.getInstance(this.context).getApiKey(), AppSettings.getInstance(this.context).getSecretKey(), null, null);
    }

    /**
     * Cancels one order and emits a bare CancelResponse on success. The key, passphrase and pin
     * arguments are not read; the saved keys are used. A refusal or network error is reported as
     * onNext(null) with no completion, so callers take one item. Without a saved spot account
     * number it starts loadSpotAccount and calls onError(null).
     */
    public rx.Observable<CancelResponse> cancelOrderRequest(String quote, String base, String orderId, boolean showError, String tradeType, String apiKeyParam, String secretKeyParam, String passphrase, String pin) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<CancelResponse>() {
            @Override
            public void call(Subscriber<? super CancelResponse> subscriber) {
                String apiKey = AppSettings.getInstance(context).getApiKey();
                String secretKey = AppSettings.getInstance(context).getSecretKey();
                if (AppSettings.getInstance(context).getSpotAccountNumber().isEmpty()) {
                    loadSpotAccount();
                    subscriber.onError(null);
                    subscriber.onCompleted();
                    return;
                }
                String cleanOrderId = orderId;
                boolean conditional;
                // conditional (algo) orders carry a "COND" prefix
                if (cleanOrderId.startsWith("COND")) {
                    // Only the prefix is removed. What is left is sent as the client order id.
                    cleanOrderId = cleanOrderId.substring("COND".length());
                    // E.g. "COND123" is sent as client order id "123".
                    conditional = true;
                } else {
                    conditional = false;
                }
                if (conditional) {
                    TimeZone timeZone = TimeZone.getTimeZone("UTC");
                    Calendar calendar = Calendar.getInstance(timeZone);
                    calendar.setTime(new Date());
                    Date time = calendar.getTime();
                    utcFormat.setTimeZone(timeZone);
                    String timestamp = utcFormat.format(time);
                    try {
                        timestamp = URLEncoder.encode(timestamp, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String queryParams = "AccessKeyId=" + apiKey + "&SignatureMethod=HmacSHA256&SignatureVersion=2&Timestamp=" + timestamp;
                    // The signed text holds only method, host, path and query; the JSON body is
                    // not part of it.
                    String signature = hmacSha256("POST\napi.huobi.pro\n/v2/algo-orders/cancellation\n" + queryParams, secretKey);
                    try {
                        signature = URLEncoder.encode(signature, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String url = "https://api.huobi.pro/v2/algo-orders/cancellation?" + queryParams + "&Signature=" + signature;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("AccessKeyId", apiKey);
                        object.put("SignatureMethod", "HmacSHA256");
                        object.put("SignatureVersion", "2");
                        object.put("Timestamp", timestamp);
                        object.put("Signature", signature);
                        JSONArray array = new JSONArray();
                        // The body lists exactly one client order id.
                        array.put(cleanOrderId);
                        object.put("clientOrderIds", array);
                    } catch (Exception e) {
                        // ignore
                    }
                    String body = object.toString().replace("\n", "");
                    okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), body);
                    rx.Observable<OrderResultResponse> call = getApi().postAlgoCancel(url, requestBody);
                    if (call != null) {
                        final String clientOrderId = cleanOrderId;
                        call.subscribe(new Subscriber<OrderResultResponse>() {
                            @Override
                            public void onError(Throwable t) {
                                subscriber.onNext(null);
                            }

                            @Override
                            public void onNext(OrderResultResponse response) {
                                // Success needs both an ok status and isAccepted for this client
                                // order id.
                                if (response != null && response.isSuccess() && response.isAccepted(clientOrderId)) {
                                    CancelResponse result = new CancelResponse();
                                    subscriber.onNext(result);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onNext(null);
                                }
                            }

                            @Override
                            public void onCompleted() {
                            }
                        });
                    } else {
                        subscriber.onError(null);
                    }
                } else {
                    TimeZone timeZone = TimeZone.getTimeZone("UTC");
                    Calendar calendar = Calendar.getInstance(timeZone);
                    calendar.setTime(new Date());
                    Date time = calendar.getTime();
                    utcFormat.setTimeZone(timeZone);
                    String timestamp = utcFormat.format(time);
                    try {
                        timestamp = URLEncoder.encode(timestamp, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String queryParams;
                    String path;
                    String baseUrl;
                    // FormatUtils decides whether the id is a client order id; those go to
                    // submitCancelClientOrder with the id in the body, others put the id in the
                    // path.
                    if (FormatUtils.isClientOrderId(orderId)) {
                        queryParams = "AccessKeyId=" + apiKey + "&SignatureMethod=HmacSHA256&SignatureVersion=2&Timestamp=" + timestamp;
                        path = "/v1/order/orders/submitCancelClientOrder";
                        baseUrl = "https://api.huobi.pro/v1/order/orders/submitCancelClientOrder";
                    } else {
                        // The signed path and the URL path carry the same order id.
                        baseUrl = String.format("https://api.huobi.pro/v1/order/orders/%1$s/submitcancel", orderId);
                        path = "/v1/order/orders/" + orderId + "/submitcancel";
                        queryParams = "AccessKeyId=" + apiKey + "&SignatureMethod=HmacSHA256&SignatureVersion=2&Timestamp=" + timestamp;
                    }
                    String signature = hmacSha256("POST\napi.huobi.pro\n" + path + "\n" + queryParams, secretKey);
                    try {
                        signature = URLEncoder.encode(signature, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String url = baseUrl + "?" + queryParams + "&Signature=" + signature;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("AccessKeyId", apiKey);
                        object.put("SignatureMethod", "HmacSHA256");
                        object.put("SignatureVersion", "2");
                        object.put("Timestamp", timestamp);
                        object.put("Signature", signature);
                        if (FormatUtils.isClientOrderId(orderId)) {
                            object.put("client-order-id", orderId);
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                    String body = object.toString().replace("\n", "");
                    okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), body);
                    rx.Observable<OrderCancelResponse> call = getApi().postCancel(url, requestBody);
                    if (call != null) {
                        call.subscribe(new Subscriber<OrderCancelResponse>() {
                            @Override
                            public void onError(Throwable t) {
                                subscriber.onNext(null);
                            }

                            @Override
                            public void onNext(OrderCancelResponse response) {
                                if (response != null && response.isSuccess()) {
                                    CancelResponse result = new CancelResponse();
                                    subscriber.onNext(result);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onNext(null);
                                }
                            }

                            @Override
                            public void onCompleted() {
                            }
                        });
                    } else {
                        subscriber.onError(null);
                    }
                }
            }
        });
    }

    /**
     * Runs FetchOrdersSubscribe with all the given order fields on subscription.
     */
    public rx.Observable<OrderListResult> fetchOrderInfoResult(String quote, String base, String orderId, String side, String orderType, String price, String amount) {
        return rx.Observable.create(new FetchOrdersSubscribe(this, quote, base, orderId, side, orderType, price, amount));
    }

    public rx.Observable<Boolean> checkAccountStatus(String exchange, String account) {
        // The key pair is valid when GET /v1/account/accounts answers for it.
        return verifyApiKeys(exchange, account).map(new rx.functions.Func1<Pair<Boolean, ApiError>, Boolean>() {
            @Override
            public Boolean call(Pair<Boolean, ApiError> result) {
                // The first argument goes in as the API key and the second as the secret; any
                // error or a null pair maps to false.
                return result != null && result.second == null && Boolean.TRUE.equals(result.first);
            }
        });
    }

    /**
     * Signed GET of one account's balances, reduced to the requested currency. The account id is
     * getAccountId(idx) in sub-account mode and getSpotAccountIdAt(idx) otherwise; when it is
     * empty the matching id refresh starts and onError(null) follows. symbol, marketType,
     * passphrase and pin are not read.
     */
    public rx.Observable<Pair<CoinBalance, ApiError>> fetchBalanceRequest(String currency, String symbol, String marketType, String apiKey, String secretKey, String passphrase, String pin, int idx) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<CoinBalance, ApiError>>() {
            @Override
            public void call(Subscriber<? super Pair<CoinBalance, ApiError>> subscriber) {
                if (apiKey != null && !apiKey.isEmpty() && secretKey != null && !secretKey.isEmpty()) {
                    boolean isSubAccount = AppSettings.getInstance(context).isUsingSubAccount();
                    AppSettings settings = AppSettings.getInstance(context);
                    String accountIdentifier;
                    if (isSubAccount) {
                        accountIdentifier = settings.getAccountId(idx);
                    } else {
                        accountIdentifier = settings.getSpotAccountIdAt(idx);
                    }

                    if (accountIdentifier.isEmpty()) {
                        if (isSubAccount) {
                            refreshAccountIds(idx);
                        } else {
                            loadSpotAccount();
                        }
                        subscriber.onError(null);
                        return;
                    }

                    String endpoint = "/v1/account/accounts/" + accountIdentifier + "/balance";
                    TimeZone utcTimezone = TimeZone.getTimeZone("UTC");
                    Calendar calendar = Calendar.getInstance(utcTimezone);
                    calendar.setTime(new Date());
                    Date currentTime = calendar.getTime();
                    utcFormat.setTimeZone(utcTimezone);
                    String timestamp = utcFormat.format(currentTime);

                    try {
                        timestamp = URLEncoder.encode(timestamp, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    String queryParams = "AccessKeyId=" + apiKey +
                                       "&SignatureMethod=HmacSHA256" +
                                       "&SignatureVersion=2" +
                                       "&Timestamp=" + timestamp;

                    String signature = hmacSha256("GET\napi.huobi.pro\n" + endpoint + "\n" + queryParams, secretKey);

                    try {
                        signature = URLEncoder.encode(signature, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    String url = String.format("https://api.huobi.pro/v1/account/accounts/%1$s/balance", accountIdentifier) +
                                "?" + queryParams + "&Signature=" + signature;

                    rx.Observable<BalanceResponse> callRequest = getApi().getBalance(url);

                    if (callRequest != null) {
                        callRequest.subscribe(new Subscriber<BalanceResponse>() {
                            @Override
                            public void onError(Throwable t) {
                                ApiError apiError = new ApiError();
                                // HTTP 429 and 503 map to codes with user-facing messages, and any
                                // other non-200 status maps to ERROR_CODE_0000. A throwable that
                                // is not an retrofit2.adapter.rxjava.HttpException gives a plain ApiError.
                                if (t instanceof retrofit2.adapter.rxjava.HttpException) {
                                    retrofit2.adapter.rxjava.HttpException httpError = (retrofit2.adapter.rxjava.HttpException) t;
                                    if (httpError.code() != 200) {
                                        if (httpError.code() == 429) {
                                            apiError = new ApiError("ERROR_CODE_0429");
                                            apiError.setDisplayMessage(context.getString(R.string.too_many_api_requests_error_text));
                                        } else if (httpError.code() == 503) {
                                            apiError = new ApiError("ERROR_CODE_0503");
                                            apiError.setDisplayMessage(context.getString(R.string.unavailable_api_requests_error_text));
                                        } else {
                                            apiError = new ApiError("ERROR_CODE_0000");
                                        }
                                    }
                                }
                                subscriber.onNext(new Pair<>(null, apiError));
                                subscriber.onCompleted();
                            }

                            @Override
                            public void onNext(BalanceResponse response) {
                                if (response != null && response.getData() != null) {
                                    CoinBalance coinBalance = null;
                                    BalanceResponse.CurrencyBalance currencyData = response.getCurrencyBalance(currency);
                                    if (currencyData != null) {
                                        coinBalance = new CoinBalance();
                                        coinBalance.setCurrency(currencyData.getCurrency());
                                        coinBalance.setAvailable(currencyData.getTrade());
                                        // The balance adds the frozen part: trade 2.0 and frozen
                                        // 0.25 give available 2.0 and balance 2.25.
                                        coinBalance.setBalance(currencyData.getTrade() + currencyData.getFrozen());
                                    }
                                    // A currency absent from the answer gives (null, null): no
                                    // balance and no error.
                                    subscriber.onNext(new Pair<>(coinBalance, null));
                                    subscriber.onCompleted();
                                } else {
                                    ApiError error = new ApiError();
                                    subscriber.onNext(new Pair<>(null, error));
                                    subscriber.onCompleted();
                                }
                            }

                            @Override
                            public void onCompleted() {

                            }
                        });
                    } else {
                        subscriber.onError(null);
                    }
                    return;
                }
                // Without keys the answer is a blank error.
                ApiError error = new ApiError();
                subscriber.onNext(new Pair<>(null, error));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * DetailLoader gets the cache flag and the pair; exchange is not read.
     */
    public rx.Observable<Pair<PriceSnapshot, ApiError>> getLatestTicker(String quoteSymbol, String baseSymbol, boolean useCache, String exchange) {
        return rx.Observable.create(new DetailLoader(this, useCache, quoteSymbol, baseSymbol));
    }

    public rx.Observable<Pair<FeatureToggle, ApiError>> submitOrderRequest(Order2 order, String apiKey, String apiSecret, String passphrase, String pin, int idx) {
        // Closing a spot holding sells it: POST /v1/order/orders/place (or /v2/algo-orders).
        return createOrderRequest2(order.getQuoteAsset(), order.getBaseAsset(), order.getAmount(), order.getPrice(), false, order.getOrderType(), null, new HashMap<String, String>(), apiKey, apiSecret, passphrase, pin, idx)
                .map(new rx.functions.Func1<Pair<OrderPlacement, ApiError>, Pair<FeatureToggle, ApiError>>() {
                    @Override
                    public Pair<FeatureToggle, ApiError> call(Pair<OrderPlacement, ApiError> placed) {
                        // enabled is true only when a placement came back without error; the
                        // error, if any, passes through.
                        FeatureToggle closed = new FeatureToggle();
                        closed.setEnabled(placed != null && placed.first != null && placed.second == null);
                        return new Pair<>(closed, placed != null ? placed.second : null);
                    }
                });
    }

    /**
     * Keys chosen by trade type go down to fetchPositionsRequest, which answers with an empty
     * list.
     */
    public rx.Observable<Pair<ArrayList<OpenPosition>, ApiError>> fetchOpenPositions(String quote, String base, boolean all) {
        String tradeType = AppSettings.getInstance(this.context).getTradeType();
        boolean futures = tradeType != null && tradeType.equalsIgnoreCase("FUTURES");
        return fetchPositions(quote, base, all, true,
                futures ? AppSettings.getInstance(this.context).getFuturesApiKey() : AppSettings.getInstance(this.context).getApiKey(),
                futures ? AppSettings.getInstance(this.context).getFuturesSecretKey() : AppSettings.getInstance(this.context).getSecretKey(),
                futures ? AppSettings.getInstance(this.context).getFuturesPassphrase() : AppSettings.getInstance(this.context).getPassphrase(),
                null);
    }

    /**
     * Fixes includeMargin and includeSpot to true.
     */
    public rx.Observable<Pair<ArrayList<OpenPosition>, ApiError>> fetchPositions(String quote, String base, boolean all, boolean openOnly, String apiKey, String apiSecret, String passphrase, String pin) {
        return fetchPositionsRequest(quote, base, all, openOnly, apiKey, apiSecret, passphrase, true, true, pin);
    }

    public rx.Observable<Pair<ArrayList<OpenPosition>, ApiError>> fetchPositionsRequest(String quote, String base, boolean all, boolean openOnly, String apiKey, String apiSecret, String passphrase, boolean includeMargin, boolean includeSpot, String pin) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<ArrayList<OpenPosition>, ApiError>>() {
            @Override
            public void call(Subscriber<? super Pair<ArrayList<OpenPosition>, ApiError>> subscriber) {
                // Huobi spot has no positions: the list is empty.
                subscriber.onNext(new Pair<>(new ArrayList<>(), null));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Keys chosen by trade type; the request answers with an empty list.
     */
    public rx.Observable<Pair<ArrayList<ClosedPosition>, ApiError>> fetchClosedPositions(String quote, String base, boolean all) {
        String tradeType = AppSettings.getInstance(this.context).getTradeType();
        boolean futures = tradeType != null && tradeType.equalsIgnoreCase("FUTURES");
        return fetchClosedPositionsRequest(quote, base, all,
                futures ? AppSettings.getInstance(this.context).getFuturesApiKey() : AppSettings.getInstance(this.context).getApiKey(),
                futures ? AppSettings.getInstance(this.context).getFuturesSecretKey() : AppSettings.getInstance(this.context).getSecretKey(),
                futures ? AppSettings.getInstance(this.context).getFuturesPassphrase() : AppSettings.getInstance(this.context).getPassphrase());
    }

    public rx.Observable<Pair<ArrayList<ClosedPosition>, ApiError>> fetchClosedPositionsRequest(String quote, String base, boolean all, String apiKey, String apiSecret, String passphrase) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<ArrayList<ClosedPosition>, ApiError>>() {
            @Override
            public void call(Subscriber<? super Pair<ArrayList<ClosedPosition>, ApiError>> subscriber) {
                // Huobi spot has no closed positions: the list is empty.
                subscriber.onNext(new Pair<>(new ArrayList<>(), null));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Keys chosen by trade type; fetchMarginInfoRequest answers not available.
     */
    public rx.Observable<Pair<MarginAccount2, ApiError>> fetchMarginInfo(String quote, String base) {
        String tradeType = AppSettings.getInstance(this.context).getTradeType();
        boolean futures = tradeType != null && tradeType.equalsIgnoreCase("FUTURES");
        return fetchMarginInfoRequest(quote, base,
                futures ? AppSettings.getInstance(this.context).getFuturesApiKey() : AppSettings.getInstance(this.context).getApiKey(),
                futures ? AppSettings.getInstance(this.context).getFuturesSecretKey() : AppSettings.getInstance(this.context).getSecretKey(),
                futures ? AppSettings.getInstance(this.context).getFuturesPassphrase() : AppSettings.getInstance(this.context).getPassphrase(),
                null);
    }

    public rx.Observable<Pair<MarginAccount2, ApiError>> fetchMarginInfoRequest(String quote, String base, String apiKey, String apiSecret, String passphrase, String pin) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<MarginAccount2, ApiError>>() {
            @Override
            public void call(Subscriber<? super Pair<MarginAccount2, ApiError>> subscriber) {
                subscriber.onNext(new Pair<>(null, notAvailable()));
                subscriber.onCompleted();
            }
        });
    }

    public rx.Observable<Pair<Price, ApiError>> fetchPriceInfo(String quote, String base) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<Price, ApiError>>() {
            @Override
            public void call(Subscriber<? super Pair<Price, ApiError>> subscriber) {
                subscriber.onNext(new Pair<>(null, notAvailable()));
                subscriber.onCompleted();
            }
        });
    }

    public rx.Observable<Pair<ArrayList<OrderPage>, ApiError>> fetchOrderPages(String type) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<ArrayList<OrderPage>, ApiError>>() {
            @Override
            public void call(Subscriber<? super Pair<ArrayList<OrderPage>, ApiError>> subscriber) {
                subscriber.onNext(new Pair<>(null, notAvailable()));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * OpenOrdersSource runs on subscription with the pair and the showError flag.
     */
    public rx.Observable<Pair<ArrayList<OrderInfo>, ApiError>> fetchOrdersByChannel(String quote, String base, boolean showError) {
        return rx.Observable.create(new OpenOrdersSource(this, quote, base, showError));
    }

    /**
     * Unsigned GET of candles for lowercase base+quote and the given period, e.g. "15min"; from
     * and to are not read. Success needs data and an ok status, otherwise the pair is (null, blank
     * ApiError); a null response or call ends in onError.
     */
    public rx.Observable<Pair<ArrayList<Candle>, ApiError>> fetchKlines(String quote, String base, String period, String from, String to) {
      return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<ArrayList<Candle>, ApiError>>() {
                @Override
                public void call(Subscriber<? super Pair<ArrayList<Candle>, ApiError>> subscriber) {
                    String tradingPair = base.toLowerCase() + quote.toLowerCase();
                    String endpoint = String.format("https://api.huobi.pro/market/history/kline?symbol=%1$s&period=%2$s", tradingPair, period);

                    rx.Observable<KlineResponse> call = getApi().getKlines(endpoint);
                    if (call != null) {
                        call.subscribe(new Subscriber<KlineResponse>() {
                            @Override
                            public void onError(Throwable t) {
                                subscriber.onError(t);
                            }

                            @Override
                            public void onNext(KlineResponse response) {
                                if (response != null) {
                                    ArrayList<Candle> candleData = null;
                                    ApiError errorObj = null;

                                    if (response.getData() != null && response.isSuccess()) {
                                        candleData = new ArrayList<Candle>();

                                        for (KlineResponse.Kline kline : response.getData()) {
                                            try {
                                                Candle candle = new Candle();
                                                candle.setOpen(kline.getOpen());
                                                candle.setHigh(kline.getHigh());
                                                candle.setLow(kline.getLow());
                                                candle.setClose(kline.getClose());
                                                candle.setVolume(kline.getVol());
                                                // Candle ids are epoch seconds: id 60 becomes 60,000
                                                // ms plus serverTimeOffset.
                                                candle.setDate(new Date((kline.getId() * 1000L) + serverTimeOffset));
                                                candle.setBaseVolume(kline.getVol());
                                                candleData.add(candle);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        errorObj = new ApiError();
                                    }

                                    if (candleData != null) {
                                        // The list is reversed, so candles run opposite to the
                                        // order of the response.
                                        Collections.reverse(candleData);
                                    }
                                    subscriber.onNext(new Pair<>(candleData, errorObj));
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(null);
                                }
                            }

                            @Override
                            public void onCompleted() {

                            }
                        });
                    } else {
                        subscriber.onError(null);
                    }
                }
            });
    }

    /**
     * Unsigned GET of the merged detail for lowercase base+quote, turned into TickerData; type is
     * not read. HTTP errors map to coded ApiErrors the same way as in fetchBalanceRequest, and an
     * answer without a tick gives a blank ApiError.
     */
    public rx.Observable<Pair<TickerData, ApiError>> fetchMergedDetail(String quote, String base, String type) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<TickerData, ApiError>>() {
            @Override
            public void call(Subscriber<? super Pair<TickerData, ApiError>> subscriber) {
                String remoteSymbol = base.toLowerCase() + quote.toLowerCase();
                String endpoint = String.format("https://api.huobi.pro/market/detail/merged?symbol=%1$s", remoteSymbol);
                rx.Observable<TickResponse> call = getApi().getTick(endpoint);
                if (call != null) {
                    call.subscribe(new Subscriber<TickResponse>() {
                        @Override
                        public void onError(Throwable t) {
                            ApiError apiError = new ApiError();
                            if (t instanceof retrofit2.adapter.rxjava.HttpException) {
                                retrofit2.adapter.rxjava.HttpException httpError = (retrofit2.adapter.rxjava.HttpException) t;
                                if (httpError.code() != 200) {
                                    if (httpError.code() == 429) {
                                        apiError = new ApiError("ERROR_CODE_0429");
                                        apiError.setDisplayMessage(context.getString(R.string.too_many_api_requests_error_text));
                                    } else if (httpError.code() == 503) {
                                        apiError = new ApiError("ERROR_CODE_0503");
                                        apiError.setDisplayMessage(context.getString(R.string.unavailable_api_requests_error_text));
                                    } else {
                                        apiError = new ApiError("ERROR_CODE_0000");
                                    }
                                }
                            }
                            subscriber.onNext(new Pair<>(null, apiError));
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onNext(TickResponse response) {
                            if (response != null && response.getTick() != null) {
                                TickerData tickerData = new TickerData();
                                tickerData.setQuoteCurrency(quote);
                                tickerData.setHigh(response.getTick().getHigh());
                                tickerData.setLow(response.getTick().getLow());
                                // Volume comes from amount, while quote and base volume both come
                                // from vol.
                                tickerData.setVolume(response.getTick().getAmount());
                                tickerData.setLastPrice(response.getTick().getClose());
                                tickerData.setQuoteVolume(response.getTick().getVol());
                                tickerData.setBaseVolume(response.getTick().getVol());
                                tickerData.setStatusText("");
                                tickerData.setPriceDecimals(0);
                                tickerData.setAmountDecimals(0);
                                tickerData.setOpen(response.getTick().getOpen());
                                tickerData.setLogoUrl("");
                                tickerData.setBaseCurrency(base);
                                tickerData.setCoinName(base);
                                double changePercent = 0.0;
                                tickerData.setConvertedVolume(0.0);

                                // Bid and ask arrive as arrays whose first element is the price;
                                // empty or absent arrays give 0.0.
                                double askPrice = response.getTick().getAsk() != null && response.getTick().getAsk().size() > 0
                                        ? ((Double) response.getTick().getAsk().get(0)).doubleValue() : 0.0;
                                tickerData.setBid(response.getTick().getBid() != null && response.getTick().getBid().size() > 0
                                        ? ((Double) response.getTick().getBid().get(0)).doubleValue() : 0.0);
                                tickerData.setAsk(askPrice);

                                if (tickerData.getOpen() > 0.0) {
                                    // E.g. open 200 and close 190 give -5.0; an open of 0 leaves
                                    // 0.0.
                                    changePercent = 100.0 * ((tickerData.getLastPrice() / tickerData.getOpen()) - 1.0);
                                }
                                if (!Double.isNaN(changePercent)) {
                                    tickerData.setChangePercent(changePercent);
                                    // The chart header reads the change as last - prevDay and the
                                    // percentage from average.
                                    tickerData.setAverage(changePercent);
                                }
                                // prevDay holds the open, so last minus prevDay is the change
                                // since the open.
                                tickerData.setPrevDay(tickerData.getOpen());

                                subscriber.onNext(new Pair<>(tickerData, null));
                                subscriber.onCompleted();
                            } else {
                                ApiError errorObj = new ApiError();
                                subscriber.onNext(new Pair<>(null, errorObj));
                                subscriber.onCompleted();
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
                } else {
                    subscriber.onError(null);
                }
            }
        });
    }

    /**
     * Unsigned GET of the symbol list, grouped into symbolsByQuote. The map is cleared and seeded
     * with BTC, USDT, ETH, HUSD, HT and TRX lists, and every pair with one of those quotes is
     * added whatever its trading state. The emitted map is the shared field itself; a null call
     * emits a null pair.
     */
    public rx.Observable<Pair<Map<String, ArrayList<MarketInfo>>, ApiError>> fetchSymbolsMap() {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<Map<String, ArrayList<MarketInfo>>, ApiError>>() {
            @Override
            public void call(Subscriber<? super Pair<Map<String, ArrayList<MarketInfo>>, ApiError>> subscriber) {
                rx.Observable<SymbolListResponse> call = getApi().getSymbolList("https://api.huobi.pro/v1/common/symbols");
                if (call != null) {
                    call.subscribe(new Subscriber<SymbolListResponse>() {
                        @Override
                        public void onError(Throwable t) {
                            subscriber.onError(t);
                        }

                        @Override
                        public void onNext(SymbolListResponse response) {
                            ApiError errorObj;
                            if (response != null && response.getData() != null) {
                                symbolsByQuote.clear();
                                symbolsByQuote.put("BTC", new ArrayList<MarketInfo>());
                                symbolsByQuote.put("USDT", new ArrayList<MarketInfo>());
                                symbolsByQuote.put("ETH", new ArrayList<MarketInfo>());
                                symbolsByQuote.put("HUSD", new ArrayList<MarketInfo>());
                                symbolsByQuote.put("HT", new ArrayList<MarketInfo>());
                                symbolsByQuote.put("TRX", new ArrayList<MarketInfo>());

                                for (SymbolListResponse.SymbolInfo symbolData : response.getData()) {
                                    try {
                                        String baseName = symbolData.getBaseCurrency().toUpperCase();
                                        String quoteName = symbolData.getQuoteCurrency().toUpperCase();
                                        MarketInfo marketInfo = new MarketInfo();

                                        marketInfo.setBaseCurrency(baseName);
                                        marketInfo.setQuoteCurrency(quoteName);
                                        marketInfo.setName("");
                                        marketInfo.setMarket(quoteName);
                                        marketInfo.setPrice(0.0);
                                        marketInfo.setVolumeText("");
                                        marketInfo.setEnabled(true);
                                        marketInfo.setIconUrl("");

                                        // Pairs quoted in any other currency are skipped.
                                        if (symbolsByQuote.containsKey(quoteName)) {
                                            ArrayList<MarketInfo> symbolList = symbolsByQuote.get(quoteName);
                                            symbolList.add(marketInfo);
                                        }
                                    } catch (Exception e) {
                                        // Ignore
                                    }
                                }

                                errorObj = null;
                            } else {
                                errorObj = new ApiError();
                            }
                            subscriber.onNext(new Pair<>(symbolsByQuote, errorObj));
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onCompleted() {
                        }
                    });
                } else {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Unsigned GET of the symbol list, rebuilding symbolInfo. The map is cleared first, so lookups
     * find nothing until the answer has been processed. Only symbols whose API trading state is
     * "enabled" are kept, and the emitted map is the shared field; a null call emits a null pair.
     */
    public rx.Observable<Pair<Map<String, SymbolInfo>, ApiError>> fetchExchangeInfo() {
        return rx.Observable.create(new rx.Observable.OnSubscribe<Pair<Map<String, SymbolInfo>, ApiError>>() {
            @Override
            public void call(Subscriber<? super Pair<Map<String, SymbolInfo>, ApiError>> subscriber) {
                rx.Observable<SymbolListResponse> call = getApi().getSymbolList("https://api.huobi.pro/v1/common/symbols");
                if (call != null) {
                    call.subscribe(new Subscriber<SymbolListResponse>() {
                        @Override
                        public void onError(Throwable t) {
                            subscriber.onError(t);
                        }

                        @Override
                        public void onNext(SymbolListResponse response) {
                            ApiError errorObj;
                            if (response != null && response.getData() != null) {
                                symbolInfo.clear();
                                for (SymbolListResponse.SymbolInfo symbolData : response.getData()) {
                                    SymbolInfo info = new SymbolInfo();
                                    String baseName = symbolData.getBaseCurrency().toUpperCase();
                                    String quoteName = symbolData.getQuoteCurrency().toUpperCase();
                                    info.setQuoteCurrency(quoteName);
                                    info.setBaseCurrency(baseName);
                                    info.setQuantityPrecision(symbolData.getAmountPrecision());
                                    info.setPricePrecision(symbolData.getPricePrecision());
                                    info.setMaxOrderAmount("0");
                                    info.setMinOrderValue("0");
                                    info.setMinOrderAmount(String.valueOf(symbolData.getMinOrderAmount()));
                                    info.setMaxOrderAmount(String.valueOf(symbolData.getMaxOrderAmount()));
                                    info.setQuoteAsset(quoteName);
                                    info.setBaseAsset(baseName);
                                    // baseId is the lowercase coin, e.g. "btc".
                                    info.setBaseId(baseName != null ? baseName.toLowerCase() : "");
                                    // The rows name a spot pair by these two: coin, then market.
                                    info.setSpotTrading(true);
                                    info.setOrderTypes(baseName);
                                    info.setUnderlyingSubType(quoteName);
                                    String symbolName = symbolData.getSymbol().toUpperCase();
                                    info.setSymbol(symbolName);
                                    // Symbols with another state, or none, are left out, so
                                    // getSymbolInfo returns null for them and fetchTickers drops
                                    // their tickers.
                                    String state = symbolData.getApiTrading();
                                    if (state != null && state.equalsIgnoreCase("enabled")) {
                                        symbolInfo.put(symbolName, info);
                                    }
                                }
                                errorObj = null;
                            } else {
                                errorObj = new ApiError();
                            }
                            subscriber.onNext(new Pair<>(symbolInfo, errorObj));
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onCompleted() {
                        }
                    });
                } else {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Runs fetchExchangeInfo only for its effect on symbolInfo; results are ignored and errors go
     * to PerfLogger and Firebase Crashlytics.
     */
    public void requestExchangeInfoLocally() {
        fetchExchangeInfo().subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Pair<Map<String, SymbolInfo>, ApiError>>() {
            @Override
            public void onError(Throwable error) {
                PerfLogger.log("PERFORM-TIME", "requestExchangeInfoLocally Finished Error");
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("requestExchangeInfoLocally Finished Error");
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(error);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Pair<Map<String, SymbolInfo>, ApiError> result) {
            }
        });
    }

    public ArrayList<String> getSymbolList(String quote, String base) {
        return new ArrayList<>();
    }

    /**
     * Fetches all tickers and stores each in tickerMap under BASE+MARKET in upper case, on the
     * main thread; errors are dropped and the map keeps its entries. The trade type passed has no
     * effect, since fetchTickers does not read it.
     */
    public void refreshTickerCache() {
        try {
            fetchTickers(AppSettings.getInstance(context).getTradeType(), true).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Pair<ArrayList<TickerData>, ApiError>>() {
                @Override
                public void onNext(Pair<ArrayList<TickerData>, ApiError> result) {
                    if (result != null && result.first != null) {
                        for (TickerData ticker : result.first) {
                            String key = ticker.getBaseCurrency().toUpperCase() + ticker.getMarketCurrency().toUpperCase();
                            tickerMap.put(key, ticker);
                        }
                    }
                }

                @Override
                public void onError(Throwable error) {
                }

                @Override
                public void onCompleted() {
                }
            });
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Replaces all depth listeners with this one and restarts polling for the pair: the list is
     * cleared first, so its size is 1 after adding and startDepthPolling runs on each call,
     * cancelling the previous pair's timer.
     */
    public void setDepthListener(String quote, String base, String tradeType, DepthListener listener) {
        ArrayList<DepthListener> listeners = depthListeners;
        if (listeners != null) {
            listeners.clear();
            depthListeners.add(listener);
            if (depthListeners.size() == 1) {
                startDepthPolling(quote, base);
            }
        }
    }

    /**
     * Removing the last listener stops polling and empties the book.
     */
    public void removeDepthListener(DepthListener listener) {
        ArrayList<DepthListener> listeners = depthListeners;
        if (listeners != null) {
            listeners.remove(listener);
            if (depthListeners.size() == 0) {
                stopDepthPolling();
            }
        }
    }

    /**
     * Only the price and ticker timers check this flag.
     */
    public void pauseUpdates() {
        paused = true;
    }

    public void resumeUpdates() {
        paused = false;
    }

    /**
     * Hands quote, base and type to fetchAccountInfo in its key, secret and passphrase positions.
     */
    public rx.Observable<Pair<ResultFlags, ApiError>> getStubOrdersRequest(String quote, String base, String type, int idx) {
        return fetchAccountInfo(quote, base, type, idx);
    }

    public int getMinQuantity(String quote, String base, double amount, String type) {
        return 0;
    }

    public void setStreamListener(StreamListener listener) {
    }

    public void setOrderListening(boolean flag) {
    }

    public void endPositionCheck() {
    }

    /**
     * Joins the current polling without starting it; if no timer runs, the listener gets nothing
     * until setDepthListener starts one.
     */
    public void addDepthListener(DepthListener listener) {
        if (depthListeners != null && listener != null && !depthListeners.contains(listener)) {
            depthListeners.add(listener);
        }
    }

    public double getMaxAmount(String quote, String base, String type) {
        return 0.0;
    }

    public rx.Observable<Pair<ArrayList<OrderEntry>, ApiError>> getOrderList(String type) {
        return rx.Observable.just(new Pair<ArrayList<OrderEntry>, ApiError>(null, notAvailable()));
    }

    public rx.Observable<Pair<ArrayList<MarketEntry>, ApiError>> fetchMarketEntries(String quote, String base, String type) {
        return rx.Observable.just(new Pair<ArrayList<MarketEntry>, ApiError>(null, notAvailable()));
    }

    public rx.Observable<Pair<OrderPage, ApiError>> fetchOrderPage(String quote, String base) {
        return rx.Observable.just(new Pair<OrderPage, ApiError>(null, notAvailable()));
    }

    public rx.Observable<ApiError> setLeverage(String quote, String base, String type, String leverage, String side) {
        return rx.Observable.just(notAvailable());
    }

    public rx.Observable<ApiError> partialClose(double amount, boolean market, String symbol, boolean flag) {
        return rx.Observable.just(notAvailable());
    }

    public rx.Observable<ApiError> sendLocation(double latitude, double longitude, double altitude, String first, String second, String third, String fourth) {
        return rx.Observable.just(notAvailable());
    }

    /**
     * A new ApiError with a fixed message for each operation this manager does not offer.
     */
    private ApiError notAvailable() {
        return new ApiError("Not available on Huobi spot");
    }

    /**
     * Highest match rate first, with equal rates as equal.
     */
    public class DescendingMatchRateComparator implements Comparator<OrderInfo> {
        @Override
        public int compare(OrderInfo lhs, OrderInfo rhs) {
            if (lhs.getMatchRate() > rhs.getMatchRate()) {
                return -1;
            }
            if (lhs.getMatchRate() < rhs.getMatchRate()) {
                return 1;
            }
            return 0;
        }
    }

    public interface HuobiRestApi {
        @retrofit2.http.Headers("Content-Type: application/json")
        @retrofit2.http.POST
        rx.Observable<TextResponse> postText(@retrofit2.http.Url String url, @retrofit2.http.Body okhttp3.RequestBody body);

        @retrofit2.http.GET
        rx.Observable<OrderListResponse> getOrderList(@retrofit2.http.Url String url);

        @retrofit2.http.Headers("Content-Type: application/json")
        @retrofit2.http.POST
        rx.Observable<OrderResultResponse> postOrderResult(@retrofit2.http.Url String url, @retrofit2.http.Body okhttp3.RequestBody body);

        @retrofit2.http.GET
        rx.Observable<SymbolListResponse> getSymbolList(@retrofit2.http.Url String url);

        @retrofit2.http.GET
        rx.Observable<BalanceResponse> getBalance(@retrofit2.http.Url String url);

        @retrofit2.http.GET
        rx.Observable<OrderHistoryResponse> getOrderHistory(@retrofit2.http.Url String url);

        @retrofit2.http.GET
        @retrofit2.http.Headers("Accept: application/json")
        rx.Observable<TradeResponse> getTrades(@retrofit2.http.Url String url);

        @retrofit2.http.Headers("Content-Type: application/json")
        @retrofit2.http.POST
        rx.Observable<OrderCancelResponse> postCancel(@retrofit2.http.Url String url, @retrofit2.http.Body okhttp3.RequestBody body);

        @retrofit2.http.Headers("Content-Type: application/json")
        @retrofit2.http.POST
        rx.Observable<OrderSubmitResponse> postOrderSubmit(@retrofit2.http.Url String url, @retrofit2.http.Body okhttp3.RequestBody body);

        @retrofit2.http.Headers("Content-Type: application/json")
        @retrofit2.http.POST
        rx.Observable<OrderResultResponse> postAlgoCancel(@retrofit2.http.Url String url, @retrofit2.http.Body okhttp3.RequestBody body);

        @retrofit2.http.GET
        rx.Observable<OrderDetailResponse> getOrderDetail(@retrofit2.http.Url String url);

        @retrofit2.http.GET
        @retrofit2.http.Headers("Accept: application/json")
        rx.Observable<TickResponse> getTick(@retrofit2.http.Url String url);

        @retrofit2.http.Headers("Content-Type: application/json")
        @retrofit2.http.POST
        rx.Observable<MessageResponse> postMessage(@retrofit2.http.Url String url, @retrofit2.http.Body okhttp3.RequestBody body);

        @retrofit2.http.GET
        @retrofit2.http.Headers("Accept: application/json")
        rx.Observable<KlineResponse> getKlines(@retrofit2.http.Url String url);

        @retrofit2.http.GET
        rx.Observable<AccountListResponse> getAccountList(@retrofit2.http.Url String url);

        @retrofit2.http.GET
        rx.Observable<TickerResponse> getTickers(@retrofit2.http.Url String url);

        @retrofit2.http.GET
        rx.Observable<OrderInfoResponse> getOrderInfo(@retrofit2.http.Url String url);

        @retrofit2.http.GET
        rx.Observable<MatchResultResponse> getMatchResults(@retrofit2.http.Url String url);

        @retrofit2.http.GET
        @retrofit2.http.Headers("Accept: application/json")
        rx.Observable<DepthResponse> getDepth(@retrofit2.http.Url String url);
    }

    public interface StreamListener {}

    public interface ResultCallback {}

    /**
     * Gets a chart with a null error on success, or a null book with a blank ApiError on failure.
     */
    public interface DepthListener {
        void onResult(OrderBookData book, ApiError error);
    }
}
