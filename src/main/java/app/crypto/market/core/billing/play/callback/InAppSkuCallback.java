package app.crypto.market.core.billing.play.callback;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

import app.common.error.ApiError;

/** The in-app SKUs found on Play, or an error. */
public interface InAppSkuCallback {
    void onSkusLoaded(ArrayList<SkuDetails> list, ApiError error);
}
