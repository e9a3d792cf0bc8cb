/*
 * Settings screen fragment that binds a large layout of switches, spinners, text fields and
 * account tabs, and serves as the passive view for SettingsRDPresenter. Control runs both ways.
 * User input (switch presses, spinner choices, IME Done and focus loss on text fields, ButterKnife
 * click handlers, menu items) goes to presenter callbacks. The presenter pushes stored values,
 * visibility and status back through the SettingsRDView setters, show/hide methods and dialog
 * helpers. Views are bound in onCreateView, and the presenter is created and started in
 * onActivityCreated, then told about resume, pause, re-show and view destruction. The main, bot,
 * futures and broker credential groups each get sell_background marking when rejected and
 * transparent backgrounds when accepted or refocused.
 */
package com.zalvelio.forbittrex.modules.settings.presentation.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.utils.widget.CustomSelectableSpinner;
import com.profittrading.forhuobi.R;

import app.exchange.model.StatusFlags;
import app.balance.adapter.AccountSelectorAdapter;
import app.ui.fragment.ViewFragment;
import app.client.core.modules.settings.presentation.view.SettingsRDView;
import app.client.core.modules.settings.presentation.view.presenter.SettingsRDPresenter;
import app.analytics.AppLocale;
import app.analytics.DialogUtils;
import app.analytics.FormatUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Locale;

public class SettingsRDFragment extends ViewFragment implements SettingsRDView {

    private Unbinder unbinder;

    /**
     * Assigned in onActivityCreated and used by the listeners and click handlers. Some handlers
     * check it for null first; others assume the presenter already exists when a click or
     * lifecycle call arrives.
     */
    private SettingsRDPresenter presenter;
    /**
     * Host activity cast from getActivity() in onActivityCreated. It supplies the toolbar title,
     * and onCreateOptionsMenu checks it for null so the menu stays empty until onActivityCreated
     * has run.
     */
    private MainRDActivity mainActivity;
    /**
     * Static, so one adapter is shared by every instance of this fragment class. setAccounts
     * creates it only while it is null, and onDestroyView sets it back to null so the next bound
     * view gets a new adapter attached to its own RecyclerView.
     */
    private static AccountSelectorAdapter accountsAdapter;

    @BindView(R.id.nightModeSwitch)
    SwitchCompat mNightModeSwitch;

    /**
     * The leverage and sell-units rows sit inside the broker-mode block; the presenter can remove
     * either row with its hide method, and the switches report touches in onActivityCreated.
     */
    @BindView(R.id.brokerModeUpdateSubAccountsLeverageSwitch)
    SwitchCompat mBrokerModeUpdateSubAccountsLeverageSwitch;

    @BindView(R.id.brokerModeUpdateSubAccountsLeverage)
    ViewGroup mBrokerModeUpdateSubAccountsLeverage;

    @BindView(R.id.brokerModeSellUnitsFromPrevBuySwitch)
    SwitchCompat mBrokerModeSellUnitsFromPrevBuySwitch;

    @BindView(R.id.brokerModeSellUnitsFromPrevBuy)
    ViewGroup mBrokerModeSellUnitsFromPrevBuy;

    /**
     * Container for all broker-mode options; its visibility changes only through
     * showBrokerModeConfiguration and hideBrokerModeConfiguration.
     */
    @BindView(R.id.brokerModeConfigurationView)
    ViewGroup mBrokerModeConfigurationView;

    /**
     * Broker-mode master switch; setBrokerAccountSettings sets its value and attaches a listener
     * that forces it off when the presenter refuses the change.
     */
    @BindView(R.id.brokerModeSwitch)
    SwitchCompat mBrokerModeSwitch;

    @BindView(R.id.priceAnimationsSwitch)
    SwitchCompat mPriceAnimationsSwitch;

    @BindView(R.id.smallDeviceSwitch)
    SwitchCompat mSmallDeviceSwitch;

    @BindView(R.id.favoriteAtLaunchSwitch)
    SwitchCompat mFavoriteAtLaunchSwitch;

    @BindView(R.id.favoritesConfigurationView)
    ViewGroup mFavoritesConfigurationView;

    @BindView(R.id.chartShowTradeLinesSwitch)
    SwitchCompat mChartShowTradeLinesSwitch;

    /**
     * The old chart details switch lives in mOldChartDetailsContainer, which showOldChartDetails
     * can reveal; no method in this class hides it again.
     */
    @BindView(R.id.oldChartDetailsSwitch)
    SwitchCompat mOldChartDetailsSwitch;

    @BindView(R.id.oldChartDetailsContainer)
    ViewGroup mOldChartDetailsContainer;

    @BindView(R.id.securityAccessSwitch)
    SwitchCompat mSecurityAccessSwitch;

    @BindView(R.id.localFilledOrdersNotificationsSwitch)
    SwitchCompat mLocalFilledOrdersNotificationsSwitch;

    @BindView(R.id.realTimePricesSwitch)
    SwitchCompat mRealTimePricesSwitch;

    @BindView(R.id.marketPickerOldDesignSwitch)
    SwitchCompat mMarketPickerOldDesignSwitch;

    @BindView(R.id.askTradeConfirmationSwitch)
    SwitchCompat mAskTradeConfirmationSwitch;

    /**
     * Repeat-with-loss group. The switch toggles the feature, the edit text holds the maximum loss
     * cycles as an integer string, and the checkbox holds the consecutive flag.
     * setTbNotificationSettings attaches the listeners for all three, while the presenter shows or
     * hides the two container views separately.
     */
    @BindView(R.id.tbRepeatMaxLossCyclesConsecutiveCheckBox)
    AppCompatCheckBox mTbRepeatMaxLossCyclesConsecutiveCheckBox;

    @BindView(R.id.tbRepeatWithLossSwitch)
    SwitchCompat mTbRepeatWithLossSwitch;

    @BindView(R.id.tbRepeatMaxLossCyclesView)
    View mTbRepeatMaxLossCyclesView;

    @BindView(R.id.tbRepeatWithLossView)
    View mTbRepeatLossView;

    @BindView(R.id.tbRepeatMaxLossCyclesEditText)
    EditText mTbRepeatMaxLossCyclesEditText;

    /**
     * Delay text is written by setBrokerTradesDelay and sent back as raw text by the focus
     * listener added in bindLinksAndFields.
     */
    @BindView(R.id.brokerTradesDelayEditText)
    EditText mBrokerTradesDelayEditText;

    /**
     * The spinners in this block are filled by the matching set...Options methods, which replace
     * the adapter, the selection listener and the popup background on every call.
     */
    @BindView(R.id.fiatSpinner)
    AppCompatSpinner mFiatSpinner;

    @BindView(R.id.languageSpinner)
    AppCompatSpinner mLanguageSpinner;

    @BindView(R.id.defaultScreenSpinner)
    AppCompatSpinner mDefaultScreenSpinner;

    @BindView(R.id.defaultBuyPriceSpinner)
    AppCompatSpinner mDefaultBuyPriceSpinner;

    /**
     * Percent fields shown with two decimals by setDefaultAmountsPerc and committed to the
     * presenter as raw text when they lose focus.
     */
    @BindView(R.id.defaultBuyAmountPercEditText)
    EditText mDefaultBuyAmountPercEditText;

    @BindView(R.id.defaultSellPriceSpinner)
    AppCompatSpinner mDefaultSellPriceSpinner;

    @BindView(R.id.defaultSellAmountPercEditText)
    EditText mDefaultSellAmountPercEditText;

    /**
     * Signal buy amount is written by setTbSignalBuyAmountPerc; its Done and focus listeners are
     * attached in setTbNotificationSettings.
     */
    @BindView(R.id.tbSignalBuyAmountPercEditText)
    EditText mTBSignalBuyAmountPercEditText;

    /**
     * The bots display switches receive values from setTbNotificationSettings and report touches
     * through the listeners set in onActivityCreated.
     */
    @BindView(R.id.tbBotsExpandedSwitch)
    SwitchCompat mTBBotsExpandedSwitch;

    @BindView(R.id.tbBotsOldDesignSwitch)
    SwitchCompat mTBBotsOldDesignSwitch;

    @BindView(R.id.tbShowAccountsSwitch)
    SwitchCompat mTBShowAccountsSwitch;

    /**
     * The three notification switches (default, sound, vibration) and their rows are shown only
     * when setTbNotificationSettings gets tbNotificationDefault true.
     */
    @BindView(R.id.tbNotifDefaultSwitch)
    SwitchCompat mTBNotifDefaultSwitch;

    @BindView(R.id.tbNotifSoundSwitch)
    SwitchCompat mTbNotifSoundSwitch;

    @BindView(R.id.tbNotifVibrationSwitch)
    SwitchCompat mTbNotifVibrationSwitch;

    @BindView(R.id.tbPayFeesSwitch)
    SwitchCompat mTBPayFeesSwitch;

    /**
     * Wraps the notification and pay-fee rows. setTbNotificationSettings hides it entirely when
     * neither default is enabled.
     */
    @BindView(R.id.tbConfigurationView)
    View mTBConfigurationView;

    /**
     * Pay-fee title and description are rebuilt from string resources each time
     * setTbNotificationSettings runs with tbPayFeesDefault true.
     */
    @BindView(R.id.tbPayFeesTitle)
    TextView mTBPayFeesTitle;

    @BindView(R.id.tbPayFeesView)
    View mTBPayFeesView;

    @BindView(R.id.tbNotifDefaultView)
    View mTBNotifDefaultView;

    @BindView(R.id.tbNotifSoundView)
    View mTBNotifSoundView;

    @BindView(R.id.tbNotifVibrationView)
    View mTBNotifVibrationView;

    @BindView(R.id.tbPayFeesDescr)
    TextView mTBPayFeesDescr;

    /**
     * Multiplier fields shown with two decimals and committed as raw text on focus loss, both
     * wired in setTbNotificationSettings.
     */
    @BindView(R.id.tbBuyDefaultMultEditText)
    EditText mTBBuyDefaultMultEditText;

    @BindView(R.id.tbSellDefaultMultEditText)
    EditText mTBSellDefaultMultEditText;

    /**
     * Main credential group: label, key, QR button, secret and passphrase. bindLinksAndFields
     * attaches the listeners, and the mark, show and reset methods recolor key, secret and
     * passphrase together.
     */
    @BindView(R.id.apiKeyAccountLabel)
    EditText mApiKeyAccountLabel;

    @BindView(R.id.apiKeyEditText)
    EditText mApiKeyEditText;

    @BindView(R.id.apiKeyQRButton)
    ImageView mApiKeyQRButton;

    @BindView(R.id.apiSecretEditText)
    EditText mApiSecretEditText;

    @BindView(R.id.passphraseEditText)
    EditText mPassphraseEditText;

    @BindView(R.id.passphraseView)
    ViewGroup mPassphraseView;

    @BindView(R.id.apiKeysContainerView)
    ViewGroup mApiKeysContainerView;

    @BindView(R.id.subaccountView)
    ViewGroup mSubaccountView;

    @BindView(R.id.subaccountValue)
    TextView mSubaccountValue;

    /**
     * Opened programmatically: onSubaccountViewPressed forwards a tap on mSubaccountView to
     * performClick on this spinner.
     */
    @BindView(R.id.selectSubaccountSpinner)
    CustomSelectableSpinner mSelectSubaccountSpinner;

    /**
     * Both indicators are hidden together by hideExtraBotsIndicators, which checks only the spot
     * one for null.
     */
    @BindView(R.id.spotExtraBotsIndicator)
    ImageView mSpotExtraBotsIndicator;

    @BindView(R.id.futuresExtraBotsIndicator)
    ImageView mFuturesExtraBotsIndicator;

    /**
     * Testnet row and switch; setTestnet attaches the listener, and showTestnet/hideTestnet
     * control the row.
     */
    @BindView(R.id.testnetView)
    ViewGroup mTestnetView;

    @BindView(R.id.testnetSwitch)
    SwitchCompat mTestnetSwitch;

    @BindView(R.id.brokerSelectorView)
    ViewGroup mBrokerSelectorView;

    /**
     * Overlay toggled by showLoading and hideLoading; mLoadingImage inside it plays the loading
     * GIF through Glide.
     */
    @BindView(R.id.loadingView)
    View mLoadingView;

