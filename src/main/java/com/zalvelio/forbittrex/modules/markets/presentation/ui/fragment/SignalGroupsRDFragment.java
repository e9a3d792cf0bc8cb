/*
 * Fragment subclass that adds no members of its own to ViewFragment.
 */
package com.zalvelio.forbittrex.modules.markets.presentation.ui.fragment;

import app.ui.fragment.ViewFragment;

public class SignalGroupsRDFragment extends ViewFragment {
}
