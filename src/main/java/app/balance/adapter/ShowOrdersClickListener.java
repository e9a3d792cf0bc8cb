/*
 * Click handler of a row's show-orders button. It toggles the orders container. Opening sets the
 * hide label and makes the container INVISIBLE, then posts ExpandOrdersRunnable 100 ms later to
 * size it from the fragment's height. Closing sets it GONE and restores the order count label.
 */
package app.balance.adapter;

import android.os.Handler;
import android.view.View;

import com.profittrading.forhuobi.R;

import app.exchange.model.OpenPosition;
import app.exchange.model.OrderInfo;

import java.util.ArrayList;

/**
 * Show orders
 */
class ShowOrdersClickListener implements View.OnClickListener {

    final OpenPositionsAdapter2 adapter;
    final OpenPositionsAdapter2.OpenPositionViewHolder holder;
    final String key;
    final OpenPosition position;

    ShowOrdersClickListener(OpenPositionsAdapter2 ownerAdapter, OpenPositionsAdapter2.OpenPositionViewHolder positionHolder, String positionKey, OpenPosition openPosition) {
        adapter = ownerAdapter;
        holder = positionHolder;
        key = positionKey;
        position = openPosition;
    }

    @Override
    public void onClick(View view) {
        // Only a GONE container counts as closed. INVISIBLE, the state while opening or after a
        // failed retry, is treated as open, so the next tap closes it.
        if (holder.ordersContainer.getVisibility() == View.GONE) {
            holder.showOrdersButton.setText(adapter.context.getString(R.string.hide_orders));
            // INVISIBLE keeps the container in layout, unlike GONE, so the fragment inside can
            // measure before ExpandOrdersRunnable reads its height.
            holder.ordersContainer.setVisibility(View.INVISIBLE);
            new Handler().postDelayed(new ExpandOrdersRunnable(this), 100);
        } else {
            holder.ordersContainer.setVisibility(View.GONE);

            // The count comes from the position captured at bind time, so the label matches that
            // bind, for example "see orders (2)".
            ArrayList<OrderInfo> ordersInfo = position.getOrders();

            if (ordersInfo != null) {
                String ordersCount = adapter.context.getString(R.string.see_orders) + " (" + ordersInfo.size() + ")";
                holder.showOrdersButton.setText(ordersCount);
            } else {
                holder.showOrdersButton.setText("");
            }
        }
    }
}
