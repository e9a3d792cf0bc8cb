package app.billing.flow;

import android.content.Context;

import app.core.domain.BaseController;
import rx.Scheduler;

/**
 * The store's market data source, created with the startup work; it holds no state of its own yet.
 */
public class MarketRepository extends BaseController {

    public MarketRepository(Scheduler mainScheduler, Scheduler ioScheduler, Context context) {
        super(mainScheduler, ioScheduler);
    }
}
