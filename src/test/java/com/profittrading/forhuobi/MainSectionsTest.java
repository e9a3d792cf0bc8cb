package com.profittrading.forhuobi;

import static app.start.AppDriver.advance;
import static app.start.AppDriver.idle;
import static app.start.AppDriver.launchMain;
import static app.start.AppDriver.visibleSection;
import static app.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.platform.app.InstrumentationRegistry;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.activity.TransferBalanceActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.bot.trade.exec.ExchangeManager;
import standin.exchange.ExchangeServer;
import standin.rates.RatesServer;

/** The main screen's sections and what rides on it: settings, wallet, the market data timers. */
@RunWith(RobolectricTestRunner.class)
public class MainSectionsTest {
    private static final String KEY = "sections-access-key", SECRET = "sections-secret-key";
    private static ExchangeServer exchange;
    private static RatesServer rates;

    @BeforeClass
    public static void startExchange() {
        exchange = new ExchangeServer(KEY, SECRET);
        exchange.start();
        // The 1.5 BTC deposit is what both the wallet and the transfer screen must list.
        exchange.deposit("BTC", 1.5);
        System.setProperty("exchange.url", exchange.url());
        rates = new RatesServer();
        rates.setRate("EUR", 0.9);
        rates.setRate("GBP", 0.8);
        rates.start();
        System.setProperty("rates.url", rates.url());
    }

    @AfterClass
    public static void stopExchange() {
        exchange.shutdown();
        rates.shutdown();
    }

    @Test
    public void settingsValidateTheKeysOnTheExchange() {
        MainRDActivity main = launchMain();
        // A wrong secret must bring the invalid-keys dialog and the right one the success dialog,
        // with the settings section still shown afterwards.
        assertEquals("The API keys are not valid.", enterKeys(main, KEY, "not-the-secret"));
        assertEquals("The API keys have been configured successfully.", enterKeys(main, KEY, SECRET));
        assertEquals("SettingsRDFragment", visibleSection(main).getClass().getSimpleName());
    }

    @Test
    public void theWalletListsTheDepositedBalancesAndItsTransferOpensAUsableScreen() {
        // 1.5 BTC at 30000 USDT gives the ~45000.00 USD value the wallet rows must show.
        exchange.setLastPrice("btcusdt", 30000);
        MainRDActivity main = launchMain();
        enterKeys(main, KEY, SECRET);
        main.findViewById(R.id.wallet_button).performClick();
        advance(100);
        View wallet = visibleSection(main).getView();
        // once BTC's price has come, the wallet's own menu refreshes the rows with their value and
        // price in the fiat currency
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.pie_chart).isVisible());
        // The refresh is pressed only once the manager holds the new ticker price; earlier, the
        // rows would lack their value.
        waitFor(() -> ExchangeManager.getInstance(main).getLatestTickerPrice() == 30000);
        toolbar.getMenu().performIdentifierAction(R.id.refresh_wallet, 0);
        // '\|+' allows the empty fields texts() adds between views, so the BTC row's texts must
        // follow one another in this order.
        waitFor(() -> texts(wallet.findViewById(R.id.walletRecyclerView)).matches(".*\\|BTC\\|+1.50\\|+\\(~45000.00 USD\\)\\|+30000.00 USD\\|.*"));

        wallet.findViewById(R.id.optionsButton).performClick();
        // The options button opens a popup whose content is a ListView; the item labelled Transfer
        // is clicked.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getCount(); i++)
            if (items.getItemAtPosition(i).toString().equals("Transfer")) items.performItemClick(null, i, i);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TransferBalanceActivity.class.getName(), next.getComponent().getClassName());
        TransferBalanceActivity transfer = Robolectric.buildActivity(TransferBalanceActivity.class, next).setup().get();
        advance(100);
        // The screen must lay out with height, keep a toolbar background, and label its button
        // Transfer.
        assertTrue(transfer.findViewById(R.id.swipeRefreshLayout).getHeight() > 0);
        assertNotNull(transfer.findViewById(R.id.toolbar).getBackground());   // its white back arrow shows
        assertEquals("Transfer", ((TextView) transfer.findViewById(R.id.transferButton)).getText().toString());
        View rows = transfer.findViewById(R.id.balancesRecyclerView);
        // The balance rows list btc, 1.50 and Select in order, and the first row's container must
        // have height.
        waitFor(() -> texts(rows).matches(".*\\|btc\\|+1.50\\|+Select\\|.*") && ((ViewGroup) rows).getChildAt(0).findViewById(R.id.containerView).getHeight() > 0);
    }

    @Test
    public void theMarketDataTimersRestWhileTheMainScreenIsPaused() {
        MainRDActivity main = launchMain();
        ExchangeManager manager = ExchangeManager.getInstance(main);
        exchange.setLastPrice("btcusdt", 31000);
        // Waits for the poll to bring 31000, so polling is shown to be running before the pause.
        waitFor(() -> lastBtc(manager) == 31000);

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // Lets work already under way settle before the price changes.
        idle(300);
        exchange.setLastPrice("btcusdt", 32000);
        idle(2500);
        // After 2500 ms paused, the manager still holds 31000, so no poll ran while the screen was
        // paused.
        assertEquals(31000, lastBtc(manager), 0);

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Resuming restarts polling, which brings 32000.
        waitFor(() -> lastBtc(manager) == 32000);
    }

    @Test
    public void aRecreatedMainScreenLeavesNoListenerOfTheOldOneOnTheExchange() {
        MainRDActivity main = launchMain();
        // Reads the manager's private list reflectively; the same list object is checked again
        // after recreation.
        List<?> listeners = ReflectionHelpers.getField(ExchangeManager.getInstance(main), "orderListeners");
        int open = listeners.size();
        main.recreate();
        advance(300);
        // An equal size means the old screen's listeners were removed as the new screen's were
        // added.
        assertEquals(open, listeners.size());
    }

    /** Opens the settings tab, types the keys, presses Done and returns the dialog's message. */
    private static String enterKeys(MainRDActivity main, String key, String secret) {
        main.findViewById(R.id.settings_section).performClick();
        advance(300);
        View settings = visibleSection(main).getView();
        EditText keyText = settings.findViewById(R.id.apiKeyEditText), secretText = settings.findViewById(R.id.apiSecretEditText);
        keyText.setText(key);
        secretText.requestFocus();
        secretText.setText(secret);
        // The dialog showing before Done is kept, so the wait below ends only when a new dialog
        // appears.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Done on the secret field triggers the key check, whose result comes back in a dialog.
        secretText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is dismissed before returning, so the next call starts without it showing.
        dialog.dismiss();
        advance(300);
        return shadowOf(dialog).getMessage().toString();
    }

    private static double lastBtc(ExchangeManager manager) {
        androidx.core.util.Pair<Double, Boolean> price = manager.getLatestPrice("USDT", "BTC");
        // A null pair counts as 0, so waitFor keeps polling until a price arrives.
        return price != null ? price.first : 0;
    }

    /** The visible texts below the view, each between bars. */
    private static String texts(View view) {
        // Depth-first: every view adds a bar, and a TextView adds its text and a bar. A group with
        // TextViews A and B gives "||A||B|", so the regexes match runs of bars.
        StringBuilder all = new StringBuilder("|");
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }
}
