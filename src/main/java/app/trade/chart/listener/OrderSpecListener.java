/*
 * Declares order spec callbacks. Most signal events and a few pass String or OrderEntry lists.
 * isReady is the only method that returns a value.
 */
package app.trade.chart.listener;

import app.exchange.model.OrderEntry;

import java.util.ArrayList;

public interface OrderSpecListener {

	void onDataAppended(ArrayList<String> list, int position);

	void onAccept();

	void onBack();

	void onCancel(String str);

	void onDone();

	void onEnable();

	void onEntriesAdded(ArrayList<String> list, int position);

	void onGroupSelected(String selectedCategory);

	boolean isReady();

	void onEntriesMoved(ArrayList<OrderEntry> list, int i, int j);

	void onEntriesToggled(ArrayList<OrderEntry> list, boolean enabled);
}
