package app.trading.client.modules.store.presentation.contract;

import app.referral.model.ReferralStats;

/**
 * The referral tab: the user's referral link and statistics, and the referral program's web page.
 */
public interface ReferralView {

    void showLoading();

    void hideLoading();

    void showWebView();

    void loadWebPage(String url);

    void showRebateAmountView();

    void hideRebateAmountView();

    void showReferralView();

    void hideReferralView();

    void showReferralData(String referralLink, ReferralStats stats, String info);

    void showNotLoggedInDialog();
}
