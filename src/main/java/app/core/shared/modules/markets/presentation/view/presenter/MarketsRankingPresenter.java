/*
 * Fetches the tickers of one quote market through OrdersPresenter, keeps them in markets, sorts
 * them in place by sortedKey and passes them to the view with the fiat code and search text. The
 * header buttons flip sortedKey between two keys per column and re-sort without fetching. Picking
 * another market clears the list and fetches again. MARKETS and FIATS are fixed lists whose
 * indexes are what the pickers report back. destroy nulls the view and releases OrdersPresenter.
 */
package app.core.shared.modules.markets.presentation.view.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.main.presentation.navigation.MainNavigator;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import app.common.error.ApiError;
import app.core.domain.BaseController;
import app.core.shared.modules.markets.presentation.view.MarketsRankingView;
import app.exchange.model.TickerData;
import app.net.callback.ItemListCallback;
import app.net.service.OrdersPresenter;
import app.purchase.orders.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the tickers of the chosen quote market, sorts them by the chosen header and hands them to
 * the view with the fiat currency and search text that the adapter applies.
 */
public class MarketsRankingPresenter extends BaseController {

    /**
     * marketIndex indexes this list; index 0, USDT, is the starting market.
     */
    private static final ArrayList<String> MARKETS = new ArrayList<>(Arrays.asList("USDT", "BTC", "ETH", "HUSD"));
    /**
     * start selects the saved fiat in this list, and onFiatSelected reads it back by index.
     */
    private static final ArrayList<String> FIATS = new ArrayList<>(Arrays.asList("USD", "EUR", "GBP", "JPY", "CNY", "KRW", "RUB", "TRY", "BRL"));

    private MarketsRankingView view;
    private Context context;
    private MainRDActivity activity;
    private Fragment hostFragment;
    private OrdersPresenter ordersPresenter;
    private ArrayList<TickerData> markets;
    /**
     * One of the eight keys set by toggleSort; it starts as the descending 24h change.
     */
    private String sortedKey;
    private String selectedCurrency;
    private String searchFilter;
    private int marketIndex;
    /**
     * Starts false, so only a resume that follows a pause reloads.
     */
    private boolean paused;
    /**
     * At most one load runs at a time; calls made during one are dropped.
     */
    private boolean loading;

    public MarketsRankingPresenter(MarketsRankingView view, Context context, MainRDActivity activity, Fragment hostFragment) {
        super(AndroidSchedulers.mainThread(), Schedulers.io());
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.hostFragment = hostFragment;
        this.ordersPresenter = new OrdersPresenter(mainScheduler, ioScheduler, context);
        this.markets = new ArrayList<>();
        this.sortedKey = "increment_top_down";
        this.searchFilter = "";
        this.selectedCurrency = AppSettings.getInstance(context).getFiatCurrency();
    }

    public void start() {
        if (view == null) {
            return;
        }
        view.setupRecyclerView();
        // A saved fiat missing from FIATS gives -1, which is clamped to 0, so CHF shows USD as
        // selected; a null setting looks up USD.
        int fiatIndex = FIATS.indexOf(selectedCurrency != null ? selectedCurrency.toUpperCase() : "USD");
        view.setFiatOptions(FIATS, Math.max(fiatIndex, 0));
        view.setMarketOptions(MARKETS, marketIndex);
        refreshMarkets();
    }

    public void refreshMarkets() {
        if (view == null || loading) {
            return;
        }
        loading = true;
        view.hideError();
        view.hideEmpty();
        // The spinner shows only when no rows are on screen, so a refresh keeps the old rows
        // visible.
        if (markets.isEmpty()) {
            view.showLoading();
        }
        ordersPresenter.loadSymbolsWithVolumeAsync(MARKETS.get(marketIndex), "EXCHANGE", new ItemListCallback() {
            @Override
            public void onResult(ArrayList<TickerData> tickers, ApiError error) {
                loading = false;
                if (view == null) {
                    return;
                }
                view.hideLoading();
                // Only a null list is an error, and an error that comes with a list still shows
                // the list; without a message the attention text is used.
                if (tickers == null) {
                    view.showError(error != null && error.getMessage() != null ? error.getMessage() : context.getString(R.string.attention));
                    return;
                }
                markets = tickers;
                // An empty answer shows an empty text with no message and still goes through
                // showSorted.
                if (markets.isEmpty()) {
                    view.showEmpty("");
                }
                showSorted();
            }
        });
    }

