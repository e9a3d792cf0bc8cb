/*
 * Robolectric tests that launch the main activity, open its store tab and drive its screens
 * (login, register, password reset, referral coupon, other apps) by filling fields and clicking
 * views. Each test then checks dialogs, visible panels, the clipboard, started intents or database
 * values. One exchange server per class is started before any test, and its URL goes into the
 * exchange.url system property; each test then begins signed out. After each click the tests
 * advance the main looper long enough for the work the click starts. openStore and drawFrames are
 * shared with TutorialTest.
 */
package com.profittrading.forhuobi;

import static app.start.AppDriver.advance;
import static app.start.AppDriver.launchMain;
import static app.start.AppDriver.visibleSection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.store.presentation.ui.fragment.OtherAppsRDFragment;
import com.zalvelio.forbittrex.modules.store.presentation.ui.fragment.ReferralRDFragment;
import com.zalvelio.forbittrex.modules.store.presentation.ui.fragment.StoreListRDFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicReference;

import app.purchase.orders.AppSettings;
import app.referral.install.ReferralManager;
import standin.exchange.ExchangeServer;

/** The store tab of the main screen: its account panels, referral code and other apps. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private static ExchangeServer exchange;

    @BeforeClass
    public static void startExchange() throws Exception {
        exchange = new ExchangeServer("store-access-key", "store-secret-key");
        exchange.start();
        // Set in @BeforeClass, so the address is in place before any test calls launchMain.
        System.setProperty("exchange.url", exchange.url());
    }

    @AfterClass
    public static void stopExchange() throws Exception {
        // Stops the server once, after the last test; the property stays set until another class's
        // setup writes its own server's URL.
        exchange.shutdown();
    }

    @Before
    public void signedOut() {
        // Each test starts from a signed-out store, whatever an earlier test (such as a login
        // test) left in AppSettings.
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).signOut();
    }

    /** The views' click debouncing takes the next click only once the main looper ran. */
    @After
    public void idleAfterTheLastClick() {
        advance(0);
    }

    @Test
    public void loginShowsTheHeldAccountsEmailAWrongPasswordTheErrorAndLogoutTheLoggedOutStore() {
        // The account the second sign-in will accept; the first attempt below uses another
        // password to get the error.
        FirebaseAuth.addAccount("ann@mail.example", "secret1");
        MainRDActivity main = launchMain();
        View store = openStore(main).getView();

        login(store, "ann@mail.example", "wrong");
        // 500 ms lets the sign-in answer and its dialog arrive before the assertions.
        advance(500);
        // The generic error is a format string filled with the exchange name, so the expected text
        // is built the same way.
        assertEquals(String.format(main.getString(R.string.login_error_generic), "Huobi"), latestDialogMessage());
        assertTrue(store.findViewById(R.id.loginView).isShown());

        login(store, "ann@mail.example", "secret1");
        advance(500);
        assertTrue(store.findViewById(R.id.logoutContainer).isShown());
        assertEquals("ann@mail.example", ((TextView) store.findViewById(R.id.userEmail)).getText().toString());

        // Logout is an item of the activity's options menu, and it asks for confirmation: the
        // positive button of the newest dialog confirms it.
        shadowOf(main).clickMenuItem(R.id.logout);
        advance(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(100);
        // Back to the logged-out state: the login form is shown and the account panel is hidden.
        assertTrue(store.findViewById(R.id.loginView).isShown());
        assertFalse(store.findViewById(R.id.logoutContainer).isShown());
    }

    @Test
    public void registeringWithARepeatedPasswordThatDiffersInCaseShowsThePasswordsDiffer() {
        MainRDActivity main = launchMain();
        View store = openStore(main).getView();
        // Switches the login form to the register form; the 100 ms lets the switch happen before
        // the register fields are looked up.
        store.findViewById(R.id.loginRegisterButton).performClick();
        advance(100);
        ((TextInputLayout) store.findViewById(R.id.registerEmail)).getEditText().setText("cy@mail.example");
        ((TextInputLayout) store.findViewById(R.id.registerPassword)).getEditText().setText("Secret-1");
        ((TextInputLayout) store.findViewById(R.id.registerRepeatPassword)).getEditText().setText("secret-1");
        // The two passwords differ only in the case of the first letter, so the expected dialog
        // shows that the comparison does not ignore case.
        store.findViewById(R.id.registerButton).performClick();
        advance(500);

        assertEquals(main.getString(R.string.passwords_not_equal_error), latestDialogMessage());
    }

    @Test
    public void forgotPasswordFilesAPasswordResetRequestForTheEmail() {
        MainRDActivity main = launchMain();
        View store = openStore(main).getView();
        store.findViewById(R.id.rememberPasswordButton).performClick();
        advance(100);
        ((TextInputLayout) store.findViewById(R.id.rememberPasswordEmail)).getEditText().setText("bob@mail.example");
        store.findViewById(R.id.rememberSendButton).performClick();
        advance(100);

        // The dialog text is a literal here, not a string resource.
        assertEquals("Remember password email sent", latestDialogMessage());
        assertNotNull(valueAt("accountRequests/bob@mail_example"));
        // After sending, the form is back at the login view.
        assertTrue(store.findViewById(R.id.loginView).isShown());
    }

    @Test
    public void aSignedInUsersCouponIsTheirOwnCodeWithItsChecksum() {
        // addAccount returns the new account's uid, which the coupon is built from.
        String uid = FirebaseAuth.addAccount("cid@mail.example", "secret3");
        MainRDActivity main = launchMain();
        login(openStore(main).getView(), "cid@mail.example", "secret3");
        advance(500);

        // Referral is one of the store section's tabs, reached by its title.
        selectTab(main, "Referral");
        // The coupon button copies the code to the clipboard instead of showing it.
        page(main, ReferralRDFragment.class).getView().findViewById(R.id.getCouponButton).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        String checksum = ReferralManager.getInstance(main).checksum(uid);
        // Expected coupon: the uid upper-cased, a hyphen, then ReferralManager's checksum of the
        // uid as given, not upper-cased.
        assertEquals(uid.toUpperCase() + "-" + checksum, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void swipingAwayWhileTheStoreLoadsKeepsTheSignInGoing() {
        FirebaseAuth.addAccount("dan@mail.example", "secret4");
        MainRDActivity main = launchMain();
        login(openStore(main).getView(), "dan@mail.example", "secret4");
        // The user leaves for News before any time passes, so the sign-in's answer arrives while
        // the store page is off-screen.
        selectTab(main, "News");
        advance(500);

        // On return, the store list must show the account, which proves the answer was not lost
        // while the page was away.
        selectTab(main, "Store");
        TextView email = page(main, StoreListRDFragment.class).getView().findViewById(R.id.userEmail);
        assertEquals("dan@mail.example", email.getText().toString());
    }

    @Test
    public void otherAppsAreListedAndATapOpensTheAppsStorePage() {
        // Written before launch. The key is the app id used in the store link, and the value is
        // the title the list shows.
        FirebaseDatabase.getInstance().getReference().child("otherApps/example_app").setValue("Example app");
        MainRDActivity main = launchMain();
        openStore(main);
        selectTab(main, "Other apps");
        RecyclerView list = page(main, OtherAppsRDFragment.class).getView().findViewById(R.id.otherAppsRecyclerView);
        // Each row is itself the TextView holding the title.
        TextView row = (TextView) list.getChildAt(0);
        assertEquals("Example app", row.getText().toString());

        row.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=example_app", intent.getDataString());
    }

    /** The store tab of the bottom bar, as a tap selects it; its first page is the store list. */
    static StoreListRDFragment openStore(MainRDActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.store_section);
        // 500 ms lets the section's fragments attach, so page() can find the store list.
        advance(500);
        return page(main, StoreListRDFragment.class);
    }

    /**
     * Searches only the child fragments of the section now visible and returns the first one of
     * the given type, or null when none is attached.
     */
    private static <T extends Fragment> T page(MainRDActivity main, Class<T> type) {
        for (Fragment fragment : visibleSection(main).getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    /** A tap on the store's tab with this title. */
    private static void selectTab(MainRDActivity main, String title) {
        // The tab bar is part of the visible section's view, so the store section must already be
        // open.
        TabLayout tabs = visibleSection(main).getView().findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Titles must match exactly. A title that matches no tab selects nothing, and the
            // frames are still drawn.
            if (title.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        // The pager moves to the selected page only while it is drawn, so frames follow the
        // selection.
        drawFrames(main);
    }

    /** Half a second of frames drawn, as on a screen: a pager's scroll goes on only while it is drawn. */
    static void drawFrames(Activity activity) {
        // The whole window is drawn into a 360×640 bitmap; ten frames 50 ms apart make the half
        // second.
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            activity.getWindow().getDecorView().draw(canvas);
            advance(50);
        }
    }

    /** E-mail and password typed, the terms box ticked and Login tapped. */
    private static void login(View store, String email, String password) {
        ((TextInputLayout) store.findViewById(R.id.loginEmail)).getEditText().setText(email);
        ((TextInputLayout) store.findViewById(R.id.loginPassword)).getEditText().setText(password);
        ((CheckBox) store.findViewById(R.id.btnLoginConditions)).setChecked(true);
        // The click only starts the sign-in. Callers advance the looper before checking the
        // result, or leave it pending on purpose, as the swipe test does.
        store.findViewById(R.id.loginButton).performClick();
    }

    private static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a missing message into "null", so the assertion fails with a
        // readable value.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The value at a path of the app's database (the Firebase stand-in). */
    private static Object valueAt(String path) {
        // The answer comes through a callback, so the value is kept in a reference the callback
        // can set and the caller can read after advancing.
        AtomicReference<Object> value = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // 50 ms lets the single-value answer arrive; an unset reference, like an empty path, reads
        // as null.
        advance(50);
        return value.get();
    }
}
