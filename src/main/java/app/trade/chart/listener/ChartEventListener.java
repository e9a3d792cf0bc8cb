/*
 * Declares chart event callbacks. Some pass an AssetBalance list with a symbol, others a single
 * String or double, and the rest carry no data, which leaves all behaviour to the implementer.
 */
package app.trade.chart.listener;

import app.exchange.model.AssetBalance;

import java.util.ArrayList;

public interface ChartEventListener {

	void onKeyDown();
	public void onItemsSelected(ArrayList<AssetBalance> list, String symbol);
	void onPress();
	void onTextChanged2(String text);
	void onScaleChanged(double scale);
	void onAttach();
	void onAccept(String value);
	void onBack();

	void onCopy(String symbol);

	void onDismiss();

	void onEdit();

	/**
	 * Six values arrive in one call, two Strings and then four doubles, so callers must match this
	 * argument order exactly.
	 */
	void onRegionChanged(String tag,String note,double lat, double lng,double locAccuracy, double lastDownPress);

	void onFocus();

	void onItemsAdded(ArrayList<AssetBalance> list, String symbol);

	void onQueryChanged(String query);

	void onUndo();
}
