/*
 * The store page at pager index 0; StoreRDFragment calls refreshData and logTabView on selection,
 * and both do nothing here.
 */
package com.zalvelio.forbittrex.modules.store.presentation.ui.fragment;

import app.ui.fragment.ViewFragment;

public class StoreTabFragment extends ViewFragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void refreshData() {

    }

    public void logTabView() {

    }
}
