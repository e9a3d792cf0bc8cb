/*
 * Turns the priced hodl entries into two-line rows built in code: a title with the pair and the
 * units, and a detail line with the price, the fiat value and the profit. Row taps go to onSelect
 * and long presses to onDelete; onEdit and onDetails are declared but not called here. The fiat
 * symbol is fixed when the adapter is built, so a change of fiat needs a new adapter.
 */
package app.trading.client.modules.hodl.presentation.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.FormatUtils;
import app.trading.client.modules.hodl.domain.model.CoinBalance;

import java.util.ArrayList;

/**
 * Rows of the hodl list: coin and units, then the current price, fiat value and profit (in the
 * quote market). A tap selects the row; a long press deletes it.
 */
public class HodlAdapter extends RecyclerView.Adapter<HodlAdapter.ViewHolder> {

    public interface OnItemActionListener {
        void onEdit(CoinBalance item);

        void onDelete(CoinBalance item);

        void onDetails(CoinBalance item);

        void onSelect(CoinBalance item);
    }

    private final Context context;
    /**
     * Kept as given; prices, values and profits must be filled in before binding, as
     * HodlPresenter.refresh does.
     */
    private final ArrayList<CoinBalance> items;
    private final String fiatSymbol;
    private OnItemActionListener actionListener;

    public HodlAdapter(Context context, ArrayList<CoinBalance> items, String fiatSymbol) {
        this.context = context;
        this.items = items;
        this.fiatSymbol = fiatSymbol;
    }

    public void setActionListener(OnItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = FormatUtils.dpToPx(12);
        // Vertical padding is half the horizontal: 12 dp at the sides, 6 dp at top and bottom.
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        TextView detail = new TextView(parent.getContext());
        row.addView(title);
        row.addView(detail);
        return new ViewHolder(row, title, detail);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CoinBalance item = items.get(position);
        // Currency over market, then two spaces and the formatted units.
        holder.title.setText(item.getCurrency() + "/" + item.getMarket() + "  " + FormatUtils.formatAmount(item.getUnits()));
        // Price and profit are labelled with the market currency and the fiat value with the fiat
        // symbol; a "+" is added only to a profit above zero, so zero shows without a plus.
        holder.detail.setText(FormatUtils.formatPrice(item.getCurrentPrice()) + " " + item.getMarket() + "  "
                + FormatUtils.formatCurrency(item.getFiatValue(), true) + " " + fiatSymbol + "  "
                + (item.getProfit() > 0 ? "+" : "") + FormatUtils.formatCurrency(item.getProfit(), true) + " " + item.getMarket());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onSelect(item);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (actionListener != null) {
                    actionListener.onDelete(item);
                }
                // Returning true consumes the long press, so no click, and thus no onSelect,
                // follows a delete.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView detail;

        ViewHolder(View itemView, TextView title, TextView detail) {
            super(itemView);
            this.title = title;
            this.detail = detail;
        }
    }
}
