/*
 * Fourth step of the SKU-details chain. It looks for the orders-notification SKU among the
 * subscription SKUs and, if present, runs the orders-notification access check, whose result
 * PurchaseResultCallbackImpl passes on. Otherwise it ends the outer subscription itself.
 */
package app.billing.flow;

import com.android.billingclient.api.SkuDetails;

import app.common.error.ApiError;
import app.crypto.market.core.billing.play.callback.OrdersNotifSkuListener;

import java.util.ArrayList;

class SkuDetailsResultCallback implements OrdersNotifSkuListener {

	final SkuDetailsListSubscriber outer;

	SkuDetailsResultCallback(SkuDetailsListSubscriber outer) {
		this.outer = outer;
	}

	@Override
	public void onSkusLoaded(ArrayList<SkuDetails> list, ApiError error) {
		// outer.outer.outer is SkuDetailsPostTask, reached through SkuDetailsListSubscriber and
		// SkuDetailsListCallbackImpl.
		if (error != null || list == null) {
			outer.outer.outer.subscriber.onNext(new ApiError());
			outer.outer.outer.subscriber.onCompleted();
			return;
		}

		SkuDetails ordersNotifSkuDetails = null;
		// The match ignores case and has no break, so the last matching entry is used.
		for (SkuDetails orderNotifSkuDetails : list) {
			if (orderNotifSkuDetails.getSku().equalsIgnoreCase(
					"orders_notif_enabled")) {
				ordersNotifSkuDetails = orderNotifSkuDetails;
			}
		}
		if (ordersNotifSkuDetails != null) {
			SkuDetailsOnSubscribe parent = outer.outer.outer.outer;
			parent.manager.checkOrdersNotifAccess(
                    parent.activity, new PurchaseResultCallbackImpl(this));
		} else {
			// error is always null at this point, so a missing orders-notification SKU ends the
			// chain with a null value rather than an ApiError.
			outer.outer.outer.subscriber.onNext(error);
			outer.outer.outer.subscriber.onCompleted();
		}
	}

}
