/*
 * Drives BrokerOrderManager against a local ExchangeServer that is started once for the class and
 * holds 10000 USDT with btcusdt at 30000. Before each test, signIn stores master keys in slot 0,
 * marks the master account as eligible, loads its spot account and binds the ExchangeManager and
 * BrokerOrderManager singletons to the Robolectric context. Trades and cancels return observables
 * of BrokerOrderInfo, and run() waits until the reported state leaves PREPARING and EXECUTING. The
 * server's balances carry over from one test to the next, so tests compare against a balance read
 * before they act.
 */
package app.bot.trade.exec;

import static app.start.AppDriver.waitFor;
import static app.start.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.analytics.BotStatus;
import app.common.error.ApiError;
import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.CoinBalance;
import app.exchange.model.StatusFlags;
import app.purchase.orders.AppSettings;
import rx.Observable;
import rx.schedulers.Schedulers;
import standin.exchange.ExchangeServer;

@RunWith(RobolectricTestRunner.class)
public class BrokerOrderManagerTest {
    private static ExchangeServer server;
    private Context context;
    private BrokerOrderManager broker;

    @BeforeClass
    public static void startExchange() throws Exception {
        // These are the keys signIn saves. Requests signed with any other pair are refused by the
        // server.
        server = new ExchangeServer("test-access-key", "test-secret-key");
        server.start();
        server.deposit("USDT", 10000);
        server.setLastPrice("btcusdt", 30000);
        // Setting exchange.url points the app's exchange calls at this server for every test in
        // the class.
        System.setProperty("exchange.url", server.url());
    }

    @AfterClass
    public static void stopExchange() throws Exception {
        server.shutdown();
    }

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        AppSettings settings = AppSettings.getInstance(context);
        settings.saveApiKey("test-access-key", 0);
        settings.saveSecretKey("test-secret-key", 0);
        StatusFlags master = new StatusFlags();
        // A StatusFlags marked as queued is what makes the master account eligible. A fresh,
        // unqueued StatusFlags is refused, as shown further down.
        master.setQueued(true);
        settings.saveStatus(master);
        ExchangeManager exchange = ExchangeManager.getInstance(context);
        // The managers are process-wide singletons that may have been created in an earlier test,
        // so their context field is set here directly.
        exchange.context = context;
        exchange.loadSpotAccount();
        // loadSpotAccount works asynchronously. Trading before the spot account number is stored
        // would have no account to use.
        waitFor(() -> !settings.getSpotAccountNumber().isEmpty());
        broker = BrokerOrderManager.getInstance(context);
        broker.context = context;
    }

    @Test
    public void aMasterTradePlacesTheBuyOnTheExchangeAndFinishes() {
        double usdtBefore = usdt();
        BrokerOrderInfo info = run(broker.executeTrade("USDT", "BTC", 0.1, 29000, false, "limit", "EXCHANGE", new HashMap<>()));
        assertEquals(BotStatus.FINISHED, info.getState());
        // The master's percent is the order total over its USDT balance. For example, with 10000
        // USDT, 0.1 × 29000 = 2900, and 2900 / 10000 gives a percent of 29.
        assertEquals(0.1 * 29000 / usdtBefore, info.getBalanceRequest().getPercent() / 100, 1e-9);
        // The limit buy at 29000 sits below the last price of 30000, so the 2900 USDT it needs
        // leaves the available balance.
        assertEquals(usdtBefore - 2900, usdt(), 1e-6);
    }

    @Test
    public void aTradeOnAMarketTheExchangeDoesNotListFailsOnTheMaster() {
        double usdtBefore = usdt();
        // The server lists no XYZ market, so the master's task fails with an error and no funds
        // move.
        BrokerOrderInfo info = run(broker.executeTrade("USDT", "XYZ", 1, 10, false, "limit", "EXCHANGE", new HashMap<>()));
        assertEquals(BotStatus.FINISHED_WITH_ERRORS, info.getState());
        assertTrue(info.getTasks().get(0).isFailed());
        assertNotNull(info.getTasks().get(0).getError());
        assertEquals(usdtBefore, usdt(), 1e-9);
    }

    @Test
    public void anIneligibleMasterAccountIsRefusedBeforeAnyOrder() {
        // Replacing the queued flags with empty ones makes the master ineligible, and the run
        // stops with ERROR before placing any order.
        AppSettings.getInstance(context).saveStatus(new StatusFlags());
        BrokerOrderInfo info = run(broker.executeTrade("USDT", "BTC", 0.1, 29000, false, "limit", "EXCHANGE", new HashMap<>()));
        assertEquals(BotStatus.ERROR, info.getState());
        assertEquals(context.getString(com.profittrading.forhuobi.R.string.master_account_not_elegible_broker), info.getError().getMessage());
    }

    @Test
    public void cancellingAllOrdersWhereASubAccountFailsEndsWithErrors() {
        AppSettings settings = AppSettings.getInstance(context);
        // Slot 9 gets keys the server does not know, which adds a second account to the cancel
        // run.
        settings.saveApiKey("sub-access-key", 9);
        settings.saveSecretKey("sub-secret-key", 9);
        try {
            // This order is placed straight on the server, a buy at 20000 below the last price, so
            // it rests open until it is cancelled.
            long id = server.placeLimit("btcusdt", "buy", 0.01, 20000);
            // The master cancels the order; the sub account has no such order, so its cancel fails.
            BrokerOrderInfo info = run(broker.cancelAllOrders("USDT", "BTC", String.valueOf(id), false, "limit"));
            // Task 0 is the master's cancel and task 1 is the sub account's.
            assertTrue(info.getTasks().get(0).isFinished());
            assertTrue(info.getTasks().get(1).isFailed());
            assertEquals(BotStatus.FINISHED_WITH_ERRORS, info.getState());
            // The server's order log ends with the cancellation made by the master.
            assertTrue(server.orders().get(server.orders().size() - 1).endsWith(" canceled"));
        } finally {
            // AppSettings persists across tests, so slot 9 is blanked even when an assertion
            // fails. Otherwise later runs would keep a second account.
            settings.saveApiKey("", 9);
            settings.saveSecretKey("", 9);
        }
    }

    private double usdt() {
        List<Pair<CoinBalance, ApiError>> result = new CopyOnWriteArrayList<>();
        // The balance is fetched on the io scheduler into a thread-safe list that waitFor polls.
        ExchangeManager.getInstance(context).fetchSpotBalance("USDT", "USDT", "EXCHANGE").subscribeOn(Schedulers.io()).subscribe(result::add);
        waitFor(() -> !result.isEmpty());
        return result.get(0).first.getAvailable();
    }

    /** The last state the run reports, once it stops reporting. */
    private static BrokerOrderInfo run(Observable<BrokerOrderInfo> observable) {
        List<BotStatus> states = new CopyOnWriteArrayList<>();
        List<BrokerOrderInfo> infos = new CopyOnWriteArrayList<>();
        observable.subscribe(info -> { infos.add(info); states.add(info.getState()); });
        // Waits until the last reported state is no longer PREPARING or EXECUTING. The 300 ms idle
        // then lets any trailing emissions arrive before the last info is returned.
        waitFor(() -> !states.isEmpty() && states.get(states.size() - 1) != BotStatus.PREPARING && states.get(states.size() - 1) != BotStatus.EXECUTING);
        idle(300);
        return infos.get(infos.size() - 1);
    }
}
