/*
 * Contract for the paged closed-orders list. showOrders replaces the rows and passes a page count
 * and size, while appendOrders adds rows with a flag for the last page. isFragmentHidden is the
 * only method that returns a value.
 */
package app.trade.chart.listener;

import app.exchange.model.Order;

import java.util.ArrayList;

/**
 * What ClosedOrdersPresenter asks of the closed orders list screen.
 */
public interface ClosedOrdersView {

	void showOrders(ArrayList<Order> orders, int pageCount, int pageSize);

	void appendOrders(ArrayList<Order> orders, boolean last);

	void clearList();

	void notifyDataChanged();

	void showLoading();

	void hideLoading();

	void showError(String message);

	void showEmptyMessage(String message);

	void setBrokerLabel(int position, String label);

	void setVirtualToggleState(boolean virtualMode);

	void hideVirtualToggle();

	void showVirtualMode();

	void showRealMode();

	void refreshMarketTabs();

	void showUserNotLoggedMessage();

	boolean isFragmentHidden();
}
