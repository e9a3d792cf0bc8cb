/*
 * Round-trips bots through the local stores. RenteNix bots go through BotSyncRepository, and grid
 * bots through GridBotStore. Store work and callbacks complete only when the main looper is idled,
 * so each call is followed by idle() before its result is read. Sign-in puts a user id in
 * AppSettings through reflection, and the stores keep the bots under that user.
 */
package app.bots.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.bots.model.BotItem;
import app.bots.model.RenteNix;
import app.purchase.orders.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class BotStoreTest {
    private Context context;

    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // the signed-in user's id, stored the way sign-in stores it
        Method storeUserId = AppSettings.class.getDeclaredMethod("storeUserId", String.class);
        storeUserId.setAccessible(true);
        storeUserId.invoke(AppSettings.getInstance(context), "user-1");
    }

    @Test
    public void aBotAddedToTheStoreIsLoadedBackWithItsOperations() {
        RenteNix bot = new RenteNix();
        bot.setTradingMarket("usdt");
        bot.setMarket("btc");
        bot.setStatus(2);
        bot.setFinished("false");
        bot.setTradingMode("EXCHANGE");
        // The operations are separated by ';'. With currentOp 1, getOperation returns the second
        // operation, priced at 33000.
        bot.setOperations("0/30000/0.1;1/33000/0.1");
        bot.setStatusList("F/1700000000/30000;P");
        bot.setOrderIds("11;0");
        bot.setCurrentOp(1);
        BotSyncRepository.getInstance(context).addRenteNix(bot, false);
        // The add is only finished once the main looper's pending tasks have run.
        idle();

        List<ArrayList<RenteNix>> loaded = new ArrayList<>();
        BotSyncRepository.getInstance(context).loadBots((bots, error) -> {
            assertNull(error);
            loaded.add(bots);
        }, false);
        idle();

        assertEquals(1, loaded.get(0).size());
        RenteNix back = loaded.get(0).get(0);
        // Markets saved in lower case come back in upper case.
        assertEquals("USDT", back.getTradingMarket());
        assertEquals("BTC", back.getMarket());
        assertEquals(2, back.getStatus());
        assertEquals(1, back.getCurrentOp());
        assertEquals(2, back.getOperations().size());
        assertEquals(33000, back.getOperation().getPrice(), 1e-9);
        // The bought total of 3000 equals the first operation's 30000 × 0.1.
        assertEquals(3000, back.getBoughtTotal(), 1e-9);
    }

    @Test
    public void aBotPausedAfterAnotherBotListWasLoadedIsPausedInTheUsersOwnList() {
        RenteNix bot = new RenteNix();
        bot.setTradingMarket("usdt");
        bot.setMarket("eth");
        bot.setStatus(1);
        bot.setOperations("0/2000/1");
        BotSyncRepository repository = BotSyncRepository.getInstance(context);
        repository.addRenteNix(bot, false);
        idle();
        RenteNix stored = loadOwn().get(0);

        // another list of bots, read by its id, as the top bots' screens do
        repository.loadBotsForId((bots, error) -> { }, "user-2");
        idle();
        repository.pauseBot(stored, false);
        idle();

        // The reload reads user-1's list, so the pause must have landed there.
        assertTrue(loadOwn().get(0).isPaused());
    }

    private ArrayList<RenteNix> loadOwn() {
        List<ArrayList<RenteNix>> loaded = new ArrayList<>();
        BotSyncRepository.getInstance(context).loadBots((bots, error) -> loaded.add(bots), false);
        idle();
        return loaded.get(0);
    }

    @Test
    public void aGridBotSavedToTheStoreIsLoadedBack() {
        BotItem bot = new BotItem();
        bot.setTradingMarket("USDT");
        bot.setMarket("ETH");
        bot.setNotifEnabled("1");
        bot.setGridQty(0.5);
        bot.setMinPrice(1500);
        bot.setMaxPrice(2500);
        bot.setGridCount(10);
        bot.setInvest(1000);
        GridBotStore.getInstance(context).saveBot(bot);
        idle();

        List<ArrayList<BotItem>> loaded = new ArrayList<>();
        GridBotStore.getInstance(context).loadBots((bots, error) -> {
            assertNull(error);
            loaded.add(bots);
        });
        idle();

        assertEquals(1, loaded.get(0).size());
        BotItem back = loaded.get(0).get(0);
        assertEquals("ETH", back.getMarket());
        assertEquals(10, back.getGridCount());
        assertEquals(2500, back.getMaxPrice(), 1e-9);
        assertEquals(1000, back.getInvest(), 1e-9);
        // A notification flag saved as "1" comes back as enabled.
        assertTrue(back.isNotifEnabled());
    }

    private static void idle() {
        // Runs every task queued on the main looper, including the stores' completion callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
