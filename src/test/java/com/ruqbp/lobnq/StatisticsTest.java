package com.ruqbp.lobnq;

import static com.ruqbp.lobnq.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue 7, job 1: the game's CountEvent reaches AppsFlyer under the SDK's names; the SDK's own steps that the tracker
 * knows become dots on the server (names it doesn't know don't); a purchase's end is tracked as af_purchase.
 */
@RunWith( RobolectricTestRunner.class )
public class StatisticsTest {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	@Test
	public void eventsAndPurchaseAreTracked() throws Exception {

		start();
		for( String type : new String[] { "90", "91", "92", "5" } ){
			AppHarness.send( "{\"enSDKOperateType\":\"enOperateType_AG_CountEvent\",\"eventType\":\"" + type + "\",\"eventContent\":\"win\"}" );
		}
		assertEquals( "[trackEvent gameserver null, trackEvent role null, trackEvent novicetutorial null, trackEvent 5-win null]",
				appsFlyer().subList( appsFlyer().size() - 4, appsFlyer().size() ).toString() );

		// The init's and the guest login's steps are dots; the game's own event names are not the tracker's.
		AppHarness.send( LOGIN );
		answerGoogle( openScreen(), null, null );
		awaitMessage( LOGIN_OK, 1 );
		assertTrue( AppHarness.waitFor( () -> serverGot( "dotName=nchushihuaok" ) && serverGot( "dotName=guestloginok" )
				&& serverGot( "dotName=loginsuccess" ), 10000 ) );
		assertFalse( serverGot( "dotName=gameserver" ) || serverGot( "dotName=5-win" ) );

		// A paid purchase of gems_300 ends in af_purchase with its price, channel, id and currency.
		awaitMessage( "\"enSDKOperateType\":12,\"enSDKOperateResult\":0", 1 );
		InAppBillingService.paid = true;
		AppHarness.send( "{\"enSDKOperateType\":\"enOperateType_AG_Recharge\",\"serverId\":\"s1\",\"playerId\":\"p1\",\"productID\":\"gems_300\",\"extra1\":\"e1\",\"extra2\":\"e2\"}" );
		Activity game = UnityPlayer.currentActivity;
		AppHarness.waitFor( () -> shadowOf( game ).getLastIntentSenderRequest() != null, 10000 );
		ShadowActivity.IntentSenderRequest buy = shadowOf( game ).getLastIntentSenderRequest();
		Intent paid = shadowOf( ( (RoboIntentSender) buy.intentSender ).getPendingIntent() ).getSavedIntent();
		shadowOf( game ).callOnActivityResult( buy.requestCode, Activity.RESULT_OK, paid );
		awaitMessage( "\"enSDKOperateType\":6,\"enSDKOperateResult\":0", 1 );
		String purchase = appsFlyer().get( appsFlyer().size() - 1 );
		assertTrue( purchase, purchase.startsWith( "trackEvent af_purchase {" ) && purchase.contains( "af_revenue=4.99" )
				&& purchase.contains( "af_content_type=gp" ) && purchase.contains( "af_content_id=gems_300" ) && purchase.contains( "af_currency=USD" ) );
	}

	private static List<String> appsFlyer(){

		List<String> list = new ArrayList<>();
		for( ShadowLog.LogItem item : ShadowLog.getLogsForTag( "AppsFlyer" ) ){
			list.add( item.msg );
		}
		return list;
	}
}
