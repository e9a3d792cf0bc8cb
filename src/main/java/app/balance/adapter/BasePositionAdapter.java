/*
 * Declares the shared surface of a RecyclerView adapter for open trading positions. The nested
 * listener interface carries the card actions: tapping a position, leverage, adding margin, and
 * showing or closing orders. Some callbacks also take an int index. The public methods replace or
 * clear the items, register that listener, and bind the trade buttons, header and body of a holder
 * for one position.
 */
package app.balance.adapter;

import androidx.recyclerview.widget.RecyclerView;

import app.exchange.model.OpenPosition;

import java.util.ArrayList;

public abstract class BasePositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface BasePositionListener {
        void onPositionClicked(OpenPosition position);
        void onLeverageClicked(OpenPosition position);
        void onAddMarginClicked(OpenPosition position);
        void onShowOrdersClicked(OpenPosition position, int index);
        void onCloseNowClicked(OpenPosition position, int index);
        void onCloseOptionsClicked(OpenPosition position, int index);
        void onCloseOptionsDetailClicked(OpenPosition position, int index);
    }

    public void setItems(ArrayList<OpenPosition> arrayList) {
        throw null;
    }

    public void clearItems() {
        throw null;
    }

    public void setListener(BasePositionListener l) {
        throw null;
    }

    public void bindTradeButtons(OpenPosition position, RecyclerView.ViewHolder viewHolder) {
        throw null;
    }

    public void bindHeader(OpenPosition position2, RecyclerView.ViewHolder viewHolder) {
        throw null;
    }

    public void bindItem(OpenPosition position2, RecyclerView.ViewHolder viewHolder) {
        throw null;
    }
}
