/*
 * Robolectric tests for the order form reached from the main screen's order-form button, placing
 * buys on a local ExchangeServer created for each test with 10000 USDT. The @Before method starts
 * the server, signs in, launches MainRDActivity and opens the form, so each test begins on the
 * form. buy fills the form in as a user would and returns the confirmation dialog's text, result
 * waits for the form's status label to settle, and the tests compare those texts with the orders
 * the server recorded.
 */
package com.profittrading.forhuobi;

import static app.start.AppDriver.advance;
import static app.start.AppDriver.launchMain;
import static app.start.AppDriver.signIn;
import static app.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.exchange.ExchangeServer;

/** The order form reached from the trading section's Buy button, placing on the stand-in exchange. */
@RunWith(RobolectricTestRunner.class)
public class OrderFormTest {
    private ExchangeServer exchange;
    /**
     * Set in openTheForm and read by every helper.
     */
    private MainRDActivity main;

    @Before
    public void openTheForm() {
        exchange = new ExchangeServer("form-access-key", "form-secret-key");
        exchange.start();
        exchange.deposit("USDT", 10000);
        System.setProperty("exchange.url", exchange.url());
        signIn("form-access-key", "form-secret-key");
        main = launchMain();
        main.findViewById(R.id.orderFormButton).performClick();
        // A generous wait so the form has loaded before any field is touched.
        advance(3000);
    }

    @After
    public void stopExchange() {
        exchange.shutdown();
    }

    @Test
    public void aLimitBuyReachesTheExchangeAndTheFormShowsItRests() {
        // 0.1 × 25000 = 2500 USDT, the total shown for confirmation.
        assertEquals("Buy 0.10 BTCUSDT at a price of 25000.00 USDT for a total of 2500 USDT?", buy(0, "25000", "0.1", null));
        // Each recorded entry reads symbol, side and type, amount, price, stop and state; a plain
        // limit buy carries a stop of 0.
        assertEquals("[btcusdt buy-limit 0.1 25000 0 submitted]", exchange.orders().toString());
        assertEquals("The buy order has been placed but it is not filled yet.", result());
    }

    @Test
    public void marketStopLimitAndStopOrdersTakeTheirOwnRequests() {
        // Spinner index 1 gives a market buy: no price is typed, only the units.
        buy(1, null, "0.01", null);
        assertEquals("Order filled at a price of 30,000 for a total of 299.85.", result());
        // Index 3 takes both a limit price and a stop and is recorded as a limit order with a
        // stop; index 2 takes only a stop and is recorded as a market order with a stop.
        buy(3, "31000", "0.02", "30500");
        buy(2, null, "0.03", "31500");
        List<String> orders = exchange.orders();
        assertEquals("btcusdt buy-market 299.85 0 0 filled", orders.get(0));     // a market buy spends a quote total
        assertEquals("btcusdt buy-limit 0.02 31000 30500 created", orders.get(1)); // algo order waiting for its stop
        assertEquals("btcusdt buy-market 945 0 31500 created", orders.get(2));     // stop market: total at the stop
    }

    @Test
    public void theFormRefusesAMissingAmountAndShowsTheExchangesBalanceError() {
        // An empty or zero units field stops the form before any request, and the dialog carries
        // the refusal instead of a confirmation.
        assertEquals("Set the units or the total to buy first.", buy(0, "25000", "", null));
        assertEquals("Set the units or the total to buy first.", buy(0, "25000", "0", null));
        // 1 BTC at 25000 needs 25000 USDT, more than the 10000 deposited, so the server refuses it
        // and its message reaches the status label.
        buy(0, "25000", "1", null);
        assertEquals("trade account balance is not enough, left: `10000`", result());
        // None of the three attempts left an order on the server.
        assertEquals(0, exchange.orders().size());
    }

    /** Picks the order type, types the values as a user does (Done on each field), taps Buy and confirms; returns the dialog's text. */
    private String buy(int orderType, String price, String units, String stop) {
        ((Spinner) main.findViewById(R.id.order_type_spinner)).setSelection(orderType);
        // Lets the form switch its fields to the selected order type before they are filled in.
        advance(200);
        if (price != null) type(R.id.price_value, price);
        if (stop != null) type(R.id.stop_price_value, stop);
        type(R.id.units_value, units);
        main.findViewById(R.id.buy_button).performClick();
        advance(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = String.valueOf(shadowOf(dialog).getMessage());
        // The positive button is tapped whether the dialog is a confirmation or a refusal.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(100);
        return text;
    }

    private String result() {
        TextView info = main.findViewById(R.id.buy_info_label);
        // Returns whatever text replaces the in-progress text; a label that never leaves it makes
        // waitFor give up.
        waitFor(() -> !info.getText().toString().equals("Creating order…"));
        return info.getText().toString();
    }

    /**
     * Focus, text, then Done, so any handler tied to finishing the edit runs as it would for a
     * user.
     */
    private void type(int id, String text) {
        EditText field = main.findViewById(id);
        field.requestFocus();
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        advance(100);
    }
}
