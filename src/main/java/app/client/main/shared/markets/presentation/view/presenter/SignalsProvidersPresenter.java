package app.client.main.shared.markets.presentation.view.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.zalvelio.forbittrex.modules.main.presentation.navigation.MainNavigator;
import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;

import app.client.main.shared.markets.presentation.view.SignalsProvidersView;

/**
 * Loads the signal groups page into SignalsProvidersRDFragment's web view; links to other sites
 * open outside the app.
 */
public class SignalsProvidersPresenter {

    private static final String PROVIDERS_URL = "https://signalhub.example/groups";

    private SignalsProvidersView view;
    private Context context;
    private MainRDActivity activity;
    private Fragment hostFragment;
    private boolean loaded;
    private boolean paused;

    public SignalsProvidersPresenter(SignalsProvidersView view, Context context, MainRDActivity activity, Fragment hostFragment) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.hostFragment = hostFragment;
    }

    public void initialize() {
        if (view == null) {
            return;
        }
        view.setupWebView();
        loadPage();
    }

    private void loadPage() {
        view.showLoading();
        view.loadUrl(PROVIDERS_URL);
        loaded = true;
    }

    /** The web view's client reports a failed load of the page. */
    public void onLoadFailed() {
        loaded = false;
    }

    /** The page is loaded the first time the tab is shown after a failed or missing load. */
    public void onShown() {
        if (view != null && !loaded) {
            loadPage();
        }
    }

    public void onChartMarketsSelected() {
        MainNavigator.openChart(activity, "USDT", "BTC");
    }

    public void onHelpSelected() {
        if (view != null) {
            view.showOwnersInfo();
        }
    }

    public void openExternalUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void destroy() {
        view = null;
    }
}
