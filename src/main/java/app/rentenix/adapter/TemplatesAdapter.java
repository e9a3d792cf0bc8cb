/*
 * Binds the template list to rows of item_bot_row_rd showing only each template's name, and
 * reports taps and popup picks to an optional listener. The adapter works on the list it holds:
 * updateItems swaps it and redraws all rows, and moveItem reorders it in place. Click and
 * long-click handlers are set on every bind and capture that row's template.
 */
package app.rentenix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.profittrading.forhuobi.R;

import app.ui.attr.bots.BotTemplate;

import java.util.ArrayList;

/**
 * Rows of the user's bot templates. A tap chooses (edits) the template; the row menu copies or
 * deletes it. Rows can be dragged to reorder (moveItem).
 */
public class TemplatesAdapter extends RecyclerView.Adapter<TemplatesAdapter.ViewHolder> {

    public interface OnTemplateActionListener {
        void onEdit(BotTemplate template);

        void onDelete(BotTemplate template);

        void onCopy(BotTemplate template);
    }

    private final Activity activity;
    private ArrayList<BotTemplate> templates;
    private OnTemplateActionListener listener;

    public TemplatesAdapter(Activity activity, ArrayList<BotTemplate> templates) {
        this.activity = activity;
        // A null list becomes empty; otherwise the given list itself is used, so moveItem reorders
        // the caller's list too.
        this.templates = templates != null ? templates : new ArrayList<BotTemplate>();
    }

    public void setListener(OnTemplateActionListener listener) {
        this.listener = listener;
    }

    public void updateItems(ArrayList<BotTemplate> templates) {
        this.templates = templates != null ? templates : new ArrayList<BotTemplate>();
        notifyDataSetChanged();
    }

    /** Moves the item in this list only; the caller notifies the move. */
    public void moveItem(int from, int to) {
        // Both indices must be within the current list, else nothing moves.
        if (from >= 0 && to >= 0 && from < templates.size() && to < templates.size()) {
            // Removing first and then inserting shifts the items between: moving 0 to 2 in [A, B,
            // C] gives [B, C, A], and moving 2 to 0 gives [C, A, B].
            templates.add(to, templates.remove(from));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_bot_row_rd, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BotTemplate template = templates.get(position);
        holder.title.setText(template.getName());
        // Only the name is shown; the other two lines are cleared on each bind.
        holder.subtitle.setText("");
        holder.value.setText("");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdit(template);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener == null) {
                    // No listener means the long press is not consumed and no menu opens.
                    return false;
                }
                PopupMenu popup = new PopupMenu(activity, v);
                popup.getMenu().add(0, 1, 0, "Copy");
                popup.getMenu().add(0, 2, 0, "Delete");
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Id 1 is Copy; any other id, in practice 2, is Delete.
                        if (item.getItemId() == 1) {
                            listener.onCopy(template);
                        } else {
                            listener.onDelete(template);
                        }
                        return true;
                    }
                });
                popup.show();
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;
        final TextView value;

        ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.itemTitle);
            subtitle = v.findViewById(R.id.itemSubtitle);
            value = v.findViewById(R.id.itemValue);
        }
    }
}
