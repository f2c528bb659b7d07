package com.ralnelia.lohsy.ljsomsh;

import android.app.Activity;

/**
 * A payment channel (Google billing and others) that HYCenter holds and api/Plugin drives:
 * price queries, purchases of a created order and the consume that completes them.
 */
public interface Billing {

	/** True when the channel is set up and a purchase may be started. */
	boolean canProcessPayments();

	/** True while a purchase is being processed. */
	boolean isProcessPayments();

	void setChannelListener( ChannelListener listener );

	void setTradeDelegate( HYTradeDelegate delegate );

	/** The channel name sent to the server and put into events, e.g. "gp". */
	String getChannel();

	void queryProducts( Activity activity, HYProduct[] products );

	void purchase( Activity activity, PayOrder order );

	void consumePurchase();

	/**
	 * Hears the channel's state and the start and end of each query, purchase and consume; the
	 * query, purchase-end and consume steps need no answer unless a listener wants them.
	 */
	interface ChannelListener {

		void onBillingReady( Billing billing );

		void onBillingStopped( Billing billing );

		void onBillingPaused( Billing billing );

		void onBillingResumed( Billing billing );

		void onBillingClosed( Billing billing );

		default void onQueryStart( Billing billing ){
		}

		default void onQueryFinish( Billing billing ){
		}

		void startBuyProduct( Billing billing );

		default void onPurchaseFinish( Billing billing ){
		}

		default void onConsumeStart( Billing billing ){
		}

		default void onConsumeFinish( Billing billing ){
		}
	}
}
