package app.client.main.modules.billing.domain.interactor;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

import app.common.error.ApiError;

/**
 * The discount subscription SKUs found on Play, or an error.
 */
public interface DiscountSubscribeListener {
    void onSkusLoaded(ArrayList<SkuDetails> skuDetails, ApiError error);
}
