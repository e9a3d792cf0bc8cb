/*
 * Exercises ExchangeManager's orders, balances, tickers and order-event listener against a local
 * ExchangeServer. The server is seeded once with 2 BTC, 10000 USDT and btcusdt at 30000. Before
 * each test, signIn saves the keys and waits for both the spot account number and the account id.
 * Then each test calls the manager and blocks on its observable with await, which yields a pair of
 * result and ApiError. Balances and orders stay on the server between tests, so tests measure
 * changes and cancel the orders they leave resting.
 */
package app.bot.trade.exec;

import static app.start.AppDriver.await;
import static app.start.AppDriver.waitFor;
import static app.start.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.core.util.Pair;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common.error.ApiError;
import app.exchange.model.AccountInfo;
import app.exchange.model.AssetBalance;
import app.exchange.model.CoinBalance;
import app.exchange.model.OrderDetail;
import app.exchange.model.OrderInfo;
import app.exchange.model.OrderPlacement;
import app.exchange.model.TickerData;
import app.purchase.orders.AppSettings;
import rx.observers.TestSubscriber;
import standin.exchange.ExchangeServer;

@RunWith(RobolectricTestRunner.class)
public class ExchangeManagerTest {
    private static ExchangeServer server;
    private Context context;
    private ExchangeManager manager;

    @BeforeClass
    public static void startExchange() throws Exception {
        server = new ExchangeServer("test-access-key", "test-secret-key");
        server.start();
        server.deposit("BTC", 2);
        server.deposit("USDT", 10000);
        server.setLastPrice("btcusdt", 30000);
        System.setProperty("exchange.url", server.url());
    }

