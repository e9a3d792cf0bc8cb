/*
 * Fills the settings screen from AppSettings and writes each change back under a string key. Text
 * fields are parsed and range-checked before saving, and the stored value is pushed back to the
 * view either way. Four key forms are handled: the main account slot, the broker account slot
 * (same per-slot storage), bot slots 1 to 4, and one futures pair. Each form saves keys as typed,
 * and when both halves are non-empty and either changed or submitted with Done, verifies them on
 * the exchange off the main thread. The outcome sets validity flags and field colours; a dialog
 * appears only for a Done submission. Pending verifications are held in a CompositeSubscription
 * that is cancelled on destroy.
 */
package app.client.core.modules.settings.presentation.view.presenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.profittrading.forhuobi.R;
import com.zalvelio.forbittrex.modules.main.presentation.navigation.MainNavigator;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.analytics.EventTracker;
import app.bot.trade.exec.ExchangeManager;
import app.client.core.modules.settings.presentation.view.SettingsRDView;
import app.common.error.ApiError;
import app.exchange.model.StatusFlags;
import app.purchase.orders.AccountManager;
import app.purchase.orders.AppSettings;
import app.purchase.orders.PurchaseStore;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The settings screen. Every preference is kept in AppSettings (under the keys below); API keys
 * are stored per account slot (0 the master account, 1.. the sub-accounts) and checked against the
 * exchange before they count as valid.
 */
public class SettingsRDPresenter {

    /**
     * The spinner position is the index into this list, and the stored value is the code itself.
     */
    private static final List<String> FIAT_CODES = Arrays.asList("USD", "EUR", "GBP", "JPY", "CNY", "RUB", "BRL", "TRY", "KRW", "INR");
    /**
     * Parallel to LANGUAGE_NAMES: the names are shown and the code at the same index is stored,
     * e.g. position 2 stores "pt".
     */
    private static final List<String> LANGUAGE_CODES = Arrays.asList("en", "es", "pt", "ru");
    private static final List<String> LANGUAGE_NAMES = Arrays.asList("English", "Español", "Português", "Русский");
    /** Number of bot key slots. */
    private static final int BOT_SLOTS = 4;

    private final SettingsRDView view;
    private final Context context;
    private final MainRDActivity activity;
    private final Fragment fragment;
    private final AppSettings settings;
    /**
     * Holds pending key verifications so onDestroyed can cancel them. It is null after destroy and
     * recreated by add or onResumed.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /** The bot key slot shown (1..4). */
    private int botAccount = 1;
    /** A key was submitted with Done: its check result is reported in a dialog. */
    private boolean apiKeyEntered;
    /**
     * Same role as apiKeyEntered for the bot, futures and broker forms. Each flag is cleared as
     * soon as its credentials are handled, so only the check started by that submission can show a
     * dialog.
     */
    private boolean botApiKeyEntered;
    private boolean futuresApiKeyEntered;
    private boolean brokerApiKeyEntered;

    public SettingsRDPresenter(SettingsRDView view, Context context, MainRDActivity activity, Fragment fragment) {
        this.view = view;
        // With a null context the activity is used instead, so later getString and singleton
        // lookups still have a Context.
        this.context = context != null ? context : activity;
        this.activity = activity;
        this.fragment = fragment;
        this.settings = AppSettings.getInstance(this.context);
    }

    public void start() {
        view.setAppVersion(settings.getAppVersion());
        // The testnet and passphrase rows are always hidden here, whatever the stored values, and
        // loadSettings does not show them again.
        view.hideTestnet();
        view.hidePassphrase();
        view.hideFuturesPassphraseView();
        view.hideBrokerPassphrase();
        view.hideBrokerFuturesPassphrase();
        view.hideBrokerFuturesSelectorValues();
        // Link URLs default to "", and openUrl ignores empty values, so an unset link does nothing
        // when tapped.
        view.bindLinksAndFields(settings.getSetting("webUrl", ""), settings.getSetting("twitterUrl", ""),
                settings.getSetting("telegramUrl", ""), settings.getSetting("facebookUrl", ""),
                settings.getSetting("youtubeUrl", ""), settings.getSetting("mediumUrl", ""),
                settings.getSetting("redditUrl", ""), settings.getSetting("redditPremiumUrl", ""));
        // Only the first load scrolls the account selector to the stored account; reloads pass
        // false.
        loadSettings(true);
    }

