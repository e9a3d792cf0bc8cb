/*
 * Backs a paged list. The caller appends each page through addItems and brackets the fetch with
 * addLoadingFooter and removeLoadingFooter, which add or drop one extra position just past the
 * last entry. Item count, view type and binding all read the same entries list and footer flag, so
 * the footer, when shown, always sits at index entries.size().
 */
package app.balance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.profittrading.forhuobi.R;

import app.exchange.model.OrderEntry;

import java.util.ArrayList;

/**
 * Rows of the transactions history list, one per entry, optionally followed by a loading row
 * while the next page is on its way.
 */
public class TransactionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ENTRY = 0;
    private static final int TYPE_LOADING = 1;

    private final Context context;
    private final ArrayList<OrderEntry> entries;
    private boolean loadingFooter = false;

    public TransactionsAdapter(Context context, ArrayList<OrderEntry> entries) {
        this.context = context;
        // A null list becomes an empty one, so size and addAll never meet null. A given list is
        // kept as is, so changes made to it from outside show up here.
        this.entries = entries != null ? entries : new ArrayList<OrderEntry>();
    }

    public void addLoadingFooter() {
        if (!loadingFooter) {
            loadingFooter = true;
            // The footer's position equals the entry count; with 20 entries it is inserted at 20.
            // The flag check keeps a second call from announcing a row that already exists.
            notifyItemInserted(entries.size());
        }
    }

    public void removeLoadingFooter() {
        if (loadingFooter) {
            // The flag is cleared before the removal is announced, so getItemCount already leaves
            // out the footer when RecyclerView asks.
            loadingFooter = false;
            notifyItemRemoved(entries.size());
        }
    }

    public void addItems(ArrayList<OrderEntry> items) {
        if (items != null) {
            entries.addAll(items);
        }
        // Runs a full refresh even when items is null, which covers both the new rows and the
        // footer moving down behind them.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the entries can only be the footer; with 3 entries and the footer
        // shown, position 3 is the loading row.
        return position < entries.size() ? TYPE_ENTRY : TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            // The loading row is never bound, so a bare anonymous holder is enough.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.paged_loading_row, parent, false)) {
            };
        }
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new EntryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder is skipped here; entry rows show String.valueOf of their entry.
        if (holder instanceof EntryViewHolder) {
            ((EntryViewHolder) holder).text.setText(String.valueOf(entries.get(position)));
        }
    }

    @Override
    public int getItemCount() {
        return entries.size() + (loadingFooter ? 1 : 0);
    }

    static class EntryViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        EntryViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(android.R.id.text1);
        }
    }
}
