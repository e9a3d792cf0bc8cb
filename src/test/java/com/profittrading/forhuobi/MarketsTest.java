package com.profittrading.forhuobi;

import static app.start.AppDriver.advance;
import static app.start.AppDriver.launchMain;
import static app.start.AppDriver.visibleSection;
import static app.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.newcharts.presentation.ui.activity.NewChartsRDActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.exchange.ExchangeServer;

@RunWith(RobolectricTestRunner.class)
public class MarketsTest {
    private static ExchangeServer exchange;

    @BeforeClass
    public static void startExchange() {
        exchange = new ExchangeServer("markets-access-key", "markets-secret-key");
        // each USDT market opens the day at the first price and now trades at the second
        exchange.setLastPrice("btcusdt", 30000);
        // Against the opening prices, BTC moves +1200 (+4%), ETH −100 (−5%) and HT +0.25 (+10%).
        exchange.setLastPrice("btcusdt", 31200);
        exchange.setLastPrice("ethusdt", 2000);
        exchange.setLastPrice("ethusdt", 1900);
        exchange.setLastPrice("htusdt", 2.5);
        exchange.setLastPrice("htusdt", 2.75);
        // TRX gets a single price, and the expected order places it between BTC and ETH.
        exchange.setLastPrice("trxusdt", 0.1);
        exchange.start();
        System.setProperty("exchange.url", exchange.url());
    }

    @AfterClass
    public static void stopExchange() {
        exchange.shutdown();
    }

    @Test
    public void theRankingFromTheMarketsSectionListsTheCoinsByTheirChange() {
        MainRDActivity main = launchMain();
        RecyclerView ranking = openRanking(main);
        // Descending by change: HT +10%, BTC +4%, TRX, then ETH −5%.
        assertEquals("HT BTC TRX ETH", coins(ranking));
        // Clicking the change title reverses the order.
        main.findViewById(R.id.incrementTitleView).performClick();
        advance(100);
        assertEquals("ETH TRX BTC HT", coins(ranking));
    }

    @Test
    public void theChartHeaderShowsTheDaysChangeOfTheTappedMarketAndOfOneChosenInItsSearch() {
        MainRDActivity main = launchMain();
        RecyclerView ranking = openRanking(main);
        // Row 1 is BTC in the descending order.
        ranking.getChildAt(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewChartsRDActivity.class.getName(), next.getComponent().getClassName());
        NewChartsRDActivity chart = Robolectric.buildActivity(NewChartsRDActivity.class, next).setup().get();
        TextView value = chart.findViewById(R.id.increaseValue), percent = chart.findViewById(R.id.increasePerc);
        waitFor(() -> value.getText().length() > 0);
        assertEquals("BTC / USDT", text(chart, R.id.marketTitle) + text(chart, R.id.tradingMarketTitle));
        // 31200 − 30000 = +1,200.00, and 1200 / 30000 = +4.00%.
        assertEquals("+1,200.00 / +4.00%", value.getText() + " / " + percent.getText());

        // The header opens the market search; typing the pair filters it to one row.
        chart.findViewById(R.id.headerTitleView).performClick();
        advance(100);
        ((EditText) chart.findViewById(R.id.searchMarketEditText)).setText("ETH / USDT");
        ListView found = chart.findViewById(R.id.searchMarketListView);
        // Polls in 50 ms steps until exactly one market remains in the search list.
        waitFor(() -> {
            advance(50);
            return found.getChildCount() == 1;
        });
        found.performItemClick(found.getChildAt(0), 0, 0);
        // Waits for the header to switch: ETH went from 2000 to 1900, so −100 / 2000 = −5.00%.
        waitFor(() -> {
            advance(50);
            return percent.getText().toString().equals("-5.00%");
        });
        assertEquals("ETH / USDT", text(chart, R.id.marketTitle) + text(chart, R.id.tradingMarketTitle));
        assertEquals("-100.00", value.getText().toString());
    }

    /** The Markets tab, then its menu's markets ranking, once the USDT markets have loaded. */
    private static RecyclerView openRanking(MainRDActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.hodl_section);
        advance(300);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.markets_ranking, 0);
        // Lets the ranking fragment replace the section before its class is checked.
        advance(100);
        assertEquals("MarketsRankingRDFragment", visibleSection(main).getClass().getSimpleName());
        RecyclerView ranking = main.findViewById(R.id.marketsRecyclerView);
        // Polls until all four USDT markets set up in @BeforeClass are rows.
        waitFor(() -> {
            advance(50);
            return ranking.getChildCount() == 4;
        });
        return ranking;
    }

    /**
     * Joins the first TextView of each row with single spaces, giving the coin order as one
     * string.
     */
    private static String coins(RecyclerView ranking) {
        StringBuilder coins = new StringBuilder();
        for (int i = 0; i < ranking.getChildCount(); i++)
            coins.append(i > 0 ? " " : "").append(((TextView) ((ViewGroup) ranking.getChildAt(i)).getChildAt(0)).getText());
        return coins.toString();
    }

    private static String text(NewChartsRDActivity chart, int id) {
        return ((TextView) chart.findViewById(id)).getText().toString();
    }
}
