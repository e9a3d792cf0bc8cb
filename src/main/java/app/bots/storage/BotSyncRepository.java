/*
 * Singleton that opens the main, finished and, in test mode, test Firebase roots, reads bot lists
 * and rankings, and turns snapshot children into RenteNix or RenteNixItem objects, sorted and
 * handed to a callback with an ApiError only when the read failed. Most writes set single child
 * values under mainBotRef, testBotRef or a finished reference, then ask FirebaseUpdater to push.
 * Those references are assigned only inside fetchBotsList and fetchBotNode, so a load or add call
 * must come before the direct writes. A true flag picks the test-side reference. Templates live
 * apart in one '#'-joined AppSettings string.
 */
package app.bots.storage;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import app.ui.attr.bots.BotTemplate;
import app.bots.model.RenteNix;
import app.rentenix.model.BotOperation;
import app.ui.attr.bots.RenteNixItem;
import app.common.error.ApiError;
import app.purchase.orders.AppSettings;
import app.bot.trade.exec.ExchangeManager;
import app.bot.trade.exec.FirebaseUpdater;
import app.analytics.AppLocale;
import app.analytics.FormatUtils;
import app.analytics.PerfLogger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Reads and writes trading bots, rankings and bot templates in the Firebase databases.
 */
public class BotSyncRepository {

    /**
     * Created once by getInstance; later calls return this object and ignore the Context they
     * pass.
     */
    private static BotSyncRepository instance;

    /**
     * Context of the first getInstance caller, kept for the lifetime of the singleton and used for
     * the AppSettings, ExchangeManager and FirebaseUpdater lookups below.
     */
    private Context context;
    /**
     * Root of the bots database; tradingBots/<userId> under it holds the user's active bots and
     * tradingBots/<botId> is read by fetchGlobalBot.
     */
    private DatabaseReference mainDbRoot;
    /**
     * Opened only when AppSettings reports test mode at the first getInstance call, and null
     * otherwise; fetchBotsList with a true flag reads tradingBots/<testUserId> under it.
     */
    private DatabaseReference testDbRoot;
    /**
     * Root of the database that keeps finished bots apart from active ones; fetchBotNode with a
     * false flag reads under it, and addFinishedBot and deleteBot write through the reference
     * derived from it.
     */
    private DatabaseReference finishedDbRoot;
    /**
     * Finished-bots root for test mode, opened under the same test-mode condition as testDbRoot.
     */
    private DatabaseReference testFinishedDbRoot;
    /**
     * Points at tradingBots/<userId> in the main root once fetchBotsList has run with a false flag
     * and a non-empty user ID; active-bot writes use it when their flag is false.
     */
    private DatabaseReference mainBotRef;
    /**
     * Same path in the test root, set by fetchBotsList with a true flag; active-bot writes such as
     * pauseBot, setRepeat and writeBotData use it when their flag is true.
     */
    private DatabaseReference testBotRef;
    /**
     * tradingBots/<userId> in the finished root, set by fetchBotNode with a false flag;
     * addFinishedBot and deleteBot write through it.
     */
    private DatabaseReference finishedBotRef;
    /**
     * Test counterpart of finishedBotRef, set by fetchBotNode with a true flag.
     */
    private DatabaseReference testFinishedBotRef;
    // the next three roots point into the bots database (initDatabases)
    private DatabaseReference rankingRoot;
    /**
     * Falls back to mainDbRoot when no test root was opened, so outside test mode loadBotsV2Test
     * reads the same tradingBotsV2 list as loadBotsV2Main.
     */
    private DatabaseReference testBotsV2Root;
    /**
     * Alias of mainDbRoot used only for the tradingBotsV2 list.
     */
    private DatabaseReference mainBotsV2Root;

    /**
     * Changed only through setPendingBots and decrementPendingBots, which keep it at zero or
     * above; exposed through getPendingBots.
     */
    private int pendingBotSyncs;
    /**
     * Ranking counterpart of pendingBotSyncs with the same zero floor, exposed through
     * getPendingRankings.
     */
    private int pendingRankingSyncs;

    /**
     * Private so that instances come only from getInstance, which assigns context right after
     * construction and before any database is opened.
     */
    private BotSyncRepository() {
        context = null;
    }

    /**
     * Returns the singleton instance, lazily initializing Firebase references on first call.
     */
    public static BotSyncRepository getInstance(Context context) {
        // First call builds and wires the instance; context must be assigned before initDatabases
        // because its test-mode checks read AppSettings through that field.
        if (instance == null) {
            instance = new BotSyncRepository();
            instance.context = context;
            instance.initDatabases();
        }
        return instance;
    }

    /**
     * Opens the roots once per instance. The test roots depend on isTestMode at the moment of the
     * first getInstance call; switching test mode later does not open or close them.
     */
    private void initDatabases() {
        // The main root is looked up by database URL on the default FirebaseApp.
        mainDbRoot = FirebaseDatabase.getInstance("https://bots-db.example/").getReference();

        if (AppSettings.getInstance(context).isTestMode()) {
            // The test root belongs to a separately registered FirebaseApp;
            // FirebaseApp.getInstance throws IllegalStateException if no app with that name was
            // initialized.
            testDbRoot = FirebaseDatabase.getInstance(FirebaseApp.getInstance("tbDatabase")).getReference();
        }

        // Finished bots have their own database, so finishing a bot means writing a copy there
        // (see finishBot and addFinishedBot).
        finishedDbRoot = FirebaseDatabase.getInstance("https://finished-bots-db.example/").getReference();

        // The ranking and the shared V2 bot lists live in the bots database too.
        rankingRoot = mainDbRoot;
        mainBotsV2Root = mainDbRoot;
        // Resolved after the optional test root so the fallback can see whether it was opened.
        testBotsV2Root = testDbRoot != null ? testDbRoot : mainDbRoot;

        if (AppSettings.getInstance(context).isTestMode()) {
            // Opened under the same test-mode check as testDbRoot, so both test roots exist
            // together or not at all.
            testFinishedDbRoot = FirebaseDatabase.getInstance(FirebaseApp.getInstance("tbFinishedDatabase")).getReference();
        }
    }

    // --- tradingBotsV2 and ranking listeners ---

