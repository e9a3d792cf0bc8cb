/*
 * Routes analytics events to Firebase Analytics when BaseFragment supplies an instance, and to
 * AppsFlyer when the app settings enable analytics. logEventInternal carries both paths with one
 * Bundle: the Firebase branch adds email and device ID, and that same bundle then goes to
 * AppsFlyer with those keys. logPurchase adds value and currency before taking the shared path,
 * then also sends a receipt-validated purchase to AppsFlyer.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.purchase.orders.AppSettings;
import app.base.BaseFragment;

public class EventTracker {

    public static void initTracking(Context context) {
        AppsFlyerTracker.initAppsFlyer(context);
    }

    public static void logEvent(Context context, String event, Bundle params) {
        logEventInternal(context, event, params);
    }

    public static void logEvent(Context context, String event) {
        logEventInternal(context, event, null);
    }

    public static void logEventInternal(Context context, String event, Bundle extras) {
        // With a null context nothing is sent to either service.
        if (context == null) return;
        Bundle params = extras;
        FirebaseAnalytics mFirebaseAnalytics = BaseFragment.getInstance(context).getFirebaseAnalytics();
        if (mFirebaseAnalytics != null) {
            // The caller's Bundle is written into directly, so extras passed in come back holding
            // email and user_device.
            if (params == null)
                params = new Bundle();
            String userEmail = AppSettings.getInstance(context).getEmail();
            if (userEmail != null && !userEmail.isEmpty())
                params.putString("email", userEmail);
            String android_id = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (android_id != null && !android_id.isEmpty()) {
                params.putString("user_device", android_id);
            }
            mFirebaseAnalytics.logEvent(event, params);
        }
        // This check does not depend on Firebase, so an event can reach AppsFlyer even when no
        // Firebase instance exists.
        if (AppSettings.getInstance(context).isAnalyticsEnabled()) {
            // AppsFlyer: map login and share to its own event names
            String af_event;
            if (event.equalsIgnoreCase("login"))
                af_event = "af_login";
            else if (event.equalsIgnoreCase("share"))
                af_event = "af_share";
            else af_event = event;
            if (params == null)
                params = new Bundle();
            // Revenue keys are copied only when both are present, e.g. value 4.99 and currency USD
            // give af_revenue "4.99" and af_currency "USD".
            if (params.containsKey("currency") && params.containsKey("value")) {
                params.putString("af_currency", params.get("currency").toString());
                params.putString("af_revenue", params.get("value").toString());
            }
            AppsFlyerTracker.logEvent2(context, af_event, params);
        }
    }

    public static void logLogin(Context context, Bundle extras) {
        logEventInternal(context, "login", extras);
    }

    public static void logPurchase(Context context, Purchase purchase, String orderType, double priceAmount, String priceCurrency, Bundle extras) {
        Bundle params = extras;
        if (params == null)
            params = new Bundle();
        // These keys make the shared path add the AppsFlyer revenue keys as well.
        params.putDouble("value", priceAmount);
        params.putString("currency", priceCurrency);
        logEventInternal(context, orderType, params);
        // By now the shared bundle may also hold email, user_device, af_currency and af_revenue,
        // so those reach the purchase extras too; purchase_type is added only for AppsFlyer.
        if (AppSettings.getInstance(context).isAnalyticsEnabled()) {
            params.putString("purchase_type", orderType);
            AppsFlyerTracker.logPurchase(context, purchase, priceCurrency, priceAmount, params);
        }
    }

    public static void logShare(Context context) {
        logEventInternal(context, "share", null);
    }


}
