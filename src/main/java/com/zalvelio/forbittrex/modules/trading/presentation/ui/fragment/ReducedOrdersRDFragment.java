package com.zalvelio.forbittrex.modules.trading.presentation.ui.fragment;

import app.ui.fragment.ViewFragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class ReducedOrdersRDFragment extends ViewFragment {


    /**
     * The system needs a public no-argument constructor to recreate the fragment.
     */
    public ReducedOrdersRDFragment() {
        // Required empty public constructor
    }


}
