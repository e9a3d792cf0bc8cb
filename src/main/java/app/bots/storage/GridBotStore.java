package app.bots.storage;

import android.content.Context;

import com.google.firebase.database.g_2;
import com.google.firebase.database.q;

import app.analytics.AppLocale;
import app.analytics.FormatUtils;
import app.bot.trade.exec.FirebaseUpdater;
import app.purchase.orders.AppSettings;

import app.bots.model.BotItem;
import app.common.errors.ApiError;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GridBotStore {

    private Context context = null;
    private com.google.firebase.database.d_2 rootRef;
    private com.google.firebase.database.d_2 userBotsRef;

    private static GridBotStore instance;
    DecimalFormat priceFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);

    private GridBotStore() { }

    public static GridBotStore getInstance(Context context) {
        if (instance == null) {
            instance = new GridBotStore();
            instance.context = context;
            instance.init();
        }

        return instance;
    }

    private void init() {
        rootRef = g_2.g("").h();

        priceFormat.setRoundingMode(RoundingMode.DOWN);
        priceFormat.applyPattern("########.########");
    }

    private void subscribeToBots(final SnapshotCallback callback) {
        final String id = AppSettings.getInstance(context).getUserId();
        userBotsRef = rootRef.z("gridBots").z(id);

        if ((id == null) || id.isEmpty()) {
            if (callback != null) {
                callback.onSnapshot(null);
            }

            return;
        }

        userBotsRef.m(true);
        userBotsRef.b(new q() {
            @Override
            public void a(com.google.firebase.database.b_2 error) {
                if (callback != null) {
                    callback.onSnapshot(null);
                }
            }

            @Override
            public void b(com.google.firebase.database.a_2 snapshot) {
                if (callback != null) {
                    callback.onSnapshot(snapshot);
                }
            }
        });
    }

    public interface SnapshotCallback {
        void onSnapshot(com.google.firebase.database.a_2 dataSnapshot);
    }

    public void saveBot(final BotItem bot) {
        final com.google.firebase.database.d_2 finalRootRef = userBotsRef;
        subscribeToBots(new SnapshotCallback() {
            @Override
            public void onSnapshot(com.google.firebase.database.a_2 dataSnapshot) {
                String key = FormatUtils.randomString(8);

                String k5 = AppSettings.getInstance(context).getApiKey();
                String k6 = AppSettings.getInstance(context).getApiSecret();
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
                String key16 = FormatUtils.hashKey(lock).substring(16);

                if (k5 != null) {
                    k5 = FormatUtils.encrypt(k5, key16);
                }

                if (k6 != null) {
                    k6 = FormatUtils.encryptAlt(k6, key16);
                }

                if ((p3 != null) && !p3.isEmpty()) {
                    p3 = FormatUtils.encryptAlt(p3, key16);
                }

                finalRootRef.z(key).z("tradingMarket").D(bot.getTradingMarket());
                finalRootRef.z(key).z("market").D(bot.getMarket());
                finalRootRef.z(key).z("status").D(bot.getStatus());
                finalRootRef.z(key).z("deleted").D(bot.isDeleted());
                finalRootRef.z(key).z("finished").D(bot.isFinished());
                finalRootRef.z(key).z("notifEnabled").D(bot.isNotifEnabled());
                finalRootRef.z(key).z("k5").D(k5);
                finalRootRef.z(key).z("k6").D(k6);
                if ((p3 != null) && !p3.isEmpty()) {
                    finalRootRef.z(key).z("ph").D(p3);
                }
                finalRootRef.z(key).z("creationDate").D(System.currentTimeMillis() / 1000L);
                String token = AppSettings.getInstance(context).getNotifToken();
                if ((token != null) && !token.isEmpty()) {
                    finalRootRef.z(key).z("notifToken").D(token);
                }
                finalRootRef.z(key).z("gridResume").D(bot.getGridResume());
                String sQty = priceFormat.format(new BigDecimal(bot.getGridQty()).setScale(8, RoundingMode.HALF_DOWN));
                finalRootRef.z(key).z("gridQty").D(sQty);
                String sMin = priceFormat.format(new BigDecimal(bot.getMinPrice()).setScale(8, RoundingMode.HALF_DOWN));
                finalRootRef.z(key).z("minPrice").D(sMin);
                String sMax = priceFormat.format(new BigDecimal(bot.getMaxPrice()).setScale(8, RoundingMode.HALF_DOWN));
                finalRootRef.z(key).z("maxPrice").D(sMax);
                finalRootRef.z(key).z("nGrids").D(bot.getGridCount());
                String sSl = priceFormat.format(new BigDecimal(bot.getStopLoss()).setScale(8, RoundingMode.HALF_DOWN));
                finalRootRef.z(key).z("stopLoss").D(sSl);
                String sInvest = priceFormat.format(new BigDecimal(bot.getInvest()).setScale(8, RoundingMode.HALF_DOWN));
                finalRootRef.z(key).z("invest").D(sInvest);

                FirebaseUpdater.getInstance(context).pushGridBot();
            }
        });
    }

    public void markDeleted(BotItem bot) {
        if (bot != null) {
            com.google.firebase.database.d_2 ref = userBotsRef;
            ref.z(bot.getId()).z("finished").D("true");
            ref.z(bot.getId()).z("deleted").D("true");

            FirebaseUpdater.getInstance(context).pushGridBot();
        }
    }

    public interface BotListCallback {
        void onBotsLoaded(ArrayList<BotItem> list, ApiError error);
    }

    public void loadBots(final BotListCallback callback) {
        subscribeToBots(new SnapshotCallback() {
            @Override
            public void onSnapshot(com.google.firebase.database.a_2 dataSnapshot) {
                ArrayList<BotItem> list = new ArrayList<>();
                ApiError error = null;

                if (dataSnapshot == null) {
                    error = new ApiError();
                } else {
                    Iterable<com.google.firebase.database.a_2> children = dataSnapshot.d();
                    if (children != null) {
                        for (com.google.firebase.database.a_2 child: children) {
                            try {
                                BotItem bot = new BotItem();
                                bot.setKey(child.f());
                                bot.setTradingMarket(child.b("tradingMarket").i(String.class));
                                bot.setMarket(child.b("market").i(String.class));
                                bot.setErrorMessage(child.b("errorMessage").i(String.class));
                                bot.setStatus(child.b("status").i(Integer.class));
                                bot.setDeleted(child.b("deleted").i(String.class));
                                bot.setFinished(child.b("finished").i(String.class));
                                bot.setCreationDate(child.b("creationDate").i(Double.class));
                                if (child.b("finishedDate").h() != null) {
                                    bot.setFinishedDate(child.b("finishedDate").i(Double.class));
                                } else {
                                    bot.setFinishedDate(0);
                                }
                                bot.setNotifEnabled(child.b("notifEnabled").i(String.class));

                                bot.setCompletedOrders(child.b("complOrd").i(String.class));
                                bot.setGridResume(child.b("gridResume").i(String.class));
                                bot.setGridQty(Double.valueOf(child.b("gridQty").i(String.class)));
                                bot.setMinPrice(Double.valueOf(child.b("minPrice").i(String.class)));
                                bot.setMaxPrice(Double.valueOf(child.b("maxPrice").i(String.class)));
                                bot.setGridCount(child.b("nGrids").i(Integer.class));

                                if (child.b("stopLoss").h() != null) {
                                    bot.setStopLoss(Double.valueOf(child.b("stopLoss").i(String.class)));
                                } else {
                                    bot.setStopLoss(0);
                                }

                                if (child.b("stopLossFilledPrice").h() != null) {
                                    bot.setStopLossFilledPrice(Double.valueOf(child.b("stopLossFilledPrice").i(String.class)));
                                } else {
                                    bot.setStopLossFilledPrice(0);
                                }

                                if (child.b("stopLossQty").h() != null) {
                                    bot.setStopLossQty(Double.valueOf(child.b("stopLossQty").i(String.class)));
                                } else {
                                    bot.setStopLossQty(0);
                                }

                                if (child.b("invest").h() != null) {
                                    bot.setInvest(Double.valueOf(child.b("invest").i(String.class)));
                                } else {
                                    bot.setInvest(0);
                                }

                                bot.normalize();
                                if (!bot.isInvalid()) {
                                    list.add(bot);
                                }

                            } catch (Exception e) {
                            }
                        }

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
            return (int) (b.getCreationDate() - a.getCreationDate());
        }
    }

    public void markFinished(BotItem bot) {
        if (bot != null) {
            userBotsRef.z(bot.getId()).z("finished").D("true");
            FirebaseUpdater.getInstance(context).pushGridBot();
        }
    }

    public void setNotifEnabled(BotItem bot) {
        if (bot != null) {
            com.google.firebase.database.d_2 ref = userBotsRef;
            if (bot.isNotificationOn()) {
                ref.z(bot.getId()).z("notifEnabled").D("1");
            } else {
                ref.z(bot.getId()).z("notifEnabled").D("0");
            }
            FirebaseUpdater.getInstance(context).pushGridBot();
        }
    }
}
