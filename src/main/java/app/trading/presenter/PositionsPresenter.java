/*
 * Shows a user's closed positions, capped at the first 50 the service returns. resolveSymbol sets
 * the base and quote currencies from the account manager unless the caller fixed the symbol, and
 * initPositions or refreshPositions then call reload. reload loads only when the orders service
 * reports ready, and otherwise shows an error. The loading flag skips a new load while one runs,
 * and releaseResources sets the inherited active flag so that late results are ignored.
 */
package app.trading.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.billing.flow.PurchaseManager2;
import app.common.error.ApiError;
import app.network.NetworkMonitor;
import app.exchange.model.ClosedPosition;
import app.exchange.model.MarketInfo;
import app.net.ClosedPositionsCallback;
import app.net.service.ApiService;
import app.net.service.OrdersPresenter;
import app.trade.chart.listener.ClosedPositionsView;
import app.ui.base.CallbackPairBase;
import com.zalvelio.forbittrex.modules.main.presentation.navigation.MainNavigator;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import java.util.ArrayList;

import rx.schedulers.Schedulers;

public class PositionsPresenter extends CallbackPairBase {

    //region Fields
    private ClosedPositionsView view;

    protected Context context;
    /**
     * Typed as MainRDActivity, so broker errors reach its snackbar whenever it is non-null.
     */
    protected MainRDActivity activity;
    protected Fragment fragment;

    /**
     * Used for its readiness check and the market list that supplies a missing quote, not for
     * loading positions.
     */
    private OrdersPresenter ordersRepository;

    /**
     * Source of the closed positions.
     */
    private ApiService positionsRepository;

    private PurchaseManager2 accountManager;

    private ArrayList<String> symbols;

    private ArrayList<String> positions;

    private String symbol = "BTC";

    private String quote;

    private boolean loading = false;

    /**
     * When true, the caller's symbol and quote are kept and loads ask for that pair only.
     */
    private boolean fixedSymbol = false;
    //endregion

    //region .Ctrl

    public PositionsPresenter(ClosedPositionsView view, Context context, MainRDActivity activity, Fragment fragment, boolean manualSymbol, String symbol, String quote) {
        super(rx.android.schedulers.AndroidSchedulers.mainThread(), Schedulers.io());

        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
        this.fixedSymbol = manualSymbol;

        if( symbol != null && symbol.isEmpty() == false ){
            this.symbol = symbol;
        }

        if( quote != null && quote.isEmpty() == false ){
            this.quote = quote;
        }

        ordersRepository = new OrdersPresenter(rx.android.schedulers.AndroidSchedulers.mainThread(), Schedulers.io(), context);
        positionsRepository = new ApiService(rx.android.schedulers.AndroidSchedulers.mainThread(), Schedulers.io(), context);
        accountManager = new PurchaseManager2(rx.android.schedulers.AndroidSchedulers.mainThread(), Schedulers.io(), context);

        positions = new ArrayList<>();

        symbols = new ArrayList<>();

        // The list is iterated directly, so getRenteNixList must return a non-null list.
        ArrayList<String> pairs = accountManager.getRenteNixList();
        for(String pair: pairs){
            symbols.add(pair);
        }
    }
    //endregion

    //region Page data handlers
    private void resolveSymbol(){
        // Automatic mode replaces both currencies on every call; a quote still missing afterwards
        // comes from the first market listed for symbol, upper-cased.
        if( fixedSymbol == false ) {
            symbol = accountManager.getBaseCurrency();
            quote = accountManager.getQuoteCurrency();
        }

        if( quote == null || quote.isEmpty() ){

            ArrayList<MarketInfo> markets = ordersRepository.getMarketsByCurrency(symbol);
            if (markets != null && markets.isEmpty() == false) {
                quote = markets.get(0).getMarketCurrency().toUpperCase();
            }
        }
    }

