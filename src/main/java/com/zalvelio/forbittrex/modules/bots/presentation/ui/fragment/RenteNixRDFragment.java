package com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment;

/**
 * Trading-bot tab of the bots section: the running/finished bot pages of BMRenteNixRDFragment
 * (refreshBots, reloadBots, showRunningBots).
 */
public class RenteNixRDFragment extends BMRenteNixRDFragment {
}
