/*
 * Shows a user's closed orders in pages of 25, loaded as real or virtual orders depending on the
 * account's virtual setting, or taken from a list the caller supplies. initOrders must run first,
 * because it creates the closedOrders buffer that showPage, both loaders and nextPage all use.
 * refreshOrders or loadAll then resolve the base and quote currencies from the account manager and
 * call reload, which picks a loader. Each loader puts the whole result into closedOrders and shows
 * only the first page; nextPage slices later pages from that same buffer. The loading flag makes
 * loadClosedOrders and loadAll skip a load while one is running, and releaseResources sets the
 * inherited active flag so that late results are ignored.
 */
package app.trading.presenter;

import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import app.analytics.DateUtils;
import app.analytics.EventTracker;
import app.billing.BrokerAccountCallback;
import app.billing.flow.PurchaseManager2;
import app.common.error.ApiError;
import app.network.NetworkMonitor;
import app.exchange.model.MarketInfo;
import app.exchange.model.Order;
import app.exchange.repository.ExchangeRepository;
import app.net.CancelCallback;
import app.net.OrdersCallback2;
import app.net.service.OrdersPresenter;
import app.trade.chart.listener.ClosedOrdersView;
import app.ui.base.CallbackPairBase;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.main.presentation.navigation.MainNavigator;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.profittrading.forhuobi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import rx.schedulers.Schedulers;

/**
 * The active field comes from CallbackPairBase; here it stays false until releaseResources, and
 * the async callbacks leave the view alone once it is true.
 */
public class ClosedOrdersPresenter extends CallbackPairBase {

    //region Fields
    private ClosedOrdersView view;

    protected Context context;
    /**
     * Used for navigation; snackbars and the toggle hooks only run when it is a MainRDActivity.
     */
    protected BaseActivity activity;
    protected Fragment fragment;

    /**
     * Supplies the orders and the market list used to find a quote, and its isServiceReady result
     * decides between loading and showing an error.
     */
    private OrdersPresenter ordersRepository;
    /**
     * Used only by saveOrderToJournal.
     */
    private ExchangeRepository journal;
    /**
     * Holds the account's base and quote currencies, account type and virtual setting; refreshes
     * read these again, overriding the local copies.
     */
    private PurchaseManager2 accountManager;

    /**
     * Default base currency, kept when the constructor gets a null or empty symbol, until
     * resolveSymbols replaces it in automatic mode.
     */
    private String symbol = "BTC";

    /**
     * Can stay null until resolveSymbols fills it from the first market listed for symbol.
     */
    private String quote;

    private String marketType;

    private ArrayList<String> pendingList;
    private ArrayList<String> symbols;
    /**
     * Whole result of the last load, of which the view gets one page at a time; it stays null
     * until initOrders runs.
     */
    private ArrayList<Order> closedOrders;
    /**
     * Caller's list, shown instead of a network load when showCachedOnly is set.
     */
    private ArrayList<Order> cachedOrders;

    /**
     * Set during a load; loadClosedOrders and loadAll check it before starting another.
     */
    private boolean loading = false;

    /**
     * Zero-based index of the last page handed to the view.
     */
    private int pageIndex = 0;
    /**
     * Number of pages in closedOrders, recomputed only when a non-empty result arrives.
     */
    private int pageCount = 0;
    private final int pageSize = 25;


    private boolean paused = false;
    /**
     * Local copy of the account's virtual setting; it decides which loader reload calls and what
     * type openMarketDetails passes.
     */
    private boolean virtualMode = false;

    /**
     * Parses an order's creation time in saveOrderToJournal.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

    /**
     * When true, the given symbol and quote are kept and loads ask for that pair only; when false,
     * the account currencies are used and loads ask for all symbols.
     */
    private boolean manualSymbol = false;
    /**
     * Blocks openOrderDetails when true.
     */
    private boolean readOnly = false;
    private boolean showCachedOnly = false;
    //endregion

