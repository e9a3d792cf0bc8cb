/*
 * Everything the settings presenter pushes into the screen: option lists with their selected
 * index, stored values and key fields per account slot, show and hide toggles for sections,
 * validity colours and result dialogs for each key form, and broker accounts with their status
 * flags.
 */
package app.client.core.modules.settings.presentation.view;

import java.util.ArrayList;

import app.exchange.model.StatusFlags;

/**
 * The settings screen: app preferences, trading-bot defaults, the API keys of each account slot
 * (main, bot, futures, broker), broker mode with its sub-accounts, and the links and dialogs.
 */
public interface SettingsRDView {

    /**
     * Receives the bot key slot as a number from 1 to 4, the same numbers the presenter accepts
     * back in onBotAccountSelected.
     */
    void selectBotAccount(int index);

    /**
     * The presenter passes index 0 when the stored code is not in the list, so this method never
     * receives -1 from it.
     */
    void setFiatOptions(ArrayList<String> fiatOptions, int selectedIndex);

    void setLanguageOptions(ArrayList<String> languageOptions, int selectedIndex);

    void setDefaultScreenOptions(ArrayList<String> defaultScreenOptions, int selectedIndex);

    void setDefaultBuyPriceOptions(ArrayList<String> defaultBuyPriceOptions, int selectedIndex);

    void setDefaultSellPriceOptions(ArrayList<String> defaultSellPriceOptions, int selectedIndex);

    /**
     * Label stored for the main account slot currently shown; the presenter sends it on load and
     * on account selection.
     */
    void setApiKeyAccountLabel(String label);

    void setBotApiSecret(String secret);

    void setFuturesApiSecret(String secret);

    void setBrokerApiSecret(String secret);

    void setApiSecret(String secret);

    void setTestnet(boolean testnet);

    /**
     * numSubAccounts is the maximum number of sub-accounts; selectedSubAccount is a slot where 0
     * means the master account.
     */
    void setBrokerAccountSettings(boolean brokerMode_enabled, int selectedSubAccount, int numSubAccounts);

    void hideBrokerSelector();

    void showBrokerSelector();

    void hideBrokerModeConfiguration();

    void showBrokerModeConfiguration();

    void hideBrokerModeSellUnitsFromPrevBuy();

    void hideBrokerModeUpdateSubAccountsLeverage();

    void showBrokerApiKeysSaved();

    void showBrokerApiKeysStored();

    void setRealTimePrices(boolean realTimePrices);

    void setLocalFilledOrdersNotificationsChecked(boolean localFilledOrdersNotifications);

    void setDefaultBuyAmountPerc(double defaultBuyAmount);

    void setDefaultSellAmountPerc(double defaultSellAmount);

    /**
     * The presenter sends both percentages together, including after refusing an invalid entry, so
     * one call restores both fields.
     */
    void setDefaultAmountsPerc(double defaultBuyAmount, double defaultSellAmount);

    void setTbSignalBuyAmountPerc(double signalBuyAmount);

    void setAskTradeConfirmation(boolean askTradeConfirmation);

    void setTbRepeatMaxLossCycles(int tbRepeatMaxLossCycles);

    void setTbRepeatMaxLossCyclesConsecutive(boolean tbRepeatMaxLossCyclesConsecutive);

    void setBrokerTradesDelay(double brokerTradesDelay);

    void showTbRepeatMaxLossCycles();

    void hideTbRepeatMaxLossCycles();

    void showTbRepeatLoss();

    void hideTbRepeatLoss();

    void setTbBuyDefaultMult(double buyDefaultMult);

    void setTbSellDefaultMult(double sellDefaultMult);

    void setChartTradeLines(boolean showTradeLines);

    void setOldChartDetails(boolean oldChartDetails);

    void setSecurityAccess(boolean securityAccess);

    void showOldChartDetails();

    void setPriceAnimations(boolean priceAnimations);

    void setSmallDevice(boolean smallDevice);

    void setPassphrase(String passphrase);

