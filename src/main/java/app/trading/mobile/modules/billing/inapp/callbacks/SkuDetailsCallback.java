package app.trading.mobile.modules.billing.inapp.callbacks;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

import app.common.error.ApiError;

/** The in-app and subscription SKUs found on Play, or an error. */
public interface SkuDetailsCallback {
    void onSkuDetailsLoaded(ArrayList<SkuDetails> skuDetails, ApiError error);
}
