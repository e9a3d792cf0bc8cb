/*
 * Contract driven by the bot editor's presenter. Every member is a command returning nothing
 * except isVirtualMode, which reads the virtual-mode state back from the view. Choice lists come
 * with an int for the entry to select, and per-operation changes carry the BotOperation concerned.
 */
package com.zalvelio.forbittrex.modules.bots.presentation.presenter;

import app.bots.model.RenteNix;
import app.exchange.model.SymbolInfo;
import app.exchange.model.TaskGroup;
import app.rentenix.model.BotOperation;

import java.util.ArrayList;

/**
 * View of the trading-bot editor (CreateRenteNixNewRDActivity): coin, market and trading mode,
 * the list of operations, leverage editor, broker panel, menus and the gate dialogs.
 */
public interface CreateRenteNixView {

    void showMessage(String message);

    void showPriceBeforeError();

    void showAlert(String message);

    void showWarning(String message);

    void showLoading();

    void hideLoading();

    void showSnackbar(String message);

    void showError(String message);

    /**
     * Each of these selection setters takes a list together with an int for the entry to select.
     */
    void setCoinSpinner(ArrayList<String> symbols, int selectedSymbol);

    void setTradingModes(ArrayList<String> tradingModes, int selected);

    void setFiatSpinner(ArrayList<String> fiats, int selectedFiat);

    void setMarketTitle(String currency, String title, SymbolInfo symbolInfo);

    void setMarketSpinner(ArrayList<String> markets, int selectedMarket);

    void setAccountTitle(String title, boolean connected);

    void setCurrentCoin(String value, boolean virtualMode);

    void setCoinText(String text);

    void clearCoinText();

    void setVirtualModeFlag(boolean virtualMode);

    /**
     * The only member returning a value, so the presenter can read the mode from the view instead
     * of keeping its own copy.
     */
    boolean isVirtualMode();

    void setCurrentCoinInfo(String text, double price, boolean wallet);

    void resetCoinInfo();

    void showEmptyView();

    void hideEmptyView();

    void showRealBotsNotEnabledMessage();

    void showBotPremiumNotEnabled();

    void showCoinNotExistError();

    void showShowBtcOnUsdtMessage();

    void showCreateBotFromSignalMessage();

    void showPremiumNotEnabledMessage();

    void showVirtualPremiumNotEnabled();

    void showLoadCoinProgress();

    void hideLoadCoinProgress();

    void showAddOperationButton();

    void hideAddOperationButton();

    /**
     * Fills the operation editor in one call: thirteen string lists first, then four flags, the
     * rank filter string and two more flags, in that fixed order. Many arguments share a type, so
     * a swapped pair still compiles and callers must keep the order exactly.
     */
    void setupBots(ArrayList<String> signals, ArrayList<String> statuses, ArrayList<String> sides, ArrayList<String> types, ArrayList<String> symbols, ArrayList<String> triggerSources, ArrayList<String> librarySymbolList, ArrayList<String> orderTypes, ArrayList<String> bots, ArrayList<String> tags, ArrayList<String> codes, ArrayList<String> exchangeLabels, ArrayList<String> brokerAccounts, boolean autoCreateOrders, boolean isRealRenteNix, boolean canCopyUserBots, boolean canEditUserBots, String rankFilter, boolean isSignalRenteNix, boolean isVirtual);

    void resetBots();

    void updateBots();

    void setBalance(double value);

    void notifyBotChanged(BotOperation botOperation);

    void setBotRestarted(BotOperation botOperation);

    void setBotStopped(BotOperation botOperation);

    void setBotError(BotOperation botOperation);

    void setBotRunning(BotOperation botOperation);

    void setProfit(double value);

    /**
     * The four confirmation dialogs each take the text to show and an int position passed along
     * with it.
     */
    void showDeleteConfirmation(String prompt, int position);

    void showRestartConfirmation(String prompt, int position);

    void showStopConfirmation(String prompt, int position);

    void showCloseConfirmation(String prompt, int position);

    void removeBot(BotOperation botOperation);

    void addBot(BotOperation botOperation);

    void updateBotStatus(BotOperation botOperation);

    /**
     * Takes a whole RenteNix, not a single BotOperation like the other per-operation calls.
     */
    void askForContinueBot(RenteNix renteNix);

    void hideKeyboard();

    void hideBackgroundCover();

    void applyFilters(ArrayList<String> statuses, ArrayList<String> types);

    void setSearchText(String theSearch);

    void showChartsMenuItem();

    void hideChartsMenuItem();

    void showSaveNewBotMenu();

    void hideSaveNewBotMenu();

    void setVirtualMode(boolean virtualMode);

    void hideVirtualMenuItem();

    void showBrokerRenteNix(TaskGroup taskGroup);

    void hideBrokerRenteNixView();

    /**
     * Progress comes as an int; hideBrokerTimeProgress removes the indicator again.
     */
    void setBrokerTimeProgress(int progress);

    void hideBrokerTimeProgress();

    void showSelectMarketView();

    void hideSelectMarketView();

    void hideAccountInfoView();

    void hideUpdateLeverageView();

    void showUpdateLeverageLoading();

    void hideUpdateLeverageLoading();

    void hideSettingsView();

    /**
     * Short leverage values come as a list and long ones as a single string.
     */
    void showLeverageUpdate(ArrayList<String> leverageValuesShort, String leverageValuesLong);

    void setLeverageTypeDirection(boolean isLong);

    void hideLeverageTypeDirection();

    void setLeverageValueText(String text);

    void setLeverageUpdateText(String text);

    void selectLeverage(int position);

    void clearLeverageRadioGroup();

    void hideLeverageView();

    void setBotsSelectable(boolean selectable);

    void showNoCoinView();

    void hideNoCoinView();

    void showDismissKeyboardView();

    void hideDismissKeyboardView();

    void refreshBot(BotOperation bot);

    void setBotActive(BotOperation bot);

    void showBotReady(BotOperation bot);

    void showBotPending(BotOperation bot);

    void showBotLoading(BotOperation bot);

    void clearBots();

    /**
     * Sets a price for one operation, passed with the value to show.
     */
    void setBotPrice(BotOperation bot, double value);

    void showTradingModeSpinner();

    void hideTradingModeSpinner();

    /**
     * The search is told which trading mode to use, given as a string.
     */
    void showSearchMarket(String tradingMode);

    void hideSearchMarket();
}
