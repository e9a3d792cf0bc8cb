/*
 * Checks AppSettings and PurchaseStore through their singletons on the Robolectric application.
 * Each value is written through one getInstance call and read through another, so a value only
 * passes if the shared instance or its storage holds it.
 */
package app.purchase.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void installDataWrittenByTheReferrerIsReadBackUnderItsReadersNames() {
        Context context = RuntimeEnvironment.getApplication();
        // Written under the setter names and read under getSource and getFullUrl, so the asserts
        // tie each setter to its getter.
        AppSettings.getInstance(context).setUtmSource("newsletter");
        AppSettings.getInstance(context).setInstallReferrer("utm_source=newsletter&utm_medium=mail");
        AppSettings settings = AppSettings.getInstance(context);
        assertEquals("newsletter", settings.getSource());
        assertEquals("utm_source=newsletter&utm_medium=mail", settings.getFullUrl());
    }

    @Test
    public void purchasesStayUnpaidUntilBillingStoresAnUnlock() {
        Context context = RuntimeEnvironment.getApplication();
        PurchaseStore store = PurchaseStore.getInstance(context);
        assertFalse(store.isPremium());
        // A fresh store grants neither premium nor master access.
        assertFalse(AppSettings.getInstance(context).isMasterAllowed());
        // Locking the product keeps premium off; only clearing the lock turns isPremium on.
        store.setLocked("trading_bot_product", true);
        assertFalse(store.isPremium());
        store.setLocked("trading_bot_product", false);
        assertTrue(store.isPremium());
    }
}
