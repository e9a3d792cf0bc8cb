package app.trading.client.modules.store.presentation.contract.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.purchase.orders.AppSettings;
import app.referral.install.ReferralManager;
import app.trading.client.modules.store.presentation.contract.ReferralView;

/**
 * The referral tab. A signed-in user sees the share link of the own referral code and its
 * statistics (rebate, connects, purchases); a signed-out user sees the log-in title and gets the
 * log-in dialog for a coupon. The program's page ("referralPageUrl" in the app database) is shown
 * below.
 */
public class ReferralPresenter {

    private final ReferralView view;
    private final Context context;
    private final AppCompatActivity activity;
    private final Fragment fragment;
    private boolean active;

    public ReferralPresenter(ReferralView view, Context context, AppCompatActivity activity, Fragment fragment) {
        this.view = view;
        this.context = context;
        this.activity = activity;
        this.fragment = fragment;
    }

    public void start() {
        active = true;
        refreshData();
        refreshReferral();
    }

    private boolean isLoggedIn() {
        return AppSettings.getInstance(context).isLoggedIn();
    }

    /** The link and statistics. */
    public void refreshData() {
        if (!isLoggedIn()) {
            view.hideRebateAmountView();
            view.showReferralView();
            view.showReferralData(null, null, null);
            return;
        }
        final ReferralManager manager = ReferralManager.getInstance(context);
        manager.loadStats();
        view.showRebateAmountView();
        view.showReferralView();
        String code = AppSettings.getInstance(context).getOwnCode();
        try {
            manager.createShareLink(code, false, link -> {
                if (active) {
                    view.showReferralData(link, manager.getStats(), null);
                }
            });
        } catch (RuntimeException e) {
            // The link service needs the activity context; without it the cached link is shown.
            view.showReferralData(AppSettings.getInstance(context).getCachedLink(code), manager.getStats(), null);
        }
    }

    /** The program's web page. */
    public void refreshReferral() {
        FirebaseDatabase.getInstance().getReference().child("referralPageUrl")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        Object value = snapshot != null ? snapshot.getValue() : null;
                        if (active && value != null && !String.valueOf(value).isEmpty()) {
                            view.showWebView();
                            view.loadWebPage(String.valueOf(value));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
    }

    /** Copies the shown referral link; a signed-out user has none to copy. */
    public void copyLink(String link) {
        if (!isLoggedIn() || link == null || link.isEmpty()) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("referral", link));
            Toast.makeText(context, link, Toast.LENGTH_SHORT).show();
        }
    }

    /** A coupon is the user's referral code; it needs a signed-in user. */
    public void getCoupon() {
        if (!isLoggedIn()) {
            view.showNotLoggedInDialog();
            return;
        }
        copyLink(ReferralManager.getInstance(context).getReferralCode());
    }

    public void resume() {
        active = true;
    }

    public void pause() {
    }

    public void stop() {
        active = false;
    }
}
