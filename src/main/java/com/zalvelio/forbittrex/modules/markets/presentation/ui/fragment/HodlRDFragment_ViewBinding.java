/*
 * Looks up each view under the given root by id, casts it where a type is named, and writes it
 * into the fragment's fields. It then hooks the check and close-backup buttons to the fragment's
 * handler methods through debounced listeners. The constructor does all of this at once, and a
 * missing or wrongly typed view stops it with an exception. Unbind undoes the work exactly once:
 * it nulls the fields and detaches both listeners, so the views stop pointing at the fragment.
 */
package com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

/**
 * Binds the hodl screen's views into HodlRDFragment and routes the backup panel's two buttons.
 */
public class HodlRDFragment_ViewBinding implements Unbinder {
    /**
     * Read by unbind to know which fragment to clear, then set to null to mark the binding as
     * spent.
     */
    private HodlRDFragment target;
    /**
     * Kept only so unbind can remove the listener; the fragment has no field for this button or
     * for the close-backup button below.
     */
    private View checkButtonView;
    private View closeBackupViewButtonView;

    /**
     * Utils.findRequiredView throws IllegalStateException, quoting the description string, when
     * the id is absent under source. findRequiredViewAsType does the same when the view has
     * another class. A layout change that drops or retypes any of these ids therefore fails here,
     * and every field after the failing one stays unset.
     */
    public HodlRDFragment_ViewBinding(final HodlRDFragment target, View source) {
        this.target = target;

        View view;
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mHodlRecyclerView = Utils.findRequiredViewAsType(source, R.id.hodlRecyclerView, "field 'mHodlRecyclerView'", RecyclerView.class);
        // Bound as plain View, like the two loading views, so any view class under this id passes.
        target.mMainContainerView = Utils.findRequiredView(source, R.id.mainContainerView, "field 'mMainContainerView'");
        target.mBtcTotalBalance = Utils.findRequiredViewAsType(source, R.id.btcTotalBalance, "field 'mBtcTotalBalance'", TextView.class);
        target.mFiatTotalBalance = Utils.findRequiredViewAsType(source, R.id.fiatTotalBalance, "field 'mFiatTotalBalance'", TextView.class);
        target.mTotalSymbol = Utils.findRequiredViewAsType(source, R.id.totalSymbol, "field 'mTotalSymbol'", TextView.class);
        target.mBtcSymbol = Utils.findRequiredViewAsType(source, R.id.btcSymbol, "field 'mBtcSymbol'", ImageView.class);
        target.mArrowImage = Utils.findRequiredViewAsType(source, R.id.arrowImage, "field 'mArrowImage'", ImageView.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", ViewGroup.class);
        target.mErrorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'mErrorView'", ViewGroup.class);
        target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorText'", TextView.class);
        target.mLoadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'");
        target.mBackupView = Utils.findRequiredViewAsType(source, R.id.backupView, "field 'mBackupView'", ViewGroup.class);
        target.mBackupsRecyclerView = Utils.findRequiredViewAsType(source, R.id.backupsRecyclerView, "field 'mBackupsRecyclerView'", RecyclerView.class);
        target.mEmptyBackupsContainer = Utils.findRequiredViewAsType(source, R.id.emptyBackupsContainer, "field 'mEmptyBackupsContainer'", ViewGroup.class);
        target.mBackupLoadingView = Utils.findRequiredView(source, R.id.backupLoadingView, "field 'mBackupLoadingView'");
        target.mBackupLoadingImage = Utils.findRequiredViewAsType(source, R.id.backupLoadingImage, "field 'mBackupLoadingImage'", ImageView.class);
        target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingImage, "field 'mLoadingImage'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.checkButton, "method 'onCheckButtonClicked'");
        checkButtonView = view;
        // ButterKnife's debouncing listener runs doClick only while its shared enabled flag is
        // set, then clears the flag and posts a re-enable. Two taps within one frame, even on
        // different debounced buttons, give one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCheckButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.closeBackupViewButton, "method 'onCloseBackupViewButtonClicked'");
        closeBackupViewButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseBackupViewButtonClicked();
            }
        });
    }

    @Override
    public void unbind() {
        HodlRDFragment target = this.target;
        // A second call finds the field already null and throws, so each binding must be unbound
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mHodlRecyclerView = null;
        target.mMainContainerView = null;
        target.mBtcTotalBalance = null;
        target.mFiatTotalBalance = null;
        target.mTotalSymbol = null;
        target.mBtcSymbol = null;
        target.mArrowImage = null;
        target.mEmptyView = null;
        target.mErrorView = null;
        target.mErrorText = null;
        target.mLoadingView = null;
        target.mBackupView = null;
        target.mBackupsRecyclerView = null;
        target.mEmptyBackupsContainer = null;
        target.mBackupLoadingView = null;
        target.mBackupLoadingImage = null;
        target.mLoadingImage = null;

        // The anonymous listener captured the fragment; clearing it lets the view outlive the
        // fragment without holding it.
        checkButtonView.setOnClickListener(null);
        checkButtonView = null;
        closeBackupViewButtonView.setOnClickListener(null);
        closeBackupViewButtonView = null;
    }
}
