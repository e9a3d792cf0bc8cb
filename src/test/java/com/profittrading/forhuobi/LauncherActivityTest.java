package com.profittrading.forhuobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.exchange.ExchangeServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private static ExchangeServer exchange;

    @BeforeClass
    public static void startExchange() throws Exception {
        exchange = new ExchangeServer("start-access-key", "start-secret-key");
        exchange.start();
        System.setProperty("exchange.url", exchange.url());
    }

    @AfterClass
    public static void stopExchange() throws Exception {
        exchange.shutdown();
    }

    @Test
    public void theLauncherOpensTheMainScreenWhoseTabsShowTheirSections() {
        MainRDActivity main = launchMain();
        BottomNavigationView tabs = main.findViewById(R.id.navigation_bottom);
        tabs.setSelectedItemId(R.id.store_section);
        idle(500);
        Fragment shown = visibleSection(main);
        assertNotNull(shown);
        assertEquals("StoreRDFragment", shown.getClass().getSimpleName());
    }

    @Test
    public void backExitsOnlyWhenPressedTwice() {
        MainRDActivity main = launchMain();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static MainRDActivity launchMain() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            idle(20);
            next = shadowOf(launcher).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainRDActivity.class.getName(), next.getComponent().getClassName());
        MainRDActivity main = Robolectric.buildActivity(MainRDActivity.class, next).setup().get();
        idle(500);
        return main;
    }

    private static Fragment visibleSection(MainRDActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.main_content_frame && fragment.isVisible()) return fragment;
        }
        return null;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(Math.min(millis, 50));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
