/*
 * Claims a Play purchase by running OrdersSubscriber as an Observable over the database that
 * AppSettings exposes. The first emission is the ApiError, or null when the claim succeeds. The
 * helpers subscribe, then pump the main looper until an answer arrives, since the database
 * delivers its callbacks there. Each answer is wrapped in a one-element array, so a null value can
 * be told apart from no answer yet.
 */
package app.purchase.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.common.error.ApiError;
import app.crypto.market.core.billing.play.model.PurchaseResponse;
import rx.Observable;

/** Order records over the Firebase stand-in: a Play order id may be claimed once. */
@RunWith(RobolectricTestRunner.class)
public class OrdersSubscriberTest {
    /**
     * Robolectric's application context, shared by the AppSettings and OrdersSubscriber singletons
     * that the tests use.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aSecondClaimOfTheSameOrderIdIsRefused() throws Exception {
        AppSettings settings = AppSettings.getInstance(context);
        // The order id contains a dot; the record for it is read back at a path with an underscore
        // in its place.
        Purchase purchase = purchase("GPA.3300-1111-2222-33333");

        ApiError first = claim(settings, purchase);
        assertNull(first);
        // A successful first claim leaves a record at the order's path.
        assertNotNull(read(settings, "orders/GPA_3300-1111-2222-33333"));

        ApiError second = claim(settings, purchase);
        // The repeated claim fails with an error whose message is "12345", and
        // pumpPurchaseObservable reports the purchase as already claimed.
        assertEquals("12345", second.getMessage());
        assertEquals(PurchaseResponse.STATUS_CLAIMED, first(settings.pumpPurchaseObservable(purchase)).getStatus());
    }

    @Test
    public void anOrderIdThatIsNoPlayOrderIsRefusedUnrecorded() throws Exception {
        AppSettings settings = AppSettings.getInstance(context);
        // This id lacks the "GPA." prefix that the first test's id has.
        ApiError error = claim(settings, purchase("3300-1111-2222-44444"));
        assertNotNull(error);
        assertNull(error.getMessage());
        // The rejected claim has no message and writes nothing.
        assertNull(read(settings, "orders/3300-1111-2222-44444"));
    }

    private static Purchase purchase(String orderId) throws Exception {
        // The Purchase is built from its JSON form. The token is derived from the order id, so
        // every id gets its own token.
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"productId\":\"pump_enabled\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-" + orderId + "\"}", "signature");
    }

    private static Object read(AppSettings settings, String path) {
        AtomicReference<Object[]> result = new AtomicReference<>();
        // A single-value read fires once and detaches; a missing path arrives as a null value,
        // which the array wrapper keeps distinct from no answer.
        settings.database.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                result.set(new Object[]{snapshot.getValue()});
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        return awaitValue(result)[0];
    }

    private static ApiError claim(AppSettings settings, Purchase purchase) {
        AtomicReference<Object[]> result = new AtomicReference<>();
        // first() takes only the first emission, the claim's result, and then unsubscribes.
        Observable.create(new OrdersSubscriber(settings, purchase)).first().subscribe(error -> result.set(new Object[]{error}));
        return (ApiError) awaitValue(result)[0];
    }

    private static <T> T first(Observable<T> observable) {
        AtomicReference<Object[]> result = new AtomicReference<>();
        observable.subscribe(value -> result.set(new Object[]{value}));
        @SuppressWarnings("unchecked") T value = (T) awaitValue(result)[0];
        return value;
    }

    private static Object[] awaitValue(AtomicReference<Object[]> result) {
        // Pumps the main looper at most 100 times, stopping as soon as a value lands, and then
        // fails with "no answer" if none came.
        for (int i = 0; i < 100 && result.get() == null; i++) shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no answer", result.get() != null);
        return result.get();
    }
}
