package com.profittrading.forhuobi;

import static app.start.AppDriver.advance;
import static app.start.AppDriver.clickPopupItem;
import static app.start.AppDriver.openBotsTab;
import static app.start.AppDriver.signInAccount;
import static app.start.AppDriver.tap;
import static app.start.AppDriver.waitFor;
import static app.start.AppDriver.visibleSection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.activity.CreateRenteNixNewRDActivity;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.activity.RankingUserBotsRDActivity;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment.RankingUserProfitBotsRDFragment;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment.RenteNixExpertsRDFragment;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment.RenteNixFinishedRDFragment;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment.RenteNixRunningRDFragment;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment.RenteNixTopActiveRDFragment;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment.RenteNixTopProfitRDFragment;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;

import app.bots.model.RenteNix;
import app.bots.storage.BotSyncRepository;
import app.purchase.orders.AppSettings;
import app.purchase.orders.PurchaseStore;
import standin.exchange.ExchangeServer;

/** The bot lists of the Bots tab: finished bots, and the ranking pages beside the ones shown. */
@RunWith(RobolectricTestRunner.class)
public class BotListsTest {
    private static ExchangeServer exchange;
    private Context context;

    @BeforeClass
    public static void startExchange() {
        exchange = new ExchangeServer("lists-access-key", "lists-secret-key");
        exchange.start();
        // The server's address is handed over through the exchange.url system property before any
        // test opens an activity.
        System.setProperty("exchange.url", exchange.url());
    }

    @AfterClass
    public static void stopExchange() {
        // Runs once after the last test, so the one server outlives every test in the class.
        exchange.shutdown();
    }

    /** Signed in through the Firebase Auth stand-in, as the Login tab signs in. */
    @Before
    public void signIn() {
        // Kept in a field because the @After step and the repository calls in the tests need the
        // same application context.
        context = RuntimeEnvironment.getApplication();
        signInAccount("lists@example.com");
    }

    @After
    public void signOut() {
        // JUnit runs this after every test, failed ones too, so each test starts without the
        // previous test's purchases or sign-in.
        PurchaseStore.getInstance(context).resetPurchaseStates();
        AppSettings.getInstance(context).signOut();
    }

    @Test
    public void finishedBotsShowTheirListOnceLoaded() {
        // Operations, statuses and order ids are ';'-separated lists holding two entries each, one
        // per operation.
        RenteNix bot = spotBot("BTC", "0/30000/0.01;1/33000/0.01", "F;F", "1;2");
        bot.setId("finished-1");
        // The bot is stored before the tab opens, so the finished page's first load can already
        // include it.
        BotSyncRepository.getInstance(context).addFinishedBot(bot, false);
        View finished = finishedPage(openBotsTab());
        RecyclerView list = finished.findViewById(R.id.trading_recycler_view);
        // The list fills after the page opens, so the test polls until the one stored bot is bound
        // as a row instead of asserting at once.
        waitFor(() -> list.getChildCount() == 1);
        // The loading view must be gone and the list must have a real height, so the row is laid
        // out and visible, not only bound.
        assertEquals(View.GONE, finished.findViewById(R.id.loading).getVisibility());
        assertTrue(list.getHeight() > 0);
    }

    @Test
    public void theRankingPagesShowBesideTheExpertsAndTheRankedUsersActiveBots() {
        // The ranking pages are expected to list these records, so they are written before the tab
        // is opened.
        FirebaseDatabase bots = FirebaseDatabase.getInstance("https://bots-db.example/");
        // One bot under tradingBotsV2 is what the Top active and Top profit pages must each show
        // as a row.
        bots.getReference().child("tradingBotsV2").child("top-1").setValue(botRecord());
        // Ranked user record under userRankingV2, with one entry under profitBots so the user's
        // Profit bots page has a row to show.
        HashMap<String, Object> ranked = new HashMap<>();
        ranked.put("numBots", 1);
        ranked.put("rank", 1);
        ranked.put("usdtProfit", 12.5);
        ranked.put("exchange", "HUOBI");
        ranked.put("userLocalId", "expert");
        bots.getReference().child("userRankingV2").child("expert-1").setValue(ranked);
        bots.getReference().child("userRankingV2").child("expert-1").child("profitBots").child("profit-1").setValue(botRecord());
        // The tab opens only after every record has been written.
        MainRDActivity main = openBotsTab();

        // selectPage returns only a page of that class whose user-visible hint is set, and throws
        // AssertionError when none is found.
        showsRows(selectPage(main, "Top active", RenteNixTopActiveRDFragment.class));
        showsRows(selectPage(main, "Top profit", RenteNixTopProfitRDFragment.class));
        View experts = selectPage(main, "Experts", RenteNixExpertsRDFragment.class);
        ((RecyclerView) experts.findViewById(R.id.tradingRecyclerView)).getChildAt(0).performClick();

        // Robolectric records the started activity's intent instead of launching it, so the test
        // checks its target and builds the activity from it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RankingUserBotsRDActivity.class.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its tabs and pages exist
        // before selectPage looks for them.
        RankingUserBotsRDActivity user = Robolectric.buildActivity(RankingUserBotsRDActivity.class, next).setup().get();
        // This activity is not a MainRDActivity, so selectPage searches its own support fragment
        // manager instead of a section's child manager.
        showsRows(selectPage(user, "Profit bots", RankingUserProfitBotsRDFragment.class));
    }