    @AfterClass
    public static void stopExchange() throws Exception {
        server.shutdown();
    }

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        // Because this runs before every test, the real secret is restored after the test that
        // saves a wrong one.
        AppSettings.getInstance(context).saveApiKey("test-access-key");
        AppSettings.getInstance(context).saveApiSecret("test-secret-key");
        manager = ExchangeManager.getInstance(context);
        manager.context = context;
        AppSettings settings = AppSettings.getInstance(context);
        manager.loadSpotAccount();
        manager.refreshAccountIds(settings.getAccountType());
        // Orders need both ids, and each is loaded asynchronously.
        waitFor(() -> !settings.getSpotAccountNumber().isEmpty() && !settings.getAccountId(settings.getAccountType()).isEmpty());
    }

    @Test
    public void aLimitOrderRestsAsOpenAndItsCancelReleasesTheFunds() {
        double btcBefore = balance("BTC").getAvailable();
        // This order is a sell: it takes 0.5 BTC out of the available balance. At 40000, above the
        // last price of 30000, it rests open.
        Pair<OrderPlacement, ApiError> placed = await(manager.createFullOrder("USDT", "BTC", 0.5, 40000, false, "limit", null, new HashMap<>()));
        assertNull(placed.second);
        String orderId = placed.first.getOrderId();
        assertTrue(openOrderIds().contains(orderId));
        assertEquals(btcBefore - 0.5, balance("BTC").getAvailable(), 1e-9);

        // A cancel succeeds when its result carries no error. It frees the 0.5 BTC that the open
        // order held.
        assertNull(await(manager.cancelOrder("USDT", "BTC", orderId, false, "EXCHANGE")).getError());
        assertFalse(openOrderIds().contains(orderId));
        assertEquals(btcBefore, balance("BTC").getAvailable(), 1e-9);
    }

    @Test
    public void aMarketOrderFillsAtTheLastPriceAndMovesBalances() {
        double usdtBefore = balance("USDT").getAvailable();
        Pair<OrderPlacement, ApiError> placed = await(manager.createFullOrder("USDT", "BTC", 0.1, 30000, false, "market", null, new HashMap<>()));
        assertNull(placed.second);
        assertFalse(openOrderIds().contains(placed.first.getOrderId()));
        // The market sell fills at the last price, giving 0.1 × 30000 = 3000 USDT, less a 0.2%
        // fee: 3000 × 0.998 = 2994.
        assertEquals(usdtBefore + 3000 * 0.998, balance("USDT").getAvailable(), 1e-6);
    }

    @Test
    public void aFilledOrderWhosePriceIsUnknownTakesTheTradePriceFromTheMatchResults() {
        Pair<OrderPlacement, ApiError> placed = await(manager.createFullOrder("USDT", "BTC", 0.1, 30000, false, "market", null, new HashMap<>()));
        // The fetcher is built for the order just filled. Its detail subscriber, wrapped by the
        // symbol-lookup subscriber, receives the match results directly, with a TestSubscriber as
        // the end sink.
        OrderDetailFetcher fetcher = new OrderDetailFetcher(manager, placed.first.getOrderId(), "btcusdt", false, "USDT", "BTC");
        OrderDetail detail = new OrderDetail();
        new SymbolLookupSubscriber(new OrderDetailSubscriber(fetcher, new TestSubscriber<>()), detail)
                .onNext(await(manager.fetchMatchResults("USDT", "BTC", false)));
        // The detail starts without a price, so the 30000 here can only come from the match
        // results.
        assertEquals(30000, detail.getPrice(), 1e-9);
    }

    @Test
    public void aMarketBuyWhoseTotalRoundsToZeroIsNotSent() {
        // Exchange info is fetched first so that the manager has the market's rules when it checks
        // the order total.
        await(manager.fetchExchangeInfo());
        // 0.000000001 × 1 gives a total that rounds to zero, so the order is refused locally with
        // a "Min total" error instead of reaching the exchange.
        Pair<app.exchange.model.OrderInfo2, ApiError> placed = await(manager.createCancelRequest2("USDT", "BTC", 0.000000001, 1, false, "market", null, new HashMap<>()));
        assertNull(placed.first);
        assertTrue(placed.second.getMessage().startsWith("Error: Min total - 0.0"));
    }

    @Test
    public void aRestingOrderLeavesTheTotalBalanceUnchanged() {
        // The total is available plus frozen, so a resting order moves BTC from one to the other
        // without changing the sum. The order is cancelled afterwards so that later tests get
        // their BTC back.
        double btcTotal = total("BTC");
        Pair<OrderPlacement, ApiError> placed = await(manager.createFullOrder("USDT", "BTC", 0.5, 40000, false, "limit", null, new HashMap<>()));
        assertEquals(btcTotal, total("BTC"), 1e-9);
        await(manager.cancelOrder("USDT", "BTC", placed.first.getOrderId(), false, "EXCHANGE"));
    }

    @Test
    public void aWrongSecretIsRefused() {
        AppSettings.getInstance(context).saveApiSecret("not-the-secret");
        Pair<OrderPlacement, ApiError> placed = await(manager.createFullOrder("USDT", "BTC", 0.5, 40000, false, "limit", null, new HashMap<>()));
        assertNull(placed.first);
        assertNotNull(placed.second);
    }

    @Test
    public void orderEventsArriveOnTheWebsocket() {
        List<OrderDetail> submitted = new CopyOnWriteArrayList<>();
        // Only submissions are recorded. Cancel and fill events are ignored.
        manager.addOrderListener(new ExchangeManager.OrderEventListener() {
            public void onCanceled(OrderDetail order) {
            }

            public void onFilled(OrderDetail order) {
            }

            public void onSubmitted(OrderDetail order) {
                submitted.add(order);
            }
        });
        await(manager.fetchExchangeInfo());
        // Reconnects after the exchange info is loaded. The 1500 ms idle gives the new connection
        // time to open before the order whose event the test waits for is placed.
        manager.resetConnection();
        idle(1500);
        Pair<OrderPlacement, ApiError> placed = await(manager.createFullOrder("USDT", "BTC", 0.2, 45000, false, "limit", null, new HashMap<>()));
        waitFor(() -> !submitted.isEmpty());
        assertEquals(placed.first.getOrderId(), submitted.get(0).getOrderId());
    }

    @Test
    public void aCoinsTotalInTheSpotBalancesIsItsAvailableAndFrozenAmounts() {
        server.deposit("ETH", 3);
        server.setLastPrice("ethusdt", 2000);
        // The sell of 1 ETH at 5000, above the last price of 2000, rests open and freezes 1 of the
        // 3 ETH deposited. That leaves 2 available out of a total of 3.
        server.placeLimit("ethusdt", "sell", 1, 5000);
        Pair<AccountInfo, ApiError> spot = await(manager.getSpotBalances(true));
        AssetBalance eth = null;
        for (AssetBalance asset : spot.first.getBalances()) if (asset.getCurrency().equalsIgnoreCase("ETH")) eth = asset;
        assertEquals(2, eth.getAvailable(), 1e-9);
        assertEquals(3, eth.getTotal(), 1e-9);
    }

    @Test
    public void aCoinWhoseNameHoldsTheQuoteKeepsItsWholeNameInTheQuoteTickers() {
        // In the market wbtcbtc, the base name WBTC contains the quote BTC. The ticker list must
        // still report WBTC as the base, and the list is printed if the assertion fails.
        server.setLastPrice("wbtcbtc", 1);
        Pair<ArrayList<TickerData>, ApiError> tickers = await(manager.fetchTickersForQuote("BTC", null));
        ArrayList<String> bases = new ArrayList<>();
        for (TickerData ticker : tickers.first) bases.add(ticker.getBaseCurrency());
        assertTrue(bases.toString(), bases.contains("WBTC"));
    }

    private ArrayList<String> openOrderIds() {
        // Lists the open orders for USDT/BTC. The tests above read an order missing from this list
        // as filled or cancelled.
        Pair<ArrayList<OrderInfo>, ApiError> open = await(manager.fetchOrdersByChannel("USDT", "BTC", false));
        ArrayList<String> ids = new ArrayList<>();
        for (OrderInfo order : open.first) ids.add(order.getOrderId());
        return ids;
    }

    private double total(String currency) {
        Pair<AccountInfo, ApiError> result = await(manager.getSpotBalances(true));
        for (AssetBalance asset : result.first.getBalances()) {
            if (asset.getCurrency().equalsIgnoreCase(currency)) return asset.getTotal();
        }
        // A currency the account does not hold counts as zero.
        return 0;
    }

    private CoinBalance balance(String currency) {
        Pair<CoinBalance, ApiError> result = await(manager.fetchSpotBalance(currency, currency, "EXCHANGE"));
        assertNull(result.second);
        return result.first;
    }
}
