/*
 * Receives a Billing channel's results: purchases, product price queries and consumes, each as a
 * success or an HYError.
 */
package com.ralnelia.lohsy.ljsomsh;

import java.util.Map;

public interface HYTradeDelegate {

	void buyProductSuccess( Map<String, Object> result );

	void buyProductFailure( HYError error );

	void requestProductsSuccess( HYProduct[] products );

	void requestProductsFailure( HYError error );

	void consumeSuccess( Map<String, Object> result );

	void consumeFailure( HYError error );
}