    void setBotPassphrase(String passphrase);

    void setFuturesPassphrase(String passphrase);

    void setBrokerPassphrase(String passphrase);

    void showTestnet();

    void hideTestnet();

    void hidePassphrase();

    void hideBotApiKeys();

    void hideFuturesApiKeys();

    void hidePositions();

    void hideBrokerApiKeys();

    void hideFuturesPassphraseView();

    void hideBrokerPassphrase();

    void hideBrokerFuturesPassphrase();

    void setApiKey(String apiKey);

    void setBotApiKey(String apiKey);

    void setFuturesApiKey(String apiKey);

    void setBrokerApiKey(String apiKey);

    void setBotApiKeyAccountLabel(String label);

    void setBrokerAccountName(String brokerAccountName);

    void showAcceptDialog(String text);

    /**
     * When fromApiKeys is true, the answer is expected back through onConfirmRequested(true),
     * which shows the API-keys container again before reloading.
     */
    void showDialogWithCallback(String text, boolean fromApiKeys);

    /**
     * The mark methods colour a key form as invalid and the matching reset methods clear it; the
     * presenter calls reset after a successful check or a slot change.
     */
    void markApiKeysInvalid();

    void markBotApiKeysInvalid();

    void markFuturesApiKeysInvalid();

    void markBrokerApiKeysInvalid();

    void resetApiKeysBackgrounds();

    void resetBotApiKeysColors();

    void resetFuturesApiKeysColors();

    void resetBrokerApiKeysColors();

    void setNightMode(boolean nightMode);

    void setMarketPickerOldDesign(boolean marketPickerOldDesign);

    void setAppVersion(String version);

    /**
     * The presenter wraps every key verification in showLoading and hideLoading, on both the
     * result path and the error path.
     */
    void showLoading();

    void hideLoading();

    void showNotice(String notice);

    void showMessage(String notice);

    void showErrorWithDetails(String error);

    void bindLinksAndFields(String webUrl, String twitterUrl, String telegramUrl, String facebookUrl, String youtubeUrl, String mediumUrl, String redditUrl, String redditPremiumUrl);

    /**
     * The flags list has index 0 for the master account and one entry per sub-account slot after
     * it; an entry is null when that slot has no stored status.
     */
    void updateBrokerAccounts(int activeBrokerAccount, int selectedBrokerAccount, ArrayList<StatusFlags> brokerAccountsFlags);

    void hideBrokerInfo();

    void hideBrokerFuturesSelectorValues();

    void hideSubaccount();

    void showBrokerApiKeysView();

    void clearApiKeysBackgrounds();

    void showApiKeysInvalid();

    void showApiKeysError(String errorMessage);

    void showFuturesApiKeysInvalid();

    void showBotApiKeysInvalidError();

    void setBotApiKeyInvalidMessage(String message);

    void showInvalidApiKeysError();

    void showInvalidApiKeysHelp();

    void showSeeMoreDialog(String text);

    void showFuturesApiKeysOk();

    void showFuturesApiKeysError(String errorMessage);

    void showApiKeysOk();

    void showApiKeysWalletOk();

    void showAlert(String message);

    void showBotApiKeysOk();

    void hideApiKeysContainer();

    void showApiKeysContainer();

    /**
     * selectedAccount counts from 1, while the stored slot counts from 0.
     */
    void setAccounts(int selectedAccount, boolean scrollToSelectedAccount);

    void hideExtraBotsIndicators();

    /**
     * In the presenter's call, tbNotificationDefault is always true and tbPayFeesDefault carries
     * the premium state; the other values are stored preferences.
     */
    void setTbNotificationSettings(boolean tbNotificationDefault, boolean tbNotificationDefaultChecked, boolean tbNotificationSound, boolean tbNotificationVibration, boolean tbPayFeesDefault, boolean tbPayFees, boolean botsExpanded, boolean botsOldDesign, boolean showAccounts, boolean tbRepeatWithLoss);
}
