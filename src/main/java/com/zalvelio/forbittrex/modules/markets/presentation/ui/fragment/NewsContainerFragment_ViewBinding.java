/*
 * Connects NewsContainerFragment to its inflated layout. The constructor looks up the three tab
 * buttons and the container, stores them in the fragment's fields, and attaches click listeners
 * that call onBlogsButtonPressed, onNewsButtonPressed or onVideosButtonPressed. unbind reverses
 * this once, nulling the fields and detaching the listeners.
 */
package com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

public class NewsContainerFragment_ViewBinding implements Unbinder {
    private NewsContainerFragment target;

    private View blogsButtonView;
    private View newsButtonView;
    private View videosButtonView;

    public NewsContainerFragment_ViewBinding(final NewsContainerFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the source view, and castView throws if
        // the view found is not a ViewGroup, so a layout missing any of these views fails at bind
        // time.
        view = Utils.findRequiredView(source, R.id.blogsButton, "field 'mBlogsButton' and method 'onBlogsButtonPressed'");
        target.mBlogsButton = Utils.castView(view, R.id.blogsButton, "field 'mBlogsButton'", ViewGroup.class);
        // The view is also kept here so unbind can remove its listener after the fragment's field
        // has been nulled.
        blogsButtonView = view;
        // ButterKnife's debouncing listener ignores a repeat click that arrives before the
        // previous click has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBlogsButtonPressed();
            }
        });
        view = Utils.findRequiredView(source, R.id.newsButton, "field 'mNewsButton' and method 'onNewsButtonPressed'");
        target.mNewsButton = Utils.castView(view, R.id.newsButton, "field 'mNewsButton'", ViewGroup.class);
        newsButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNewsButtonPressed();
            }
        });
        view = Utils.findRequiredView(source, R.id.videosButton, "field 'mVideosButton' and method 'onVideosButtonPressed'");
        target.mVideosButton = Utils.castView(view, R.id.videosButton, "field 'mVideosButton'", ViewGroup.class);
        videosButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVideosButtonPressed();
            }
        });
        target.mNewsRootLayout = Utils.findRequiredViewAsType(source, R.id.newsRootLayout, "field 'mNewsRootLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        NewsContainerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first, so a second unbind call hits the check above and throws
        // IllegalStateException.
        this.target = null;

        target.mBlogsButton = null;
        target.mNewsButton = null;
        target.mVideosButton = null;
        target.mNewsRootLayout = null;

        blogsButtonView.setOnClickListener(null);
        blogsButtonView = null;
        newsButtonView.setOnClickListener(null);
        newsButtonView = null;
        videosButtonView.setOnClickListener(null);
        videosButtonView = null;
    }
}
