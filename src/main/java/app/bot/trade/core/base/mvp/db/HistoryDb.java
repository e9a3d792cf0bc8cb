package app.bot.trade.core.base.mvp.db;

import java.util.ArrayList;

import app.exchange.model.PortfolioSnapshot;

/**
 * The wallet's daily balance snapshots, held for the life of the process. A snapshot belongs to
 * an account id (getCount) and a symbol or account kind (getTag); snapshots are kept in the order
 * they were saved, oldest first.
 */
public class HistoryDb {

    private static HistoryDb instance;
    private final ArrayList<PortfolioSnapshot> snapshots = new ArrayList<>();

    public static synchronized HistoryDb getInstance() {
        if (instance == null) {
            instance = new HistoryDb();
        }
        return instance;
    }

    public synchronized void save(PortfolioSnapshot snapshot) {
        if (snapshot != null) {
            snapshots.add(snapshot);
        }
    }

    public synchronized ArrayList<PortfolioSnapshot> loadTrades(int account, String tag) {
        ArrayList<PortfolioSnapshot> list = new ArrayList<>();
        for (PortfolioSnapshot snapshot : snapshots) {
            if (matches(snapshot, account, tag)) {
                list.add(snapshot);
            }
        }
        return list;
    }

    /** The newest `limit` snapshots of the account and tag, oldest first. */
    public synchronized ArrayList<PortfolioSnapshot> loadTrades(int account, String tag, int limit) {
        ArrayList<PortfolioSnapshot> list = loadTrades(account, tag);
        while (list.size() > limit) {
            list.remove(0);
        }
        return list;
    }

    public synchronized PortfolioSnapshot latest(int account, String tag) {
        ArrayList<PortfolioSnapshot> list = loadTrades(account, tag);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public synchronized void deleteSymbol(int account, String tag) {
        ArrayList<PortfolioSnapshot> kept = new ArrayList<>();
        for (PortfolioSnapshot snapshot : snapshots) {
            if (!matches(snapshot, account, tag)) {
                kept.add(snapshot);
            }
        }
        snapshots.clear();
        snapshots.addAll(kept);
    }

    private static boolean matches(PortfolioSnapshot snapshot, int account, String tag) {
        return snapshot.getCount() == account && tag != null && tag.equalsIgnoreCase(snapshot.getTag());
    }
}
