/*
 * Runs a real PurchaseManager2 under Robolectric, where Google Play billing cannot connect, and
 * checks what the store flow reports. One test buys and expects BILLING_UNAVAILABLE and a locked
 * state. One stores an active purchase in AppSettings and expects the access check to read it
 * back. One checks that an order with an unverifiable signature is rejected.
 */
package app.billing.flow;

import static app.start.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.crypto.market.core.billing.play.model.ActivePurchase;
import app.purchase.orders.AppSettings;
import rx.schedulers.Schedulers;

/** Play Billing 4.0.0 runs for real: under Robolectric it finds no Play Store. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseManager2Test {
    private Activity activity;
    private PurchaseManager2 manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both scheduler arguments are Schedulers.immediate(), which runs scheduled work inline on
        // the calling thread instead of a pool.
        manager = new PurchaseManager2(Schedulers.immediate(), Schedulers.immediate(), activity);
    }

    /** AppSettings is a process-wide singleton: forget the paid state a test stored. */
    @After
    public void forgetPurchase() {
        AppSettings.getInstance(activity).setPumpActive(null);
    }

    @Test
    public void aPurchaseWithoutPlayAnswersUnpaidAndTheBotStaysLocked() {
        AtomicReference<Object[]> bought = new AtomicReference<>();
        // The callback's error and response code go into one array, so waitFor can poll for a
        // single non-null reference.
        manager.purchaseRenteNix(activity, (error, code) -> bought.set(new Object[]{error, code}));
        waitFor(() -> bought.get() != null);
        assertNotNull(bought.get()[0]);
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, bought.get()[1]);

        // With no purchase stored, the access check reports no purchase and none of the paid or
        // pending flags are set.
        Object[] checked = check();
        assertNull(checked[0]);
        assertFalse(manager.isExtensionPackAllowed());
        assertFalse(manager.isPremium());
        assertFalse(AppSettings.getInstance(activity).isPumpPending());
    }

    @Test
    public void aPaidPumpPurchaseStoredByBillingOpensTheBot() {
        // Writes the paid state straight into AppSettings, the way billing would store it, so the
        // check finds it without any Play connection.
        AppSettings.getInstance(activity).setPumpActive(new ActivePurchase("pump_enabled", ActivePurchase.STATUS_ACTIVE));

        Object[] checked = check();
        assertEquals(ActivePurchase.STATUS_ACTIVE, ((ActivePurchase) checked[0]).getStatus());
        assertNull(checked[1]);
        assertTrue(manager.isExtensionPackAllowed());
    }

    @Test
    public void aPlayOrderWhoseSignatureDoesNotVerifyIsNotActive() {
        // The JSON, order id and signature are arbitrary, so verification against the app's key
        // fails and verifyPurchase returns null.
        assertNull(manager.verifyPurchase("{\"productId\":\"pump_enabled\"}", "GPA.1111-2222-3333-44444", "c2lnbmF0dXJl"));
    }

    /** The pump access check as the store screen runs it: returns {purchase, error}. */
    private Object[] check() {
        AtomicReference<Object[]> result = new AtomicReference<>();
        // The callback gets three values, but only the purchase and the error are kept for the
        // assertions.
        manager.checkRenteNixAccess(activity, (purchase, error, response) -> result.set(new Object[]{purchase, error}));
        waitFor(() -> result.get() != null);
        return result.get();
    }
}
