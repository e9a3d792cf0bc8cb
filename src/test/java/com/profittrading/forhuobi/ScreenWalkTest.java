/*
 * A Robolectric test with native graphics that walks the app on a 360x740 dp screen and gathers
 * layout faults into one list instead of stopping at the first. A class-wide ExchangeServer holds
 * one resting and one filled order, and a RatesServer is started as well, both wired in through
 * system properties. After each tap-and-advance step, check walks the shown view tree and flags
 * controls and texts that have no size, lie outside the window, or are not the view that handler
 * finds for a touch at their centre, as judged by reaches. One assertion at the end reports every
 * fault found.
 */
package com.profittrading.forhuobi;

import static app.start.AppDriver.advance;
import static app.start.AppDriver.launchMain;
import static app.start.AppDriver.signIn;
import static app.start.AppDriver.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.exchange.ExchangeServer;
import standin.rates.RatesServer;

/**
 * A user's walk from the start on a 360x740 dp phone, by taps: an open order's cancel dialog, the
 * closed orders, the bottom tabs, the wallet, the order form. On each screen every shown control
 * and text has a size, lies on the screen (or in what scrolls there) and is the one that a tap at
 * its centre reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {
    private static ExchangeServer exchange;
    private static RatesServer rates;

    @BeforeClass
    public static void startExchange() {
        exchange = new ExchangeServer("walk-access-key", "walk-secret-key");
        exchange.start();
        exchange.deposit("USDT", 1000);
        exchange.setLastPrice("btcusdt", 30000);
        // Below the 30000 last price, this buy rests and becomes the open order whose cancel
        // dialog the walk checks.
        exchange.placeLimit("btcusdt", "buy", 0.01, 25000);
        exchange.placeLimit("btcusdt", "buy", 0.01, 35000);   // filled at once: a closed order
        System.setProperty("exchange.url", exchange.url());
        rates = new RatesServer();
        rates.start();
        System.setProperty("rates.url", rates.url());
    }

    @AfterClass
    public static void stopExchange() {
        exchange.shutdown();
        rates.shutdown();
    }

    @Test
    public void eachScreenAUserReachesFromTheStartShowsItsControlsWhereATapReachesThem() {
        signIn("walk-access-key", "walk-secret-key");
        MainRDActivity main = launchMain();
        List<String> faults = new ArrayList<>();
        check(main, "trading", faults);
        // The first open-orders row is the 25000 buy, the only order still resting.
        tap(((ViewGroup) main.findViewById(R.id.openOrdersRecyclerView)).getChildAt(0).findViewById(R.id.cancelButton));
        // The dialog's own decor view is the root here, so its bounds are those of the dialog
        // window.
        check(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "cancel dialog", faults);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        tap(main.findViewById(R.id.closedOrdersButton));
        advance(1500);
        check(main, "closed orders", faults);
        // Each bottom tab in turn, ending back on trading; each fault names the tab's resource
        // entry name.
        for (int tab : new int[]{R.id.hodl_section, R.id.bots_section, R.id.store_section, R.id.settings_section, R.id.trading_section}) {
            tap(main.findViewById(tab));
            advance(800);
            check(main, main.getResources().getResourceEntryName(tab), faults);
        }
        tap(main.findViewById(R.id.wallet_button));
        advance(800);
        check(main, "wallet", faults);
        tap(main.findViewById(R.id.trading_section));
        tap(main.findViewById(R.id.orderFormButton));
        advance(2000);
        check(main, "order form", faults);
        // An empty string means no faults; otherwise the failure message lists one fault per line.
        assertEquals("", String.join("\n", faults));
    }

    private static void check(MainRDActivity main, String screen, List<String> faults) {
        check(main.getWindow().getDecorView(), screen, faults);
    }

    private static void check(View root, String screen, List<String> faults) {
        check(root, root, false, screen, faults);
    }

    /**
     * Only the first fault found applies to a view: no size, then off the screen, then covered.
     * Position and touch checks are skipped inside scrolling containers, whose content can lie
     * outside the window until scrolled; text is checked for size and position only.
     */
    private static void check(View view, View root, boolean scrolls, String screen, List<String> faults) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // a page of a pager that lies beside the screen is not the one shown
        if (view.getParent() instanceof ViewPager && (at[0] >= root.getWidth() || at[0] + view.getWidth() <= 0)) return;
        // A view counts as a control when clickable or an edit field, and as text when it is a
        // TextView with non-empty text.
        boolean control = view.isClickable() || view instanceof EditText;
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (control || text) {
            String name = screen + ": " + (view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName() + (text ? " '" + ((TextView) view).getText() + "'" : ""));
            if (view.getWidth() == 0 || view.getHeight() == 0) faults.add(name + " has no size");
            else if (!scrolls && (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > root.getWidth() || at[1] + view.getHeight() > root.getHeight()))
                faults.add(name + " lies off the screen");
            else if (control && !scrolls && !reaches(handler(root, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2), view))
                faults.add(name + " is under another view");
        }
        // Once true, inner stays true for every descendant, so everything below a scrolling
        // container is exempt from the position checks.
        boolean inner = scrolls || view instanceof ScrollView || view instanceof HorizontalScrollView || view instanceof NestedScrollView || view instanceof RecyclerView || view instanceof AbsListView;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            check(((ViewGroup) view).getChildAt(i), root, inner, screen, faults);
    }

    /** The view that takes a touch at that point of the window, as Android hands it on: the topmost child first. */
    private static View handler(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A hidden view, or a point outside this view's bounds, means nothing here takes the
        // touch.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        // Children are tried from last to first because the last drawn lies on top; a
        // non-ViewGroup starts at -1 so the loop does not run. For example, a clickable overlay
        // added after a button in the same parent is returned for a point over both.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View taken = handler(((ViewGroup) view).getChildAt(i), x, y);
            if (taken != null) return taken;
        }
        // No child took the touch, so this view takes it only if it is clickable or an edit field;
        // otherwise null lets the parent be tried.
        return view.isClickable() || view instanceof EditText ? view : null;
    }

    /**
     * True when the view taking the touch is the control itself or lies inside it, found by
     * walking up the parents to the root; a null taker counts as not reached.
     */
    private static boolean reaches(View taken, View view) {
        for (View v = taken; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
            if (v == view) return true;
        return false;
    }
}
