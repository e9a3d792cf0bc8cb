/*
 * Declares the widest set of chart view callbacks. Most methods take no arguments and only signal
 * an event. A few carry AssetBalance or PortfolioSnapshot lists, OrderEvent data, or a single
 * MarginAccount or FuturesAccountDetail item with a risk value and a buy flag. isVisibleChart is
 * the one method that returns a value, so it is the only way a caller can query the implementer
 * rather than notify it.
 */
package app.trade.chart.listener;

import app.exchange.model.AssetBalance;
import app.exchange.model.FuturesAccountDetail;
import app.exchange.model.MarginAccount;
import app.exchange.model.OrderEvent;
import app.exchange.model.PortfolioSnapshot;

import java.util.ArrayList;

public interface ChartViewListener {

	void onBlink();

	void onBadgeChange();

	/**
	 * Carries a batch of AssetBalance entries with three doubles, a name, a long and a boolean.
	 * onRangeSelected takes the same leading values but omits the double and long that sit between
	 * name and accumulate.
	 */
	void onBarBatch(ArrayList<AssetBalance> listCurrency, double riskLong, double maxaveCurrency, String name, double dispatchDelay, long backOffset, boolean accumulate);

	void onCursorMove();

	void onCursorLabel(String name);

	void onDragStart();

	void onDragEnd();

	void onExportReady();

	void onGridToggle();

	void onHoverEnter();

	void onHoverLeave();

	void onSeriesSelected(String title, OrderEvent event);

	void onAccountsFiltered(ArrayList<PortfolioSnapshot> listUrlProxy, String countryCode);

	void onItemsReplaced(ArrayList<AssetBalance> list, String symbol);

	void onOpenChart();

	void onPanelShown();

	void onPanelHidden();

	/**
	 * onOrderRequested, onOrderConfirmed and onOrderModified share this exact signature, so the
	 * chosen method is the only thing that tells the implementer which stage is reported.
	 */
	void onOrderRequested(MarginAccount item, double riskLong, String typeQuest, boolean buy);

	/**
	 * This call adds a second boolean after buy that onAlertModified lacks, so the two
	 * FuturesAccountDetail callbacks are not interchangeable.
	 */
	void onAlertPlaced(FuturesAccountDetail item, double riskLong, String typeQuest, boolean buy, boolean filled);

	void onItemsSorted(ArrayList<AssetBalance> list, String symbol);

	void onSaveView();

	void onTick();

	void onOrderConfirmed(MarginAccount item, double riskLong, String typeQuest, boolean buy);

	void onUnlock();

	void onUpdateBegin();

	void onViewChange();

	void onViewReset();

	void onWarning(String warning);

	void onWindowToggle(boolean expanded);

	void onExit();

	void onExpandView();

	void onZoomToggle(boolean b);

	void onAppear();

	void onRangeSelected(ArrayList<AssetBalance> listCurrency, double riskLong, double maxaveCurrency, String name, boolean accumulate);

	void onAnchor();

	void onBegin();

	void onBuyClick();

	void onChartClick(String tag);

	void onCloseClick(String side);

	void onCollapse();

	void onCancelAll();

	void onClearAll();

	void onEmptyViewHidden();

	void onDoubleClick();

	void onEnter();

	void onFit();

	void onGroupClick(String type);

	void onGridChange(boolean state);

	void onGestureEnd();

	void onGuideChange();

	void onHide();

	void onHighlight();

	boolean isVisibleChart();

	void onIdle2();

	void onJumpBack();

	void onKeyPick(String key);

	void onMenuOpen();

	void onOrderModified(MarginAccount item, double riskLong, String typeQuest, boolean buy);

	void onOverlayShow();

	void onItemPicked(AssetBalance item, String name);

	void onPinToggle();

	void onPanelBanner(String banner);

	void onPanelClose();

	void onQuery();

	void onQuickAction();

	void onRefreshView();

	void onResize();

	void onRecenter();

	void onScrollStart();

	void onScrollStop();

	void onSidebarToggle();

	void onTooltipShow();

	void onSeriesListSet(ArrayList<OrderEvent> listIndex);

	void onVolumeToggle();

	void onWheel();

	void onAlertModified(FuturesAccountDetail item, double riskLong, String typeQuest, boolean buy);

	void onZoomReset();
}
