/*
 * Shows backups as tappable rows, each a plain TextView with the backup's time in the device's
 * local date and time format, and passes the tapped BackupItem to the listener.
 */
package app.trading.client.modules.hodl.presentation.ui.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.FormatUtils;
import app.trading.client.modules.backup.domain.model.BackupItem;

import java.util.ArrayList;
import java.util.Date;

/**
 * Rows of the backup panel, one date per backup; a tap picks it.
 */
public class BackupAdapter extends RecyclerView.Adapter<BackupAdapter.ViewHolder> {

    public interface OnBackupClickListener {
        void onBackupClick(BackupItem item);
    }

    private final Context context;
    /**
     * Kept as given, not copied; a null list counts as empty in getItemCount.
     */
    private final ArrayList<BackupItem> items;
    private OnBackupClickListener listener;

    public BackupAdapter(Context context, ArrayList<BackupItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnBackupClickListener(OnBackupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code, with 12 dp of padding on every side.
        TextView row = new TextView(parent.getContext());
        int padding = FormatUtils.dpToPx(12);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BackupItem item = items.get(position);
        // getDate is read as epoch milliseconds, the value HodlPresenter.onCheckClicked stores
        // from System.currentTimeMillis().
        Date date = new Date(item.getDate());
        ((TextView) holder.itemView).setText(DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date));
        // The bound item is captured, so a tap reports this row's backup; a reused row gets a new
        // listener on its next bind. Taps before a listener is set do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackupClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
