/*
 * Declares position callbacks, each returning void. Some pass AssetBalance lists with a symbol and
 * some pass String lists. onPriceSet passes two Strings with a double.
 */
package app.trade.chart.listener;

import app.exchange.model.AssetBalance;

import java.util.ArrayList;

public interface PositionListener {
	void onEnd();

	void onKeyUp();

	void onKeyText(String text);

	void onItemsDeleted(ArrayList<AssetBalance> list, String symbol);

	void onPause2();

	void onTabChanged(int newIndex);

	void onTitleChanged(String key);

	void onExpand(String name);

	void onZoom(double scale);

	void onActivate();

	void onListFilled(ArrayList<String> secondOrder);

	void onAlign();

	void onBlur();

	void onCommit(String status);

	void onChoose(String string);

	void onDrop();

	void onPriceSet(String valueService, String tag, double lat);

	void onDeselect();

	void onEscape();

	void onListShrunk(ArrayList<String> secondOrder);

	void onFinish();

	void onIdle();

	void onIdleTick();

	void onNodesAdded(ArrayList<AssetBalance> list, String symbol);


	void onUnfocus();

	/**
	 * The widest call here takes a String list, an int, a boolean, a second String list, another
	 * int and a final boolean, so callers must keep the two lists and the two ints in this order.
	 */
	void onPairsChanged(ArrayList<String> list, int now, boolean isEnableBottomBranch, ArrayList<String> listPairs, int order, boolean short2);

	void onExitAll();
}
