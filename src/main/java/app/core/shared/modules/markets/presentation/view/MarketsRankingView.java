/*
 * Callbacks that MarketsRankingPresenter uses to set up the list, fill the fiat and market
 * pickers, show the sorted tickers with fiat and search text, and switch the loading, error and
 * empty states.
 */
package app.core.shared.modules.markets.presentation.view;

import app.exchange.model.TickerData;

import java.util.ArrayList;

/**
 * Screen contract of MarketsRankingRDFragment.
 */
public interface MarketsRankingView {

    void setupRecyclerView();

    void setMarketsWithSort(ArrayList<TickerData> marketsList, String mSortedKey, String mSelectedCurrency, String mSearchFilter);

    void setFiatOptions(ArrayList<String> fiatList, int fiatFilterIndex);

    void setMarketOptions(ArrayList<String> marketList, int marketFilterIndex);

    void showPriceAlertsMenu();

    void showAttentionMessage(String message);

    void showLoading();

    void hideLoading();

    void showError(String message);

    void hideError();

    void showEmpty(String message);

    void hideEmpty();
}
