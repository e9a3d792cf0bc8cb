package com.profittrading.forhuobi;

import static app.start.AppDriver.launchMain;
import static app.start.AppDriver.visibleSection;
import static app.start.AppDriver.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        // Advances 500 ms after selecting the tab so the section's fragment is in place before it
        // is checked.
        tabs.setSelectedItemId(R.id.store_section);
        advance(500);
        Fragment shown = visibleSection(main);
        assertNotNull(shown);
        // The section is matched by its simple class name.
        assertEquals("StoreRDFragment", shown.getClass().getSimpleName());
    }

    @Test
    public void backExitsOnlyWhenPressedTwice() {
        MainRDActivity main = launchMain();
        // The first back press leaves the screen running; only the second one finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
