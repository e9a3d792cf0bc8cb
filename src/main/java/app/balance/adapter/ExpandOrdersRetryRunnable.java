/*
 * Re-measures the orders fragment of one row and, if it now reports a height above zero, sizes the
 * row's orders container to it and shows it. It does not reschedule itself, so a height still at
 * zero leaves the container as it was.
 */
package app.balance.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.OpenOrdersRDFragment;

class ExpandOrdersRetryRunnable implements Runnable {
    final ExpandOrdersRunnable parent;

    ExpandOrdersRetryRunnable(ExpandOrdersRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.clickListener.holder != null) {
            OpenOrdersRDFragment ordersFragment = parent.clickListener.adapter.findOrdersFragment(parent.clickListener.key);
            // Reads the row state shared with the originating click listener, so holder and key
            // are those captured when the button was bound.
            int height = ordersFragment.getOrdersHeight();

            if (height > 0) {
                // Update layout
                ViewGroup.LayoutParams params = parent.clickListener.holder.ordersContainer.getLayoutParams();
                params.height = height;
                parent.clickListener.holder.ordersContainer.setLayoutParams(params);
                parent.clickListener.holder.ordersContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