    /** Pushes every stored value into the screen. */
    private void loadSettings(boolean scrollToAccount) {
        view.setNightMode(settings.getSetting("nightMode", false));
        view.setPriceAnimations(settings.getSetting("priceAnimations", true));
        view.setSmallDevice(settings.getSetting("smallDevice", false));
        view.setAskTradeConfirmation(settings.getSetting("askTradeConfirmation", true));
        view.setChartTradeLines(settings.getSetting("chartTradeLines", true));
        view.setOldChartDetails(settings.getSetting("oldChartDetails", false));
        view.setSecurityAccess(settings.getSetting("securityAccess", false));
        view.setLocalFilledOrdersNotificationsChecked(settings.getSetting("localFilledOrders", true));
        view.setRealTimePrices(settings.getSetting("realTimePrices", true));
        view.setMarketPickerOldDesign(settings.getSetting("marketPickerOldDesign", false));
        view.setTestnet(settings.getSetting("testnet", false));

        ArrayList<String> fiats = new ArrayList<>(FIAT_CODES);
        // indexOf gives -1 for a stored code outside the list, and Math.max turns that into 0,
        // e.g. a stored "CHF" selects USD.
        view.setFiatOptions(fiats, Math.max(0, fiats.indexOf(settings.getFiatCurrency())));
        view.setLanguageOptions(new ArrayList<>(LANGUAGE_NAMES),
                Math.max(0, LANGUAGE_CODES.indexOf(AccountManager.getInstance(context).getLanguage())));
        // The default screen is stored as a position in this four-item list: trading, market, bot,
        // store.
        view.setDefaultScreenOptions(new ArrayList<>(Arrays.asList(context.getString(R.string.trading_title),
                context.getString(R.string.market), context.getString(R.string.trading_bot_tab_title),
                context.getString(R.string.store_tab_title))), settings.getSetting("defaultScreen", 0));
        ArrayList<String> priceOptions = new ArrayList<>(Arrays.asList(context.getString(R.string.price),
                context.getString(R.string.bid), context.getString(R.string.ask)));
        // The buy spinner gets this list and the sell spinner a copy, so the two views never share
        // one list object.
        view.setDefaultBuyPriceOptions(priceOptions, settings.getSetting("defaultBuyPrice", 0));
        view.setDefaultSellPriceOptions(new ArrayList<>(priceOptions), settings.getSetting("defaultSellPrice", 0));
        view.setDefaultAmountsPerc(settings.getSetting("defaultBuyAmountPerc", 100d),
                settings.getSetting("defaultSellAmountPerc", 100d));

        // Trading-bot defaults. Paying fees with the discount token needs the premium state.
        boolean premium = PurchaseStore.getInstance(context).isPremium();
        // The pay-fees option is passed the premium state as its default flag, next to the stored
        // tbPayFees choice.
        view.setTbNotificationSettings(true, settings.getSetting("tbNotifDefault", true),
                settings.getSetting("tbNotifSound", true), settings.getSetting("tbNotifVibration", true),
                premium, settings.getSetting("tbPayFees", false), settings.getSetting("tbBotsExpanded", false),
                settings.getSetting("tbBotsOldDesign", false), settings.getSetting("tbShowAccounts", false),
                settings.getSetting("tbRepeatWithLoss", false));
        view.setTbBuyDefaultMult(settings.getSetting("tbBuyDefaultMult", 1d));
        view.setTbSellDefaultMult(settings.getSetting("tbSellDefaultMult", 1d));
        view.setTbSignalBuyAmountPerc(settings.getSetting("tbSignalBuyAmountPerc", 100d));
        view.setTbRepeatMaxLossCycles(settings.getSetting("tbRepeatMaxLossCycles", 0));
        view.setTbRepeatMaxLossCyclesConsecutive(settings.getSetting("tbRepeatConsecutive", false));
        // The max-loss-cycles row shows only while repeat-with-loss is on, matching
        // onTbRepeatWithLossChanged.
        if (settings.getSetting("tbRepeatWithLoss", false)) {
            view.showTbRepeatMaxLossCycles();
        } else {
            view.hideTbRepeatMaxLossCycles();
        }
        if (!premium) {
            view.hideExtraBotsIndicators();
        }

        // Keys of the selected account (the selector counts accounts from 1, slots from 0).
        int slot = settings.getAccountIndex();
        // Slot 0 is shown as account 1, and onAccountSelected subtracts the 1 again.
        view.setAccounts(slot + 1, scrollToAccount);
        view.setApiKeyAccountLabel(settings.getKeyLabel(slot));
        view.setApiKey(settings.getApiKey(slot));
        view.setApiSecret(settings.getSecretKey(slot));
        view.showApiKeysContainer();
        // botAccount lives only in this presenter, so a reload keeps the bot slot last picked and
        // starts from slot 1 in a new presenter.
        loadBotKeys();
        view.setFuturesApiKey(settings.getFuturesApiKey());
        view.setFuturesApiSecret(settings.getFuturesSecretKey());

        loadBroker();
    }

