package com.ruqbp.lobnq;

import static com.ruqbp.lobnq.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.android.vending.billing.InAppBillingService;
import com.ralnelia.lohsy.ljsomsh.Billing;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYPlugin;
import com.ralnelia.lohsy.ljsomsh.HYProduct;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.PaymentListForm;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

/**
 * For a guest: PriceList from the catalogue; Recharge through Google billing (Fail while the store
 * answers unpaid or the product is unknown, OK once paid, then tracked by AppsFlyer and Facebook); the payment list
 * buys through its Google button; Google's plugin restarted publishes its billing again.
 */
@RunWith( RobolectricTestRunner.class )
public class GooglePayTest {

	static final String RECHARGE = "{\"enSDKOperateType\":\"enOperateType_AG_Recharge\",\"serverId\":\"s1\",\"playerId\":\"p1\",\"productID\":\"%s\",\"extra1\":\"e1\",\"extra2\":\"e2\"}";
	static final String PRICES = "\"enSDKOperateType\":12,\"enSDKOperateResult\":0";
	static final String RECHARGE_OK = "\"enSDKOperateType\":6,\"enSDKOperateResult\":0";
	static final String RECHARGE_FAIL = "\"enSDKOperateType\":6,\"enSDKOperateResult\":1";

	@AfterClass
	public static void stop(){

		InAppBillingService.paid = false;
		AppHarness.stopServer();
	}

	/** Waits for the stand-in server to log the line (e.g. an order paid). */
	static boolean serverSaid( String line ){

		return AppHarness.waitFor( () -> {
			synchronized( AppHarness.serverLog ){
				return AppHarness.serverLog.contains( line );
			}
		}, 5000 );
	}

	private static ShadowActivity.IntentSenderRequest answered;

	/** Plays the store's buy screen the purchase started: hands its result back to the activity that started it. */
	static void answerStore(){

		Activity game = UnityPlayer.currentActivity;
		AppHarness.waitFor( () -> shadowOf( game ).getLastIntentSenderRequest() != answered, 10000 );
		ShadowActivity.IntentSenderRequest buy = answered = shadowOf( game ).getLastIntentSenderRequest();
		Intent result = shadowOf( ( (RoboIntentSender) buy.intentSender ).getPendingIntent() ).getSavedIntent();
		shadowOf( game ).callOnActivityResult( buy.requestCode, Activity.RESULT_OK, result );
		AppHarness.idle();
	}

	@Test
	public void priceListRechargeAndPaymentList() throws Exception {

		start();
		AppHarness.send( LOGIN );
		answerGoogle( openScreen(), null, null );
		awaitMessage( LOGIN_OK, 1 );

		// The fetch after login and the game's PriceList both give the catalogue's prices.
		awaitMessage( PRICES, 1 );
		AppHarness.send( "{\"enSDKOperateType\":\"enOperateType_AG_PriceList\"}" );
		JSONObject prices = awaitMessage( PRICES, 2 );
		assertEquals( "$0.99", prices.getString( "gems_60" ) );
		assertEquals( "$4.99", prices.getString( "gems_300" ) );

		// An unknown product fails at once; unpaid -> Fail; paid -> the order is paid, consumed, OK (a second
		// Recharge meanwhile fails: one purchase at a time).
		AppHarness.send( String.format( RECHARGE, "gems_9999" ) );
		awaitMessage( RECHARGE_FAIL, 1 );
		assertEquals( 1, count( "\"enSDKOperateType\":6" ) );
		AppHarness.send( String.format( RECHARGE, "gems_60" ) );
		awaitMessage( RECHARGE_FAIL, 2 );
		assertEquals( 2, count( "\"enSDKOperateType\":6" ) );
		assertTrue( serverGot( "googlePlayCreateOrder {device=" ) && serverGot( "productName=gems_60, locale=en, serverId=s1, roleName=p1, extra1=e1, extra2=e2" ) );
		InAppBillingService.paid = true;
		AppHarness.send( String.format( RECHARGE, "gems_300" ) );
		AppHarness.send( String.format( RECHARGE, "gems_60" ) );
		awaitMessage( RECHARGE_FAIL, 3 );
		answerStore();
		awaitMessage( RECHARGE_OK, 1 );
		assertTrue( serverGot( "/platform/pay/googlePlayCallback {appId=10001, channel=gp, orderId=SO1000002" ) );
		assertTrue( serverSaid( "PAID SO1000002 gems_300 user 100001" ) );
		// The purchase's end reaches the trackers: AppsFlyer's af_purchase and Facebook's app events,
		// with the product's price and currency (the price is a float, widened).
		String purchase = ShadowLog.getLogsForTag( "AppsFlyer" ).get( ShadowLog.getLogsForTag( "AppsFlyer" ).size() - 1 ).msg;
		assertTrue( purchase, purchase.startsWith( "trackEvent af_purchase {" ) && purchase.contains( "af_revenue=4.99" )
				&& purchase.contains( "af_content_type=gp" ) && purchase.contains( "af_content_id=gems_300" ) && purchase.contains( "af_currency=USD" ) );
		assertTrue( FacebookSteps.logged( "AppEventsLogger", "logPurchase 4.9899997" ) );
		assertTrue( FacebookSteps.logged( "AppEventsLogger", " USD" ) );

		// The payment list shows one button per billing; Google's buys the listed product.
		HashMap<String, String> params = new HashMap<>();
		params.put( "server", "s2" );
		params.put( "role", "p2" );
		HYCenter.shared().showPaymentList( UnityPlayer.currentActivity, new HYProduct( "gems_60", "gp", "en", "", "", "", "", "", 0, "" ), params );
		AppHarness.waitFor( () -> {
			for( Intent i; ( i = shadowOf( RuntimeEnvironment.getApplication() ).peekNextStartedActivity() ) != null; ){
				if( i.getComponent() != null && HYActivity.class.getName().equals( i.getComponent().getClassName() ) ){
					return true;
				}
				shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedActivity();
			}
			return false;
		}, 10000 );
		assertTrue( serverGot( "/mproduct/plist {app=10001, locale=en, name=gems_60}" ) );
		HYActivity screen = openScreen();
		PaymentListForm list = form( screen, PaymentListForm.class );
		ViewGroup buttons = list.findViewById( R.id.dalnelix_id_payment_channel );
		assertEquals( HYCenter.shared().getBillings().size(), buttons.getChildCount() );
		buttons.getChildAt( 0 ).performClick();
		answerStore();
		awaitMessage( RECHARGE_OK, 2 );
		assertTrue( serverGot( "productName=gems_60, locale=en, serverId=s2, roleName=p2" ) );

		// An unknown product gets no list: the error shows as a toast (on the main thread).
		clearToasts();
		HYCenter.shared().showPaymentList( UnityPlayer.currentActivity, new HYProduct( "gems_9999", "gp", "en", "", "", "", "", "", 0, "" ), params );
		assertEquals( "Network error. Please try again.", toast( 10000 ) );
		assertTrue( serverGot( "/mproduct/plist {app=10001, locale=en, name=gems_9999} -> 1012" ) );

		// Google's plugin stopped and started again publishes its billing anew, ready once the store service is bound again.
		HYPlugin google = HYCenter.shared().getPlugin( "com.ralnelia.lohsy.ljsomsh.google.Plugin" );
		google.pluginDestroy();
		assertTrue( google.pluginInit( RuntimeEnvironment.getApplication() ) );
		Billing billing = HYCenter.shared().getBilling();
		assertFalse( billing.canProcessPayments() );
		assertTrue( AppHarness.waitFor( billing::canProcessPayments, 10000 ) );
	}
}
