package app.orders.repository;

import android.content.Context;

import app.core.domain.BaseController;
import app.orders.model.OrderSearchResult;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Scheduler;

/**
 * Open orders of the order form's market, kept per base currency, market and account type. The
 * list is empty until orders are stored for that key.
 */
public class OpenOrdersRepository extends BaseController {

    private final Context context;
    private final HashMap<String, ArrayList<OrderSearchResult>> openOrders = new HashMap<>();

    public OpenOrdersRepository(Scheduler mainScheduler, Scheduler ioScheduler, Context context) {
        super(mainScheduler, ioScheduler);
        this.context = context;
    }

    public ArrayList<OrderSearchResult> getOpenOrders(String baseCurrency, String market, String accountType) {
        ArrayList<OrderSearchResult> orders = openOrders.get(baseCurrency + "/" + market + "/" + accountType);
        return orders != null ? new ArrayList<>(orders) : new ArrayList<OrderSearchResult>();
    }
}
