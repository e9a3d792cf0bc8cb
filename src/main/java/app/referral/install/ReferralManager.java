/*
 * Singleton for the referral program, backed by a Firebase Realtime Database. On first use it
 * records install-referrer attribution, retrying on later starts until that data is marked saved.
 * Callers then use it to read referral stats, to record purchases and connects against the
 * referrer's node, to append bots, extension types and users to a referral node, and to build
 * cached share links. Referral codes take the form OWNCODE-NNN, where NNN comes from checksum;
 * isValidCode verifies that pair and loadProducts uses it to choose discount products. Reads use
 * single-value listeners that pass a cancellation on as a null snapshot, and counters and rebates
 * change inside transactions.
 */
package app.referral.install;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import app.referral.model.ReferralStats;
import app.data.model.Product;
import app.purchase.orders.AppSettings;
import app.analytics.AppLocale;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class ReferralManager {
    /**
     * Filled asynchronously by loadStats; it stays null until the first successful read and keeps
     * its old value when a later read is cancelled.
     */
    private ReferralStats stats;

    /**
     * Context from the first getInstance call; every AppSettings lookup and the share-link
     * listener use it, so it must be set before init runs.
     */
    Context context = null;
    /**
     * Kept in a field so the setup listener can read the details and close the connection; the
     * listener does nothing if it is null.
     */
    InstallReferrerClient referrerClient;

    /**
     * Formatter for amounts in AppLocale.locale; init sets its rounding and pattern, and rebates
     * are formatted with it and parsed back to a double.
     */
    DecimalFormat amountFormat = (DecimalFormat)NumberFormat.getNumberInstance(AppLocale.locale);

    private DatabaseReference rootRef;
    /**
     * Overwritten by each loadDiscount call with the discount node it last read.
     */
    private DatabaseReference discountRef;
    /**
     * Shared product list: ProductListFetcher clears it on every subscription,
     * DiscountLoadCallback fills it, and findProduct searches it.
     */
    ArrayList<Product> products;

    /**
     * Created lazily by getInstance and then reused, so one manager serves the whole process.
     */
    private static ReferralManager instance;

    /**
     * Private so that instances come only from getInstance, which sets context before calling
     * init.
     */
    private ReferralManager() {

    }

    /**
     * Setup run once, from getInstance. It reads the install referrer only while AppSettings
     * reports install info as unsaved, and it opens the primary database root that every later
     * query goes through. It also starts loading stats when a referral id is pending.
     */
    private void init() {
        products = new ArrayList<>();

        // DOWN truncates toward zero, so with the 0.00 pattern 1.239 formats as 1.23 and 1.999 as
        // 1.99, never rounding up.
        amountFormat.setRoundingMode(RoundingMode.DOWN);
        amountFormat.applyPattern("0.00");

        if(!AppSettings.getInstance(context).isInstallInfoSaved()) {
            readInstallReferrer();
        }

        rootRef = FirebaseDatabase.getInstance("https://referral-db.example/").getReference();

        // Stats are loaded here only when a referral id is pending; otherwise stats stay null
        // until loadStats is called.
        if(AppSettings.getInstance(context).hasPendingRefId()) {
            String code = AppSettings.getInstance(context).getRefId();

            AppSettings.getInstance(context).setRefId(code);

            loadStats();
        }
    }

    /**
     * Accepts only codes with exactly two dash-separated parts whose second part equals, ignoring
     * case, the checksum of the first. A code is also rejected when the stored local code contains
     * the first part reversed and lowercased. Example: abcde has checksum 297, so abcde-297 passes
     * unless the local code contains edcba; a-b-c and abcde both fail.
     */
    final boolean isValidCode(String code) {
        if(code.contains("-")) {
            String[] codes = code.split("-");

            if (codes.length == 2) {
                String localCode = AppSettings.getInstance(context).getLocalCode();

                String part1 = codes[0];
                String part2 = codes[1];
                String part1Reverse = new StringBuilder(part1).reverse().toString().toLowerCase();
                if (localCode.toLowerCase().contains(part1Reverse)) return false;

                String checksum = checksum(part1);
                if (checksum.equalsIgnoreCase(part2)) return true;

            }
        }
        return false;
    }

    /**
     * Reads discount/<code> once and reports it through callback.onSnapshot, passing a null
     * snapshot when the read is cancelled. When code is null or empty nothing is read and the
     * callback is never called, so callers must pass a non-empty code; ProductListFetcher does,
     * because it returns early on empty codes.
     */
    final void loadDiscount(String code, final AppSettings.ProductCallback callback) {
        if(code != null && !code.isEmpty()) {

            discountRef = rootRef.child("discount").child(code);
            // keepSynced keeps the locally cached copy of this path synced with the server while
            // the single-value read below runs against it.
            discountRef.keepSynced(true);

            if(discountRef != null) {
                ValueEventListener valEventListener = new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if(callback != null) callback.onSnapshot(snapshot);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        if(callback != null) callback.onSnapshot(null);
                    }
                };

                discountRef.addListenerForSingleValueEvent(valEventListener);
            }
        }


    }


    /**
     * Appends botType:code to the comma-separated bots string of a referral node. The duplicate
     * check looks only for code as a substring, so an existing entry with the same code under
     * another type also blocks the append. Example: bots a:X with code Y and type b becomes
     * a:X,b:Y, and a missing bots field becomes b:Y.
     */
    private void appendBot(DataSnapshot snapshot, DatabaseReference ref, String code, String botType) {
        String data = snapshot.child("bots").getValue(String.class);


        if(data == null) data = "";

        if(data.contains(code)) return;

        if(!data.isEmpty()) data = data + ",";

        data = data + botType + ":" + code;

        if(ref != null) ref.child("bots").setValue(data);
    }

    /**
     * Same append rule as appendBot, applied to the ext1 field with extType:code entries.
     */
    private void appendExt1(DataSnapshot snapshot, DatabaseReference ref, String code, String extType) {
        String data = snapshot.child("ext1").getValue(String.class);

        if(data == null) data = "";

        if(data.contains(code)) return;

        if(!data.isEmpty()) data = data + ",";

        data = data + extType + ":" + code;

        if(ref != null) ref.child("ext1").setValue(data);
    }

    /**
     * Adds orderAmount to referralUsers/<code>/totalRebate inside a transaction, so concurrent
     * writers retry against fresh data instead of overwriting each other. A missing current value
     * counts as 0, and the sum is truncated to two decimals through amountFormat: 2.50 plus 0.755
     * gives 3.25.
     */
    private void addRebate(final String code, final double orderAmount) {
        DatabaseReference ref = rootRef.child("referralUsers").child(code).child("totalRebate");
        ref.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData currentData) {
                double totalRebate = 0;
                if(currentData.getValue() != null) {
                    try
                    {
                        // A stored value that cannot be read as a Double leaves totalRebate at 0
                        // instead of aborting the transaction.
                        totalRebate = currentData.getValue(Double.class);
                    } catch (Exception ignored) {}
                }

                totalRebate += orderAmount;
                double newValue = Double.valueOf(amountFormat.format(totalRebate));
                currentData.setValue(newValue);
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {}
        });
    }

    /**
     * Increments the integer at ref inside a transaction; a missing value starts from 0, so the
     * first call writes 1.
     */
    private void incrementCount(DatabaseReference ref) {
        ref.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData currentData) {
                Integer count = currentData.getValue(Integer.class);
                currentData.setValue((count == null ? 0 : count) + 1);
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {}
        });
    }

    /**
     * Adds user to the comma-separated users string unless it already occurs there as a substring;
     * unlike appendBot, the entry has no type prefix.
     */
    private void appendUser(DataSnapshot snapshot, DatabaseReference ref, String user) {
        String data = snapshot.child("users").getValue(String.class);

        if(data == null) data = "";

        if(data.contains(user)) return;

        if(!data.isEmpty()) data = data + ",";

        data = data + user;

        if(ref != null) ref.child("users").setValue(data);
    }

    /**
     * Connects to the install referrer service. On an OK response it stores in AppSettings the
     * referral id, the UTM source, medium and campaign (each defaulting to none), the raw
     * referrer, the install begin time and the current app version. It then uploads them with
     * saveInstallInfo and marks install info saved. Other responses, or an exception before the
     * marking, leave it unmarked, so a later init tries again.
     */
    private void readInstallReferrer() {
        try
        {
            referrerClient = InstallReferrerClient.newBuilder(context).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    if(referrerClient != null) {
                        switch (responseCode) {
                            case InstallReferrerClient.InstallReferrerResponse.OK:
                                //Success
                                try {
                                    ReferrerDetails response = referrerClient.getInstallReferrer();
                                    if (response != null) {
                                        String referrer = response.getInstallReferrer();

                                        long referrerClickTime = response.getReferrerClickTimestampSeconds();
                                        Map<String, String> params = parseParams(referrer);
                                        if (params != null) {
                                            // ref_id and the utm fields are the keys that
                                            // createShareLink packs into the store referrer.
                                            String refId = params.get("ref_id");

                                            Toast.makeText(context, refId, Toast.LENGTH_LONG).show();
                                            if (refId != null && !refId.isEmpty())
                                                AppSettings.getInstance(context).setReferrerId(refId);

                                            // The referral id is overwritten with the referrer's
                                            // ref_id only when one is pending.
                                            if (AppSettings.getInstance(context).hasPendingRefId())
                                                AppSettings.getInstance(context).setRefId(refId);

                                            String source = params.get("utm_source");
                                            if (source == null || source.isEmpty()) source = "none";
                                            AppSettings.getInstance(context).setUtmSource(source);

                                            String medium = params.get("utm_medium");
                                            if (medium == null || medium.isEmpty()) medium = "none";
                                            AppSettings.getInstance(context).setUtmMedium(medium);

                                            String campaign = params.get("utm_campaign");
                                            if (campaign == null || campaign.isEmpty())
                                                campaign = "none";
                                            AppSettings.getInstance(context).setUtmCampaign(campaign);
                                        }

                                        // An empty or null referrer is stored as none, so the
                                        // saved value is never blank.
                                        if (referrer == null || referrer.isEmpty())
                                            referrer = "none";

                                        AppSettings.getInstance(context).setInstallReferrer(referrer);

                                        // The begin timestamp is optional; a failure here is
                                        // caught so the rest of the save still runs.
                                        try{
                                            String beginTime = String.valueOf(response.getInstallBeginTimestampSeconds());
                                            AppSettings.getInstance(context).setInstallBeginTime(beginTime);
                                        }catch (Exception ignored){}

                                        String installVersion = AppSettings.getInstance(context).getAppVersion();
                                        AppSettings.getInstance(context).setInstallVersion(installVersion);
                                    }

                                    // Also runs when getInstallReferrer returned null, so install
                                    // info is then uploaded and marked saved with whatever
                                    // AppSettings already holds.
                                    saveInstallInfo();
                                    AppSettings.getInstance(context).markInstallInfoSaved();
                                } catch (Exception ignored) {}

                                break;

                            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                                break;

                            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                            case InstallReferrerClient.InstallReferrerResponse.PERMISSION_ERROR:
                                //No connection //not allowed
                                break;
                        }
                        // Closes the connection after every response the listener handles, error
                        // codes included, so the client serves a single read.
                        referrerClient.endConnection();
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Splits a form-encoded query into URL-decoded key/value pairs in their original order. Pairs
     * without = are skipped, a later duplicate key overwrites the earlier value, and null yields
     * an empty map. Example: ref_id=ABC&utm_source=x%20y&junk gives ref_id ABC and utm_source x y.
     */
    private static Map<String, String> parseParams(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null) return params;
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            if (idx < 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return params;
    }

    /**
     * Creates the singleton lazily with the given context and runs init once; later calls return
     * the same instance and ignore their context. createShareLink casts this first context to
     * Activity, so it must be one for share links to work.
     */
    public static ReferralManager getInstance(Context context) {
        if(instance == null) {
            instance = new ReferralManager();
            instance.context = context;
            instance.init();
        }

        return instance;
    }

    /**
     * Returns the cached stats only while the user is logged in; they can still be null if
     * loadStats has not run or not finished.
     */
    public ReferralStats getStats() {
        if(AppSettings.getInstance(context).isLoggedIn()) return stats;
        return null;
    }

    /**
     * Builds this user's shareable code from the uppercased own code, a dash and its checksum, the
     * shape isValidCode checks. Example: own code abcde gives ABCDE-297, and an own code shorter
     * than five characters always ends in -000.
     */
    public String getReferralCode() {
        String code = AppSettings.getInstance(context).getOwnCode();
        String part2 = checksum(code);
        String refId = code.toUpperCase() + "-" + part2;
        return refId;
    }

    /**
     * Each subscription runs ProductListFetcher.call again, which clears and refills the shared
     * products list and emits that same list object.
     */
    public rx.Observable<ArrayList<Product>> loadProducts() {
        return rx.Observable.create(new ProductListFetcher(this));
    }



    /**
     * Reads bannedDiscount/<code> once and gives the callback the snapshot, or null when the read
     * is cancelled.
     */
    public void fetchBannedDiscount(String code, final ValueCallback callback)
    {
        Query ref = rootRef.child("bannedDiscount").child(code);
        ref.keepSynced(true);
        ValueEventListener valEventListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(callback != null) callback.onValue(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                if(callback != null) callback.onValue(null);
            }
        };

        ref.addListenerForSingleValueEvent(valEventListener);
    }

    /**
     * Same single read for the connects node of a referral user; recordConnect uses it to find
     * earlier connects.
     */
    public void fetchConnects(String code, final ValueCallback callback)
    {
        Query ref = rootRef.child("referralUsers").child(code).child("connects");
        ref.keepSynced(true);
        ValueEventListener valEventListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(callback != null) callback.onValue(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                if(callback != null) callback.onValue(null);
            }
        };

        ref.addListenerForSingleValueEvent(valEventListener);
    }

    /**
     * Single read of a referral user's totalRebate, passing null on cancellation.
     */
    public void fetchTotalRebate(String code, final ValueCallback callback)
    {
        Query ref = rootRef.child("referralUsers").child(code).child("totalRebate");
        ref.keepSynced(true);

        ValueEventListener valEventListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(callback != null) callback.onValue(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                if(callback != null) callback.onValue(null);
            }
        };

        ref.addListenerForSingleValueEvent(valEventListener);
    }

    /**
     * Single read of the whole referralUsers/<code> node, which loadStats and recordPurchase build
     * on.
     */
    public void fetchReferralUser(String code, final ValueCallback callback)
    {
        Query ref = rootRef.child("referralUsers").child(code);
        ref.keepSynced(true);

        ValueEventListener valEventListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(callback != null) callback.onValue(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                if(callback != null) callback.onValue(null);
            }
        };

        ref.addListenerForSingleValueEvent(valEventListener);
    }



    /**
     * Uploads install attribution to referralInfo/<source>/<campaign>/<key>. Logged-in users are
     * keyed by user id in the primary database, and others by device id in the separate guest
     * database. Nothing is written when the key is null or empty, and any exception is swallowed.
     */
    public void saveInstallInfo() {
        try
        {
            //Save to firebase

            String key = "";
            String URL = "";

            if(AppSettings.getInstance(context).isLoggedIn()) {
                key = AppSettings.getInstance(context).getUserId();
                URL = "https://referral-db.example/";
            } else {
                key = AppSettings.getInstance(context).getDeviceId();
                URL = "https://referral-db-guest.example/";
            }

            if(key != null && !key.isEmpty())
            {
                DatabaseReference root = FirebaseDatabase.getInstance(URL).getReference();
                if(root != null)
                {
                    String source = AppSettings.getInstance(context).getSource();
                    String medium = AppSettings.getInstance(context).getMedium();
                    String campaign = AppSettings.getInstance(context).getCampaign();
                    String refId = AppSettings.getInstance(context).getRefId();
                    String installVersion = AppSettings.getInstance(context).getInstallVersion();
                    String installDate = AppSettings.getInstance(context).getInstallDate();
                    String fullURL = AppSettings.getInstance(context).getFullUrl();
                    if (fullURL != null) {
                        // Removes the words delete and truncate, written in all lower or all upper
                        // case, from the stored full URL.
                        fullURL = fullURL.replace("delete", "").replace("DELETE", "").replace("truncate", "").replace("TRUNCATE", "");
                    }

                    // Formatted in the device's default time zone, and the lines below append that
                    // zone's offset, giving text shaped like dd-MM-yyyy HH:mm:ss GMT+0300.
                    String currentDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new java.util.Date());

                    //GMT
                    Calendar cal = Calendar.getInstance(Locale.getDefault());
                    SimpleDateFormat sdf;
                    String gmt;

                    sdf = new SimpleDateFormat("Z");
                    gmt = " GMT" + sdf.format(cal.getTime());

                    currentDate += gmt;

                    // source and campaign are path segments, so a key's record lands on a
                    // different branch when either of them changes.
                    DatabaseReference go = root.child("referralInfo").child(source).child(campaign).child(key);
                    if(go != null) {
                        go.child("source").setValue(source);
                        go.child("medium").setValue(medium);
                        go.child("campaign").setValue(campaign);
                        go.child("ref_id").setValue(refId);
                        go.child("installVersion").setValue(installVersion);
                        go.child("installDate").setValue(installDate);
                        go.child("fullUrl").setValue(fullURL);
                        go.child("lastUpdate").setValue(currentDate);
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
    }



    /**
     * Reads referralUsers/<own code> once and replaces stats with its truncated totalRebate,
     * connects/count and ep1/count. Each value that is missing or cannot be converted stays 0, and
     * a cancelled read leaves the previous stats in place.
     */
    public void loadStats() {
        try
        {
            String refId = AppSettings.getInstance(context).getOwnCode();

            if(refId != null && !refId.isEmpty()) {
                fetchReferralUser(refId, new ValueCallback() {
                    @Override
                    public void onValue(DataSnapshot snapshot) {
                        if(snapshot != null) {
                            double rebate = 0;
                            if(snapshot.child("totalRebate").getValue() != null) {
                                try
                                {
                                    double totalRebate = snapshot.child("totalRebate").getValue(Double.class);
                                    // Passes the value through amountFormat so the stat keeps the
                                    // same two-decimal truncation that addRebate writes.
                                    rebate = Double.valueOf(amountFormat.format(totalRebate));
                                } catch (Exception ignored) {}
                            }

                            int conCount = 0;
                            if(snapshot.child("connects").child("count").getValue() != null) {
                                try
                                {
                                    conCount = snapshot.child("connects").child("count").getValue(Integer.class);
                                } catch (Exception ignored) {}
                            }

                            int order_notifCount = 0;
                            if(snapshot.child("ep1").child("count").getValue() != null) {
                                try
                                {
                                    order_notifCount = snapshot.child("ep1").child("count").getValue(Integer.class);
                                } catch (Exception ignored) {}
                            }

                            stats = new ReferralStats(rebate, conCount, order_notifCount);
                        }
                    }
                });
            }
        }
        catch (Exception ignored) {}
    }



    /**
     * Reads referral/<refId> once and then appends botType:botCode to its bots field; a cancelled
     * read writes nothing.
     */
    public void addBot(final String refId, final String botCode, final String botType) {
        final DatabaseReference ref = rootRef.child("referral").child(refId);
        ref.keepSynced(true);
        ValueEventListener valEventListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                appendBot(snapshot, ref, botCode, botType);
            }

            @Override
            public void onCancelled(DatabaseError error) {}
        };

        ref.addListenerForSingleValueEvent(valEventListener);
    }

    /**
     * Same read-then-append flow as addBot, writing extType:botCode into the ext1 field.
     */
    public void addExt1(final String refId, final String botCode, final String extType) {
        final DatabaseReference ref = rootRef.child("referral").child(refId);
        ref.keepSynced(true);
        ValueEventListener valEventListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                appendExt1(snapshot, ref, botCode, extType);
            }

            @Override
            public void onCancelled(DatabaseError error) {}
        };

        ref.addListenerForSingleValueEvent(valEventListener);
    }

    /**
     * Same read-then-append flow as addBot, adding the plain user value to the users field.
     */
    public void addUser(final String refId, final String user) {
        final DatabaseReference ref = rootRef.child("referral").child(refId);
        ref.keepSynced(true);
        ValueEventListener valEventListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                appendUser(snapshot, ref, user);
            }

            @Override
            public void onCancelled(DatabaseError error) {}
        };

        ref.addListenerForSingleValueEvent(valEventListener);
    }

    /**
     * Credits a purchase to the referrer stored in AppSettings. It returns at once if skuId,
     * refId, orderType or purchaseToken is null or empty. Otherwise it reads the referrer node
     * and, when the read succeeds, writes an order entry under the product's option and increments
     * that option's count; for ext_pack1_product it also adds the purchase rebate.
     */
    public void recordPurchase(final String skuId, final String orderType, final String purchaseToken) {
        try
        {
            final String refId = AppSettings.getInstance(context).getRefId();
            if(skuId == null || skuId.isEmpty() || refId == null || refId.isEmpty() || orderType == null || orderType.isEmpty() || purchaseToken == null || purchaseToken.isEmpty()) return;

            fetchReferralUser(refId, new ValueCallback() {
                @Override
                public void onValue(DataSnapshot snapshot) {
                    if(snapshot != null) {
                        // Maps the SKU to the option key also used by DiscountLoadCallback, and
                        // any unknown SKU falls back to tb.
                        String option = "tb";
                        if(skuId.equalsIgnoreCase("trading_bot_product")) option = "tb";
                        else if(skuId.equalsIgnoreCase("ext_pack1_product")) option = "ep1";
                        else if(skuId.equalsIgnoreCase("ord_notif_product")) option = "ordNotif";

                        String userNumber = AppSettings.getInstance(context).getOwnCode();
                        String orderCode = "";
                        // Keeps only the first and last dash-separated segments of the token, so
                        // aaa-bbb-ccc becomes aaa...ccc; a token without a dash stores an empty
                        // orderId.
                        if(purchaseToken.contains("-")) {
                            String[] codes = purchaseToken.split("-");
                            orderCode = codes[0] + "..." +codes[codes.length-1];
                        }

                        String formattedDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new java.util.Date());

                        //GMT
                        Calendar cal = Calendar.getInstance(Locale.getDefault());
                        SimpleDateFormat sdf;
                        String gmt;

                        sdf = new SimpleDateFormat("Z");
                        gmt = " GMT" + sdf.format(cal.getTime());

                        formattedDate += gmt;

                        String deviceId = AppSettings.getInstance(context).getDeviceId();

                        // Entries are keyed by the buyer's own code, so a repeat purchase of the
                        // same option overwrites that entry while count still grows.
                        DatabaseReference go = rootRef.child("referralUsers").child(refId).child(option).child("users").child(userNumber);
                        go.child("orderType").setValue(orderType);
                        go.child("orderId").setValue(orderCode);
                        go.child("date").setValue(formattedDate);
                        go.child("device").setValue(deviceId);

                        incrementCount(rootRef.child("referralUsers").child(refId).child(option).child("count"));


                        // Only ext_pack1_product earns a rebate, and its amount comes from
                        // AppSettings rather than from the purchase.
                        if(skuId.equalsIgnoreCase("ext_pack1_product")) {
                            double rebate = AppSettings.getInstance(context).getPurchaseRebate();
                            addRebate(refId, rebate);
                        }

                    }
                }
            });
        }
        catch(Exception ignored) {}
    }

    /**
     * Credits one connect to the stored referrer for a logged-in user, at most once per user code,
     * per first seven characters of the API key and per device id. If any of the three is already
     * recorded under connects, nothing happens; otherwise all three are marked, count is
     * incremented and the connect rebate is added.
     */
    public void recordConnect() {
        try
        {
            if(AppSettings.getInstance(context).isLoggedIn()) {
                final String refId = AppSettings.getInstance(context).getRefId();
                if(refId != null && !refId.isEmpty()) {
                    fetchConnects(refId, new ValueCallback() {
                        @Override
                        public void onValue(DataSnapshot snapshot) {
                            if(snapshot != null) {
                                String userNumber = AppSettings.getInstance(context).getOwnCode();
                                // Each check returns before any write, so a match on a single key
                                // records nothing.
                                if(snapshot.child("user").child(userNumber).getValue() != null) return;


                                String apiKey = AppSettings.getInstance(context).getApiKey();
                                // An API key shorter than seven characters records nothing,
                                // because its prefix is one of the dedupe keys.
                                if(apiKey == null || apiKey.length() < 7) return;
                                String firsApiPart = apiKey.substring(0, 7);

                                if(snapshot.child("api").child(firsApiPart).getValue() != null) return;


                                String deviceId = AppSettings.getInstance(context).getDeviceId();
                                if(snapshot.child("devices").child(deviceId).getValue() != null) return;


                                DatabaseReference go = rootRef.child("referralUsers").child(refId).child("connects");
                                if(go != null) {
                                    go.child("user").child(userNumber).setValue(true);
                                    go.child("api").child(firsApiPart).setValue(true);
                                    go.child("devices").child(deviceId).setValue(true);

                                    incrementCount(go.child("count"));

                                    double rebate = AppSettings.getInstance(context).getConnectRebate();
                                    addRebate(refId, rebate);
                                }
                            }
                        }
                    });
                }
            }
        }
        catch (Exception ignored) {}
    }



    /**
     * Returns a short share link for refId, straight from the AppSettings cache when a non-empty
     * one is stored. Otherwise it requests a Firebase Dynamic Link that wraps a store URL whose
     * referrer carries this user's referral code and UTM fields; refId serves only as the cache
     * key. The result arrives on the listener, and a failed request caches and returns an empty
     * string, which the cache check treats as missing next time.
     */
    public void createShareLink(String refId, boolean qr, final StringCallback callback) {
        String link = AppSettings.getInstance(context).getCachedLink(refId);
        if(link != null && !link.isEmpty()) {
            if(callback != null) callback.onString(link);
            return;
        }

        // %3D and %26 encode = and &, so the whole query stays inside the referrer value until
        // parseParams splits it back into ref_id and the utm fields; qr selects utm_medium qr,
        // otherwise ref-link.
        String parameters = "https://play.google.com/store/apps/details?id=YOUR_APP_ID&referrer=ref_id%3D" + getReferralCode() + "%26utm_source%3Dapp-affiliate%26utm_medium%3D" + (qr ? "qr" : "ref-link") + "%26utm_campaign%3Ddefault";
        final String refId2 = refId;
        com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(parameters))
                .setDomainUriPrefix("https://share-links.example")
                .setGoogleAnalyticsParameters(new com.google.firebase.dynamiclinks.DynamicLink.GoogleAnalyticsParameters.Builder()
                        .setSource("app-affiliate")
                        .setMedium("app")
                        .setCampaign("default")
                        .build())
                .buildShortDynamicLink(2)
                .addOnCompleteListener((Activity)context, new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.dynamiclinks.ShortDynamicLink>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.dynamiclinks.ShortDynamicLink> task) {
                        Uri shortLinkUri = null;
                        String link = "";

                        if(task.isSuccessful()) {
                            com.google.firebase.dynamiclinks.ShortDynamicLink r = task.getResult();
                            shortLinkUri = r.getShortLink();
                        }

                        if(shortLinkUri != null) {
                            link = shortLinkUri.toString();
                        }

                        AppSettings.getInstance(context).cacheLink(refId2, link);
                        if(callback != null) callback.onString(link);
                    }
                });

    }

    /**
     * Derives a three-digit string from the last five characters of a string, ignoring case. It
     * lowercases and reverses the string, adds the codes of the characters at offsets 0, 2 and 4
     * and subtracts those at 1 and 3, then multiplies by 3 and keeps the absolute value modulo
     * 1000, zero-padded. Example: abcde reversed is edcba, 101-100+99-98+97 = 99, and times 3
     * gives 297. Null or fewer than five characters gives 000.
     */
    public String checksum(String string) {
        int hashcode = 0;
        if(string != null && string.length() >= 5) {
            string = string.toLowerCase();
            string = new StringBuilder(string).reverse().toString();

            int all = 0;

            for (int i = 0; i < 5; i++) {
                char current = string.charAt(i);

                //Add on even offset
                if (i % 2 == 0)
                    all += current;
                else
                    //Subtract on odd offset
                    all -= current;
            }

            hashcode = all * 3;
        }

        String hashcodeString = "" + String.format("%03d",Math.abs(hashcode) % 1000);
        return hashcodeString;
    }

    /**
     * Receives the result of a single-value read, where a null snapshot means the read was
     * cancelled.
     */
    public interface ValueCallback {
        void onValue(DataSnapshot snapshot);
    }

    /**
     * Receives the share link, which is empty when link creation failed.
     */
    public interface StringCallback {
        void onString(String value);
    }

    /**
     * Case-insensitive SKU lookup in the list from the latest loadProducts run; returns null when
     * no product matches.
     */
    public Product findProduct(String sku) {
        if(products != null) {
            for (Product product : products) {
                if (product.getSku().equalsIgnoreCase(sku)) return product;
            }
        }
        return null;
    }
}
