/*
 * Shows the referral program screen: a referral link with copy actions, rebate, connect and
 * purchase counts, an info popup, a coupon button and an embedded web page. A ReferralPresenter
 * drives all of it through the ReferralView methods. Views are bound in onCreateView.
 * onActivityCreated then initialises FormatUtils, configures numberFormat, and creates and starts
 * the presenter, so the formatter is ready before the presenter can deliver data. Lifecycle calls
 * are forwarded to the presenter, user clicks go back to it as copyLink and getCoupon, and links
 * tapped inside the web view leave the app through an ACTION_VIEW intent.
 */
package com.zalvelio.forbittrex.modules.store.presentation.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvelio.forbittrex.modules.utils.widget.CustomWebView;
import com.zalvelio.forbittrex.modules.utils.widget.CustomWebViewClient;

import app.referral.model.ReferralStats;
import app.ui.fragment.ViewFragment;
import app.trading.client.modules.store.presentation.contract.ReferralView;
import app.trading.client.modules.store.presentation.contract.presenter.ReferralPresenter;
import app.analytics.AppLocale;
import app.analytics.DialogUtils;
import app.analytics.FormatUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.profittrading.forhuobi.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Фрагмент для отображения реферальной программы
 */
public class ReferralRDFragment extends ViewFragment implements ReferralView {
    /**
     * Locale-aware formatter for the rebate amount; it is created in the constructor with
     * AppLocale.locale and gets its rounding and pattern in onActivityCreated.
     */
    DecimalFormat numberFormat;

    private AppCompatActivity activity;

    private ReferralPresenter presenter;
    private Unbinder unbinder;

    /**
     * Mirrors the last onHiddenChanged value so onCreateOptionsMenu leaves the menu empty while
     * the fragment is hidden.
     */
    private boolean menuHidden;

    /**
     * Package-private so the generated binding class can assign and clear these fields directly.
     */
    @BindView(R.id.loadingView)
    View mLoadingView;

    @BindView(R.id.loadingImage)
    ImageView mLoadingImage;

    @BindView(R.id.rebateView)
    ViewGroup mRebateView;

    @BindView(R.id.rebateInfoButton)
    ImageView mRebateInfoButton;

    @BindView(R.id.rebateAmountView)
    ViewGroup mRebateAmountView;

    @BindView(R.id.rebateAmountValue)
    TextView mRebateAmountValue;

    @BindView(R.id.connectsValue)
    TextView mConnectsValue;

    @BindView(R.id.purchasesValue)
    TextView mPurchasesValue;

    @BindView(R.id.referralView)
    ViewGroup mReferralView;

    @BindView(R.id.referralLinkValue)
    TextView mReferralLinkValue;

    @BindView(R.id.referralLinkCopyButton)
    TextView mReferralLinkCopyButton;

    @BindView(R.id.getCouponButton)
    TextView mGetCouponButton;

    @BindView(R.id.webView)
    CustomWebView mWebView;

    /**
     * The cast to DecimalFormat is what lets applyPattern and setRoundingMode be called on it
     * later.
     */
    public ReferralRDFragment() {
        numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(AppLocale.locale);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createRootView(inflater, container, savedInstanceState, R.layout.fragment_referral_rd);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (AppCompatActivity) getActivity();

        // FormatUtils is initialised with the activity's base context before the presenter is
        // started.
        FormatUtils.init(activity.getBaseContext());
        // Rounding DOWN with the pattern 0.00 truncates to two decimals: 12.349 shows as 12.34 and
        // 0.5 as 0.50, using the locale's decimal separator.
        numberFormat.setRoundingMode(RoundingMode.DOWN);
        numberFormat.applyPattern("0.00");

        // Created after the formatter is configured, so any data the presenter reports is
        // formatted with the final pattern.
        presenter = new ReferralPresenter(this, hostContext, activity, this);
        presenter.start();

        menuHidden = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // presenter and unbinder stay null if the fragment is destroyed before onActivityCreated
        // or onCreateView ran.
        if (presenter != null) {
            presenter.stop();
        }

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Does nothing while presenter is null, for example before onActivityCreated.
     */
    public void refreshData() {
        if (presenter != null) {
            presenter.refreshData();
        }
    }

    /**
     * May only be called after onActivityCreated, since presenter is used here without a null
     * check.
     */
    public void refreshReferral() {
        presenter.refreshReferral();
    }

    /**
     * Skips calls after the views are unbound; the loading GIF is loaded again with Glide on every
     * call.
     */
    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);

