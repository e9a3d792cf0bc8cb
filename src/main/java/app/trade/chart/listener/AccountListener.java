/*
 * Declares account callbacks with no default bodies, so a concrete implementer must supply each
 * one. The calls pass PortfolioSnapshot data as single items, lists or a map of lists. Dates
 * arrive as a String in some calls and as java.util.Date in onDateChanged. Nothing here fixes the
 * order in which callers invoke them.
 */
package app.trade.chart.listener;

import app.exchange.model.PortfolioSnapshot;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public interface AccountListener {

	void onAccountAdded(PortfolioSnapshot item, String date);

	void onFilterApplied();

	void onHeaderChanged(String symbol);

	void onAccountUpdated(PortfolioSnapshot item, String date);

	void onHideAll();

	void onMessage(String status);

	void onPrompt();

	void onAccountSelected(PortfolioSnapshot item);

	void onSearch();

	void onPairChanged(String keyTF, String listTAG);

	void onVisible();

	void onWarn();

	void onYield();

	void onDateChanged(Date item);

	void onAlpha();

	void onAlphaSet(int value);

	void onBind();

	void onBottom();

	void onCaption(String text);

	void onEmpty();

	void onEntryCleared();

	void onGroupChanged(String group);

	void onHold();

	/**
	 * The map groups snapshot lists under String keys, and this contract sets no rule on null
	 * lists or empty keys.
	 */
	void onMapLoaded(HashMap<String, ArrayList<PortfolioSnapshot>> map);

	void onJump();

	void onRename(String name);

	void onAccountsLoaded(ArrayList<PortfolioSnapshot> listUrlProxy);

	void onValidate();
}
