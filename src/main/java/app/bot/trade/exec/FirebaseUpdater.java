/*
 * Writes per-user true flags into Firebase Realtime Database, one flag each for price alerts,
 * orders, bots and grid bots. References to three databases are opened once, when the singleton is
 * first created, and the bot references all share the updates database reference. Each push method
 * checks login in AppSettings, reads the user id and sets child(category).child(userId) to true;
 * nothing is written while logged out. The secondary variant uses the secondary login state and
 * user id instead.
 */
package app.bot.trade.exec;

import android.content.Context;

import app.purchase.orders.AppSettings;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FirebaseUpdater {

    private static FirebaseUpdater instance = null;
    private Context context = null;

    private DatabaseReference updatesRef, ordersRef, alertsRef, tradingBotsRef, secondaryBotsRef, gridBotsRef;

    private FirebaseUpdater() {
    }

    public static FirebaseUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseUpdater();
            // Only the first caller's context is kept, and the references are built once for the
            // life of the process.
            instance.context = context;
            instance.initRefs();
        }
        return instance;
    }

    private void initRefs() {
        updatesRef = FirebaseDatabase.getInstance("https://realtime-one.example/").getReference();

        ordersRef = FirebaseDatabase.getInstance("https://realtime-two.example/").getReference();

        alertsRef = FirebaseDatabase.getInstance("https://realtime-three.example/").getReference();

        // Bot and grid bot updates go to the updates database, where pushMainRenteNix writes them.
        tradingBotsRef = updatesRef;
        // Because these alias updatesRef, pushRenteNix and pushMainRenteNix write the same
        // tradingBots path, and pushGridBot writes gridBots into that same database.
        gridBotsRef = updatesRef;
        secondaryBotsRef = updatesRef;
    }

    public void pushPriceAlert() {
        if (AppSettings.getInstance(context).isLoggedIn()) {
            String userId = AppSettings.getInstance(context).getUserId();
            if (alertsRef != null) {
                // Writing true overwrites any value at priceAlerts/userId, so repeated calls for a
                // user leave the same flag.
                alertsRef.child("priceAlerts").child(userId).setValue(true);
            }
        }
    }

    public void pushRenteNix() {
        if (AppSettings.getInstance(context).isLoggedIn()) {
            String userId = AppSettings.getInstance(context).getUserId();
            if (tradingBotsRef != null) {
                tradingBotsRef.child("tradingBots").child(userId).setValue(true);
            }
        }
    }

    public void pushGridBot() {
        if (AppSettings.getInstance(context).isLoggedIn()) {
            String userId = AppSettings.getInstance(context).getUserId();
            if (gridBotsRef != null) {
                gridBotsRef.child("gridBots").child(userId).setValue(true);
            }
        }
    }

    public void pushOrder() {
        if (AppSettings.getInstance(context).isLoggedIn()) {
            String userId = AppSettings.getInstance(context).getUserId();
            if (ordersRef != null) {
                // Orders are the only flag written to the second database.
                ordersRef.child("orders").child(userId).setValue(true);
            }
        }
    }

    public void pushMainRenteNix() {
        if (AppSettings.getInstance(context).isLoggedIn()) {
            String userId = AppSettings.getInstance(context).getUserId();
            if (updatesRef != null) {
                updatesRef.child("tradingBots").child(userId).setValue(true);
            }
        }
    }

    public void pushSecondaryRenteNix() {
        if (AppSettings.getInstance(context).isSecondaryLoggedIn()) {
            String userId = AppSettings.getInstance(context).getSecondaryUserId();
            if (secondaryBotsRef != null) {
                // This writes the same tradingBots node but keys it by the secondary user id, so a
                // primary and a secondary user with different ids get separate flags.
                secondaryBotsRef.child("tradingBots").child(userId).setValue(true);
            }
        }
    }
}
