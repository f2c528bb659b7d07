package com.ruqbp.lobnq;

import static com.ruqbp.lobnq.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.floatwindow.service.FloatWindowService;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.AutomaticLoginForm;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/**
 * The game's Login with no stored user signs in with Google, then PriceList and the float window
 * follow; the game's ShowLogin logs out; the next Login logs the stored user in again by token.
 */
@RunWith( RobolectricTestRunner.class )
public class AutoLoginTest {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	@Test
	public void googleThenLogoutThenToken() throws Exception {

		ShadowSettings.setCanDrawOverlays( true );
		start();

		// Nobody stored -> the Google account picker -> Login OK for the Google account.
		AppHarness.send( LOGIN );
		HYActivity screen = openScreen();
		form( screen, AutomaticLoginForm.class );
		answerGoogle( screen, "g-1001", "ann@example.com" );
		JSONObject ok = awaitMessage( LOGIN_OK, 1 );
		assertEquals( "google100001", ok.getString( "userid" ) );
		assertEquals( "100001", ok.getString( "accountid" ) );
		assertEquals( RuntimeEnvironment.getApplication().getPackageName(), ok.getString( "packageName" ) );
		assertNotNull( ok.optString( "sessionid", null ) );
		assertNotNull( ok.optString( "deviceId", null ) );
		assertEquals( "997", ok.getString( "hash" ) );
		assertEquals( "en", ok.getString( "language" ) );
		awaitMessage( "\"enSDKOperateType\":12,\"enSDKOperateResult\":0", 1 );
		assertTrue( "the float window was not started", AppHarness.waitFor( () -> {
			for( Intent i; ( i = shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedService() ) != null; ){
				if( i.getComponent() != null && FloatWindowService.class.getName().equals( i.getComponent().getClassName() ) ){
					return true;
				}
			}
			return false;
		}, 5000 ) );

		// The game's ShowLogin logs out.
		AppHarness.send( "{\"enSDKOperateType\":\"enOperateType_AG_ShowLogin\"}" );
		awaitMessage( "\"enSDKOperateType\":5,\"enSDKOperateResult\":0", 1 );
		assertNull( HYCenter.shared().getUser() );

		// The newest stored user logs in by its token, without the picker.
		AppHarness.send( LOGIN );
		screen = openScreen();
		assertEquals( "100001", awaitMessage( LOGIN_OK, 2 ).getString( "accountid" ) );
		assertTrue( serverGot( "/platform/phone/old/login {account=google100001, token=" ) );
		assertEquals( "100001", HYCenter.shared().getUser().getID() );
	}
}
