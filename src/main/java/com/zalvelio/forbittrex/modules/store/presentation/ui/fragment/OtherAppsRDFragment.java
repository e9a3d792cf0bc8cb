/*
 * Shows a vertical list of app names supplied by an OtherAppsPresenter, with a loading GIF, an
 * empty state and pull-to-refresh. Views are bound in onCreateView. onActivityCreated then sets up
 * the refresh spinner and creates and starts the presenter, so later calls into the presenter
 * depend on that order. Lifecycle callbacks are forwarded to the presenter: resume on onResume and
 * when the fragment is shown again, pause on onPause, and stop plus view unbinding on onDestroy.
 * The presenter drives the screen back through the OtherAppsView methods, and taps on a list row
 * go to it as openApp.
 */
package com.zalvelio.forbittrex.modules.store.presentation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.ui.fragment.ViewFragment;
import app.trading.client.modules.store.presentation.contract.OtherAppsView;
import app.trading.client.modules.store.presentation.contract.presenter.OtherAppsPresenter;
import app.trading.client.modules.store.presentation.ui.adapter.OtherAppsAdapter;
import com.bumptech.glide.Glide;
import com.profittrading.forhuobi.R;

import java.util.ArrayList;

/**
 * Фрагмент для отображения списка других приложений
 */
public class OtherAppsRDFragment extends ViewFragment implements OtherAppsView {
    /**
     * Host activity captured in onActivityCreated; onCreateOptionsMenu inflates nothing while it
     * is still null.
     */
    private AppCompatActivity activity;

    /**
     * Returned by ButterKnife.bind and released in onDestroy, which nulls every bound view field.
     */
    private Unbinder unbinder;
    /**
     * Mirrors the last onHiddenChanged value so the options menu is left empty while the fragment
     * is hidden.
     */
    private boolean menuHidden;

    /**
     * Bound views are package-private because the generated binding class assigns them directly.
     */
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.otherAppsRecyclerView)
    RecyclerView mOtherAppsRecyclerView;

    @BindView(R.id.loadingView)
    View mLoadingView;

    @BindView(R.id.loadingImage)
    ImageView mLoadingImage;

    @BindView(R.id.errorView)
    ViewGroup mErrorView;

    @BindView(R.id.error_text)
    TextView mErrorText;

    @BindView(R.id.emptyView)
    ViewGroup mEmptyView;

    private OtherAppsAdapter adapter;
    /**
     * Created in onActivityCreated and null before that, which is why onDestroy, onHiddenChanged
     * and reloadApps check it.
     */
    private OtherAppsPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createRootView inflates the given layout; binding must follow at once so the @BindView
        // fields are filled before onActivityCreated uses them.
        View view = createRootView(inflater, container, savedInstanceState, R.layout.fragment_other_apps_rd);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (AppCompatActivity) getActivity();
        // Passing the same color three times keeps the refresh spinner one color instead of
        // cycling through several.
        mSwipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary),
                ContextCompat.getColor(hostContext, R.color.colorPrimary)
        );
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once, so the swipe gesture only triggers
                // presenter.refresh and the swipe indicator itself never stays visible.
                mSwipeRefreshLayout.setRefreshing(false);
                presenter.refresh();
            }
        });

        // The presenter is built only after hostContext and activity are available, and it is
        // started immediately.
        presenter = new OtherAppsPresenter(this, hostContext, activity, this);
        presenter.start();

        menuHidden = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is never called for this fragment.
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
        // presenter and unbinder stay null if the fragment is destroyed before the matching setup
        // step ran.
        if (presenter != null) {
            presenter.stop();
        }

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void showLoading() {
        // Skips calls that arrive after unbind cleared the views; the GIF is loaded again with
        // Glide each time loading is shown.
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
    public void showEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmpty() {
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves handling of every menu item to the activity or other fragments.
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Stored before the resume call so the next menu rebuild sees the new state; showing the
        // fragment again resumes the presenter like onResume, while hiding it does not pause it.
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
        // Clearing first removes items left by other fragments, so a hidden fragment, or one
        // without an activity yet, ends up with an empty menu.
        menu.clear();

        if (activity != null && menuInflater != null && !menuHidden) {
            menuInflater.inflate(R.menu.other_apps_fragment_menu, menu);
        }
    }

    @Override
    public void showApps(ArrayList<String> appNames) {
        // A new adapter is built on each call, so the previous list is replaced entirely rather
        // than updated.
        adapter = new OtherAppsAdapter(getActivity(), appNames);
        adapter.setOnAppClickListener(new OtherAppsAdapter.OnAppClickListener() {
            @Override
            public void onAppClick(String appPage, String appName) {
                // Row taps are forwarded with both the page and the name that the adapter reports.
                presenter.openApp(appPage, appName);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mOtherAppsRecyclerView.setLayoutManager(manager);
        // Tells RecyclerView that adapter changes do not alter its own size, which saves a full
        // relayout on each change.
        mOtherAppsRecyclerView.setHasFixedSize(true);
        mOtherAppsRecyclerView.setAdapter(adapter);
    }

    /**
     * Entry point for the host to ask for a reload; it does nothing before the presenter exists.
     */
    public void reloadApps() {
        if (presenter != null) {
            presenter.reload();
        }
    }
}
