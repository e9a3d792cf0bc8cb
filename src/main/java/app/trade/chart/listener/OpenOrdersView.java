/*
 * Contract for the open-orders screen, which covers several groups of calls. The list is paged:
 * setOrders sends rows with page, pageSize and a showAll flag, and addOrdersPage appends rows and
 * marks the last page. A cancel reports back either by row index and message through
 * onOrderCancelled or by order id through removeOrder. isFinishing and isKeyboardVisible are the
 * only methods that return values.
 */
package app.trade.chart.listener;

import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.OrderInfo;

import java.util.ArrayList;

/**
 * What OpenOrdersPresenter asks of the open orders screen: the paged list, the replace-order
 * panel, the broker order card, the notification (auto trading) and virtual account toggles.
 */
public interface OpenOrdersView {

	void showCancelError();

	void showCancelOrderConfirmation(OrderInfo order, String orderDescription);

	void showListLoading();

	void hideListLoading();

	void onOrderCancelled(int itemPosition, String message);

	void hideEmptyMessage();

	void showEmptyMessage(String text);

	void showErrorMessage(String text);

	void hideErrorMessage();

	void removeOrder(String orderId);

	void resetOrderToggle(OrderInfo order);

	void onAutoTradingDisabled();

	void hideOrdersList();

	void updateMarketTypeViews();

	void showOrdersList();

	void onVirtualModeEnabled();

	void setAutoTradingSwitch(boolean active);

	void showCancelAllConfirmation(String orderDescription);

	void showCancelAllButton();

	void hideCancelAllButton();

	void showReplaceError(String message);

	boolean isFinishing();

	void setOrders(ArrayList<OrderInfo> orders, int page, int pageSize, boolean showAll);

	void addOrdersPage(ArrayList<OrderInfo> orders, boolean lastPage);

	void showVirtualNotLoggedMessage();

	/**
	 * Each of these five setters takes a single double for one field of the replace-order panel.
	 */
	void setPriceValue(double price);

	void setUnitsValue(double units);

	void setStopLossValue(double stopOcoPrice);

	void setTrailingStopValue(double triggerPrice);

	void setTakeProfitValue(double trailingStop);

	void showOrderBrokerAccount(int position, String text);

	/**
	 * Pairs an order with an int position and an increase flag.
	 */
	void updateOrder(OrderInfo order, int position, boolean increase);

	boolean isKeyboardVisible();

	void hideKeyboard();

	void closeOrderEditor();

	void hideVirtualModeBanner();

	void showVirtualModeBanner();

	void showReplaceProgress();

	void hideReplaceProgress();

	void showOrderExecuted(BrokerOrderInfo brokerOrder);

	/**
	 * Refresh progress has three calls: reset, set with an int, and hide.
	 */
	void resetRefreshProgress();

	void setRefreshProgress(int progress);

	void hideRefreshProgress();

	void showLoginRequiredDialog();

	void showAutoTradingDisabledDialog();

	/**
	 * Takes the limit as an int so the view can show the number.
	 */
	void showTrackedOrdersLimit(int maxOrders);

	void showAutoTradingBlockedDialog();

	void showAlertDialog(String title, String message);

	void showVirtualModeHint();

	void setVirtualAccountSwitch(boolean active);

	void hideVirtualAccountSwitch();
}
