/*
 * Binding helper for SignalGroupsRDFragment that looks up a RecyclerView by its groups id in the
 * given view.
 */
package com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.profittrading.forhuobi.R;

public class SignalGroupsRDFragment_ViewBinding implements Unbinder {
    private SignalGroupsRDFragment target;

    public SignalGroupsRDFragment_ViewBinding(SignalGroupsRDFragment target, View view) {
        // findRequiredViewAsType throws if the id is missing or the view found is not a
        // RecyclerView.
        RecyclerView groupsRecyclerView = Utils.findRequiredViewAsType(view, R.id.groupsRecyclerView, "field 'mGroupsRecyclerView'", RecyclerView.class);
        // Always throws; the found view is never stored.
        throw null;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        throw null;
    }
}
