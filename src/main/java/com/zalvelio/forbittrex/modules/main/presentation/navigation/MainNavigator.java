/*
 * Static helpers that start the app's screens from a given Activity; every method returns without
 * doing anything when that activity is null. Most public methods are aliases that funnel into one
 * of three builders: openMain, openChart or the private openTutorial, which create the Intent,
 * fill its extras and start it. The class keeps no state, and its private constructor means it is
 * only ever used through its static methods.
 */
package com.zalvelio.forbittrex.modules.main.presentation.navigation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.newcharts.presentation.ui.activity.NewChartsRDActivity;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.activity.ClosePositionV5Activity;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.activity.ClosePositionV6Activity;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.activity.TransferBalanceActivity;

import app.tutorial.TutorialRDActivity;

/**
 * Opens the app's screens for the presenters. Where the screen of a request is not in the app
 * (help center, favorites, price alerts), the request does nothing.
 */
public class MainNavigator {

    private MainNavigator() {
    }

    // ---- Main screen ----

    public static void openMain(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MainRDActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an instance of MainRDActivity already in the task is
        // reused. The screens above it are finished and it receives the intent, instead of a
        // second main screen being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * openDashboard and openNavigation open the same main screen as openMain, with the same flags
     * and no extras.
     */
    public static void openDashboard(Activity activity) {
        openMain(activity);
    }

    public static void openNavigation(Activity activity) {
        openMain(activity);
    }

    /** The bottom tab at index (0 trading, 1 hodl, 2 bots, 3 store) of the main screen. */
    public static void openTab(Activity activity, int index) {
        // Selecting a tab needs a live MainRDActivity. From any other screen, or with null, the
        // index is dropped and only the main screen is brought forward.
        if (!(activity instanceof MainRDActivity)) {
            openMain(activity);
            return;
        }
        int[] tabs = {R.id.trading_section, R.id.hodl_section, R.id.bots_section, R.id.store_section};
        // Out-of-range indexes are ignored without error. For example, 2 selects
        // R.id.bots_section, while -1 or 4 change nothing.
        if (index >= 0 && index < tabs.length) {
            ((MainRDActivity) activity).selectBottomTab(tabs[index]);
        }
    }

    // ---- Charts and markets (NewChartsRDActivity) ----

    /** tradingMarket is the quote ("USDT"), currency the coin ("BTC"). */
    public static void openChart(Activity activity, String tradingMarket, String currency, String tradingMode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, NewChartsRDActivity.class);
        intent.putExtra("CHART_TRADING_MARKET_EXTRA", tradingMarket);
        intent.putExtra("CHART_CURRENCY_EXTRA", currency);
        // A null mode is sent as "", so the screen always finds a string under
        // SELECTED_TRADING_MODE_EXTRA. The market and coin extras are passed as given, null
        // included.
        intent.putExtra("SELECTED_TRADING_MODE_EXTRA", tradingMode != null ? tradingMode : "");
        activity.startActivity(intent);
    }

    /**
     * This overload, openAdvancedChart, openMarket, openMarketWithType and openMarketDetails all
     * open the same chart screen. The three-argument forms send an empty trading mode.
     */
    public static void openChart(Activity activity, String tradingMarket, String currency) {
        openChart(activity, tradingMarket, currency, "");
    }

    public static void openAdvancedChart(Activity activity, String tradingMarket, String currency, String tradingMode) {
        openChart(activity, tradingMarket, currency, tradingMode);
    }

    public static void openMarket(Activity activity, String tradingMarket, String currency) {
        openChart(activity, tradingMarket, currency, "");
    }

    public static void openMarketWithType(Activity activity, String tradingMarket, String currency, String tradingMode) {
        openChart(activity, tradingMarket, currency, tradingMode);
    }

    public static void openMarketDetails(Activity activity, String tradingMarket, String currency) {
        openChart(activity, tradingMarket, currency, "");
    }

    // ---- Positions (the close screens read the position their caller saved) ----

    public static void openPositionDetails(Activity activity) {
        if (activity != null) {
            // Starts the V5 close screen with no extras at all.
            activity.startActivity(new Intent(activity, ClosePositionV5Activity.class));
        }
    }

    public static void openOrdersScreen(Activity activity) {
        if (activity != null) {
            // openOrdersScreen and openTrading start the same V6 close screen, also without
            // extras.
            activity.startActivity(new Intent(activity, ClosePositionV6Activity.class));
        }
    }

    public static void openTrading(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, ClosePositionV6Activity.class));
        }
    }

    // ---- Wallet ----

    /** The transfer screen for the account type; it reads only the trading mode. */
    public static void openWallet(Activity activity, String baseAsset, String quoteAsset, String accountType) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TransferBalanceActivity.class);
        // baseAsset and quoteAsset never reach the intent. Only accountType is sent, under
        // TRADING_MODE, with null turned into "".
        intent.putExtra("TRADING_MODE", accountType != null ? accountType : "");
        activity.startActivity(intent);
    }

    // ---- Outside the app ----

    public static void openUrl(Activity activity, String url) {
        // A null or empty url returns before Uri.parse is reached.
        if (activity == null || url == null || url.isEmpty()) {
            return;
        }
        try {
            // ACTION_VIEW lets the system pick any app that handles the URI. If none is installed,
            // ActivityNotFoundException is caught and printed, so the caller does not crash.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    // ---- Screens not in the app ----

    public static void openFavorites(Activity activity, int fromCode) {
    }

    public static void openPriceAlerts(Activity activity) {
    }

    public static void openHelpCenter(Activity activity) {
    }

    // ---- Tutorials (TutorialRDActivity) ----

    public static void openOrdersNotifTutorial(Activity activity) {
        openTutorial(activity, TutorialRDActivity.ORDERS_NOTIF, false);
    }

    public static void openReferralTutorial(Activity activity) {
        openTutorial(activity, TutorialRDActivity.REFERRAL, false);
    }

    public static void openPack1Tutorial(Activity activity) {
        openTutorial(activity, TutorialRDActivity.PACK1, false);
    }

    public static void openPumpConfigTutorial(Activity activity) {
        openTutorial(activity, TutorialRDActivity.PUMP_CONFIG, false);
    }

    /** The trading bot tour; the extended one goes on with the pack 1 pages. */
    public static void openRenteNixTutorial(Activity activity, boolean extended) {
        openTutorial(activity, TutorialRDActivity.TRADING_BOT, extended);
    }

    /**
     * Shared builder for the tutorial screen: the tutorial id and the extended flag always travel
     * together. Only openRenteNixTutorial can pass extended as true.
     */
    private static void openTutorial(Activity activity, int tutorial, boolean extended) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TutorialRDActivity.class);
        intent.putExtra(TutorialRDActivity.TUTORIAL_EXTRA, tutorial);
        intent.putExtra(TutorialRDActivity.EXTENDED_EXTRA, extended);
        activity.startActivity(intent);
    }
}