    private void fetchBotsV2Main(DataCallback callback) {
        // Reads the whole tradingBotsV2 node of the main root once; loadBotsV2Main parses the
        // result.
        Query ref = mainBotsV2Root.child("tradingBotsV2");
        // keepSynced(true) asks the client to keep this location cached and updated locally, so
        // later one-shot reads of it can be answered from the local copy.
        ref.keepSynced(true);
        // A single-value listener fires once with the current data and is then removed, so each
        // load call costs one read and leaves no listener behind.
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                // Cancellation, for example a read refused by the database security rules, is
                // reported as a null snapshot, which every loader turns into an empty list plus an
                // ApiError.
                if (callback != null) callback.onResult(null);
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The snapshot is passed on even when the node does not exist; such a snapshot has
                // no children, so the loader returns an empty list and no error.
                if (callback != null) callback.onResult(snapshot);
            }
        });
    }

    /**
     * Same read as fetchBotsV2Main but on testBotsV2Root, which is the main root when no test
     * database was opened.
     */
    private void fetchBotsV2Test(DataCallback callback) {
        Query ref = testBotsV2Root.child("tradingBotsV2");
        ref.keepSynced(true);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                if (callback != null) callback.onResult(null);
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (callback != null) callback.onResult(snapshot);
            }
        });
    }

    /**
     * Reads the full userRankingV2 node once for loadRankings; a cancelled read reaches the
     * callback as null.
     */
    private void fetchRankingRoot(DataCallback callback) {
        Query ref = rankingRoot.child("userRankingV2");
        ref.keepSynced(true);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                if (callback != null) callback.onResult(null);
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (callback != null) callback.onResult(snapshot);
            }
        });
    }

    // --- Shared async operations ---

    private void fetchBotsList(DataCallback callback, boolean isTestBot) {
        // Chooses the user ID matching the root: getTestUserId for the test root and getUserId for
        // the main one, so the same flag decides both the database and the user key.
        String userId;
        DatabaseReference ref;
        if (isTestBot) {
            userId = AppSettings.getInstance(context).getTestUserId();
        } else {
            userId = AppSettings.getInstance(context).getUserId();
        }
        // A null or empty ID ends here with a null snapshot and no read, and mainBotRef and
        // testBotRef keep whatever an earlier call assigned.
        if (userId == null || userId.isEmpty()) {
            if (callback != null) callback.onResult(null);
            return;
        }
        // Caching the user node is a side effect the write methods depend on: pauseBot, setRepeat,
        // updateBotFields and the others append bot IDs to these fields without fetching them
        // again.
        if (isTestBot) {
            ref = testDbRoot.child("tradingBots").child(userId);
            testBotRef = ref;
        } else {
            ref = mainDbRoot.child("tradingBots").child(userId);
            mainBotRef = ref;
        }
        // keepSynced keeps this user's bots mirrored locally, so repeated calls to loadBots and
        // the write paths that fetch first can be served from the cache.
        ref.keepSynced(true);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                if (callback != null) callback.onResult(null);
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (callback != null) callback.onResult(snapshot);
            }
        });
    }

    /**
     * Finished-bots variant of fetchBotsList: same user-ID choice and the same null result for a
     * missing ID, but it reads tradingBots/<userId> in a finished root and caches finishedBotRef
     * or testFinishedBotRef for addFinishedBot and deleteBot.
     */
    private void fetchBotNode(DataCallback callback, boolean isTestBot) {
        String userId;
        DatabaseReference ref;
        if (isTestBot) {
            userId = AppSettings.getInstance(context).getTestUserId();
        } else {
            userId = AppSettings.getInstance(context).getUserId();
        }
        if (userId == null || userId.isEmpty()) {
            if (callback != null) callback.onResult(null);
            return;
        }
        // testFinishedDbRoot is opened only in test mode, so a true flag here assumes the app was
        // in test mode when the singleton was created.
        if (isTestBot) {
            ref = testFinishedDbRoot.child("tradingBots").child(userId);
            testFinishedBotRef = ref;
        } else {
            ref = finishedDbRoot.child("tradingBots").child(userId);
            finishedBotRef = ref;
        }
        ref.keepSynced(true);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                if (callback != null) callback.onResult(null);
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (callback != null) callback.onResult(snapshot);
            }
        });
    }

    /**
     * Reads tradingBots/<botId> in the main root; loadBotsForId iterates the children of that
     * node, so the key passed is used as a parent whose children are bots. A null or empty key
     * returns null without a read.
     */
    private void fetchGlobalBot(DataCallback callback, String botId) {
        if (botId == null || botId.isEmpty()) {
            if (callback != null) callback.onResult(null);
            return;
        }
        // A local reference: mainBotRef stays on the user's own bots, which pause, resume and
        // delete write under.
        DatabaseReference botRef = mainDbRoot.child("tradingBots").child(botId);
        botRef.keepSynced(true);
        botRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                if (callback != null) callback.onResult(null);
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (callback != null) callback.onResult(snapshot);
            }
        });
    }

    /**
     * Reads userRankingV2/<userId>/activeBots; loadActiveBotsForUser passes its exchangeKeyName
     * argument as the userId, and a null or empty value returns null without a read.
     */
    private void fetchMainUserBots(DataCallback callback, String userId) {
        if (userId == null || userId.isEmpty()) {
            if (callback != null) callback.onResult(null);
            return;
        }
        Query ref = rankingRoot.child("userRankingV2").child(userId).child("activeBots");
        ref.keepSynced(true);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                if (callback != null) callback.onResult(null);
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (callback != null) callback.onResult(snapshot);
            }
        });
    }

    /**
     * Same lookup one branch over, under profitBots, used by loadProfitBotsForUser; the null and
     * empty checks behave the same way.
     */
    private void fetchTopProfitableUserBots(DataCallback callback, String userId) {
        if (userId == null || userId.isEmpty()) {
            if (callback != null) callback.onResult(null);
            return;
        }
        Query ref = rankingRoot.child("userRankingV2").child(userId).child("profitBots");
        ref.keepSynced(true);
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                if (callback != null) callback.onResult(null);
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (callback != null) callback.onResult(snapshot);
            }
        });
    }

    // --- Callback interfaces ---

    public interface BotListCallback {
        /**
         * Receives a list that is empty rather than null on failure, and an ApiError that is
         * non-null only when the snapshot was null.
         */
        void onResult(ArrayList<RenteNix> bots, ApiError error);
    }

    public interface RankingCallback {
        /**
         * Same contract for ranking rows: the list is never null and the error is set only when
         * the ranking read was cancelled.
         */
        void onResult(ArrayList<RenteNixItem> rankings, ApiError error);
    }

    public interface DataCallback {
        /**
         * Bridge from a fetch to its loader; a null snapshot means a cancelled read or a missing
         * user ID, bot ID or exchange key name.
         */
        void onResult(DataSnapshot dataSnapshot);
    }

    // --- SortComparators ---

    public static class ProfitComparator implements Comparator<RenteNix> {
        @Override
        public int compare(RenteNix o1, RenteNix o2) {
            // Descending by usdtProfit: with profits 5.0 and 12.0, compare returns a positive
            // value for the 5.0 bot, so the 12.0 bot comes first. Double.compare avoids the
            // truncation an int cast would bring.
            return Double.compare(o2.getUsdtProfit(), o1.getUsdtProfit());
        }
    }

    public static class CreationTimeComparator implements Comparator<RenteNix> {
        @Override
        public int compare(RenteNix o1, RenteNix o2) {
            // Newest first through Double.compare: creation dates 200 and 100 put the 200 bot
            // first, and dates that differ by less than 1 are still ordered.
            return Double.compare(o2.getCreationDate(), o1.getCreationDate());
        }
    }

    public static class FinishedDateComparator implements Comparator<RenteNix> {
        @Override
        public int compare(RenteNix o1, RenteNix o2) {
            // Each side uses finishedDate, or creationDate when finishedDate is 0, so bots that
            // carry no finish time are placed by when they were created.
            double date1 = o2.getFinishedDate();
            if (date1 == 0) date1 = o2.getCreationDate();
            double date2 = o1.getFinishedDate();
            if (date2 == 0) date2 = o1.getCreationDate();
            // Descending result: for A finished at 1000 and B with finishedDate 0 but created at
            // 1500, compare(A, B) gives 1500 - 1000 = 500, so A goes after B. The int cast
            // truncates, so values less than 1 apart compare as equal and, with the stable
            // Collections.sort, keep their previous order.
            return (int) (date1 - date2);
        }
    }

    public static class CreationTimeDescComparator implements Comparator<RenteNix> {
        @Override
        public int compare(RenteNix o1, RenteNix o2) {
            // Newest first by subtraction: compare(o1 created at 100, o2 created at 300) returns
            // 200, which places the older o1 after o2. Differences below 1 truncate to 0 and such
            // pairs keep their previous order.
            return (int) (o2.getCreationDate() - o1.getCreationDate());
        }
    }

    public static class RankingProfitComparator implements Comparator<RenteNixItem> {
        @Override
        public int compare(RenteNixItem o1, RenteNixItem o2) {
            // Ranking rows by usdtProfit, highest first, following the same rule as
            // ProfitComparator.
            return Double.compare(o2.getUsdtProfit(), o1.getUsdtProfit());
        }
    }

    // --- Core load/save methods ---

    public void loadBotsV2Test(BotListCallback listener) {
        // Builds the test-side V2 list. Unlike loadBots it keeps deleted and finished entries,
        // reads usdtProfit, exchange and availableOnExchange, gives every operation order ID "0",
        // and sorts by profit, highest first. A child that throws anywhere in its block is dropped
        // by the outer catch while the others are still parsed.
        fetchBotsV2Test(new DataCallback() {
            @Override
            public void onResult(DataSnapshot snapshot) {
                ArrayList<RenteNix> bots = new ArrayList<RenteNix>();
                ApiError error = null;

                // A null snapshot means the read failed; an existing but empty node falls through
                // with an empty list and no error.
                if (snapshot != null) {
                    if (snapshot.getChildren() != null) {
                        for (DataSnapshot child : snapshot.getChildren()) {
                            try {
                                RenteNix bot = new RenteNix();
                                bot.setId(child.getKey());
                                bot.setTradingMarket(child.child("tradingMarket").getValue(String.class));
                                bot.setMarket(child.child("market").getValue(String.class));
                                try {
                                    // Values in these nodes may be stored as strings or as
                                    // numbers: the string read and Integer.valueOf are tried
                                    // first, and if either throws, the value is read as an Integer
                                    // instead.
                                    bot.setStatus(Integer.valueOf(child.child("status").getValue(String.class)));
                                } catch (Exception e) {
                                    bot.setStatus(child.child("status").getValue(Integer.class));
                                }

                                bot.setDeleted(child.child("deleted").getValue(String.class));
                                bot.setFinished(child.child("finished").getValue(String.class));
                                bot.setFinishedByUser(child.child("finishedByUser").getValue(String.class));
                                bot.setPaused(child.child("paused").getValue(String.class));
                                bot.setNotifEnabled(child.child("notifEnabled").getValue(String.class));
                                try {
                                    // Same string-then-number fallback for the dates; if the
                                    // numeric read also throws, the exception reaches the outer
                                    // catch and this entry is skipped.
                                    bot.setCreationDate(Double.valueOf(child.child("creationDate").getValue(String.class)));
                                } catch (Exception e) {
                                    bot.setCreationDate(child.child("creationDate").getValue(Double.class));
                                }
                                try {
                                    bot.setFinishedDate(Double.valueOf(child.child("finishedDate").getValue(String.class)));
                                } catch (Exception e) {
                                    bot.setFinishedDate(child.child("finishedDate").getValue(Double.class));
                                }

                                // botVersion is set only when the key exists, so an absent key
                                // leaves the setter uncalled.
                                if (child.child("botVersion").getValue() != null) {
                                    bot.setBotVersion(child.child("botVersion").getValue(String.class));
                                }
                                try {
                                    // usdtProfit uses the same fallback; ProfitComparator relies
                                    // on it, so it is read here before the list is sorted.
                                    bot.setUsdtProfit(Double.valueOf(child.child("usdtProfit").getValue(String.class)));
                                } catch (Exception e) {
                                    bot.setUsdtProfit(child.child("usdtProfit").getValue(Double.class));
                                }

                                // Operations come as ';'-separated lists read in parallel; when
                                // "operations" is absent, this loader reads no op1/op2/op3 fields,
                                // unlike loadBots.
                                if (child.child("operations").getValue() != null) {
                                    bot.setOperations(child.child("operations").getValue(String.class));
                                    try {
                                        bot.setCurrentOp(Integer.valueOf(child.child("currentOp").getValue(String.class)));
                                    } catch (Exception e) {
                                        bot.setCurrentOp(child.child("currentOp").getValue(Integer.class));
                                    }
                                    bot.setErrorMessage(child.child("errorMessage").getValue(String.class));

                                    String operations = child.child("operations").getValue(String.class);
                                    String statusList = child.child("statusList").getValue(String.class);
                                    bot.setOrderIds(child.child("orderIds").getValue(String.class));
                                    // The raw statusList and orderIds strings are stored on the
                                    // bot even when they cannot be paired into BotOperation
                                    // objects below.
                                    bot.setStatusList(statusList);

                                    if (operations != null && statusList != null) {
                                        // String.split drops trailing empty pieces, so "0;2;"
                                        // yields two entries; the status list must split to the
                                        // same count or no BotOperation is built at all.
                                        String[] ops = operations.split(";");
                                        String[] sts = statusList.split(";");
                                        if (ops.length > 0 && ops.length == sts.length) {
                                            for (int i = 0; i < ops.length; ++i) {
                                                String opTypeRaw = ops[i];
                                                String opStatusRaw = sts[i];
                                                // These V2 nodes are paired without order IDs, so
                                                // each BotOperation gets "0"; the stored orderIds
                                                // string is left untouched.
                                                String orderId = "0";
                                                BotOperation bo = new BotOperation(opTypeRaw, opStatusRaw, orderId);
                                                // Visibility rule: types 0, 1 and 4 are visible only
                                                // while no operation has been kept yet, types 2, 3
                                                // and 5 are set visible unconditionally, and an
                                                // operation without a type is visible too. For types
                                                // "0;2;1", the 0 and the 2 are visible and the 1 is
                                                // hidden because two entries are already kept. A
                                                // type outside 0 to 5 gets no setVisible call.
                                                if (bo.hasType()) {
                                                    if (bo.getType() == 0) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    } else if (bo.getType() == 1) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    } else if (bo.getType() == 2) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 3) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 5) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 4) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    }
                                                } else {
                                                    bo.setVisible(true);
                                                }
                                                // Only operations with a description are kept, so
                                                // the size checks above count kept entries, not
                                                // positions in the split arrays.
                                                if (bo.getDescription() != null) {
                                                    bot.getOperationList().add(bo);
                                                }
                                            }
                                        }
                                    }
                                }

                                if (child.child("repeat").getValue() != null) {
                                    bot.setRepeat(child.child("repeat").getValue(String.class));
                                }
                                // A non-empty opAgg is copied into both opAgg and opAggAlt; an
                                // empty or missing one sets neither.
                                String operationsAgg = child.child("opAgg").getValue(String.class);
                                if (operationsAgg != null && !operationsAgg.isEmpty()) {
                                    bot.setOpAgg(operationsAgg);
                                    bot.setOpAggAlt(operationsAgg);
                                }
                                // trTop must be stored as a numeric string here; a numeric
                                // Firebase value or an unparsable string is ignored and the setter
                                // is not called.
                                if (child.child("trTop").getValue() != null) {
                                    try {
                                        bot.setTrTop(Double.valueOf(child.child("trTop").getValue(String.class)));
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }

                                if (child.child("linkGroup").getValue() != null) {
                                    bot.setLinkGroup(child.child("linkGroup").getValue(String.class));
                                }
                                if (child.child("virtualBot").getValue() != null) {
                                    bot.setVirtualBot(child.child("virtualBot").getValue(String.class));
                                }
                                if (child.child("tradingMode").getValue() != null) {
                                    bot.setTradingMode(child.child("tradingMode").getValue(String.class));
                                }
                                if (child.child("hedge").getValue() != null) {
                                    bot.setHedge(child.child("hedge").getValue(String.class));
                                }

                                if (child.child("repeatWithLoss").getValue() != null) {
                                    bot.setRepeatWithLoss(child.child("repeatWithLoss").getValue(String.class));
                                }
                                if (child.child("repeatConditions").getValue() != null) {
                                    bot.setRepeatConditions(child.child("repeatConditions").getValue(String.class));
                                }
                                // A present repeatLossCycles that cannot be read as a numeric
                                // string still calls the setter, with 0.
                                if (child.child("repeatLossCycles").getValue() != null) {
                                    int cycles = 0;
                                    try {
                                        cycles = Integer.valueOf(child.child("repeatLossCycles").getValue(String.class));
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                    bot.setRepeatLossCycles(cycles);
                                }

                                if (child.child("testnet").getValue() != null) {
                                    bot.setTestnet(child.child("testnet").getValue(String.class));
                                }
                                if (child.child("subaccount").getValue() != null) {
                                    bot.setSubaccount(child.child("subaccount").getValue(String.class));
                                }
                                // exchange and availableOnExchange are wrapped so a non-string
                                // value skips only that field, not the whole bot.
                                if (child.child("exchange").getValue() != null) {
                                    try {
                                        bot.setExchange(child.child("exchange").getValue(String.class));
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }
                                if (child.child("availableOnExchange").getValue() != null) {
                                    try {
                                        bot.setAvailableOnExchange(child.child("availableOnExchange").getValue(String.class));
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }

                                // updateOperations and updateTotals are called once every field is
                                // in place; the FUT_COIN_M price step and the symbol info are then
                                // looked up from ExchangeManager using trading market, market and
                                // trading mode.
                                bot.updateOperations();
                                bot.updateTotals();
                                if (bot.getTradingMode().equalsIgnoreCase("FUT_COIN_M")) {
                                    bot.setPriceStep(ExchangeManager.getInstance(context).getPriceStep(0.0, bot.getTradingMarket(), bot.getMarket(), bot.getTradingMode()));
                                }
                                bot.setSymbolInfo(ExchangeManager.getInstance(context).findSymbolInfoFor(bot.getTradingMarket(), bot.getMarket(), bot.getTradingMode()));

                                bots.add(bot);
                            } catch (Exception e) {
                                // Skip malformed bot entry
                            }
                        }
                        // Sorting happens only when the snapshot exists; Collections.sort is
                        // stable, so bots with equal profit keep the order the snapshot returned
                        // them in.
                        Collections.sort(bots, new ProfitComparator());
                    }
                } else {
                    // The ApiError is built with its no-argument constructor; alongside the empty
                    // list it is the caller's only sign that the read failed.
                    error = new ApiError();
                }

                if (listener != null) {
                    listener.onResult(bots, error);
                }
            }
        });
    }

    public void loadBots(BotListCallback listener, boolean isTestBot) {
        // Loads the user's active bots from tradingBots/<userId> in the main or test root, leaves
        // out deleted and finished ones, and sorts them newest first. Calling it also assigns
        // mainBotRef or testBotRef, which the direct write methods need.
        fetchBotsList(new DataCallback() {
            @Override
            public void onResult(DataSnapshot snapshot) {
                ArrayList<RenteNix> bots = new ArrayList<RenteNix>();
                ApiError error = null;

                if (snapshot != null) {
                    if (snapshot.getChildren() != null) {
                        for (DataSnapshot child : snapshot.getChildren()) {
                            try {
                                RenteNix bot = new RenteNix();
                                // deleted and finished are read first so a skipped bot costs no
                                // further reads; continue inside the try moves straight to the
                                // next child.
                                bot.setDeleted(child.child("deleted").getValue(String.class));
                                bot.setFinished(child.child("finished").getValue(String.class));
                                if (bot.isDeleted()) continue; // skip deleted
                                if (bot.isFinished()) continue; // skip finished

                                bot.setId(child.getKey());
                                bot.setTradingMarket(child.child("tradingMarket").getValue(String.class));
                                bot.setMarket(child.child("market").getValue(String.class));
                                // Here status, creationDate and currentOp are read only as
                                // numbers; a missing status makes intValue throw and the entry is
                                // dropped by the outer catch.
                                bot.setStatus(child.child("status").getValue(Integer.class).intValue());
                                bot.setFinishedByUser(child.child("finishedByUser").getValue(String.class));
                                bot.setPaused(child.child("paused").getValue(String.class));
                                bot.setNotifEnabled(child.child("notifEnabled").getValue(String.class));
                                bot.setCreationDate(child.child("creationDate").getValue(Double.class));
                                // A finishedDate that cannot be read as a Double is ignored rather
                                // than dropping the bot.
                                try {
                                    bot.setFinishedDate(child.child("finishedDate").getValue(Double.class));
                                } catch (Exception e) {
                                    // ignore
                                }

                                if (child.child("botVersion").getValue() != null) {
                                    bot.setBotVersion(child.child("botVersion").getValue(String.class));
                                }
                                // The stored k5 and k6 strings are kept on the bot; getBotIndex
                                // later matches k5 against the keys held in AppSettings.
                                if (child.child("k5").getValue() != null) {
                                    bot.setK5(child.child("k5").getValue(String.class));
                                }
                                if (child.child("k6").getValue() != null) {
                                    bot.setK6(child.child("k6").getValue(String.class));
                                }

                                // The account name is resolved only when finished bots are enabled
                                // in settings; lookupKeyName returns "-" when no stored key
                                // matches.
                                if (AppSettings.getInstance(context).isFinishedBotsEnabled()) {
                                    String marketCode = child.child("market").getValue(String.class);
                                    String k5 = child.child("k5").getValue(String.class);
                                    if (k5 != null && !k5.isEmpty()) {
                                        bot.setAccountName(lookupKeyName(k5, marketCode));
                                    }
                                }

                                if (child.child("operations").getValue() != null) {
                                    bot.setOperations(child.child("operations").getValue(String.class));
                                    bot.setCurrentOp(child.child("currentOp").getValue(Integer.class));
                                    bot.setErrorMessage(child.child("errorMessage").getValue(String.class));

                                    String operations = child.child("operations").getValue(String.class);
                                    String statusList = child.child("statusList").getValue(String.class);
                                    String orderIds = child.child("orderIds").getValue(String.class);
                                    bot.setOrderIds(orderIds);
                                    bot.setStatusList(statusList);

                                    // This path needs orderIds too, and all three lists must split
                                    // to the same count: ops "0;2", statuses "1;1" and ids "7"
                                    // give 2, 2 and 1, so no operations are built for that bot.
                                    if (operations != null && statusList != null && orderIds != null) {
                                        String[] ops = operations.split(";");
                                        String[] sts = statusList.split(";");
                                        String[] ids = orderIds.split(";");
                                        if (ops.length > 0 && ops.length == sts.length && ops.length == ids.length) {
                                            for (int i = 0; i < ops.length; ++i) {
                                                String opTypeRaw = ops[i];
                                                String opStatusRaw = sts[i];
                                                // Unlike the V2 loaders, each operation receives its
                                                // real order ID from the parallel orderIds list.
                                                String orderId = ids[i];

                                                BotOperation bo = new BotOperation(opTypeRaw, opStatusRaw, orderId);
                                                if (bo.hasType()) {
                                                    if (bo.getType() == 0) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    } else if (bo.getType() == 1) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    } else if (bo.getType() == 2) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 3) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 5) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 4) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    }
                                                } else {
                                                    bo.setVisible(true);
                                                }
                                                if (bo.getDescription() != null) {
                                                    bot.getOperationList().add(bo);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Without an "operations" node the bot is read in the fixed
                                    // op1, op2 and op3 field layout instead of the list form.
                                    bot.setOp1Type(child.child("op1Type").getValue(String.class));
                                    bot.setOp1Price(child.child("op1Price").getValue(Double.class));
                                    bot.setOp1Amount(child.child("op1Amount").getValue(Double.class));
                                    bot.setOp1Multiplier(child.child("op1Multiplier").getValue(Double.class));
                                    bot.setOp1FilledPrice(child.child("op1FilledPrice").getValue(Double.class));
                                    bot.setOp1PlacedDate(child.child("op1PlacedDate").getValue(String.class));
                                    bot.setOp1FilledDate(child.child("op1FilledDate").getValue(String.class));
                                    bot.setOp1OrderId(child.child("op1OrderId").getValue(String.class));
                                    bot.setOp1Error(child.child("op1Error").getValue(String.class));

                                    bot.setOp2Type(child.child("op2Type").getValue(String.class));
                                    bot.setOp2Price(child.child("op2Price").getValue(Double.class));
                                    bot.setOp2Amount(child.child("op2Amount").getValue(Double.class));
                                    bot.setOp2Multiplier(child.child("op2Multiplier").getValue(Double.class));
                                    bot.setOp2FilledPrice(child.child("op2FilledPrice").getValue(Double.class));
                                    bot.setOp2PlacedDate(child.child("op2PlacedDate").getValue(String.class));
                                    bot.setOp2FilledDate(child.child("op2FilledDate").getValue(String.class));
                                    bot.setOp2OrderId(child.child("op2OrderId").getValue(String.class));
                                    bot.setOp2Error(child.child("op2Error").getValue(String.class));

                                    bot.setOp3Type(child.child("op3Type").getValue(String.class));
                                    // The third operation carries a trigger price and no amount,
                                    // unlike the first two.
                                    bot.setOp3TriggerPrice(child.child("op3TriggerPrice").getValue(Double.class));
                                    bot.setOp3Price(child.child("op3Price").getValue(Double.class));
                                    bot.setOp3Multiplier(child.child("op3Multiplier").getValue(Double.class));
                                    bot.setOp3FilledPrice(child.child("op3FilledPrice").getValue(Double.class));
                                    bot.setOp3PlacedDate(child.child("op3PlacedDate").getValue(String.class));
                                    bot.setOp3FilledDate(child.child("op3FilledDate").getValue(String.class));
                                    bot.setOp3OrderId(child.child("op3OrderId").getValue(String.class));
                                    bot.setOp3Error(child.child("op3Error").getValue(String.class));
                                }

                                // From here on the optional fields follow the same
                                // present-then-set pattern as the V2 loaders.
                                if (child.child("repeat").getValue() != null) {
                                    bot.setRepeat(child.child("repeat").getValue(String.class));
                                }
                                String operationsAgg = child.child("opAgg").getValue(String.class);
                                if (operationsAgg != null && !operationsAgg.isEmpty()) {
                                    bot.setOpAgg(operationsAgg);
                                    bot.setOpAggAlt(operationsAgg);
                                }
                                if (child.child("trTop").getValue() != null) {
                                    try {
                                        bot.setTrTop(Double.valueOf(child.child("trTop").getValue(String.class)));
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }

                                if (child.child("linkGroup").getValue() != null) {
                                    bot.setLinkGroup(child.child("linkGroup").getValue(String.class));
                                }
                                if (child.child("virtualBot").getValue() != null) {
                                    bot.setVirtualBot(child.child("virtualBot").getValue(String.class));
                                }
                                if (child.child("tradingMode").getValue() != null) {
                                    bot.setTradingMode(child.child("tradingMode").getValue(String.class));
                                }
                                if (child.child("hedge").getValue() != null) {
                                    bot.setHedge(child.child("hedge").getValue(String.class));
                                }
                                if (child.child("repeatWithLoss").getValue() != null) {
                                    bot.setRepeatWithLoss(child.child("repeatWithLoss").getValue(String.class));
                                }
                                if (child.child("repeatConditions").getValue() != null) {
                                    bot.setRepeatConditions(child.child("repeatConditions").getValue(String.class));
                                }
                                if (child.child("repeatLossCycles").getValue() != null) {
                                    int cycles = 0;
                                    try {
                                        // repeatLossCycles is read as a number here, unlike the V2
                                        // loaders that parse a string; a string value makes the
                                        // read throw and leaves cycles at 0.
                                        cycles = child.child("repeatLossCycles").getValue(Integer.class);
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                    bot.setRepeatLossCycles(cycles);
                                }

                                if (child.child("testnet").getValue() != null) {
                                    bot.setTestnet(child.child("testnet").getValue(String.class));
                                }
                                if (child.child("subaccount").getValue() != null) {
                                    bot.setSubaccount(child.child("subaccount").getValue(String.class));
                                }

                                // The flag used for loading is stored on each bot, so passing the
                                // bot's flag back to a write method targets the same root: true
                                // means testBotRef.
                                bot.setMainFlag(isTestBot);
                                bot.updateOperations();
                                bot.updateTotals();
                                if (bot.getTradingMode().equalsIgnoreCase("FUT_COIN_M")) {
                                    bot.setPriceStep(ExchangeManager.getInstance(context).getPriceStep(0.0, bot.getTradingMarket(), bot.getMarket(), bot.getTradingMode()));
                                }
                                bot.setSymbolInfo(ExchangeManager.getInstance(context).findSymbolInfoFor(bot.getTradingMarket(), bot.getMarket(), bot.getTradingMode()));

                                bots.add(bot);
                            } catch (Exception e) {
                                // Skip malformed bot entry
                            }
                        }
                        // Newest first by creation date through CreationTimeDescComparator.
                        Collections.sort(bots, new CreationTimeDescComparator());
                    }
                } else {
                    error = new ApiError();
                }

                if (listener != null) {
                    listener.onResult(bots, error);
                }
            }
        }, isTestBot);
    }

    public void loadRankings(final RankingCallback listener) {
        // Loads every parseable child of userRankingV2 as a ranking row keyed by user ID, gives
        // each an empty bots list, and sorts the rows by profit, highest first.
        fetchRankingRoot(new DataCallback() {
            @Override
            public void onResult(DataSnapshot snapshot) {
                ArrayList<RenteNixItem> rankings = new ArrayList<RenteNixItem>();
                ApiError error = null;

                if (snapshot != null) {
                    if (snapshot.getChildren() != null) {
                        for (DataSnapshot child : snapshot.getChildren()) {
                            try {
                                RenteNixItem item = new RenteNixItem();
                                item.setUserId(child.getKey());
                                // numBots, rank and usdtProfit are read as numbers; a value
                                // Firebase cannot convert makes getValue throw and the row is
                                // skipped.
                                item.setNumBots(child.child("numBots").getValue(Integer.class));
                                item.setRank(child.child("rank").getValue(Integer.class));
                                item.setUsdtProfit(child.child("usdtProfit").getValue(Double.class));
                                item.setExchange(child.child("exchange").getValue(String.class));
                                item.setUserLocalId(child.child("userLocalId").getValue(String.class));
                                // The row starts with an empty bots list; nothing in this method
                                // fills it.
                                item.setBots(new ArrayList<>());
                                rankings.add(item);
                            } catch (Exception e) {
                                // Skip malformed entry
                            }
                        }
                        Collections.sort(rankings, new RankingProfitComparator());
                    }
                } else {
                    error = new ApiError();
                }

                if (listener != null) {
                    listener.onResult(rankings, error);
                }
            }
        });
    }

    public void loadBotsV2Main(BotListCallback listener) {
        // Same parsing as loadBotsV2Test, but on the tradingBotsV2 list of the main root; deleted
        // and finished entries stay in, and the list is sorted by profit, highest first.
        fetchBotsV2Main(new DataCallback() {
            @Override
            public void onResult(DataSnapshot snapshot) {
                ArrayList<RenteNix> bots = new ArrayList<RenteNix>();
                ApiError error = null;

                if (snapshot != null) {
                    if (snapshot.getChildren() != null) {
                        for (DataSnapshot child : snapshot.getChildren()) {
                            try {
                                RenteNix bot = new RenteNix();
                                bot.setId(child.getKey());
                                bot.setTradingMarket(child.child("tradingMarket").getValue(String.class));
                                bot.setMarket(child.child("market").getValue(String.class));
                                try {
                                    // Same string-or-number fallback as in the test list; a status
                                    // stored either way is accepted.
                                    bot.setStatus(Integer.valueOf(child.child("status").getValue(String.class)));
                                } catch (Exception e) {
                                    bot.setStatus(child.child("status").getValue(Integer.class));
                                }

                                bot.setDeleted(child.child("deleted").getValue(String.class));
                                bot.setFinished(child.child("finished").getValue(String.class));
                                bot.setFinishedByUser(child.child("finishedByUser").getValue(String.class));
                                bot.setPaused(child.child("paused").getValue(String.class));
                                bot.setNotifEnabled(child.child("notifEnabled").getValue(String.class));
                                try {
                                    bot.setCreationDate(Double.valueOf(child.child("creationDate").getValue(String.class)));
                                } catch (Exception e) {
                                    bot.setCreationDate(child.child("creationDate").getValue(Double.class));
                                }
                                try {
                                    bot.setFinishedDate(Double.valueOf(child.child("finishedDate").getValue(String.class)));
                                } catch (Exception e) {
                                    bot.setFinishedDate(child.child("finishedDate").getValue(Double.class));
                                }

                                if (child.child("botVersion").getValue() != null) {
                                    bot.setBotVersion(child.child("botVersion").getValue(String.class));
                                }
                                try {
                                    bot.setUsdtProfit(Double.valueOf(child.child("usdtProfit").getValue(String.class)));
                                } catch (Exception e) {
                                    bot.setUsdtProfit(child.child("usdtProfit").getValue(Double.class));
                                }

                                if (child.child("operations").getValue() != null) {
                                    bot.setOperations(child.child("operations").getValue(String.class));
                                    try {
                                        bot.setCurrentOp(Integer.valueOf(child.child("currentOp").getValue(String.class)));
                                    } catch (Exception e) {
                                        bot.setCurrentOp(child.child("currentOp").getValue(Integer.class));
                                    }
                                    bot.setErrorMessage(child.child("errorMessage").getValue(String.class));

                                    String operations = child.child("operations").getValue(String.class);
                                    String statusList = child.child("statusList").getValue(String.class);
                                    // The raw orderIds string is stored, while the operations
                                    // built below use order ID "0".
                                    bot.setOrderIds(child.child("orderIds").getValue(String.class));
                                    bot.setStatusList(statusList);

                                    if (operations != null && statusList != null) {
                                        String[] ops = operations.split(";");
                                        String[] sts = statusList.split(";");
                                        // Only operations and statusList must agree in count here;
                                        // orderIds plays no part in the pairing.
                                        if (ops.length > 0 && ops.length == sts.length) {
                                            for (int i = 0; i < ops.length; ++i) {
                                                String opTypeRaw = ops[i];
                                                String opStatusRaw = sts[i];
                                                String orderId = "0";
                                                BotOperation bo = new BotOperation(opTypeRaw, opStatusRaw, orderId);
                                                if (bo.hasType()) {
                                                    if (bo.getType() == 0) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    } else if (bo.getType() == 1) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    } else if (bo.getType() == 2) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 3) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 5) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 4) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    }
                                                } else {
                                                    bo.setVisible(true);
                                                }
                                                if (bo.getDescription() != null) {
                                                    bot.getOperationList().add(bo);
                                                }
                                            }
                                        }
                                    }
                                }

                                if (child.child("repeat").getValue() != null) {
                                    bot.setRepeat(child.child("repeat").getValue(String.class));
                                }
                                String operationsAgg = child.child("opAgg").getValue(String.class);
                                if (operationsAgg != null && !operationsAgg.isEmpty()) {
                                    bot.setOpAgg(operationsAgg);
                                    bot.setOpAggAlt(operationsAgg);
                                }
                                if (child.child("trTop").getValue() != null) {
                                    try {
                                        bot.setTrTop(Double.valueOf(child.child("trTop").getValue(String.class)));
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }

                                if (child.child("linkGroup").getValue() != null) {
                                    bot.setLinkGroup(child.child("linkGroup").getValue(String.class));
                                }
                                if (child.child("virtualBot").getValue() != null) {
                                    bot.setVirtualBot(child.child("virtualBot").getValue(String.class));
                                }
                                if (child.child("tradingMode").getValue() != null) {
                                    bot.setTradingMode(child.child("tradingMode").getValue(String.class));
                                }
                                if (child.child("hedge").getValue() != null) {
                                    bot.setHedge(child.child("hedge").getValue(String.class));
                                }

                                if (child.child("repeatWithLoss").getValue() != null) {
                                    bot.setRepeatWithLoss(child.child("repeatWithLoss").getValue(String.class));
                                }
                                if (child.child("repeatConditions").getValue() != null) {
                                    bot.setRepeatConditions(child.child("repeatConditions").getValue(String.class));
                                }
                                // A present repeatLossCycles that cannot be parsed from a string
                                // is stored as 0.
                                if (child.child("repeatLossCycles").getValue() != null) {
                                    int cycles = 0;
                                    try {
                                        cycles = Integer.valueOf(child.child("repeatLossCycles").getValue(String.class));
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                    bot.setRepeatLossCycles(cycles);
                                }

                                if (child.child("testnet").getValue() != null) {
                                    bot.setTestnet(child.child("testnet").getValue(String.class));
                                }
                                if (child.child("subaccount").getValue() != null) {
                                    bot.setSubaccount(child.child("subaccount").getValue(String.class));
                                }
                                if (child.child("exchange").getValue() != null) {
                                    try {
                                        bot.setExchange(child.child("exchange").getValue(String.class));
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }
                                if (child.child("availableOnExchange").getValue() != null) {
                                    try {
                                        bot.setAvailableOnExchange(child.child("availableOnExchange").getValue(String.class));
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }

                                // Totals and operations are rebuilt from the parsed fields before
                                // the exchange lookups, in the same order as the other loaders.
                                bot.updateOperations();
                                bot.updateTotals();
                                if (bot.getTradingMode().equalsIgnoreCase("FUT_COIN_M")) {
                                    bot.setPriceStep(ExchangeManager.getInstance(context).getPriceStep(0.0, bot.getTradingMarket(), bot.getMarket(), bot.getTradingMode()));
                                }
                                bot.setSymbolInfo(ExchangeManager.getInstance(context).findSymbolInfoFor(bot.getTradingMarket(), bot.getMarket(), bot.getTradingMode()));

                                bots.add(bot);
                            } catch (Exception e) {
                                // Skip malformed bot entry
                            }
                        }
                        // Sorted by profit, highest first, matching the test-side V2 list.
                        Collections.sort(bots, new ProfitComparator());
                    }
                } else {
                    error = new ApiError();
                }

                if (listener != null) {
                    listener.onResult(bots, error);
                }
            }
        });
    }

    public void loadBotsForId(BotListCallback listener, String botId) {
        // Reads the children of tradingBots/<botId> in the main root through a local reference, so
        // mainBotRef is left alone. Each child is parsed like loadBots, but deleted and finished
        // bots are filtered only after parsing, and the list is sorted newest first.
        fetchGlobalBot(new DataCallback() {
            @Override
            public void onResult(DataSnapshot snapshot) {
                ArrayList<RenteNix> bots = new ArrayList<RenteNix>();
                ApiError error = null;

                if (snapshot != null) {
                    if (snapshot.getChildren() != null) {
                        for (DataSnapshot child : snapshot.getChildren()) {
                            try {
                                RenteNix bot = new RenteNix();
                                bot.setId(child.getKey());
                                bot.setTradingMarket(child.child("tradingMarket").getValue(String.class));
                                bot.setMarket(child.child("market").getValue(String.class));
                                // Numeric-only reads as in loadBots; a missing status or currentOp
                                // makes intValue throw and the child is skipped.
                                bot.setStatus(child.child("status").getValue(Integer.class).intValue());
                                bot.setDeleted(child.child("deleted").getValue(String.class));
                                bot.setFinished(child.child("finished").getValue(String.class));
                                bot.setFinishedByUser(child.child("finishedByUser").getValue(String.class));
                                bot.setPaused(child.child("paused").getValue(String.class));
                                bot.setNotifEnabled(child.child("notifEnabled").getValue(String.class));
                                bot.setCreationDate(child.child("creationDate").getValue(Double.class));
                                try {
                                    bot.setFinishedDate(child.child("finishedDate").getValue(Double.class));
                                } catch (Exception e) {
                                    // ignore
                                }

                                if (child.child("botVersion").getValue() != null) {
                                    bot.setBotVersion(child.child("botVersion").getValue(String.class));
                                }

                                if (child.child("operations").getValue() != null) {
                                    bot.setOperations(child.child("operations").getValue(String.class));
                                    bot.setCurrentOp(child.child("currentOp").getValue(Integer.class).intValue());
                                    bot.setErrorMessage(child.child("errorMessage").getValue(String.class));

                                    String operations = child.child("operations").getValue(String.class);
                                    String statusList = child.child("statusList").getValue(String.class);
                                    String orderIds = child.child("orderIds").getValue(String.class);
                                    bot.setOrderIds(orderIds);
                                    bot.setStatusList(statusList);

                                    // All three lists must be present and split to the same count
                                    // before any BotOperation is built.
                                    if (operations != null && statusList != null && orderIds != null) {
                                        String[] ops = operations.split(";");
                                        String[] sts = statusList.split(";");
                                        String[] ids = orderIds.split(";");
                                        if (ops.length > 0 && ops.length == sts.length && ops.length == ids.length) {
                                            for (int i = 0; i < ops.length; ++i) {
                                                String opTypeRaw = ops[i];
                                                String opStatusRaw = sts[i];
                                                String orderId = ids[i];
                                                BotOperation bo = new BotOperation(opTypeRaw, opStatusRaw, orderId);
                                                if (bo.hasType()) {
                                                    if (bo.getType() == 0) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    } else if (bo.getType() == 1) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    } else if (bo.getType() == 2) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 3) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 5) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 4) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    }
                                                } else {
                                                    bo.setVisible(true);
                                                }
                                                if (bo.getDescription() != null) {
                                                    bot.getOperationList().add(bo);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Legacy layout for nodes without "operations", read field by
                                    // field as in loadBots.
                                    bot.setOp1Type(child.child("op1Type").getValue(String.class));
                                    bot.setOp1Price(child.child("op1Price").getValue(Double.class));
                                    bot.setOp1Amount(child.child("op1Amount").getValue(Double.class));
                                    bot.setOp1Multiplier(child.child("op1Multiplier").getValue(Double.class));
                                    bot.setOp1FilledPrice(child.child("op1FilledPrice").getValue(Double.class));
                                    bot.setOp1PlacedDate(child.child("op1PlacedDate").getValue(String.class));
                                    bot.setOp1FilledDate(child.child("op1FilledDate").getValue(String.class));
                                    bot.setOp1OrderId(child.child("op1OrderId").getValue(String.class));
                                    bot.setOp1Error(child.child("op1Error").getValue(String.class));

                                    bot.setOp2Type(child.child("op2Type").getValue(String.class));
                                    bot.setOp2Price(child.child("op2Price").getValue(Double.class));
                                    bot.setOp2Amount(child.child("op2Amount").getValue(Double.class));
                                    bot.setOp2Multiplier(child.child("op2Multiplier").getValue(Double.class));
                                    bot.setOp2FilledPrice(child.child("op2FilledPrice").getValue(Double.class));
                                    bot.setOp2PlacedDate(child.child("op2PlacedDate").getValue(String.class));
                                    bot.setOp2FilledDate(child.child("op2FilledDate").getValue(String.class));
                                    bot.setOp2OrderId(child.child("op2OrderId").getValue(String.class));
                                    bot.setOp2Error(child.child("op2Error").getValue(String.class));

                                    bot.setOp3Type(child.child("op3Type").getValue(String.class));
                                    bot.setOp3TriggerPrice(child.child("op3TriggerPrice").getValue(Double.class));
                                    bot.setOp3Price(child.child("op3Price").getValue(Double.class));
                                    bot.setOp3Multiplier(child.child("op3Multiplier").getValue(Double.class));
                                    bot.setOp3FilledPrice(child.child("op3FilledPrice").getValue(Double.class));
                                    bot.setOp3PlacedDate(child.child("op3PlacedDate").getValue(String.class));
                                    bot.setOp3FilledDate(child.child("op3FilledDate").getValue(String.class));
                                    bot.setOp3OrderId(child.child("op3OrderId").getValue(String.class));
                                    bot.setOp3Error(child.child("op3Error").getValue(String.class));
                                }

                                if (child.child("repeat").getValue() != null) {
                                    bot.setRepeat(child.child("repeat").getValue(String.class));
                                }
                                String operationsAgg = child.child("opAgg").getValue(String.class);
                                if (operationsAgg != null && !operationsAgg.isEmpty()) {
                                    bot.setOpAgg(operationsAgg);
                                    bot.setOpAggAlt(operationsAgg);
                                }
                                if (child.child("trTop").getValue() != null) {
                                    try {
                                        bot.setTrTop(Double.valueOf(child.child("trTop").getValue(String.class)));
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }

                                if (child.child("linkGroup").getValue() != null) {
                                    bot.setLinkGroup(child.child("linkGroup").getValue(String.class));
                                }
                                if (child.child("virtualBot").getValue() != null) {
                                    bot.setVirtualBot(child.child("virtualBot").getValue(String.class));
                                }
                                if (child.child("tradingMode").getValue() != null) {
                                    bot.setTradingMode(child.child("tradingMode").getValue(String.class));
                                }
                                if (child.child("hedge").getValue() != null) {
                                    bot.setHedge(child.child("hedge").getValue(String.class));
                                }
                                if (child.child("repeatWithLoss").getValue() != null) {
                                    bot.setRepeatWithLoss(child.child("repeatWithLoss").getValue(String.class));
                                }
                                if (child.child("repeatConditions").getValue() != null) {
                                    bot.setRepeatConditions(child.child("repeatConditions").getValue(String.class));
                                }
                                if (child.child("repeatLossCycles").getValue() != null) {
                                    int cycles = 0;
                                    try {
                                        // Numeric read; a string value throws and leaves cycles at
                                        // 0.
                                        cycles = child.child("repeatLossCycles").getValue(Integer.class);
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                    bot.setRepeatLossCycles(cycles);
                                }

                                if (child.child("testnet").getValue() != null) {
                                    bot.setTestnet(child.child("testnet").getValue(String.class));
                                }

                            if (child.child("subaccount").getValue() != null) {
                                bot.setSubaccount(child.child("subaccount").getValue(String.class));
                            }

                            // Operations and totals are rebuilt before the filter below, so
                            // deleted or finished bots are still fully parsed.
                            bot.updateOperations();
                            bot.updateTotals();
                            if (bot.getTradingMode().equalsIgnoreCase("FUT_COIN_M")) {
                                bot.setPriceStep(ExchangeManager.getInstance(context).getPriceStep(0.0, bot.getTradingMarket(), bot.getMarket(), bot.getTradingMode()));
                            }
                            // Deleted or finished bots are dropped here and also skip the symbol
                            // lookup.
                            if (!bot.isDeleted() && !bot.isFinished()) {
                                bot.setSymbolInfo(ExchangeManager.getInstance(context).findSymbolInfoFor(bot.getTradingMarket(), bot.getMarket(), bot.getTradingMode()));
                                bots.add(bot);
                            }
                            } catch (Exception e) {
                                // Skip malformed bot entry
                            }
                        }
                        // Newest first by creation date.
                        Collections.sort(bots, new CreationTimeDescComparator());
                    }
                } else {
                    error = new ApiError();
                }

                if (listener != null) {
                    listener.onResult(bots, error);
                }
            }
        }, botId);
    }

    public void loadActiveBotsForUser(BotListCallback listener, String exchangeKeyName) {
        // Parses userRankingV2/<exchangeKeyName>/activeBots with the V2 rules: string-or-number
        // reads, order ID "0" for each operation, and the exchange fields. No deleted or finished
        // filter is applied, and the list is sorted newest first.
        fetchMainUserBots(new DataCallback() {
            @Override
            public void onResult(DataSnapshot snapshot) {
                ArrayList<RenteNix> bots = new ArrayList<RenteNix>();
                ApiError error = null;

                if (snapshot != null) {
                    if (snapshot.getChildren() != null) {
                        for (DataSnapshot child : snapshot.getChildren()) {
                            try {
                                RenteNix bot = new RenteNix();
                                bot.setId(child.getKey());
                                bot.setTradingMarket(child.child("tradingMarket").getValue(String.class));
                                bot.setMarket(child.child("market").getValue(String.class));
                                try {
                                    bot.setStatus(Integer.valueOf(child.child("status").getValue(String.class)));
                                } catch (Exception e) {
                                    bot.setStatus(child.child("status").getValue(Integer.class));
                                }

                                bot.setDeleted(child.child("deleted").getValue(String.class));
                                bot.setFinished(child.child("finished").getValue(String.class));
                                bot.setFinishedByUser(child.child("finishedByUser").getValue(String.class));
                                bot.setPaused(child.child("paused").getValue(String.class));
                                bot.setNotifEnabled(child.child("notifEnabled").getValue(String.class));
                                try {
                                    bot.setCreationDate(Double.valueOf(child.child("creationDate").getValue(String.class)));
                                } catch (Exception e) {
                                    bot.setCreationDate(child.child("creationDate").getValue(Double.class));
                                }
                                try {
                                    bot.setFinishedDate(Double.valueOf(child.child("finishedDate").getValue(String.class)));
                                } catch (Exception e) {
                                    bot.setFinishedDate(child.child("finishedDate").getValue(Double.class));
                                }

                                if (child.child("botVersion").getValue() != null) {
                                    bot.setBotVersion(child.child("botVersion").getValue(String.class));
                                }
                                try {
                                    bot.setUsdtProfit(Double.valueOf(child.child("usdtProfit").getValue(String.class)));
                                } catch (Exception e) {
                                    bot.setUsdtProfit(child.child("usdtProfit").getValue(Double.class));
                                }

                                if (child.child("operations").getValue() != null) {
                                    bot.setOperations(child.child("operations").getValue(String.class));
                                    try {
                                        // currentOp accepts a string or a number, like status and
                                        // the dates above.
                                        bot.setCurrentOp(Integer.valueOf(child.child("currentOp").getValue(String.class)));
                                    } catch (Exception e) {
                                        bot.setCurrentOp(child.child("currentOp").getValue(Integer.class));
                                    }
                                    bot.setErrorMessage(child.child("errorMessage").getValue(String.class));

                                    String operations = child.child("operations").getValue(String.class);
                                    String statusList = child.child("statusList").getValue(String.class);
                                    bot.setOrderIds(child.child("orderIds").getValue(String.class));
                                    bot.setStatusList(statusList);

                                    if (operations != null && statusList != null) {
                                        String[] ops = operations.split(";");
                                        String[] sts = statusList.split(";");
                                        // Pairing needs only operations and statusList of equal
                                        // count; orderIds is stored but not split.
                                        if (ops.length > 0 && ops.length == sts.length) {
                                            for (int i = 0; i < ops.length; ++i) {
                                                String opTypeRaw = ops[i];
                                                String opStatusRaw = sts[i];
                                                String orderId = "0";
                                                BotOperation bo = new BotOperation(opTypeRaw, opStatusRaw, orderId);
                                                if (bo.hasType()) {
                                                    if (bo.getType() == 0) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    } else if (bo.getType() == 1) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    } else if (bo.getType() == 2) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 3) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 5) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 4) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    }
                                                } else {
                                                    bo.setVisible(true);
                                                }
                                                if (bo.getDescription() != null) {
                                                    bot.getOperationList().add(bo);
                                                }
                                            }
                                        }
                                    }
                                }

                                if (child.child("repeat").getValue() != null) {
                                    bot.setRepeat(child.child("repeat").getValue(String.class));
                                }
                                String operationsAgg = child.child("opAgg").getValue(String.class);
                                if (operationsAgg != null && !operationsAgg.isEmpty()) {
                                    bot.setOpAgg(operationsAgg);
                                    bot.setOpAggAlt(operationsAgg);
                                }
                                if (child.child("trTop").getValue() != null) {
                                    try {
                                        bot.setTrTop(Double.valueOf(child.child("trTop").getValue(String.class)));
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }

                                if (child.child("linkGroup").getValue() != null) {
                                    bot.setLinkGroup(child.child("linkGroup").getValue(String.class));
                                }
                                if (child.child("virtualBot").getValue() != null) {
                                    bot.setVirtualBot(child.child("virtualBot").getValue(String.class));
                                }
                                if (child.child("tradingMode").getValue() != null) {
                                    bot.setTradingMode(child.child("tradingMode").getValue(String.class));
                                }
                                if (child.child("hedge").getValue() != null) {
                                    bot.setHedge(child.child("hedge").getValue(String.class));
                                }

                                if (child.child("repeatWithLoss").getValue() != null) {
                                    bot.setRepeatWithLoss(child.child("repeatWithLoss").getValue(String.class));
                                }
                                if (child.child("repeatConditions").getValue() != null) {
                                    bot.setRepeatConditions(child.child("repeatConditions").getValue(String.class));
                                }
                                if (child.child("repeatLossCycles").getValue() != null) {
                                    int cycles = 0;
                                    try {
                                        // Unlike the tradingBotsV2 loaders, repeatLossCycles is
                                        // read as a number here; a string value leaves it at 0.
                                        cycles = child.child("repeatLossCycles").getValue(Integer.class);
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                    bot.setRepeatLossCycles(cycles);
                                }

                                if (child.child("testnet").getValue() != null) {
                                    bot.setTestnet(child.child("testnet").getValue(String.class));
                                }
                                if (child.child("subaccount").getValue() != null) {
                                    bot.setSubaccount(child.child("subaccount").getValue(String.class));
                                }
                                if (child.child("exchange").getValue() != null) {
                                    try {
                                        bot.setExchange(child.child("exchange").getValue(String.class));
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }
                                if (child.child("availableOnExchange").getValue() != null) {
                                    try {
                                        bot.setAvailableOnExchange(child.child("availableOnExchange").getValue(String.class));
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }

                                bot.updateOperations();
                                bot.updateTotals();
                                if (bot.getTradingMode().equalsIgnoreCase("FUT_COIN_M")) {
                                    bot.setPriceStep(ExchangeManager.getInstance(context).getPriceStep(0.0, bot.getTradingMarket(), bot.getMarket(), bot.getTradingMode()));
                                }
                                bot.setSymbolInfo(ExchangeManager.getInstance(context).findSymbolInfoFor(bot.getTradingMarket(), bot.getMarket(), bot.getTradingMode()));

                                bots.add(bot);
                            } catch (Exception e) {
                                // Skip malformed bot entry
                            }
                        }
                        // Newest first by creation date.
                        Collections.sort(bots, new CreationTimeDescComparator());
                    }
                } else {
                    error = new ApiError();
                }

                if (listener != null) {
                    listener.onResult(bots, error);
                }
            }
        }, exchangeKeyName);
    }

    public void loadProfitBotsForUser(BotListCallback listener, String exchangeKeyName) {
        // Same parsing on the profitBots node of userRankingV2/<exchangeKeyName>; usdtProfit is
        // read, but the list is ordered by creation date.
        fetchTopProfitableUserBots(new DataCallback() {
            @Override
            public void onResult(DataSnapshot snapshot) {
                ArrayList<RenteNix> bots = new ArrayList<RenteNix>();
                ApiError error = null;

                if (snapshot != null) {
                    if (snapshot.getChildren() != null) {
                        for (DataSnapshot child : snapshot.getChildren()) {
                            try {
                                RenteNix bot = new RenteNix();
                                bot.setId(child.getKey());
                                bot.setTradingMarket(child.child("tradingMarket").getValue(String.class));
                                bot.setMarket(child.child("market").getValue(String.class));
                                try {
                                    bot.setStatus(Integer.valueOf(child.child("status").getValue(String.class)));
                                } catch (Exception e) {
                                    bot.setStatus(child.child("status").getValue(Integer.class));
                                }

                                bot.setDeleted(child.child("deleted").getValue(String.class));
                                bot.setFinished(child.child("finished").getValue(String.class));
                                bot.setFinishedByUser(child.child("finishedByUser").getValue(String.class));
                                bot.setPaused(child.child("paused").getValue(String.class));
                                bot.setNotifEnabled(child.child("notifEnabled").getValue(String.class));
                                try {
                                    bot.setCreationDate(Double.valueOf(child.child("creationDate").getValue(String.class)));
                                } catch (Exception e) {
                                    bot.setCreationDate(child.child("creationDate").getValue(Double.class));
                                }
                                try {
                                    bot.setFinishedDate(Double.valueOf(child.child("finishedDate").getValue(String.class)));
                                } catch (Exception e) {
                                    bot.setFinishedDate(child.child("finishedDate").getValue(Double.class));
                                }

                                if (child.child("botVersion").getValue() != null) {
                                    bot.setBotVersion(child.child("botVersion").getValue(String.class));
                                }
                                try {
                                    // usdtProfit is read with the string-then-number fallback and
                                    // kept on each bot even though the sort below does not use it.
                                    bot.setUsdtProfit(Double.valueOf(child.child("usdtProfit").getValue(String.class)));
                                } catch (Exception e) {
                                    bot.setUsdtProfit(child.child("usdtProfit").getValue(Double.class));
                                }

                                if (child.child("operations").getValue() != null) {
                                    bot.setOperations(child.child("operations").getValue(String.class));
                                    try {
                                        bot.setCurrentOp(Integer.valueOf(child.child("currentOp").getValue(String.class)));
                                    } catch (Exception e) {
                                        bot.setCurrentOp(child.child("currentOp").getValue(Integer.class));
                                    }
                                    bot.setErrorMessage(child.child("errorMessage").getValue(String.class));

                                    String operations = child.child("operations").getValue(String.class);
                                    String statusList = child.child("statusList").getValue(String.class);
                                    bot.setOrderIds(child.child("orderIds").getValue(String.class));
                                    bot.setStatusList(statusList);

                                    if (operations != null && statusList != null) {
                                        String[] ops = operations.split(";");
                                        String[] sts = statusList.split(";");
                                        if (ops.length > 0 && ops.length == sts.length) {
                                            for (int i = 0; i < ops.length; ++i) {
                                                String opTypeRaw = ops[i];
                                                String opStatusRaw = sts[i];
                                                String orderId = "0";
                                                BotOperation bo = new BotOperation(opTypeRaw, opStatusRaw, orderId);
                                                if (bo.hasType()) {
                                                    if (bo.getType() == 0) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    } else if (bo.getType() == 1) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    } else if (bo.getType() == 2) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 3) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 5) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 4) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    }
                                                } else {
                                                    bo.setVisible(true);
                                                }
                                                if (bo.getDescription() != null) {
                                                    bot.getOperationList().add(bo);
                                                }
                                            }
                                        }
                                    }
                                }

                                if (child.child("repeat").getValue() != null) {
                                    bot.setRepeat(child.child("repeat").getValue(String.class));
                                }
                                String operationsAgg = child.child("opAgg").getValue(String.class);
                                if (operationsAgg != null && !operationsAgg.isEmpty()) {
                                    bot.setOpAgg(operationsAgg);
                                    bot.setOpAggAlt(operationsAgg);
                                }
                                if (child.child("trTop").getValue() != null) {
                                    try {
                                        bot.setTrTop(Double.valueOf(child.child("trTop").getValue(String.class)));
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }

                                if (child.child("linkGroup").getValue() != null) {
                                    bot.setLinkGroup(child.child("linkGroup").getValue(String.class));
                                }
                                if (child.child("virtualBot").getValue() != null) {
                                    bot.setVirtualBot(child.child("virtualBot").getValue(String.class));
                                }
                                if (child.child("tradingMode").getValue() != null) {
                                    bot.setTradingMode(child.child("tradingMode").getValue(String.class));
                                }
                                if (child.child("hedge").getValue() != null) {
                                    bot.setHedge(child.child("hedge").getValue(String.class));
                                }

                                if (child.child("repeatWithLoss").getValue() != null) {
                                    bot.setRepeatWithLoss(child.child("repeatWithLoss").getValue(String.class));
                                }
                                if (child.child("repeatConditions").getValue() != null) {
                                    bot.setRepeatConditions(child.child("repeatConditions").getValue(String.class));
                                }
                                if (child.child("repeatLossCycles").getValue() != null) {
                                    int cycles = 0;
                                    try {
                                        // Numeric read; a string value leaves cycles at 0.
                                        cycles = child.child("repeatLossCycles").getValue(Integer.class);
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                    bot.setRepeatLossCycles(cycles);
                                }

                                if (child.child("testnet").getValue() != null) {
                                    bot.setTestnet(child.child("testnet").getValue(String.class));
                                }
                                if (child.child("subaccount").getValue() != null) {
                                    bot.setSubaccount(child.child("subaccount").getValue(String.class));
                                }
                                if (child.child("exchange").getValue() != null) {
                                    try {
                                        bot.setExchange(child.child("exchange").getValue(String.class));
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }
                                if (child.child("availableOnExchange").getValue() != null) {
                                    try {
                                        bot.setAvailableOnExchange(child.child("availableOnExchange").getValue(String.class));
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }

                                bot.updateOperations();
                                bot.updateTotals();
                                if (bot.getTradingMode().equalsIgnoreCase("FUT_COIN_M")) {
                                    bot.setPriceStep(ExchangeManager.getInstance(context).getPriceStep(0.0, bot.getTradingMarket(), bot.getMarket(), bot.getTradingMode()));
                                }
                                bot.setSymbolInfo(ExchangeManager.getInstance(context).findSymbolInfoFor(bot.getTradingMarket(), bot.getMarket(), bot.getTradingMode()));

                                bots.add(bot);
                            } catch (Exception e) {
                                // Skip malformed bot entry
                            }
                        }
                        // Ordered by creation date, newest first, through CreationTimeComparator,
                        // not by profit.
                        Collections.sort(bots, new CreationTimeComparator());
                    }
                } else {
                    error = new ApiError();
                }

                if (listener != null) {
                    listener.onResult(bots, error);
                }
            }
        }, exchangeKeyName);
    }

    public void pauseBot(RenteNix bot, boolean isMainFlag) {
        // Sets paused to the string "true": a true flag writes through testBotRef and pushes with
        // pushMainRenteNix, a false flag through mainBotRef with pushSecondaryRenteNix. The chosen
        // reference must already have been set by fetchBotsList.
        if (bot == null) return;
        if (isMainFlag) {
            testBotRef.child(bot.getId()).child("paused").setValue("true");
            FirebaseUpdater.getInstance(context).pushMainRenteNix();
        } else {
            mainBotRef.child(bot.getId()).child("paused").setValue("true");
            FirebaseUpdater.getInstance(context).pushSecondaryRenteNix();
        }
    }

    public void decrementPendingBots() {
        // Stops at zero: 2 becomes 1, and 0 stays 0.
        if (pendingBotSyncs > 0) pendingBotSyncs = pendingBotSyncs - 1;
    }

    public void decrementPendingRankings() {
        // Stops at zero like decrementPendingBots.
        if (pendingRankingSyncs > 0) pendingRankingSyncs = pendingRankingSyncs - 1;
    }

    public void setPendingBots(int value) {
        // Negative input is clamped: setPendingBots(-3) leaves 0.
        pendingBotSyncs = value;
        if (pendingBotSyncs < 0) pendingBotSyncs = 0;
    }

    public void setPendingRankings(int value) {
        // Negative input is clamped to 0, as in setPendingBots.
        pendingRankingSyncs = value;
        if (pendingRankingSyncs < 0) pendingRankingSyncs = 0;
    }

    public void replaceTemplate(BotTemplate template) {
        // Rebuilds the list, putting the given template in place of each entry whose name matches
        // ignoring case, then saves it. Names come from loadTemplates and are positional, so
        // replacing "template 2" swaps the second parsed template. With no match the list is saved
        // as loaded and the template is not added.
        ArrayList<BotTemplate> templates = loadTemplates();
        ArrayList<BotTemplate> updated = new ArrayList<BotTemplate>();
        if (templates != null) {
            for (BotTemplate t : templates) {
                if (!t.getName().equalsIgnoreCase(template.getName())) {
                    updated.add(t);
                } else {
                    updated.add(template);
                }
            }
        }
        saveTemplates(updated);
    }

    public void setNotifEnabled(RenteNix bot, boolean isMainFlag) {
        if (bot == null) return;
        // A true flag selects testBotRef, matching the flag stored on the bot by setMainFlag
        // during loading.
        DatabaseReference botRef = isMainFlag ? testBotRef : mainBotRef;
        // Stored as "1" or "0", unlike repeat and paused, which use "true" and "false".
        if (bot.isNotificationsOn()) {
            botRef.child(bot.getId()).child("notifEnabled").setValue("1");
        } else {
            botRef.child(bot.getId()).child("notifEnabled").setValue("0");
        }
        // Pushes through the same flag-to-method mapping as pauseBot.
        if (isMainFlag) {
            FirebaseUpdater.getInstance(context).pushMainRenteNix();
        } else {
            FirebaseUpdater.getInstance(context).pushSecondaryRenteNix();
        }
    }

    public void setRepeatSettings(RenteNix bot, boolean isMainFlag) {
        if (bot == null) return;
        DatabaseReference botRef = isMainFlag ? testBotRef : mainBotRef;
        // The three values are written as they are on the bot; Firebase's setValue with null
        // removes a key, so a null repeatWithLoss or repeatConditions clears it here.
        botRef.child(bot.getId()).child("repeatWithLoss").setValue(bot.getRepeatWithLoss());
        botRef.child(bot.getId()).child("repeatConditions").setValue(bot.getRepeatConditions());
        botRef.child(bot.getId()).child("repeatLossCycles").setValue(bot.getRepeatLossCycles());
        if (isMainFlag) {
            FirebaseUpdater.getInstance(context).pushMainRenteNix();
        } else {
            FirebaseUpdater.getInstance(context).pushSecondaryRenteNix();
        }
    }

    public void setRepeat(RenteNix bot, boolean isMainFlag) {
        if (bot == null) return;
        DatabaseReference botRef = isMainFlag ? testBotRef : mainBotRef;
        // Stored as "true" or "false", strings that the loaders hand back to setRepeat unchanged.
        if (bot.isRepeatOn()) {
            botRef.child(bot.getId()).child("repeat").setValue("true");
        } else {
            botRef.child(bot.getId()).child("repeat").setValue("false");
        }
        if (isMainFlag) {
            FirebaseUpdater.getInstance(context).pushMainRenteNix();
        } else {
            FirebaseUpdater.getInstance(context).pushSecondaryRenteNix();
        }
    }

    public void updateBotFields(RenteNix bot, boolean isMainFlag) {
        if (bot == null) return;
        // Rewrites the progress fields of an existing bot; each setValue below is a separate write
        // under the bot's ID.
        DatabaseReference botRef = isMainFlag ? testBotRef : mainBotRef;

        // Writes operations, status, dates, opAgg, currentOp, orderIds and statusList
        // unconditionally, so a null value on the bot removes that key.
        botRef.child(bot.getId()).child("operations").setValue(bot.getOperationsRaw());
        botRef.child(bot.getId()).child("status").setValue(bot.getStatus());
        botRef.child(bot.getId()).child("finished").setValue(bot.getFinished());
        botRef.child(bot.getId()).child("finishedByUser").setValue(bot.getFinishedByUser());
        botRef.child(bot.getId()).child("paused").setValue(bot.getPaused());
        botRef.child(bot.getId()).child("creationDate").setValue(bot.getCreationDate());
        botRef.child(bot.getId()).child("finishedDate").setValue(bot.getFinishedDate());
        botRef.child(bot.getId()).child("opAgg").setValue(bot.getOpAgg());
        botRef.child(bot.getId()).child("errorMessage").setValue(bot.getErrorMessage());
        botRef.child(bot.getId()).child("currentOp").setValue(bot.getCurrentOp());
        botRef.child(bot.getId()).child("orderIds").setValue(bot.getOrderIds());
        botRef.child(bot.getId()).child("statusList").setValue(bot.getStatusList());

        // hedge, repeatWithLoss and repeatConditions are written only when non-null, so a null
        // leaves the stored value in place instead of removing it as setValue(null) would.
        if (bot.getHedge() != null) {
            botRef.child(bot.getId()).child("hedge").setValue(bot.getHedge());
        }
        if (bot.getRepeatWithLoss() != null) {
            botRef.child(bot.getId()).child("repeatWithLoss").setValue(bot.getRepeatWithLoss());
        }
        if (bot.getRepeatConditions() != null) {
            botRef.child(bot.getId()).child("repeatConditions").setValue(bot.getRepeatConditions());
        }
        // repeatLossCycles and testnet are written unconditionally.
        botRef.child(bot.getId()).child("repeatLossCycles").setValue(bot.getRepeatLossCycles());
        botRef.child(bot.getId()).child("testnet").setValue(bot.getTestnet());

        if (isMainFlag) {
            FirebaseUpdater.getInstance(context).pushMainRenteNix();
        } else {
            FirebaseUpdater.getInstance(context).pushSecondaryRenteNix();
        }
    }

    public void saveTemplates(ArrayList<BotTemplate> templates) {
        // Joins templates with '#' in list order, so templates A, B and C become "A#B#C" from
        // their toString output. A '#' inside a template's text would split it on load. Null or
        // empty input stores an empty string, which loadTemplates reads as no templates.
        String templateString = "";
        if (templates != null) {
            int i = 0;
            for (BotTemplate t : templates) {
                if (i > 0) templateString = templateString + "#";
                templateString = templateString + t.toString();
                ++i;
            }
        }
        AppSettings.getInstance(context).setTemplatesRaw(templateString);
        AppSettings.getInstance(context).setTemplatesRaw(templateString);
    }

    public void writeBotData(RenteNix bot, boolean isMainFlag) {
        // Rewrites an existing bot under its current ID. fetchBotsList runs first only to assign
        // mainBotRef or testBotRef; its snapshot is not used.
        fetchBotsList(new DataCallback() {
            @Override
            public void onResult(DataSnapshot snapshot) {
                DatabaseReference botRef = isMainFlag ? testBotRef : mainBotRef;
                String botKey = bot.getId();
                // API key, secret and passphrase are taken from AppSettings, not from the bot.
                String k5 = AppSettings.getInstance(context).getApiKey();
                String k6 = AppSettings.getInstance(context).getSecretKey();
                String passphrase = AppSettings.getInstance(context).getPassphrase();
                // An empty or null passphrase is replaced by the default one; a non-empty one gets
                // eight '0' characters appended before encryption.
                if (passphrase == null || passphrase.isEmpty()) {
                    passphrase = AppSettings.getInstance(context).getDefaultPassphrase();
                } else {
                    passphrase = passphrase + "00000000";
                }

                DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                df.setRoundingMode(RoundingMode.DOWN);
                df.applyPattern("0.00000000");

                // Salt: the uppercased market is reversed, hashed to hex by FormatUtils.hashHex,
                // and the part after the first 16 characters is kept. For market "btcusdt" the
                // hashed text is "TDSUCTB". getBotIndex and lookupKeyName rebuild the salt from
                // the stored market to decode keys.
                String reversed = (new StringBuilder(bot.getMarket().toUpperCase())).reverse().toString();
                String keySalt = FormatUtils.hashHex(reversed).substring(16);

                // A null key or secret stays null and is written as null below, which removes the
                // k5 or k6 key.
                if (k5 != null) k5 = FormatUtils.cryptKey(k5, keySalt);
                if (k6 != null) k6 = FormatUtils.cryptSecret(k6, keySalt);
                if (passphrase != null && !passphrase.isEmpty()) {
                    passphrase = FormatUtils.cryptSecret(passphrase, keySalt);
                }

                String tradingMarket = bot.getTradingMarket();
                // Markets are uppercased and stripped of line breaks before storing, so a market
                // typed in lower case is stored in upper case and its salt source matches the
                // uppercased text used above.
                if (tradingMarket != null) {
                    tradingMarket = tradingMarket.toUpperCase().replace("\n", "");
                }
                String market = bot.getMarket();
                if (market != null) {
                    market = market.toUpperCase().replace("\n", "");
                }

                botRef.child(botKey).child("tradingMarket").setValue(tradingMarket);
                botRef.child(botKey).child("market").setValue(market);
                botRef.child(botKey).child("operations").setValue(bot.getOperationsRaw());
                botRef.child(botKey).child("statusList").setValue(bot.getStatusList());
                botRef.child(botKey).child("orderIds").setValue(bot.getOrderIds());
                botRef.child(botKey).child("currentOp").setValue(bot.getCurrentOp());
                botRef.child(botKey).child("status").setValue(bot.getStatus());
                botRef.child(botKey).child("deleted").setValue(bot.getDeleted());
                botRef.child(botKey).child("finished").setValue(bot.getFinished());
                botRef.child(botKey).child("finishedByUser").setValue(bot.getFinishedByUser());
                botRef.child(botKey).child("paused").setValue(bot.getPaused());
                botRef.child(botKey).child("notifEnabled").setValue(bot.getNotifEnabled());
                botRef.child(botKey).child("repeat").setValue(bot.getRepeat());
                botRef.child(botKey).child("opAgg").setValue(bot.getOpAgg());
                botRef.child(botKey).child("k5").setValue(k5);
                botRef.child(botKey).child("k6").setValue(k6);
                if (passphrase != null && !passphrase.isEmpty()) {
                    botRef.child(botKey).child("ph").setValue(passphrase);
                }
                // editedDate is stored in whole seconds, 12345678 ms becoming 12345; finishedDate
                // is reset to 0 and botVersion set to "V3".
                botRef.child(botKey).child("editedDate").setValue(System.currentTimeMillis() / 1000);
                botRef.child(botKey).child("finishedDate").setValue(0);
                botRef.child(botKey).child("botVersion").setValue("V3");

                // The notification token is stored only when non-empty, so an empty token leaves
                // any earlier one in place.
                String notifToken = AppSettings.getInstance(context).getNotifToken();
                if (notifToken != null && !notifToken.isEmpty()) {
                    botRef.child(botKey).child("notifToken").setValue(notifToken);
                }

                // The push is requested before the fields below are written.
                if (isMainFlag) {
                    FirebaseUpdater.getInstance(context).pushMainRenteNix();
                } else {
                    FirebaseUpdater.getInstance(context).pushSecondaryRenteNix();
                }

                String appVersion = AppSettings.getInstance(context).getAppVersion();
                botRef.child(botKey).child("appVersion").setValue(appVersion);
                botRef.child(botKey).child("virtualBot").setValue(bot.getVirtualBot());
                botRef.child(botKey).child("tradingMode").setValue(bot.getTradingMode());

                // hedge is recomputed from ExchangeManager for the bot's trading mode and stored
                // as "true" or "false", not taken from the bot.
                String hedge = "false";
                if (ExchangeManager.getInstance(context).isHedgeMode(bot.getTradingMode())) {
                    hedge = "true";
                }
                botRef.child(botKey).child("hedge").setValue(hedge);
                botRef.child(botKey).child("repeatWithLoss").setValue(bot.getRepeatWithLoss());
                botRef.child(botKey).child("repeatConditions").setValue(bot.getRepeatConditions());
                botRef.child(botKey).child("repeatLossCycles").setValue(bot.getRepeatLossCycles());
                botRef.child(botKey).child("testnet").setValue(bot.getTestnet());
            }
        }, isMainFlag);
    }

    public void addTemplate(BotTemplate template) {
        // loadTemplates returns a non-null list, so the add needs no null check; the new
        // template's own name is replaced by its position on the next load.
        ArrayList<BotTemplate> templates = loadTemplates();
        templates.add(template);
        saveTemplates(templates);
    }

    public void addRenteNix(RenteNix bot, boolean isMainFlag) {
        // Creates a new bot node under a fresh 8-character key from FormatUtils.randomString in
        // the user's tradingBots node; fetchBotsList is called only to set the reference. The ID
        // on the passed bot is neither used nor updated.
        fetchBotsList(new DataCallback() {
            @Override
            public void onResult(DataSnapshot snapshot) {
                DatabaseReference botRef = isMainFlag ? testBotRef : mainBotRef;
                // Each call makes a new key, so calling it twice for the same bot writes two
                // nodes.
                String botKey = FormatUtils.randomString(8);
                String k5 = AppSettings.getInstance(context).getApiKey();
                String k6 = AppSettings.getInstance(context).getSecretKey();
                String passphrase = AppSettings.getInstance(context).getPassphrase();
                if (passphrase == null || passphrase.isEmpty()) {
                    passphrase = AppSettings.getInstance(context).getDefaultPassphrase();
                } else {
                    passphrase = passphrase + "00000000";
                }

                DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                df.setRoundingMode(RoundingMode.DOWN);
                df.applyPattern("0.00000000");

                String reversed = (new StringBuilder(bot.getMarket().toUpperCase())).reverse().toString();
                String keySalt = FormatUtils.hashHex(reversed).substring(16);

                if (k5 != null) k5 = FormatUtils.cryptKey(k5, keySalt);
                if (k6 != null) k6 = FormatUtils.cryptSecret(k6, keySalt);

                // Encryption is checked: a null result, or one equal to the input ignoring case,
                // is recorded in Crashlytics as a non-fatal exception, and an exception from
                // cryptSecret is logged; in both cases the method goes on writing.
                if (passphrase != null && !passphrase.isEmpty()) {
                    try {
                        String original = passphrase;
                        passphrase = FormatUtils.cryptSecret(passphrase, keySalt);
                        if (passphrase == null || original.equalsIgnoreCase(passphrase)) {
                            FirebaseCrashlytics.getInstance().setCustomKey("errorMessage", "Passhprase was not correclty encoded");
                            FirebaseCrashlytics.getInstance().log("Passhprase was not correclty encoded");
                            Exception exploded = new Exception("Passhprase was not correclty encoded");
                            FirebaseCrashlytics.getInstance().recordException(exploded);
                        }
                    } catch (Exception e) {
                        PerfLogger.log("TRADING-BOT", "addRenteNixItem Encoding Passphrase error");
                        FirebaseCrashlytics.getInstance().log("addRenteNixItem Encoding Passphrase error");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                String tradingMarket = bot.getTradingMarket();
                if (tradingMarket != null) {
                    tradingMarket = tradingMarket.toUpperCase().replace("\n", "");
                }
                String market = bot.getMarket();
                if (market != null) {
                    market = market.toUpperCase().replace("\n", "");
                }

                botRef.child(botKey).child("tradingMarket").setValue(tradingMarket);
                botRef.child(botKey).child("market").setValue(market);
                botRef.child(botKey).child("operations").setValue(bot.getOperationsRaw());
                botRef.child(botKey).child("statusList").setValue(bot.getStatusList());
                botRef.child(botKey).child("orderIds").setValue(bot.getOrderIds());
                botRef.child(botKey).child("currentOp").setValue(bot.getCurrentOp());
                botRef.child(botKey).child("status").setValue(bot.getStatus());
                botRef.child(botKey).child("deleted").setValue(bot.getDeleted());
                botRef.child(botKey).child("finished").setValue(bot.getFinished());
                botRef.child(botKey).child("finishedByUser").setValue(bot.getFinishedByUser());
                botRef.child(botKey).child("paused").setValue(bot.getPaused());
                botRef.child(botKey).child("notifEnabled").setValue(bot.getNotifEnabled());
                botRef.child(botKey).child("repeat").setValue(bot.getRepeat());
                botRef.child(botKey).child("k5").setValue(k5);
                botRef.child(botKey).child("k6").setValue(k6);
                if (passphrase != null && !passphrase.isEmpty()) {
                    botRef.child(botKey).child("ph").setValue(passphrase);
                }
                // creationDate is set here in seconds, while writeBotData sets editedDate instead;
                // finishedDate starts at 0.
                botRef.child(botKey).child("creationDate").setValue(System.currentTimeMillis() / 1000);
                botRef.child(botKey).child("finishedDate").setValue(0);
                botRef.child(botKey).child("botVersion").setValue("V3");

                // linkGroup is written only when non-empty.
                String linkGroup = bot.getLinkGroup();
                if (linkGroup != null && !linkGroup.isEmpty()) {
                    botRef.child(botKey).child("linkGroup").setValue(linkGroup);
                }

                String notifToken = AppSettings.getInstance(context).getNotifToken();
                if (notifToken != null && !notifToken.isEmpty()) {
                    botRef.child(botKey).child("notifToken").setValue(notifToken);
                }

                String appVersion = AppSettings.getInstance(context).getAppVersion();
                botRef.child(botKey).child("appVersion").setValue(appVersion);
                botRef.child(botKey).child("virtualBot").setValue(bot.getVirtualBot());
                botRef.child(botKey).child("tradingMode").setValue(bot.getTradingMode());

                String hedge = "false";
                if (ExchangeManager.getInstance(context).isHedgeMode(bot.getTradingMode())) {
                    hedge = "true";
                }
                botRef.child(botKey).child("hedge").setValue(hedge);
                botRef.child(botKey).child("repeatWithLoss").setValue(bot.getRepeatWithLoss());
                botRef.child(botKey).child("repeatConditions").setValue(bot.getRepeatConditions());
                botRef.child(botKey).child("repeatLossCycles").setValue(bot.getRepeatLossCycles());
                botRef.child(botKey).child("testnet").setValue(bot.getTestnet());

                // The push comes after every field of the new node has been written.
                if (isMainFlag) {
                    FirebaseUpdater.getInstance(context).pushMainRenteNix();
                } else {
                    FirebaseUpdater.getInstance(context).pushSecondaryRenteNix();
                }
            }
        }, isMainFlag);
    }

    public void addFinishedBot(RenteNix bot, boolean isMainFlag) {
        // Copies a bot into the finished database under its existing ID. fetchBotNode assigns
        // finishedBotRef or testFinishedBotRef first and its snapshot is ignored. The passed bot
        // changes in memory too: finished and finishedByUser become "true".
        fetchBotNode(new DataCallback() {
            @Override
            public void onResult(DataSnapshot snapshot) {
                DatabaseReference botRef = isMainFlag ? testFinishedBotRef : finishedBotRef;
                String botKey = bot.getId();

                bot.setFinished("true");
                bot.setFinishedByUser("true");

                String tradingMarket = bot.getTradingMarket();
                if (tradingMarket != null) {
                    tradingMarket = tradingMarket.toUpperCase().replace("\n", "");
                }
                String market = bot.getMarket();
                if (market != null) {
                    market = market.toUpperCase().replace("\n", "");
                }

                // only a prefix of k5 is stored; the k6 and ph branches cut an empty string and end up empty
                String k5;
                String k6 = "";
                String passphrase = "";
                try {
                    k5 = bot.getK5() != null && !bot.getK5().isEmpty() ? bot.getK5().substring(0, 7) : "";
                    try {
                        k6 = bot.getK6() != null && !bot.getK6().isEmpty() ? "".substring(0, 7) : "";
                        if (bot.getPh() != null && !bot.getPh().isEmpty()) {
                            passphrase = "".substring(0, 7);
                        }
                    } catch (Exception e) {
                        // k6 and ph stay empty
                    }
                } catch (Exception e) {
                    // A k5 shorter than 7 characters makes substring throw and lands here, so it
                    // is stored as an empty string.
                    k5 = "";
                }

                botRef.child(botKey).child("tradingMarket").setValue(tradingMarket);
                botRef.child(botKey).child("market").setValue(market);
                botRef.child(botKey).child("operations").setValue(bot.getOperationsRaw());
                botRef.child(botKey).child("statusList").setValue(bot.getStatusList());
                botRef.child(botKey).child("orderIds").setValue(bot.getOrderIds());
                botRef.child(botKey).child("currentOp").setValue(bot.getCurrentOp());
                botRef.child(botKey).child("status").setValue(bot.getStatus());
                botRef.child(botKey).child("deleted").setValue(bot.getDeleted());
                botRef.child(botKey).child("finished").setValue(bot.getFinished());
                botRef.child(botKey).child("finishedByUser").setValue(bot.getFinishedByUser());
                botRef.child(botKey).child("paused").setValue(bot.getPaused());
                botRef.child(botKey).child("notifEnabled").setValue(bot.getNotifEnabled());
                botRef.child(botKey).child("repeat").setValue(bot.getRepeat());
                botRef.child(botKey).child("opAgg").setValue(bot.getOpAgg());
                botRef.child(botKey).child("k5").setValue(k5);
                botRef.child(botKey).child("k6").setValue(k6);
                if (passphrase != null && !passphrase.isEmpty()) {
                    botRef.child(botKey).child("ph").setValue(passphrase);
                }
                // creationDate is copied from the bot and finishedDate set to the current time in
                // seconds; loadFinishedBots sorts on it through FinishedDateComparator.
                botRef.child(botKey).child("creationDate").setValue(bot.getCreationDate());
                botRef.child(botKey).child("finishedDate").setValue(System.currentTimeMillis() / 1000);
                botRef.child(botKey).child("botVersion").setValue("V3");

                String linkGroup = bot.getLinkGroup();
                if (linkGroup != null && !linkGroup.isEmpty()) {
                    botRef.child(botKey).child("linkGroup").setValue(linkGroup);
                }

                String notifToken = AppSettings.getInstance(context).getNotifToken();
                if (notifToken != null && !notifToken.isEmpty()) {
                    botRef.child(botKey).child("notifToken").setValue(notifToken);
                }

                String appVersion = AppSettings.getInstance(context).getAppVersion();
                botRef.child(botKey).child("appVersion").setValue(appVersion);
                botRef.child(botKey).child("virtualBot").setValue(bot.getVirtualBot());
                botRef.child(botKey).child("tradingMode").setValue(bot.getTradingMode());
                // hedge is copied from the bot here, not recomputed as in writeBotData.
                botRef.child(botKey).child("hedge").setValue(bot.getHedge());
                botRef.child(botKey).child("repeatWithLoss").setValue(bot.getRepeatWithLoss());
                botRef.child(botKey).child("repeatConditions").setValue(bot.getRepeatConditions());
                botRef.child(botKey).child("repeatLossCycles").setValue(bot.getRepeatLossCycles());
                botRef.child(botKey).child("testnet").setValue(bot.getTestnet());

                // trTop is written as text only when non-zero: BigDecimal rounds it to 8 places
                // with HALF_DOWN, then the US-locale pattern drops trailing zeros, so 2.5 becomes
                // "2.5" and 3.0 becomes "3". The US locale gives a '.' separator, which the
                // loaders parse back with Double.valueOf.
                if (bot.getTrTop() != 0) {
                    try {
                        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(java.util.Locale.US);
                        df.setRoundingMode(RoundingMode.DOWN);
                        df.applyPattern("########.########");
                        String trTopStr = df.format(new BigDecimal(bot.getTrTop()).setScale(8, RoundingMode.HALF_DOWN));
                        botRef.child(botKey).child("trTop").setValue(trTopStr);
                    } catch (Exception e) {
                        // TrTop conversion failed - non-critical
                    }
                }
            }
        }, isMainFlag);
    }

    public boolean isCurrentUserBot(RenteNix bot) {
        // True when the settings slot whose decoded key contains the bot's k5 holds the same
        // string as the current getApiKey(), compared ignoring case. A bot without k5 or with no
        // matching slot gives index -1, an empty label and false.
        if (bot != null) {
            // getInstance returns this same object here, since the singleton already exists.
            int index = BotSyncRepository.getInstance(context).getBotIndex(bot);
            String keyLabel = "";
            if (index > -1) {
                keyLabel = AppSettings.getInstance(context).getApiKey(index);
            }
            String apiKey = AppSettings.getInstance(context).getApiKey();
            if (keyLabel != null && !keyLabel.isEmpty() && keyLabel.equalsIgnoreCase(apiKey)) {
                return true;
            }
        }
        return false;
    }

    public void resumeBot(RenteNix bot, boolean isMainFlag) {
        // Counterpart of pauseBot writing "false", with the same reference and push selection.
        if (bot == null) return;
        if (isMainFlag) {
            testBotRef.child(bot.getId()).child("paused").setValue("false");
            FirebaseUpdater.getInstance(context).pushMainRenteNix();
        } else {
            mainBotRef.child(bot.getId()).child("paused").setValue("false");
            FirebaseUpdater.getInstance(context).pushSecondaryRenteNix();
        }
    }

    public void removeTemplate(BotTemplate template) {
        // Keeps each template whose positional name differs from the given one, ignoring case.
        // Removing "Template 1" from three shifts the others, which load next time as "Template 1"
        // and "Template 2".
        ArrayList<BotTemplate> templates = loadTemplates();
        ArrayList<BotTemplate> updated = new ArrayList<BotTemplate>();
        if (templates != null) {
            for (BotTemplate t : templates) {
                if (!t.getName().equalsIgnoreCase(template.getName())) {
                    updated.add(t);
                }
            }
        }
        saveTemplates(updated);
    }

    public void deleteBot(RenteNix bot, boolean isMainFlag) {
        // Removes the whole node from the finished database, not from the active one; the finished
        // reference must have been set by fetchBotNode. Any exception is swallowed and nothing is
        // pushed.
        if (bot == null) return;
        try {
            if (isMainFlag) {
                testFinishedBotRef.child(bot.getId()).removeValue();
            } else {
                finishedBotRef.child(bot.getId()).removeValue();
            }
        } catch (Exception e) {
            // Delete operation failed - non-critical
        }
    }

    public void markBotDeleted(RenteNix bot, boolean isMainFlag) {
        // Marks the active bot with deleted "true" instead of removing it; loadBots then skips it
        // and loadBotsForId drops it after parsing.
        if (bot == null) return;
        if (isMainFlag) {
            testBotRef.child(bot.getId()).child("deleted").setValue("true");
            FirebaseUpdater.getInstance(context).pushMainRenteNix();
        } else {
            mainBotRef.child(bot.getId()).child("deleted").setValue("true");
            FirebaseUpdater.getInstance(context).pushSecondaryRenteNix();
        }
    }

    public void finishBot(RenteNix bot, boolean isMainFlag) {
        // Flags the active bot as finished by the user and pushes, then hands it to
        // addFinishedBot, which writes the copy asynchronously after its own fetch completes.
        if (bot == null) return;
        DatabaseReference botRef = isMainFlag ? testBotRef : mainBotRef;
        botRef.child(bot.getId()).child("finished").setValue("true");
        botRef.child(bot.getId()).child("finishedByUser").setValue("true");
        if (isMainFlag) {
            FirebaseUpdater.getInstance(context).pushMainRenteNix();
        } else {
            FirebaseUpdater.getInstance(context).pushSecondaryRenteNix();
        }
        addFinishedBot(bot, isMainFlag);
    }

    public int getBotIndex(RenteNix bot) {
        // Searches settings key slots 1 to 100 in order and returns the first whose stored key,
        // passed through FormatUtils.cryptKey with the market salt, contains the bot's k5; -1 when
        // none matches or k5 is empty. A match in slots 3 and 7 returns 3.
        if (bot != null) {
            String market = bot.getMarket();
            String k5 = bot.getK5();
            if (k5 != null && !k5.isEmpty()) {
                // The market is reversed as stored, without uppercasing; markets stored by
                // writeBotData and addRenteNix are already uppercase, so the salt equals the one
                // they used.
                String reversed = (new StringBuilder(market)).reverse().toString();
                String keySalt = FormatUtils.hashHex(reversed).substring(16);
                for (int i = 1; i <= 100; i++) {
                    String stored = AppSettings.getInstance(context).getApiKey(i);
                    if (stored != null) {
                        String decoded = FormatUtils.cryptKey(stored, keySalt);
                        // contains rather than equals: the decoded key only has to include k5, so
                        // the 7-character k5 that addFinishedBot stores can still match.
                        if (decoded != null && decoded.contains(k5)) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    public String lookupKeyName(String encryptedKey, String market) {
        // Same slot search as getBotIndex, but returns the slot's account name, or "-" when the
        // key is empty or nothing matches. loadBots, loadFinishedBots and loadBotsWithFlag pass
        // the stored k5 and market here.
        if (encryptedKey != null && !encryptedKey.isEmpty()) {
            String reversed = (new StringBuilder(market)).reverse().toString();
            String keySalt = FormatUtils.hashHex(reversed).substring(16);
            for (int i = 1; i <= 100; i++) {
                String stored = AppSettings.getInstance(context).getApiKey(i);
                if (stored != null) {
                    String decoded = FormatUtils.cryptKey(stored, keySalt);
                    if (decoded != null && decoded.contains(encryptedKey)) {
                        return AppSettings.getInstance(context).getAccountName(i);
                    }
                }
            }
        }
        return "-";
    }

    public ArrayList<BotTemplate> loadTemplates() {
        // Splits the stored string on '#' and parses each piece with BotTemplate(String); pieces
        // that throw are skipped. Names are reassigned by position among the parsed ones: if the
        // second of three pieces fails, the others become "Template 1" and "Template 2".
        String templatesRaw = AppSettings.getInstance(context).getTemplatesRaw();
        ArrayList<BotTemplate> result = new ArrayList<BotTemplate>();
        if (templatesRaw != null && !templatesRaw.isEmpty()) {
            String[] templateStrings = templatesRaw.split("#");
            int nameIndex = 1;
            for (String ts : templateStrings) {
                try {
                    BotTemplate template = new BotTemplate(ts);
                    template.setName("Template " + nameIndex);
                    result.add(template);
                    // The counter advances only after a successful parse, so names stay
                    // consecutive.
                    ++nameIndex;
                } catch (Exception e) {
                    // Skip malformed template
                }
            }
        }
        return result;
    }

    public int getTemplateCount() {
        // Counts only pieces that parse, so a malformed piece lowers the count.
        ArrayList<BotTemplate> templates = loadTemplates();
        return templates != null ? templates.size() : 0;
    }

    public void loadFinishedBots(BotListCallback listener, boolean isTestBot) {
        // Reads the user's node in the finished database, keeps every parsed bot not marked
        // deleted, and sorts by finish time, newest first, with creation time standing in for a
        // zero finishedDate. It also assigns finishedBotRef or testFinishedBotRef.
        fetchBotNode(new DataCallback() {
            @Override
            public void onResult(DataSnapshot snapshot) {
                ArrayList<RenteNix> bots = new ArrayList<RenteNix>();
                ApiError error = null;

                if (snapshot != null) {
                    if (snapshot.getChildren() != null) {
                        for (DataSnapshot child : snapshot.getChildren()) {
                            try {
                                RenteNix bot = new RenteNix();
                                bot.setId(child.getKey());
                                bot.setTradingMarket(child.child("tradingMarket").getValue(String.class));
                                bot.setMarket(child.child("market").getValue(String.class));
                                bot.setStatus(child.child("status").getValue(Integer.class).intValue());
                                bot.setDeleted(child.child("deleted").getValue(String.class));
                                bot.setFinished(child.child("finished").getValue(String.class));
                                bot.setFinishedByUser(child.child("finishedByUser").getValue(String.class));
                                bot.setPaused(child.child("paused").getValue(String.class));
                                bot.setNotifEnabled(child.child("notifEnabled").getValue(String.class));
                                bot.setCreationDate(child.child("creationDate").getValue(Double.class));
                                try {
                                    bot.setFinishedDate(child.child("finishedDate").getValue(Double.class));
                                } catch (Exception e) {
                                    // ignore
                                }

                                if (child.child("botVersion").getValue() != null) {
                                    bot.setBotVersion(child.child("botVersion").getValue(String.class));
                                }

                                if (child.child("operations").getValue() != null) {
                                    bot.setOperations(child.child("operations").getValue(String.class));
                                    bot.setCurrentOp(child.child("currentOp").getValue(Integer.class).intValue());
                                    bot.setErrorMessage(child.child("errorMessage").getValue(String.class));

                                    String operations = child.child("operations").getValue(String.class);
                                    String statusList = child.child("statusList").getValue(String.class);
                                    String orderIds = child.child("orderIds").getValue(String.class);
                                    // Only statusList is stored on the bot here; orderIds is read
                                    // for pairing the operations below.
                                    bot.setStatusList(statusList);

                                    // orderIds is required and split alongside the other two
                                    // lists, as in loadBots.
                                    if (operations != null && statusList != null && orderIds != null) {
                                        String[] ops = operations.split(";");
                                        String[] sts = statusList.split(";");
                                        String[] ids = orderIds.split(";");
                                        if (ops.length > 0 && ops.length == sts.length && ops.length == ids.length) {
                                            for (int i = 0; i < ops.length; ++i) {
                                                String opTypeRaw = ops[i];
                                                String opStatusRaw = sts[i];
                                                String orderId = ids[i];
                                                BotOperation bo = new BotOperation(opTypeRaw, opStatusRaw, orderId);
                                                if (bo.hasType()) {
                                                    if (bo.getType() == 0) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    } else if (bo.getType() == 1) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    } else if (bo.getType() == 2) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 3) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 5) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 4) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    }
                                                } else {
                                                    bo.setVisible(true);
                                                }
                                                if (bo.getDescription() != null) {
                                                    bot.getOperationList().add(bo);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    bot.setOp1Type(child.child("op1Type").getValue(String.class));
                                    bot.setOp1Price(child.child("op1Price").getValue(Double.class));
                                    bot.setOp1Amount(child.child("op1Amount").getValue(Double.class));
                                    bot.setOp1Multiplier(child.child("op1Multiplier").getValue(Double.class));
                                    bot.setOp1FilledPrice(child.child("op1FilledPrice").getValue(Double.class));
                                    bot.setOp1PlacedDate(child.child("op1PlacedDate").getValue(String.class));
                                    bot.setOp1FilledDate(child.child("op1FilledDate").getValue(String.class));
                                    bot.setOp1OrderId(child.child("op1OrderId").getValue(String.class));
                                    bot.setOp1Error(child.child("op1Error").getValue(String.class));

                                    bot.setOp2Type(child.child("op2Type").getValue(String.class));
                                    bot.setOp2Price(child.child("op2Price").getValue(Double.class));
                                    bot.setOp2Amount(child.child("op2Amount").getValue(Double.class));
                                    bot.setOp2Multiplier(child.child("op2Multiplier").getValue(Double.class));
                                    bot.setOp2FilledPrice(child.child("op2FilledPrice").getValue(Double.class));
                                    bot.setOp2PlacedDate(child.child("op2PlacedDate").getValue(String.class));
                                    bot.setOp2FilledDate(child.child("op2FilledDate").getValue(String.class));
                                    bot.setOp2OrderId(child.child("op2OrderId").getValue(String.class));
                                    bot.setOp2Error(child.child("op2Error").getValue(String.class));

                                    bot.setOp3Type(child.child("op3Type").getValue(String.class));
                                    bot.setOp3TriggerPrice(child.child("op3TriggerPrice").getValue(Double.class));
                                    bot.setOp3Price(child.child("op3Price").getValue(Double.class));
                                    bot.setOp3Multiplier(child.child("op3Multiplier").getValue(Double.class));
                                    bot.setOp3FilledPrice(child.child("op3FilledPrice").getValue(Double.class));
                                    bot.setOp3PlacedDate(child.child("op3PlacedDate").getValue(String.class));
                                    bot.setOp3FilledDate(child.child("op3FilledDate").getValue(String.class));
                                    bot.setOp3OrderId(child.child("op3OrderId").getValue(String.class));
                                    bot.setOp3Error(child.child("op3Error").getValue(String.class));
                                }

                                if (child.child("repeat").getValue() != null) {
                                    bot.setRepeat(child.child("repeat").getValue(String.class));
                                }
                                String operationsAgg = child.child("opAgg").getValue(String.class);
                                if (operationsAgg != null && !operationsAgg.isEmpty()) {
                                    bot.setOpAgg(operationsAgg);
                                    bot.setOpAggAlt(operationsAgg);
                                }
                                if (child.child("trTop").getValue() != null) {
                                    try {
                                        bot.setTrTop(Double.valueOf(child.child("trTop").getValue(String.class)));
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }

                                if (child.child("linkGroup").getValue() != null) {
                                    bot.setLinkGroup(child.child("linkGroup").getValue(String.class));
                                }
                                if (child.child("virtualBot").getValue() != null) {
                                    bot.setVirtualBot(child.child("virtualBot").getValue(String.class));
                                }
                                if (child.child("tradingMode").getValue() != null) {
                                    bot.setTradingMode(child.child("tradingMode").getValue(String.class));
                                }
                                if (child.child("hedge").getValue() != null) {
                                    bot.setHedge(child.child("hedge").getValue(String.class));
                                }
                                if (child.child("repeatWithLoss").getValue() != null) {
                                    bot.setRepeatWithLoss(child.child("repeatWithLoss").getValue(String.class));
                                }
                                if (child.child("repeatConditions").getValue() != null) {
                                    bot.setRepeatConditions(child.child("repeatConditions").getValue(String.class));
                                }
                                if (child.child("repeatLossCycles").getValue() != null) {
                                    int cycles = 0;
                                    try {
                                        cycles = child.child("repeatLossCycles").getValue(Integer.class);
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                    bot.setRepeatLossCycles(cycles);
                                }

                                if (child.child("testnet").getValue() != null) {
                                    bot.setTestnet(child.child("testnet").getValue(String.class));
                                }
                                if (child.child("subaccount").getValue() != null) {
                                    bot.setSubaccount(child.child("subaccount").getValue(String.class));
                                }

                                // Account names are looked up only when finished bots are enabled
                                // in settings.
                                if (AppSettings.getInstance(context).isFinishedBotsEnabled()) {
                                    String marketCode = child.child("market").getValue(String.class);
                                    String k5 = child.child("k5").getValue(String.class);
                                    if (k5 != null && !k5.isEmpty()) {
                                        bot.setAccountName(lookupKeyName(k5, marketCode));
                                    }
                                }

                                // Stores the load flag on the bot so addFinishedBot and deleteBot
                                // can be called back with the same root.
                                bot.setMainFlag(isTestBot);
                                bot.updateOperations();
                                bot.updateTotals();
                                if (bot.getTradingMode().equalsIgnoreCase("FUT_COIN_M")) {
                                    bot.setPriceStep(ExchangeManager.getInstance(context).getPriceStep(0.0, bot.getTradingMarket(), bot.getMarket(), bot.getTradingMode()));
                                }
                                // Finished bots marked deleted are dropped; the finished flag
                                // itself is not checked.
                                if (!bot.isDeleted()) {
                                    bot.setSymbolInfo(ExchangeManager.getInstance(context).findSymbolInfoFor(bot.getTradingMarket(), bot.getMarket(), bot.getTradingMode()));
                                    bots.add(bot);
                                }
                            } catch (Exception e) {
                                // Skip malformed bot entry
                            }
                        }
                        // Newest finish first, using creation time when finishedDate is 0.
                        Collections.sort(bots, new FinishedDateComparator());
                    }
                } else {
                    error = new ApiError();
                }

                if (listener != null) {
                    listener.onResult(bots, error);
                }
            }
        }, isTestBot);
    }

    public void loadBotsWithFlag(BotListCallback listener, boolean isTestBot) {
        // Reads the same active node as loadBots but keeps only bots that are finished and not
        // deleted, the opposite of loadBots' finished filter; it also assigns mainBotRef or
        // testBotRef.
        fetchBotsList(new DataCallback() {
            @Override
            public void onResult(DataSnapshot snapshot) {
                ArrayList<RenteNix> bots = new ArrayList<RenteNix>();
                ApiError error = null;

                if (snapshot != null) {
                    if (snapshot.getChildren() != null) {
                        for (DataSnapshot child : snapshot.getChildren()) {
                            try {
                                RenteNix bot = new RenteNix();
                                bot.setId(child.getKey());
                                bot.setTradingMarket(child.child("tradingMarket").getValue(String.class));
                                bot.setMarket(child.child("market").getValue(String.class));
                                // Numeric-only reads as in loadBots; a missing status or currentOp
                                // drops the entry.
                                bot.setStatus(child.child("status").getValue(Integer.class).intValue());
                                bot.setDeleted(child.child("deleted").getValue(String.class));
                                bot.setFinished(child.child("finished").getValue(String.class));
                                bot.setFinishedByUser(child.child("finishedByUser").getValue(String.class));
                                bot.setPaused(child.child("paused").getValue(String.class));
                                bot.setNotifEnabled(child.child("notifEnabled").getValue(String.class));
                                bot.setCreationDate(child.child("creationDate").getValue(Double.class));
                                try {
                                    bot.setFinishedDate(child.child("finishedDate").getValue(Double.class));
                                } catch (Exception e) {
                                    // ignore
                                }

                                if (child.child("botVersion").getValue() != null) {
                                    bot.setBotVersion(child.child("botVersion").getValue(String.class));
                                }

                                if (child.child("operations").getValue() != null) {
                                    bot.setOperations(child.child("operations").getValue(String.class));
                                    bot.setCurrentOp(child.child("currentOp").getValue(Integer.class).intValue());
                                    bot.setErrorMessage(child.child("errorMessage").getValue(String.class));

                                    String operations = child.child("operations").getValue(String.class);
                                    String statusList = child.child("statusList").getValue(String.class);
                                    String orderIds = child.child("orderIds").getValue(String.class);
                                    bot.setOrderIds(orderIds);
                                    bot.setStatusList(statusList);

                                    if (operations != null && statusList != null && orderIds != null) {
                                        String[] ops = operations.split(";");
                                        String[] sts = statusList.split(";");
                                        String[] ids = orderIds.split(";");
                                        // All three lists must split to the same non-zero count
                                        // before operations are built.
                                        if (ops.length > 0 && ops.length == sts.length && ops.length == ids.length) {
                                            for (int i = 0; i < ops.length; ++i) {
                                                String opTypeRaw = ops[i];
                                                String opStatusRaw = sts[i];
                                                String orderId = ids[i];
                                                BotOperation bo = new BotOperation(opTypeRaw, opStatusRaw, orderId);
                                                if (bo.hasType()) {
                                                    if (bo.getType() == 0) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    } else if (bo.getType() == 1) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    } else if (bo.getType() == 2) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 3) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 5) {
                                                        bo.setVisible(true);
                                                    } else if (bo.getType() == 4) {
                                                        if (bot.getOperationList().size() == 0) {
                                                            bo.setVisible(true);
                                                        } else {
                                                            bo.setVisible(false);
                                                        }
                                                    }
                                                } else {
                                                    bo.setVisible(true);
                                                }
                                                if (bo.getDescription() != null) {
                                                    bot.getOperationList().add(bo);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    bot.setOp1Type(child.child("op1Type").getValue(String.class));
                                    bot.setOp1Price(child.child("op1Price").getValue(Double.class));
                                    bot.setOp1Amount(child.child("op1Amount").getValue(Double.class));
                                    bot.setOp1Multiplier(child.child("op1Multiplier").getValue(Double.class));
                                    bot.setOp1FilledPrice(child.child("op1FilledPrice").getValue(Double.class));
                                    bot.setOp1PlacedDate(child.child("op1PlacedDate").getValue(String.class));
                                    bot.setOp1FilledDate(child.child("op1FilledDate").getValue(String.class));
                                    bot.setOp1OrderId(child.child("op1OrderId").getValue(String.class));
                                    bot.setOp1Error(child.child("op1Error").getValue(String.class));

                                    bot.setOp2Type(child.child("op2Type").getValue(String.class));
                                    bot.setOp2Price(child.child("op2Price").getValue(Double.class));
                                    bot.setOp2Amount(child.child("op2Amount").getValue(Double.class));
                                    bot.setOp2Multiplier(child.child("op2Multiplier").getValue(Double.class));
                                    bot.setOp2FilledPrice(child.child("op2FilledPrice").getValue(Double.class));
                                    bot.setOp2PlacedDate(child.child("op2PlacedDate").getValue(String.class));
                                    bot.setOp2FilledDate(child.child("op2FilledDate").getValue(String.class));
                                    bot.setOp2OrderId(child.child("op2OrderId").getValue(String.class));
                                    bot.setOp2Error(child.child("op2Error").getValue(String.class));

                                    bot.setOp3Type(child.child("op3Type").getValue(String.class));
                                    bot.setOp3TriggerPrice(child.child("op3TriggerPrice").getValue(Double.class));
                                    bot.setOp3Price(child.child("op3Price").getValue(Double.class));
                                    bot.setOp3Multiplier(child.child("op3Multiplier").getValue(Double.class));
                                    bot.setOp3FilledPrice(child.child("op3FilledPrice").getValue(Double.class));
                                    bot.setOp3PlacedDate(child.child("op3PlacedDate").getValue(String.class));
                                    bot.setOp3FilledDate(child.child("op3FilledDate").getValue(String.class));
                                    bot.setOp3OrderId(child.child("op3OrderId").getValue(String.class));
                                    bot.setOp3Error(child.child("op3Error").getValue(String.class));
                                }

                                if (child.child("repeat").getValue() != null) {
                                    bot.setRepeat(child.child("repeat").getValue(String.class));
                                }
                                String operationsAgg = child.child("opAgg").getValue(String.class);
                                if (operationsAgg != null && !operationsAgg.isEmpty()) {
                                    bot.setOpAgg(operationsAgg);
                                    bot.setOpAggAlt(operationsAgg);
                                }
                                if (child.child("trTop").getValue() != null) {
                                    try {
                                        bot.setTrTop(Double.valueOf(child.child("trTop").getValue(String.class)));
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }

                                if (child.child("linkGroup").getValue() != null) {
                                    bot.setLinkGroup(child.child("linkGroup").getValue(String.class));
                                }
                                if (child.child("virtualBot").getValue() != null) {
                                    bot.setVirtualBot(child.child("virtualBot").getValue(String.class));
                                }
                                if (child.child("tradingMode").getValue() != null) {
                                    bot.setTradingMode(child.child("tradingMode").getValue(String.class));
                                }
                                if (child.child("hedge").getValue() != null) {
                                    bot.setHedge(child.child("hedge").getValue(String.class));
                                }
                                if (child.child("repeatWithLoss").getValue() != null) {
                                    bot.setRepeatWithLoss(child.child("repeatWithLoss").getValue(String.class));
                                }
                                if (child.child("repeatConditions").getValue() != null) {
                                    bot.setRepeatConditions(child.child("repeatConditions").getValue(String.class));
                                }
                                if (child.child("repeatLossCycles").getValue() != null) {
                                    int cycles = 0;
                                    try {
                                        cycles = child.child("repeatLossCycles").getValue(Integer.class);
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                    bot.setRepeatLossCycles(cycles);
                                }

                                if (child.child("testnet").getValue() != null) {
                                    bot.setTestnet(child.child("testnet").getValue(String.class));
                                }
                                if (child.child("subaccount").getValue() != null) {
                                    bot.setSubaccount(child.child("subaccount").getValue(String.class));
                                }

                                // Account lookup depends on the same settings switch as loadBots.
                                if (AppSettings.getInstance(context).isFinishedBotsEnabled()) {
                                    String marketCode = child.child("market").getValue(String.class);
                                    String k5 = child.child("k5").getValue(String.class);
                                    if (k5 != null && !k5.isEmpty()) {
                                        bot.setAccountName(lookupKeyName(k5, marketCode));
                                    }
                                }

                                // The load flag goes onto each bot for later writes.
                                bot.setMainFlag(isTestBot);
                                bot.updateOperations();
                                bot.updateTotals();
                                if (bot.getTradingMode().equalsIgnoreCase("FUT_COIN_M")) {
                                    bot.setPriceStep(ExchangeManager.getInstance(context).getPriceStep(0.0, bot.getTradingMarket(), bot.getMarket(), bot.getTradingMode()));
                                }
                                // Keeps only bots finished and not deleted; the rest skip the
                                // symbol lookup.
                                if (!bot.isDeleted() && bot.isFinished()) {
                                    bot.setSymbolInfo(ExchangeManager.getInstance(context).findSymbolInfoFor(bot.getTradingMarket(), bot.getMarket(), bot.getTradingMode()));
                                    bots.add(bot);
                                }
                            } catch (Exception e) {
                                // Skip malformed bot entry
                            }
                        }
                        // Newest first by creation date, not by finish date as in
                        // loadFinishedBots.
                        Collections.sort(bots, new CreationTimeDescComparator());
                    }
                } else {
                    error = new ApiError();
                }

                if (listener != null) {
                    listener.onResult(bots, error);
                }
            }
        }, isTestBot);
    }

    /**
     * Never below zero, given the setters and decrement above.
     */
    public int getPendingBots() {
        return pendingBotSyncs;
    }

    /**
     * Same zero floor as getPendingBots.
     */
    public int getPendingRankings() {
        return pendingRankingSyncs;
    }

    public ArrayList<BotTemplate> loadSavedTemplates() {
        // Parses the same stored string as loadTemplates but keeps the names BotTemplate(String)
        // produces instead of renaming by position; malformed pieces are skipped.
        ArrayList<BotTemplate> result = new ArrayList<BotTemplate>();
        String savedRaw = AppSettings.getInstance(context).getTemplatesRaw();
        if (savedRaw != null && !savedRaw.isEmpty()) {
            String[] savedStrings = savedRaw.split("#");
            for (String ss : savedStrings) {
                try {
                    result.add(new BotTemplate(ss));
                } catch (Exception e) {
                    // Skip malformed template
                }
            }
        }
        return result;
    }

    public BotTemplate findTemplateByName(String name, boolean useMainTemplates) {
        // Returns the first template whose name matches ignoring case, from the positional list
        // when useMainTemplates is true or the as-parsed list otherwise; null when none matches.
        ArrayList<BotTemplate> templates;
        if (useMainTemplates) {
            templates = loadTemplates();
        } else {
            templates = loadSavedTemplates();
        }
        if (templates != null) {
            for (BotTemplate t : templates) {
                if (t.getName().equalsIgnoreCase(name)) {
                    return t;
                }
            }
        }
        return null;
    }

}