            Glide.with(hostContext)
                    .asGif()
                    .load(R.raw.loading)
                    .into(mLoadingImage);
        }
    }

    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves handling of every menu item to the activity or other fragments.
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Stored before resuming so the next menu rebuild sees it; showing the fragment again
        // resumes the presenter, while hiding it does not pause it.
        this.menuHidden = hidden;
        if (!hidden) {
            if (presenter != null) {
                presenter.resume();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clearing first removes items left by other fragments, so without an activity or while
        // hidden the menu stays empty.
        menu.clear();

        if (activity != null && menuInflater != null && !menuHidden) {
            menuInflater.inflate(R.menu.referral_apps_fragment_menu, menu);
        }
    }

    @Override
    public void showWebView() {
        // A transparent background lets the layout behind show through until the page draws; the
        // loading GIF stays up until onPageFinished in loadWebPage hides it.
        mWebView.setBackgroundColor(
                ContextCompat.getColor(hostContext, R.color.full_transparent)
        );
        showLoading();
    }

    @Override
    public void showRebateAmountView() {
        // Each show and hide method checks for null so it has no effect once unbind has cleared
        // the views.
        if (mRebateAmountView != null) {
            mRebateAmountView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideRebateAmountView() {
        if (mRebateAmountView != null) {
            mRebateAmountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showReferralView() {
        if (mReferralView != null) {
            mReferralView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideReferralView() {
        if (mReferralView != null) {
            mReferralView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadWebPage(String url) {
        // LOAD_NO_CACHE makes the web view fetch the page from the network on every load.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Each call installs a new client, replacing the one set by any earlier load.
        mWebView.setWebViewClient(new CustomWebViewClient(hostContext) {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the loading state started by showWebView once the page has loaded.
                hideLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation inside the page is handed to the system as an ACTION_VIEW
                // intent, and returning true stops the web view from loading it, so only the URL
                // passed to loadUrl renders here.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
        });

        mWebView.loadUrl(url);
    }

    @Override
    public void showReferralData(String referralLink, ReferralStats stats, String info) {
        // A null or empty link shows the login prompt text instead and hides the copy button.
        if (referralLink != null && !referralLink.isEmpty()) {
            mReferralLinkValue.setText(referralLink);
            mReferralLinkCopyButton.setVisibility(View.VISIBLE);
        } else {
            mReferralLinkValue.setText(
                    hostContext.getString(R.string.referral_login_title)
            );
            mReferralLinkCopyButton.setVisibility(View.GONE);
        }

        if (stats != null) {
            // The rebate is formatted by numberFormat and given a dollar suffix, so 3.999 becomes
            // 3.99$.
            String rebateString = numberFormat.format(stats.getRebate()) + "$";
            mRebateAmountValue.setText(rebateString);

            String connectsString = String.valueOf(stats.getConnects());
            mConnectsValue.setText(connectsString);

            String purchasesString = String.valueOf(stats.getOrders());
            mPurchasesValue.setText(purchasesString);
        } else {
            // Without stats, all three values fall back to zero, written in the same style as the
            // formatted output.
            mRebateAmountValue.setText("0.00$");
            mConnectsValue.setText("0");
            mPurchasesValue.setText("0");
        }

        // The info button is shown only when there is info text; the listener keeps a reference to
        // info to fill the popup.
        if (info != null && !info.isEmpty()) {
            mRebateInfoButton.setVisibility(View.VISIBLE);
            mRebateInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    int height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    // A new popup is built on each tap and sized to wrap its content.
                    PopupWindow popupWindow = new PopupWindow(hostContext);

                    LayoutInflater inflater = (LayoutInflater) hostContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View popupView = inflater.inflate(R.layout.popup_content_rd, null);
                    popupWindow.setContentView(popupView);
                    // Set content width and height
                    popupWindow.setHeight(height);
                    popupWindow.setWidth(width);
                    // Closes the popup window when touch outside of it - when looses focus
                    popupWindow.setOutsideTouchable(true);
                    // Focusable plus outside-touchable lets a touch outside dismiss the popup; on
                    // older Android versions this also needs the non-null background drawable set
                    // below.
                    popupWindow.setFocusable(true);

                    // Find popup TextView info and set info text
                    TextView infoTextView = (TextView) popupView.findViewById(R.id.info);
                    infoTextView.setText(info);

                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    // Show anchored to button
                    popupWindow.showAsDropDown(mRebateInfoButton);
                }
            });
        } else {
            mRebateInfoButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNotLoggedInDialog() {
        // The button callback is empty, so the dialog starts no follow-up action of its own.
        DialogUtils.showDialog(
                hostContext,
                hostContext.getString(R.string.attention),
                hostContext.getString(R.string.coupon_user_not_logged_message),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction dialogAction) {
                    }
                }
        );
    }

    @OnClick(R.id.referralLinkValue)
    public void onReferralLinkValueClicked() {
        // Defaults to an empty string when the view is already unbound, so copyLink always
        // receives a non-null value.
        String value = "";

        if (mReferralLinkValue != null) {
            value = mReferralLinkValue.getText().toString();
        }

        presenter.copyLink(value);
    }

    @OnClick(R.id.referralLinkCopyButton)
    public void onReferralLinkCopyButtonClicked() {
        // Copies the same displayed text as tapping the link itself.
        String value = "";

        if (mReferralLinkValue != null) {
            value = mReferralLinkValue.getText().toString();
        }

        presenter.copyLink(value);
    }

    @OnClick(R.id.getCouponButton)
    public void onGetCouponButtonClicked() {
        // Only forwards the tap; what follows is decided by the presenter.
        presenter.getCoupon();
    }
}
