/*
 * Runs shortly after the show-orders button is tapped. It looks up the row's orders fragment by
 * key. If the fragment already has a measured height, the container gets that exact height and
 * becomes visible. Otherwise a single ExpandOrdersRetryRunnable is posted to try once more.
 */
package app.balance.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.OpenOrdersRDFragment;

/**
 * Shows the orders container once the orders fragment has a height, retrying once later otherwise
 */
class ExpandOrdersRunnable implements Runnable {
    /**
     * Click listener whose holder, adapter and key identify the row; both this runnable and its
     * retry read them.
     */
    final ShowOrdersClickListener clickListener;

    @Override
    public void run() {
        if (clickListener.holder != null) {
            OpenOrdersRDFragment ordersFragment = clickListener.adapter.findOrdersFragment(clickListener.key);
            int height = ordersFragment.getOrdersHeight();

            // A zero height means the fragment has not laid out its list yet.
            if (height > 0) {
                // Update layout
                ViewGroup.LayoutParams params = clickListener.holder.ordersContainer.getLayoutParams();
                params.height = height;
                clickListener.holder.ordersContainer.setLayoutParams(params);
                clickListener.holder.ordersContainer.setVisibility(View.VISIBLE);
            } else {
                // Wait and repeat
                Handler handler = new Handler();
                // Posted on the calling thread's looper 300 ms later; the retry does not retry
                // again.
                handler.postDelayed(new ExpandOrdersRetryRunnable(ExpandOrdersRunnable.this), 300);
            }
        }
    }

    ExpandOrdersRunnable(ShowOrdersClickListener listener) {
        clickListener = listener;
    }
}
