/*
 * Drives the bot editor through the real screens: it signs in, opens the Bots tab and follows the
 * started activities into the editor. It types into operation rows, uses popup menus and dialogs,
 * and saves. Results are checked by loading the stored bots back from BotSyncRepository, not by
 * reading the UI. The exchange server runs once for the class. After every test the purchases are
 * reset and the account signed out, because the app's singletons outlive a test.
 */
package com.profittrading.forhuobi;

import static app.start.AppDriver.advance;
import static app.start.AppDriver.clickPopupItem;
import static app.start.AppDriver.openBotsTab;
import static app.start.AppDriver.signInAccount;
import static app.start.AppDriver.tap;
import static app.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvelio.forbittrex.modules.bots.presentation.ui.activity.CreateRenteNixNewRDActivity;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.bots.model.RenteNix;
import app.bots.storage.BotSyncRepository;
import app.purchase.orders.AppSettings;
import app.purchase.orders.PurchaseStore;
import standin.exchange.ExchangeServer;

/** The trading-bot editor from the Bots tab: a new bot, and an edited one saved over itself. */
@RunWith(RobolectricTestRunner.class)
public class BotEditorTest {
    /**
     * Shared by all tests in the class; started before the first and shut down after the last.
     */
    private static ExchangeServer exchange;
    private Context context;

    @BeforeClass
    public static void startExchange() {
        exchange = new ExchangeServer("editor-access-key", "editor-secret-key");
        exchange.start();
        // The property is set before any screen is built, so the app talks to this local server.
        System.setProperty("exchange.url", exchange.url());
    }

