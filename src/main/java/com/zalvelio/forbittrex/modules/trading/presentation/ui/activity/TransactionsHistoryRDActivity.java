/*
 * Shows the transactions history screen. onCreate inflates the layout, binds four views, keeps the
 * screen on, initialises FormatUtils, sets up a toolbar with a back arrow and a text label as
 * title, and then builds and starts a TransactionsHistoryRDPresenter. Pause, resume and destroy
 * are passed on to the presenter when one exists. When onPauseRequested is called, the activity
 * puts a new TransactionsHistoryRDFragment into the root layout and gives it to the presenter.
 */
package com.zalvelio.forbittrex.modules.trading.presentation.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvelio.forbittrex.modules.common.presentation.ui.activity.BaseActivity;
import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.TransactionsHistoryRDFragment;
import com.profittrading.forhuobi.R;

import app.analytics.FormatUtils;
import app.trade.chart.listener.ChartPauseListener;
import app.core.shared.domain.trading.presentation.view.presenter.TransactionsHistoryRDPresenter;

public class TransactionsHistoryRDActivity extends BaseActivity
    implements ChartPauseListener {

  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.genericToolbarTitle)
  TextView mToolbarTitle;;
  @BindView(R.id.loadingView)
  ViewGroup mLoadingView;;
  @BindView(R.id.loadingImage)
  ImageView mLoadingImage;;

  private Context activityContext;

  private TransactionsHistoryRDPresenter presenter;

  private Unbinder unbinder;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_transactions_history_rd);
    // Binding must follow setContentView, because the lookups search the inflated layout; the
    // returned Unbinder is kept for onDestroy.
    unbinder = ButterKnife.bind(this);

    // FLAG_KEEP_SCREEN_ON stops the display from sleeping only while this window is visible.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    activityContext = this;

    FormatUtils.init(getBaseContext());

    // Setup toolbar
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // Blanking the title on both the action bar and the toolbar leaves mToolbarTitle as the only
    // visible title text.
    getSupportActionBar().setTitle("");

    mToolbar.setNavigationIcon(R.drawable.ic_action_navigation_arrow_back);
    mToolbar.setTitle("");
    mToolbarTitle.setVisibility(View.VISIBLE);
    mToolbarTitle.setClickable(false);
    // All-zero resource ids remove any compound drawables from the title label.
    mToolbarTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    mToolbarTitle.setText(getString(R.string.transactions));

    // Create the presenter and start it
    presenter = new TransactionsHistoryRDPresenter(this, activityContext, this);
    presenter.start();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (unbinder != null) {
      // The bound fields are already null by the time presenter.stop runs below.
      unbinder.unbind();
    }

    // Stop the presenter
    if (presenter != null) {
      presenter.stop();
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Handles the toolbar back arrow that setDisplayHomeAsUpEnabled turned on.
      case android.R.id.home:
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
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

  @Override
  public void onPauseRequested() {
    // Create and assign the fragment
    TransactionsHistoryRDFragment f = new TransactionsHistoryRDFragment();
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    ft.replace(R.id.transactionsHistoryRootLayout, f,
        TransactionsHistoryRDFragment.class.getName());
    // commit only schedules the transaction, so the presenter receives the fragment before the
    // fragment is attached or has created its views.
    ft.commit();
    presenter.setFragment(f);
  }
}
