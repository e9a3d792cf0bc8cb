package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;

import com.profittrading.forhuobi.LauncherActivity;
import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.bot.trade.exec.ExchangeManager;
import app.purchase.orders.AccountManager;
import app.purchase.orders.AppSettings;
import app.purchase.orders.PurchaseStore;

import rx.Observable;
import rx.schedulers.Schedulers;

/** What the tests share: running the main looper, waiting, and the app started from its launcher. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Runs the main looper's due work, lets other threads run for a while, then runs it again. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As idle, moving the main looper's clock forward too, so that delayed work runs. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle(Math.min(millis, 50));
    }

    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) idle(20);
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Taps the centre of the view through its window, as a finger does: a view of no size, or one under another, misses it. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /** The observable's first value, run on the io scheduler; its error fails the test. */
    public static <T> T await(Observable<T> observable) {
        AtomicReference<Object> result = new AtomicReference<>();
        observable.subscribeOn(Schedulers.io()).subscribe(result::set, error -> result.set(error != null ? error : new AssertionError("failed")));
        waitFor(() -> result.get() != null);
        if (result.get() instanceof Throwable) throw new AssertionError((Throwable) result.get());
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }

    /**
     * Saves the exchange keys and loads that exchange's account ids, as a fresh start with saved
     * keys has them (the app's singletons outlive a test, with the account ids of the last one),
     * and lets the next start run the launcher's start work again.
     */
    public static void signIn(String accessKey, String secretKey) {
        Context context = RuntimeEnvironment.getApplication();
        AccountManager.getInstance(context).setInitialized(false);
        AppSettings settings = AppSettings.getInstance(context);
        settings.saveApiKey(accessKey);
        settings.saveApiSecret(secretKey);
        settings.saveSpotAccountId("", settings.getSpotAccountId());
        settings.saveAccountId("", settings.getAccountType());
        ExchangeManager.getInstance(context).loadSpotAccount();
        ExchangeManager.getInstance(context).refreshAccountIds(settings.getAccountType());
        waitFor(() -> !settings.getSpotAccountNumber().isEmpty() && !settings.getAccountId(settings.getAccountType()).isEmpty());
    }

    /** Signs in as the store's Login tab does, with an account that the Firebase Auth stand-in holds. */
    public static void signInAccount(String email) {
        FirebaseAuth.addAccount(email, "secret-1");
        Object[] error = await(AppSettings.getInstance(RuntimeEnvironment.getApplication()).signIn(email, "secret-1",
                Robolectric.buildActivity(Activity.class).setup().get()).first().map(e -> new Object[]{e}));
        assertNull(error[0]);
    }

    /** The main screen on its Bots tab, with the trading bots plan bought as the tests alone may set it. */
    public static MainRDActivity openBotsTab() {
        MainRDActivity main = launchMain();
        PurchaseStore.getInstance(RuntimeEnvironment.getApplication()).setLocked("trading_bot_pack1_enabled", false);
        ((BottomNavigationView) main.findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.bots_section);
        advance(500);
        return main;
    }

    /** Starts the manifest's launcher and the main screen it opens, as a user's tap on the app does. */
    public static MainRDActivity launchMain() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            advance(20);
            next = shadowOf(launcher).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MainRDActivity.class.getName(), next.getComponent().getClassName());
        // The start's check of saved keys runs beside its fetches; a user sees the main screen a
        // moment later, once the check has answered (the open orders load only with valid keys).
        ExchangeManager exchange = ExchangeManager.getInstance(RuntimeEnvironment.getApplication());
        boolean keysSaved = !AppSettings.getInstance(RuntimeEnvironment.getApplication()).getApiKey().isEmpty();
        for (int i = 0; i < 100 && keysSaved && !exchange.isApiKeysValid(); i++) advance(20);
        MainRDActivity main = Robolectric.buildActivity(MainRDActivity.class, next).setup().get();
        advance(500);
        return main;
    }

    /** The section fragment that the main screen shows now. */
    public static Fragment visibleSection(MainRDActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.main_content_frame && fragment.isVisible()) return fragment;
        }
        return null;
    }

    /** Taps the item with that title in the popup menu shown last, as a user's tap on it does. */
    public static void clickPopupItem(String title) {
        Object windows = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(AppDriver.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> roots = ReflectionHelpers.getField(windows, "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            AbsListView list = findList(roots.get(i));
            for (int p = 0; list != null && p < list.getCount(); p++) {
                Object item = list.getItemAtPosition(p);
                if (item instanceof MenuItem && title.contentEquals(((MenuItem) item).getTitle())) {
                    list.performItemClick(list.getChildAt(p - list.getFirstVisiblePosition()), p, list.getItemIdAtPosition(p));
                    idle(0);
                    return;
                }
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    private static AbsListView findList(View view) {
        if (view instanceof AbsListView) return (AbsListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AbsListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }
}