    /**
     * Each API key section can be removed by its own hide method, letting the presenter keep only
     * the sections that apply.
     */
    @BindView(R.id.botAPIKeysView)
    ViewGroup mBotAPIKeysView;

    @BindView(R.id.brokerAPIKeysView)
    ViewGroup mBrokerAPIKeysView;

    @BindView(R.id.futuresAPIKeysView)
    ViewGroup mFuturesAPIKeysView;

    @BindView(R.id.positionsView)
    View mPositionsView;

    @BindView(R.id.positionModeSpinner)
    AppCompatSpinner mPositionModeSpinner;

    /**
     * Four bot account tabs. Their clicks call presenter.onBotAccountSelected with 1 to 4, and
     * selectBotAccount shows the choice through the views' selected state.
     */
    @BindView(R.id.botApiKeysAccount1Button)
    ViewGroup mBotApiKeysAccount1Button;

    @BindView(R.id.botApiKeysAccount2Button)
    ViewGroup mBotApiKeysAccount2Button;

    @BindView(R.id.botApiKeysAccount3Button)
    ViewGroup mBotApiKeysAccount3Button;

    @BindView(R.id.botApiKeysAccount4Button)
    ViewGroup mBotApiKeysAccount4Button;

    @BindView(R.id.botApiKeyEditText)
    EditText mBotApiKeyEditText;

    @BindView(R.id.botApiKeyQRButton)
    ImageView mBotApiKeyQRButton;

    @BindView(R.id.botApiKeyAccountLabel)
    EditText mBotApiKeyAccountLabel;

    @BindView(R.id.botApiSecretEditText)
    EditText mBotApiSecretEditText;

    @BindView(R.id.botPassphraseEditText)
    EditText mBotPassphraseEditText;

    @BindView(R.id.botPassphraseView)
    ViewGroup mBotPassphraseView;

    /**
     * Marks one of the four bot account tabs as selected for index 1 to 4; any other index matches
     * no branch and leaves the tabs as they were. Whatever the index, the bot key and secret
     * fields then go back to a transparent background, removing earlier invalid marking; the bot
     * passphrase field keeps its color. The null check on the first tab stands in for every bound
     * view, because unbind clears them all together.
     */
    @Override
    public void selectBotAccount(int index) {
        if (mBotApiKeysAccount1Button != null) {
            // Example: index 3 leaves only mBotApiKeysAccount3Button selected, while index 0 or 5
            // changes nothing except the two backgrounds.
            if (index == 1) {
                mBotApiKeysAccount1Button.setSelected(true);
                mBotApiKeysAccount2Button.setSelected(false);
                mBotApiKeysAccount3Button.setSelected(false);
                mBotApiKeysAccount4Button.setSelected(false);
            } else if (index == 2) {
                mBotApiKeysAccount1Button.setSelected(false);
                mBotApiKeysAccount2Button.setSelected(true);
                mBotApiKeysAccount3Button.setSelected(false);
                mBotApiKeysAccount4Button.setSelected(false);
            } else if (index == 3) {
                mBotApiKeysAccount1Button.setSelected(false);
                mBotApiKeysAccount2Button.setSelected(false);
                mBotApiKeysAccount3Button.setSelected(true);
                mBotApiKeysAccount4Button.setSelected(false);
            } else if (index == 4) {
                mBotApiKeysAccount1Button.setSelected(false);
                mBotApiKeysAccount2Button.setSelected(false);
                mBotApiKeysAccount3Button.setSelected(false);
                mBotApiKeysAccount4Button.setSelected(true);
            }
            mBotApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mBotApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
        }
    }

    /**
     * Broker credential and account-name fields; their editor and focus listeners are attached in
     * setBrokerAccountSettings, not in bindLinksAndFields.
     */
    @BindView(R.id.editBrokerAccountNameButton)
    ImageView mEditBrokerAccountNameButton;

    @BindView(R.id.brokerAccountNameLabel)
    EditText mBrokerAccountNameLabel;

    @BindView(R.id.brokerApiKeyEditText)
    EditText mBrokerApiKeyEditText;

    @BindView(R.id.brokerApiKeyQRButton)
    ImageView mBrokerApiKeyQRButton;

    @BindView(R.id.brokerFuturesApiKeyEditText)
    EditText mBrokerFuturesApiKeyEditText;

    @BindView(R.id.brokerFuturesApiKeyQRButton)
    ImageView mBrokerFuturesApiKeyQRButton;

    @BindView(R.id.brokerFuturesApiSecretEditText)
    EditText mBrokerFuturesApiSecretEditText;

    @BindView(R.id.brokerFuturesPassphraseEditText)
    EditText mBrokerFuturesPassphraseEditText;

    @BindView(R.id.brokerFuturesPassphraseView)
    ViewGroup mBrokerFuturesPassphraseView;

    @BindView(R.id.brokerApiSecretEditText)
    EditText mBrokerApiSecretEditText;

    @BindView(R.id.brokerPassphraseEditText)
    EditText mBrokerPassphraseEditText;

    @BindView(R.id.brokerPassphraseView)
    ViewGroup mBrokerPassphraseView;

    /**
     * Futures credential group, wired in bindLinksAndFields, which also hides its QR button.
     */
    @BindView(R.id.futuresApiKeyEditText)
    EditText mFuturesApiKeyEditText;

    @BindView(R.id.futuresApiKeyQRButton)
    ImageView mFuturesApiKeyQRButton;

    @BindView(R.id.futuresApiSecretEditText)
    EditText mFuturesApiSecretEditText;

    @BindView(R.id.futuresPassphraseEditText)
    EditText mFuturesPassphraseEditText;

    @BindView(R.id.futuresPassphraseView)
    ViewGroup mFuturesPassphraseView;

    /**
     * Link text views filled by bindLinksAndFields; each is also a click target that forwards to
     * its own presenter handler.
     */
    @BindView(R.id.webUrl)
    TextView mWebUrl;

    @BindView(R.id.twitterUrl)
    TextView mTwitterUrl;

    @BindView(R.id.telegramUrl)
    TextView mTelegramUrl;

    @BindView(R.id.facebookUrl)
    TextView mFacebookUrl;

    @BindView(R.id.youtubeUrl)
    TextView mYoutubeUrl;

    @BindView(R.id.mediumUrl)
    TextView mMediumUrl;

    /**
     * Optional link entries: their containers are hidden when the matching URL passed to
     * bindLinksAndFields is null or empty.
     */
    @BindView(R.id.mediumContainer)
    ViewGroup mMediumContainer;

    @BindView(R.id.redditUrl)
    TextView mRedditUrl;

    @BindView(R.id.redditContainer)
    ViewGroup mRedditContainer;

    @BindView(R.id.redditPremiumUrl)
    TextView mRedditPremiumUrl;

    @BindView(R.id.redditPremiumContainer)
    ViewGroup mRedditPremiumContainer;

    @BindView(R.id.supportValue)
    TextView mSupportValue;

    @BindView(R.id.appVersion)
    TextView mAppVersion;

    /**
     * Master broker tab. updateBrokerAccounts sets its selected state from activeBrokerAccount ==
     * 0, its activated state from selectedBrokerAccount == 0, and its background from the first
     * flags entry.
     */
    @BindView(R.id.brokerMasterAccountButton)
    ViewGroup mBrokerMasterAccountButton;

    @BindView(R.id.brokerMasterSelectedImage)
    ImageView mBrokerMasterSelectedImage;

    /**
     * Holds one inflated broker_account_item_layout per sub-account, rebuilt by
     * setBrokerAccountSettings. updateBrokerAccounts walks the children in order, so child i
     * belongs to sub-account i+1.
     */
    @BindView(R.id.brokerSubAccountsView)
    ViewGroup mBrokerSubAccountsView;

    @BindView(R.id.brokerInfoView)
    ViewGroup mBrokerInfoView;

    @BindView(R.id.brokerInfoContainer)
    ViewGroup mBrokerInfoContainer;

    @BindView(R.id.closeBrokerInfoButton)
    ImageView mCloseBrokerInfoButton;

    /**
     * Validation rows. setBrokerAccountSettings hides them; updateBrokerAccounts writes the spot
     * row's image and label but never changes these rows' visibility.
     */
    @BindView(R.id.brokerValidationView)
    ViewGroup mBrokerValidationView;

    @BindView(R.id.brokerFuturesValidationView)
    ViewGroup mBrokerFuturesValidationView;

    @BindView(R.id.brokerFuturesSelectorValuesView)
    ViewGroup mBrokerFuturesSelectorValuesView;

    @BindView(R.id.brokerValidationImage)
    ImageView mBrokerValidationImage;

    @BindView(R.id.brokerFuturesValidationImage)
    ImageView mBrokerFuturesValidationImage;

    @BindView(R.id.brokerValidationLabel)
    TextView mBrokerValidationLabel;

    @BindView(R.id.brokerFuturesValidationLabel)
    TextView mBrokerFuturesValidationLabel;

    /**
     * Disable row, visible only for an actionable sub-account that is not the active one (see
     * updateBrokerAccounts).
     */
    @BindView(R.id.brokerDisableContainer)
    ViewGroup mBrokerDisableContainer;

    @BindView(R.id.brokerDisableCheckBox)
    AppCompatCheckBox mBrokerDisableCheckBox;

    @BindView(R.id.brokerSelectAccountButton)
    TextView mBrokerSelectAccountButton;

    @BindView(R.id.loadingImage)
    ImageView mLoadingImage;

    /**
     * Horizontal account picker backed by the static accountsAdapter; setAccounts attaches the
     * layout manager and adapter.
     */
    @BindView(R.id.accountsRecyclerView)
    RecyclerView mAccountsRecyclerView;

    /**
     * Passed unchanged as the second constructor argument of AccountSelectorAdapter in
     * setAccounts.
     */
    private static final int PRESENTER_TAG = 100;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = createRootView(inflater, container, savedInstanceState, R.layout.fragment_settings_rd);

        unbinder = ButterKnife.bind(this, v);