    @Test
    public void aFinishedBotDeletedStaysGone() {
        // Signs in a different account from the one @Before signed in, before the bot is stored.
        signInAccount("deletes@example.com");
        RenteNix bot = spotBot("ETH", "0/2000/0.5;1/2200/0.5", "F;F", "1;2");
        bot.setId("finished-2");
        BotSyncRepository.getInstance(context).addFinishedBot(bot, false);
        RecyclerView list = finishedPage(openBotsTab()).findViewById(R.id.trading_recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        // The long press opens the row's popup menu, which holds the Delete item.
        list.getChildAt(0).performLongClick();
        clickPopupItem("Delete");

        // the next load, from the Bots tab opened again, finds it no more
        View again = finishedPage(openBotsTab());
        // The test waits on the loading view rather than on a row count, because an emptied list
        // never reaches a count to wait for.
        waitFor(() -> again.findViewById(R.id.loading).getVisibility() == View.GONE);
        // The empty view shows only if the deletion outlasted a fresh load of the page.
        assertEquals(View.VISIBLE, again.findViewById(R.id.emptyView).getVisibility());
    }

    /** A spot bot on the coin's USDT market with those operations, their statuses and order ids. */
    private static RenteNix spotBot(String coin, String operations, String statusList, String orderIds) {
        // Market, trading market and mode are the same for every bot built here; only the coin and
        // the three lists vary.
        RenteNix bot = new RenteNix();
        bot.setMarket(coin);
        bot.setTradingMarket("USDT");
        bot.setTradingMode("EXCHANGE");
        bot.setOperations(operations);
        bot.setStatusList(statusList);
        bot.setOrderIds(orderIds);
        return bot;
    }

    /**
     * Clicks the finished-bots button, then advances 300 ms so the fragment is added before the
     * search by tag.
     */
    private static View finishedPage(MainRDActivity main) {
        main.findViewById(R.id.finishedBotsButton).performClick();
        advance(300);
        // The fragment is found by its class name used as a tag, wherever it sits among nested
        // child managers.
        return child(main.getSupportFragmentManager(), RenteNixFinishedRDFragment.class.getName()).getView();
    }

    /** The fragment with that tag in the manager or in its fragments' own child managers. */
    private static Fragment child(FragmentManager manager, String tag) {
        // Depth-first: this manager's own tag first, then each fragment's child manager in list
        // order. The search stops at the first hit and returns null when nothing matches.
        Fragment found = manager.findFragmentByTag(tag);
        for (int i = 0; found == null && i < manager.getFragments().size(); i++) {
            found = child(manager.getFragments().get(i).getChildFragmentManager(), tag);
        }
        return found;
    }

    /**
     * Fixed 360x640 dp xhdpi screen with native graphics, so row heights and text layouts are
     * measured for real.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRunningBotShowsAsOneRowUnderTitlesReadInFull() {
        // Same two operations as the finished bots, but with other statuses and order ids.
        // finished and paused are set to "false", so the repository keeps it as a running bot.
        RenteNix bot = spotBot("BTC", "0/30000/0.01;1/33000/0.01", "0;0", "0;0");
        bot.setFinished("false");
        bot.setPaused("false");
        BotSyncRepository.getInstance(context).addRenteNix(bot, false);
        MainRDActivity main = openBotsTab();

        View running = child(main.getSupportFragmentManager(), RenteNixRunningRDFragment.class.getName()).getView();
        RecyclerView list = running.findViewById(R.id.trading_recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        // At xhdpi the 640 dp window is 1280 px tall, so the row must stay under 640 px.
        assertTrue(list.getChildAt(0).getHeight() < main.getWindow().getDecorView().getHeight() / 2);
        // the list's own options button takes a tap beside the rows
        tap(running.findViewById(R.id.botsOptionsButton));
        // The item is looked up by its string resource, so the label matches whatever the app's
        // resources hold.
        clickPopupItem(main.getString(R.string.search));
        advance(100);
        // isShown() also requires every ancestor to be visible, so a search view inside a hidden
        // container fails.
        assertTrue(running.findViewById(R.id.searchView).isShown());
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Every tab title must fit on one line with no ellipsized characters. Children of the tab
        // that are not TextViews, such as icons, are skipped.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            ViewGroup tab = tabs.getTabAt(i).view;
            for (int c = 0; c < tab.getChildCount(); c++) {
                if (!(tab.getChildAt(c) instanceof TextView)) continue;
                Layout title = ((TextView) tab.getChildAt(c)).getLayout();
                assertEquals(1, title.getLineCount());
                assertEquals(0, title.getEllipsisCount(0));
            }
        }
    }

    @Test
    public void aRunningBotWithOneOperationShowsThatOperation() {
        // One operation, with one status and one order id to match.
        RenteNix bot = spotBot("BTC", "0/30000/0.01", "0", "0");
        bot.setFinished("false");
        bot.setPaused("false");
        BotSyncRepository.getInstance(context).addRenteNix(bot, false);
        View running = child(openBotsTab().getSupportFragmentManager(), RenteNixRunningRDFragment.class.getName()).getView();
        RecyclerView list = running.findViewById(R.id.trading_recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        // The row's operations container must be shown and hold exactly one child, one per
        // operation.
        ViewGroup operations = list.getChildAt(0).findViewById(R.id.op_view);
        assertTrue(operations.isShown());
        assertEquals(1, operations.getChildCount());
    }

    @Test
    public void addBotStaysInTheMenuAfterAnotherPageAndBack() {
        // The test switches to the second tab and back, advancing 300 ms after each switch so the
        // page change completes.
        MainRDActivity main = openBotsTab();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        advance(300);
        tabs.getTabAt(0).select();
        advance(300);

        // The add item must still be in the view hierarchy after the round trip, and tapping it
        // must start the bot creation screen.
        View add = main.findViewById(R.id.add_trading_bot);
        assertNotNull(add);
        tap(add);
        assertEquals(CreateRenteNixNewRDActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the tab with that title and returns the page it shows. */
    private static View selectPage(FragmentActivity activity, String title, Class<? extends Fragment> page) {
        // Every tab whose text equals the title is selected; if two tabs share a title, the later
        // one stays selected.
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        // Lets the tab change and the page's fragment transaction run before the fragments are
        // read.
        advance(300);
        // For the main screen, pages live in the visible section's child manager; any other
        // activity is searched through its own manager.
        Fragment section = activity instanceof MainRDActivity ? visibleSection((MainRDActivity) activity) : null;
        for (Fragment fragment : (section != null ? section.getChildFragmentManager() : activity.getSupportFragmentManager()).getFragments()) {
            // The user-visible hint must be set, so a created but unselected page of the same
            // class is not returned.
            if (page.isInstance(fragment) && fragment.getUserVisibleHint()) return fragment.getView();
        }
        throw new AssertionError("no page " + title);
    }

    private static void showsRows(View page) {
        RecyclerView rows = page.findViewById(R.id.tradingRecyclerView);
        // Waits until the list is both laid out and bound, which is the condition each ranking
        // page must meet.
        waitFor(() -> rows.getHeight() > 0 && rows.getChildCount() > 0);
    }

    /**
     * One bot record, written both under tradingBotsV2 and under a ranked user's profitBots.
     * Numbers are stored as Integer or Double exactly as written here.
     */
    private static HashMap<String, Object> botRecord() {
        HashMap<String, Object> bot = new HashMap<>();
        bot.put("market", "ETH");
        bot.put("tradingMarket", "USDT");
        bot.put("tradingMode", "EXCHANGE");
        bot.put("status", 1);
        bot.put("finished", "false");
        bot.put("creationDate", 1700000000.0);
        bot.put("finishedDate", 0.0);
        bot.put("usdtProfit", 3.5);
        bot.put("currentOp", 0);
        bot.put("operations", "0/2000/0.5;1/2200/0.5");
        bot.put("statusList", "F;P");
        bot.put("orderIds", "1;0");
        return bot;
    }
}
