/*
 * Fetches order entries for the picked symbol from OrdersPresenter and feeds them to the
 * OrderSpecListener a page at a time. start fills the symbol and type lists, each headed by an
 * "all" entry, and makes the first load; filter picks, refresh and resume load again. Each answer
 * replaces the stored entries, and loadMore then pages through them without a new request. stop
 * releases the repository and marks the presenter so that late answers are ignored.
 */
package app.trading.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;

import app.common.error.ApiError;
import app.exchange.model.OrderEntry;
import app.net.callback.SymbolListCallback;
import app.net.service.OrdersPresenter;
import app.network.NetworkMonitor;
import app.trade.chart.listener.OrderSpecListener;
import app.ui.base.CallbackPairBase;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the account's transaction history through OrdersPresenter, filtered by symbol and by
 * type, and hands it to the list 25 entries a page.
 */
public class TransactionsHistoryPresenter extends CallbackPairBase {
    private static final int PAGE_SIZE = 25;

    private final OrderSpecListener view;
    private final Context context;
    private final BaseActivity activity;
    private final Fragment fragment;
    private final OrdersPresenter ordersRepository;

    private final ArrayList<String> symbols = new ArrayList<>();
    private final ArrayList<String> types = new ArrayList<>();
    private final ArrayList<OrderEntry> entries = new ArrayList<>();
    /**
     * Positions in symbols and types; 0 is the "all" entry that start puts first in each list.
     */
    private int symbolIndex = 0;
    private int typeIndex = 0;
    private int pageIndex = 0;
    /**
     * loading is true while a request is out; reloadPending records a load asked for in the
     * meantime.
     */
    private boolean loading = false;
    private boolean reloadPending = false;

    public TransactionsHistoryPresenter(OrderSpecListener view, Context context, BaseActivity activity, Fragment fragment) {
        super(AndroidSchedulers.mainThread(), Schedulers.io());
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
        ordersRepository = new OrdersPresenter(AndroidSchedulers.mainThread(), Schedulers.io(), context);
    }

    public void start() {
        symbols.clear();
        symbols.add(context.getString(R.string.all));
        symbols.addAll(ordersRepository.getQuoteCurrencies(""));
        types.clear();
        types.add(context.getString(R.string.all));
        types.add(context.getString(R.string.buy));
        types.add(context.getString(R.string.sell));
        view.onDataAppended(symbols, symbolIndex);
        view.onEntriesAdded(types, typeIndex);
        load();
    }

    public void onResume() {
        if (!view.isReady()) {
            load();
        }
    }

    public void pause() {
    }

    public void stop() {
        ordersRepository.release();
        // Once this inherited flag is set, an answer still in flight returns right after clearing
        // loading, without touching the view.
        active = true;
    }

    public void onRefresh() {
        load();
    }

    public void onMenuCreated() {
    }

    public void onSymbolFilterClicked() {
        view.onDataAppended(symbols, symbolIndex);
    }

    public void onSymbolFilterSelected(int position) {
        if (position != symbolIndex) {
            symbolIndex = position;
            load();
        }
    }

    public void onTypeFilterSelected(int position) {
        if (position != typeIndex) {
            typeIndex = position;
            load();
        }
    }

    /** The filter sent to the service: the picked symbol, or "" for all. */
    private String filter() {
        // Falls back to all when the saved index no longer fits, e.g. index 5 after start rebuilt
        // the list with three currencies.
        return symbolIndex > 0 && symbolIndex < symbols.size() ? symbols.get(symbolIndex) : "";
    }

    private void load() {
        // Only one request runs at a time; a call made meanwhile is recorded and runs when the
        // answer arrives.
        if (loading) {
            reloadPending = true;
            return;
        }
        loading = true;
        reloadPending = false;
        view.onAccept();
        view.onEnable();
        view.onDone();
        ordersRepository.getExchangeSymbolsAsync(filter(), new SymbolListCallback() {
            @Override
            public void onResult(ArrayList<OrderEntry> result, ApiError error) {
                loading = false;
                if (active) {
                    return;
                }
                // The filters changed while this request ran, so its answer is dropped and a fresh
                // request goes out for the latest picks.
                if (reloadPending) {
                    load();
                    return;
                }
                view.onBack();
                // Success and failure both replace the whole list and restart paging at page 0.
                entries.clear();
                pageIndex = 0;
                if (error != null || result == null) {
                    String message = error != null ? error.getMessage() : null;
                    // Being offline takes priority over the service's message; an empty or missing
                    // message falls back to a generic text.
                    if (!NetworkMonitor.getInstance(context).isConnected()) {
                        message = context.getString(R.string.connection_error);
                    } else if (message == null || message.isEmpty()) {
                        message = context.getString(R.string.generic_data_error);
                    }
                    view.onCancel(message);
                    view.onEntriesMoved(new ArrayList<OrderEntry>(), 0, PAGE_SIZE);
                    return;
                }
                entries.addAll(result);
                if (entries.isEmpty()) {
                    view.onGroupSelected(context.getString(R.string.transactions));
                }
                // Rounds up: 51 entries give (51 + 24) / 25 = 3 pages, 50 give 2 and none give 0.
                int pageCount = (entries.size() + PAGE_SIZE - 1) / PAGE_SIZE;
                view.onEntriesMoved(page(0), pageCount, PAGE_SIZE);
            }
        });
    }

    private ArrayList<OrderEntry> page(int index) {
        ArrayList<OrderEntry> items = new ArrayList<>();
        for (int i = index * PAGE_SIZE; i < (index + 1) * PAGE_SIZE && i < entries.size(); i++) {
            items.add(entries.get(i));
        }
        return items;
    }

    /**
     * With 60 entries the first call shows entries 25-49 and last is 50 >= 60, false; the second
     * shows 50-59 with 75 >= 60, true.
     */
    public void loadMore() {
        pageIndex++;
        boolean last = (pageIndex + 1) * PAGE_SIZE >= entries.size();
        view.onEntriesToggled(page(pageIndex), last);
    }
}
