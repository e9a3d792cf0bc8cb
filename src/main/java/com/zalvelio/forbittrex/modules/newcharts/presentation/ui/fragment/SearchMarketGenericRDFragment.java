/*
 * Loads the exchange's tickers on an io thread each time the view is created, keeps the full list,
 * and rebuilds the visible rows on the main thread whenever a result arrives or the search text
 * changes. Two lists are kept in step: tickers holds everything fetched, and shownTickers holds
 * exactly the tickers behind the adapter's rows, in row order, so a tapped position maps straight
 * back to its ticker. Selection and closing are reported to whichever of the two listener kinds
 * are set, or to both.
 */
package com.zalvelio.forbittrex.modules.newcharts.presentation.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.profittrading.forhuobi.R;

import java.util.ArrayList;
import java.util.Locale;

import app.bot.trade.exec.ExchangeManager;
import app.common.error.ApiError;
import app.exchange.model.TickerData;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Market search: the exchange's tickers as "COIN / QUOTE" rows, filtered by the typed text and,
 * with the "currentTradingMarket" argument, by quote. The "tradingMode" argument selects the
 * exchange's tickers. A tap on a row reports the market; the close button cancels.
 */
public class SearchMarketGenericRDFragment extends Fragment {

    /**
     * Either interface may be set, or both; each listener that is set gets every selection and
     * every close.
     */
    public interface OnMarketSearchListener {
        void onMarketSelected(TickerData ticker);

        void onSearchClosed();
    }

    public interface OnMarketSelectedListener {
        void onMarketSelected(TickerData ticker);

        void onSearchCancelled();
    }

    private OnMarketSearchListener marketSearchListener;

    private OnMarketSelectedListener marketSelectedListener;

    /**
     * Holds the full fetch result; each onNext replaces it wholesale, and it is kept across filter
     * changes.
     */
    private final ArrayList<TickerData> tickers = new ArrayList<>();

    /**
     * Runs parallel to the adapter rows: index i here is row i, which onItemClick relies on.
     */
    private final ArrayList<TickerData> shownTickers = new ArrayList<>();

    private ArrayAdapter<String> adapter;

    private String currentTradingMarket;

    private String tradingMode;

    /**
     * Trimmed, upper-cased search text; an empty string means no text filter.
     */
    private String filter = "";

    private Subscription subscription;

    public void setOnMarketSearchListener(OnMarketSearchListener listener) {
        this.marketSearchListener = listener;
    }

    public void setOnSearchListener(OnMarketSelectedListener listener) {
        this.marketSelectedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_market_generic_rd, container, false);

        Bundle arguments = getArguments();
        if (arguments != null) {
            currentTradingMarket = arguments.getString("currentTradingMarket");
            tradingMode = arguments.getString("tradingMode");
        }

        // Starts empty; rows appear only when showTickers runs after a fetch result or a text
        // change.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = (ListView) view.findViewById(R.id.searchMarketListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // showTickers fills shownTickers and the adapter together, so this check only
                // drops a position that has no matching ticker.
                if (position < shownTickers.size()) {
                    onTickerSelected(shownTickers.get(position));
                }
            }
        });

        EditText searchEditText = (EditText) view.findViewById(R.id.searchMarketEditText);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching ignores case because both sides go through toUpperCase with
                // Locale.ROOT. For example, typing " eth " becomes ETH, which matches the row ETH
                // / BTC.
                filter = s.toString().trim().toUpperCase(Locale.ROOT);
                showTickers();
            }
        });

        view.findViewById(R.id.searchMarketCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (marketSearchListener != null) {
                    marketSearchListener.onSearchClosed();
                }
                if (marketSelectedListener != null) {
                    marketSelectedListener.onSearchCancelled();
                }
            }
        });

        loadTickers();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pending fetch so no result reaches the destroyed view; nulling the adapter
        // then makes showTickers return at once.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        adapter = null;
    }

    private void loadTickers() {
        // A null trading mode is sent as an empty string. The work runs on Schedulers.io, and
        // results come back on the main thread, the same thread as the text watcher and clicks, so
        // the lists are touched from one thread only.
        subscription = ExchangeManager.getInstance(requireContext())
                .fetchTickers(tradingMode != null ? tradingMode : "", true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Pair<ArrayList<TickerData>, ApiError>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the lists and rows stay as they were, and nothing is shown to
                        // the user.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Pair<ArrayList<TickerData>, ApiError> result) {
                        tickers.clear();
                        // A null pair or a null list leaves tickers empty, which clears every row.
                        if (result != null && result.first != null) {
                            tickers.addAll(result.first);
                        }
                        showTickers();
                    }
                });
    }

    private void showTickers() {
        // Guards against calls after onDestroyView has nulled the adapter.
        if (adapter == null) {
            return;
        }
        shownTickers.clear();
        ArrayList<String> rows = new ArrayList<>();
        for (TickerData ticker : tickers) {
            String coin = ticker.getBaseCurrency() != null ? ticker.getBaseCurrency() : "";
            String quote = ticker.getMarketCurrency() != null ? ticker.getMarketCurrency() : "";
            // An absent or empty currentTradingMarket keeps every market currency. Otherwise the
            // currency must equal it ignoring case, so "usdt" keeps USDT rows.
            if (currentTradingMarket != null && !currentTradingMarket.isEmpty() && !quote.equalsIgnoreCase(currentTradingMarket)) {
                continue;
            }
            String row = coin + " / " + quote;
            // The filter is matched against the built row, spaces and slash included: ETH / BTC
            // matches "ETH /" or "/ BTC" but not "ETH/BTC".
            if (!filter.isEmpty() && !row.toUpperCase(Locale.ROOT).contains(filter)) {
                continue;
            }
            shownTickers.add(ticker);
            rows.add(row);
        }
        // Clearing and refilling keeps the adapter rows in the same order as shownTickers.
        adapter.clear();
        adapter.addAll(rows);
        adapter.notifyDataSetChanged();
    }

    private void onTickerSelected(TickerData ticker) {
        // When both listeners are set, the search listener is told first and the selected listener
        // second.
        if (marketSearchListener != null) {
            marketSearchListener.onMarketSelected(ticker);
        }
        if (marketSelectedListener != null) {
            marketSelectedListener.onMarketSelected(ticker);
        }
    }
}
