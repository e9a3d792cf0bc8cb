/*
 * Declares the command side of the trade panel. Most methods are instructions the caller gives the
 * implementer, such as show, hide, set, clear and lock calls. Others push candles, indicator data,
 * quotes and order details. getSelectedIndex and isActive are the only methods that return values,
 * so they are how a caller reads state back. Paired calls such as beginUpdate and endUpdate,
 * pauseUpdates and resumeUpdates, or showLoading and hideLoading appear here, but the interface
 * itself enforces no pairing or call order.
 */
package app.trade.chart.listener;

import com.github.mikephil.charting.components.ChartTradeOrder;

import app.exchange.model.BrokerOrderInfo;
import app.exchange.model.Candle;
import app.exchange.model.CandleData2;
import app.exchange.model.OrderBookData;
import app.exchange.model.OrderDetail;
import app.exchange.model.SymbolInfo;
import app.market.model.QuoteBar;
import app.chart.model.ChartIndicatorData;

import java.util.ArrayList;
import java.util.HashMap;

public interface TradePanelListener {

	void setLayoutMode(int mode);

	/**
	 * Two Strings, an int type and two independent booleans arrive here, so an implementer may
	 * receive any combination of the two flags, including both false.
	 */
	void showOrderDialog(String string, String value, int type, boolean canPlaceOrder,boolean previewEnabled);

	void hideOverlay();

	void resetZoom();

	void expandPanel();

	void collapsePanel();

	int getSelectedIndex();

	void clearMarkers();

	void addPriceLine(double nameValue, String titleText);

	void setSideEnabled(OrderDetail side, boolean active);

	void showMessage(String textMessage);

	void refreshChart();

	void updateSide(OrderDetail order, String calculateNotional);

	void selectSymbol(String symbol);

	void hideLegend();

	void scrollToEnd();

	void setBarSpacing(int spacing);

	void moveStopLine(double safeLimitForLong, String stop);

	void enableZoom();

	void disableZoom();

	void applySettings(HashMap<String, String> map);

	void showLoading();

	void hideLoading();

	void showTitle(String symbol);

	void toggleGrid();

	void setMinPrice(double minPrice);

	void setMaxPrice(double maxPrice);

	void autoScale();

	void fitToData();

	void addRowEntry(ArrayList<String> list, int position, String id, String symbol, String status);

	void clearRows();

	void removeRow(String id);

	void sortRows();

	void lockRows();

	void unlockRows();

	void exportCsv();

	/**
	 * updateMarkers, setBadges and updateOrders all take Candle lists, but only updateMarkers also
	 * receives ChartIndicatorData alongside them.
	 */
	void updateMarkers(ArrayList<Candle> list, ArrayList<ChartIndicatorData> listDir, boolean isEnableBottomBranch);

	void showTooltip();

	void setNote(String text);

	void hideTooltip();

	void setTag(String symbol);

	void reloadData();

	void setTitle(String symbol);

	void resetView();

	void setSubtitle(String formatDate);

	void showGrid();

	void hideGrid();

	void redraw();

	void relayout();

	void flashAlert();

	void stopFlash();

	void playSound();

	void setVolume(double lat);

	void setRefreshRate(int refreshRate);

	void addMarkers(ArrayList<ChartIndicatorData> listDir, String title);

	void pauseUpdates();

	void setOpacity(double opacity);

	void resumeUpdates();

	void openSettings();

	void closeSettings();

	/**
	 * placeOrder, setStopOrder and setLimitOrder share one signature: a double, an int, a buy flag
	 * and a header String. Only the method name separates the three.
	 */
	void placeOrder(double riskLong, int longNumber, boolean buy, String textHeader);

	void cancelAll();

	void cancelOrder(String orderId);

	void confirmOrder();

	void reset();

	void onLoad();

	/**
	 * Two CandleData2 lists come first, then key and lang Strings and two ints named now and
	 * length. The contract fixes only this order.
	 */
	void drawSeries(ArrayList<CandleData2> list, ArrayList<CandleData2> listTemp, String key, String lang, int now, int length);

	void drawLine(double minus, String colorRed);

	void showPanel();

	void setBadges(ArrayList<Candle> list, boolean currencyShort);

	void setZoomLevel(double level);

	void centerChart();

	void selectAll();

	void deselectAll();

	void enableDrag();

	void disableDrag();

	void showHints();

	void setHint(String promptText);

	void hideHints();

	void focusChart();

	void blurChart();

	void setCaption(String text);

	void setColumns(ArrayList<String> columns);

	void showHeader();

	void hideHeader();

	void showFooter();

	void hideFooter();

	void setRange(String startDate, String endDate);

	void appendRows(ArrayList<String> list, int requestOrderId);

	void clearCache();

	void setStopOrder(double riskLong, int longNumber, boolean buy, String textHeader);

