/*
 * Declares a fragment type that adds nothing to ViewFragment.
 */
package com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment;

import app.ui.fragment.ViewFragment;

public class FewMarketsRankingRDFragment extends ViewFragment {
}
