package com.profittrading.forhuobi;

import static app.start.AppDriver.advance;
import static app.start.AppDriver.launchMain;
import static app.start.AppDriver.signIn;
import static app.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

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
        System.setProperty("exchange.url", exchange.url());
    }

    @After
    public void stopExchange() {
        exchange.shutdown();
    }

    @Test
    public void theOpenOrdersTabListsTheRestingOrdersAndCancelsOneThenAll() {
        exchange.placeLimit("btcusdt", "buy", 0.1, 25000);
        exchange.placeLimit("ethusdt", "buy", 2, 1500);
        signIn("orders-access-key", "orders-secret-key");
        MainRDActivity main = launchMain();
        RecyclerView list = main.findViewById(R.id.openOrdersRecyclerView);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("BUY LIMIT Price: 1500.00 Qty: 2 0.00% USDT: 3000.00", rowText(list.getChildAt(0)));
        assertEquals("BUY LIMIT Price: 25000.00 Qty: 0.1 0.00% USDT: 2500.00", rowText(list.getChildAt(1)));
        // A tap on a row opens its market's chart.
        list.getChildAt(1).performClick();
        Intent chart = shadowOf(main).getNextStartedActivity();
        assertEquals("BTC / USDT", chart.getStringExtra("CHART_CURRENCY_EXTRA") + " / " + chart.getStringExtra("CHART_TRADING_MARKET_EXTRA"));

        // The newest (first) row's cancel button, then the confirmation.
        list.getChildAt(0).findViewById(R.id.cancelButton).performClick();
        confirm();
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(exchange.orders().get(1).endsWith(" canceled"));

        // Cancel all: the options button's menu, then the confirmation.
        main.findViewById(R.id.optionsButton).performClick();
        advance(100);
        ListView items = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(items.getChildAt(0), 0, 0);
        confirm();
        waitFor(() -> exchange.orders().get(0).endsWith(" canceled"));
    }

    @Test
    public void aFillOnTheExchangeLeavesTheOpenOrdersAndShowsInTheOrderPanelWithItsDate() {
        exchange.placeLimit("btcusdt", "buy", 0.1, 25000);
        signIn("orders-access-key", "orders-secret-key");
        MainRDActivity main = launchMain();
        RecyclerView list = main.findViewById(R.id.openOrdersRecyclerView);
        waitFor(() -> list.getChildCount() == 1);
        advance(1500);   // the order stream connects once the keys are found valid

        exchange.setLastPrice("btcusdt", 24000);
        String today = new SimpleDateFormat("dd-MM-yy").format(new Date());
        ViewGroup panel = main.findViewById(R.id.orderInfoContainerView);
        waitFor(() -> panel.findViewById(R.id.orderDateLabel) != null);
        assertTrue(((TextView) panel.findViewById(R.id.orderDateLabel)).getText().toString().startsWith(today));
        advance(600);    // the trading section hands the event on after 500 ms
        waitFor(() -> list.getChildCount() == 0);
    }

    private static void confirm() {
        advance(100);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(100);
    }

    private static String rowText(View row) {
        StringBuilder text = new StringBuilder();
        collect(row, text);
        return text.toString().trim();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE || view.getId() == R.id.orderDateLabel || view.getId() == R.id.currentPriceView || view.getId() == R.id.cancelButton) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) text.append(((TextView) view).getText()).append(' ');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
    }
}
