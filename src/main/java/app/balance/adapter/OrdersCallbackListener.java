/*
 * Callback given to each row's orders fragment. A new height above zero sets the container's
 * height directly. A count of zero shows the no-orders text and hides the button and container.
 * Any other count posts OrdersHeightRunnable 250 ms later, which re-measures the fragment and
 * makes the container visible.
 */
package app.balance.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.OpenOrdersRDFragment;

class OrdersCallbackListener implements OpenOrdersRDFragment.OrdersCallback {
    /**
     * The adapter is needed to look the fragment up again by key, because the runnable reads it
     * later.
     */
    final OpenPositionsAdapter2 adapter;
    final OpenPositionsAdapter2.OpenPositionViewHolder holder;
    final String key;

    OrdersCallbackListener(OpenPositionsAdapter2 ownerAdapter, OpenPositionsAdapter2.OpenPositionViewHolder positionHolder, String positionKey) {
        adapter = ownerAdapter;
        holder = positionHolder;
        key = positionKey;
    }

    @Override
    public void onHeightChanged(int height) {
        // A zero or negative height is ignored. The container's visibility is not changed here.
        if (height > 0) {
            // Update layout
            ViewGroup.LayoutParams params = holder.ordersContainer.getLayoutParams();
            params.height = height;
            holder.ordersContainer.setLayoutParams(params);
        }
    }

    @Override
    public void onItemText(int ordersCount, String symbol) {

        // Update Orders Button Text
        if (ordersCount == 0) {
            holder.noOrdersText.setVisibility(View.VISIBLE);
            holder.showOrdersButton.setVisibility(View.GONE);
            holder.ordersContainer.setVisibility(View.GONE);
        } else {
            // The delay gives the fragment time to lay out its new list before
            // OrdersHeightRunnable reads its height.
            Handler handler = new Handler();
            handler.postDelayed(new OrdersHeightRunnable(OrdersCallbackListener.this), 250);
        }
    }
}
