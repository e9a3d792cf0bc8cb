/*
 * Loads the open positions for one market pair and drives the view's loading, empty and error
 * overlays from the result. start, resume and refresh each call resolveMarket and then reload.
 * reload either starts loadPositions or, when the orders service is not ready, shows an error at
 * once. The loading flag spans a request and its callback, so overlapping reloads are skipped, and
 * after destroy the inherited active flag makes late callbacks leave the view untouched.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.view.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.main.presentation.navigation.MainNavigator;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.trading.presentation.view.OpenPositionsView;

import app.billing.flow.PurchaseManager2;
import app.common.error.ApiError;
import app.exchange.model.OpenPosition;
import app.net.OpenPositionsCallback;
import app.net.service.ApiService;
import app.net.service.OrdersPresenter;
import app.network.NetworkMonitor;
import app.ui.base.CallbackPairBase;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter of the plain open positions list: loads the positions, shows the loading, empty and
 * error overlays, and opens the close screen for a tapped position.
 */
public class OpenPositionsPresenter extends CallbackPairBase {

    private OpenPositionsView view;
    protected Context context;
    protected MainRDActivity activity;
    protected Fragment fragment;

    /**
     * In reduced mode the list is fixed to the given market; otherwise it follows the account's
     * selected market.
     */
    private boolean fixedMarket;
    /**
     * Kept when the constructor gets a null or empty market; quote has no default and stays null
     * then. resolveMarket replaces both from settings unless the market is fixed.
     */
    private String market = "BTC";
    private String quote;
    /**
     * True from loadPositions until its callback runs; start, resume and refresh skip reloading
     * while it is set.
     */
    private boolean loading = false;

    private ApiService positionsService;
    private OrdersPresenter ordersService;
    private PurchaseManager2 settings;

    public OpenPositionsPresenter(OpenPositionsView view, Context context, MainRDActivity activity, Fragment fragment, boolean fixedMarket, String market, String quote) {
        super(AndroidSchedulers.mainThread(), Schedulers.io());

        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
        this.fixedMarket = fixedMarket;

        if (market != null && !market.isEmpty()) {
            this.market = market;
        }

        if (quote != null && !quote.isEmpty()) {
            this.quote = quote;
        }

        positionsService = new ApiService(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        ordersService = new OrdersPresenter(AndroidSchedulers.mainThread(), Schedulers.io(), context);
        settings = new PurchaseManager2(AndroidSchedulers.mainThread(), Schedulers.io(), context);
    }

    // Lifecycle

    public void start() {
        resolveMarket();

        if (!loading) {
            reload();
        }
    }

    public void resume() {
        // Unlike start and refresh, resume does nothing while the view reports itself hidden, and
        // it re-reads the market only when it will reload.
        if (!view.isViewHidden() && !loading) {
            resolveMarket();
            reload();
        }
    }

    public void pause() {
    }

    public void destroy() {
        positionsService.dispose();
        ordersService.release();
        settings.dispose();
        // Pending callbacks leave the view alone after this.
        active = true;
    }

    public void refresh() {
        resolveMarket();

        if (!loading) {
            reload();
        }
    }

    public void onMenuCreated() {
    }

    public void onPositionDetailsClicked(OpenPosition position) {
        if (position != null) {
            // The close screen reads the position saved here.
            positionsService.setApi(position);
            MainNavigator.openPositionDetails(activity);
        }
    }

    // Private

    private void resolveMarket() {
        // With a fixed market the constructor's market and quote are kept; otherwise the settings'
        // base and quote currencies replace them on every start, resume and refresh.
        if (!fixedMarket) {
            market = settings.getBaseCurrency();
            quote = settings.getQuoteCurrency();
        }
    }

    private void reload() {
        view.hideEmpty();
        view.hideError();

        // With the orders service not ready no request is sent, and showError("") resolves to the
        // connection or API-key text.
        if (ordersService.isServiceReady()) {
            loadPositions();
        } else {
            view.hideLoading();
            showError("");
            loading = false;
        }
    }

    private void loadPositions() {
        loading = true;
        view.showLoading();

        // Without a fixed market every position is listed.
        positionsService.loadOpenPositions(market, quote, !fixedMarket, new OpenPositionsCallback() {
            @Override
            public void onResult(ArrayList<OpenPosition> positions, ApiError error) {
                if (view != null && !active) {
                    view.hideLoading();

                    // An error wins even if a list came back; an empty successful list is still
                    // shown, with the empty overlay on top.
                    if (error == null && positions != null) {
                        view.showPositions(positions);

                        if (positions.isEmpty()) {
                            view.showEmpty(context.getString(R.string.no_open_positions_text));
                        }
                    } else {
                        // These two codes show the server's message unchanged, both as a snackbar
                        // and as the error text; any other failure goes through showError, which
                        // may replace it.
                        if (error != null && error.getCode() != null && (error.getCode().equalsIgnoreCase("ERROR_CODE_0429") || error.getCode().equalsIgnoreCase("ERROR_CODE_0503"))) {
                            if (activity != null) {
                                activity.showSnackbar(error.getMessage());
                            }
                            view.showError(error.getMessage());
                        } else {
                            showError(error != null ? error.getMessage() : "");
                        }
                        // Cleared on every failure so earlier positions are not left under the
                        // error.
                        view.showPositions(new ArrayList<OpenPosition>());
                    }
                }

                // Reset even when the view was skipped, so a later start or refresh can load
                // again.
                loading = false;
            }
        });
    }

    /**
     * Chooses the text in a fixed order: no connection, then an unready orders service, then the
     * given message, with the generic text only for null or empty. A server message arriving while
     * offline is therefore shown as the connection error.
     */
    private void showError(String message) {
        if (!NetworkMonitor.getInstance(context).isConnected()) {
            message = context.getString(R.string.connection_error);
        } else if (!ordersService.isServiceReady()) {
            message = context.getString(R.string.positions_api_key_error);
        } else if (message == null || message.isEmpty()) {
            message = context.getString(R.string.generic_data_error);
        }

        view.showError(message);
    }
}
