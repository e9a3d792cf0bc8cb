/*
 * Single-method callback contract, so a lambda can implement it.
 */
package app.trade.chart.listener;

public interface ChartPauseListener {
	void onPauseRequested();
}
