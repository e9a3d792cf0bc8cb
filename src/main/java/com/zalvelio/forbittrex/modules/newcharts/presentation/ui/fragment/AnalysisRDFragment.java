/*
 * Shows an embedded technical-analysis web widget for one market pair and forwards user and
 * lifecycle events to an AnalysisPresenter. onCreateView inflates the layout and binds its views.
 * onActivityCreated then reads the pair from the arguments and creates and starts the presenter,
 * so the presenter exists only from that point on. The fragment implements the AnalysisView
 * callbacks showLoading, hideLoading and showTradingViewChart; once the widget page has loaded,
 * its web client calls presenter.loadChart. onDestroyView unbinds the views, drops the web client
 * and destroys the presenter.
 */
package com.zalvelio.forbittrex.modules.newcharts.presentation.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.zalvelio.forbittrex.modules.utils.widget.CustomWebView;
import com.zalvelio.forbittrex.modules.utils.widget.CustomWebViewClient;
import com.profittrading.forhuobi.R;

import app.analytics.FormatUtils;
import app.ui.fragment.ViewFragment;
import app.client.core.modules.charts.presentation.view.AnalysisView;
import app.client.core.modules.charts.presentation.view.presenter.AnalysisPresenter;

public class AnalysisRDFragment extends ViewFragment implements AnalysisView {

    private Activity activity;
    /**
     * Empty defaults are used when there is no arguments bundle; a bundle that lacks these keys
     * still replaces them with null through getString.
     */
    private String tradingMarket = "";
    private String market = "";
    private AnalysisPresenter presenter;
    private CustomWebViewClient webViewClient;
    private Unbinder unbinder;
    private boolean userVisible;

    @BindView(R.id.infoView) View mInfoView;
    @BindView(R.id.tradingViewSymbolLabel) TextView mTradingViewSymbolLabel;
    @BindView(R.id.chartWebView) CustomWebView mChartWebView;
    @BindView(R.id.loadingImage) ImageView mLoadingImage;
    @BindView(R.id.loadingView) View mLoadingView;

    // ******************************************
    // ----------------- LIFE CYCLE -------------
    // ******************************************

    @Override
    public void onActivityCreated(Bundle sis) {
        super.onActivityCreated(sis);
        activity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            tradingMarket = bundle.getString("tradingMarket");
            market = bundle.getString("market");
        }
        // onCreateView runs before onActivityCreated, so views are already bound when the
        // presenter is created and started.
        presenter = new AnalysisPresenter(this, hostContext, activity, tradingMarket, market);
        presenter.start();

        userVisible = false;
    }

    // ******************************************
    // ----------------- IMPLEMENTATION ---------
    // ******************************************

    @Override
    public void showLoading() {
        // The null check covers callbacks that arrive after unbind has cleared the views; each
        // show loads the loading GIF into the image again through Glide.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            Glide.with(hostContext)
                    .asGif()
                    .load(R.raw.loading)
                    .into(mLoadingImage);
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle sis) {
        View baseView = createRootView(inflater, container, sis, R.layout.fragment_analysis_rd);
        unbinder = ButterKnife.bind(this, baseView);
        return baseView;
    }

    @Override
    public void onDestroyView() {
        // Views are unbound before the presenter is destroyed, so callbacks fired meanwhile hit
        // the null checks instead of stale views. Dropping webViewClient means the next view gets
        // a fresh client whose loaded flag starts false.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        webViewClient = null;
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        userVisible = isVisible;
        // Only the change to hidden is forwarded to the presenter; becoming visible just records
        // the flag.
        if (!isVisible) {
            // setUserVisibleHint can run before onActivityCreated, while presenter is still null.
            if (presenter != null) {
                presenter.onUserHidden();
            }
        }
    }

    @OnClick(R.id.infoView)
    public void onInfoViewButtonClicked() {
        // Relies on onActivityCreated having already created the presenter.
        presenter.showInfo(mInfoView);
    }

    @OnClick(R.id.tradingViewView)
    public void onTradingViewSymbolButtonClicked() {
        presenter.openTradingView();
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


    // ******************************************
    // ----------------- ANALYSIS VIEW ----------
    // ******************************************

    @Override
    public void showTradingViewChart(String market, String tradingMarket, boolean isNightMode) {
        // market and tradingMarket here are the parameters, which shadow the fields read from the
        // arguments. The label keeps their case: "btc" and "usdt" give "btcusdt".
        if (mTradingViewSymbolLabel != null) {
            String pair = tradingMarket + market;
            String finalString = hostContext.getString(R.string.technical_analysis_for) + " " + pair;
            mTradingViewSymbolLabel.setText(finalString);
        }
        // The client is created once per fragment view. Its loaded flag and single loadChart call
        // therefore carry over to later calls that reload the widget.
        if (webViewClient == null) {
            webViewClient = new CustomWebViewClient(hostContext) {
                private boolean loaded = false;

                // Tells the presenter once, when the page has fully loaded.
                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                    if (view.getProgress() == 100 && !loaded) {
                        loaded = true;
                        presenter.loadChart();
                    }
                }

                // These overrides have empty bodies and do not call super, so whatever
                // CustomWebViewClient does on page finish and on errors is skipped.
                @Override
                public void onPageFinished(WebView view, String url) {
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                }

                // Links inside the widget are not followed.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }
            };
            mChartWebView.setWebViewClient(webViewClient);
        }
        // The background follows the theme colour because the widget is configured as transparent.
        mChartWebView.setBackgroundColor(FormatUtils.getThemeColor(hostContext, R.attr.customBackground));
        // Upper-cased for the widget symbol: "btc" and "usdt" give "BTCUSDT", where the label
        // above shows "btcusdt".
        String pair = tradingMarket.toUpperCase() + market.toUpperCase();
        // The widget is configured by JSON inside the script tag. colorTheme follows isNightMode,
        // the interval starts at 4h, and the symbol is the upper-cased exchange prefix, a colon,
        // then the pair.
        String chartStr = "<!-- TradingView Widget BEGIN -->\n" +
                "<div class=\"tradingview-widget-container\">\n" +
                "  <div class=\"tradingview-widget-container__widget\"></div>\n" +
                "  <script type=\"text/javascript\" src=\"https://s3.tradingview.com/external-embedding/embed-widget-technical-analysis.js\" async>\n" +
                "  {\n" +
                "  \"showIntervalTabs\": true,\n" +
                "  \"width\": \"100%\",\n" +
                "  \"colorTheme\": \"" + (isNightMode ? "dark" : "light") + "\",\n" +
                "  \"isTransparent\": true,\n" +
                "  \"locale\": \"en\",\n" +
                "  \"symbol\": \"" + "Huobi".toUpperCase() + ":" + pair + "\",\n" +
                "  \"interval\": \"4h\",\n" +
                "  \"height\": \"100%\",\n" +
                "  \"largeChartUrl\": \"\"\n" +
                "}\n" +
                "  </script>\n" +
                "</div>\n" +
                "<!-- TradingView Widget END -->";
        // Flag 0 is Base64.DEFAULT. Sending the HTML as base64 keeps loadData from reading
        // characters such as '#' or '%' as URL syntax; getBytes uses Android's default UTF-8,
        // which matches the declared charset.
        String stringBase64 = Base64.encodeToString(chartStr.getBytes(), 0);
        mChartWebView.loadData(stringBase64, "text/html; charset=UTF-8", "base64");
    }
}
