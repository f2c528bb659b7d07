package com.ruqbp.lobnq;

import static com.ruqbp.lobnq.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.api.Plugin;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.LoginForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.TermsForm;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;
import com.ralnelia.lohsy.ljsomsh.ui.MOWebForm;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * HYCenter.login shows the terms first (disagree ends in Login Fail), then the login screen: an empty
 * account is refused, Google and guest log in, a stored user is picked (token login) or deleted, and closing cancels.
 */
@RunWith( RobolectricTestRunner.class )
public class LoginFormTest {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	private static LoginForm openLogin(){

		HYCenter.shared().login( UnityPlayer.currentActivity );
		return form( openScreen(), LoginForm.class );
	}

	private static void logout() throws Exception {

		int n = count( "\"enSDKOperateType\":5,\"enSDKOperateResult\":0" );
		AppHarness.send( "{\"enSDKOperateType\":\"enOperateType_AG_ShowLogin\"}" );
		awaitMessage( "\"enSDKOperateType\":5,\"enSDKOperateResult\":0", n + 1 );
	}

	@Test
	public void termsThenLoginScreen() throws Exception {

		start();

		// First time: the terms; disagree answers the game's login with Login Fail.
		HYCenter.shared().login( UnityPlayer.currentActivity );
		HYActivity screen = openScreen();
		// The terms' page: its script sets the title and the close button and goes back to the terms.
		click( form( screen, TermsForm.class ), R.id.dalnelix_id_more1 );
		MOWebForm page = form( screen, MOWebForm.class );
		assertSame( page, shadowOf( (WebView) page.findViewById( R.id.dalnelix_wv_web ) ).getJavascriptInterface( "androidwebview" ) );
		fromPage( () -> page.setTitle( "Terms" ) );
		fromPage( () -> page.showCloseButton( true ) );
		assertEquals( "Terms", ( (TextView) page.findViewById( R.id.dalnelix_tb_title ) ).getText().toString() );
		assertEquals( View.VISIBLE, page.findViewById( R.id.dalnelix_id_close ).getVisibility() );
		fromPage( page::onBack );
		click( form( screen, TermsForm.class ), R.id.dalnelix_id_disagree );
		awaitMessage( LOGIN_FAIL, 1 );
		assertTrue( screen.isFinishing() );

		// Agree -> the login screen; an empty account is refused by the form.
		HYCenter.shared().login( UnityPlayer.currentActivity );
		screen = openScreen();
		click( form( screen, TermsForm.class ), R.id.dalnelix_id_agree );
		LoginForm login = form( screen, LoginForm.class );
		clearToasts();
		click( login, R.id.dalnelix_id_login );
		assertEquals( "Please enter your account.", toast( 2000 ) );

		// The Google button signs in with the picked Google account.
		click( login, R.id.dalnelix_id_google_login_btn );
		answerGoogle( screen, "g-2001", "ben@example.com" );
		assertEquals( "google100001", awaitMessage( LOGIN_OK, 1 ).getString( "userid" ) );
		logout();

		// The stored user is shown; another account: the guest button.
		login = openLogin();
		ListView users = login.findViewById( R.id.dalnelix_login_form_logined_users_list_view );
		row( users, users.getAdapter().getCount() - 1 ).findViewById( R.id.dalnelix_login_form_logged_users_listview_footer_btn ).performClick();
		click( login, R.id.dalnelix_id_guest );
		assertEquals( "guest100002", awaitMessage( LOGIN_OK, 2 ).getString( "userid" ) );
		logout();

		// Pick the older stored user (Google) from the list and log in with its token.
		login = openLogin();
		users = login.findViewById( R.id.dalnelix_login_form_logined_users_list_view );
		assertEquals( 2, Plugin.getInstance().getUserCount() );
		row( users, 1 ).findViewById( R.id.dalnelix_login_form_logged_users_listview_cell_textview ).performClick();
		click( login, R.id.dalnelix_id_login );
		assertEquals( "100001", awaitMessage( LOGIN_OK, 3 ).getString( "accountid" ) );
		assertTrue( serverGot( "/platform/phone/old/login {account=google100001, token=" ) );
		logout();

		// Delete the guest from the list, then close the screen: the game's login gets Login Fail.
		login = openLogin();
		users = login.findViewById( R.id.dalnelix_login_form_logined_users_list_view );
		row( users, 1 ).findViewById( R.id.dalnelix_login_form_logged_users_listview_cell_delete_user ).performClick();
		assertEquals( 1, Plugin.getInstance().getUserCount() );
		assertNull( Plugin.getInstance().findUser( "100002" ) );
		click( login, R.id.dalnelix_id_close );
		awaitMessage( LOGIN_FAIL, 2 );

		// The form with a stored name filled in (as after a refused token): a user deleted from its list is gone.
		HYCenter.shared().login( UnityPlayer.currentActivity );
		screen = openScreen();
		HashMap<String, Object> named = new HashMap<>();
		named.put( "arg.user.name", "ann" );
		screen.state( LoginForm.class, named );
		users = form( screen, LoginForm.class ).findViewById( R.id.dalnelix_login_form_logined_users_list_view );
		row( users, 0 ).findViewById( R.id.dalnelix_login_form_logged_users_listview_cell_delete_user ).performClick();
		assertEquals( 0, Plugin.getInstance().getUserCount() );

		// Accounts in the legacy store move into the list, the last one with an empty token too.
		UnityPlayer.currentActivity.getSharedPreferences( "morlia_accounts", 0 ).edit().putString( "account_uid", "100003,100004" )
				.putString( "account_user", "old3,old4" ).putString( "account_token", "t3," ).commit();
		Plugin.getInstance().loadUsers( UnityPlayer.currentActivity );
		assertEquals( "old4", Plugin.getInstance().findUser( "100004" ).getName() );
		assertEquals( 2, Plugin.getInstance().getUserCount() );
	}
}
