/*
 * Declares alert callbacks that carry plain values: String lists with an int position, a String
 * side, a double scale, and a list of AssetBalance records with two String selections. All methods
 * are abstract, so any concrete implementer answers each one.
 */
package app.trade.chart.listener;

import app.exchange.model.AssetBalance;

import java.util.ArrayList;

public interface AlertListener {

	void onEndAlert();

	/**
	 * onRowsFetched and onRowsReplaced share one signature, so only the method name tells the
	 * implementer which case the caller means.
	 */
	void onRowsFetched(ArrayList<String> list, int position);

	void onKeyLift();

	void onRowsReplaced(ArrayList<String> list, int position);

	void onPressAlert();

	void onRefreshTick();

	void onTabSwitch(int newPosition);

	void onTitleEdit(String title);

	void onXChange(String side);

	void onXScale(double scale);

	void onArm();

	void onArrayReplaced(ArrayList<String> listBuyId);

	void onBreak();

	void onChange(String string);

	void onChoice(String promptText);

	void onDisarm();

	void onLevelSet(String valueService, String tag, double lat);

	void onDeselectAll();

	void onExpire();

	void onEntriesRemoved(ArrayList<String> listBuyId);

	void onFlip();

	void onGroupTag(String groupId);

	void onIdleWait();

	void onUnpin();

	void onRecordsLoaded(ArrayList<AssetBalance> list, String selectedSymbol, String selectedCategory);
}
