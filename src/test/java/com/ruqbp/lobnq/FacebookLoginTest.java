/*
 * Drives the login screen's Facebook button twice: once the Facebook screen is backed out of, once
 * it returns a user id and token. FacebookSteps.answer finds the FacebookActivity request the
 * button started, checks its action, feeds back the result and returns that request. AccountSteps
 * then counts or awaits the game's messages, and FacebookSteps checks the server's log.
 */
package com.ruqbp.lobnq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.LoginForm;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login screen's Facebook button logs in through Facebook and the server (its logPurchase: GooglePayTest). */
@RunWith( RobolectricTestRunner.class )
public class FacebookLoginTest {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	@Test
	public void facebookButtonLogsIn() throws Exception {

		AccountSteps.start();
		LoginForm form = FacebookSteps.loginForm();
		HYActivity screen = form.getActivity();

		// The user backs out of Facebook's screen: the login screen stays, the game hears nothing.
		AccountSteps.click( form, R.id.dalnelix_id_facebook_login_btn );
		FacebookSteps.answer( screen, "login", Activity.RESULT_CANCELED, null );
		// The trailing comma keeps operate types such as 20 from matching, so zero means no
		// message of type 2 reached the game.
		assertEquals( 0, AccountSteps.count( "\"enSDKOperateType\":2," ) );
		assertTrue( form.isShowing() );

		AccountSteps.click( form, R.id.dalnelix_id_facebook_login_btn );
		Intent asked = FacebookSteps.answer( screen, "login", Activity.RESULT_OK, FacebookSteps.loggedIn( "fb-2001", "fbtoken-a" ) );
		assertTrue( asked.getStringArrayListExtra( "permissions" ).contains( "email" ) );
		JSONObject ok = AccountSteps.awaitMessage( AccountSteps.LOGIN_OK, 1 );
		// The whole reply is the assertion message, so a failure shows what came back.
		assertTrue( ok.toString(), ok.getString( "userid" ).startsWith( "facebook" ) );
		assertTrue( FacebookSteps.serverLogged( "/platform/phone/old/thirdlogin {appid=10001, type=facebook, thirdlibid=fb-2001" ) );

	}
}
