/*
 * Runs RenteNix bots through BotRepository against a local ExchangeServer holding 10000 USDT with
 * btcusdt at 30000. Sign-in gives slots 0 and 1 the same keys and copies the master's spot account
 * id to slot 1. This means the sub account reads the same balance as the master. TradeOnSubscribe
 * runs a whole buy-then-sell bot, and BotStatusOnSubscribe sets up a bot on sub account 1 from a
 * master share given as a fraction of the balance.
 */
package app.bots.storage;

import static app.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.analytics.BotStatus;
import app.bot.trade.exec.ExchangeManager;
import app.bots.model.RenteNix;
import app.exchange.model.BalanceRequest;
import app.exchange.model.ExecutionTask;
import app.exchange.model.StatusFlags;
import app.exchange.model.TaskGroup;
import app.purchase.orders.AppSettings;
import app.rentenix.model.BotOperation;
import rx.Observable;
import standin.exchange.ExchangeServer;

@RunWith(RobolectricTestRunner.class)
public class BotRepositoryTest {
    private static ExchangeServer server;
    private Context context;

    @BeforeClass
    public static void startExchange() throws Exception {
        server = new ExchangeServer("test-access-key", "test-secret-key");
        server.start();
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
        AppSettings settings = AppSettings.getInstance(context);
        // Slot 0 is the master and slot 1 the sub account. Both sign with the server's keys, so a
        // test that breaks slot 1's secret is undone by the next sign-in.
        for (int slot = 0; slot < 2; slot++) {
            settings.saveApiKey("test-access-key", slot);
            settings.saveSecretKey("test-secret-key", slot);
        }
        StatusFlags master = new StatusFlags();
        master.setQueued(true);
        settings.saveStatus(master);
        ExchangeManager.getInstance(context).loadSpotAccount();
        waitFor(() -> !settings.getSpotAccountNumber().isEmpty());
        // The sub account trades on the same spot account as the master.
        settings.saveSpotAccountId(settings.getSpotAccountNumber(), 1);
    }

    @Test
    public void aBuyAndSellBotRunThroughTheRepositoryFinishes() {
        RenteNix bot = buyThenSellBot();
        List<TaskGroup> updates = new CopyOnWriteArrayList<>();
        // The bot is run with the prices 30000 and 33000, and every emitted TaskGroup is collected
        // until one reports it is done.
        Observable.create(new TradeOnSubscribe(BotRepository.getInstance(context), bot, 30000, 33000)).subscribe(updates::add);
        waitFor(() -> !updates.isEmpty() && updates.get(updates.size() - 1).isDone());
        TaskGroup group = updates.get(updates.size() - 1);
        assertEquals(BotStatus.FINISHED, group.getState());
        // The result percent is the buy's 3000 USDT over the 10000 deposited, which gives 30.
        assertEquals(3000.0 / 10000 * 100, group.getResult().getPercent(), 1e-9);
        // The task holds the very bot instance that was passed in, not a copy.
        assertSame(bot, group.getTasks().get(0).getTrade());
    }

    @Test
    public void aSubAccountGetsTheMastersShareOfItsOwnBalance() {
        ExecutionTask task = configureOnSubAccount(0.25);
        assertEquals(BotStatus.FINISHED, task.getState());
        assertEquals(1, task.getTrade().getAccountIndex());
        // A master share of 0.25 applied to the sub account's 10000 USDT gives a buy of 2500.
        assertEquals(10000 * 0.25, task.getTrade().getOperations().get(0).getBalance(), 1e-6);
        // The sell's 0.1 BTC is scaled by the same ratio as the buy went from 3000 to 2500: 2500 ×
        // 0.1 / 3000 ≈ 0.0833.
        assertEquals(2500 * 0.1 / 3000, task.getTrade().getOperations().get(1).getBalance(), 1e-4);
    }

    @Test
    public void aMasterShareAboveTheWholeBalanceIsRefused() {
        ExecutionTask task = configureOnSubAccount(1.5);
        assertEquals(BotStatus.ERROR, task.getState());
        // A share of 1.5 is refused, and the message ends with it shown as a percent with two
        // decimals.
        assertTrue(task.getOrder().getMessage().endsWith("(150.00%)"));
    }

    @Test
    public void aSubAccountWhoseBalanceCannotBeReadReportsTheError() {
        // With a wrong secret in slot 1, the sub account's balance cannot be read, so the setup
        // ends with the broker info error.
        AppSettings.getInstance(context).saveSecretKey("not-the-secret", 1);
        ExecutionTask task = configureOnSubAccount(0.25);
        assertEquals(BotStatus.ERROR, task.getState());
        assertEquals(context.getString(com.profittrading.forhuobi.R.string.broker_could_not_get_info_error), task.getOrder().getMessage());
    }

    private ExecutionTask configureOnSubAccount(double masterShare) {
        BalanceRequest masterRequest = new BalanceRequest();
        // The master's share travels in the group's result request as its amount.
        masterRequest.setAmount(masterShare);
        TaskGroup group = new TaskGroup();
        group.setResult(masterRequest);
        // The task is built with 1, which the result shows as the bot's account index.
        ExecutionTask task = new ExecutionTask(1);
        List<ExecutionTask> updates = new CopyOnWriteArrayList<>();
        Observable.create(new BotStatusOnSubscribe(BotRepository.getInstance(context), task, group, buyThenSellBot(), true, 30000, 33000)).subscribe(updates::add);
        waitFor(() -> !updates.isEmpty());
        // Only the first emitted task is returned. The assertions above expect it to already hold
        // the final state.
        return updates.get(0);
    }

    private static RenteNix buyThenSellBot() {
        RenteNix bot = new RenteNix();
        bot.setTradingMarket("USDT");
        bot.setMarket("BTC");
        bot.setTradingMode("EXCHANGE");
        BotOperation buy = new BotOperation("0/30000/0.1", "P", null);
        // The buy's balance is 3000 USDT and the sell's is 0.1 BTC. These are the amounts that a
        // sub account's setup scales.
        buy.setBalance(3000);
        BotOperation sell = new BotOperation("1/33000/0.1", "P", null);
        sell.setBalance(0.1);
        bot.getOperations().add(buy);
        bot.getOperations().add(sell);
        return bot;
    }
}
