/*
 * Connects a settings fragment to its inflated layout with ButterKnife helpers. The constructor
 * looks up each view by resource id under the given root, stores it in a field of the fragment,
 * and attaches debounced click listeners that forward to handler methods on that same fragment.
 * Each view that gets a listener is also kept in a field of this object, so unbind can detach it
 * later without going through the fragment. unbind undoes all of this in one pass: it drops the
 * stored fragment, nulls every view field on the fragment, then removes every listener. It works
 * once per binding, and only after the constructor has finished without throwing.
 */
package com.zalvelio.forbittrex.modules.settings.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvelio.forbittrex.modules.utils.widget.CustomSelectableSpinner;
import com.profittrading.forhuobi.R;

/**
 * Holds the fragment and the views with click listeners between construction and unbind. It
 * implements Unbinder, so the owner can release every view reference and listener with a single
 * call.
 */
public class SettingsRDFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from the end of construction until unbind. unbind sets it to null first, and that
   * null is what makes a second unbind call throw instead of clearing twice.
   */
  private SettingsRDFragment fragment;

  /**
   * Each View field from here down keeps one view that received a click listener, so unbind can
   * call setOnClickListener(null) on it. There are 32 of them, one for each listener the
   * constructor attaches. Views bound without a listener get no field here.
   */
  private View apiKeyQRButton;

  private View subaccountView;

  private View botApiKeysAccount1Button;

  private View botApiKeysAccount2Button;

  private View botApiKeysAccount3Button;

  private View botApiKeysAccount4Button;

  private View botApiKeyQRButton;

  private View futuresApiKeyQRButton;

  private View brokerMasterAccountButton;

  private View editBrokerAccountNameButton;

  private View brokerSelectAccountButton;

  private View brokerApiKeyQRButton;

  private View brokerFuturesApiKeyQRButton;

  /**
   * The eight link views from webUrlView to redditPremiumUrlView are named with a View suffix
   * here, while the fragment fields for the same objects end in Url. Both sets hold the same view
   * instances.
   */
  private View webUrlView;

  private View twitterUrlView;

  private View telegramUrlView;

  private View facebookUrlView;

  private View youtubeUrlView;

  private View mediumUrlView;

  private View redditUrlView;

  private View redditPremiumUrlView;

  private View closeBrokerInfoButton;

  /**
   * From rateButton to showBrokerTutorialButton the ten views are bound only for their click
   * handlers. The fragment has no field for them, so these fields are the only way unbind can
   * reach them to detach their listeners.
   */
  private View rateButton;

  private View termsAndConditionsLink;

  private View privacyPolicyLink;

  private View getApiKeysButton;

  private View editApiKeyAccountButton;

  private View editBotApiKeyAccountButton;

  private View supportContainer;

  private View resetIndicatorsButton;

  private View brokerValidationInfoButton;

  private View showBrokerTutorialButton;

  /**
   * fragment is final because every anonymous listener below captures it, and source is the root
   * whose subtree is searched for each id. Lookups run in the order written. The first missing id,
   * or a view of the wrong class, throws IllegalStateException. The fields and listeners set
   * before that point stay set, and the caller never gets an Unbinder to clear them.
   */
  public SettingsRDFragment_ViewBinding(final SettingsRDFragment fragment, View source) {
    // Saved so unbind can reach the same fragment later. The listeners use the captured parameter,
    // not this field, so clearing the field in unbind does not silence them on its own; only
    // removing the listeners does that.
    this.fragment = fragment;

    // Scratch variable reused for every view that gets a listener. Its value is copied into a
    // field before the next lookup overwrites it, and no listener reads it.
    View view;
    // findRequiredViewAsType finds the view by id and casts it in one step. If the id is absent,
    // or the view is not of the given class, it throws IllegalStateException with a message that
    // includes the quoted description, here naming mApiKeysContainerView.
    fragment.mApiKeysContainerView = Utils.findRequiredViewAsType(source, R.id.apiKeysContainerView, "field 'mApiKeysContainerView'", ViewGroup.class);
    fragment.mApiKeyAccountLabel = Utils.findRequiredViewAsType(source, R.id.apiKeyAccountLabel, "field 'mApiKeyAccountLabel'", EditText.class);
    fragment.mApiKeyEditText = Utils.findRequiredViewAsType(source, R.id.apiKeyEditText, "field 'mApiKeyEditText'", EditText.class);
    fragment.mApiSecretEditText = Utils.findRequiredViewAsType(source, R.id.apiSecretEditText, "field 'mApiSecretEditText'", EditText.class);
    fragment.mPassphraseView = Utils.findRequiredViewAsType(source, R.id.passphraseView, "field 'mPassphraseView'", ViewGroup.class);
    fragment.mPassphraseEditText = Utils.findRequiredViewAsType(source, R.id.passphraseEditText, "field 'mPassphraseEditText'", EditText.class);
    // The description names both the field and the click handler, so a missing id reports both
    // uses. The view is found first and cast on the next line, which keeps the uncast View
    // available for listener removal.
    view = Utils.findRequiredView(source, R.id.apiKeyQRButton, "field 'mApiKeyQRButton' and method 'onAPIKeyQRButtonClicked'");
    fragment.mApiKeyQRButton = Utils.castView(view, R.id.apiKeyQRButton, "field 'mApiKeyQRButton'", ImageView.class);
    // Kept in this object rather than read back from the fragment field, so unbind can still
    // detach the listener after it has already nulled mApiKeyQRButton.
    apiKeyQRButton = view;
    // DebouncingOnClickListener runs doClick for one click, then ignores clicks until its posted
    // re-enable has run on the main thread, so a fast double tap calls the handler once. That
    // ignore state is shared by every such listener, so a tap on another bound view in the same
    // gap is dropped too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener holds the final fragment parameter. While it stays attached, the view keeps
        // the fragment reachable, which is why unbind removes it explicitly.
        fragment.onAPIKeyQRButtonClicked();
      }
    });
    // Bound without a listener, so no copy is kept in this object, and unbind only nulls the
    // fragment field for it. The same holds for every plain findRequiredViewAsType line below.
    fragment.mSpotExtraBotsIndicator = Utils.findRequiredViewAsType(source, R.id.spotExtraBotsIndicator, "field 'mSpotExtraBotsIndicator'", ImageView.class);
    fragment.mFuturesExtraBotsIndicator = Utils.findRequiredViewAsType(source, R.id.futuresExtraBotsIndicator, "field 'mFuturesExtraBotsIndicator'", ImageView.class);
    // The subaccount row is cast to ViewGroup, so the layout must put a container at this id.
    // Clicks anywhere on that container go to onSubaccountViewPressed.
    view = Utils.findRequiredView(source, R.id.subaccountView, "field 'mSubaccountView' and method 'onSubaccountViewPressed'");
    fragment.mSubaccountView = Utils.castView(view, R.id.subaccountView, "field 'mSubaccountView'", ViewGroup.class);
    subaccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onSubaccountViewPressed();
      }
    });
    fragment.mSubaccountValue = Utils.findRequiredViewAsType(source, R.id.subaccountValue, "field 'mSubaccountValue'", TextView.class);
    // CustomSelectableSpinner comes from the app's own widget package. This lookup only checks
    // that the view at selectSubaccountSpinner is an instance of it, and it configures nothing on
    // it.
    fragment.mSelectSubaccountSpinner = Utils.findRequiredViewAsType(source, R.id.selectSubaccountSpinner, "field 'mSelectSubaccountSpinner'", CustomSelectableSpinner.class);
    fragment.mBotApiKeyAccountLabel = Utils.findRequiredViewAsType(source, R.id.botApiKeyAccountLabel, "field 'mBotApiKeyAccountLabel'", EditText.class);
    // Each of the four account buttons has its own id, field and handler, with the account number
    // in each name. A separate field is needed for each one, because unbind detaches them one at a
    // time.
    view = Utils.findRequiredView(source, R.id.botApiKeysAccount1Button, "field 'mBotApiKeysAccount1Button' and method 'onBotApiKeysAccount1ButtonPressed'");
    fragment.mBotApiKeysAccount1Button = Utils.castView(view, R.id.botApiKeysAccount1Button, "field 'mBotApiKeysAccount1Button'", ViewGroup.class);
    botApiKeysAccount1Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBotApiKeysAccount1ButtonPressed();
      }
    });
    // Same find, cast, store and listen steps as account 1. The handler is fixed at bind time by
    // the method named inside doClick, not by the view's position.
    view = Utils.findRequiredView(source, R.id.botApiKeysAccount2Button, "field 'mBotApiKeysAccount2Button' and method 'onBotApiKeysAccount2ButtonPressed'");
    fragment.mBotApiKeysAccount2Button = Utils.castView(view, R.id.botApiKeysAccount2Button, "field 'mBotApiKeysAccount2Button'", ViewGroup.class);
    botApiKeysAccount2Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBotApiKeysAccount2ButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.botApiKeysAccount3Button, "field 'mBotApiKeysAccount3Button' and method 'onBotApiKeysAccount3ButtonPressed'");
    fragment.mBotApiKeysAccount3Button = Utils.castView(view, R.id.botApiKeysAccount3Button, "field 'mBotApiKeysAccount3Button'", ViewGroup.class);
    botApiKeysAccount3Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBotApiKeysAccount3ButtonPressed();
      }
    });
    // Last of the four account buttons. If any of the four ids is missing, the throw stops binding
    // there, and the later buttons keep no listener.
    view = Utils.findRequiredView(source, R.id.botApiKeysAccount4Button, "field 'mBotApiKeysAccount4Button' and method 'onBotApiKeysAccount4ButtonPressed'");
    fragment.mBotApiKeysAccount4Button = Utils.castView(view, R.id.botApiKeysAccount4Button, "field 'mBotApiKeysAccount4Button'", ViewGroup.class);
    botApiKeysAccount4Button = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBotApiKeysAccount4ButtonPressed();
      }
    });
    // Only the reference is bound here. Nothing in this class sets an adapter or layout manager on
    // the RecyclerView, so whatever fills the list has to do that elsewhere.
    fragment.mAccountsRecyclerView = Utils.findRequiredViewAsType(source, R.id.accountsRecyclerView, "field 'mAccountsRecyclerView'", RecyclerView.class);
    fragment.mBotAPIKeysView = Utils.findRequiredViewAsType(source, R.id.botAPIKeysView, "field 'mBotAPIKeysView'", ViewGroup.class);
    fragment.mBotApiKeyEditText = Utils.findRequiredViewAsType(source, R.id.botApiKeyEditText, "field 'mBotApiKeyEditText'", EditText.class);
    fragment.mBotApiSecretEditText = Utils.findRequiredViewAsType(source, R.id.botApiSecretEditText, "field 'mBotApiSecretEditText'", EditText.class);
    fragment.mBotPassphraseView = Utils.findRequiredViewAsType(source, R.id.botPassphraseView, "field 'mBotPassphraseView'", ViewGroup.class);
    fragment.mBotPassphraseEditText = Utils.findRequiredViewAsType(source, R.id.botPassphraseEditText, "field 'mBotPassphraseEditText'", EditText.class);
    // The spot, bot, futures, broker and broker futures key sections each have their own QR button
    // and handler. All five are bound with the same steps as apiKeyQRButton above.
    view = Utils.findRequiredView(source, R.id.botApiKeyQRButton, "field 'mBotApiKeyQRButton' and method 'onBotAPIKeyQRButtonClicked'");
    fragment.mBotApiKeyQRButton = Utils.castView(view, R.id.botApiKeyQRButton, "field 'mBotApiKeyQRButton'", ImageView.class);
    botApiKeyQRButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBotAPIKeyQRButtonClicked();
      }
    });
    // The futures key section mirrors the bot section: a container, key and secret fields, a
    // passphrase container and field, then its QR button. Each is looked up by its own id.
    fragment.mFuturesAPIKeysView = Utils.findRequiredViewAsType(source, R.id.futuresAPIKeysView, "field 'mFuturesAPIKeysView'", ViewGroup.class);
    fragment.mFuturesApiKeyEditText = Utils.findRequiredViewAsType(source, R.id.futuresApiKeyEditText, "field 'mFuturesApiKeyEditText'", EditText.class);
    fragment.mFuturesApiSecretEditText = Utils.findRequiredViewAsType(source, R.id.futuresApiSecretEditText, "field 'mFuturesApiSecretEditText'", EditText.class);
    fragment.mFuturesPassphraseView = Utils.findRequiredViewAsType(source, R.id.futuresPassphraseView, "field 'mFuturesPassphraseView'", ViewGroup.class);
    fragment.mFuturesPassphraseEditText = Utils.findRequiredViewAsType(source, R.id.futuresPassphraseEditText, "field 'mFuturesPassphraseEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.futuresApiKeyQRButton, "field 'mFuturesApiKeyQRButton' and method 'onFuturesAPIKeyQRButtonClicked'");
    fragment.mFuturesApiKeyQRButton = Utils.castView(view, R.id.futuresApiKeyQRButton, "field 'mFuturesApiKeyQRButton'", ImageView.class);
    futuresApiKeyQRButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onFuturesAPIKeyQRButtonClicked();
      }
    });
    // Switches are bound without listeners. This class attaches only click listeners, so any
    // reaction to a toggle has to be registered outside this binding.
    fragment.mBrokerSubAccountsView = Utils.findRequiredViewAsType(source, R.id.brokerSubAccountsView, "field 'mBrokerSubAccountsView'", ViewGroup.class);
    fragment.mBrokerModeSwitch = Utils.findRequiredViewAsType(source, R.id.brokerModeSwitch, "field 'mBrokerModeSwitch'", SwitchCompat.class);
    // The master account button is cast to ViewGroup and forwards clicks to
    // onBrokerMasterAccountButtonPressed. The selected-state image bound next is a separate view
    // with no listener.
    view = Utils.findRequiredView(source, R.id.brokerMasterAccountButton, "field 'mBrokerMasterAccountButton' and method 'onBrokerMasterAccountButtonPressed'");
    fragment.mBrokerMasterAccountButton = Utils.castView(view, R.id.brokerMasterAccountButton, "field 'mBrokerMasterAccountButton'", ViewGroup.class);
    brokerMasterAccountButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBrokerMasterAccountButtonPressed();
      }
    });
    fragment.mBrokerMasterSelectedImage = Utils.findRequiredViewAsType(source, R.id.brokerMasterSelectedImage, "field 'mBrokerMasterSelectedImage'", ImageView.class);
    // Bound as an EditText even though its name ends in Label. The cast checks the runtime class
    // only, so an EditText subclass would also pass.
    fragment.mBrokerAccountNameLabel = Utils.findRequiredViewAsType(source, R.id.brokerAccountNameLabel, "field 'mBrokerAccountNameLabel'", EditText.class);
    // The handler name onEditBrokerAccountAccountButtonPressed is spelled exactly as the fragment
    // method must be, because the call inside doClick is to that name.
    view = Utils.findRequiredView(source, R.id.editBrokerAccountNameButton, "field 'mEditBrokerAccountNameButton' and method 'onEditBrokerAccountAccountButtonPressed'");
    fragment.mEditBrokerAccountNameButton = Utils.castView(view, R.id.editBrokerAccountNameButton, "field 'mEditBrokerAccountNameButton'", ImageView.class);
    editBrokerAccountNameButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onEditBrokerAccountAccountButtonPressed();
      }
    });
    fragment.mBrokerSelectorView = Utils.findRequiredViewAsType(source, R.id.brokerSelectorView, "field 'mBrokerSelectorView'", ViewGroup.class);
    fragment.mBrokerValidationView = Utils.findRequiredViewAsType(source, R.id.brokerValidationView, "field 'mBrokerValidationView'", ViewGroup.class);
    fragment.mBrokerDisableContainer = Utils.findRequiredViewAsType(source, R.id.brokerDisableContainer, "field 'mBrokerDisableContainer'", ViewGroup.class);
    // The check box is cast to AppCompatCheckBox. A plain CheckBox at this id would fail the cast
    // and throw here.
    fragment.mBrokerDisableCheckBox = Utils.findRequiredViewAsType(source, R.id.brokerDisableCheckBox, "field 'mBrokerDisableCheckBox'", AppCompatCheckBox.class);
    view = Utils.findRequiredView(source, R.id.brokerSelectAccountButton, "field 'mBrokerSelectAccountButton' and method 'onBrokerSelectAccountButtonPressed'");
    // This button is cast to TextView, unlike the ViewGroup and ImageView buttons above. The
    // layout may use any TextView subclass, such as Button, at brokerSelectAccountButton.
    fragment.mBrokerSelectAccountButton = Utils.castView(view, R.id.brokerSelectAccountButton, "field 'mBrokerSelectAccountButton'", TextView.class);
    brokerSelectAccountButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBrokerSelectAccountButtonPressed();
      }
    });
    fragment.mBrokerValidationLabel = Utils.findRequiredViewAsType(source, R.id.brokerValidationLabel, "field 'mBrokerValidationLabel'", TextView.class);
    fragment.mBrokerValidationImage = Utils.findRequiredViewAsType(source, R.id.brokerValidationImage, "field 'mBrokerValidationImage'", ImageView.class);
    // The broker key section follows the same layout as the other key sections. The key field and
    // its QR button are bound before the secret field, but lookup order has no effect on the
    // result.
    fragment.mBrokerAPIKeysView = Utils.findRequiredViewAsType(source, R.id.brokerAPIKeysView, "field 'mBrokerAPIKeysView'", ViewGroup.class);
    fragment.mBrokerApiKeyEditText = Utils.findRequiredViewAsType(source, R.id.brokerApiKeyEditText, "field 'mBrokerApiKeyEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.brokerApiKeyQRButton, "field 'mBrokerApiKeyQRButton' and method 'onBrokerAPIKeyQRButtonClicked'");
    fragment.mBrokerApiKeyQRButton = Utils.castView(view, R.id.brokerApiKeyQRButton, "field 'mBrokerApiKeyQRButton'", ImageView.class);
    brokerApiKeyQRButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBrokerAPIKeyQRButtonClicked();
      }
    });
    fragment.mBrokerApiSecretEditText = Utils.findRequiredViewAsType(source, R.id.brokerApiSecretEditText, "field 'mBrokerApiSecretEditText'", EditText.class);
    fragment.mBrokerPassphraseView = Utils.findRequiredViewAsType(source, R.id.brokerPassphraseView, "field 'mBrokerPassphraseView'", ViewGroup.class);
    fragment.mBrokerPassphraseEditText = Utils.findRequiredViewAsType(source, R.id.brokerPassphraseEditText, "field 'mBrokerPassphraseEditText'", EditText.class);
    // The broker futures selector and validation views are looked up in the same way as the broker
    // ones above. Each uses its own id, so the two sections never share a view instance.
    fragment.mBrokerFuturesSelectorValuesView = Utils.findRequiredViewAsType(source, R.id.brokerFuturesSelectorValuesView, "field 'mBrokerFuturesSelectorValuesView'", ViewGroup.class);
    fragment.mBrokerFuturesValidationView = Utils.findRequiredViewAsType(source, R.id.brokerFuturesValidationView, "field 'mBrokerFuturesValidationView'", ViewGroup.class);
    fragment.mBrokerFuturesValidationLabel = Utils.findRequiredViewAsType(source, R.id.brokerFuturesValidationLabel, "field 'mBrokerFuturesValidationLabel'", TextView.class);
    fragment.mBrokerFuturesValidationImage = Utils.findRequiredViewAsType(source, R.id.brokerFuturesValidationImage, "field 'mBrokerFuturesValidationImage'", ImageView.class);
    fragment.mBrokerFuturesApiKeyEditText = Utils.findRequiredViewAsType(source, R.id.brokerFuturesApiKeyEditText, "field 'mBrokerFuturesApiKeyEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.brokerFuturesApiKeyQRButton, "field 'mBrokerFuturesApiKeyQRButton' and method 'onBrokerFuturesAPIKeyQRButtonClicked'");
    fragment.mBrokerFuturesApiKeyQRButton = Utils.castView(view, R.id.brokerFuturesApiKeyQRButton, "field 'mBrokerFuturesApiKeyQRButton'", ImageView.class);
    brokerFuturesApiKeyQRButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBrokerFuturesAPIKeyQRButtonClicked();
      }
    });
    fragment.mBrokerFuturesApiSecretEditText = Utils.findRequiredViewAsType(source, R.id.brokerFuturesApiSecretEditText, "field 'mBrokerFuturesApiSecretEditText'", EditText.class);
    fragment.mBrokerFuturesPassphraseView = Utils.findRequiredViewAsType(source, R.id.brokerFuturesPassphraseView, "field 'mBrokerFuturesPassphraseView'", ViewGroup.class);
    fragment.mBrokerFuturesPassphraseEditText = Utils.findRequiredViewAsType(source, R.id.brokerFuturesPassphraseEditText, "field 'mBrokerFuturesPassphraseEditText'", EditText.class);
    fragment.mTestnetView = Utils.findRequiredViewAsType(source, R.id.testnetView, "field 'mTestnetView'", ViewGroup.class);
    fragment.mTestnetSwitch = Utils.findRequiredViewAsType(source, R.id.testnetSwitch, "field 'mTestnetSwitch'", SwitchCompat.class);
    // From here the bindings cover general app preferences: language, display switches, default
    // buy and sell amounts and price spinners. All are typed lookups without listeners.
    fragment.mSupportValue = Utils.findRequiredViewAsType(source, R.id.supportValue, "field 'mSupportValue'", TextView.class);
    fragment.mLanguageSpinner = Utils.findRequiredViewAsType(source, R.id.languageSpinner, "field 'mLanguageSpinner'", AppCompatSpinner.class);
    fragment.mNightModeSwitch = Utils.findRequiredViewAsType(source, R.id.nightModeSwitch, "field 'mNightModeSwitch'", SwitchCompat.class);
    fragment.mSecurityAccessSwitch = Utils.findRequiredViewAsType(source, R.id.securityAccessSwitch, "field 'mSecurityAccessSwitch'", SwitchCompat.class);
    fragment.mPriceAnimationsSwitch = Utils.findRequiredViewAsType(source, R.id.priceAnimationsSwitch, "field 'mPriceAnimationsSwitch'", SwitchCompat.class);
    fragment.mSmallDeviceSwitch = Utils.findRequiredViewAsType(source, R.id.smallDeviceSwitch, "field 'mSmallDeviceSwitch'", SwitchCompat.class);
    fragment.mDefaultBuyAmountPercEditText = Utils.findRequiredViewAsType(source, R.id.defaultBuyAmountPercEditText, "field 'mDefaultBuyAmountPercEditText'", EditText.class);
    fragment.mDefaultBuyPriceSpinner = Utils.findRequiredViewAsType(source, R.id.defaultBuyPriceSpinner, "field 'mDefaultBuyPriceSpinner'", AppCompatSpinner.class);
    fragment.mDefaultSellAmountPercEditText = Utils.findRequiredViewAsType(source, R.id.defaultSellAmountPercEditText, "field 'mDefaultSellAmountPercEditText'", EditText.class);
    fragment.mDefaultSellPriceSpinner = Utils.findRequiredViewAsType(source, R.id.defaultSellPriceSpinner, "field 'mDefaultSellPriceSpinner'", AppCompatSpinner.class);
    fragment.mMarketPickerOldDesignSwitch = Utils.findRequiredViewAsType(source, R.id.marketPickerOldDesignSwitch, "field 'mMarketPickerOldDesignSwitch'", SwitchCompat.class);
    fragment.mAskTradeConfirmationSwitch = Utils.findRequiredViewAsType(source, R.id.askTradeConfirmationSwitch, "field 'mAskTradeConfirmationSwitch'", SwitchCompat.class);
    fragment.mRealTimePricesSwitch = Utils.findRequiredViewAsType(source, R.id.realTimePricesSwitch, "field 'mRealTimePricesSwitch'", SwitchCompat.class);
    // findRequiredView without a type returns a plain View, so this binding accepts any view class
    // at tbConfigurationView. The same holds for the other untyped lookups below, such as
    // positionsView and loadingView.
    fragment.mTBConfigurationView = Utils.findRequiredView(source, R.id.tbConfigurationView, "field 'mTBConfigurationView'");
    fragment.mPositionsView = Utils.findRequiredView(source, R.id.positionsView, "field 'mPositionsView'");
    fragment.mPositionModeSpinner = Utils.findRequiredViewAsType(source, R.id.positionModeSpinner, "field 'mPositionModeSpinner'", AppCompatSpinner.class);
    fragment.mLocalFilledOrdersNotificationsSwitch = Utils.findRequiredViewAsType(source, R.id.localFilledOrdersNotificationsSwitch, "field 'mLocalFilledOrdersNotificationsSwitch'", SwitchCompat.class);
    fragment.mTBPayFeesView = Utils.findRequiredView(source, R.id.tbPayFeesView, "field 'mTBPayFeesView'");
    fragment.mTBPayFeesTitle = Utils.findRequiredViewAsType(source, R.id.tbPayFeesTitle, "field 'mTBPayFeesTitle'", TextView.class);
    fragment.mTBPayFeesDescr = Utils.findRequiredViewAsType(source, R.id.tbPayFeesDescr, "field 'mTBPayFeesDescr'", TextView.class);
    fragment.mTBPayFeesSwitch = Utils.findRequiredViewAsType(source, R.id.tbPayFeesSwitch, "field 'mTBPayFeesSwitch'", SwitchCompat.class);
    fragment.mTBSignalBuyAmountPercEditText = Utils.findRequiredViewAsType(source, R.id.tbSignalBuyAmountPercEditText, "field 'mTBSignalBuyAmountPercEditText'", EditText.class);
    fragment.mTBBuyDefaultMultEditText = Utils.findRequiredViewAsType(source, R.id.tbBuyDefaultMultEditText, "field 'mTBBuyDefaultMultEditText'", EditText.class);
    fragment.mTBSellDefaultMultEditText = Utils.findRequiredViewAsType(source, R.id.tbSellDefaultMultEditText, "field 'mTBSellDefaultMultEditText'", EditText.class);
    fragment.mTBNotifDefaultView = Utils.findRequiredView(source, R.id.tbNotifDefaultView, "field 'mTBNotifDefaultView'");
    fragment.mTBNotifDefaultSwitch = Utils.findRequiredViewAsType(source, R.id.tbNotifDefaultSwitch, "field 'mTBNotifDefaultSwitch'", SwitchCompat.class);
    // The id here is tbRepeatWithLossView, while the field and the error text say
    // mTbRepeatLossView. The lookup uses the id alone, and the description only affects the
    // exception message.
    fragment.mTbRepeatLossView = Utils.findRequiredView(source, R.id.tbRepeatWithLossView, "field 'mTbRepeatLossView'");
    fragment.mTbRepeatWithLossSwitch = Utils.findRequiredViewAsType(source, R.id.tbRepeatWithLossSwitch, "field 'mTbRepeatWithLossSwitch'", SwitchCompat.class);
    fragment.mTbRepeatMaxLossCyclesView = Utils.findRequiredView(source, R.id.tbRepeatMaxLossCyclesView, "field 'mTbRepeatMaxLossCyclesView'");
    fragment.mTbRepeatMaxLossCyclesEditText = Utils.findRequiredViewAsType(source, R.id.tbRepeatMaxLossCyclesEditText, "field 'mTbRepeatMaxLossCyclesEditText'", EditText.class);
    fragment.mTbRepeatMaxLossCyclesConsecutiveCheckBox = Utils.findRequiredViewAsType(source, R.id.tbRepeatMaxLossCyclesConsecutiveCheckBox, "field 'mTbRepeatMaxLossCyclesConsecutiveCheckBox'", AppCompatCheckBox.class);
    // Lookups do not depend on one another, so mixing the notification and bot display switches in
    // this stretch does not change the bound result. Order matters only for where a missing id
    // makes binding stop.
    fragment.mTBNotifSoundView = Utils.findRequiredView(source, R.id.tbNotifSoundView, "field 'mTBNotifSoundView'");
    fragment.mTBBotsExpandedSwitch = Utils.findRequiredViewAsType(source, R.id.tbBotsExpandedSwitch, "field 'mTBBotsExpandedSwitch'", SwitchCompat.class);
    fragment.mTBBotsOldDesignSwitch = Utils.findRequiredViewAsType(source, R.id.tbBotsOldDesignSwitch, "field 'mTBBotsOldDesignSwitch'", SwitchCompat.class);
    fragment.mTBShowAccountsSwitch = Utils.findRequiredViewAsType(source, R.id.tbShowAccountsSwitch, "field 'mTBShowAccountsSwitch'", SwitchCompat.class);
    fragment.mTbNotifSoundSwitch = Utils.findRequiredViewAsType(source, R.id.tbNotifSoundSwitch, "field 'mTbNotifSoundSwitch'", SwitchCompat.class);
    fragment.mTBNotifVibrationView = Utils.findRequiredView(source, R.id.tbNotifVibrationView, "field 'mTBNotifVibrationView'");
    fragment.mTbNotifVibrationSwitch = Utils.findRequiredViewAsType(source, R.id.tbNotifVibrationSwitch, "field 'mTbNotifVibrationSwitch'", SwitchCompat.class);
    // Each of the eight link text views from here on gets its own handler. Unlike the buttons
    // above, every one is cast to TextView.
    view = Utils.findRequiredView(source, R.id.webUrl, "field 'mWebUrl' and method 'onWebButtonClicked'");
    fragment.mWebUrl = Utils.castView(view, R.id.webUrl, "field 'mWebUrl'", TextView.class);
    webUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onWebButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.twitterUrl, "field 'mTwitterUrl' and method 'onTwitterButtonClicked'");
    fragment.mTwitterUrl = Utils.castView(view, R.id.twitterUrl, "field 'mTwitterUrl'", TextView.class);
    twitterUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onTwitterButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.telegramUrl, "field 'mTelegramUrl' and method 'onTelegramButtonClicked'");
    fragment.mTelegramUrl = Utils.castView(view, R.id.telegramUrl, "field 'mTelegramUrl'", TextView.class);
    telegramUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onTelegramButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebookUrl, "field 'mFacebookUrl' and method 'onFacebookButtonClicked'");
    fragment.mFacebookUrl = Utils.castView(view, R.id.facebookUrl, "field 'mFacebookUrl'", TextView.class);
    facebookUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onFacebookButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.youtubeUrl, "field 'mYoutubeUrl' and method 'onYoutubeButtonClicked'");
    fragment.mYoutubeUrl = Utils.castView(view, R.id.youtubeUrl, "field 'mYoutubeUrl'", TextView.class);
    youtubeUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onYoutubeButtonClicked();
      }
    });
    // Some links sit in a container that is bound separately and without a listener. Only the
    // inner text view bound next receives clicks.
    fragment.mMediumContainer = Utils.findRequiredViewAsType(source, R.id.mediumContainer, "field 'mMediumContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.mediumUrl, "field 'mMediumUrl' and method 'onMediumButtonClicked'");
    fragment.mMediumUrl = Utils.castView(view, R.id.mediumUrl, "field 'mMediumUrl'", TextView.class);
    mediumUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onMediumButtonClicked();
      }
    });
    fragment.mRedditContainer = Utils.findRequiredViewAsType(source, R.id.redditContainer, "field 'mRedditContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.redditUrl, "field 'mRedditUrl' and method 'onRedditButtonClicked'");
    fragment.mRedditUrl = Utils.castView(view, R.id.redditUrl, "field 'mRedditUrl'", TextView.class);
    redditUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onRedditButtonClicked();
      }
    });
    // Same container and inner link pattern as mediumContainer and redditContainer. The premium
    // link has its own handler, not a shared one with the plain link.
    fragment.mRedditPremiumContainer = Utils.findRequiredViewAsType(source, R.id.redditPremiumContainer, "field 'mRedditPremiumContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.redditPremiumUrl, "field 'mRedditPremiumUrl' and method 'onRedditPremiumButtonClicked'");
    fragment.mRedditPremiumUrl = Utils.castView(view, R.id.redditPremiumUrl, "field 'mRedditPremiumUrl'", TextView.class);
    redditPremiumUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onRedditPremiumButtonClicked();
      }
    });
    fragment.mDefaultScreenSpinner = Utils.findRequiredViewAsType(source, R.id.defaultScreenSpinner, "field 'mDefaultScreenSpinner'", AppCompatSpinner.class);
    fragment.mFavoritesConfigurationView = Utils.findRequiredViewAsType(source, R.id.favoritesConfigurationView, "field 'mFavoritesConfigurationView'", ViewGroup.class);
    fragment.mFavoriteAtLaunchSwitch = Utils.findRequiredViewAsType(source, R.id.favoriteAtLaunchSwitch, "field 'mFavoriteAtLaunchSwitch'", SwitchCompat.class);
    // The broker mode configuration group is bound as plain fields: a delay EditText and two
    // containers, each with its own switch. None of them get listeners.
    fragment.mBrokerModeConfigurationView = Utils.findRequiredViewAsType(source, R.id.brokerModeConfigurationView, "field 'mBrokerModeConfigurationView'", ViewGroup.class);
    fragment.mBrokerTradesDelayEditText = Utils.findRequiredViewAsType(source, R.id.brokerTradesDelayEditText, "field 'mBrokerTradesDelayEditText'", EditText.class);
    fragment.mBrokerModeUpdateSubAccountsLeverage = Utils.findRequiredViewAsType(source, R.id.brokerModeUpdateSubAccountsLeverage, "field 'mBrokerModeUpdateSubAccountsLeverage'", ViewGroup.class);
    fragment.mBrokerModeUpdateSubAccountsLeverageSwitch = Utils.findRequiredViewAsType(source, R.id.brokerModeUpdateSubAccountsLeverageSwitch, "field 'mBrokerModeUpdateSubAccountsLeverageSwitch'", SwitchCompat.class);
    fragment.mBrokerModeSellUnitsFromPrevBuy = Utils.findRequiredViewAsType(source, R.id.brokerModeSellUnitsFromPrevBuy, "field 'mBrokerModeSellUnitsFromPrevBuy'", ViewGroup.class);
    fragment.mBrokerModeSellUnitsFromPrevBuySwitch = Utils.findRequiredViewAsType(source, R.id.brokerModeSellUnitsFromPrevBuySwitch, "field 'mBrokerModeSellUnitsFromPrevBuySwitch'", SwitchCompat.class);
    fragment.mChartShowTradeLinesSwitch = Utils.findRequiredViewAsType(source, R.id.chartShowTradeLinesSwitch, "field 'mChartShowTradeLinesSwitch'", SwitchCompat.class);
    fragment.mOldChartDetailsContainer = Utils.findRequiredViewAsType(source, R.id.oldChartDetailsContainer, "field 'mOldChartDetailsContainer'", ViewGroup.class);
    fragment.mOldChartDetailsSwitch = Utils.findRequiredViewAsType(source, R.id.oldChartDetailsSwitch, "field 'mOldChartDetailsSwitch'", SwitchCompat.class);
    fragment.mFiatSpinner = Utils.findRequiredViewAsType(source, R.id.fiatSpinner, "field 'mFiatSpinner'", AppCompatSpinner.class);
    fragment.mAppVersion = Utils.findRequiredViewAsType(source, R.id.appVersion, "field 'mAppVersion'", TextView.class);
    // loadingView is an untyped lookup, like tbConfigurationView. The image inside it is typed as
    // ImageView.
    fragment.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
    fragment.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
    fragment.mBrokerInfoView = Utils.findRequiredViewAsType(source, R.id.brokerInfoView, "field 'mBrokerInfoView'", ViewGroup.class);
    // The description pairs mCloseBrokerInfoButton with onCloseBrokerValidationInfoButtonPressed.
    // The handler name, not the field name, decides what runs on click.
    view = Utils.findRequiredView(source, R.id.closeBrokerInfoButton, "field 'mCloseBrokerInfoButton' and method 'onCloseBrokerValidationInfoButtonPressed'");
    fragment.mCloseBrokerInfoButton = Utils.castView(view, R.id.closeBrokerInfoButton, "field 'mCloseBrokerInfoButton'", ImageView.class);
    closeBrokerInfoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onCloseBrokerValidationInfoButtonPressed();
      }
    });
    fragment.mBrokerInfoContainer = Utils.findRequiredViewAsType(source, R.id.brokerInfoContainer, "field 'mBrokerInfoContainer'", ViewGroup.class);
    // From here on the description names only a method, because the fragment has no field for
    // these views; a missing id reports just the handler. The view is kept in this object only so
    // that unbind can detach it.
    view = Utils.findRequiredView(source, R.id.rateButton, "method 'onRateButtonClicked'");
    rateButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onRateButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.termsAndConditionsLink, "method 'onTermsAndConditionsLinkClicked'");
    termsAndConditionsLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onTermsAndConditionsLinkClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacyPolicyLink, "method 'onPrivacyPolicyLinkClicked'");
    privacyPolicyLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onPrivacyPolicyLinkClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.getApiKeysButton, "method 'onGetApiKeysButtonClicked'");
    getApiKeysButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onGetApiKeysButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.editApiKeyAccountButton, "method 'onEditApiKeyAccountButtonPressed'");
    editApiKeyAccountButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onEditApiKeyAccountButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.editBotApiKeyAccountButton, "method 'onEditBotApiKeyAccountButtonPressed'");
    editBotApiKeyAccountButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onEditBotApiKeyAccountButtonPressed();
      }
    });
    // A container, not a button, receives the support click. Any View can take a click listener,
    // so no cast is needed for a method-only binding.
    view = Utils.findRequiredView(source, R.id.supportContainer, "method 'onSupportContainerButtonPressed'");
    supportContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onSupportContainerButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.resetIndicatorsButton, "method 'onResetIndicatorsButtonPressed'");
    resetIndicatorsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onResetIndicatorsButtonPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.brokerValidationInfoButton, "method 'onBrokerValidationInfoButtonPressed'");
    brokerValidationInfoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onBrokerValidationInfoButtonPressed();
      }
    });
    // Last lookup. Once the constructor passes it, every id existed with the expected type and all
    // 32 listener fields are non-null. unbind relies on that when it calls setOnClickListener on
    // each of them without a null check.
    view = Utils.findRequiredView(source, R.id.showBrokerTutorialButton, "method 'onShowBrokerTutorialButtonPressed'");
    showBrokerTutorialButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onShowBrokerTutorialButtonPressed();
      }
    });
  }

  /**
   * Releases what the constructor set up. It must follow a constructor that completed, because
   * each listener field is dereferenced directly. A second call throws IllegalStateException
   * instead of running again.
   */
  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared right away, while the rest of the method still
    // reaches the fragment.
    SettingsRDFragment fragment = this.fragment;
    // This null check is the once-only guard. After the first unbind the field is null, so a
    // repeated call fails here before touching any view.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view work. If a later step threw, another call would stop at the guard
    // rather than repeat part of the work.
    this.fragment = null;

    // Nulls each view field the constructor set on the fragment, so the fragment no longer holds
    // views from this layout. The ten method-only views have no field and are not in this list.
    fragment.mApiKeysContainerView = null;
    fragment.mApiKeyAccountLabel = null;
    fragment.mApiKeyEditText = null;
    fragment.mApiSecretEditText = null;
    fragment.mPassphraseView = null;
    fragment.mPassphraseEditText = null;
    // Nulling the fragment field does not detach the click listener. That happens further down
    // through the copy kept in apiKeyQRButton.
    fragment.mApiKeyQRButton = null;
    fragment.mSpotExtraBotsIndicator = null;
    fragment.mFuturesExtraBotsIndicator = null;
    fragment.mSubaccountView = null;
    fragment.mSubaccountValue = null;
    fragment.mSelectSubaccountSpinner = null;
    fragment.mBotApiKeyAccountLabel = null;
    fragment.mBotApiKeysAccount1Button = null;
    fragment.mBotApiKeysAccount2Button = null;
    fragment.mBotApiKeysAccount3Button = null;
    fragment.mBotApiKeysAccount4Button = null;
    fragment.mAccountsRecyclerView = null;
    fragment.mBotAPIKeysView = null;
    fragment.mBotApiKeyEditText = null;
    fragment.mBotApiSecretEditText = null;
    fragment.mBotPassphraseView = null;
    fragment.mBotPassphraseEditText = null;
    fragment.mBotApiKeyQRButton = null;
    fragment.mFuturesAPIKeysView = null;
    fragment.mFuturesApiKeyEditText = null;
    fragment.mFuturesApiSecretEditText = null;
    fragment.mFuturesPassphraseView = null;
    fragment.mFuturesPassphraseEditText = null;
    fragment.mFuturesApiKeyQRButton = null;
    fragment.mBrokerSubAccountsView = null;
    fragment.mBrokerModeSwitch = null;
    fragment.mBrokerMasterAccountButton = null;
    fragment.mBrokerMasterSelectedImage = null;
    fragment.mBrokerAccountNameLabel = null;
    fragment.mEditBrokerAccountNameButton = null;
    fragment.mBrokerSelectorView = null;
    fragment.mBrokerValidationView = null;
    fragment.mBrokerDisableContainer = null;
    fragment.mBrokerDisableCheckBox = null;
    fragment.mBrokerSelectAccountButton = null;
    fragment.mBrokerValidationLabel = null;
    fragment.mBrokerValidationImage = null;
    fragment.mBrokerAPIKeysView = null;
    fragment.mBrokerApiKeyEditText = null;
    fragment.mBrokerApiKeyQRButton = null;
    fragment.mBrokerApiSecretEditText = null;
    fragment.mBrokerPassphraseView = null;
    fragment.mBrokerPassphraseEditText = null;
    fragment.mBrokerFuturesSelectorValuesView = null;
    fragment.mBrokerFuturesValidationView = null;
    fragment.mBrokerFuturesValidationLabel = null;
    fragment.mBrokerFuturesValidationImage = null;
    fragment.mBrokerFuturesApiKeyEditText = null;
    fragment.mBrokerFuturesApiKeyQRButton = null;
    fragment.mBrokerFuturesApiSecretEditText = null;
    fragment.mBrokerFuturesPassphraseView = null;
    fragment.mBrokerFuturesPassphraseEditText = null;
    fragment.mTestnetView = null;
    fragment.mTestnetSwitch = null;
    fragment.mSupportValue = null;
    fragment.mLanguageSpinner = null;
    fragment.mNightModeSwitch = null;
    fragment.mSecurityAccessSwitch = null;
    fragment.mPriceAnimationsSwitch = null;
    fragment.mSmallDeviceSwitch = null;
    fragment.mDefaultBuyAmountPercEditText = null;
    fragment.mDefaultBuyPriceSpinner = null;
    fragment.mDefaultSellAmountPercEditText = null;
    fragment.mDefaultSellPriceSpinner = null;
    fragment.mMarketPickerOldDesignSwitch = null;
    fragment.mAskTradeConfirmationSwitch = null;
    fragment.mRealTimePricesSwitch = null;
    // Fields bound without a type are cleared the same way as typed ones, by assigning null.
    fragment.mTBConfigurationView = null;
    fragment.mPositionsView = null;
    fragment.mPositionModeSpinner = null;
    fragment.mLocalFilledOrdersNotificationsSwitch = null;
    fragment.mTBPayFeesView = null;
    fragment.mTBPayFeesTitle = null;
    fragment.mTBPayFeesDescr = null;
    fragment.mTBPayFeesSwitch = null;
    fragment.mTBSignalBuyAmountPercEditText = null;
    fragment.mTBBuyDefaultMultEditText = null;
    fragment.mTBSellDefaultMultEditText = null;
    fragment.mTBNotifDefaultView = null;
    fragment.mTBNotifDefaultSwitch = null;
    fragment.mTbRepeatLossView = null;
    fragment.mTbRepeatWithLossSwitch = null;
    fragment.mTbRepeatMaxLossCyclesView = null;
    fragment.mTbRepeatMaxLossCyclesEditText = null;
    fragment.mTbRepeatMaxLossCyclesConsecutiveCheckBox = null;
    fragment.mTBNotifSoundView = null;
    fragment.mTBBotsExpandedSwitch = null;
    fragment.mTBBotsOldDesignSwitch = null;
    fragment.mTBShowAccountsSwitch = null;
    fragment.mTbNotifSoundSwitch = null;
    fragment.mTBNotifVibrationView = null;
    fragment.mTbNotifVibrationSwitch = null;
    fragment.mWebUrl = null;
    fragment.mTwitterUrl = null;
    fragment.mTelegramUrl = null;
    fragment.mFacebookUrl = null;
    fragment.mYoutubeUrl = null;
    fragment.mMediumContainer = null;
    fragment.mMediumUrl = null;
    fragment.mRedditContainer = null;
    fragment.mRedditUrl = null;
    fragment.mRedditPremiumContainer = null;
    fragment.mRedditPremiumUrl = null;
    fragment.mDefaultScreenSpinner = null;
    fragment.mFavoritesConfigurationView = null;
    fragment.mFavoriteAtLaunchSwitch = null;
    fragment.mBrokerModeConfigurationView = null;
    fragment.mBrokerTradesDelayEditText = null;
    fragment.mBrokerModeUpdateSubAccountsLeverage = null;
    fragment.mBrokerModeUpdateSubAccountsLeverageSwitch = null;
    fragment.mBrokerModeSellUnitsFromPrevBuy = null;
    fragment.mBrokerModeSellUnitsFromPrevBuySwitch = null;
    fragment.mChartShowTradeLinesSwitch = null;
    fragment.mOldChartDetailsContainer = null;
    fragment.mOldChartDetailsSwitch = null;
    fragment.mFiatSpinner = null;
    fragment.mAppVersion = null;
    fragment.mLoadingView = null;
    fragment.mLoadingImage = null;
    fragment.mBrokerInfoView = null;
    // Last fragment field with a listener. Its listener is still attached at this point and is
    // removed below through closeBrokerInfoButton.
    fragment.mCloseBrokerInfoButton = null;
    // Final fragment field. After this the fragment refers to none of the views it got from this
    // binding, while the listener views are still reachable from this object.
    fragment.mBrokerInfoContainer = null;

    // Removes each listener before dropping this object's reference to the view. The listener
    // captured the fragment, so afterwards a click on the view no longer calls into the fragment,
    // and the view no longer keeps the fragment reachable.
    apiKeyQRButton.setOnClickListener(null);
    // Nulled after detaching, so this object does not hold the view either once unbound.
    apiKeyQRButton = null;
    subaccountView.setOnClickListener(null);
    subaccountView = null;
    botApiKeysAccount1Button.setOnClickListener(null);
    botApiKeysAccount1Button = null;
    botApiKeysAccount2Button.setOnClickListener(null);
    botApiKeysAccount2Button = null;
    botApiKeysAccount3Button.setOnClickListener(null);
    botApiKeysAccount3Button = null;
    botApiKeysAccount4Button.setOnClickListener(null);
    botApiKeysAccount4Button = null;
    botApiKeyQRButton.setOnClickListener(null);
    botApiKeyQRButton = null;
    futuresApiKeyQRButton.setOnClickListener(null);
    futuresApiKeyQRButton = null;
    brokerMasterAccountButton.setOnClickListener(null);
    brokerMasterAccountButton = null;
    editBrokerAccountNameButton.setOnClickListener(null);
    editBrokerAccountNameButton = null;
    brokerSelectAccountButton.setOnClickListener(null);
    brokerSelectAccountButton = null;
    brokerApiKeyQRButton.setOnClickListener(null);
    brokerApiKeyQRButton = null;
    brokerFuturesApiKeyQRButton.setOnClickListener(null);
    brokerFuturesApiKeyQRButton = null;
    // The eight link views are detached through this object's own copies, because their fragment
    // fields were already nulled above.
    webUrlView.setOnClickListener(null);
    webUrlView = null;
    twitterUrlView.setOnClickListener(null);
    twitterUrlView = null;
    telegramUrlView.setOnClickListener(null);
    telegramUrlView = null;
    facebookUrlView.setOnClickListener(null);
    facebookUrlView = null;
    youtubeUrlView.setOnClickListener(null);
    youtubeUrlView = null;
    mediumUrlView.setOnClickListener(null);
    mediumUrlView = null;
    redditUrlView.setOnClickListener(null);
    redditUrlView = null;
    redditPremiumUrlView.setOnClickListener(null);
    redditPremiumUrlView = null;
    closeBrokerInfoButton.setOnClickListener(null);
    closeBrokerInfoButton = null;
    // The method-only views can be detached only through these fields, since the fragment never
    // had references to them.
    rateButton.setOnClickListener(null);
    rateButton = null;
    termsAndConditionsLink.setOnClickListener(null);
    termsAndConditionsLink = null;
    privacyPolicyLink.setOnClickListener(null);
    privacyPolicyLink = null;
    getApiKeysButton.setOnClickListener(null);
    getApiKeysButton = null;
    editApiKeyAccountButton.setOnClickListener(null);
    editApiKeyAccountButton = null;
    editBotApiKeyAccountButton.setOnClickListener(null);
    editBotApiKeyAccountButton = null;
    supportContainer.setOnClickListener(null);
    supportContainer = null;
    resetIndicatorsButton.setOnClickListener(null);
    resetIndicatorsButton = null;
    brokerValidationInfoButton.setOnClickListener(null);
    brokerValidationInfoButton = null;
    // Last listener removed. After this, neither this object nor the fragment holds a view from
    // the bound layout, and only a new binding can reattach handlers.
    showBrokerTutorialButton.setOnClickListener(null);
    showBrokerTutorialButton = null;
  }
}
