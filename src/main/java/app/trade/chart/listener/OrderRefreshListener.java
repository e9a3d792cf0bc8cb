/*
 * Three callbacks: two carry no data, and one passes a String list with an int position.
 */
package app.trade.chart.listener;

import java.util.ArrayList;

public interface OrderRefreshListener {

	void onBuy();
	void onQuickSell();
	void onListUpdated(ArrayList<String> list, int position);
}
