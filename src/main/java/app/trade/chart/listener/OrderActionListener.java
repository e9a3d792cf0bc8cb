/*
 * Order action callbacks. onReplace takes the old id before the new one, and onItemsChanged pairs
 * a String list with an int.
 */
package app.trade.chart.listener;

import java.util.ArrayList;

public interface OrderActionListener {

	void onCancel();

	void onReplace(String oldOrderId,String newOrderId);

	void onDelete();

	void onFlush();

	void onItemsChanged(ArrayList<String> list, int action);

	void onLayout();

	void onQuit();

	void onClose();
}
