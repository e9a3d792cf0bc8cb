package com.zalvelio.forbittrex.modules.bots.presentation.ui.fragment;

/**
 * Copy-experts tab of the bots section: the bot ranking list of RenteNixTopRankingRDFragment.
 */
public class RenteNixExpertsRDFragment extends RenteNixTopRankingRDFragment {

    public void refreshExperts() {
        if (presenter != null) {
            presenter.refresh();
        }
    }
}
