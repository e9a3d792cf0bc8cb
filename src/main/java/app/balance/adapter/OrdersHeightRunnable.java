/*
 * Delayed step run after an orders fragment reports a non-zero count. It looks the fragment up
 * again by key and, when it reports a height above zero, sizes and shows the row's orders
 * container. A missing fragment or a zero height leaves the container unchanged.
 */
package app.balance.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment.OpenOrdersRDFragment;

class OrdersHeightRunnable implements Runnable {
    final OrdersCallbackListener listener;

    @Override
    public void run() {
        if (listener.holder != null) {
            OpenOrdersRDFragment fragment = listener.adapter.findOrdersFragment(listener.key);

            // The fragment can be gone if the adapter removed its fragments during the delay, so
            // null is checked here.
            if (fragment != null) {
                int height = fragment.getOrdersHeight();

                if (height > 0) {
                    // Update layout
                    ViewGroup.LayoutParams params = listener.holder.ordersContainer.getLayoutParams();
                    params.height = height;
                    listener.holder.ordersContainer.setLayoutParams(params);
                    listener.holder.ordersContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    OrdersHeightRunnable(OrdersCallbackListener listener1){
        listener = listener1;
    }
}
