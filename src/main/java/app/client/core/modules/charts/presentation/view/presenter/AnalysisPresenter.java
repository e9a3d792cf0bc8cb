/*
 * Asks the view to show loading and then the TradingView chart for the pair, passing whether the
 * system UI is in night mode. The loading state is cleared when loadChart reports that the page
 * has loaded. It can also show an info dialog naming the pair and open the pair's technicals page
 * on TradingView in another app. In both of those, coin and quote are upper-cased and joined coin
 * first, so market "btc" with tradingMarket "usdt" gives "BTCUSDT".
 */
package app.client.core.modules.charts.presentation.view.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;

import com.profittrading.forhuobi.R;

import app.analytics.DialogUtils;
import app.client.core.modules.charts.presentation.view.AnalysisView;

/**
 * Drives the technical-analysis tab: loads the TradingView widget for the pair (tradingMarket is
 * the quote, market the coin) and hides the loading view once the widget has loaded.
 */
public class AnalysisPresenter {

    private AnalysisView view;
    private Context context;
    private Activity activity;
    private String tradingMarket;
    private String market;
    private boolean paused;

    public AnalysisPresenter(AnalysisView view, Context context, Activity activity, String tradingMarket, String market) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        // Null pair names become empty strings, so the toUpperCase calls in showInfo and
        // openTradingView never see null.
        this.tradingMarket = tradingMarket != null ? tradingMarket : "";
        this.market = market != null ? market : "";
    }

    private boolean isNightMode() {
        // Only the night bits of the system uiMode are compared. An app-level night setting is
        // seen only if it has changed this configuration.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public void start() {
        if (view != null) {
            view.showLoading();
            // The night flag is read at this moment; a later theme switch does not reach the chart
            // until start runs again.
            view.showTradingViewChart(tradingMarket, market, isNightMode());
        }
    }

    /** Called once the widget page has loaded. */
    public void loadChart() {
        if (view != null) {
            view.hideLoading();
        }
    }

    public void showInfo(View anchor) {
        // The dialog text is the localized label followed by a space and the upper-cased coin and
        // quote, e.g. "… BTCUSDT".
        DialogUtils.showMessage(context, context.getString(R.string.info), context.getString(R.string.technical_analysis_for) + " " + market.toUpperCase() + tradingMarket.toUpperCase(), true);
    }

    public void openTradingView() {
        try {
            // The symbol path is the upper-cased coin followed by the quote, e.g. BTC and USDT
            // give /symbols/BTCUSDT/technicals/.
            String url = "https://www.tradingview.com/symbols/" + market.toUpperCase() + tradingMarket.toUpperCase() + "/technicals/";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets startActivity work even when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Any failure, such as no app handling the link, is swallowed and the tap does
            // nothing.
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public void onUserHidden() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void destroy() {
        // After destroy, start and loadChart do nothing because both check for a null view.
        view = null;
    }
}
