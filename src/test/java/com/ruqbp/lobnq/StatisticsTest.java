package com.ruqbp.lobnq;

import static com.ruqbp.lobnq.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYProduct;
import com.ralnelia.lohsy.ljsomsh.PluginEvent;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's CountEvent reaches AppsFlyer under the SDK's names; the SDK's own steps that the tracker
 * knows become dots on the server (names it doesn't know don't); a MyCard purchase is tracked in USD. A Google purchase's
 * af_purchase is checked in GooglePayTest.
 */
@RunWith( RobolectricTestRunner.class )
public class StatisticsTest {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	@Test
	public void eventsAreTracked() throws Exception {

		start();
		for( String type : new String[] { "90", "91", "92", "5" } ){
			AppHarness.send( "{\"enSDKOperateType\":\"enOperateType_AG_CountEvent\",\"eventType\":\"" + type + "\",\"eventContent\":\"win\"}" );
		}
		assertEquals( "[trackEvent gameserver null, trackEvent role null, trackEvent novicetutorial null, trackEvent 5-win null]",
				appsFlyer().subList( appsFlyer().size() - 4, appsFlyer().size() ).toString() );

		// A MyCard purchase is tracked in USD at 0.032 of its price: 150 (150,000,000 micros) is 4.8.
		PluginEvent end = new PluginEvent( this, "event.platform.billing.end" );
		end.setArg( "arg.channel", "mycard" );
		end.setArg( "arg.product", new HYProduct( "gems_60", "mycard", "en", "", "", "NT$150", "TWD", "", 150000000, "" ) );
		end.setArg( "arg.context", UnityPlayer.currentActivity );
		HYCenter.shared().trigger( end );
		assertTrue( appsFlyer().get( appsFlyer().size() - 1 ), appsFlyer().get( appsFlyer().size() - 1 ).contains( "af_revenue=4.8" ) );
		assertTrue( FacebookSteps.logged( "AppEventsLogger", "logPurchase 4.8000001" ) );

		// The init's and the guest login's steps are dots; the game's own event names are not the tracker's.
		AppHarness.send( LOGIN );
		answerGoogle( openScreen(), null, null );
		awaitMessage( LOGIN_OK, 1 );
		assertTrue( AppHarness.waitFor( () -> serverGot( "dotName=nchushihuaok" ) && serverGot( "dotName=guestloginok" )
				&& serverGot( "dotName=loginsuccess" ), 10000 ) );
		assertFalse( serverGot( "dotName=gameserver" ) || serverGot( "dotName=5-win" ) );

	}

	private static List<String> appsFlyer(){

		List<String> list = new ArrayList<>();
		for( ShadowLog.LogItem item : ShadowLog.getLogsForTag( "AppsFlyer" ) ){
			list.add( item.msg );
		}
		return list;
	}
}
