/*
 * A Robolectric test of the chart screen's indicators. It sets BTC and ETH last prices on a local
 * exchange server, then goes from the last tab of the bots section through a menu item to the
 * chart activity, and waits until the chart has data. Next it picks a sub-indicator from the popup
 * and checks that its three series cover every candle. Finally it edits the first main indicator's
 * period to 5 and checks the label of the value shown. The test sits in the fragment's package and
 * reads the fragment's view fields directly.
 */
package com.zalvelio.forbittrex.modules.newcharts.presentation.ui.fragment;

import static app.start.AppDriver.advance;
import static app.start.AppDriver.launchMain;
import static app.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.newcharts.presentation.ui.activity.NewChartsRDActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.exchange.ExchangeServer;

@RunWith(RobolectricTestRunner.class)
public class TimeChartRDNewFragmentTest {
    private static ExchangeServer exchange;

    @BeforeClass
    public static void startExchange() throws Exception {
        exchange = new ExchangeServer("chart-access-key", "chart-secret-key");
        exchange.start();
        // Prices are set before the URL is published, so the first request the chart makes already
        // finds them.
        exchange.setLastPrice("btcusdt", 30000);
        exchange.setLastPrice("ethusdt", 1800);
        System.setProperty("exchange.url", exchange.url());
    }

    @AfterClass
    public static void stopExchange() throws Exception {
        exchange.shutdown();
    }

    /** Bots → signals tab → the BTC chart menu item opens the market's chart; the user picks MACD and edits MA's period. */
    @Test
    public void theChosenSubIndicatorIsDrawnAndTheEditedPeriodIsUsed() {
        MainRDActivity main = launchMain();
        ((BottomNavigationView) main.findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.bots_section);
        advance(500);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // The signals tab is the last one, at index count − 1.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        advance(500);
        shadowOf(main).clickMenuItem(R.id.btc_chart_markets);
        // Robolectric records the intent instead of starting it, so the chart activity is built
        // from it.
        NewChartsRDActivity charts = Robolectric.buildActivity(NewChartsRDActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The fragment was added with its class name as its tag.
        TimeChartRDNewFragment chart = (TimeChartRDNewFragment) charts.getSupportFragmentManager().findFragmentByTag(TimeChartRDNewFragment.class.getName());
        // The candles load from the server, so the test waits for data before counting them.
        waitFor(() -> chart.mIndicatorsChart.getData() != null);
        int candles = chart.mIndicatorsChart.getData().getCandleData().getEntryCount();

        chart.mShowChooseIndicatorsViewButtonContainer.performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.indicator3_1).performClick();
        advance(100);
        // The picked sub-indicator draws three series, each with one entry per candle: 100 candles
        // would give 300 entries.
        assertEquals(3, chart.mSubIndicators2Chart.getData().getDataSetCount());
        assertEquals(3 * candles, chart.mSubIndicators2Chart.getData().getEntryCount());

        // Opens the indicator editor from the popup, then chooses the first main indicator to
        // edit.
        popup.findViewById(R.id.showUpdateIndicatorsViewButton).performClick();
        chart.mUpdateIndicatorsViewContainer.findViewById(R.id.indicator1_1).performClick();
        // The period field is the second child of the first row in the editor.
        ViewGroup row = (ViewGroup) chart.mCreateIndicatorContainer.getChildAt(0);
        ((EditText) row.getChildAt(1)).setText("5");
        chart.mSaveCreateIndicatorViewButton.performClick();
        advance(100);
        String shown = ((TextView) chart.mMainIndicatorsValuesView.getChildAt(0).findViewById(R.id.indicatorValue)).getText().toString();
        // The label starts with the indicator and its new period, so MA(5) proves the edited
        // period was used; on failure the message is the text shown.
        assertTrue(shown, shown.startsWith("MA(5) "));
    }
}
