package app.core.shared.domain.trading.presentation.view.presenter;

import android.app.Activity;
import android.content.Context;

import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.TransactionsHistoryRDFragment;

import app.trade.chart.listener.ChartPauseListener;

/**
 * Drives the transactions history screen: on start it asks the activity for its list fragment,
 * which loads and pages the history itself.
 */
public class TransactionsHistoryRDPresenter {
    private final Activity activity;
    private final Context context;
    private final ChartPauseListener view;
    private TransactionsHistoryRDFragment fragment;

    public TransactionsHistoryRDPresenter(Activity activity, Context context, ChartPauseListener view) {
        this.activity = activity;
        this.context = context;
        this.view = view;
    }

    public void start() {
        view.onPauseRequested();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
        fragment = null;
    }

    public void setFragment(TransactionsHistoryRDFragment fragment) {
        this.fragment = fragment;
    }
}