    //region .Ctrl
    public ClosedOrdersPresenter(ClosedOrdersView view, Context context, BaseActivity activity, Fragment fragment, boolean manualSymbol, boolean readOnly, boolean showCachedOnly, ArrayList<Order> orders, String symbol, String quote) {
        // Results come back on the Android main thread while the work runs on the io scheduler;
        // the three helpers built below get the same pair.
        super(rx.android.schedulers.AndroidSchedulers.mainThread(), Schedulers.io());

        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
        this.manualSymbol = manualSymbol;
        this.readOnly = readOnly;
        this.showCachedOnly = showCachedOnly;

        // The list is kept by reference, so later changes to it appear on the next showPage.
        cachedOrders = orders;

        // A null or empty symbol keeps the default, and a null or empty quote leaves quote null.
        if( symbol != null && symbol.isEmpty() == false ){
            this.symbol = symbol;
        }

        if( quote != null && quote.isEmpty() == false ){
            this.quote = quote;
        }

        ordersRepository = new OrdersPresenter(rx.android.schedulers.AndroidSchedulers.mainThread(), Schedulers.io(), context);
        accountManager = new PurchaseManager2(rx.android.schedulers.AndroidSchedulers.mainThread(), Schedulers.io(), context);
        journal = new ExchangeRepository(rx.android.schedulers.AndroidSchedulers.mainThread(), Schedulers.io(), context);

        pendingList = new ArrayList<>();
        symbols = new ArrayList<>();

        // The list is iterated directly, so getRenteNixList must return a non-null list.
        ArrayList<String> pairs = accountManager.getRenteNixList();
        for(String pair: pairs){
            symbols.add(pair);
        }
        virtualMode = accountManager.isVirtualMode();
    }
    //endregion

    //region Page data handlers
    private void showPage(ArrayList<Order> closedOrders) {
        // Shows a supplied list without a network call: it replaces the buffer, resets to page 0
        // and passes the first page to the view; closedOrders must already exist.
        this.closedOrders.clear();
        pageIndex = 0;
        if( closedOrders != null){

            this.closedOrders.addAll(closedOrders);

            ArrayList<Order> items = new ArrayList<Order>();
            if( this.closedOrders.isEmpty() == false) {
                // Worked example: 60 orders give 60 / 25 rounded up = 3 pages, and this first page
                // holds orders 0 to 24.
                pageCount = (this.closedOrders.size() + pageSize - 1) / pageSize;
                // Copies at most pageSize items; with 7 orders, the size check stops the adds
                // after index 6.
                for(int i = 0; i < pageSize; i++ ){
                    if( this.closedOrders.size() > i ){
                        items.add(this.closedOrders.get(i));
                    }
                }
            }
            view.showOrders(items, pageCount, pageSize);
            // An empty list still shows an empty page, plus the no-orders message.
            if( closedOrders.isEmpty() ){
                view.showEmptyMessage(context.getString(R.string.no_closed_orders_text));
            }
            view.notifyDataChanged();

        } else {

            // A null list counts as a failure, and showError picks the text from the network and
            // service state; pageCount keeps its previous value.
            showError("");

            view.showOrders(new ArrayList<Order>(), pageCount, pageSize);
        }
    }

