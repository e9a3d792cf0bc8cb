package com.zalvelio.forbittrex.modules.store.presentation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvelio.forbittrex.modules.utils.widget.CustomWebView;
import com.zalvelio.forbittrex.modules.utils.widget.CustomWebViewClient;
import com.profittrading.forhuobi.R;

import app.ui.fragment.ViewFragment;
import app.ui.purchase.SurveysView;
import app.ui.purchase.presenter.SurveysPresenter;

/**
 * Shows surveys in a web view. The options menu depends on whether this page is visible.
 */
public class SurveysRDFragment extends ViewFragment implements SurveysView {

    private Unbinder unbinder;
    private AppCompatActivity activity;
    private SurveysPresenter presenter;
    private boolean visible;

    @BindView(R.id.surveyWebView)
    CustomWebView mSurveyWebView;
    @BindView(R.id.loadingView)
    View mLoadingView;
    @BindView(R.id.emptyView)
    ViewGroup mEmptyView;

    /**
     * On Activity create callback.
     *
     * @param savedInstanceState Fragment state data
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (AppCompatActivity) getActivity();

        presenter = new SurveysPresenter((SurveysView) this, hostContext, activity, this);
        presenter.start();

        // Treated as not visible until setUserVisibleHint reports otherwise.
        visible = false;
    }

    /**
     * On Create callback.
     *
     * @param savedInstanceState Fragment state data
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // signal have options menu
        setHasOptionsMenu(true);
    }

    /**
     * Hide loading text view.
     */
    @Override
    public void hideLoading() {
        // onPageFinished can fire after the views are unbound, when mLoadingView is null.
        if (null != mLoadingView)
            mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Hide empty view.
     */
    @Override
    public void hideEmpty() {
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * On Create options menu callback.
     *
     * @param menu     the menu
     * @param inflater the menu inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Cleared first so nothing is left from other fragments. With no activity or inflater, the
        // menu stays empty.
        menu.clear();
        if ((null == activity) || (null == inflater))
            return;

        // Inflates the menu only while this page is visible.
        if (visible) {
            inflater.inflate(R.menu.other_apps_fragment_menu, menu);
        }
    }

    /**
     * On Create view callback.
     *
     * @param inflater the layout inflater
     * @param parent   the parent view group
     * @param bundle   Fragment state data
     * @return the created view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {

        final View view = createRootView(inflater, parent, bundle, R.layout.fragment_surveys);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    /**
     * On View destroyed callback.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenter is stopped before the views are unbound, so it stops while the views are
        // still set.
        if (null != presenter)
            presenter.stop();

        // unbinds the views
        if (null != unbinder)
            unbinder.unbind();
    }

    /**
     * Before shown callback.
     *
     * @param isVisibleToUser true if actually visible to user, false otherwise
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Recorded for onCreateOptionsMenu.
        visible = isVisibleToUser;

        // Hiding pauses the presenter, but becoming visible does not resume it here. onResume does
        // that.
        if (!isVisibleToUser) {
            if (null != presenter)
                presenter.pause();
        }
    }

    /**
     * Show empty view.
     */
    @Override
    public void showEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Display the Surveys.
     * @param surveysUrl url
     */
    @Override
    public void showSurveys(String surveysUrl) {

        // Each call installs a new client, replacing the one before.
        mSurveyWebView.setWebViewClient(new CustomWebViewClient(hostContext) {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the web view from following links inside the page, so only
                // the URL passed to loadUrl is shown.
                return true;
            }
        });

        mSurveyWebView.loadUrl(surveysUrl);
    }

    /**
     * On Create options item selected.
     * @param item the item selected
     * @return always return false because it's not handled here
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves the item to the activity or to other fragments.
        return false;
    }

    /**
     * On Resume callback.
     */
    @Override
    public void onResume() {
        super.onResume();
        // presenter is set in onActivityCreated, which runs before onResume.
        presenter.resume();
    }

    /**
     * On Pause callback.
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
    }

    /**
     * Reload the Surveys
     */
    public void reloadSurveys() {
        if (null != presenter)
            presenter.refresh();
    }
}
