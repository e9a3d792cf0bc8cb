package com.profittrading.forhuobi;

import static app.start.AppDriver.advance;
import static app.start.AppDriver.await;
import static app.start.AppDriver.launchMain;
import static app.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.markets.presentation.ui.activity.AddHodlItemActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import app.purchase.orders.AppSettings;
import app.rates.cache.FiatRateCache;
import app.rates.loader.FiatRateLoader;
import app.rates.model.CurrencyRate;
import app.trading.client.modules.hodl.domain.model.CoinBalance;
import app.trading.client.modules.hodl.presentation.contract.presenter.HodlPresenter;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import standin.exchange.ExchangeServer;
import standin.rates.RatesServer;

@RunWith(RobolectricTestRunner.class)
public class HodlTest {
    private static ExchangeServer exchange;
    private static RatesServer rates;

    @BeforeClass
    public static void startServers() {
        exchange = new ExchangeServer("hodl-access-key", "hodl-secret-key");
        exchange.start();
        // Last prices every holding is valued at: 30000 USDT per BTC and 2000 USDT per ETH.
        exchange.setLastPrice("btcusdt", 30000);
        exchange.setLastPrice("ethusdt", 2000);
        System.setProperty("exchange.url", exchange.url());
        rates = new RatesServer();
        // 0.9 EUR per USDT underlies every expected euro amount below.
        rates.setRate("EUR", 0.9);
        rates.setRate("GBP", 0.8);
        rates.start();
        System.setProperty("rates.url", rates.url());
    }

    @AfterClass
    public static void stopServers() {
        exchange.shutdown();
        rates.shutdown();
    }

