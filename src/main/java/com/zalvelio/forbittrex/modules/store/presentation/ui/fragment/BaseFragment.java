package com.zalvelio.forbittrex.modules.store.presentation.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.fragment.ViewFragment;

/**
 * Base of the store pages: the host context (set in onActivityCreated, null after onDestroyView),
 * the cached root view and the tab callbacks, which do nothing here.
 */
public class BaseFragment extends ViewFragment {

    protected Context context;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        context = null;
    }

    public View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutResource) {
        return createRootView(inflater, container, savedInstanceState, layoutResource);
    }

    public void refreshData() {
    }

    public void logTabView() {
    }
}