    private void loadPositions(){

        // Sets the flag without checking it; initPositions and refreshPositions check it before
        // calling.
        loading = true;

        String symbol = this.symbol;
        String quote = this.quote;

        view.showLoading();
        view.hideError();
        view.hideEmptyView();

        boolean allSymbols = false;
        if( fixedSymbol == false ){
            allSymbols = true;
        }


        positionsRepository.loadClosedPositions(symbol, quote, allSymbols, new ClosedPositionsCallback() {
            @Override
            public void onResult(ArrayList<ClosedPosition> positions, ApiError error) {
                // Results with no view, or after releaseResources, leave the view unchanged,
                // though loading is still cleared below.
                if( view != null  && active == false ) {
                    view.hideLoading();
                    if (error == null) {

                        // Only the first 50 positions are shown
                        ArrayList<ClosedPosition> allPositions = new ArrayList<ClosedPosition>();
                        if( positions != null && error == null){
                            int index = 0;
                            for (ClosedPosition position : positions) {
                                allPositions.add(position);
                                index++;
                                // Stops after the 50th item: 80 positions show 50, and 30 show 30.
                                if( index == 50 ){
                                    break;
                                }
                            }
                        }

                        view.setPositions(allPositions);
                        if( allPositions.isEmpty() ){
                            view.showEmptyView(context.getString(R.string.no_closed_positions_text));
                        }

                    } else {
                        // These two codes also get a snackbar through showBrokerError.
                        if( error.getCode().equalsIgnoreCase("ERROR_CODE_0429") ||
                                error.getCode().equalsIgnoreCase("ERROR_CODE_0503")){

                            showBrokerError(error.getMessage());
                            view.showError(error.getMessage());

                        } else {
                            showError(error.getMessage());
                        }
                        // Any error leaves the list empty.
                        view.setPositions(new ArrayList<ClosedPosition>());
                    }
                }

                // Cleared after every result, including dropped ones.
                loading = false;
            }
        } );
    }
    //endregion

    //region Error handlers
    private void showError(String message){

        // Same priority as for orders: the connection text first, then the positions API-key text
        // when the service is not ready, then the given message or the generic text.
        if( NetworkMonitor.getInstance(context).isConnected() ) {
            if( ordersRepository.isServiceReady() ){
                if( message == null || message.isEmpty() ){
                    message = context.getString(R.string.generic_data_error);
                }
            } else {
                message = context.getString(R.string.positions_api_key_error);
            }
        } else {
            message = context.getString(R.string.connection_error);
        }

        view.showError(message);
    }

    private void showBrokerError(String message) {

        if( activity != null ) {
            activity.showSnackbar(message);
        }
    }
    //endregion

    //region .privates
    private void reload() {
        view.hideEmptyView();

        // There is no virtual path here: a service that is not ready gives an error instead of a
        // load.
        if( ordersRepository.isServiceReady() ){

            loadPositions();

        } else {

            view.hideLoading();
            view.hideError();

            showError("");

            loading = false;
        }
    }
    //endregion

    //region .Public

    public void refresh() {

        // Only re-resolves the currencies; nothing is loaded.
        resolveSymbol();
    }

    public void openPositionDetails(String exchange, String symbol){

        MainNavigator.openMarketDetails(activity, symbol, exchange);
    }

    public void openPosition(ClosedPosition position) {

        // A null position is ignored.
        if( position != null ){
            openPositionDetails(position.getExchange(), position.getSymbol());
        }
    }

    public void initPositions() {

        resolveSymbol();

        // initPositions checks the loading flag, while refreshPositions also checks that the view
        // is not hidden.
        if( loading == false ) {

            reload();
        }
    }

    public void refreshPositions() {

        resolveSymbol();

        // A hidden view is not reloaded.
        if( loading == false && view.hidden() == false ) {

            reload();
        }
    }

    public void clearState() {

    }

    public void releaseResources(){
        ordersRepository.release();

        positionsRepository.dispose();

        accountManager.dispose();
        // Callbacks that finish after this see active true and skip the view.
        active = true;
    }
    //endregion
}
