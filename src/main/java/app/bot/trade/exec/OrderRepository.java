/*
 * Appends each submitted order as a '|'-joined line to one preference string, and reads the lines
 * back by splitting it, to give a count and the list of order ids. A single shared instance uses
 * the application context.
 */
package app.bot.trade.exec;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import app.common.error.ApiError;

/**
 * Keeps the orders submitted for auto-trading (base, quote, amounts, side and order id), one
 * '|'-joined record per line, in the app's preferences.
 */
public class OrderRepository {

    private static OrderRepository instance;

    private final SharedPreferences prefs;

    public interface OrderIdsCallback {
        void onOrderIds(ArrayList<String> ids, ApiError error);
    }

    private OrderRepository(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("submitted_orders", Context.MODE_PRIVATE);
    }

    public static synchronized OrderRepository getInstance(Context context) {
        if (instance == null) {
            instance = new OrderRepository(context);
        }
        return instance;
    }

    public synchronized void saveSubmittedOrder(String base, String quote, String amount, String price, String extra, String side, String orderId, String market) {
        // Fields are kept in this order, so the order id is field 6, counting from 0. A value
        // holding '|' or a line break would shift the fields that follow it.
        String record = base + "|" + quote + "|" + amount + "|" + price + "|" + extra + "|" + side + "|" + orderId + "|" + market;
        String all = prefs.getString("orders", "");
        prefs.edit().putString("orders", all.isEmpty() ? record : all + "\n" + record).apply();
    }

    private ArrayList<String[]> records() {
        ArrayList<String[]> list = new ArrayList<>();
        for (String line : prefs.getString("orders", "").split("\n")) {
            if (!line.isEmpty()) {
                // The -1 limit keeps empty trailing fields, so an empty market still gives eight
                // parts and the indices stay in place. An empty store splits to one empty line,
                // which is skipped.
                list.add(line.split("\\|", -1));
            }
        }
        return list;
    }

    public int getOrderCount() {
        return records().size();
    }

    public void loadOrderIds(OrderIdsCallback callback) {
        ArrayList<String> ids = new ArrayList<>();
        for (String[] record : records()) {
            // Lines with fewer than seven fields have no id and are skipped. The callback runs at
            // once on the calling thread with a null error.
            if (record.length > 6) {
                ids.add(record[6]);
            }
        }
        callback.onOrderIds(ids, null);
    }
}
