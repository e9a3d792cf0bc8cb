/*
 * Robolectric tests that drive the main screen's open-orders list against a local ExchangeServer,
 * started for each test with 10000 USDT and wired in through the exchange.url system property
 * before sign-in and launch. Each test seeds orders on the server, signs in with the server's
 * keys, launches MainRDActivity, and then polls with waitFor until the list or the order panel
 * reaches the expected state, since tickers and order events arrive asynchronously. Rows are
 * compared through small helpers that read TextViews by id or flatten a row's visible text.
 * Dialogs are answered through Robolectric's shadow of the latest dialog.
 */
package com.profittrading.forhuobi;

import static app.start.AppDriver.advance;
import static app.start.AppDriver.idle;
import static app.start.AppDriver.launchMain;
import static app.start.AppDriver.signIn;
import static app.start.AppDriver.visibleSection;
import static app.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import app.bot.trade.exec.ExchangeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.exchange.ExchangeServer;

/** The trading section's open-orders tab and the order stream against the stand-in exchange. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class OpenOrdersTest {
    private ExchangeServer exchange;

    @Before
    public void startExchange() {
        exchange = new ExchangeServer("orders-access-key", "orders-secret-key");
        exchange.start();
        exchange.deposit("USDT", 10000);
        // Set after start() so url() reports the address the started server listens on; it has to
        // be in place before signIn and launchMain run.
        System.setProperty("exchange.url", exchange.url());
    }

    @After
    public void stopExchange() {
        // Stops the server after each test so the next test's server starts on its own.
        exchange.shutdown();
    }

    @Test
    public void theOpenOrdersTabListsTheRestingOrdersAndCancelsOneThenAll() {
        // Two resting buys: 0.1 BTC at 25000 (2500 USDT) and 2 ETH at 1500 (3000 USDT), 5500 USDT
        // in all, within the 10000 deposited.
        exchange.placeLimit("btcusdt", "buy", 0.1, 25000);
        exchange.placeLimit("ethusdt", "buy", 2, 1500);
        signIn("orders-access-key", "orders-secret-key");
        MainRDActivity main = launchMain();
        // The rows take each market's bid as the tickers come.
        RecyclerView list = main.findViewById(R.id.openOrdersRecyclerView);
        // Both rows must exist and show a bid before their text is compared, because the bid is
        // filled in only when a ticker arrives; the ETH order, placed last, is row 0, so the
        // newest order comes first.
        waitFor(() -> list.getChildCount() == 2 && bid(list.getChildAt(0)).equals("Bid: 1999.00") && bid(list.getChildAt(1)).equals("Bid: 29985.00"));
        // The USDT figure is price times quantity: 1500 × 2 = 3000 here and 25000 × 0.1 = 2500 on
        // the next row; rowText leaves out the date, the current price and the cancel button.
        assertEquals("BUY ETH USDT LIMIT Price: 1500.00 Qty: 2 0.00% USDT: 3000.00", rowText(list.getChildAt(0)));
        assertEquals("BUY BTC USDT LIMIT Price: 25000.00 Qty: 0.1 0.00% USDT: 2500.00", rowText(list.getChildAt(1)));
        // A tap on a row opens its market's chart.
        list.getChildAt(1).performClick();
        Intent chart = shadowOf(main).getNextStartedActivity();
        // The chart is started with the row's base currency and its quote market as two separate
        // extras.
        assertEquals("BTC / USDT", chart.getStringExtra("CHART_CURRENCY_EXTRA") + " / " + chart.getStringExtra("CHART_TRADING_MARKET_EXTRA"));

        // The newest (first) row's cancel button, then the confirmation.
        list.getChildAt(0).findViewById(R.id.cancelButton).performClick();
        confirm();
        waitFor(() -> list.getChildCount() == 1);
        // orders() lists the server's orders in placement order, so index 1 is the ETH order that
        // was row 0, and each entry ends with the order's state.
        assertTrue(exchange.orders().get(1).endsWith(" canceled"));

        // Cancel all: the options button's menu, then the confirmation.
        main.findViewById(R.id.optionsButton).performClick();
        // Gives the popup menu time to show before its content view is read.
        advance(100);
        ListView items = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        // The first menu entry is cancel-all; performItemClick goes through the ListView's item
        // listener, as a tap would.
        items.performItemClick(items.getChildAt(0), 0, 0);
        confirm();
        // Cancel-all is checked on the server: the remaining BTC order, index 0, ends up canceled.
        waitFor(() -> exchange.orders().get(0).endsWith(" canceled"));
    }

    @Test
    public void exactlyOnePageOfOpenOrdersEndsWithoutALoadingRow() {
        // 25 resting buys of 0.001 BTC at 20000 to 20024, about 500 USDT in all, well inside the
        // deposit.
        for (int i = 0; i < 25; i++) exchange.placeLimit("btcusdt", "buy", 0.001, 20000 + i);
        signIn("orders-access-key", "orders-secret-key");
        MainRDActivity main = launchMain();
        RecyclerView list = main.findViewById(R.id.openOrdersRecyclerView);
        // Waits for at least 25 rather than exactly 25, so an extra trailing item cannot make the
        // wait time out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 25);
        // The extra 500 ms gives a further page load or a loading row time to appear, either of
        // which would push the count past 25.
        advance(500);
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void aStopLimitRowShowsItsStopAndItsDistanceFromTheLastPriceAcrossTheRow() {
        // A stop-limit buy of 0.01 BTC with a limit of 31000 and its stop at 30500.
        exchange.placeStopLimit("btcusdt", "buy", 0.01, 31000, 30500);
        signIn("orders-access-key", "orders-secret-key");
        MainRDActivity main = launchMain();
        RecyclerView list = main.findViewById(R.id.openOrdersRecyclerView);
        // The current price reads "-" until a ticker arrives, so the offset is compared only after
        // that.
        waitFor(() -> list.getChildCount() == 1 && !text(list, R.id.currentPriceValue).equals("-"));
        // The offset 1.59 matches the gap between the stop and the last price taken over the stop:
        // (30500 − 30015) / 30500 ≈ 1.59 %.
        assertEquals("30500.00 Last: 30015.00 \u25BC1.59", text(list, R.id.stopValueLabel) + " " + bid(list.getChildAt(0)) + " " + text(list, R.id.currentOpOffsetValue));
        // The row spans the list, so the order type beside the market has room.
        assertEquals(list.getWidth(), list.getChildAt(0).getWidth());
        // A positive width shows the order-type label was not squeezed to nothing.
        assertTrue(list.findViewById(R.id.orderTypeLabel).getWidth() > 0);
    }

    @Test
    public void aFillOnTheExchangeLeavesTheOpenOrdersAndShowsInTheOrderPanelWithItsDate() {
        exchange.placeLimit("btcusdt", "buy", 0.1, 25000);
        signIn("orders-access-key", "orders-secret-key");
        MainRDActivity main = launchMain();
        RecyclerView list = main.findViewById(R.id.openOrdersRecyclerView);
        waitFor(() -> list.getChildCount() == 1);
        // the order stream connects once the keys are found valid
        waitFor(() -> ExchangeManager.getInstance(main).isConnectionActive(null, "EXCHANGE"));

        // Second-resolution timestamps read just before and just after the price move bracket the
        // moment of the fill.
        SimpleDateFormat seconds = new SimpleDateFormat("dd-MM-yy HH:mm:ss");
        String before = seconds.format(new Date());
        // Dropping the last price to 24000, under the order's 25000 limit, fills the resting buy.
        exchange.setLastPrice("btcusdt", 24000);
        String after = seconds.format(new Date());
        ViewGroup panel = main.findViewById(R.id.orderInfoContainerView);
        waitFor(() -> panel.findViewById(R.id.orderDateLabel) != null);
        // Only the first eight characters, the dd-MM-yy day, are compared, because the exact
        // second in the panel is not pinned down here.
        assertTrue(((TextView) panel.findViewById(R.id.orderDateLabel)).getText().toString().startsWith(before.substring(0, 8)));
        assertEquals("BTC USDT", text(panel, R.id.orderInfoCurrency) + " " + text(panel, R.id.orderInfoTradingMarket));
        assertNotNull(panel.findViewById(R.id.orderInfoView).getBackground());   // the list under it doesn't show through
        advance(600);    // the trading section hands the event on after 500 ms
        // The filled order leaves the open list once the trading section has handled the event.
        waitFor(() -> list.getChildCount() == 0);

        // Later, the Closed tab shows the fill at the time it was made.
        idle(1500);
        main.findViewById(R.id.closedOrdersButton).performClick();
        advance(100);
        RecyclerView closed = main.findViewById(R.id.closedOrdersRecyclerView);
        waitFor(() -> closed.getChildCount() == 1);
        assertEquals("BTC USDT", text(closed, R.id.currencySymbol) + " " + text(closed, R.id.tradingMarket));
        String filled = text(closed, R.id.orderDateLabel);
        // The closed order's time must equal one of the two bracketing timestamps, which holds
        // when the fill falls between the two reads; on failure the message shows the actual
        // value.
        assertTrue(filled, filled.equals(before) || filled.equals(after));
    }

    @Test
    public void theTradingTabShowsTheOrdersOnceValidKeysAreSavedInTheSettings() {
        // No signIn here: the app starts without keys, and the order can only show once keys are
        // typed into the settings and accepted.
        exchange.placeLimit("btcusdt", "buy", 0.1, 25000);
        MainRDActivity main = launchMain();
        main.findViewById(R.id.settings_section).performClick();
        advance(300);
        View settings = visibleSection(main).getView();
        ((EditText) settings.findViewById(R.id.apiKeyEditText)).setText("orders-access-key");
        EditText secret = settings.findViewById(R.id.apiSecretEditText);
        secret.requestFocus();
        secret.setText("orders-secret-key");
        // Done on the secret field submits the pair; the dialog that follows must be dismissed
        // before the tabs can be used.
        secret.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        main.findViewById(R.id.trading_section).performClick();
        RecyclerView list = main.findViewById(R.id.openOrdersRecyclerView);
        waitFor(() -> list.getChildCount() == 1);
    }

    /**
     * Waits 100 ms for the dialog to show, taps its positive button, then waits 100 ms more so the
     * confirmed action has started before the caller waits on its result.
     */
    private static void confirm() {
        advance(100);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(100);
    }

    /**
     * Label and value joined with a space, as in "Bid: 1999.00".
     */
    private static String bid(View row) {
        return text(row, R.id.currentPriceLabel) + " " + text(row, R.id.currentPriceValue);
    }

    /**
     * Fails with a ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String rowText(View row) {
        StringBuilder text = new StringBuilder();
        collect(row, text);
        // trim drops the space that collect appends after the last text.
        return text.toString().trim();
    }

    /**
     * Walks the row depth first in child order, appending each non-empty TextView's text and a
     * space; an invisible view adds nothing from its whole subtree, and the date, the
     * currentPriceView subtree and the cancel button are skipped so the result does not depend on
     * the clock or on tickers.
     */
    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE || view.getId() == R.id.orderDateLabel || view.getId() == R.id.currentPriceView || view.getId() == R.id.cancelButton) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) text.append(((TextView) view).getText()).append(' ');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
    }
}
