package app.client.main.shared.markets.presentation.view;

/**
 * Screen contract of SignalsProvidersRDFragment: a web page with a loading view.
 */
public interface SignalsProvidersView {

    void setupWebView();

    void loadUrl(String url);

    void showLoading();

    void showOwnersInfo();
}