        return v;
    }

    /**
     * Runs after onCreateView, so the views are bound. Order matters here. FormatUtils is
     * initialised before anything formats text or reads theme colors. The presenter is created and
     * started before any listener that calls it exists. The switch listeners come after start(),
     * so any setChecked done during start cannot reach them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mainActivity = (MainRDActivity) getActivity();
        // Initialised with the base context up front, because many view methods the presenter
        // calls use FormatUtils helpers such as getThemeColor, hideKeyboard and showKeyboard.
        FormatUtils.init(mainActivity.getBaseContext());
        mainActivity.setToolbarTitle(getString(R.string.settings_section_title));

        // The fragment goes in the first and fourth argument positions, along with the host
        // context and the activity. start() is called only here; resume, pause, re-show and
        // destruction are forwarded by the lifecycle overrides below.
        presenter = new SettingsRDPresenter(this, hostContext, mainActivity, this);
		presenter.start();

        // Every switch listener below forwards only when buttonView.isPressed() is true, that is,
        // when a touch caused the change. setChecked calls from presenter-driven setters such as
        // setNightMode change the state without a press, so they never echo back to the presenter.
        mNightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    presenter.onNightModeChanged(isChecked);
                }
            }
        });

        // Leverage and sell-units switches belong to the broker-mode block and report directly;
        // their rows can be removed by hideBrokerModeUpdateSubAccountsLeverage and
        // hideBrokerModeSellUnitsFromPrevBuy.
        mBrokerModeUpdateSubAccountsLeverageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    presenter.onBrokerLeverageChanged(isChecked);
                }
            }
        });

        mBrokerModeSellUnitsFromPrevBuySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    presenter.onSellUnitsFromPrevBuyChanged(isChecked);
                }
            }
        });

        mPriceAnimationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    presenter.onPriceAnimationsChanged(isChecked);
                }
            }
        });

        // Small-device and favorites switches follow the same pattern; their values come back from
        // setSmallDevice and the presenter's other setters without triggering these listeners.
        mSmallDeviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    presenter.onSmallDeviceChanged(isChecked);
                }
            }
        });

        mFavoriteAtLaunchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    presenter.onFavoriteAtLaunchChanged(isChecked);
                }
            }
        });

        mChartShowTradeLinesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    presenter.onChartTradeLinesChanged(isChecked);
                }
            }
        });

        mOldChartDetailsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    presenter.onOldChartDetailsChanged(isChecked);
                }
            }
        });

        // Security access only reports the new value: the switch keeps the touched state whatever
        // the presenter does with it. Testnet instead always flips back, and broker mode is forced
        // off when refused.
        mSecurityAccessSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    presenter.onSecurityAccessChanged(isChecked);
                }
            }
        });

        mLocalFilledOrdersNotificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    presenter.onLocalFilledOrdersChanged(isChecked);
                }
            }
        });

        mMarketPickerOldDesignSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    presenter.onMarketPickerDesignChanged(isChecked);
                }
            }
        });

        mAskTradeConfirmationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    presenter.onAskTradeConfirmationChanged(isChecked);
                }
            }
        });

        // Real-time prices pairs with setRealTimePrices, which has no null guard and must
        // therefore run only while the view is bound.
        mRealTimePricesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    presenter.onRealTimePricesChanged(isChecked);
                }
            }
        });

        // The pay-fees switch sits in mTBPayFeesView, which setTbNotificationSettings hides when
        // tbPayFeesDefault is false; this listener is attached either way.
        mTBPayFeesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    presenter.onPayFeesChanged(isChecked);
                }
            }
        });

        // The bots display switches (expanded, old design, show accounts) get their checked values
        // only from setTbNotificationSettings.
        mTBBotsExpandedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    presenter.onTbBotsExpandedChanged(isChecked);
                }
            }
        });


        mTBBotsOldDesignSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    presenter.onTbBotsOldDesignChanged(isChecked);
                }
            }
        });


        mTBShowAccountsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    presenter.onTbShowAccountsChanged(isChecked);
                }
            }
        });


        // The three notification switches report independently; the rows that contain them are
        // visible only when the presenter passes tbNotificationDefault true.
        mTBNotifDefaultSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    presenter.onTbNotifDefaultChanged(isChecked);
                }
            }
        });


        mTbNotifSoundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    presenter.onTbNotifSoundChanged(isChecked);
                }
            }
        });



        mTbNotifVibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    presenter.onTbNotifVibrationChanged(isChecked);
                }
            }
        });


        // Support contact text is fixed here rather than supplied by the presenter; tapping its
        // container goes to presenter.onSupportClicked.
        mSupportValue.setText("support@acme.example");
    }

    /**
     * Replaces the fiat spinner's adapter with one built from fiatOptions, using
     * spinner_fiat_main_item for the closed view and spinner_wallet_fiat_layout for the drop-down
     * rows. The listener is attached before setSelection, so the selection applied here can also
     * be delivered to presenter.onFiatSelected as a position.
     */
    @Override
    public void setFiatOptions(ArrayList<String> fiatOptions, int selectedIndex) {
        ArrayAdapter<String> spinnerCountShoesArrayAdapter = new ArrayAdapter<>
                (hostContext, R.layout.spinner_fiat_main_item, fiatOptions);
        spinnerCountShoesArrayAdapter.setDropDownViewResource(R.layout.spinner_wallet_fiat_layout);
        mFiatSpinner.setAdapter(spinnerCountShoesArrayAdapter);

        mFiatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                presenter.onFiatSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // The index is applied only when it is below the list size. With three options, index 2 is
        // selected, while index 3 leaves the spinner on its default first item.
        if (mFiatSpinner != null && fiatOptions.size() > selectedIndex) {
            mFiatSpinner.setSelection(selectedIndex);
        }

        // The AppCompat popup drawable is tinted with the theme's backgroundPrimaryColor. Any
        // exception from loading or tinting is swallowed, which leaves the spinner's default popup
        // background.
        try {
            Drawable dropDownBackground = getResources().getDrawable(R.drawable.abc_popup_background_mtrl_mult);
            DrawableCompat.setTint(dropDownBackground, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
            mFiatSpinner.setPopupBackgroundDrawable(dropDownBackground);
        } catch (Exception e) { }
    }

    /**
     * Same adapter, listener order, bounds rule and popup tint as setFiatOptions; selections go to
     * presenter.onLanguageSelected as positions in languageOptions.
     */
    @Override
    public void setLanguageOptions(ArrayList<String> languageOptions, int selectedIndex) {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>
                (hostContext, R.layout.spinner_fiat_main_item, languageOptions);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_wallet_fiat_layout);
        mLanguageSpinner.setAdapter(spinnerAdapter);

        mLanguageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                presenter.onLanguageSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        if (mLanguageSpinner != null && languageOptions.size() > selectedIndex) {
            mLanguageSpinner.setSelection(selectedIndex);
        }

        try {
            Drawable dropDownBackground = getResources().getDrawable(R.drawable.abc_popup_background_mtrl_mult);
            DrawableCompat.setTint(dropDownBackground, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
            mLanguageSpinner.setPopupBackgroundDrawable(dropDownBackground);
        } catch (Exception e) { }
    }

    /**
     * Default screen picker built the same way; each new call replaces both adapter and listener,
     * so only the latest option list is in effect.
     */
    @Override
    public void setDefaultScreenOptions(ArrayList<String> defaultScreenOptions, int selectedIndex) {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>
                (hostContext, R.layout.spinner_fiat_main_item, defaultScreenOptions);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_wallet_fiat_layout);
        mDefaultScreenSpinner.setAdapter(spinnerAdapter);

        mDefaultScreenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                presenter.onDefaultScreenSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        if (mDefaultScreenSpinner != null && defaultScreenOptions.size() > selectedIndex) {
            mDefaultScreenSpinner.setSelection(selectedIndex);
        }

        try {
            Drawable dropDownBackground = getResources().getDrawable(R.drawable.abc_popup_background_mtrl_mult);
            DrawableCompat.setTint(dropDownBackground, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
            mDefaultScreenSpinner.setPopupBackgroundDrawable(dropDownBackground);
        } catch (Exception e) { }
    }

    /**
     * Default buy price picker; positions in defaultBuyPriceOptions go to
     * presenter.onDefaultBuyPriceSelected, with the same size check on selectedIndex.
     */
    @Override
    public void setDefaultBuyPriceOptions(ArrayList<String> defaultBuyPriceOptions, int selectedIndex) {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>
                (hostContext, R.layout.spinner_fiat_main_item, defaultBuyPriceOptions);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_wallet_fiat_layout);
        mDefaultBuyPriceSpinner.setAdapter(spinnerAdapter);

        mDefaultBuyPriceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                presenter.onDefaultBuyPriceSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        if (mDefaultBuyPriceSpinner != null && defaultBuyPriceOptions.size() > selectedIndex) {
            mDefaultBuyPriceSpinner.setSelection(selectedIndex);
        }

        try {
            Drawable dropDownBackground = getResources().getDrawable(R.drawable.abc_popup_background_mtrl_mult);
            DrawableCompat.setTint(dropDownBackground, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
            mDefaultBuyPriceSpinner.setPopupBackgroundDrawable(dropDownBackground);
        } catch (Exception e) { }
    }

    /**
     * Default sell price picker, a mirror of the buy price one, reporting through
     * presenter.onDefaultSellPriceSelected.
     */
    @Override
    public void setDefaultSellPriceOptions(ArrayList<String> defaultSellPriceOptions, int selectedIndex) {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>
                (hostContext, R.layout.spinner_fiat_main_item, defaultSellPriceOptions);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_wallet_fiat_layout);
        mDefaultSellPriceSpinner.setAdapter(spinnerAdapter);

        mDefaultSellPriceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                presenter.onDefaultSellPriceSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        if (mDefaultSellPriceSpinner != null && defaultSellPriceOptions.size() > selectedIndex) {
            mDefaultSellPriceSpinner.setSelection(selectedIndex);
        }

        try {
            Drawable dropDownBackground = getResources().getDrawable(R.drawable.abc_popup_background_mtrl_mult);
            DrawableCompat.setTint(dropDownBackground, FormatUtils.getThemeColor(hostContext, R.attr.backgroundPrimaryColor));
            mDefaultSellPriceSpinner.setPopupBackgroundDrawable(dropDownBackground);
        } catch (Exception e) { }
    }

    /**
     * The credential and label setters write presenter-supplied text straight into their fields.
     * setText does not fire the focus listeners, so nothing is sent back until the user edits a
     * field and leaves it.
     */
    @Override
    public void setApiKeyAccountLabel(String label) {
        if (mApiKeyAccountLabel != null) {
            mApiKeyAccountLabel.setText(label);
        }
    }
    @Override
    public void setBotApiSecret(String secret) {
        if (mBotApiSecretEditText != null) {
            mBotApiSecretEditText.setText(secret);
        }
    }
    @Override
    public void setFuturesApiSecret(String secret) {
        if (mFuturesApiSecretEditText != null) {
            mFuturesApiSecretEditText.setText(secret);
        }
    }
    @Override
    public void setBrokerApiSecret(String secret) {
        if (mBrokerApiSecretEditText != null) {
            mBrokerApiSecretEditText.setText(secret);
        }
    }
    @Override
    public void setApiSecret(String secret) {
        if (mApiSecretEditText != null) {
            mApiSecretEditText.setText(secret);
        }
    }

    /**
     * Sets the stored value first and attaches the listener afterwards, so that initial setChecked
     * cannot reach it. On a touch the listener reports the requested value and flips the switch
     * straight back to its previous state. The display changes for good only through another
     * setTestnet call with the new value.
     */
    @Override
    public void setTestnet(boolean testnet) {
        if (mTestnetSwitch != null) {
            mTestnetSwitch.setChecked(testnet);
            mTestnetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed()) {
                        presenter.onTestnetChanged(isChecked);
                        buttonView.setChecked(!isChecked);
                    }
                }
            });
        }
    }

    /**
     * Wires the broker account-name and credential fields, sets the broker-mode switch and
     * rebuilds the sub-account tabs for numSubAccounts. It ends by hiding the select button, the
     * disable row and both validation rows, and updateBrokerAccounts can later show the first two
     * again. Calling it again replaces every listener and the whole tab list.
     */
    @Override
    public void setBrokerAccountSettings(boolean brokerMode_enabled, int selectedSubAccount, int numSubAccounts) {
        if (mBrokerAccountNameLabel != null) {
            // Done sends the typed name to onBrokerAccountNameChanged and then clears focus, which
            // also runs the focus listener below with the same text; tapping elsewhere commits
            // through the focus listener alone.
            mBrokerAccountNameLabel.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        String newLabel = mBrokerAccountNameLabel.getText().toString();
                        presenter.onBrokerAccountNameChanged(newLabel);
                        mBrokerAccountNameLabel.clearFocus();
                        FormatUtils.hideKeyboard(getActivity(), mBrokerAccountNameLabel);
                        return true;
                    }
                    return false;
                }
            });

            mBrokerAccountNameLabel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        String newLabel = mBrokerAccountNameLabel.getText().toString();

                        presenter.onBrokerAccountNameChanged(newLabel);
                    }
                }
            });

            // Done on any of the three broker credential fields calls onBrokerApiKeyEntered(true)
            // and then clears focus. That fires the field's focus listener, which passes the
            // current key and secret to onBrokerApiCredentialsChanged. These listeners never read
            // the passphrase text.
            mBrokerApiKeyEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        presenter.onBrokerApiKeyEntered(true);
                        mBrokerApiKeyEditText.clearFocus();
                        FormatUtils.hideKeyboard(getActivity(), mBrokerApiKeyEditText);

                        return true;
                    }
                    return false;
                }
            });

            // Gaining focus on any broker credential field resets all three backgrounds to
            // transparent, removing sell_background marking left by markBrokerApiKeysInvalid or
            // showInvalidApiKeysError.
            mBrokerApiKeyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        String apiKey = mBrokerApiKeyEditText.getText().toString();
                        String apiSecret = mBrokerApiSecretEditText.getText().toString();

                        presenter.onBrokerApiCredentialsChanged(apiKey, apiSecret);
                    } else {
                        mBrokerApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                        mBrokerApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                        mBrokerPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                    }
                }
            });

            mBrokerApiSecretEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        presenter.onBrokerApiKeyEntered(true);
                        mBrokerApiSecretEditText.clearFocus();
                        FormatUtils.hideKeyboard(getActivity(), mBrokerApiSecretEditText);

                        return true;
                    }
                    return false;
                }
            });

            mBrokerApiSecretEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        String apiKey = mBrokerApiKeyEditText.getText().toString();
                        String apiSecret = mBrokerApiSecretEditText.getText().toString();

                        presenter.onBrokerApiCredentialsChanged(apiKey, apiSecret);
                    } else {
                        mBrokerApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                        mBrokerApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                        mBrokerPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                    }
                }
            });

            mBrokerPassphraseEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        presenter.onBrokerApiKeyEntered(true);
                        mBrokerPassphraseEditText.clearFocus();
                        FormatUtils.hideKeyboard(getActivity(), mBrokerPassphraseEditText);

                        return true;
                    }
                    return false;
                }
            });

            mBrokerPassphraseEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        String apiKey = mBrokerApiKeyEditText.getText().toString();
                        String apiSecret = mBrokerApiSecretEditText.getText().toString();

                        presenter.onBrokerApiCredentialsChanged(apiKey, apiSecret);
                    } else {
                        mBrokerApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                        mBrokerApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                        mBrokerPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                    }
                }
            });

            // The switch is set before its listener is attached. If presenter.onBrokerModeChanged
            // returns false for a touch, the switch is forced off. That undoes a refused enable,
            // and a refused disable simply stays off.
            mBrokerModeSwitch.setChecked(brokerMode_enabled);
            mBrokerModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed()) {
                        boolean success = presenter.onBrokerModeChanged(isChecked);
                        if (!success) {
                            buttonView.setChecked(false);
                        }
                    }
                }
            });

            // Tabs are rebuilt from scratch. removeAllViews drops the old set, then sub-accounts 1
            // to numSubAccounts are inflated in order, so child index i always holds sub-account
            // i+1. A count of zero or less leaves the container empty.
            mBrokerSubAccountsView.removeAllViews();
            for (int i = 1; i <= numSubAccounts; i++) {
                View accountView = getLayoutInflater().inflate(R.layout.broker_account_item_layout, null, false);

                View subView = accountView.findViewById(R.id.acountView);

                TextView subTextView = (TextView) accountView.findViewById(R.id.textPicker);
                // The view tag stores the displayed name: the upper-cased R.string.sub text
                // followed by the number. updateBrokerAccounts strips that prefix and parses the
                // remainder back into the number, so both places must build the prefix the same
                // way.
                String accountName = hostContext.getString(R.string.sub).toUpperCase() + i;
                subTextView.setText(accountName);
                // Copied into a final local so each click listener keeps its own account number
                // rather than the loop variable.
                final int accountNum = i;
                subView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onSubAccountSelected(accountNum);
                    }
                });

                accountView.setTag(accountName);
                subView.setSelected(false);
                mBrokerSubAccountsView.addView(accountView);
            }

            // Action and validation controls start hidden and the disable box unchecked, so a
            // rebuilt tab list never shows state left over from the previous account set.
            mBrokerSelectAccountButton.setVisibility(View.GONE);
            mBrokerDisableContainer.setVisibility(View.GONE);
            mBrokerDisableCheckBox.setChecked(false);
            mBrokerValidationView.setVisibility(View.GONE);
            mBrokerFuturesValidationView.setVisibility(View.GONE);
        }
    }

    /**
     * The show and hide methods in this stretch only toggle visibility. Each checks its own view
     * for null, so it does nothing once the view is unbound.
     */
    @Override
    public void hideBrokerSelector() {
        if (mBrokerSelectorView != null) {
            mBrokerSelectorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBrokerSelector() {
        if (mBrokerSelectorView != null) {
            mBrokerSelectorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBrokerModeConfiguration() {
        if (mBrokerModeConfigurationView != null) {
            mBrokerModeConfigurationView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBrokerModeConfiguration() {
        if (mBrokerModeConfigurationView != null) {
            mBrokerModeConfigurationView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only hide methods exist for the sell-units and leverage rows; once hidden, they stay hidden
     * until the layout is inflated again.
     */
    @Override
    public void hideBrokerModeSellUnitsFromPrevBuy() {
        if (mBrokerModeSellUnitsFromPrevBuy != null) {
            mBrokerModeSellUnitsFromPrevBuy.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideBrokerModeUpdateSubAccountsLeverage() {
        if (mBrokerModeUpdateSubAccountsLeverage != null) {
            mBrokerModeUpdateSubAccountsLeverage.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the broker fields' marking and shows the generic configured-OK message;
     * showBrokerApiKeysStored below does the same.
     */
    @Override
    public void showBrokerApiKeysSaved() {
        if (mBrokerApiSecretEditText != null) {
            mBrokerApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mBrokerApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mBrokerPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));

            DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention),
                    hostContext.getString(R.string.settings_api_keys_configured_ok_message), false);
        }
    }

    @Override
    public void showBrokerApiKeysStored() {
        if (mBrokerApiSecretEditText != null) {
            mBrokerApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mBrokerApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mBrokerPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));

            DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention),
                    hostContext.getString(R.string.settings_api_keys_configured_ok_message), false);
        }
    }

    /**
     * The plain switch setters from here on have no null guard, so the presenter may call them
     * only while the view is bound. Their setChecked is not a press, so nothing is reported back.
     */
    @Override
    public void setRealTimePrices(boolean realTimePrices) {
        mRealTimePricesSwitch.setChecked(realTimePrices);
    }

    @Override
    public void setLocalFilledOrdersNotificationsChecked(boolean localFilledOrdersNotifications) {
        mLocalFilledOrdersNotificationsSwitch.setChecked(localFilledOrdersNotifications);
    }

    /**
     * Formats with two decimals in AppLocale.locale: 12.5 becomes 12.50, or 12,50 where the locale
     * uses a decimal comma. The edited text later reaches the presenter in the same locale form
     * through the focus listener from setDefaultAmountsPerc.
     */
    @Override
    public void setDefaultBuyAmountPerc(double defaultBuyAmount) {
        mDefaultBuyAmountPercEditText.setText(String.format(AppLocale.locale, "%.2f", defaultBuyAmount));
    }

    @Override
    public void setDefaultSellAmountPerc(double defaultSellAmount) {
        mDefaultSellAmountPercEditText.setText(String.format(AppLocale.locale, "%.2f", defaultSellAmount));
    }

    /**
     * Writes both percentages and attaches their listeners. Done only clears focus and hides the
     * keyboard; the focus-loss listener sends the value, so Done and tapping elsewhere commit the
     * same way. The raw text is passed without parsing in this class.
     */
    @Override
    public void setDefaultAmountsPerc(double defaultBuyAmount, double defaultSellAmount) {
        // Read once so both fields are formatted with the same locale even if AppLocale.locale
        // changes during the call.
        Locale locale = AppLocale.locale;
        mDefaultBuyAmountPercEditText.setText(String.format(locale, "%.2f", defaultBuyAmount));
        mDefaultBuyAmountPercEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mDefaultBuyAmountPercEditText.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mDefaultBuyAmountPercEditText);

                    return true;
                }
                return false;
            }
        });

        mDefaultBuyAmountPercEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    presenter.onDefaultBuyAmountPercChanged(mDefaultBuyAmountPercEditText.getText().toString());
                }
            }
        });

        mDefaultSellAmountPercEditText.setText(String.format(locale, "%.2f", defaultSellAmount));
        mDefaultSellAmountPercEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mDefaultSellAmountPercEditText.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mDefaultSellAmountPercEditText);

                    return true;
                }
                return false;
            }
        });

        mDefaultSellAmountPercEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    presenter.onDefaultSellAmountPercChanged(mDefaultSellAmountPercEditText.getText().toString());
                }
            }
        });
    }

    /**
     * Same two-decimal locale formatting; the field's commit listener is attached in
     * setTbNotificationSettings rather than here.
     */
    @Override
    public void setTbSignalBuyAmountPerc(double signalBuyAmount) {
        mTBSignalBuyAmountPercEditText.setText(String.format(AppLocale.locale, "%.2f", signalBuyAmount));
    }

    @Override
    public void setAskTradeConfirmation(boolean askTradeConfirmation) {
        mAskTradeConfirmationSwitch.setChecked(askTradeConfirmation);
    }

    /**
     * String.valueOf writes the plain integer, so 3 shows as 3; the text goes back unparsed
     * through onTbRepeatMaxLossCyclesChanged.
     */
    @Override
    public void setTbRepeatMaxLossCycles(int tbRepeatMaxLossCycles) {
        if (mTbRepeatMaxLossCyclesEditText != null) {
            mTbRepeatMaxLossCyclesEditText.setText(String.valueOf(tbRepeatMaxLossCycles));
        }
    }

    @Override
    public void setTbRepeatMaxLossCyclesConsecutive(boolean tbRepeatMaxLossCyclesConsecutive) {
        if (mTbRepeatMaxLossCyclesConsecutiveCheckBox != null) {
            mTbRepeatMaxLossCyclesConsecutiveCheckBox.setChecked(tbRepeatMaxLossCyclesConsecutive);
        }
    }

    /**
     * Unlike the percentage fields, this uses String.valueOf without locale formatting, so 1.5
     * shows as 1.5 and 2 as 2.0. There is no null guard here.
     */
    @Override
    public void setBrokerTradesDelay(double brokerTradesDelay) {
        mBrokerTradesDelayEditText.setText(String.valueOf(brokerTradesDelay));
    }

    /**
     * Show and hide for the repeat rows are independent calls; setTbNotificationSettings sets the
     * repeat-with-loss switch but leaves these rows' visibility to the presenter.
     */
    @Override
    public void showTbRepeatMaxLossCycles() {
        if (mTbRepeatMaxLossCyclesView != null) {
            mTbRepeatMaxLossCyclesView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTbRepeatMaxLossCycles() {
        if (mTbRepeatMaxLossCyclesView != null) {
            mTbRepeatMaxLossCyclesView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTbRepeatLoss() {
        if (mTbRepeatLossView != null) {
            mTbRepeatLossView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTbRepeatLoss() {
        if (mTbRepeatLossView != null) {
            mTbRepeatLossView.setVisibility(View.GONE);
        }
    }

    public void showTBConfigurationView() {
        if (mTBConfigurationView != null) {
            mTBConfigurationView.setVisibility(View.VISIBLE);
        }
    }

    public void hideTBConfigurationView() {
        if (mTBConfigurationView != null) {
            mTBConfigurationView.setVisibility(View.GONE);
        }
    }

    /**
     * Ignored while the presenter is null, that is, before onActivityCreated or if the fragment
     * never reached it.
     */
    public void reloadSettings() {
        if (presenter != null) {
            presenter.onReloadRequested();
        }
    }

    /**
     * Two-decimal locale formatting as with the percentages, so a multiplier of 1.5 shows as 1.50;
     * no null guard.
     */
    @Override
    public void setTbBuyDefaultMult(double buyDefaultMult) {
        mTBBuyDefaultMultEditText.setText(String.format(AppLocale.locale, "%.2f", buyDefaultMult));
    }

    @Override
    public void setTbSellDefaultMult(double sellDefaultMult) {
        mTBSellDefaultMultEditText.setText(String.format(AppLocale.locale, "%.2f", sellDefaultMult));
    }

    @Override
    public void setChartTradeLines(boolean showTradeLines) {
        mChartShowTradeLinesSwitch.setChecked(showTradeLines);
    }

    @Override
    public void setOldChartDetails(boolean oldChartDetails) {
        mOldChartDetailsSwitch.setChecked(oldChartDetails);
    }

    @Override
    public void setSecurityAccess(boolean securityAccess) {
        mSecurityAccessSwitch.setChecked(securityAccess);
    }

    /**
     * Only a show method exists for the old chart details container.
     */
    @Override
    public void showOldChartDetails() {
        if (mOldChartDetailsContainer != null) {
            mOldChartDetailsContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPriceAnimations(boolean priceAnimations) {
        mPriceAnimationsSwitch.setChecked(priceAnimations);
    }

    @Override
    public void setSmallDevice(boolean smallDevice) {
        mSmallDeviceSwitch.setChecked(smallDevice);
    }

    /**
     * Passphrase setters each check their own field, so they are safe to call after unbind;
     * setText does not trigger the credential focus listeners.
     */
    @Override
    public void setPassphrase(String passphrase) {
        if (mPassphraseEditText != null) {
            mPassphraseEditText.setText(passphrase);
        }
    }

    @Override
    public void setBotPassphrase(String passphrase) {
        if (mBotPassphraseEditText != null) {
            mBotPassphraseEditText.setText(passphrase);
        }
    }

    @Override
    public void setFuturesPassphrase(String passphrase) {
        if (mFuturesPassphraseEditText != null) {
            mFuturesPassphraseEditText.setText(passphrase);
        }
    }

    @Override
    public void setBrokerPassphrase(String passphrase) {
        if (mBrokerPassphraseEditText != null) {
            mBrokerPassphraseEditText.setText(passphrase);
        }
    }

    @Override
    public void showTestnet() {
        if (mTestnetView != null) {
            mTestnetView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTestnet() {
        if (mTestnetView != null) {
            mTestnetView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the neighbouring hide methods, this one and hideFuturesPassphraseView have no null
     * guard and must run while the view is bound.
     */
    @Override
    public void hidePassphrase() {
        mPassphraseView.setVisibility(View.GONE);
    }

    @Override
    public void hideBotApiKeys() {
        if (mBotAPIKeysView != null) {
            mBotAPIKeysView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideFuturesApiKeys() {
        if (mFuturesAPIKeysView != null) {
            mFuturesAPIKeysView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hidePositions() {
        if (mPositionsView != null) {
            mPositionsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideBrokerApiKeys() {
        if (mBrokerAPIKeysView != null) {
            mBrokerAPIKeysView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideFuturesPassphraseView() {
        mFuturesPassphraseView.setVisibility(View.GONE);
    }
    @Override
    public void hideBrokerPassphrase() {
        if (mBrokerPassphraseView != null) {
            mBrokerPassphraseView.setVisibility(View.GONE);
        }
    }
    @Override
    public void hideBrokerFuturesPassphrase() {
        if (mBrokerFuturesPassphraseView != null) {
            mBrokerFuturesPassphraseView.setVisibility(View.GONE);
        }
    }

    /**
     * API key setters fill the key fields only; the matching secrets come from the set...ApiSecret
     * methods above.
     */
    @Override
    public void setApiKey(String apiKey) {
        if (mApiKeyEditText != null) {
            mApiKeyEditText.setText(apiKey);
        }
    }

    @Override
    public void setBotApiKey(String apiKey) {
        if (mBotApiKeyEditText != null) {
            mBotApiKeyEditText.setText(apiKey);
        }
    }

    @Override
    public void setFuturesApiKey(String apiKey) {
        if (mFuturesApiKeyEditText != null) {
            mFuturesApiKeyEditText.setText(apiKey);
        }
    }

    @Override
    public void setBrokerApiKey(String apiKey) {
        if (mBrokerApiKeyEditText != null) {
            mBrokerApiKeyEditText.setText(apiKey);
        }
    }

    @Override
    public void setBotApiKeyAccountLabel(String label) {
        if (mBotApiKeyAccountLabel != null) {
            mBotApiKeyAccountLabel.setText(label);
        }
    }

    /**
     * Writes the broker name without notifying the presenter; only Done or focus loss on the label
     * sends onBrokerAccountNameChanged.
     */
    @Override
    public void setBrokerAccountName(String brokerAccountName) {
        if (mBrokerAccountNameLabel != null) {
            mBrokerAccountNameLabel.setText(brokerAccountName);
        }
    }

    /**
     * Single-button dialog titled R.string.attention; the button callback calls
     * presenter.onAcceptRequested.
     */
    @Override
    public void showAcceptDialog(String text) {
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention), text,
                new MaterialDialog.SingleButtonCallback() {
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        presenter.onAcceptRequested();
                    }
                });
    }

    /**
     * fromApiKeys is captured in the callback and handed back unchanged to
     * presenter.onConfirmRequested.
     */
    @Override
    public void showDialogWithCallback(String text, final boolean fromApiKeys) {
        DialogUtils.showDialog(hostContext, hostContext.getString(R.string.attention), text,
                new MaterialDialog.SingleButtonCallback() {
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        presenter.onConfirmRequested(fromApiKeys);
                    }
                });
    }

    /**
     * The mark methods color key, secret and passphrase with sell_background and show no message.
     * The null check on the secret field stands for the other two fields of the same group.
     */
    @Override
    public void markApiKeysInvalid() {
        if (mApiSecretEditText != null) {
            mApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
        }
    }

    @Override
    public void markBotApiKeysInvalid() {
        if (mBotApiSecretEditText != null) {
            mBotApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mBotApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mBotPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
        }
    }

    @Override
    public void markFuturesApiKeysInvalid() {
        if (mFuturesApiSecretEditText != null) {
            mFuturesApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mFuturesApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mFuturesPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
        }
    }
    @Override
    public void markBrokerApiKeysInvalid() {
        if (mBrokerApiSecretEditText != null) {
            mBrokerApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mBrokerApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mBrokerPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
        }
    }

    /**
     * The reset methods return all three fields of a group to full_transparent, undoing the
     * matching mark or show...Invalid call.
     */
    @Override
    public void resetApiKeysBackgrounds() {
        if (mApiSecretEditText != null) {
            mApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
        }
    }

    @Override
    public void resetBotApiKeysColors() {
        if (mBotApiSecretEditText != null) {
            mBotApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mBotApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mBotPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
        }
    }

    @Override
    public void resetFuturesApiKeysColors() {
        if (mFuturesApiSecretEditText != null) {
            mFuturesApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mFuturesApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mFuturesPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
        }
    }

    @Override
    public void resetBrokerApiKeysColors() {
        if (mBrokerApiSecretEditText != null) {
            mBrokerApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mBrokerApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mBrokerPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
        }
    }

    @Override
    public void setNightMode(boolean nightMode) {
        mNightModeSwitch.setChecked(nightMode);
    }

    @Override
    public void setMarketPickerOldDesign(boolean marketPickerOldDesign) {
        mMarketPickerOldDesignSwitch.setChecked(marketPickerOldDesign);
    }

    /**
     * Shows the localized R.string.app_version text, a colon and a space, then the version string
     * as given.
     */
    @Override
    public void setAppVersion(String version) {
        if (mAppVersion != null) {
            mAppVersion.setText(hostContext.getString(R.string.app_version) + ": " + version);
        }
    }

    /**
     * Makes the overlay visible and starts the GIF through Glide on every call. Any exception is
     * swallowed, so a failed animation never interrupts the caller.
     */
    @Override
    public void showLoading() {
        if (mLoadingView != null && mLoadingImage != null) {
            try {
                mLoadingView.setVisibility(View.VISIBLE);

                Glide.with(hostContext).asGif().load(R.raw.loading).into(mLoadingImage);
            } catch (Exception e) { }
        }
    }

    /**
     * Only hides the overlay; the Glide load into mLoadingImage is left as it is.
     */
    @Override
    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * showNotice and showMessage produce the same single-message dialog titled R.string.attention.
     */
    @Override
    public void showNotice(String notice) {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), notice, false);
    }

    @Override
    public void showMessage(String notice) {
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), notice, false);
    }

    /**
     * The Accept callback is empty; See more calls presenter.onBrokerTutorialRequested, the same
     * call as the broker tutorial button.
     */
    @Override
    public void showErrorWithDetails(String error) {
        DialogUtils.showTwoButtonDialog(hostContext, hostContext.getString(R.string.attention), error,
                hostContext.getString(R.string.accept), hostContext.getString(R.string.see_more),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                },
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        presenter.onBrokerTutorialRequested();
                    }
                });
    }

    /**
     * Attaches listeners to the main, bot and futures credential fields and labels, sets QR button
     * visibility, fills the link texts and hides optional links without a URL, then wires the
     * broker delay field. No field is null-checked, so this must run while the view is bound.
     */
    @Override
    public void bindLinksAndFields(String webUrl, String twitterUrl, String telegramUrl, String facebookUrl, String youtubeUrl, String mediumUrl, String redditUrl, String redditPremiumUrl) {

        // Label edits are committed on Done and on focus loss, both calling onApiKeyLabelChanged
        // with the current text; the edit button at onEditApiKeyAccountButtonPressed only gives
        // focus.
        mApiKeyAccountLabel.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    final String newLabel = mApiKeyAccountLabel.getText().toString();
                    presenter.onApiKeyLabelChanged(newLabel);
                    mApiKeyAccountLabel.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mApiKeyAccountLabel);

                    return true;
                }
                return false;
            }
        });

        mApiKeyAccountLabel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    final String newLabel = mApiKeyAccountLabel.getText().toString();

                    presenter.onApiKeyLabelChanged(newLabel);
                }
            }
        });

        // Done on the main key, secret or passphrase calls onApiKeyEntered(true) and then clears
        // focus. The resulting focus loss sends key and secret to onApiCredentialsChanged, after
        // the entered call.
        mApiKeyEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter.onApiKeyEntered(true);
                    mApiKeyEditText.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mApiKeyEditText);

                    return true;
                }
                return false;
            }
        });

        // Focus loss sends both key and secret whichever of the two fields was left, so the
        // presenter always gets the pair together. Gaining focus clears the sell_background
        // marking from all three fields.
        mApiKeyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String apiKey = mApiKeyEditText.getText().toString();
                    String apiSecret = mApiSecretEditText.getText().toString();

                    presenter.onApiCredentialsChanged(apiKey, apiSecret);
                } else {
                    mApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                    mApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                    mPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                }
            }
        });

        mApiSecretEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter.onApiKeyEntered(true);
                    mApiSecretEditText.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mApiSecretEditText);

                    return true;
                }
                return false;
            }
        });

        mApiSecretEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String apiKey = mApiKeyEditText.getText().toString();
                    String apiSecret = mApiSecretEditText.getText().toString();

                    presenter.onApiCredentialsChanged(apiKey, apiSecret);
                } else {
                    mApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                    mApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                    mPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                }
            }
        });

        // Leaving the passphrase field still reports only key and secret; these listeners never
        // read the passphrase text.
        mPassphraseEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter.onApiKeyEntered(true);
                    mPassphraseEditText.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mPassphraseEditText);

                    return true;
                }
                return false;
            }
        });

        mPassphraseEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String apiKey = mApiKeyEditText.getText().toString();
                    String apiSecret = mApiSecretEditText.getText().toString();

                    presenter.onApiCredentialsChanged(apiKey, apiSecret);
                }  else {
                    mApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                    mApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                    mPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                }
            }
        });

        // Bot label commit, the same pattern as the main label, reporting through
        // onBotApiKeyLabelChanged.
        mBotApiKeyAccountLabel.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String newLabel = mBotApiKeyAccountLabel.getText().toString();
                    presenter.onBotApiKeyLabelChanged(newLabel);
                    mBotApiKeyAccountLabel.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mBotApiKeyAccountLabel);

                    return true;
                }
                return false;
            }
        });

        mBotApiKeyAccountLabel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String newLabel = mBotApiKeyAccountLabel.getText().toString();

                    presenter.onBotApiKeyLabelChanged(newLabel);
                }
            }
        });

        // Bot credentials follow the main pattern: Done calls onBotApiKeyEntered(true), and focus
        // loss passes bot key and secret to onBotApiCredentialsChanged.
        mBotApiKeyEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter.onBotApiKeyEntered(true);
                    mBotApiKeyEditText.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mBotApiKeyEditText);

                    return true;
                }
                return false;
            }
        });

        mBotApiKeyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String apiKey = mBotApiKeyEditText.getText().toString();
                    String apiSecret = mBotApiSecretEditText.getText().toString();

                    presenter.onBotApiCredentialsChanged(apiKey, apiSecret);
                } else {
                    mBotApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                    mBotApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                    mBotPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                }
            }
        });

        mBotApiSecretEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter.onBotApiKeyEntered(true);
                    mBotApiSecretEditText.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mBotApiSecretEditText);

                    return true;
                }
                return false;
            }
        });

        mBotApiSecretEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String apiKey = mBotApiKeyEditText.getText().toString();
                    String apiSecret = mBotApiSecretEditText.getText().toString();

                    presenter.onBotApiCredentialsChanged(apiKey, apiSecret);
                } else {
                    mBotApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                    mBotApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                    mBotPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                }
            }
        });

        mBotPassphraseEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter.onBotApiKeyEntered(true);
                    mBotPassphraseEditText.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mBotPassphraseEditText);

                    return true;
                }
                return false;
            }
        });

        mBotPassphraseEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String apiKey = mBotApiKeyEditText.getText().toString();
                    String apiSecret = mBotApiSecretEditText.getText().toString();

                    presenter.onBotApiCredentialsChanged(apiKey, apiSecret);
                }  else {
                    mBotApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                    mBotApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                    mBotPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                }
            }
        });

        mBotApiKeyAccountLabel.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String newLabel = mBotApiKeyAccountLabel.getText().toString();
                    presenter.onBotApiKeyLabelChanged(newLabel);
                    mBotApiKeyAccountLabel.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mBotApiKeyAccountLabel);

                    return true;
                }
                return false;
            }
        });

        mBotApiKeyAccountLabel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String newLabel = mBotApiKeyAccountLabel.getText().toString();

                    presenter.onBotApiKeyLabelChanged(newLabel);
                }
            }
        });

        // Futures credentials use the same two-step flow, with onFuturesApiKeyEntered followed by
        // onFuturesApiCredentialsChanged after focus is cleared.
        mFuturesApiKeyEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter.onFuturesApiKeyEntered(true);
                    mFuturesApiKeyEditText.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mFuturesApiKeyEditText);

                    return true;
                }
                return false;
            }
        });

        mFuturesApiKeyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String apiKey = mFuturesApiKeyEditText.getText().toString();
                    String apiSecret = mFuturesApiSecretEditText.getText().toString();

                    presenter.onFuturesApiCredentialsChanged(apiKey, apiSecret);
                } else {
                    mFuturesApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                    mFuturesApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                    mFuturesPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                }
            }
        });

        mFuturesApiSecretEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter.onFuturesApiKeyEntered(true);
                    mFuturesApiSecretEditText.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mFuturesApiSecretEditText);

                    return true;
                }
                return false;
            }
        });

        mFuturesApiSecretEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String apiKey = mFuturesApiKeyEditText.getText().toString();
                    String apiSecret = mFuturesApiSecretEditText.getText().toString();

                    presenter.onFuturesApiCredentialsChanged(apiKey, apiSecret);
                } else {
                    mFuturesApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                    mFuturesApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                    mFuturesPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                }
            }
        });

        mFuturesPassphraseEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    presenter.onFuturesApiKeyEntered(true);
                    mFuturesPassphraseEditText.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mFuturesPassphraseEditText);

                    return true;
                }
                return false;
            }
        });

        mFuturesPassphraseEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String apiKey = mFuturesApiKeyEditText.getText().toString();
                    String apiSecret = mFuturesApiSecretEditText.getText().toString();

                    presenter.onFuturesApiCredentialsChanged(apiKey, apiSecret);
                }  else {
                    mFuturesApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                    mFuturesApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                    mFuturesPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                }
            }
        });

        // Only the main QR button is shown. The bot and futures QR buttons are hidden here, so
        // their click handlers cannot be reached once this has run.
        mApiKeyQRButton.setVisibility(View.VISIBLE);
        mBotApiKeyQRButton.setVisibility(View.GONE);
        mFuturesApiKeyQRButton.setVisibility(View.GONE);

        // These five links are set without checks; setText with null shows an empty text.
        mWebUrl.setText(webUrl);
        mTwitterUrl.setText(twitterUrl);
        mTelegramUrl.setText(telegramUrl);
        mFacebookUrl.setText(facebookUrl);
        mYoutubeUrl.setText(youtubeUrl);
        // Optional links: a null or empty URL hides the whole container, otherwise the container
        // is shown and the text set. A second call can flip a container either way.
        if (mediumUrl != null && !mediumUrl.isEmpty()) {
            mMediumContainer.setVisibility(View.VISIBLE);
            mMediumUrl.setText(mediumUrl);
        } else {
            mMediumContainer.setVisibility(View.GONE);
        }
        if (redditUrl != null && !redditUrl.isEmpty()) {
            mRedditContainer.setVisibility(View.VISIBLE);
            mRedditUrl.setText(redditUrl);
        } else {
            mRedditContainer.setVisibility(View.GONE);
        }
        if (redditPremiumUrl != null && !redditPremiumUrl.isEmpty()) {
            mRedditPremiumContainer.setVisibility(View.VISIBLE);
            mRedditPremiumUrl.setText(redditPremiumUrl);
        } else {
            mRedditPremiumContainer.setVisibility(View.GONE);
        }

        // Delay edits commit only on focus loss, and Done reaches the presenter by clearing focus;
        // the text is passed unparsed.
        mBrokerTradesDelayEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mBrokerTradesDelayEditText.clearFocus();
                    FormatUtils.hideKeyboard(getActivity(), mBrokerTradesDelayEditText);

                    return true;
                }
                return false;
            }
        });

        mBrokerTradesDelayEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String delay = mBrokerTradesDelayEditText.getText().toString();

                    presenter.onBrokerTradesDelayChanged(delay);
                }
            }
        });
    }

    /**
     * Refreshes the master tab, each sub-account tab and the validation and action rows.
     * brokerAccountsFlags is indexed by account number, with 0 for the master and n for
     * sub-account n; a null or short list just yields null flags. activeBrokerAccount drives each
     * tab's selected state and tick image. selectedBrokerAccount drives the activated state and
     * picks the flags behind the validation row and the select and disable controls.
     */
    @Override
    public void updateBrokerAccounts(int activeBrokerAccount, int selectedBrokerAccount, ArrayList<StatusFlags> brokerAccountsFlags) {
        if (mBrokerMasterAccountButton != null) {
            if (activeBrokerAccount == 0) {
                mBrokerMasterAccountButton.setSelected(true);
                mBrokerMasterSelectedImage.setVisibility(View.VISIBLE);
            } else {
                mBrokerMasterAccountButton.setSelected(false);
                mBrokerMasterSelectedImage.setVisibility(View.GONE);
            }

            if (selectedBrokerAccount == 0) {
                mBrokerMasterAccountButton.setActivated(true);
            } else {
                mBrokerMasterAccountButton.setActivated(false);
            }
            StatusFlags accountFlags = null;
            if (brokerAccountsFlags != null && !brokerAccountsFlags.isEmpty()) {
                accountFlags = brokerAccountsFlags.get(0);
            }
            // Background choice, tested in order: null or fresh gives the neutral background;
            // paused gives negative; dirty gives positive; queued and running together give
            // positive; neither gives negative; exactly one gives warning. Because paused and
            // dirty are tested first, a paused flag wins over the queued and running checks.
            if (accountFlags == null || accountFlags.isFresh()) {
                mBrokerMasterAccountButton.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.tab_selector_none_background));
            } else if (accountFlags.isPaused()) {
                mBrokerMasterAccountButton.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.tab_selector_negative_background));
            } else if (accountFlags.isDirty()) {
                mBrokerMasterAccountButton.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.tab_selector_positive_background));
            } else if (accountFlags.isQueued() && accountFlags.isRunning()) {
                mBrokerMasterAccountButton.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.tab_selector_positive_background));
            } else if (!accountFlags.isQueued() && !accountFlags.isRunning()) {
                mBrokerMasterAccountButton.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.tab_selector_negative_background));
            } else {
                mBrokerMasterAccountButton.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.tab_selector_warning_background));
            }
            // Child i maps to list entry i+1, since the master takes entry 0. With a three-entry
            // list, sub-accounts 1 and 2 get flags, and sub-account 3 gets null, which falls into
            // the neutral branch.
            int count = mBrokerSubAccountsView.getChildCount();
            for (int i = 0; i < count; i++) {
                StatusFlags selectedAccountFlags = null;
                if (brokerAccountsFlags != null && brokerAccountsFlags.size() > (i + 1)) {
                    selectedAccountFlags = brokerAccountsFlags.get(i + 1);
                }
                View view = mBrokerSubAccountsView.getChildAt(i);

                ViewGroup viewContainer = (ViewGroup) view.findViewById(R.id.acountView);
                ImageView selectedImage = (ImageView) view.findViewById(R.id.subAccountSelectedImage);
                TextView viewTitle = (TextView) view.findViewById(R.id.textPicker);

                // Recovers the account number from the tag written in setBrokerAccountSettings:
                // the prefix followed by 2 parses to 2. A tag in any other format makes
                // Integer.valueOf throw NumberFormatException.
                String tag = (String) view.getTag();
                tag = tag.replace(hostContext.getString(R.string.sub).toUpperCase(), "");
                int index = Integer.valueOf(tag);
                if (index == selectedBrokerAccount) {
                    viewContainer.setActivated(true);
                } else {
                    viewContainer.setActivated(false);
                }

                if (index == activeBrokerAccount) {
                    viewContainer.setSelected(true);
                    selectedImage.setVisibility(View.VISIBLE);
                } else {
                    viewContainer.setSelected(false);
                    selectedImage.setVisibility(View.GONE);
                }

                // Same order of tests as the master tab, with the title in textPrimaryAlt2Color
                // only in the neutral case and textPrimaryColor otherwise.
                if (selectedAccountFlags == null || selectedAccountFlags.isFresh()) {
                    viewContainer.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.tab_selector_none_background));
                    viewTitle.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryAlt2Color));
                } else if (selectedAccountFlags.isPaused()) {
                    viewContainer.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.tab_selector_negative_background));
                    viewTitle.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
                } else if (selectedAccountFlags.isDirty()) {
                    viewContainer.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.tab_selector_positive_background));
                    viewTitle.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
                } else if (selectedAccountFlags.isQueued() && selectedAccountFlags.isRunning()) {
                    viewContainer.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.tab_selector_positive_background));
                    viewTitle.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
                } else if (!selectedAccountFlags.isQueued() && !selectedAccountFlags.isRunning()) {
                    viewContainer.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.tab_selector_negative_background));
                    viewTitle.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
                } else {
                    viewContainer.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.tab_selector_warning_background));
                    viewTitle.setTextColor(FormatUtils.getThemeColor(hostContext, R.attr.textPrimaryColor));
                }
            }
            // Flags for the selected account. Index 0 reads the master's entry, and an index at or
            // past the list size gives null, which the next block shows as no keys.
            StatusFlags newBrokerAccountFlags = null;
            if (brokerAccountsFlags != null && brokerAccountsFlags.size() > selectedBrokerAccount) {
                newBrokerAccountFlags = brokerAccountsFlags.get(selectedBrokerAccount);
            }

            // Null or fresh shows red_cross with no_keys, and paused shows red_cross with
            // wrong_keys. Dirty, or queued with running, shows green_tick with valid. Neither
            // queued nor running shows red_cross with not_valid. Exactly one shows yellow_tick,
            // with spot_only when queued and futures_only when running.
            if (newBrokerAccountFlags == null || newBrokerAccountFlags.isFresh()) {
                mBrokerValidationImage.setImageResource(R.drawable.red_cross);
                mBrokerValidationLabel.setText(R.string.no_keys);
            } else if (newBrokerAccountFlags.isPaused()) {
                mBrokerValidationImage.setImageResource(R.drawable.red_cross);
                mBrokerValidationLabel.setText(R.string.wrong_keys);
            } else if (newBrokerAccountFlags.isDirty()) {
                mBrokerValidationImage.setImageResource(R.drawable.green_tick);
                mBrokerValidationLabel.setText(R.string.valid);
            } else if (newBrokerAccountFlags.isQueued() && newBrokerAccountFlags.isRunning()) {
                mBrokerValidationImage.setImageResource(R.drawable.green_tick);
                mBrokerValidationLabel.setText(R.string.valid);
            } else if (!newBrokerAccountFlags.isQueued() && !newBrokerAccountFlags.isRunning()) {
                mBrokerValidationImage.setImageResource(R.drawable.red_cross);
                mBrokerValidationLabel.setText(R.string.not_valid);
            } else {
                mBrokerValidationImage.setImageResource(R.drawable.yellow_tick);
                if (newBrokerAccountFlags.isQueued()) {
                    mBrokerValidationLabel.setText(R.string.spot_only);
                } else if (newBrokerAccountFlags.isRunning()) {
                    mBrokerValidationLabel.setText(R.string.futures_only);
                }
            }

            // The select button and disable row appear only for actionable flags on an account
            // other than the active one, and the disable row also needs a sub-account. Example:
            // active 0 and selected 2 show both; selected 0 and active 2 show only the button;
            // selected equal to active hides both.
            if (newBrokerAccountFlags == null || !newBrokerAccountFlags.isActionable()) {
                mBrokerSelectAccountButton.setVisibility(View.GONE);
                mBrokerDisableContainer.setVisibility(View.GONE);
            } else {
                if (selectedBrokerAccount == activeBrokerAccount) {
                    mBrokerSelectAccountButton.setVisibility(View.GONE);
                    mBrokerDisableContainer.setVisibility(View.GONE);
                } else {
                    mBrokerSelectAccountButton.setVisibility(View.VISIBLE);
                    if (selectedBrokerAccount > 0) {
                        mBrokerDisableContainer.setVisibility(View.VISIBLE);

                        // The checkbox mirrors isCancelled and is set before the listener is
                        // replaced, so this programmatic setChecked cannot reach the old or the
                        // new listener through a press.
                        if (newBrokerAccountFlags.isCancelled()) {
                            mBrokerDisableCheckBox.setChecked(true);
                        } else {
                            mBrokerDisableCheckBox.setChecked(false);
                        }
                        // On a press the listener writes the new value into that same StatusFlags
                        // object from brokerAccountsFlags, then passes it to the presenter, so the
                        // caller's list entry is changed in place.
                        final StatusFlags disabledAccountFlags = newBrokerAccountFlags;
                        mBrokerDisableCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (presenter != null && buttonView.isPressed()) {
                                    disabledAccountFlags.setCancelled(isChecked);

                                    presenter.onBrokerAccountEnabledChanged(disabledAccountFlags);
                                }
                            }
                        });
                    } else {
                        mBrokerDisableContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Also removes every child of the info container, so it is empty as well as hidden.
     */
    @Override
    public void hideBrokerInfo() {
        if (mBrokerInfoView != null) {
            mBrokerInfoView.setVisibility(View.GONE);
            mBrokerInfoContainer.removeAllViews();
        }
    }

    @Override
    public void hideBrokerFuturesSelectorValues() {
        if (mBrokerFuturesSelectorValuesView != null) {
            mBrokerFuturesSelectorValuesView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideSubaccount() {
        if (mSubaccountView != null) {
            mSubaccountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBrokerApiKeysView() {
        if (mBrokerAPIKeysView != null) {
            mBrokerAPIKeysView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * clearApiKeysBackgrounds gives the same result as resetApiKeysBackgrounds for the main
     * fields.
     */
    @Override
    public void clearApiKeysBackgrounds() {
        if (mApiSecretEditText != null) {
            mApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
        }
    }

    /**
     * Marks the main fields and shows the invalid-keys message; showInvalidApiKeysError further
     * down marks the broker fields instead.
     */
    @Override
    public void showApiKeysInvalid() {
        if (mApiSecretEditText != null) {
            mApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));

            DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention),
                    hostContext.getString(R.string.settings_invalid_api_keys_error), false);
        }
    }

    /**
     * Same marking as showApiKeysInvalid but with the caller's message text, shown as given.
     */
    @Override
    public void showApiKeysError(String errorMessage) {
        if (mApiSecretEditText != null) {
            mApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));

            DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), errorMessage, false);
        }
    }

    /**
     * Futures rejection: the three futures fields get sell_background and the futures-specific
     * error message is shown.
     */
    @Override
    public void showFuturesApiKeysInvalid() {
        if (mFuturesApiSecretEditText != null) {
            mFuturesApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mFuturesApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mFuturesPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));

            DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention),
                    hostContext.getString(R.string.settings_invalid_api_keys_futures_error), false);
        }
    }

    /**
     * Bot rejection with a fixed message; setBotApiKeyInvalidMessage below marks the same fields
     * but shows the caller's text.
     */
    @Override
    public void showBotApiKeysInvalidError() {
        if (mBotApiSecretEditText != null) {
            mBotApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mBotApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mBotPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));

            DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention),
                    hostContext.getString(R.string.settings_invalid_api_keys_bot_error), false);
        }
    }

    @Override
    public void setBotApiKeyInvalidMessage(String message) {
        if (mBotApiSecretEditText != null) {
            mBotApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mBotApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mBotPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));

            DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), message, false);
        }
    }

    /**
     * Marks the broker credential fields, not the main ones, and shows a titled dialog whose
     * button callback is empty.
     */
    @Override
    public void showInvalidApiKeysError() {
        if (mBrokerApiSecretEditText != null) {
            mBrokerApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mBrokerApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mBrokerPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));

            DialogUtils.showDialog(hostContext, hostContext.getString(R.string.settings_invalid_api_keys_title),
                    hostContext.getString(R.string.settings_invalid_api_keys_error),
                    new MaterialDialog.SingleButtonCallback() {
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                        }
                    });
        }
    }

    /**
     * Marks the main fields; the dialog's button calls presenter.onApiKeyHelpRequested.
     */
    @Override
    public void showInvalidApiKeysHelp() {
        if (mApiSecretEditText != null) {
            mApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));

            DialogUtils.showDialog(hostContext, hostContext.getString(R.string.settings_invalid_api_keys_title), hostContext.getString(R.string.settings_invalid_api_keys_error_help_message),
                    new MaterialDialog.SingleButtonCallback() {
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            presenter.onApiKeyHelpRequested();
                        }
                    });
        }
    }

    /**
     * Two-button dialog like showErrorWithDetails, but See more calls
     * presenter.onValidationInfoRequested.
     */
    @Override
    public void showSeeMoreDialog(String text) {
        DialogUtils.showTwoButtonDialog(hostContext, hostContext.getString(R.string.attention), text,
                hostContext.getString(R.string.accept), hostContext.getString(R.string.see_more),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                },
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        presenter.onValidationInfoRequested();
                    }
                });
    }

    /**
     * Success for futures keys: the three futures fields return to full_transparent and the
     * futures OK message is shown.
     */
    @Override
    public void showFuturesApiKeysOk() {
        if (mFuturesApiSecretEditText != null) {
            mFuturesApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mFuturesApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mFuturesPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));

            DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention),
                    hostContext.getString(R.string.settings_api_keys_futures_configured_ok_message), false);
        }
    }

    @Override
    public void showFuturesApiKeysError(String errorMessage) {
        if (mFuturesApiSecretEditText != null) {
            mFuturesApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mFuturesApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));
            mFuturesPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.sell_background));

            DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), errorMessage, false);
        }
    }

    /**
     * showApiKeysOk and showApiKeysWalletOk clear the same main fields and differ only in the
     * message resource.
     */
    @Override
    public void showApiKeysOk() {
        if (mApiSecretEditText != null) {
            mApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));

            DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention),
                    hostContext.getString(R.string.settings_api_keys_configured_ok_message), false);
        }
    }

    @Override
    public void showApiKeysWalletOk() {
        if (mApiSecretEditText != null) {
            mApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));

            DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention),
                    hostContext.getString(R.string.settings_api_keys_configured_ok_wallet_history_message), false);
        }
    }

    /**
     * Guards on hostContext rather than on a view, so it still shows a dialog after unbind as long
     * as the context is set.
     */
    @Override
    public void showAlert(String message) {
        if (hostContext != null) {
            DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention), message, false);
        }
    }

    /**
     * Success for bot keys clears the bot fields' marking and shows the bot-specific OK message.
     */
    @Override
    public void showBotApiKeysOk() {
        if (mBotApiSecretEditText != null) {
            mBotApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mBotApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            mBotPassphraseEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));

            DialogUtils.showMessage(hostContext, hostContext.getString(R.string.attention),
                    hostContext.getString(R.string.settings_api_keys_bot_configured_ok_message), false);
        }
    }

    /**
     * Hides or shows the main API keys block as a whole, independent of the bot, futures and
     * broker sections.
     */
    @Override
    public void hideApiKeysContainer() {
        if (mApiKeysContainerView != null) {
            mApiKeysContainerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showApiKeysContainer() {
        if (mApiKeysContainerView != null) {
            mApiKeysContainerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first call with a bound RecyclerView creates the shared adapter with the selected
     * account, attaches a horizontal LinearLayoutManager and scrolls. Later calls only move the
     * adapter's selection, scrolling when asked. If the RecyclerView is null on the first call,
     * nothing is created and the next call tries again.
     */
    @Override
    public void setAccounts(int selectedAccount, boolean scrollToSelectedAccount) {
        if (accountsAdapter == null) {
            if (mAccountsRecyclerView != null) {
                // The adapter reports picks back through presenter.onAccountSelected, guarded for
                // a null presenter.
                accountsAdapter = new AccountSelectorAdapter(hostContext, PRESENTER_TAG, selectedAccount);
                accountsAdapter.setOnAccountSelectedListener(new AccountSelectorAdapter.OnAccountSelectedListener() {
                    
                    @Override
                    public void onAccountSelected(int index) {
                        if (presenter != null) {
                            presenter.onAccountSelected(index);
                        }
                    }
                });

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(hostContext, LinearLayoutManager.HORIZONTAL, false);
                mAccountsRecyclerView.setLayoutManager(linearLayoutManager);
                mAccountsRecyclerView.setHasFixedSize(true);
                mAccountsRecyclerView.setAdapter(accountsAdapter);

                // An account number becomes a position by subtracting one, scrolled to the left
                // edge with zero offset, so account 3 scrolls to position 2.
                linearLayoutManager.scrollToPositionWithOffset(selectedAccount - 1, 0);
            }
        } else {
            // scrollToSelectedAccount is honoured only on this path; the creation path always
            // scrolls. A failed cast or scroll is swallowed.
            accountsAdapter.setSelectedPosition(selectedAccount);
            if (scrollToSelectedAccount && mAccountsRecyclerView != null) {
                try {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mAccountsRecyclerView.getLayoutManager();
                    if (linearLayoutManager != null) {
                        linearLayoutManager.scrollToPositionWithOffset(selectedAccount - 1, 0);
                    }
                } catch (Exception e) { }
            }
        }

        // Only the main key and secret backgrounds are reset here; the passphrase field keeps its
        // current color.
        if (mApiSecretEditText != null) {
            try {
                mApiSecretEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
                mApiKeyEditText.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
            } catch (Exception e) { }
        }
    }

    /**
     * The null check on the spot indicator also covers the futures one, since both are bound and
     * unbound together.
     */
    @Override
    public void hideExtraBotsIndicators() {
        if (mSpotExtraBotsIndicator != null) {
            mSpotExtraBotsIndicator.setVisibility(View.GONE);
            mFuturesExtraBotsIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * tbNotificationDefault and tbPayFeesDefault decide which parts of the TB block are shown, and
     * the matching checked values are applied only to those parts. The bots switches, the
     * repeat-with-loss switch and every listener in the block are set regardless, even when the
     * block itself is hidden.
     */
    @Override
    public void setTbNotificationSettings(boolean tbNotificationDefault, boolean tbNotificationDefaultChecked, boolean tbNotificationSound, boolean tbNotificationVibration, boolean tbPayFeesDefault, boolean tbPayFees, boolean botsExpanded, boolean botsOldDesign, boolean showAccounts, boolean tbRepeatWithLoss) {
        if (mTBNotifDefaultSwitch != null) {
            if (!tbNotificationDefault &&  !tbPayFeesDefault) {
                hideTBConfigurationView();
            } else {
                showTBConfigurationView();

                // With notifications enabled, the three switches take their values before the rows
                // become visible; otherwise the rows are hidden and the switches keep whatever
                // state they had.
                if (tbNotificationDefault) {
                    mTBNotifDefaultSwitch.setChecked(tbNotificationDefaultChecked);
                    mTbNotifSoundSwitch.setChecked(tbNotificationSound);
                    mTbNotifVibrationSwitch.setChecked(tbNotificationVibration);

                    mTBNotifDefaultView.setVisibility(View.VISIBLE);
                    mTBNotifSoundView.setVisibility(View.VISIBLE);
                    mTBNotifVibrationView.setVisibility(View.VISIBLE);
                } else {
                    mTBNotifDefaultView.setVisibility(View.GONE);
                    mTBNotifSoundView.setVisibility(View.GONE);
                    mTBNotifVibrationView.setVisibility(View.GONE);
                }

                if (tbPayFeesDefault) {
                    mTBPayFeesView.setVisibility(View.VISIBLE);
                    mTBPayFeesSwitch.setChecked(tbPayFees);

                    // A fixed substring is removed from the app name, and the result fills the
                    // first argument of the description; the second argument and the title's only
                    // argument are empty strings.
                    String app = hostContext.getString(R.string.app_name).replace("Acme", "");

                    // String.format here uses the default locale, not AppLocale.locale. The title
                    // format is given one string argument and the description format two.
                    String payFeesTitle = String.format(hostContext.getString(R.string.settings_pay_fees_title), "");
                    mTBPayFeesTitle.setText(payFeesTitle);

                    String payFeesDescr = String.format(hostContext.getString(R.string.settings_pay_fees_descr), app, "");
                    mTBPayFeesDescr.setText(payFeesDescr);
                } else {
                    mTBPayFeesView.setVisibility(View.GONE);
                }
            }

            mTBBotsExpandedSwitch.setChecked(botsExpanded);

            mTBBotsOldDesignSwitch.setChecked(botsOldDesign);

            mTBShowAccountsSwitch.setChecked(showAccounts);

            // Multipliers commit only on focus loss: Done clears focus, which then sends the raw
            // text to onTbBuyDefaultMultChanged or onTbSellDefaultMultChanged.
            mTBBuyDefaultMultEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        mTBBuyDefaultMultEditText.clearFocus();
                        FormatUtils.hideKeyboard(getActivity(), mTBBuyDefaultMultEditText);

                        return true;
                    }
                    return false;
                }
            });

            mTBBuyDefaultMultEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        presenter.onTbBuyDefaultMultChanged(mTBBuyDefaultMultEditText.getText().toString());
                    }
                }
            });

            mTBSellDefaultMultEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        mTBSellDefaultMultEditText.clearFocus();
                        FormatUtils.hideKeyboard(getActivity(), mTBSellDefaultMultEditText);

                        return true;
                    }
                    return false;
                }
            });

            mTBSellDefaultMultEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        presenter.onTbSellDefaultMultChanged(mTBSellDefaultMultEditText.getText().toString());
                    }
                }
            });

            // Signal buy amount and maximum loss cycles follow the same Done-then-focus-loss
            // commit, passing unparsed text to the presenter.
            mTBSignalBuyAmountPercEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        mTBSignalBuyAmountPercEditText.clearFocus();
                        FormatUtils.hideKeyboard(getActivity(), mTBSignalBuyAmountPercEditText);

                        return true;
                    }
                    return false;
                }
            });

            mTBSignalBuyAmountPercEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        presenter.onTbSignalBuyAmountChanged(mTBSignalBuyAmountPercEditText.getText().toString());
                    }
                }
            });

            mTbRepeatMaxLossCyclesEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        mTbRepeatMaxLossCyclesEditText.clearFocus();
                        FormatUtils.hideKeyboard(getActivity(), mTbRepeatMaxLossCyclesEditText);

                        return true;
                    }
                    return false;
                }
            });

            mTbRepeatMaxLossCyclesEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        presenter.onTbRepeatMaxLossCyclesChanged(mTbRepeatMaxLossCyclesEditText.getText().toString());
                    }
                }
            });

            // The checkbox value comes from setTbRepeatMaxLossCyclesConsecutive, not from this
            // method; its listener checks both the presenter and the press before reporting.
            mTbRepeatMaxLossCyclesConsecutiveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (presenter != null && buttonView.isPressed()) {
                        presenter.onTbRepeatConsecutiveChanged(isChecked);
                    }
                }
            });

            // Set before its listener is replaced, so the stored value does not travel back to
            // onTbRepeatWithLossChanged.
            mTbRepeatWithLossSwitch.setChecked(tbRepeatWithLoss);

            mTbRepeatWithLossSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed()) {
                        presenter.onTbRepeatWithLossChanged(isChecked);
                    }
                }
            });

        }
    }

    /**
     * The QR click handlers call the presenter without a null check, so they assume
     * onActivityCreated has already run.
     */
    @OnClick(R.id.apiKeyQRButton)
    public void onAPIKeyQRButtonClicked() {
        presenter.onApiKeyQrPressed();
    }

    @OnClick(R.id.brokerApiKeyQRButton)
    public void onBrokerAPIKeyQRButtonClicked() {
        presenter.onBrokerApiKeyQrPressed();
    }

    @OnClick(R.id.botApiKeyQRButton)
    public void onBotAPIKeyQRButtonClicked() {
        presenter.onBotApiKeyQrPressed();
    }

    @OnClick(R.id.futuresApiKeyQRButton)
    public void onFuturesAPIKeyQRButtonClicked() {
        presenter.onFuturesApiKeyQrPressed();
    }
    @OnClick(R.id.brokerFuturesApiKeyQRButton)
    public void onBrokerFuturesAPIKeyQRButtonClicked() {
        presenter.onBrokerFuturesApiKeyQrPressed();
    }

    /**
     * Gives the name label focus, moves the cursor to the end and opens the keyboard; the label's
     * own Done and focus listeners commit the edit.
     */
    @OnClick(R.id.editBrokerAccountNameButton)
    public void onEditBrokerAccountAccountButtonPressed() {
        if (mBrokerAccountNameLabel != null) {
            mBrokerAccountNameLabel.requestFocus();
            mBrokerAccountNameLabel.setSelection(mBrokerAccountNameLabel.getText().length());

            FormatUtils.showKeyboard(hostContext, mBrokerAccountNameLabel);
        }
    }

    /**
     * The main and bot label edit buttons work the same way, handing off to the listeners attached
     * in bindLinksAndFields.
     */
    @OnClick(R.id.editApiKeyAccountButton)
    public void onEditApiKeyAccountButtonPressed() {
        if (mApiKeyAccountLabel != null) {
            mApiKeyAccountLabel.requestFocus();
            mApiKeyAccountLabel.setSelection(mApiKeyAccountLabel.getText().length());

            FormatUtils.showKeyboard(hostContext, mApiKeyAccountLabel);
        }
    }

    @OnClick(R.id.editBotApiKeyAccountButton)
    public void onEditBotApiKeyAccountButtonPressed() {
        if (mBotApiKeyAccountLabel != null) {
            mBotApiKeyAccountLabel.requestFocus();
            mBotApiKeyAccountLabel.setSelection(mBotApiKeyAccountLabel.getText().length());

            FormatUtils.showKeyboard(hostContext, mBotApiKeyAccountLabel);
        }
    }

    /**
     * The bot tab handlers only forward the tab number; the tabs change their selected state when
     * the presenter calls selectBotAccount.
     */
    @OnClick(R.id.botApiKeysAccount1Button)
    public void onBotApiKeysAccount1ButtonPressed() {
        if (presenter != null) {
            presenter.onBotAccountSelected(1);
        }
    }

    @OnClick(R.id.botApiKeysAccount2Button)
    public void onBotApiKeysAccount2ButtonPressed() {
        if (presenter != null) {
            presenter.onBotAccountSelected(2);
        }
    }

    @OnClick(R.id.botApiKeysAccount3Button)
    public void onBotApiKeysAccount3ButtonPressed() {
        if (presenter != null) {
            presenter.onBotAccountSelected(3);
        }
    }

    @OnClick(R.id.botApiKeysAccount4Button)
    public void onBotApiKeysAccount4ButtonPressed() {
        if (presenter != null) {
            presenter.onBotAccountSelected(4);
        }
    }

    /**
     * Link taps only notify the presenter; the text shown comes from bindLinksAndFields.
     */
    @OnClick(R.id.webUrl)
    public void onWebButtonClicked() {
        presenter.onWebClicked();
    }

    @OnClick(R.id.twitterUrl)
    public void onTwitterButtonClicked() {
        presenter.onTwitterClicked();
    }

    @OnClick(R.id.telegramUrl)
     public void onTelegramButtonClicked() {
        presenter.onTelegramClicked();
    }

    @OnClick(R.id.facebookUrl)
    public void onFacebookButtonClicked() {
        presenter.onFacebookClicked();
    }

    @OnClick(R.id.youtubeUrl)
	public void onYoutubeButtonClicked() {
        presenter.onYoutubeClicked();
    }

    @OnClick(R.id.mediumUrl)
    public void onMediumButtonClicked() {
        presenter.onMediumClicked();
    }

    @OnClick(R.id.redditUrl)
    public void onRedditButtonClicked() {
        presenter.onRedditClicked();
    }

    @OnClick(R.id.redditPremiumUrl)
    public void onRedditPremiumButtonClicked() {
        presenter.onRedditPremiumClicked();
    }

    /**
     * Rate, get-keys, privacy and terms handlers forward directly, with no presenter null check.
     */
    @OnClick(R.id.rateButton)
    public void onRateButtonClicked() {
        presenter.onRateClicked();
    }

    @OnClick(R.id.getApiKeysButton)
    public void onGetApiKeysButtonClicked() {
        presenter.onGetApiKeysClicked();
    }

    @OnClick(R.id.privacyPolicyLink)
    public void onPrivacyPolicyLinkClicked() {
        presenter.onPrivacyPolicyClicked();
    }

    @OnClick(R.id.termsAndConditionsLink)
    public void onTermsAndConditionsLinkClicked() {
        presenter.onTermsClicked();
    }

    /**
     * The presenter is non-null here, because onActivityCreated runs before onResume in the
     * fragment lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.onResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPaused();
    }

    /**
     * The broker and support handlers below check the presenter for null before forwarding.
     */
    @OnClick(R.id.resetIndicatorsButton)
    public void onResetIndicatorsButtonPressed() {
        if (presenter != null) {
            presenter.onResetIndicatorsClicked();
        }
    }

    /**
     * The master tab has a bound click handler, while the sub-account tabs get their listeners in
     * setBrokerAccountSettings.
     */
    @OnClick(R.id.brokerMasterAccountButton)
    public void onBrokerMasterAccountButtonPressed() {
        if (presenter != null) {
            presenter.onBrokerMasterAccountPressed();
        }
    }

    @OnClick(R.id.brokerValidationInfoButton)
    public void onBrokerValidationInfoButtonPressed() {
        if (presenter != null) {
            presenter.onValidationInfoRequested();
        }
    }

    @OnClick(R.id.brokerSelectAccountButton)
    public void onBrokerSelectAccountButtonPressed() {
        if (presenter != null) {
            presenter.onBrokerSelectAccountPressed();
        }
    }

    @OnClick(R.id.showBrokerTutorialButton)
    public void onShowBrokerTutorialButtonPressed() {
        if (presenter != null) {
            presenter.onBrokerTutorialRequested();
        }
    }

    @OnClick(R.id.supportContainer)
    public void onSupportContainerButtonPressed() {
        if (presenter != null) {
            presenter.onSupportClicked();
        }
    }

    @OnClick(R.id.closeBrokerInfoButton)
    public void onCloseBrokerValidationInfoButtonPressed() {
        if (presenter != null) {
            presenter.onCloseValidationInfo();
        }
    }

    /**
     * Forwards a tap on the whole subaccount row to the spinner so its drop-down opens.
     */
    @OnClick(R.id.subaccountView)
    public void onSubaccountViewPressed() {
        if (mSelectSubaccountSpinner != null) {
            mSelectSubaccountSpinner.performClick();
        }
    }

    /**
     * Unbinds the views, then informs the presenter, then drops the static adapter so the next
     * setAccounts call creates one for the new RecyclerView. After this, the null-guarded view
     * methods do nothing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
        }

        if (presenter != null) {
            presenter.onDestroyed();
        }

        if (accountsAdapter != null) {
            accountsAdapter = null;
        }
    }

    /**
     * setHasOptionsMenu(true) is what makes the framework call onCreateOptionsMenu and
     * onOptionsItemSelected for this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Clears any items the menu already holds before inflating settings_fragment_menu. Until
     * onActivityCreated sets mainActivity, the menu stays empty.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        if (mainActivity != null && inflater != null) {
            inflater.inflate(R.menu.settings_fragment_menu, menu);
        }
    }

    /**
     * Share and email go to the presenter and consume the event; any other id returns false so
     * other handlers can process it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.share:
                presenter.onShareClicked();
                return true;
            case R.id.email:
                presenter.onEmailClicked();
                return true;
            default:
                return false;
        }
    }

    /**
     * Called when a fragment transaction hides or shows this fragment without recreating it. On
     * becoming visible again it restores the settings toolbar title and notifies the presenter;
     * hiding does nothing extra.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden == false) {
            mainActivity.setToolbarTitle(getString(R.string.settings_section_title));
            presenter.onShownAgain();
        }
    }
}
