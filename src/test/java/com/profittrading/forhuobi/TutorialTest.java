/*
 * A Robolectric test that opens the store and taps the trading-bot Guide button. It builds the
 * tutorial activity from the intent that tap recorded, pages it with a tap on the first page and
 * closes it. Like the store tests, it starts its own exchange server per class and sets its URL
 * before launching, and it uses openStore and drawFrames from StoreTest.
 */
package com.profittrading.forhuobi;

import static app.start.AppDriver.launchMain;
import static com.profittrading.forhuobi.StoreTest.drawFrames;
import static com.profittrading.forhuobi.StoreTest.openStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.tutorial.TutorialRDActivity;
import standin.exchange.ExchangeServer;

/** The tutorials behind the Guide buttons. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    private static ExchangeServer exchange;

    @BeforeClass
    public static void startExchange() throws Exception {
        exchange = new ExchangeServer("tutorial-access-key", "tutorial-secret-key");
        exchange.start();
        System.setProperty("exchange.url", exchange.url());
    }

    @AfterClass
    public static void stopExchange() throws Exception {
        exchange.shutdown();
    }

    @Test
    public void theTradingBotGuideOpensItsTutorialWhichATapPagesToTheSecondPageAndCloseEnds() {
        MainRDActivity main = launchMain();
        openStore(main).getView().findViewById(R.id.renteNixGuideButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric records the started intent instead of opening the activity, so the tutorial
        // is built from it by hand.
        TutorialRDActivity tutorial = Robolectric.buildActivity(TutorialRDActivity.class, intent).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.tutorialPager);

        tutorial.findViewById(R.id.trading_new_bot_tutorial_page_one_rd).performClick();
        // The pager's scroll proceeds only while it is drawn, so the position is checked after the
        // frames.
        drawFrames(tutorial);
        View pageTwo = tutorial.findViewById(R.id.trading_new_bot_tutorial_page_two_rd);
        assertEquals(1, pager.getCurrentItem());
        // A scroll at exactly the second page's left edge shows the scroll finished, not just that
        // the current item changed.
        assertEquals(pageTwo.getLeft(), pager.getScrollX());
        assertTrue(pageTwo.getWidth() > 0);

        tutorial.findViewById(R.id.tutorialCloseButton).performClick();
        // The close button finishes the tutorial activity.
        assertTrue(tutorial.isFinishing());
    }
}
