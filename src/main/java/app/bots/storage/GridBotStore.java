/*
 * Stores a user's grid bots in Firebase Realtime Database under gridBots/<user id>, with methods
 * to save a new bot, load the list, and set a bot's finished, deleted or notification flags. A
 * lazily created singleton holds the context, the root reference and userBotsRef. subscribeToBots
 * reads the user's node once and points userBotsRef at it, so markDeleted, markFinished and
 * setNotifEnabled, which write through userBotsRef without reading, need saveBot or loadBots to
 * have run first. Decimal values are stored as strings from priceFormat and parsed back with
 * Double.valueOf. Each method that writes then calls FirebaseUpdater.pushGridBot.
 */
package app.bots.storage;

import android.content.Context;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.analytics.AppLocale;
import app.analytics.FormatUtils;
import app.bot.trade.exec.FirebaseUpdater;
import app.purchase.orders.AppSettings;

import app.bots.model.BotItem;
import app.common.error.ApiError;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class GridBotStore {

    private Context context = null;
    private com.google.firebase.database.DatabaseReference rootRef;
    /**
     * Re-pointed on every save or load, so later flag updates go to whichever user id was current
     * at that moment.
     */
    private com.google.firebase.database.DatabaseReference userBotsRef;

    private static GridBotStore instance;
    /**
     * Fixed to the US locale so numbers are written with a '.' decimal sign, which Double.valueOf
     * in loadBots parses back whatever the device locale.
     */
    DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);

    private GridBotStore() { }

    /**
     * Lazily created; the context is stored only on the first call, and later arguments are
     * ignored.
     */
    public static GridBotStore getInstance(Context context) {
        if (instance == null) {
            instance = new GridBotStore();
            instance.context = context;
            instance.init();
        }

        return instance;
    }

    private void init() {
        rootRef = FirebaseDatabase.getInstance("").getReference();

        // Rounds down and prints up to eight optional fraction digits with no grouping:
        // 0.123456789 becomes "0.12345678" and 2.50 becomes "2.5".
        priceFormat.setRoundingMode(RoundingMode.DOWN);
        priceFormat.applyPattern("########.########");
    }

    /**
     * Reads the user's bots once. A missing or empty user id gets a null snapshot right away, as
     * does a cancelled read. keepSynced keeps a local copy of the node in sync.
     */
    private void subscribeToBots(final SnapshotCallback callback) {
        final String id = AppSettings.getInstance(context).getUserId();

        if ((id == null) || id.isEmpty()) {
            if (callback != null) {
                callback.onSnapshot(null);
            }

            return;
        }

        userBotsRef = rootRef.child("gridBots").child(id);
        userBotsRef.keepSynced(true);
        userBotsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
                if (callback != null) {
                    callback.onSnapshot(null);
                }
            }

            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                if (callback != null) {
                    callback.onSnapshot(snapshot);
                }
            }
        });
    }

    public interface SnapshotCallback {
        void onSnapshot(com.google.firebase.database.DataSnapshot dataSnapshot);
    }

    /**
     * Writes a new bot under a random eight-character key once the user's node has been read. The
     * snapshot contents are not looked at; the read only serves to point userBotsRef at the
     * current user, and a null or empty user id leaves userBotsRef as it was.
     */
    public void saveBot(final BotItem bot) {
        subscribeToBots(new SnapshotCallback() {
            @Override
            public void onSnapshot(com.google.firebase.database.DataSnapshot dataSnapshot) {
                // Read here: subscribeToBots sets userBotsRef for the current user first.
                final com.google.firebase.database.DatabaseReference finalRootRef = userBotsRef;
                String key = FormatUtils.randomString(8);

                // Credentials of the default account: a non-empty passphrase gets a fixed
                // eight-character suffix, while an empty or null one is replaced by the default
                // passphrase from settings.
                String k5 = AppSettings.getInstance(context).getApiKey();
                String k6 = AppSettings.getInstance(context).getSecretKey();
                String p3 = AppSettings.getInstance(context).getPassphrase();
                if ((p3 != null) && !p3.isEmpty()) {
                    p3 += "00000000";
                } else {
                    p3 = AppSettings.getInstance(context).getDefaultPassphrase();
                }

                DecimalFormat amountFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
                amountFormat.setRoundingMode(RoundingMode.DOWN);
                amountFormat.applyPattern("0.00000000");

                StringBuilder sb = new StringBuilder(bot.getMarket().toUpperCase());
                String lock = sb.reverse().toString();
                // The key for cryptKey and cryptSecret comes from the bot's market: uppercased,
                // reversed, hashed by FormatUtils.hashHex, and cut to the characters from index 16
                // on. getMarket must not return null.
                String key16 = FormatUtils.hashHex(lock).substring(16);

                // Null credentials skip encryption and are written as null, which in Firebase
                // clears that child.
                if (k5 != null) {
                    k5 = FormatUtils.cryptKey(k5, key16);
                }

                if (k6 != null) {
                    k6 = FormatUtils.cryptSecret(k6, key16);
                }

                if ((p3 != null) && !p3.isEmpty()) {
                    p3 = FormatUtils.cryptSecret(p3, key16);
                }

                // Each field is a separate setValue on the same key, so the fields are not written
                // as one unit.
                finalRootRef.child(key).child("tradingMarket").setValue(bot.getTradingMarket());
                finalRootRef.child(key).child("market").setValue(bot.getMarket());
                finalRootRef.child(key).child("status").setValue(bot.getStatus());
                finalRootRef.child(key).child("deleted").setValue(String.valueOf(bot.isDeleted()));
                finalRootRef.child(key).child("finished").setValue(String.valueOf(bot.isFinished()));
                finalRootRef.child(key).child("notifEnabled").setValue(bot.isNotifEnabled() ? "1" : "0");
                finalRootRef.child(key).child("k5").setValue(k5);
                finalRootRef.child(key).child("k6").setValue(k6);
                if ((p3 != null) && !p3.isEmpty()) {
                    finalRootRef.child(key).child("ph").setValue(p3);
                }
                // Seconds since the epoch; loadBots reads it as a Double and sorts on it.
                finalRootRef.child(key).child("creationDate").setValue(System.currentTimeMillis() / 1000L);
                String token = AppSettings.getInstance(context).getNotifToken();
                if ((token != null) && !token.isEmpty()) {
                    finalRootRef.child(key).child("notifToken").setValue(token);
                }
                finalRootRef.child(key).child("gridResume").setValue(bot.getGridResume());
                // Decimals go through BigDecimal with scale 8 (HALF_DOWN) and then priceFormat.
                // Example: 0.1 as a double is slightly above 0.1, scales to 0.10000000 and is
                // stored as "0.1".
                String sQty = priceFormat.format(new BigDecimal(bot.getGridQty()).setScale(8, RoundingMode.HALF_DOWN));
                finalRootRef.child(key).child("gridQty").setValue(sQty);
                String sMin = priceFormat.format(new BigDecimal(bot.getMinPrice()).setScale(8, RoundingMode.HALF_DOWN));
                finalRootRef.child(key).child("minPrice").setValue(sMin);
                String sMax = priceFormat.format(new BigDecimal(bot.getMaxPrice()).setScale(8, RoundingMode.HALF_DOWN));
                finalRootRef.child(key).child("maxPrice").setValue(sMax);
                // The grid count is stored as a number, not a string, and is read back as an
                // Integer.
                finalRootRef.child(key).child("nGrids").setValue(bot.getGridCount());
                String sSl = priceFormat.format(new BigDecimal(bot.getStopLoss()).setScale(8, RoundingMode.HALF_DOWN));
                finalRootRef.child(key).child("stopLoss").setValue(sSl);
                String sInvest = priceFormat.format(new BigDecimal(bot.getInvest()).setScale(8, RoundingMode.HALF_DOWN));
                finalRootRef.child(key).child("invest").setValue(sInvest);

                FirebaseUpdater.getInstance(context).pushGridBot();
            }
        });
    }

    /**
     * Sets both finished and deleted. bot.getId() must be the Firebase key, as set by loadBots.
     */
    public void markDeleted(BotItem bot) {
        if (bot != null) {
            com.google.firebase.database.DatabaseReference ref = userBotsRef;
            ref.child(bot.getId()).child("finished").setValue("true");
            ref.child(bot.getId()).child("deleted").setValue("true");

            FirebaseUpdater.getInstance(context).pushGridBot();
        }
    }

    public interface BotListCallback {
        void onBotsLoaded(ArrayList<BotItem> list, ApiError error);
    }

    public void loadBots(final BotListCallback callback) {
        subscribeToBots(new SnapshotCallback() {
            @Override
            public void onSnapshot(com.google.firebase.database.DataSnapshot dataSnapshot) {
                ArrayList<BotItem> list = new ArrayList<>();
                ApiError error = null;

                // A null snapshot, from a missing user id or a cancelled read, gives an empty list
                // with a non-null ApiError that carries no message.
                if (dataSnapshot == null) {
                    error = new ApiError();
                } else {
                    Iterable<com.google.firebase.database.DataSnapshot> children = dataSnapshot.getChildren();
                    if (children != null) {
                        for (com.google.firebase.database.DataSnapshot child: children) {
                            // Each child is parsed on its own, and any exception drops that bot
                            // without a report. For example, Double.valueOf on a missing gridQty,
                            // minPrice or maxPrice throws, while missing optional fields default
                            // to 0.
                            try {
                                BotItem bot = new BotItem();
                                bot.setId(child.getKey());
                                bot.setTradingMarket(child.child("tradingMarket").getValue(String.class));
                                bot.setMarket(child.child("market").getValue(String.class));
                                bot.setErrorMessage(child.child("errorMessage").getValue(String.class));
                                bot.setStatus(child.child("status").getValue(Integer.class));
                                bot.setDeleted(child.child("deleted").getValue(String.class));
                                bot.setFinished(child.child("finished").getValue(String.class));
                                bot.setCreationDate(child.child("creationDate").getValue(Double.class));
                                if (child.child("finishedDate").getValue() != null) {
                                    bot.setFinishedDate(child.child("finishedDate").getValue(Double.class));
                                } else {
                                    bot.setFinishedDate(0);
                                }
                                bot.setNotifEnabled(child.child("notifEnabled").getValue(String.class));

                                bot.setCompletedOrders(child.child("complOrd").getValue(String.class));
                                bot.setGridResume(child.child("gridResume").getValue(String.class));
                                bot.setGridQty(Double.valueOf(child.child("gridQty").getValue(String.class)));
                                bot.setMinPrice(Double.valueOf(child.child("minPrice").getValue(String.class)));
                                bot.setMaxPrice(Double.valueOf(child.child("maxPrice").getValue(String.class)));
                                bot.setGridCount(child.child("nGrids").getValue(Integer.class));

                                if (child.child("stopLoss").getValue() != null) {
                                    bot.setStopLoss(Double.valueOf(child.child("stopLoss").getValue(String.class)));
                                } else {
                                    bot.setStopLoss(0);
                                }

                                if (child.child("stopLossFilledPrice").getValue() != null) {
                                    bot.setStopLossFilledPrice(Double.valueOf(child.child("stopLossFilledPrice").getValue(String.class)));
                                } else {
                                    bot.setStopLossFilledPrice(0);
                                }

                                if (child.child("stopLossQty").getValue() != null) {
                                    bot.setStopLossQty(Double.valueOf(child.child("stopLossQty").getValue(String.class)));
                                } else {
                                    bot.setStopLossQty(0);
                                }

                                if (child.child("invest").getValue() != null) {
                                    bot.setInvest(Double.valueOf(child.child("invest").getValue(String.class)));
                                } else {
                                    bot.setInvest(0);
                                }

                                bot.normalize();
                                // Bots that BotItem reports invalid after normalize are left out.
                                if (!bot.isInvalid()) {
                                    list.add(bot);
                                }

                            } catch (Exception e) {
                            }
                        }

                        // The list is sorted newest first by creation date.
                        Collections.sort(list, new DescendingDateComparator());
                    }
                }

                if (callback != null) {
                    callback.onBotsLoaded(list, error);
                }
            }
        });
    }

    public static class DescendingDateComparator implements Comparator<BotItem> {

        @Override
        public int compare(BotItem a, BotItem b) {
            // Newest first: a later creation date on b gives a positive result. The difference is
            // cast to int, so 1000 against 1200 gives 200, while differences below one second
            // count as equal.
            return (int) (b.getCreationDate() - a.getCreationDate());
        }
    }

    /**
     * Only the finished flag is set; deleted is left as it was.
     */
    public void markFinished(BotItem bot) {
        if (bot != null) {
            userBotsRef.child(bot.getId()).child("finished").setValue("true");
            FirebaseUpdater.getInstance(context).pushGridBot();
        }
    }

    /**
     * Writes the bot's current flag with the same "1"/"0" encoding used by saveBot.
     */
    public void setNotifEnabled(BotItem bot) {
        if (bot != null) {
            com.google.firebase.database.DatabaseReference ref = userBotsRef;
            if (bot.isNotifEnabled()) {
                ref.child(bot.getId()).child("notifEnabled").setValue("1");
            } else {
                ref.child(bot.getId()).child("notifEnabled").setValue("0");
            }
            FirebaseUpdater.getInstance(context).pushGridBot();
        }
    }
}
