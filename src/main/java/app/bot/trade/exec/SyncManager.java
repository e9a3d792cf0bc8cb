/*
 * Collects wallet snapshots in memory and writes them all to HistoryDb when start or scheduleSync
 * runs, on the caller's thread and under the instance lock. enqueue, start and the status checks
 * share that lock, so a snapshot added during a write waits until the queue has been drained.
 */
package app.bot.trade.exec;

import android.content.Context;

import java.util.ArrayList;

import app.bot.trade.core.base.mvp.db.HistoryDb;
import app.exchange.model.PortfolioSnapshot;

/**
 * Queue of wallet snapshots waiting to be stored. start() stores every queued snapshot in
 * HistoryDb; scheduleSync() does the same.
 */
public class SyncManager {

    private static SyncManager instance;
    private final ArrayList<PortfolioSnapshot> pending = new ArrayList<>();
    private boolean running;

    public static synchronized SyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    public synchronized void enqueue(PortfolioSnapshot snapshot) {
        // Null snapshots are dropped, so they never reach HistoryDb.
        if (snapshot != null) {
            pending.add(snapshot);
        }
    }

    public synchronized boolean hasPending() {
        return !pending.isEmpty();
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized void start() {
        running = true;
        // Snapshots are saved in the order they were enqueued.
        for (PortfolioSnapshot snapshot : pending) {
            HistoryDb.getInstance().save(snapshot);
        }
        pending.clear();
        running = false;
    }

    public void scheduleSync() {
        start();
    }
}
