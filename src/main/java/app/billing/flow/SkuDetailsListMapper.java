/*
 * Zip combiner for the SKU load flows. Each zipped value is cast to ApiError, so every flow in the
 * zip has to emit ApiError or null, or the cast throws.
 */
package app.billing.flow;

import app.common.error.ApiError;

import java.util.ArrayList;

class SkuDetailsListMapper implements rx.functions.FuncN<ArrayList<ApiError>> {

	final SkuDetailsListCallbackImpl outer;

	SkuDetailsListMapper(SkuDetailsListCallbackImpl outer) {
		this.outer = outer;
	}

	// Collects the zipped results into one list
	@Override
	public ArrayList<ApiError> call(Object... objects) {
		// The list keeps zip order, which follows the order the flows were added: the pump flow
		// first, then the orders-notification flow.
		ArrayList<ApiError> list = new ArrayList<>();
		for (Object object : objects) {
			list.add((ApiError) object);
		}
		return list;
	}

}
