/*
 * Forwards app events and in-app purchases to the AppsFlyer SDK through static helpers.
 * initAppsFlyer sets up and starts the shared AppsFlyerLib instance, which logEvent2 and
 * logPurchase then use. Both helpers turn Bundle values into their string forms before handing
 * them over, and each method catches any exception, so a tracking failure never reaches the
 * caller.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerTracker {
    public static void initAppsFlyer(Context context){
        try {
            // init has to run before start; the null argument registers no conversion listener.
            AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, context);
            AppsFlyerLib.getInstance().start(context);
            AppsFlyerLib.getInstance().setDebugLog(false);
        }catch (Exception e){}
    }
    public static void logEvent2(Context context, String event, Bundle params){
        if(context==null) return;
        try{
            String eventName = event;
            Map<String, Object> eventValue = new HashMap<String, Object>();
            if(params!=null)
                for(String key:params.keySet()){
                    // Every non-null value is sent as its string form, so a double 4.99 becomes "4.99".
                    Object value = params.get(key);
                    if(value!=null) eventValue.put(key, value.toString());
                }
            AppsFlyerLib.getInstance().logEvent(context,
                    eventName,
                    eventValue);
        }catch (Exception e){
        }
    }

    public static void logPurchase(Context context, Purchase purchase, String priceCurrency, double priceAmount, Bundle extras) {
        // A null purchase is dropped, since its signature and original JSON are what the SDK
        // validates.
        if(purchase==null) return;
        try {
            Map<String, String> additionalParameters = new HashMap<String, String>();
            if(extras!=null)
                for(String key:extras.keySet()){
                    Object value = extras.get(key);
                    if(value!=null) additionalParameters.put(key, value.toString());
                }
            // String.valueOf on a double keeps a trailing fraction, so a price of 5 is sent as
            // "5.0".
            String purchasePrice = String.valueOf(priceAmount);

            // The SDK checks the receipt against the license key and logs the purchase with the
            // stringified extras.
            AppsFlyerLib.getInstance().validateAndLogInAppPurchase(context,
                    "YOUR_LICENSE_PUBLIC_KEY",
                    purchase.getSignature(),
                    purchase.getOriginalJson(),
                    purchasePrice,
                    priceCurrency, additionalParameters);

        } catch (Exception e){
        }
    }
}