	void syncCharts();

	void addRowWithNotes(ArrayList<String> list, int index, String address, String status, String notes);

	void pinChart();

	void unpinChart();

	void showMarkers(String message, ArrayList<ChartIndicatorData> listDir);

	void applyIndicator(OrderBookData lat);

	void startTimer();

	void stopTimer();

	void setLimitOrder(double riskLong, int longNumber, boolean buy, String textHeader);

	void setLabel(String name);

	void nextPage();

	void prevPage();

	void refreshAll();

	void onError(String errorDescription);

	void clearError();

	void lockAxis();

	void unlockAxis();

	void showSpinner();

	void hideSpinner();

	void setFilter(String name);

	void openDetails();

	void closeDetails();

	/**
	 * Four String lists arrive in one call, and nothing here requires equal sizes. An implementer
	 * that reads them by a shared index should check their lengths.
	 */
	void setGroups(ArrayList<String> list, ArrayList<String> listEntries, ArrayList<String> listDate, ArrayList<String> listNames);

	void setTextSize(float fontSize);

	void showBanner();

	void updateTrades(ArrayList<ChartIndicatorData> listDir, String lastPrice, boolean includeAll);

	void insertRows(ArrayList<String> list, int index);

	void dismissBanner();

	void setCurrency(String currencyName);

	void flushBuffer();

	/**
	 * beginUpdate and endUpdate are separate calls with no state in this contract, so an
	 * implementer that batches work between them must itself handle nesting or unmatched calls.
	 */
	void beginUpdate();

	void endUpdate();

	void setThreshold(double normalizedValue);

	boolean isActive();

	void setOrders(ArrayList<ChartTradeOrder> rangeOrders);

	void resetState();

	void compact();

	void confirmAll();

	/**
	 * submitSpec and editSpec both take a SymbolInfo but in different positions: it comes last
	 * here and first in editSpec.
	 */
	void submitSpec(String string, String title, SymbolInfo name);

	void cancelSpec();

	void setTargetPrice(double nameValue, String lastPrice);

	void editSpec(SymbolInfo name, String symbol,String info);

	void onRowsChanged(ArrayList<String> list, int position);

	void updateOrders(ArrayList<Candle> list, String string, boolean insertTime);

	void setStatus(String statusText);

	/**
	 * setLabels and setTripleFields share the same three-String signature, so callers must choose
	 * between them by name.
	 */
	void setLabels(String str, String user, String url);

	void showEmpty();

	void hideEmpty();

	void onSelection();

	/**
	 * updateMarkerAt and removeMarkerAt both take the indicator list and an int position. Whether
	 * the position must fall inside the list is left to the implementer.
	 */
	void updateMarkerAt(ArrayList<ChartIndicatorData> listDir, int position);

	void clearSelection();

	void closeWindow();

	void setScale2(double scale);

	void minimize();

	void maximize();

	void removeMarkerAt(ArrayList<ChartIndicatorData> listDir, int position);

	void setFlags(String URL, boolean read, boolean clicked);

	void selectIndex(int position);

	void dropSelection();

	void showNotice();

	void hideNotice();

	/**
	 * The only method that takes BrokerOrderInfo, just as setQuotes is the only one that takes
	 * QuoteBar data.
	 */
	void showDetail(BrokerOrderInfo listInfo);

	void setKeyValue(String key, String value);

	void sendOrder();

	void undoOrder();

	void redoOrder();

	void enableAlerts();

	void disableAlerts();

	void openDrawer();

	void closeDrawer();

	void toggleLegend();

	void refresh();

	void setRowData(ArrayList<String> list, int position);

	void freezeHeader();

	void unfreezeHeader();

	void collapseAll();

	void expandAll();

	/**
	 * Receives an index with two Candle values named low and high, and nothing in this contract
	 * keeps them in that order.
	 */
	void swapLevels(int index, Candle candleLow, Candle candleHigh);

	void clearBuffer();

	void resetFilter();

	void tick();

	void rewind();

	void setDescription(String description);

	void stepForward();

	void setCategory(String value);

	void onClick2(String action);

	void openOptions();

	void closeOptions();

	void setMuted(boolean b);

	void cycleMode();

	void setListItems(ArrayList<String> list, String tmp);

	void setMode(int mode);

	void startAnimation();

	void stopAnimation();

	void pulse();

	void setVisible(boolean b);

	void hideAll();

	void showAll();

	void focusInput();

	void setPlaceholder(String text);

	void setWidthRatio(double ratioValue);

	void setTooltipText(String text);

	void setQuotes(ArrayList<QuoteBar> listBar);

	void snapToLatest();

	void appendBatch(ArrayList<String> list, int now);

	void expandPanelAll();

	void setTripleFields(String str, String user, String url);

	void showSummary();

	void setSummaryText(String obj);
}
