package com.ruqbp.lobnq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.LoginForm;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Issue 6, jobs 1 and 5: the login screen's Facebook button logs in through Facebook and the server; a purchase is logged to Facebook's app events. */
@RunWith( RobolectricTestRunner.class )
public class FacebookLoginTest {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
		InAppBillingService.paid = false;
	}

	@Test
	public void facebookButtonLogsInAndPurchaseIsLogged() throws Exception {

		shadowOf( RuntimeEnvironment.getApplication() ).setComponentNameAndServiceForBindServiceForIntent(
				new Intent( "com.android.vending.billing.InAppBillingService.BIND" ).setPackage( "com.android.vending" ),
				new ComponentName( "com.android.vending", InAppBillingService.class.getName() ),
				Robolectric.buildService( InAppBillingService.class ).create().get().onBind( null ) );
		AccountSteps.start();
		LoginForm form = FacebookSteps.loginForm();
		HYActivity screen = form.getActivity();

		// The user backs out of Facebook's screen: the login screen stays, the game hears nothing.
		AccountSteps.click( form, R.id.dalnelix_id_facebook_login_btn );
		FacebookSteps.answer( screen, "login", Activity.RESULT_CANCELED, null );
		assertEquals( 0, AccountSteps.count( "\"enSDKOperateType\":2," ) );
		assertTrue( form.isShowing() );

		AccountSteps.click( form, R.id.dalnelix_id_facebook_login_btn );
		Intent asked = FacebookSteps.answer( screen, "login", Activity.RESULT_OK, FacebookSteps.loggedIn( "fb-2001", "fbtoken-a" ) );
		assertTrue( asked.getStringArrayListExtra( "permissions" ).contains( "email" ) );
		JSONObject ok = AccountSteps.awaitMessage( AccountSteps.LOGIN_OK, 1 );
		assertTrue( ok.toString(), ok.getString( "userid" ).startsWith( "facebook" ) );
		assertTrue( FacebookSteps.serverLogged( "/platform/phone/old/thirdlogin {appid=10001, type=facebook, thirdlibid=fb-2001" ) );

		// Job 5: the store answers paid; the finished purchase is logged with the product's price and currency.
		AccountSteps.awaitMessage( "\"enSDKOperateType\":12,\"enSDKOperateResult\":0", 1 );
		InAppBillingService.paid = true;
		AppHarness.send( "{\"enSDKOperateType\":\"enOperateType_AG_Recharge\",\"serverId\":\"s1\",\"playerId\":\"r1\",\"productID\":\"gems_60\",\"extra1\":\"\",\"extra2\":\"\"}" );
		Activity game = UnityPlayer.currentActivity;
		ShadowActivity.IntentForResult[] buy = new ShadowActivity.IntentForResult[1];
		AppHarness.waitFor( () -> {
			for( ShadowActivity.IntentForResult r; buy[0] == null && ( r = shadowOf( game ).getNextStartedActivityForResult() ) != null; ){
				buy[0] = r.requestCode == 22136 ? r : null;
			}
			return buy[0] != null;
		}, 10000 );
		// The store's buy screen answers with the result extras its intent carries.
		shadowOf( game ).receiveResult( buy[0].intent, Activity.RESULT_OK, buy[0].intent );
		AccountSteps.awaitMessage( "\"enSDKOperateType\":6,\"enSDKOperateResult\":0", 1 );
		assertTrue( FacebookSteps.logged( "AppEventsLogger", "logPurchase 0.99" ) );
		assertTrue( FacebookSteps.logged( "AppEventsLogger", " USD" ) );
	}
}
