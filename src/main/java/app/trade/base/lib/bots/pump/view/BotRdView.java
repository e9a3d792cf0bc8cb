/*
 * Declares the calls through which another component drives the signal bot screen. Every member
 * except isUserVisible returns void, so state flows one way into the view: values, labels and
 * spinner choices are pushed in, and many display changes come as separate show and hide calls
 * rather than a flag.
 */
package app.trade.base.lib.bots.pump.view;

import java.util.ArrayList;

/**
 * View of the signal (pump) bot page, PumpRDFragment: coin and market input, ticker, buy/sell
 * settings, order buttons, leverage editor and the premium dialogs.
 */
public interface BotRdView {

    void selectLeverageRadio(int leverage);

    void onMarketClosed();

    void hideSponsorMenuItem();

    void onBalanceRefreshed();

    void onInfoReceived(String livePrice);

    void showCancelSellButton();

    void setLeverageUpdateText(String value);

    void onPriceUpdated();

    void onOrdersCleared();

    void setCurrencyInfo(String iconUrl, String currency);

    void hideLeverageLoading();

    void hideIncrementPerc();

    void showLeverageLoading();

    void showDisableBuyButtonView();

    void setTakeProfitValue(double takeProfitPrice);

    void makeCancelBuyButtonInvisible();

    void setTickerIncrementArrow(boolean arrowUp);

    void setBtcAmount(double btcAmount);

    void clearCurrency();

    void showResetButton();

    /**
     * Carries the direction and a flag to skip the animation, while setTickerValue takes only the
     * text.
     */
    void animateTickerValue(String tickerValue, boolean arrowUp, boolean ignoreAnimation);

    void hideDismissKeyboardView();

    void setBtcValue(String value);

    void showConfigureBotError();

    void setSellUnitsPercent(double unitsPercent, double units);

    void setBuyPriceMultiplierLabel(String buyPriceMultiplierLabel);

    /**
     * Each option list is passed with an int selected position beside it; markets, stop loss and
     * take profit options are all set up in one call.
     */
    void setupInputsAndSpinners(ArrayList<String> markets, int selectedMarketPosition, ArrayList<String> stopLossOptions, int selectedStopLoss, ArrayList<String> takeProfitOptions, int selectedTakeProfit);

    void hideLeverageView();

    void hideDisableSellButtonView();

    void setBuyMultiplier(double buyMultiplier);

    void showDismissKeyboardView();

    void showDisableView();

    /**
     * Pushes all ten settings at once, including the two selected spinner positions and two
     * boolean cancel options, where the single setters each change one value.
     */
    void setSettingsValues(double buyMultiplier, double btcAmount, double sellMultiplier, double sellUnitsPercent, int selectedStopLoss, double stopLoss, int selectedTakeProfit, double takeProfit, boolean cancelSellOnSellOrderChange, boolean cancelOnReset);

    void showPremiumNotEnabledDialog();

    void showSelectCoinError();

    void setBuyPriceValue(String buyPriceValue);

    void makeCancelSellButtonInvisible();

    void showCoinNotExistError();

    void setLeverageValue(String leverage);

    void setBidAskLabel(String label);

    void setSellMultiplier(double sellMultiplier);

    void hideProgressLoadCoin();

    void showTickerIncrementImage();

    void showCancelBuyButton();

    void showIncrementPerc();

    void showProgressLoadCoin();

    void setIncrementPercPlaceholder();

    void showOrderTypeViews();

    void setSelectedMarket(String selectedMarket);

    void showAttentionDialog(String message);

    void hideTickerIncrementImage();

    void setIncrementPerc(double incrementPerc);

    void setSellPriceMultiplierLabel(String sellPriceMultiplierLabel);

    void setupCoinInput();

    /**
     * The boolean chooses whether the info text is animated; setSellInfo takes the same pair.
     */
    void setBuyInfo(String info, boolean animated);

    void showPremiumRequiredDialog();

    void hideDisableView();

    boolean isUserVisible();

    void showOrderCancelError();

    void setSettingsUnitsValue(double settingsUnitsValue);

    void setTickerValue(String tickerValue);

    void setSellUnitsValue(String sellUnitsValue);

    void setStopLossValue(double stopLossValue);

    void showDisableSellButtonView();

    void setSellPriceValue(String sellPriceValue);

    void setSellInfo(String info, boolean animated);

    void showSettingsView();

    void resetDisplayValues();

    void loadSponsorIcon(String url);

    void setBtcAvailableBalance(String currency, double btc);

    void clearLeverageSelection();

    void hideSettingsView();

    void hideCoinKeyboard();

    void showAttentionText(String attentionText);

    void hideResetButton();

    void showAttentionMessage(String attentionMessage);

    void clearCoinInput();

    void hideDisableBuyButtonView();

    /**
     * Receives the options and the current leverage as strings, while selectLeverageRadio takes an
     * int.
     */
    void showLeverageOptions(ArrayList<String> leverageOptions, String currentLeverage);

    void showServiceDownError();

    /**
     * Takes the stop loss and take profit together, unlike setStopLossValue and
     * setTakeProfitValue.
     */
    void setStopLossTakeProfitLabels(double stopLossValue, double takeProfitValue);

    void hideUpdateLeverageView();
}