    /**
     * Bot keys are stored under per-slot keys, e.g. slot 2 uses botAccountName_2, botApiKey_2 and
     * botSecretKey_2, apart from the main account slots.
     */
    private void loadBotKeys() {
        view.selectBotAccount(botAccount);
        view.setBotApiKeyAccountLabel(settings.getSetting("botAccountName_" + botAccount, ""));
        view.setBotApiKey(settings.getSetting("botApiKey_" + botAccount, ""));
        view.setBotApiSecret(settings.getSetting("botSecretKey_" + botAccount, ""));
    }

    /**
     * Slot 0 means the master account and 1 and up the sub-accounts.
     */
    private int getSelectedBrokerAccount() {
        return settings.getSetting("brokerSelectedAccount", 0);
    }

    /**
     * The three broker sections are shown or hidden together. The selected account is filled in
     * either way, so the fields are ready when broker mode is turned on.
     */
    private void loadBroker() {
        boolean brokerEnabled = settings.isBrokerEnabled();
        int selected = getSelectedBrokerAccount();
        view.setBrokerAccountSettings(brokerEnabled, selected, settings.getMaxSubAccounts());
        view.setBrokerTradesDelay(settings.getSubAccountDelay());
        if (brokerEnabled) {
            view.showBrokerModeConfiguration();
            view.showBrokerSelector();
            view.showBrokerApiKeysView();
        } else {
            view.hideBrokerModeConfiguration();
            view.hideBrokerSelector();
            view.hideBrokerApiKeys();
        }
        showBrokerAccount(selected);
    }

    /**
     * Broker accounts read the same per-slot name and key storage as the main account form, so
     * slot 0 here and account 1 there hold the same keys.
     */
    private void showBrokerAccount(int slot) {
        view.setBrokerAccountName(settings.getAccountName(slot));
        view.setBrokerApiKey(settings.getApiKey(slot));
        view.setBrokerApiSecret(settings.getSecretKey(slot));
        view.updateBrokerAccounts(settings.getSetting("brokerActiveAccount", 0), slot, getBrokerFlags());
    }

    /** Status of the master account (index 0) and of each sub-account (index = slot). */
    private ArrayList<StatusFlags> getBrokerFlags() {
        // The list has getMaxSubAccounts() + 1 entries. Each sub-account slot takes the stored
        // flags whose retry count equals the slot; the last match wins, and null is used when none
        // match. E.g. with a maximum of 3 and one stored entry with count 2, the list is [master,
        // null, entry, null].
        ArrayList<StatusFlags> flags = new ArrayList<>();
        flags.add(settings.getAccountStatus());
        ArrayList<StatusFlags> subs = settings.getStatusFlags(settings.getMasterAccount());
        for (int slot = 1; slot <= settings.getMaxSubAccounts(); slot++) {
            StatusFlags found = null;
            for (StatusFlags sub : subs) {
                if (sub.getRetryCount() == slot) {
                    found = sub;
                }
            }
            flags.add(found);
        }
        return flags;
    }

    // ---- Lifecycle ----

    public void onResumed() {
        // A destroyed presenter that resumes gets a fresh container for new verifications.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
    }

    public void onPaused() {
    }

    public void onDestroyed() {
        // Unsubscribing drops pending verification callbacks, so none of them touches the view
        // after destroy.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    public void onShownAgain() {
        // Returning to the screen reloads every value but keeps the account selector where it is.
        loadSettings(false);
    }

    public void onReloadRequested() {
        loadSettings(false);
    }

    // ---- App preferences ----

