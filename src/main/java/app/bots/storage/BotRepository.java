/*
 * Serves as a single shared helper for running bots. It wraps four data sources: the bot lists
 * from BotSyncRepository, a one-shot read of a list's node in the bots database, the account
 * permission flags kept in AppSettings, and the trade counter of BrokerOrderManager. Each
 * ExecutionTask of a bot becomes its own BotStatusOnSubscribe, and these are chained so they run
 * one after another. Once a group ends, its bots can be stored as finished and the trade counter
 * is raised.
 */
package app.bots.storage;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.bot.trade.exec.BrokerOrderManager;
import app.bots.model.RenteNix;
import app.common.error.ApiError;
import app.exchange.model.BalanceRequest;
import app.exchange.model.ExecutionTask;
import app.exchange.model.StatusFlags;
import app.exchange.model.TaskGroup;
import app.purchase.orders.AppSettings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import rx.Observable;

/**
 * Runs trading bots on the broker accounts: one bot (TradeOnSubscribe) or every bot of a list
 * (PrepareOnSubscribe), one ExecutionTask per account run in order (BotStatusOnSubscribe). The
 * bots of a list are read from the bots database (tradingBots/{listId}) through
 * BotSyncRepository.
 */
public class BotRepository {

    /**
     * Created lazily by getInstance and then kept. It holds the application context whenever the
     * given context has one.
     */
    private static BotRepository instance;

    final Context context;
    final DecimalFormat priceFormat;

    private BotRepository(Context context) {
        this.context = context;
        // Prints prices with at most eight fraction digits, no trailing zeros and a dot separator
        // whatever the device locale, so 0.10000000 prints as 0.1 and 2.0 as 2.
        this.priceFormat = new DecimalFormat("0.########", DecimalFormatSymbols.getInstance(Locale.US));
    }

    public static BotRepository getInstance(Context context) {
        if (instance == null) {
            // Later calls return this instance and ignore their context argument.
            instance = new BotRepository(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public interface SnapshotCallback {
        void onSnapshot(DataSnapshot snapshot);
    }

    public interface SnapshotListCallback {
        void onSnapshotsLoaded(ArrayList snapshots);
    }

    public interface BotListCallback {
        void onBotsLoaded(ArrayList<RenteNix> list, ApiError error);
    }

    /**
     * Passes BotSyncRepository's result through unchanged; with a null callback the load still
     * runs and its result is dropped.
     */
    void fetchBotsByListId(String listId, final BotListCallback callback) {
        BotSyncRepository.getInstance(context).loadBotsForId(new BotSyncRepository.BotListCallback() {
            @Override
            public void onResult(ArrayList<RenteNix> bots, ApiError error) {
                if (callback != null) {
                    callback.onBotsLoaded(bots, error);
                }
            }
        }, listId);
    }

    void watchByListId(String listId, final SnapshotCallback callback) {
        // A missing or empty id answers null at once, the same value a cancelled read gives, so a
        // null snapshot stands for both cases.
        if (listId == null || listId.isEmpty()) {
            if (callback != null) callback.onSnapshot(null);
            return;
        }
        // A single-value read: the callback fires once with the data present now and is not called
        // again for later changes.
        FirebaseDatabase.getInstance("https://bots-db.example/").getReference()
                .child("tradingBots").child(listId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {
                        if (callback != null) callback.onSnapshot(null);
                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (callback != null) callback.onSnapshot(snapshot);
                    }
                });
    }

    /**
     * Same rule as the broker trades: a dirty account status passes; futures accounts need the
     * futures permission (isRunning), the others the spot one (isQueued).
     */
    boolean canTradeMarket(String accountId) {
        if (accountId == null) {
            return false;
        }
        StatusFlags flags = AppSettings.getInstance(context).getAccountStatus();
        // Without a stored status no account may trade.
        if (flags == null) {
            return false;
        }
        // A dirty status skips both permission checks.
        if (flags.isDirty()) {
            return true;
        }
        // Ids are compared ignoring case, so "futures" and "FUT_COIN_M" check isRunning, while
        // "EXCHANGE" or any other id checks isQueued.
        boolean futures = accountId.equalsIgnoreCase("FUTURES") || accountId.equalsIgnoreCase("FUT_COIN_M");
        return futures ? flags.isRunning() : flags.isQueued();
    }

    boolean isCoinMarginedMarket(String accountId) {
        return accountId != null && accountId.equalsIgnoreCase("FUT_COIN_M");
    }

    /** Balance request of a bot that places no order of its own (a list head). */
    Observable<BalanceRequest> createBotSummary(RenteNix bot) {
        BalanceRequest request = new BalanceRequest();
        request.setBaseAsset(bot.getBaseCurrency());
        request.setQuoteAsset(bot.getQuoteCurrency());
        // The market type comes from the app settings, not from the bot.
        request.setMarketType(AppSettings.getInstance(context).getTradeType());
        return Observable.just(request);
    }

    /** One BotStatusOnSubscribe per task, each starting when the previous one completes. */
    Observable<ExecutionTask> executeOrdersSequentially(RenteNix bot, double primaryPrice, double secondaryPrice, boolean copyFlag, ArrayList<ExecutionTask> tasks, TaskGroup group) {
        ArrayList<Observable<ExecutionTask>> steps = new ArrayList<>();
        for (ExecutionTask task : tasks) {
            steps.add(Observable.create(new BotStatusOnSubscribe(this, task, group, bot, copyFlag, primaryPrice, secondaryPrice)));
        }
        // concat subscribes to each step only after the previous one completes, so tasks run in
        // list order. An error in one step ends the chain and no later task starts; an empty task
        // list completes at once.
        return Observable.concat(Observable.from(steps));
    }

    void saveFinishedBots(TaskGroup group) {
        // Only the counter is raised here; unlike saveFinishedBotList, no bot is marked finished.
        BrokerOrderManager.getInstance(context).incrementTradeCount();
    }

    /** Every bot of the list is stored as finished. */
    void saveFinishedBotList(TaskGroup group) {
        ArrayList<RenteNix> trades = group.getTrades();
        if (trades != null) {
            for (RenteNix trade : trades) {
                // Each bot of the group goes to finishBot with true; a null list skips straight to
                // the counter.
                BotSyncRepository.getInstance(context).finishBot(trade, true);
            }
        }
        // The counter rises once per group, not once per bot.
        BrokerOrderManager.getInstance(context).incrementTradeCount();
    }

    void reset() {
        // Restores the constructor's pattern; the US symbols are kept.
        priceFormat.applyPattern("0.########");
    }
}
