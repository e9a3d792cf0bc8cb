/*
 * Second step of the SKU-details chain. It scans the in-app SKU list and zips one load flow per
 * known SKU found. When the zip emits, SkuDetailsListSubscriber moves on to the subscription SKUs.
 * An error, a null list or a missing subscriptions container ends the outer subscription with a
 * new ApiError.
 */
package app.billing.flow;

import com.android.billingclient.api.SkuDetails;

import app.common.error.ApiError;
import app.crypto.market.core.billing.play.callback.InAppSkuCallback;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

class SkuDetailsListCallbackImpl implements InAppSkuCallback {

	final SkuDetailsPostTask outer;

	SkuDetailsListCallbackImpl(SkuDetailsPostTask outer) {
		this.outer = outer;
	}

	@Override
	public void onSkusLoaded(ArrayList<SkuDetails> list, ApiError error) {

		// Either failure signal ends the chain here with a new ApiError, so the subscription step
		// is never reached.
		if (error != null || list == null) {
			outer.subscriber.onNext(new ApiError());
			outer.subscriber.onCompleted();
			return;
		}

		SkuDetails pumpInAppDetails = null;
		SkuDetails renteNixSkuDetails = null;
		// Only the two known in-app SKUs are matched, ignoring case; a later duplicate replaces an
		// earlier match.
		for (SkuDetails skuDetails : list) {
			if (skuDetails.getSku().equalsIgnoreCase(
					"pump_enabled")) {
				pumpInAppDetails = skuDetails;
			} else if (skuDetails.getSku().equalsIgnoreCase(
					"trading_bot_pack1_enabled")) {
				renteNixSkuDetails = skuDetails;
			}
		}

		// Raw list so it can hold whatever observables the manager returns; its size, from zero to
		// two, sets how many values SkuDetailsListMapper receives.
		List zipList = new ArrayList<>();

		SkuDetailsOnSubscribe parent = outer.outer;
		if (pumpInAppDetails != null) {
			zipList.add(parent.manager.loadPumpSkuFlow(parent.activity));

		}
		// Finding the pack1 SKU adds the manager's orders-notification SKU flow to the zip.
		if (renteNixSkuDetails != null) {
			zipList.add(parent.manager.loadOrdersNotifSkuFlow(parent.activity));
		}


		// The zipped flows run on the io scheduler, and their combined result is handled on the
		// Android main thread.
		if (outer.outer.manager.subscriptions != null)
			outer.outer.manager.subscriptions
					.add(rx.Observable
							.zip(zipList, new SkuDetailsListMapper(this))
							.subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
							.subscribe(new SkuDetailsListSubscriber(this)));
		else {
			outer.subscriber.onNext(new ApiError());
			outer.subscriber.onCompleted();
		}

	}
}
