/*
 * Shows one text row per entry, splits each "page|name" string into a Play package id and a
 * display name, and reports both to the click listener on a tap.
 */
package app.trading.client.modules.store.presentation.ui.adapter;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Rows of app names; a tap reports the app's page (Play package id) and name. Entries are
 * "appPage|appName".
 */
public class OtherAppsAdapter extends RecyclerView.Adapter<OtherAppsAdapter.AppViewHolder> {

    public interface OnAppClickListener {
        void onAppClick(String appPage, String appName);
    }

    private final FragmentActivity activity;
    private final ArrayList<String> apps;
    private OnAppClickListener listener;

    public OtherAppsAdapter(FragmentActivity activity, ArrayList<String> apps) {
        this.activity = activity;
        // A null list becomes an empty one, so getItemCount needs no null check.
        this.apps = apps != null ? apps : new ArrayList<String>();
    }

    public void setOnAppClickListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // 16 dp is converted to pixels for the screen density; for example, at a density of 2 it
        // becomes 32 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                parent.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        // The text size is in sp, so it follows the user's font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        String entry = apps.get(position);
        // Splits at the first bar only: "com.example.app|My|App" gives page "com.example.app" and
        // name "My|App". An entry with no bar uses the whole string as both page and name.
        int separator = entry.indexOf('|');
        final String page = separator >= 0 ? entry.substring(0, separator) : entry;
        final String name = separator >= 0 ? entry.substring(separator + 1) : entry;
        holder.nameView.setText(name);
        // The listener sits on the text view, which is the whole row; the page and name are
        // captured anew on each bind.
        holder.nameView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAppClick(page, name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        AppViewHolder(TextView view) {
            super(view);
            nameView = view;
        }
    }
}