    public void onNightModeChanged(boolean nightMode) {
        // The choice is stored and then applied app-wide through AppCompatDelegate, which can
        // recreate running activities.
        settings.putSetting("nightMode", nightMode);
        AppCompatDelegate.setDefaultNightMode(nightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    public void onFiatSelected(int position) {
        // Positions outside the list are ignored and nothing is stored.
        if (position >= 0 && position < FIAT_CODES.size()) {
            settings.putSetting("fiatCurrency", FIAT_CODES.get(position));
        }
    }

    public void onLanguageSelected(int position) {
        // Picking the language already in use does nothing. Otherwise the new code is stored and
        // the activity is told to apply it.
        if (position >= 0 && position < LANGUAGE_CODES.size()
                && !LANGUAGE_CODES.get(position).equals(AccountManager.getInstance(context).getLanguage())) {
            AccountManager.getInstance(context).setLanguage(LANGUAGE_CODES.get(position));
            activity.onLanguageChanged();
        }
    }

    public void onDefaultScreenSelected(int position) {
        // The position is stored without a range check; it is read back as the selected index in
        // loadSettings.
        settings.putSetting("defaultScreen", position);
    }

    public void onPriceAnimationsChanged(boolean enabled) {
        settings.putSetting("priceAnimations", enabled);
    }

    public void onSmallDeviceChanged(boolean enabled) {
        settings.putSetting("smallDevice", enabled);
    }

    public void onFavoriteAtLaunchChanged(boolean enabled) {
        settings.putSetting("favoritesAtLaunch", enabled);
    }

    public void onDefaultBuyPriceSelected(int position) {
        settings.putSetting("defaultBuyPrice", position);
    }

    public void onDefaultSellPriceSelected(int position) {
        settings.putSetting("defaultSellPrice", position);
    }

    /** A percentage from 1 to 100; anything else is refused and the stored value shown again. */
    private void savePercent(String key, String text) {
        // parse yields NaN for unreadable text, and NaN fails both comparisons, so nothing is
        // stored. E.g. "12,5" stores 12.5, while "0" and "150" are refused.
        double value = parse(text);
        if (value > 0 && value <= 100) {
            settings.putSetting(key, value);
        }
        // Both fields are redrawn from storage even after a refusal, so a rejected entry reverts
        // to the saved value.
        view.setDefaultAmountsPerc(settings.getSetting("defaultBuyAmountPerc", 100d),
                settings.getSetting("defaultSellAmountPerc", 100d));
    }

    private static double parse(String text) {
        try {
            // Surrounding spaces are trimmed and a decimal comma becomes a dot. Any failure,
            // including null text, gives NaN, which every caller's range check refuses.
            return Double.parseDouble(text.trim().replace(',', '.'));
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    public void onDefaultBuyAmountPercChanged(String text) {
        savePercent("defaultBuyAmountPerc", text);
    }

    public void onDefaultSellAmountPercChanged(String text) {
        savePercent("defaultSellAmountPerc", text);
    }

    public void onAskTradeConfirmationChanged(boolean enabled) {
        settings.putSetting("askTradeConfirmation", enabled);
    }

    public void onChartTradeLinesChanged(boolean enabled) {
        settings.putSetting("chartTradeLines", enabled);
    }

    public void onOldChartDetailsChanged(boolean enabled) {
        settings.putSetting("oldChartDetails", enabled);
    }

    /** Forgets the indicators chosen on the charts. */
    public void onResetIndicatorsClicked() {
        // An empty string clears the stored chart indicators.
        settings.putSetting("chartIndicators", "");
    }

    public void onSecurityAccessChanged(boolean enabled) {
        settings.putSetting("securityAccess", enabled);
    }

    public void onLocalFilledOrdersChanged(boolean enabled) {
        settings.putSetting("localFilledOrders", enabled);
    }

    public void onRealTimePricesChanged(boolean enabled) {
        settings.putSetting("realTimePrices", enabled);
    }

    public void onMarketPickerDesignChanged(boolean oldDesign) {
        settings.putSetting("marketPickerOldDesign", oldDesign);
    }

    public void onTestnetChanged(boolean testnet) {
        // Only the preference is stored; start always hides the testnet row.
        settings.putSetting("testnet", testnet);
    }

    // ---- Trading-bot defaults ----

    public void onTbNotifDefaultChanged(boolean enabled) {
        settings.putSetting("tbNotifDefault", enabled);
    }

    public void onTbNotifSoundChanged(boolean enabled) {
        settings.putSetting("tbNotifSound", enabled);
    }

    public void onTbNotifVibrationChanged(boolean enabled) {
        settings.putSetting("tbNotifVibration", enabled);
    }

    public void onPayFeesChanged(boolean enabled) {
        settings.putSetting("tbPayFees", enabled);
    }

    public void onTbBotsExpandedChanged(boolean enabled) {
        settings.putSetting("tbBotsExpanded", enabled);
    }

    public void onTbBotsOldDesignChanged(boolean enabled) {
        settings.putSetting("tbBotsOldDesign", enabled);
    }

    public void onTbShowAccountsChanged(boolean enabled) {
        settings.putSetting("tbShowAccounts", enabled);
    }

    /** A multiplier above 0; anything else is refused and the stored value shown again. */
    public void onTbBuyDefaultMultChanged(String text) {
        double value = parse(text);
        // Any value above 0 is accepted, e.g. "1,5" stores 1.5. "0", negative numbers and NaN keep
        // the old value, which is shown again.
        if (value > 0) {
            settings.putSetting("tbBuyDefaultMult", value);
        }
        view.setTbBuyDefaultMult(settings.getSetting("tbBuyDefaultMult", 1d));
    }

    public void onTbSellDefaultMultChanged(String text) {
        double value = parse(text);
        if (value > 0) {
            settings.putSetting("tbSellDefaultMult", value);
        }
        view.setTbSellDefaultMult(settings.getSetting("tbSellDefaultMult", 1d));
    }

    public void onTbSignalBuyAmountChanged(String text) {
        double value = parse(text);
        // Same range as the default amount percentages: above 0 up to 100.
        if (value > 0 && value <= 100) {
            settings.putSetting("tbSignalBuyAmountPerc", value);
        }
        view.setTbSignalBuyAmountPerc(settings.getSetting("tbSignalBuyAmountPerc", 100d));
    }

    public void onTbRepeatWithLossChanged(boolean enabled) {
        settings.putSetting("tbRepeatWithLoss", enabled);
        if (enabled) {
            view.showTbRepeatMaxLossCycles();
        } else {
            view.hideTbRepeatMaxLossCycles();
        }
    }

    public void onTbRepeatMaxLossCyclesChanged(String text) {
        double value = parse(text);
        // Only whole numbers of 0 or more are accepted, so "3.0" stores 3 and "2.5" is refused.
        // The int cast caps values beyond the int range at Integer.MAX_VALUE.
        if (value >= 0 && value == Math.floor(value)) {
            settings.putSetting("tbRepeatMaxLossCycles", (int) value);
        }
        view.setTbRepeatMaxLossCycles(settings.getSetting("tbRepeatMaxLossCycles", 0));
    }

    public void onTbRepeatConsecutiveChanged(boolean enabled) {
        settings.putSetting("tbRepeatConsecutive", enabled);
    }

    // ---- API keys ----

    private Observable<Pair<Boolean, ApiError>> verify(String apiKey, String apiSecret) {
        // The check runs on the io scheduler and reports on the main thread, so result callbacks
        // can update the view directly.
        return ExchangeManager.getInstance(context).verifyApiKeys(apiKey, apiSecret)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static boolean isValid(Pair<Boolean, ApiError> result) {
        // Only an explicit TRUE counts as valid; a null result or null first value is invalid.
        return result != null && Boolean.TRUE.equals(result.first);
    }

    private static String errorText(Pair<Boolean, ApiError> result) {
        // Returns the API error's message, or null when there is no result or no error.
        return result != null && result.second != null ? result.second.getMessage() : null;
    }

    public void onAccountSelected(int account) {
        // The selector counts accounts from 1, so account 1 maps to slot 0; values of 0 or below
        // also map to slot 0.
        int slot = Math.max(0, account - 1);
        settings.setAccountIndex(slot);
        view.setAccounts(account, false);
        view.setApiKeyAccountLabel(settings.getKeyLabel(slot));
        view.setApiKey(settings.getApiKey(slot));
        view.setApiSecret(settings.getSecretKey(slot));
        view.resetApiKeysBackgrounds();
    }

    public void onApiKeyLabelChanged(String label) {
        // The label is stored under the same accountName_ key that the broker form reads and
        // writes for the same slot.
        settings.putSetting("accountName_" + settings.getAccountIndex(), label);
    }

    public void onApiKeyEntered(boolean entered) {
        apiKeyEntered = entered;
    }

    /** Stores the keys of the selected slot and checks them on the exchange. */
    public void onApiCredentialsChanged(String apiKey, String apiSecret) {
        // The slot is read once, so the save and the check below use the slot that was selected
        // when the call started.
        final int slot = settings.getAccountIndex();
        apiKey = apiKey.trim();
        apiSecret = apiSecret.trim();
        // Unchanged keys are skipped unless they were submitted with Done, which forces a new
        // check and a result dialog.
        if (apiKey.equals(settings.getApiKey(slot)) && apiSecret.equals(settings.getSecretKey(slot)) && !apiKeyEntered) {
            return;
        }
        // Keys are saved before any check, so invalid keys are stored as well, and only the
        // validity flag records the outcome.
        settings.saveApiKey(apiKey, slot);
        settings.saveSecretKey(apiSecret, slot);
        // A missing half marks the keys invalid without asking the exchange.
        if (apiKey.isEmpty() || apiSecret.isEmpty()) {
            settings.setKeysValid(false);
            apiKeyEntered = false;
            return;
        }
        // The flag is copied and then cleared before the async call, so only this check reports
        // its result in a dialog.
        final boolean report = apiKeyEntered;
        apiKeyEntered = false;
        view.showLoading();
        // Adding the subscription lets onDestroyed cancel the check if the screen goes away first.
        add(verify(apiKey, apiSecret).subscribe(result -> {
            view.hideLoading();
            // The validity flag is stored before branching, so it is set whichever way the check
            // turns out.
            settings.setKeysValid(isValid(result));
            if (isValid(result)) {
                // The keys' spot account (the wallet's balances) and the order stream follow them.
                ExchangeManager.getInstance(context).loadSpotAccount();
                ExchangeManager.getInstance(context).reconnect();
                view.resetApiKeysBackgrounds();
                if (report) {
                    view.showApiKeysOk();
                }
            } else {
                // The error message from the check is stored with the invalid state.
                settings.setKeyError(errorText(result));
                view.markApiKeysInvalid();
                if (report) {
                    view.showApiKeysInvalid();
                }
            }
        }, throwable -> {
            view.hideLoading();
            // A failed request, as opposed to a negative answer, also marks the keys invalid and
            // shows the error message.
            settings.setKeysValid(false);
            view.showApiKeysError(String.valueOf(throwable.getMessage()));
        }));
    }

    public void onApiKeyQrPressed() {
        showQrUnavailable();
    }

    public void onApiKeyHelpRequested() {
        view.showInvalidApiKeysHelp();
    }

    public void onValidationInfoRequested() {
        view.showSeeMoreDialog(context.getString(R.string.settings_invalid_api_keys_error_help_message));
    }

    public void onCloseValidationInfo() {
        view.clearApiKeysBackgrounds();
    }

    public void onGetApiKeysClicked() {
        // Opens the stored keys page, or does nothing if none is stored.
        openUrl(settings.getSetting("apiKeysUrl", ""));
    }

    /** This build has no QR scanner; keys are typed or pasted. */
    private void showQrUnavailable() {
        view.showNotice("QR scanning is not available.");
    }

    public void onBotAccountSelected(int account) {
        // Only slots 1 to 4 are accepted; any other number is ignored.
        if (account >= 1 && account <= BOT_SLOTS) {
            botAccount = account;
            loadBotKeys();
            view.resetBotApiKeysColors();
        }
    }

    public void onBotApiKeyLabelChanged(String label) {
        settings.putSetting("botAccountName_" + botAccount, label);
    }

    public void onBotApiKeyEntered(boolean entered) {
        botApiKeyEntered = entered;
    }

    public void onBotApiCredentialsChanged(String apiKey, String apiSecret) {
        apiKey = apiKey.trim();
        apiSecret = apiSecret.trim();
        final int slot = botAccount;
        // Bot keys are compared and saved under the slot's own keys, e.g. botApiKey_3, not in the
        // per-account storage.
        if (apiKey.equals(settings.getSetting("botApiKey_" + slot, "")) && apiSecret.equals(settings.getSetting("botSecretKey_" + slot, "")) && !botApiKeyEntered) {
            return;
        }
        settings.putSetting("botApiKey_" + slot, apiKey);
        settings.putSetting("botSecretKey_" + slot, apiSecret);
        // Unlike the main form, an empty half leaves botKeysValid_ of the slot as it was.
        if (apiKey.isEmpty() || apiSecret.isEmpty()) {
            botApiKeyEntered = false;
            return;
        }
        final boolean report = botApiKeyEntered;
        botApiKeyEntered = false;
        view.showLoading();
        add(verify(apiKey, apiSecret).subscribe(result -> {
            view.hideLoading();
            // The outcome is stored per slot, e.g. botKeysValid_3.
            settings.putSetting("botKeysValid_" + slot, isValid(result));
            if (isValid(result)) {
                view.resetBotApiKeysColors();
                if (report) {
                    view.showBotApiKeysOk();
                }
            } else {
                view.markBotApiKeysInvalid();
                view.setBotApiKeyInvalidMessage(context.getString(R.string.settings_invalid_api_keys_bot_error));
                if (report) {
                    view.showBotApiKeysInvalidError();
                }
            }
        }, throwable -> {
            view.hideLoading();
            // A failed request leaves the slot's stored validity unchanged.
            view.showApiKeysError(String.valueOf(throwable.getMessage()));
        }));
    }

    public void onBotApiKeyQrPressed() {
        showQrUnavailable();
    }

    public void onFuturesApiKeyEntered(boolean entered) {
        futuresApiKeyEntered = entered;
    }

    public void onFuturesApiCredentialsChanged(String apiKey, String apiSecret) {
        apiKey = apiKey.trim();
        apiSecret = apiSecret.trim();
        // The futures form has a single key pair, with no slots.
        if (apiKey.equals(settings.getFuturesApiKey()) && apiSecret.equals(settings.getFuturesSecretKey()) && !futuresApiKeyEntered) {
            return;
        }
        settings.putSetting("futuresApiKey", apiKey);
        settings.putSetting("futuresSecretKey", apiSecret);
        if (apiKey.isEmpty() || apiSecret.isEmpty()) {
            // Empty futures keys clear the verified flag without a request.
            settings.setFuturesVerified(false);
            futuresApiKeyEntered = false;
            return;
        }
        final boolean report = futuresApiKeyEntered;
        futuresApiKeyEntered = false;
        view.showLoading();
        add(verify(apiKey, apiSecret).subscribe(result -> {
            view.hideLoading();
            settings.setFuturesVerified(isValid(result));
            if (isValid(result)) {
                view.resetFuturesApiKeysColors();
                if (report) {
                    view.showFuturesApiKeysOk();
                }
            } else {
                view.markFuturesApiKeysInvalid();
                if (report) {
                    view.showFuturesApiKeysInvalid();
                }
            }
        }, throwable -> {
            view.hideLoading();
            // A failed request leaves the verified flag as it was and shows the error in the
            // futures form.
            view.showFuturesApiKeysError(String.valueOf(throwable.getMessage()));
        }));
    }

    public void onFuturesApiKeyQrPressed() {
        showQrUnavailable();
    }

    // ---- Broker mode ----

    /**
     * Broker mode trades the master account and its sub-accounts together. It can be turned on
     * only when the master account is allowed to and has valid keys; turning it off always works.
     */
    public boolean onBrokerModeChanged(boolean enabled) {
        // Turning it on needs all three: the master account allowed, a non-empty key in slot 0,
        // and the keys flagged valid. The returned false lets the caller put the switch back.
        if (enabled && (!settings.isMasterAllowed() || settings.getApiKey(0).isEmpty() || !settings.isApiKeysValid())) {
            view.showAlert(context.getString(R.string.trading_bot_broker_mode_not_available_error));
            return false;
        }
        settings.putSetting("brokerEnabled", enabled);
        // Reloading applies the new state to the three broker sections.
        loadBroker();
        return true;
    }

    public void onBrokerMasterAccountPressed() {
        // The master account is slot 0.
        settings.putSetting("brokerSelectedAccount", 0);
        showBrokerAccount(0);
    }

    public void onSubAccountSelected(int account) {
        // The account number is stored as given, with no range check.
        settings.putSetting("brokerSelectedAccount", account);
        showBrokerAccount(account);
    }

    /** The selected account becomes the one broker orders start from. */
    public void onBrokerSelectAccountPressed() {
        // The selected slot becomes the active one, and the list is redrawn so it shows the
        // change.
        settings.putSetting("brokerActiveAccount", getSelectedBrokerAccount());
        showBrokerAccount(getSelectedBrokerAccount());
    }

    public void onBrokerAccountEnabledChanged(StatusFlags flags) {
        if (flags != null) {
            // The retry count carries the slot number, which is how getBrokerFlags matches stored
            // flags to slots.
            flags.setRetryCount(getSelectedBrokerAccount());
            settings.saveStatus(flags);
        }
        showBrokerAccount(getSelectedBrokerAccount());
    }

    public void onBrokerAccountNameChanged(String name) {
        // Shares the accountName_ key with onApiKeyLabelChanged for the same slot.
        settings.putSetting("accountName_" + getSelectedBrokerAccount(), name);
    }

    public void onBrokerApiKeyEntered(boolean entered) {
        brokerApiKeyEntered = entered;
    }

    public void onBrokerApiCredentialsChanged(String apiKey, String apiSecret) {
        // The slot is captured first, so a later change of selection cannot redirect the save or
        // the result.
        final int slot = getSelectedBrokerAccount();
        apiKey = apiKey.trim();
        apiSecret = apiSecret.trim();
        if (apiKey.equals(settings.getApiKey(slot)) && apiSecret.equals(settings.getSecretKey(slot)) && !brokerApiKeyEntered) {
            return;
        }
        settings.saveApiKey(apiKey, slot);
        settings.saveSecretKey(apiSecret, slot);
        if (apiKey.isEmpty() || apiSecret.isEmpty()) {
            brokerApiKeyEntered = false;
            return;
        }
        final boolean report = brokerApiKeyEntered;
        brokerApiKeyEntered = false;
        view.showLoading();
        add(verify(apiKey, apiSecret).subscribe(result -> {
            view.hideLoading();
            // Only the master slot updates the main validity flag that onBrokerModeChanged checks.
            if (slot == 0) {
                settings.setKeysValid(isValid(result));
            }
            if (isValid(result)) {
                view.resetBrokerApiKeysColors();
                if (report) {
                    view.showBrokerApiKeysSaved();
                }
            } else {
                view.markBrokerApiKeysInvalid();
                if (report) {
                    view.showInvalidApiKeysError();
                }
            }
            // The account is redrawn after the check so its fields and status match storage.
            showBrokerAccount(slot);
        }, throwable -> {
            view.hideLoading();
            if (slot == 0) {
                settings.setKeysValid(false);
            }
            view.showApiKeysError(String.valueOf(throwable.getMessage()));
        }));
    }

    public void onBrokerApiKeyQrPressed() {
        showQrUnavailable();
    }

    public void onBrokerFuturesApiKeyQrPressed() {
        showQrUnavailable();
    }

    public void onBrokerLeverageChanged(boolean enabled) {
        settings.putSetting("brokerUpdateLeverage", enabled);
    }

    public void onSellUnitsFromPrevBuyChanged(boolean enabled) {
        settings.putSetting("brokerSellUnitsFromPrevBuy", enabled);
    }

    /** Seconds between the sub-accounts' trades, 0 or more. */
    public void onBrokerTradesDelayChanged(String text) {
        double value = parse(text);
        // Any delay of 0 or more is accepted. NaN and negative values keep the old delay, which is
        // shown again.
        if (value >= 0) {
            settings.putSetting("subAccountDelay", value);
        }
        view.setBrokerTradesDelay(settings.getSubAccountDelay());
    }

    public void onBrokerTutorialRequested() {
        view.showSeeMoreDialog(context.getString(R.string.broker_trading_bot_info));
    }

    // ---- Dialog answers ----

    public void onAcceptRequested() {
        // Closing an info dialog redraws every stored value without moving the account selector.
        loadSettings(false);
    }

    public void onConfirmRequested(boolean fromApiKeys) {
        if (fromApiKeys) {
            // When the dialog came from the keys form, its container is shown again before the
            // reload.
            view.showApiKeysContainer();
        }
        loadSettings(false);
    }

    // ---- Links ----

    private void openUrl(String url) {
        // A null or empty URL is ignored, so an unset link does nothing.
        if (url != null && !url.isEmpty()) {
            MainNavigator.openUrl(activity, url);
        }
    }

    public void onWebClicked() {
        openUrl(settings.getSetting("webUrl", ""));
    }

    public void onTwitterClicked() {
        openUrl(settings.getSetting("twitterUrl", ""));
    }

    public void onTelegramClicked() {
        openUrl(settings.getSetting("telegramUrl", ""));
    }

    public void onFacebookClicked() {
        openUrl(settings.getSetting("facebookUrl", ""));
    }

    public void onYoutubeClicked() {
        openUrl(settings.getSetting("youtubeUrl", ""));
    }

    public void onMediumClicked() {
        openUrl(settings.getSetting("mediumUrl", ""));
    }

    public void onRedditClicked() {
        openUrl(settings.getSetting("redditUrl", ""));
    }

    public void onRedditPremiumClicked() {
        openUrl(settings.getSetting("redditPremiumUrl", ""));
    }

    public void onPrivacyPolicyClicked() {
        openUrl(settings.getSetting("privacyUrl", ""));
    }

    public void onTermsClicked() {
        openUrl(settings.getSetting("termsUrl", ""));
    }

    public void onRateClicked() {
        try {
            // Tries the store app first; if no activity handles that link, the store's web page
            // opens instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            openUrl("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        }
    }

    public void onShareClicked() {
        // The share is logged before the chooser opens. The link is formatted into the localized
        // share text.
        EventTracker.logShare(context);
        String link = "https://play.google.com/store/apps/details?id=com.example.mobileapp";
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(R.string.generic_share_text), link));
        shareIntent.setType("text/plain");
        activity.startActivity(shareIntent);
    }

    public void onEmailClicked() {
        // Builds an email to the support address with the localized subject and an empty body.
        de.cketti.mailto.EmailIntentBuilder.from(activity)
                .to("contact@mailbox.example")
                .subject(context.getString(R.string.support_email_subject))
                .body("")
                .start();
    }

    public void onSupportClicked() {
        // Support uses the same email action.
        onEmailClicked();
    }

    private void add(rx.Subscription subscription) {
        // Recreates the container after onDestroyed, so a check started later is still tracked.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }
}