    /**
     * Returns a ratio, not a percent: open 100 and last 105 give 0.05. The open falls back to the
     * previous-day price, and with neither positive the result is 0.
     */
    private static double increment(TickerData ticker) {
        double open = ticker.getOpen() > 0 ? ticker.getOpen() : ticker.getPrevDay();
        return open > 0 ? (ticker.getLastPrice() - open) / open : 0;
    }

    private void showSorted() {
        final String key = sortedKey;
        // Sorts the markets list in place.
        Collections.sort(markets, new Comparator<TickerData>() {
            @Override
            public int compare(TickerData lhs, TickerData rhs) {
                // name_volume must be tested before name, because both volume keys also start with
                // "name".
                if (key.startsWith("name_volume")) {
                    int result = Double.compare(lhs.getVolume(), rhs.getVolume());
                    // Keys ending in "down" put the highest volume first.
                    return key.endsWith("down") ? -result : result;
                } else if (key.startsWith("name")) {
                    int result = String.valueOf(lhs.getBaseCurrency()).compareToIgnoreCase(String.valueOf(rhs.getBaseCurrency()));
                    // name_top_down sorts A to Z and other name keys reverse it; null coins
                    // compare as the text "null".
                    return key.equals("name_top_down") ? result : -result;
                } else if (key.startsWith("price")) {
                    int result = Double.compare(lhs.getLastPrice(), rhs.getLastPrice());
                    // price_top_down puts the highest price first.
                    return key.equals("price_top_down") ? -result : result;
                }
                // Any other key sorts by change, and only increment_top_down puts the largest gain
                // first.
                int result = Double.compare(increment(lhs), increment(rhs));
                return key.equals("increment_top_down") ? -result : result;
            }
        });
        view.setMarketsWithSort(markets, sortedKey, selectedCurrency, searchFilter);
    }

    private void toggleSort(String first, String second) {
        // Pressing the active header swaps to its second key, and any other state, including the
        // second key, goes to the first. From increment_top_down, Coin gives name_top_down, then
        // name_down_top, then name_top_down again.
        sortedKey = sortedKey.equalsIgnoreCase(first) ? second : first;
        if (view != null) {
            showSorted();
        }
    }

    public void onCoinTitlePressed() {
        toggleSort("name_top_down", "name_down_top");
    }

    public void onPriceTitlePressed() {
        toggleSort("price_top_down", "price_down_top");
    }

    public void onVolumeTitlePressed() {
        toggleSort("name_volume_down", "name_volume_top");
    }

    public void onIncrementTitlePressed() {
        toggleSort("increment_top_down", "increment_down_top");
    }

    public void onSearchFilterChanged(String filter) {
        searchFilter = filter != null ? filter : "";
        if (view != null) {
            // No fetch and no re-sort; the adapter applies the new text.
            view.setMarketsWithSort(markets, sortedKey, selectedCurrency, searchFilter);
        }
    }

    public void onFiatSelected(int position) {
        // Out-of-range positions are ignored.
        if (position >= 0 && position < FIATS.size()) {
            selectedCurrency = FIATS.get(position);
            if (view != null) {
                view.setMarketsWithSort(markets, sortedKey, selectedCurrency, searchFilter);
            }
        }
    }

    public void onMarketSelected(int position) {
        // Reselecting the current market does nothing.
        if (position >= 0 && position < MARKETS.size() && position != marketIndex) {
            marketIndex = position;
            // Clearing the list makes refreshMarkets show the spinner for the new market.
            markets = new ArrayList<>();
            refreshMarkets();
        }
    }

    public void onMarketClicked(TickerData ticker) {
        // Opens the chart for the coin in the market that is picked now.
        MainNavigator.openChart(activity, MARKETS.get(marketIndex), ticker.getBaseCurrency());
    }

    public void onOptionsMenuCreated() {
    }

    public void onBtcChartSelected() {
        MainNavigator.openChart(activity, "USDT", "BTC");
    }

    public void onPriceAlertsSelected() {
        if (view != null) {
            view.showAttentionMessage(context.getString(R.string.menu_price_alerts));
        }
    }

    public void resume() {
        if (paused) {
            paused = false;
            refreshMarkets();
        }
    }

    public void pause() {
        paused = true;
    }

    public void destroy() {
        // Pending callbacks see the null view and return.
        view = null;
        ordersPresenter.release();
    }
}
