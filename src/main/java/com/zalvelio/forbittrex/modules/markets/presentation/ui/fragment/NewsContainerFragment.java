/*
 * Hosts a news area with three tab buttons and one container layout, into which one child fragment
 * at a time is swapped. Button clicks go to a NewsContainerPresenter through selectNews,
 * selectVideos and selectBlogs. The presenter gets this fragment as its view, and showNews,
 * showVideos and showBlogs each mark one button selected and replace the child. Views are bound in
 * onCreateView and the presenter is built in onActivityCreated. Pause, resume and visibility
 * changes are forwarded to the presenter, and onDestroyView unbinds the views and destroys it. The
 * hidden flag comes from the "isHidden" argument and is passed to every new child as its own
 * "isHidden" argument.
 */
package com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvelio.forbittrex.modules.main.presentation.ui.activity.MainRDActivity;
import com.zalvelio.forbittrex.modules.news.presentation.ui.fragment.BlogsFragment;
import com.zalvelio.forbittrex.modules.news.presentation.ui.fragment.NewsFragment;
import com.zalvelio.forbittrex.modules.news.presentation.ui.fragment.VideosFragment;
import com.profittrading.forhuobi.R;

import app.ui.fragment.ViewFragment;
import app.client.main.shared.markets.presentation.view.NewsContainerView;
import app.client.main.shared.markets.presentation.view.presenter.NewsContainerPresenter;
import app.analytics.FormatUtils;

public class NewsContainerFragment extends ViewFragment implements NewsContainerView {

    /**
     * Tab buttons and the container layout are filled by the generated binding in onCreateView and
     * set back to null when onDestroyView unbinds.
     */
    @BindView(R.id.blogsButton) ViewGroup mBlogsButton;
    @BindView(R.id.newsButton) ViewGroup mNewsButton;
    @BindView(R.id.videosButton) ViewGroup mVideosButton;
    @BindView(R.id.newsRootLayout) FrameLayout mNewsRootLayout;

    private NewsContainerPresenter presenter;
    /**
     * Whether this fragment is currently hidden; it is copied into each child fragment's arguments
     * so the child starts in the same state.
     */
    private boolean hidden;
    private MainRDActivity activity;
    private Unbinder unbinder;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast throws ClassCastException unless getActivity() returns a MainRDActivity.
        activity = (MainRDActivity) getActivity();
        FormatUtils.init(activity.getBaseContext());

        // Reset to false first so that a missing argument bundle leaves the fragment treated as
        // visible; getBoolean also returns false when the key is absent.
        hidden = false;
        final Bundle arguments = getArguments();
        if (arguments != null) {
            hidden = arguments.getBoolean("isHidden");
        }

        // Built only after the views are bound, since onCreateView runs before onActivityCreated;
        // the click handlers check for null because the buttons exist before the presenter does.
        presenter = new NewsContainerPresenter(this, hostContext, activity, this);
        presenter.initialize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment for options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public void showNews() {
        // mNewsRootLayout is null before binding and after onDestroyView() unbinds, so a presenter call at
        // those times is ignored instead of touching null buttons.
        if (mNewsRootLayout != null) {
            mBlogsButton.setSelected(false);
            mNewsButton.setSelected(true);
            mVideosButton.setSelected(false);

            // A new NewsFragment is made on every call, so showing the same tab again rebuilds it
            // instead of reusing the old instance.
            final NewsFragment newsFragment = new NewsFragment();
            final Bundle arguments = new Bundle();
            arguments.putBoolean("isHidden", hidden);
            newsFragment.setArguments(arguments);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment is in newsRootLayout and adds the new one, tagged
            // with its class name; the activity's fragment manager runs the transaction.
            transaction.replace(R.id.newsRootLayout, newsFragment, NewsFragment.class.getName());
            transaction.commit();
            // The presenter is told which child is now active right after commit, which is
            // asynchronous, so the child may not be attached yet.
            presenter.setCurrentFragment(newsFragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_container, container, false);
        // The unbinder is kept so onDestroyView() can release these bindings.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void showVideos() {
        // Same steps as showNews, with the videos button selected and a VideosFragment placed in
        // the container.
        if (mNewsRootLayout != null) {
            mBlogsButton.setSelected(false);
            mNewsButton.setSelected(false);
            mVideosButton.setSelected(true);

            final VideosFragment videosFragment = new VideosFragment();
            final Bundle arguments = new Bundle();
            arguments.putBoolean("isHidden", hidden);
            videosFragment.setArguments(arguments);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.newsRootLayout, videosFragment, VideosFragment.class.getName());
            transaction.commit();
            presenter.setCurrentFragment(videosFragment);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both null checks cover onDestroyView() running when onCreateView or onActivityCreated never ran. Unbinding first
        // makes any later show* call a no-op.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void showBlogs() {
        // Same steps as showNews, with the blogs button selected and a BlogsFragment placed in the
        // container.
        if (mNewsRootLayout != null) {
            mBlogsButton.setSelected(true);
            mNewsButton.setSelected(false);
            mVideosButton.setSelected(false);

            final BlogsFragment blogsFragment = new BlogsFragment();
            final Bundle arguments = new Bundle();
            arguments.putBoolean("isHidden", hidden);
            blogsFragment.setArguments(arguments);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.newsRootLayout, blogsFragment, BlogsFragment.class.getName());
            transaction.commit();
            presenter.setCurrentFragment(blogsFragment);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored first so that any tab shown after this point passes the new state to its child
        // fragment.
        this.hidden = hidden;
        if (presenter != null) {
            // On becoming visible the presenter is resumed before it is told the new hidden state;
            // on hiding only setHidden is called.
            if (!hidden) {
                presenter.resume();
            }
            presenter.setHidden(hidden);
        }
    }

    @OnClick(R.id.blogsButton)
    public void onBlogsButtonPressed() {
        // presenter is null until onActivityCreated, so a click before then is dropped.
        if (presenter != null) {
            presenter.selectBlogs();
        }
    }

    @OnClick(R.id.newsButton)
    public void onNewsButtonPressed() {
        if (presenter != null) {
            presenter.selectNews();
        }
    }

    @OnClick(R.id.videosButton)
    public void onVideosButtonPressed() {
        if (presenter != null) {
            presenter.selectVideos();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
    }
}