    /**
     * Sets symbol and quote for the next load: the account values unless manualSymbol is set, and
     * then, if quote is still missing, the upper-cased currency of the first market for symbol;
     * with no markets, quote stays unset.
     */
    private void resolveSymbols(){

        if( manualSymbol == false ) {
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

    /**
     * In cached mode, only redisplays cachedOrders; otherwise it reads the account type,
     * currencies and virtual setting, then loads and updates the mode UI only while the fragment
     * is visible.
     */
    public void refreshOrders(){

        if(showCachedOnly){
            showPage(cachedOrders);
        } else {

            marketType = accountManager.getAccountType();

            resolveSymbols();

            virtualMode = accountManager.isVirtualMode();

            if (view.isFragmentHidden() == false) {
                reload();
                boolean isRenteNixOnly = accountManager.isRenteNixOnly();
                // The real/virtual toggle appears only when account switching is available and the
                // account is not RenteNix-only; otherwise the view is forced to real mode with no
                // toggle.
                if (accountManager.isAccountSwitchAvailable() && !isRenteNixOnly) {
                    if (virtualMode) {
                        view.showVirtualMode();
                    } else {
                        view.showRealMode();
                    }
                    view.setVirtualToggleState(virtualMode);
                } else {
                    view.showRealMode();
                    view.hideVirtualToggle();
                }
            }
        }
    }

    /**
     * Loads real closed orders; a call while loading is still set returns at once, with no view
     * change.
     */
    private void loadClosedOrders(){

        if( loading == true ){
            return;
        }

        loading = true;

        // Fails if initOrders has not created the buffer yet.
        closedOrders.clear();
        pageIndex = 0;

        String symbol = this.symbol;
        String quote = this.quote;



        view.showLoading();
        view.clearList();
        view.notifyDataChanged();

        // Automatic mode asks for orders across all symbols; manual mode asks for the fixed pair
        // only.
        boolean allSymbols = false;
        if( manualSymbol == false ){
            allSymbols = true;
        }

        ordersRepository.loadUserOrdersAsync(symbol, quote, allSymbols, new OrdersCallback2() {
            @Override
            public void onResult(ArrayList<Order> closedOrders, ApiError error) {
                // Results with no view, or arriving after releaseResources, change nothing in the
                // view, but the loading flag is still released below.
                if( view != null  && active == false ) {
                    view.hideLoading();
                    if (error == null) {
                        if( closedOrders != null){

                            ClosedOrdersPresenter.this.closedOrders.clear();
                            ClosedOrdersPresenter.this.closedOrders.addAll(closedOrders);

                            ArrayList<Order> items = new ArrayList<Order>();
                            if( ClosedOrdersPresenter.this.closedOrders.isEmpty() == false) {
                                // Same paging as showPage: 51 orders give (51 + 24) / 25 = 3
                                // pages.
                                pageCount = (ClosedOrdersPresenter.this.closedOrders.size() + pageSize - 1) / pageSize;
                                for(int i = 0; i < pageSize; i++ ){
                                    if( ClosedOrdersPresenter.this.closedOrders.size() > i ){
                                        items.add(ClosedOrdersPresenter.this.closedOrders.get(i));
                                    }
                                }
                            }
                            view.showOrders(items, pageCount, pageSize);
                            if( closedOrders.isEmpty() ){
                                view.showEmptyMessage(context.getString(R.string.no_closed_orders_text));
                            }
                            view.notifyDataChanged();

                        } else {

                            showError("");

                            view.showOrders( new ArrayList<Order>(), pageCount, pageSize );
                        }
                    } else {
                        // These two codes show a snackbar through showBrokerError as well as the
                        // inline error; other codes go through showError's fallback texts.
                        if( error.getCode().equalsIgnoreCase("ERROR_CODE_0429") ||
                                error.getCode().equalsIgnoreCase("ERROR_CODE_0503")){

                            showBrokerError(error.getMessage());
                            view.showError(error.getMessage());

                        } else {
                            showError(error.getMessage());
                        }
                        // Any error leaves the list empty.
                        view.showOrders(new ArrayList<Order>(), pageCount, pageSize);
                    }
                }

                // Release the loading flag shortly after the result has been handled
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                    }
                }, 250);
            }
        } );
    }

    /**
     * Loads virtual orders through loadAllUserOrders for the resolved symbol and quote, with no
     * all-symbols flag; it does not return early when loading is already set.
     */
    private void loadVirtualClosedOrders() {

        loading = true;

        closedOrders.clear();
        pageIndex = 0;

        String symbol = this.symbol;
        String quote = this.quote;

        view.showLoading();
        view.clearList();
        view.notifyDataChanged();

        ordersRepository.loadAllUserOrders(symbol, quote, new OrdersCallback2() {
            @Override
            public void onResult(ArrayList<Order> closedOrders, ApiError error) {
                if( view != null  && active == false ) {
                    view.hideLoading();
                    if (error == null) {
                        if( closedOrders != null){

                            ClosedOrdersPresenter.this.closedOrders.clear();
                            ClosedOrdersPresenter.this.closedOrders.addAll(closedOrders);

                            ArrayList<Order> items = new ArrayList<Order>();
                            if( ClosedOrdersPresenter.this.closedOrders.isEmpty() == false) {
                                pageCount = (ClosedOrdersPresenter.this.closedOrders.size() + pageSize - 1) / pageSize;
                                for(int i = 0; i < pageSize; i++ ){
                                    if( ClosedOrdersPresenter.this.closedOrders.size() > i ){
                                        items.add(ClosedOrdersPresenter.this.closedOrders.get(i));
                                    }
                                }
                            }
                            view.showOrders(items, pageCount, pageSize);
                            if( closedOrders.isEmpty() ){
                                // Virtual mode has its own empty-list text.
                                view.showEmptyMessage(context.getString(R.string.no_virtual_closed_orders_text));
                            }
                            view.notifyDataChanged();

                        } else {

                            showError("");

                            view.showOrders( new ArrayList<Order>(), pageCount, pageSize );
                        }
                    } else {
                        view.hideLoading();
                        // Here a null code skips the snackbar and goes to showError.
                        if(error.getCode() != null && (error.getCode().equalsIgnoreCase("ERROR_CODE_0429") ||
                                error.getCode().equalsIgnoreCase("ERROR_CODE_0503"))){

                            showBrokerError(error.getMessage());
                            view.showError(error.getMessage());

                        } else {
                            showError(error.getMessage());
                        }
                        view.showOrders(new ArrayList<Order>(), pageCount, pageSize);
                    }
                }

                // Cleared at once, with no delay, even when the result was dropped.
                loading = false;
            }
        } );
    }
    //endregion

    //region Error handlers
    private void showError(String message){

        // Priority: no connection gives the connection text, a service that is not ready gives the
        // API-key text, and otherwise the given message is used, with a null or empty one replaced
        // by the generic text.
        if( NetworkMonitor.getInstance(context).isConnected() ) {
            if( ordersRepository.isServiceReady() ){
                if( message == null || message.isEmpty() ){
                    message = context.getString(R.string.generic_data_error);
                }
            } else {
                message = context.getString(R.string.orders_api_key_error);
            }
        } else {
            message = context.getString(R.string.connection_error);
        }

        view.showError(message);
    }

    /**
     * Hosts other than MainRDActivity get no snackbar.
     */
    private void showBrokerError(String message) {
        if( activity != null ) {
            if (activity instanceof MainRDActivity){
                ((MainRDActivity)activity).showSnackbar(message);
            }
        }
    }
    //endregion

    //region .privates
    private void reload() {

        view.notifyDataChanged();
        // Virtual orders load even when the service is not ready; real orders then get an error
        // and an empty list, and loading is released so that later refreshes can run.
        if( ordersRepository.isServiceReady() ){
            if( virtualMode == true ){
                loadVirtualClosedOrders();
            } else {
                loadClosedOrders();
            }
        } else {
            if( virtualMode == true){
                loadVirtualClosedOrders();
            } else {

                view.hideLoading();
                view.clearList();

                showError("");

                view.showOrders(new ArrayList<Order>(), pageCount, pageSize);

                loading = false;
            }
        }
    }

    /**
     * Both branches call refreshMarketTabs, so the tabs refresh whatever marketType holds.
     */
    private void updateMarketMode() {
        if (marketType != null) {
            if (marketType.equalsIgnoreCase("FUTURES") || marketType.equalsIgnoreCase("FUT_COIN_M")) {

            }
            view.refreshMarketTabs();
        } else {
            view.refreshMarketTabs();
        }
    }

    /**
     * Syncs the toggle with the account's virtual setting without loading; in both branches
     * virtualMode ends equal to accountManager.isVirtualMode().
     */
    private void applyViewMode() {
        boolean isRenteNixOnly = accountManager.isRenteNixOnly();

        if (accountManager.isAccountSwitchAvailable() && !isRenteNixOnly) {
            virtualMode = accountManager.isVirtualMode();
            view.setVirtualToggleState(virtualMode);
        } else {
            view.hideVirtualToggle();
        }
        virtualMode = accountManager.isVirtualMode();
    }

    //endregion

    //region .Public

    public void refreshView(){
        applyViewMode();
        updateMarketMode();
    }

    public void openOrderDetails(Order order) {
        // Read-only screens ignore taps; a null order is also ignored.
        if( readOnly == false ) {
            if (order != null) {
                openMarketDetails(order.getExchange(), order.getSymbol());
            }
        }
    }

    /**
     * Like refreshOrders, but it ignores showCachedOnly and fragment visibility and skips only the
     * load while one is running; the mode UI and market tabs update in every case.
     */
    public void loadAll() {
        marketType = accountManager.getAccountType();

        virtualMode = accountManager.isVirtualMode();

        resolveSymbols();

        if( loading == false ) {

            reload();
        }

        boolean isRenteNixOnly = accountManager.isRenteNixOnly();

        if (accountManager.isAccountSwitchAvailable() && !isRenteNixOnly) {
            if (virtualMode) {
                view.showVirtualMode();
            } else {
                view.showRealMode();
            }
            view.setVirtualToggleState(virtualMode);
        } else {
            view.showRealMode();
            view.hideVirtualToggle();
        }

        updateMarketMode();
    }

    /**
     * Replaces the cached list and shows its first page at once, whatever showCachedOnly holds.
     */
    public void setOrders(ArrayList<Order> orders) {

        cachedOrders = orders;

        showPage(cachedOrders);
    }

    public void goBack() {

        openMainScreen();
    }

    public void openMarketDetails(String exchange, String symbol) {

        // Virtual mode opens the market with type EXCHANGE, and real mode passes an empty type.
        String type = "";
        if( virtualMode == true ){
            type = "EXCHANGE";
        }

        MainNavigator.openMarketWithType(activity, symbol, exchange, type);
    }

    public void openMainScreen(){

        MainNavigator.openMain(activity);
    }

    public void saveOrderToJournal(Order order) {

        if( order != null ){
            String symbol = order.getSymbol();
            String exchange = order.getExchange();

            double amount = 0;
            double rate = 0;

            // Text that fails to parse leaves the value at 0; if the quantity fails, the price is
            // never parsed, so rate also stays 0.
            try{
                amount = Double.valueOf(order.getQuantity());
                rate = Double.valueOf(order.getPrice());
            }catch (NumberFormatException ex){}

            String date = order.getCreatedAt();

            Date createdAt = DateUtils.parse(date, dateFormat);

            // If the creation time can't be parsed, the current time is saved instead.
            if( createdAt == null ){
                createdAt = new Date();
            }

            // Read fresh at save time rather than taken from the marketType field.
            String marketType = accountManager.getAccountType();

            journal.saveOrder(symbol, "", amount, rate, exchange, createdAt, marketType);
        }
    }

    /**
     * Flips the stored virtual setting and reloads in the new mode; without account switching it
     * logs an event, shows a not-logged message and forces the toggle off.
     */
    public void toggleVirtualMode() {

        if( accountManager.isAccountSwitchAvailable() ){
            // Read from the account first, so the flip uses the stored value rather than a stale
            // local copy.
            virtualMode = accountManager.isVirtualMode();

            accountManager.setVirtualMode(!virtualMode);

            virtualMode = !virtualMode;

            // Loads and view updates happen only under MainRDActivity; other hosts change only the
            // stored setting.
            if( activity instanceof MainRDActivity) {
                if (virtualMode) {

                    loadVirtualClosedOrders();

                    view.showVirtualMode();

                    EventTracker.logEvent(context, "show_virtual_closed_orders");

                    ((MainRDActivity) activity).triggerPresenterAction();

                } else {

                    // Returns at once if an earlier real load is still marked as loading.
                    loadClosedOrders();

                    view.showRealMode();
                    ((MainRDActivity) activity).onHistoryRequested();
                }

                view.setVirtualToggleState(virtualMode);
            }

        } else {
            EventTracker.logEvent(context, "show_virtual_balance_not_logged");

            view.showUserNotLoggedMessage();
            view.setVirtualToggleState(false);
        }
    }

    public void clearState() {
    }

    /**
     * Must run before any load, showPage or nextPage; calling it again replaces the buffer with an
     * empty one.
     */
    public void initOrders() {
        closedOrders = new ArrayList<Order>();

        resolveSymbols();
    }

    public void releaseResources(){
        ordersRepository.release();
        journal.release();
        accountManager.dispose();
        // Callbacks that finish after this see active true and leave the view untouched.
        active = true;
    }

    public void annotateOrder(Order order, int position) {
        annotateBrokerAccount(order, position);
    }

    /**
     * Looks up the name of the order's account and, when it is non-empty, sets a formatted broker
     * label on the row at position.
     */
    public void annotateBrokerAccount(Order order, final int position) {
        String accountId = order.getAccountId();

        accountManager.getBrokerAccountName(accountId, new BrokerAccountCallback() {
            @Override
            public void onAccountNameLoaded(String name) {
                if( name != null && name.isEmpty() == false ) {
                    String label = String.format(context.getString(R.string.order_created_by_broker_account), name);
                    view.setBrokerLabel(position, label);
                }
            }
        });
    }
    //endregion

    //region Pagination
    public void nextPage(){

        ArrayList<Order> items = new ArrayList<Order>();
        if( closedOrders != null ) {

            // Advances first, so the first call returns page 1, which holds items 25 to 49.
            pageIndex++;
            int itemIndex = pageIndex * pageSize;
            // With 60 orders, page 2 spans indices 50 to 74, and the size check keeps only 50 to
            // 59.
            for (int i = itemIndex; i < (pageIndex + 1) * pageSize; i++) {
                if( closedOrders.size() > i){
                    items.add(closedOrders.get(i));
                }
            }

            // With pageCount 3, pageIndex 2 gives 3 <= 3, so the view is told this is the last
            // page.
            boolean last = pageCount <= pageIndex + 1;

            view.appendOrders(items, last);
        }
    }

    public void cancelOrder(Order order){
        if (order != null) {
            // Passes the order id to loadAccountInfo and reloads the list whatever error comes
            // back.
            ordersRepository.loadAccountInfo(order.getId(), new CancelCallback() {
                @Override
                public void onResult(ApiError error) {
                    reload();
                }
            });
        }
    }
    //endregion
}