    @Before
    public void euro() {
        // Set before each test so the expected totals and values end in €.
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).putSetting("fiatCurrency", "EUR");
    }

    @Test
    public void twoAddedItemsListWithTheirCoinValueAndProfitInTheChosenFiat() {
        MainRDActivity main = openHodl();
        // 0.5 BTC bought at 25000 USDT, and 2 ETH bought at 1800.
        add(main, "USDT", "BTC", "0.5", "25000");
        add(main, "USDT", "ETH", "2", "1800");

        // profit (30000 - 25000) * 0.5 + (2000 - 1800) * 2 = 2900 USDT, at 0.9 EUR per USDT
        RecyclerView list = listedWithTotal(main, "+2610.00 €", 2);
        assertEquals("BTC/USDT  0.5", rowText(list, 0, 0));
        assertEquals("30,000 USDT  13,500.00 €  +2,500.00 USDT", rowText(list, 0, 1));
        assertEquals("ETH/USDT  2", rowText(list, 1, 0));
        // For ETH, 2 × 2000 = 4000 USDT, × 0.9 = 3,600.00 €, and the profit is 200 × 2 = 400.00
        // USDT.
        assertEquals("2,000 USDT  3,600.00 €  +400.00 USDT", rowText(list, 1, 1));
    }

    @Test
    public void ratesAskedForOnceTheyAreHeldAreAnsweredFromTheCache() {
        Context context = RuntimeEnvironment.getApplication();
        // await blocks until the cache's own fetch completes, so the rates are held before the
        // loader asks for them.
        await(FiatRateCache.getInstance(context).fetchRates());
        List<TreeMap<String, CurrencyRate>> answered = new ArrayList<>();
        new FiatRateLoader(AndroidSchedulers.mainThread(), Schedulers.io(), context)
                .fetchRates((rates, error) -> answered.add(rates));
        // The answer is read straight after fetchRates returns, with no wait, so the list is
        // filled only if the callback ran at once from the cache. Keys are lower-case, as in
        // "eur".
        assertEquals(0.9, answered.get(0).get("eur").getRate(), 1e-9);
    }

    @Test
    public void aHoldingAddedInTheBtcMarketIsListedAndValuedThere() {
        MainRDActivity main = openHodl();
        // 2 ETH bought at 0.06 BTC each, in the BTC market.
        add(main, "BTC", "ETH", "2", "0.06");

        // profit (0.066 - 0.06) * 2 = 0.012 BTC, at 30000 USDT per BTC and 0.9 EUR per USDT
        RecyclerView list = listedWithTotal(main, "+324.00 €", 1);
        assertEquals("ETH/BTC  2", rowText(list, 0, 0));
        // Value: 0.066 × 2 = 0.132 BTC, × 30000 = 3960 USDT, × 0.9 = 3,564.00 €. The profit of
        // 0.012 BTC shows as +0.01 BTC.
        assertEquals("0.066 BTC  3,564.00 €  +0.01 BTC", rowText(list, 0, 1));
    }

    @Test
    public void aCoinPickedInOneMarketIsNotSavedUnderTheMarketChosenAfterIt() {
        MainRDActivity main = openHodl();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add, 0);
        // Built from the intent the add menu item started.
        AddHodlItemActivity add = Robolectric.buildActivity(AddHodlItemActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Spinner markets = add.findViewById(R.id.marketSpinner);
        // The market is chosen by its label; the coin is picked while the spinner is on USDT.
        for (int i = 0; i < markets.getCount(); i++) if (markets.getItemAtPosition(i).equals("USDT")) markets.setSelection(i);
        RecyclerView coins = add.findViewById(R.id.marketsRecyclerView);
        ((EditText) add.findViewById(R.id.searchFilter)).setText("ETH");
        // Each poll advances 50 ms so the search filter's update runs, until exactly one coin row
        // is left.
        waitFor(() -> {
            advance(50);
            return coins.getChildCount() == 1;
        });
        coins.getChildAt(0).performClick();

        // the ETH/USDT price stays in the price field once the BTC market is chosen
        for (int i = 0; i < markets.getCount(); i++) if (markets.getItemAtPosition(i).equals("BTC")) markets.setSelection(i);
        // Gives the market change time to reach the form before units are typed.
        advance(200);
        ((EditText) add.findViewById(R.id.unitsValue)).setText("2");
        ((Toolbar) add.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(1, 0);
        // Saving under the newly chosen BTC market must not finish the screen, so nothing is
        // stored for that pick.
        assertFalse(add.isFinishing());
    }

    @Test
    public void anEditedItemIsSavedOverItselfWithTheCoinsPriceAsFilledIn() {
        MainRDActivity main = openHodl();
        // With a null price, the price field keeps whatever the form filled in; the test expects
        // BTC's last price, 30000.
        add(main, "USDT", "BTC", "0.5", null);
        SharedPreferences prefs = main.getSharedPreferences("hodl_items", Context.MODE_PRIVATE);
        // Items are stored in the "hodl_items" preferences and read back with Gson.
        CoinBalance item = HodlPresenter.loadItems(prefs, new Gson()).get(0);
        assertEquals(30000, item.getBuyPrice(), 0);

        // onItemEdit starts the add screen for this item; the recorded intent is used to build it.
        new HodlPresenter(null, main, main, null).onItemEdit(item);
        AddHodlItemActivity edit = Robolectric.buildActivity(AddHodlItemActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits until the form shows the selected coin, meaning the edited item has been loaded
        // into it.
        waitFor(() -> {
            advance(50);
            return edit.findViewById(R.id.selectedCoinView).isShown();
        });
        ((EditText) edit.findViewById(R.id.unitsValue)).setText("2");
        ((Toolbar) edit.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(1, 0);
        // After saving, there is still one item with the same id, units changed to 2 and the buy
        // price left at 30000.
        assertTrue(edit.isFinishing());
        ArrayList<CoinBalance> items = HodlPresenter.loadItems(prefs, new Gson());
        assertEquals(1, items.size());
        assertEquals(item.getId(), items.get(0).getId());
        assertEquals(2, items.get(0).getUnits(), 0);
        assertEquals(30000, items.get(0).getBuyPrice(), 0);
    }

    /** The main screen on its hodl section, as a user's tap on the tab opens it. */
    private static MainRDActivity openHodl() {
        // Launches the main screen, selects the hodl tab, and advances 300 ms so the section's
        // fragment is in place.
        MainRDActivity main = launchMain();
        ((BottomNavigationView) main.findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.hodl_section);
        advance(300);
        return main;
    }

    /**
     * The hodl list once it shows that total over that many rows: the section is opened again
     * until the app's ticker poll has brought the prices.
     */
    private static RecyclerView listedWithTotal(MainRDActivity main, String total, int rows) {
        // Each poll switches to the trading section and back, so the hodl section is reopened and
        // reloads, until both the total and the row count match.
        BottomNavigationView tabs = main.findViewById(R.id.navigation_bottom);
        RecyclerView list = main.findViewById(R.id.hodlRecyclerView);
        TextView totalText = main.findViewById(R.id.fiatTotalBalance);
        waitFor(() -> {
            tabs.setSelectedItemId(R.id.trading_section);
            advance(100);
            tabs.setSelectedItemId(R.id.hodl_section);
            advance(200);
            return totalText.getText().toString().equals(total) && list.getChildCount() == rows;
        });
        return list;
    }

    /** The hodl menu's add, then the market, the coin's row, units, buy price (null: as filled in) and save, as a user taps them. */
    private static void add(MainRDActivity main, String market, String coin, String units, String price) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The add menu item must start AddHodlItemActivity, which is then built from that intent.
        toolbar.getMenu().performIdentifierAction(R.id.add, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddHodlItemActivity.class.getName(), next.getComponent().getClassName());
        AddHodlItemActivity add = Robolectric.buildActivity(AddHodlItemActivity.class, next).setup().get();
        Spinner markets = add.findViewById(R.id.marketSpinner);
        // Selects the spinner entry whose label equals the market, or leaves the default when no
        // entry matches.
        for (int i = 0; i < markets.getCount(); i++) if (markets.getItemAtPosition(i).equals(market)) markets.setSelection(i);
        RecyclerView coins = add.findViewById(R.id.marketsRecyclerView);
        ((EditText) add.findViewById(R.id.searchFilter)).setText(coin);
        // Polls in 50 ms steps until the search leaves a single coin row.
        waitFor(() -> {
            advance(50);
            return coins.getChildCount() == 1;
        });
        // The row's first space-separated word must be the coin, so a wrong match fails here
        // rather than at save.
        assertEquals(coin, ((TextView) coins.getChildAt(0)).getText().toString().split(" ")[0]);
        coins.getChildAt(0).performClick();
        ((EditText) add.findViewById(R.id.unitsValue)).setText(units);
        // The price field is typed only when a price is given; null keeps what the form filled in.
        if (price != null) ((EditText) add.findViewById(R.id.priceValue)).setText(price);
        ((Toolbar) add.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(1, 0);
        // Save is menu item id 1, and a valid form finishes the screen.
        assertTrue(add.isFinishing());
    }

    private static String rowText(RecyclerView list, int row, int line) {
        View item = list.getChildAt(row);
        // Each row is a ViewGroup whose child at index line is the TextView read.
        return ((TextView) ((ViewGroup) item).getChildAt(line)).getText().toString();
    }
}
