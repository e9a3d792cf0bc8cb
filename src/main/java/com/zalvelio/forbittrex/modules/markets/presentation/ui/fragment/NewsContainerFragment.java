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

/**
 * Hosts one child fragment (news, videos or blogs) in newsRootLayout at a time. The presenter
 * chooses which one is shown, and the three buttons mirror that choice.
 */
public class NewsContainerFragment extends ViewFragment implements NewsContainerView {

    @BindView(R.id.blogsButton) ViewGroup mBlogsButton;
    @BindView(R.id.newsButton) ViewGroup mNewsButton;
    @BindView(R.id.videosButton) ViewGroup mVideosButton;
    @BindView(R.id.newsRootLayout) FrameLayout mNewsRootLayout;

    private NewsContainerPresenter presenter;
    private boolean hidden;
    private MainRDActivity activity;
    private Unbinder unbinder;

    @Override
    public void Ud(Bundle savedInstanceState) {
        super.Ud(savedInstanceState);

        // The cast throws ClassCastException unless dd() returns a MainRDActivity.
        activity = (MainRDActivity) dd();
        FormatUtils.applyLocale(activity.getBaseContext());

        // hidden stays false when there are no arguments or no "isHidden" key, because
        // Bundle.getBoolean returns false for a missing key.
        hidden = false;
        final Bundle arguments = id();
        if (arguments != null) {
            hidden = arguments.getBoolean("isHidden");
        }

        // The presenter exists before the view is bound, so show* calls that arrive early hit the
        // null check on mNewsRootLayout and do nothing.
        presenter = new NewsContainerPresenter(this, context, activity, this);
        presenter.initialize();
    }

    @Override
    public void ae(Bundle savedInstanceState) {
        super.ae(savedInstanceState);
        hf(true);
    }

    @Override
    public void showNews() {
        // mNewsRootLayout is null before binding and after fe() unbinds, so a presenter call at
        // those times is ignored instead of touching null buttons.
        if (mNewsRootLayout != null) {
            mBlogsButton.setSelected(false);
            mNewsButton.setSelected(true);
            mVideosButton.setSelected(false);

            // A new child is built on every switch and receives the current hidden flag under the
            // same "isHidden" key this fragment reads.
            final NewsFragment newsFragment = new NewsFragment();
            final Bundle arguments = new Bundle();
            arguments.putBoolean("isHidden", hidden);
            newsFragment.gf(arguments);
            FragmentTransaction transaction = activity.l6().a();
            // The child's class name is used as its tag.
            transaction.p(R.id.newsRootLayout, newsFragment, NewsFragment.class.getName());
            transaction.g();
            // The presenter keeps a reference to whichever child was shown last.
            presenter.setCurrentFragment(newsFragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_container, container, false);
        // The unbinder is kept so fe() can release these bindings.
        unbinder = ButterKnife.b(this, view);
        return view;
    }

    @Override
    public void showVideos() {
        if (mNewsRootLayout != null) {
            mBlogsButton.setSelected(false);
            mNewsButton.setSelected(false);
            mVideosButton.setSelected(true);

            final VideosFragment videosFragment = new VideosFragment();
            final Bundle arguments = new Bundle();
            arguments.putBoolean("isHidden", hidden);
            videosFragment.gf(arguments);
            FragmentTransaction transaction = activity.l6().a();
            transaction.p(R.id.newsRootLayout, videosFragment, VideosFragment.class.getName());
            transaction.g();
            presenter.setCurrentFragment(videosFragment);
        }
    }

    @Override
    public void fe() {
        super.fe();
        // Both null checks cover fe() running when onCreateView or Ud never ran. Unbinding first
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
        if (mNewsRootLayout != null) {
            mBlogsButton.setSelected(true);
            mNewsButton.setSelected(false);
            mVideosButton.setSelected(false);

            final BlogsFragment blogsFragment = new BlogsFragment();
            final Bundle arguments = new Bundle();
            arguments.putBoolean("isHidden", hidden);
            blogsFragment.gf(arguments);
            FragmentTransaction transaction = activity.l6().a();
            transaction.p(R.id.newsRootLayout, blogsFragment, BlogsFragment.class.getName());
            transaction.g();
            presenter.setCurrentFragment(blogsFragment);
        }
    }

    @Override
    public void ke(boolean hidden) {
        super.ke(hidden);
        // The flag is stored so that children created later inherit the current state.
        this.hidden = hidden;
        if (presenter != null) {
            // resume runs only when becoming visible, and always before setHidden.
            if (!hidden) {
                presenter.resume();
            }
            presenter.setHidden(hidden);
        }
    }

    @OnClick(R.id.blogsButton)
    public void onBlogsButtonPressed() {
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
    public void qe() {
        super.qe();
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    public void ve() {
        super.ve();
        if (presenter != null) {
            presenter.resume();
        }
    }
}