    @AfterClass
    public static void stopExchange() {
        exchange.shutdown();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void signOut() {
        // Without the reset, the plan that openBotsTab unlocks would carry into the next test.
        PurchaseStore.getInstance(context).resetPurchaseStates();
        AppSettings.getInstance(context).signOut();
    }

    @Test
    public void aBotCreatedInTheEditorIsStoredWithItsCoinAndOperations() {
        CreateRenteNixNewRDActivity editor = newBotFor("creates@example.com", "BTC");
        // Each press of the add button opens a popup, and the picked item appends one row, so row
        // 0 is the buy and row 1 the sell.
        editor.findViewById(R.id.addOperationButton).performClick();
        clickPopupItem(editor.getString(R.string.trading_bot_buy_title));
        editor.findViewById(R.id.addOperationButton).performClick();
        clickPopupItem(editor.getString(R.string.trading_bot_sell_title));
        type(editor, 0, R.id.itemPriceEditText, "29000");
        type(editor, 0, R.id.itemAmountEditText, "0.01");
        type(editor, 1, R.id.itemPriceEditText, "33000");
        type(editor, 1, R.id.itemAmountEditText, "0.01");
        // The row subtitle shows the price with a thousands separator, a multiplication sign and
        // the amount.
        assertEquals("29,000 x 0.01", ((TextView) row(editor, 0).findViewById(R.id.itemSubtitle)).getText().toString());
        editor.findViewById(R.id.save_new_bot).performClick();
        // Gives the save time to reach storage before storedBots reads it back.
        advance(200);

        ArrayList<RenteNix> bots = storedBots();
        assertEquals(1, bots.size());
        assertEquals("BTC", bots.get(0).getMarket());
        // Only the coin was typed, so USDT is the quote market the editor picked by itself.
        assertEquals("USDT", bots.get(0).getTradingMarket());
        assertEquals(2, bots.get(0).getOperations().size());
        assertEquals(29000, bots.get(0).getOperations().get(0).getPrice(), 1e-9);
        assertEquals(0.01, bots.get(0).getOperations().get(0).getQuantity(), 1e-9);
        assertEquals(33000, bots.get(0).getOperations().get(1).getPrice(), 1e-9);
    }

    @Test
    public void anEditedBotIsSavedOverItself() {
        signInAccount("edits@example.com");
        // Operations are separated by ';' with fields separated by '/'. The status and order-id
        // lists hold one entry per operation in the same order, and the asserts check that they
        // stay aligned after a delete.
        RenteNix stored = new RenteNix();
        stored.setMarket("BTC");
        stored.setTradingMarket("USDT");
        stored.setTradingMode("EXCHANGE");
        stored.setFinished("false");
        stored.setPaused("true");
        stored.setOperations("0/29000/0.01;0/30000/0.01;1/33000/0.01");
        stored.setStatusList("2;1;0");
        stored.setOrderIds("111;222;0");
        BotSyncRepository.getInstance(context).addRenteNix(stored, false);
        advance(50);
        // The id assigned on storing is kept so the edit can be shown to overwrite the same bot
        // rather than add one.
        String key = storedBots().get(0).getId();

        MainRDActivity main = openBotsTab();
        // The bot list loads asynchronously, so the options icon exists only once the bot is on
        // screen.
        waitFor(() -> main.findViewById(R.id.optionsIcon) != null);
        main.findViewById(R.id.optionsIcon).performClick();
        clickPopupItem(main.getString(R.string.menu_edit));
        CreateRenteNixNewRDActivity editor = openEditor(main);
        // All three stored operations must be bound before row 0 can be deleted.
        waitFor(() -> list(editor).getAdapter().getItemCount() == 3 && editor.findViewById(R.id.addOperationButton).isShown());
        // the first operation, filled, is deleted: the others keep their own states and order ids
        row(editor, 0).performLongClick();
        clickPopupItem("Delete");
        // Deleting asks for confirmation; the positive button carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(50);
        // After the delete, row 1 is the former third operation (33000), which is changed to
        // 34000; row 0 is now the 30000 operation.
        type(editor, 1, R.id.itemPriceEditText, "34000");
        editor.findViewById(R.id.save_new_bot).performClick();
        advance(200);

        ArrayList<RenteNix> bots = storedBots();
        assertEquals(1, bots.size());
        // The same id and a count of one mean the edit replaced the stored bot instead of adding a
        // second one.
        assertEquals(key, bots.get(0).getId());
        assertEquals(34000, bots.get(0).getOperations().get(1).getPrice(), 1e-9);
        assertEquals(30000, bots.get(0).getOperations().get(0).getPrice(), 1e-9);
        // The deleted operation's status and order id (2 and 111) are gone, and the rest keep
        // their values.
        assertEquals("1;0", bots.get(0).getStatusList());
        assertEquals("222;0", bots.get(0).getOrderIds());
    }

    @Test
    public void aVirtualBotIsPausedAndFinishedLikeAnother() {
        signInAccount("virtual@example.com");
        RenteNix stored = new RenteNix();
        stored.setMarket("BTC");
        stored.setTradingMarket("USDT");
        stored.setTradingMode("EXCHANGE");
        stored.setVirtualBot("true");
        stored.setFinished("false");
        stored.setPaused("false");
        stored.setOperations("0/30000/0.01;1/33000/0.01");
        stored.setStatusList("0;0");
        stored.setOrderIds("0;0");
        BotSyncRepository.getInstance(context).addRenteNix(stored, false);
        advance(50);

        MainRDActivity main = openBotsTab();
        waitFor(() -> main.findViewById(R.id.optionsIcon) != null);
        main.findViewById(R.id.optionsIcon).performClick();
        // The same options menu pauses and finishes a virtual bot, as it does any other bot.
        clickPopupItem(main.getString(R.string.menu_pause));
        advance(50);
        assertTrue(storedBots().get(0).isPaused());
        main.findViewById(R.id.optionsIcon).performClick();
        clickPopupItem(main.getString(R.string.menu_finish));
        advance(50);
        // Finishing removes the bot from the stored list altogether.
        assertEquals(0, storedBots().size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theAddOperationButtonShowsBesideTheOperationsAndATapAddsOne() {
        CreateRenteNixNewRDActivity editor = newBotFor("plus@example.com", "BTC");
        View add = editor.findViewById(R.id.addOperationButton);
        for (int id : new int[]{R.id.marketSpinner, R.id.currentCoinValue, R.id.addOperationButton, R.id.botsRecyclerView}) {
            // A height above zero means each view was measured into the layout and not collapsed.
            assertTrue(editor.findViewById(id).getHeight() > 0);
        }

        // Unlike performClick, tap goes through the window's touch dispatch, so it only adds a row
        // if the button really is under that point.
        tap(add);
        clickPopupItem(editor.getString(R.string.trading_bot_buy_title));
        waitFor(() -> list(editor).getChildCount() == 1);
    }

    /** Signed in, the Bots tab's Add bot with the coin typed, once the editor offers its operations. */
    private CreateRenteNixNewRDActivity newBotFor(String email, String coinCode) {
        signInAccount(email);
        MainRDActivity main = openBotsTab();
        // The Add bot menu item starts the editor as a new activity, which openEditor builds.
        shadowOf(main).clickMenuItem(R.id.add_trading_bot);
        CreateRenteNixNewRDActivity editor = openEditor(main);
        EditText coin = editor.findViewById(R.id.coinEditText);
        coin.setText(coinCode);
        // Pressing Done on the coin field makes the editor look up the coin; the add button
        // appears only after that.
        coin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> editor.findViewById(R.id.addOperationButton).isShown());
        return editor;
    }

    private CreateRenteNixNewRDActivity openEditor(MainRDActivity main) {
        // The main screen's last started intent must target the editor. The editor is built from
        // that intent so that it gets the extras the main screen put in.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateRenteNixNewRDActivity.class.getName(), next.getComponent().getClassName());
        CreateRenteNixNewRDActivity editor = Robolectric.buildActivity(CreateRenteNixNewRDActivity.class, next).setup().get();
        // Lets the editor's own loading run before the test touches its views.
        advance(300);
        return editor;
    }

    private static RecyclerView list(CreateRenteNixNewRDActivity editor) {
        return editor.findViewById(R.id.botsRecyclerView);
    }

    private static android.view.View row(CreateRenteNixNewRDActivity editor, int position) {
        // A row off screen has no view holder, so it is scrolled to and laid out first; without
        // that, findViewHolderForAdapterPosition returns null.
        list(editor).scrollToPosition(position);
        advance(20);
        return list(editor).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types into a field of an operation row and presses Done. */
    private static void type(CreateRenteNixNewRDActivity editor, int position, int field, String text) {
        EditText input = row(editor, position).findViewById(field);
        input.setText(text);
        // The field's new value counts only after Done is pressed, which is why the press follows
        // setText.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        advance(50);
    }

    private ArrayList<RenteNix> storedBots() {
        AtomicReference<ArrayList<RenteNix>> loaded = new AtomicReference<>();
        // The callback may come on another thread, so its result goes through an AtomicReference,
        // and the test waits until it is set.
        BotSyncRepository.getInstance(context).loadBots((bots, error) -> loaded.set(bots), false);
        waitFor(() -> loaded.get() != null);
        return loaded.get();
    }
}
