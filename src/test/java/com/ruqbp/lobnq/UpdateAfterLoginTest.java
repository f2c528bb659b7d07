package com.ruqbp.lobnq;

import static com.ruqbp.lobnq.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * With the user check on: the server lists the app's version (1.0.0) as one that must update, so after login the
 * tips show instead of the login result; "Later" then lets the login through. A purchase made meanwhile is not
 * replayed by the next login.
 */
@RunWith( RobolectricTestRunner.class )
public class UpdateAfterLoginTest {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	@Test
	public void listedVersionGetsTheTipsAfterLogin() throws Exception {

		start( "dalnelix_check_user_infor_enable", "Y", "dalnelix_tip_logic_type", "tipsl", "updateVersions", "0.9.0,1.0.0",
				"dalnelix_platform_should_get_pay_record_from_server", "Y" );
		AppHarness.send( LOGIN );
		answerGoogle( openScreen(), null, null );
		assertTrue( AppHarness.waitFor( () -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000 ) );
		AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue( serverGot( "checkUserQualificationUpdate {appId=10001, userId=100001, locale=en, verName=1.0.0" ) );
		assertEquals( "A new version is available.", shadowOf( tips ).getMessage().toString() );
		assertEquals( 0, count( LOGIN_OK ) );
		tips.getButton( AlertDialog.BUTTON_NEGATIVE ).performClick();
		awaitMessage( LOGIN_OK, 1 );

		// A purchase after the pay-record check (unpaid: Fail) is not started again by the next login.
		awaitMessage( GooglePayTest.PRICES, 1 );
		AppHarness.send( String.format( GooglePayTest.RECHARGE, "gems_60" ) );
		awaitMessage( GooglePayTest.RECHARGE_FAIL, 1 );
		assertTrue( serverGot( "checkUserQualification {" ) && serverGot( "googlePlayCreateOrder {" ) );
		AppHarness.send( "{\"enSDKOperateType\":\"enOperateType_AG_ShowLogin\"}" );
		AppHarness.send( LOGIN );
		openScreen();
		assertTrue( AppHarness.waitFor( () -> ShadowAlertDialog.getLatestAlertDialog() != tips, 10000 ) );
		ShadowAlertDialog.getLatestAlertDialog().getButton( AlertDialog.BUTTON_NEGATIVE ).performClick();
		awaitMessage( LOGIN_OK, 2 );
		Thread.sleep( 1000 );
		AppHarness.idle();
		assertEquals( 1, count( "\"enSDKOperateType\":6" ) );
	}
}
