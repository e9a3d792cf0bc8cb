/*
 * Robolectric tests for the pump page on the Bots tab, with one local ExchangeServer shared by
 * every test of the class and started with 100 USDT. openPump signs in, launches MainRDActivity,
 * unlocks the pump feature in PurchaseStore, moves to the Bots tab and its pump tab, and enters a
 * coin; pumpPage finds the page's view among the fragments, and available reads a balance back
 * through ExchangeManager. The server and its balances persist across tests, so a test that spends
 * funds deposits its own first, and the purchase state is reset after each test.
 */
package com.profittrading.forhuobi;

import static app.start.AppDriver.advance;
import static app.start.AppDriver.await;
import static app.start.AppDriver.launchMain;
import static app.start.AppDriver.signIn;
import static app.start.AppDriver.tap;
import static app.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment.PumpRDFragment;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.bot.trade.exec.ExchangeManager;
import app.tutorial.TutorialRDActivity;
import app.common.error.ApiError;
import app.exchange.model.CoinBalance;
import app.purchase.orders.PurchaseStore;
import standin.exchange.ExchangeServer;

/** The signal (pump) bot of the Bots tab places its buy on the exchange. */
@RunWith(RobolectricTestRunner.class)
public class PumpBotTest {
    /**
     * Static and started once for the class, so orders and balances from one test are still there
     * in the next.
     */
    private static ExchangeServer exchange;
    /**
     * Set by openPump, which every test calls, so forgetPurchase has a context to reach the store.
     */
    private Context context;

    @BeforeClass
    public static void startExchange() {
        exchange = new ExchangeServer("pump-access-key", "pump-secret-key");
        exchange.start();
        exchange.deposit("USDT", 100);
        System.setProperty("exchange.url", exchange.url());
    }

    @AfterClass
    public static void stopExchange() {
        exchange.shutdown();
    }

    @After
    public void forgetPurchase() {
        // Resets the purchase states that openPump changed through the same store, so the next
        // test starts from them afresh.
        PurchaseStore.getInstance(context).resetPurchaseStates();
    }

    @Test
    public void theBuyOfTheEnteredAmountArrivesOnTheExchange() {
        MainRDActivity main = openPump("BTC");
        View pump = pumpPage(main);
        EditText amount = pump.findViewById(R.id.btcAmountEditText);
        amount.requestFocus();
        amount.setText("100");
        // Done commits the typed amount before Buy is tapped.
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        pump.findViewById(R.id.buyButton).performClick();

        // the limit buy at the last price fills at once: 100 USDT become 0.00333333 BTC less the fee
        waitFor(() -> available("BTC") > 0);
        // 100 / 30000 = 0.00333333 BTC bought; 0.998 of it is the available balance, checked to
        // 1e-8.
        assertEquals(0.00333333 * 0.998, available("BTC"), 1e-8);
        // 0.00333333 × 30000 = 99.9999 USDT spent, leaving 0.0001.
        assertEquals(100 - 0.00333333 * 30000, available("USDT"), 1e-8);

        // its Guide opens the pump configuration tutorial
        pump.findViewById(R.id.configGuide).performClick();
        Intent guide = shadowOf(main).getNextStartedActivity();
        ViewPager pages = Robolectric.buildActivity(TutorialRDActivity.class, guide).setup().get().findViewById(R.id.tutorialPager);
        // Builds the started tutorial from the captured intent and checks its pager holds 7 pages.
        assertEquals(7, pages.getAdapter().getCount());
    }

    @Test
    public void theSellSellsWhatTheBuyBroughtInLessItsFee() {
        // 100 USDT of its own, spent in full on ETH: the other test's BTC and USDT stay as they were
        exchange.deposit("USDT", 100);
        View pump = pumpPage(openPump("ETH"));
        EditText amount = pump.findViewById(R.id.btcAmountEditText);
        amount.requestFocus();
        amount.setText("100");
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // the buy fills 0.05 ETH at 2000 and the stand-in keeps 0.0001 of it as the fee
        pump.findViewById(R.id.buyButton).performClick();
        // The cancel-buy button shows once the buy is in place, and the sell is tapped only after
        // that.
        waitFor(() -> pump.findViewById(R.id.cancelBuyButton).getVisibility() == View.VISIBLE);
        pump.findViewById(R.id.sellButton).performClick();
        waitFor(() -> pump.findViewById(R.id.cancelSellButton).getVisibility() == View.VISIBLE);
        // 0.05 − 0.0001 = 0.0499 ETH is offered, at 2200, which is 1.1 × the 2000 buy price; the
        // sell is the last order the server recorded.
        assertEquals("ethusdt sell-limit 0.0499 2200 0 submitted", exchange.orders().get(exchange.orders().size() - 1));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void buySellAndTheSellShareEachShowOnThePage() {
        View pump = pumpPage(openPump("BTC"));
        // Each view is first asked to scroll itself into view; it must then have a height and be
        // shown in full, meaning the part visible on screen is as tall as the view.
        for (int id : new int[]{R.id.buyButton, R.id.sellButton, R.id.settingsUnitsValue, R.id.closeSettingsButton}) {
            View view = pump.findViewById(id);
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            advance(50);
            Rect shown = new Rect();
            assertTrue(view.getHeight() > 0 && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight());
        }
        tap(pump.findViewById(R.id.closeSettingsButton));
        // Closing the settings removes the settings panel from the layout.
        assertEquals(View.GONE, pump.findViewById(R.id.settingsView).getVisibility());
    }

    /** The main screen on the Bots tab's pump page, bought as the tests alone may set it, with the coin entered and priced. */
    private MainRDActivity openPump(String coinCode) {
        context = RuntimeEnvironment.getApplication();
        signIn("pump-access-key", "pump-secret-key");
        MainRDActivity main = launchMain();
        // Applied after launch, and undone by forgetPurchase after the test.
        PurchaseStore.getInstance(context).setLocked("pump_enabled", false);
        ((BottomNavigationView) main.findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.bots_section);
        advance(500);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The pump tab is found by its title rather than its position; contentEquals compares
            // against the tab text as a CharSequence.
            if (main.getString(R.string.pump_section_title).contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        advance(700);
        // the pager slides to the page as its frames are drawn
        View screen = main.getWindow().getDecorView();
        // The decor view is drawn into a throwaway bitmap only so the pager's frames advance.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        View pump = pumpPage(main);
        EditText coin = pump.findViewById(R.id.coinEditText);
        coin.setText(coinCode);
        coin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A filled buy price shows the entered coin has been priced, so the page is ready for an
        // amount.
        waitFor(() -> !((TextView) pump.findViewById(R.id.buyPriceValue)).getText().toString().isEmpty());
        return main;
    }

    private static View pumpPage(MainRDActivity main) {
        // Only the visible section in the main content frame is searched, then its child
        // fragments, so a pump page in a hidden section is never returned.
        for (Fragment section : main.getSupportFragmentManager().getFragments()) {
            if (section.isAdded() && section.getId() == R.id.main_content_frame && section.isVisible()) {
                for (Fragment page : section.getChildFragmentManager().getFragments()) {
                    if (page instanceof PumpRDFragment) return page.getView();
                }
            }
        }
        // Fails the test outright when no pump page is found.
        throw new AssertionError("no pump page");
    }

    private double available(String currency) {
        // A failed fetch leaves first null and counts as 0, so a waitFor on a positive balance
        // keeps polling.
        Pair<CoinBalance, ApiError> balance = await(ExchangeManager.getInstance(context).fetchSpotBalance(currency, currency, "EXCHANGE"));
        return balance.first != null ? balance.first.getAvailable() : 0;
    }
}
