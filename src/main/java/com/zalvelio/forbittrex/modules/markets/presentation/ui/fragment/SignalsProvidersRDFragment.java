/*
 * Shows a signal-providers web page in a web view created at runtime, with a loading overlay and
 * two options-menu actions. User and lifecycle events are forwarded to a
 * SignalsProvidersPresenter, which is built in onActivityCreated with this fragment as its view.
 * The view callbacks setupWebView, loadUrl, showLoading and showOwnersInfo act on the bound
 * layout. setupWebView must run before loadUrl, because loadUrl dereferences the web view.
 * onDestroyView tears down the web view, then unbinds the layout, then destroys the presenter.
 */
package com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment;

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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.utils.widget.CustomWebView;
import com.zalvelio.forbittrex.modules.utils.widget.CustomWebViewClient;
import com.profittrading.forhuobi.R;

import app.ui.fragment.ViewFragment;
import app.client.main.shared.markets.presentation.view.SignalsProvidersView;
import app.client.main.shared.markets.presentation.view.presenter.SignalsProvidersPresenter;
import app.analytics.DialogUtils;
import app.analytics.FormatUtils;
import com.bumptech.glide.Glide;

public class SignalsProvidersRDFragment extends ViewFragment implements SignalsProvidersView {

    @BindView(R.id.loadingView) View mLoadingView;
    @BindView(R.id.loadingImage) ImageView mLoadingImage;
    @BindView(R.id.emptyView) ViewGroup mEmptyView;
    @BindView(R.id.empty_text) TextView mEmptyText;
    @BindView(R.id.webViewContainer) ViewGroup mWebViewContainer;

    /**
     * Created by setupWebView instead of being bound from the layout, and destroyed and nulled in
     * onDestroyView.
     */
    CustomWebView webView;

    private MainRDActivity activity;
    private Unbinder unbinder;
    private SignalsProvidersPresenter presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast throws ClassCastException unless getActivity() returns a MainRDActivity.
        activity = (MainRDActivity) getActivity();
        FormatUtils.init(activity.getBaseContext());

        presenter = new SignalsProvidersPresenter(this, hostContext, activity, this);
        presenter.initialize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items already in the menu; nothing is inflated until
        // onActivityCreated has set activity.
        menu.clear();
        if (activity != null && inflater != null) {
            inflater.inflate(R.menu.signal_groups_menu, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createRootView(inflater, container, savedInstanceState, R.layout.fragment_signals_providers_rd);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void setupWebView() {
        // Built with hostContext and given a transparent background and MATCH_PARENT size, so it
        // fills the container and lets the layout behind it show through.
        webView = new CustomWebView(hostContext);
        webView.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.full_transparent));
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        mWebViewContainer.addView(webView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The web view is removed from its container before unbind runs, because unbind nulls
        // mWebViewContainer; destroy then releases it, and the field is nulled so later checks see
        // no view.
        if (webView != null) {
            if (mWebViewContainer != null) {
                mWebViewContainer.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a change to visible is reported; hiding does nothing here.
        if (!hidden && presenter != null) {
            presenter.onShown();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btc_chart_markets:
                presenter.onChartMarketsSelected();
                return true;
            case R.id.help:
                presenter.onHelpSelected();
                return true;
            // Returning false for other ids lets the activity or other fragments handle the item.
            default:
                return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    public void loadUrl(String url) {
        // LOAD_NO_CACHE makes every load fetch from the network instead of the web view cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A new client is set on each call, replacing any earlier one, before the load starts, so
        // its callbacks cover this page.
        webView.setWebViewClient(new CustomWebViewClient(hostContext) {

            @Override
            public void onPageFinished(WebView view, String url) {
                SignalsProvidersRDFragment.this.hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The page failed: the presenter loads it again the next time the tab shows.
                presenter.onLoadFailed();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Own site pages stay in the web view, other links go to the presenter.
                if (url.contains("signalhub")) {
                    // Returning false lets the web view load the link itself; returning true
                    // cancels the load once the presenter has the URL.
                    return false;
                } else {
                    presenter.openExternalUrl(url);
                    return true;
                }
            }
        });
        webView.loadUrl(url);
    }

    public void hideLoading() {
        // mLoadingView is null after unbind, so a call after onDestroyView does nothing.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            // Glide loads the animated loading resource into the image each time the overlay is
            // shown.
            Glide.with(hostContext).asGif().load(R.raw.loading).into(mLoadingImage);
        }
    }

    @Override
    public void showOwnersInfo() {
        // The owners message resource is filled with a fixed contact string through String.format
        // before it is shown in a dialog.
        DialogUtils.showMessage(hostContext, hostContext.getString(R.string.info), String.format(hostContext.getString(R.string.trading_groups_owners_message), "support@signalhub.example"), false);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
    }

}
