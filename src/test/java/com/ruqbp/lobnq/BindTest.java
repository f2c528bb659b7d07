/*
 * Walks three binds through the user center in one session. A guest binds Google, the same guest
 * binds a game account with a phone and SMS code, and then, after a logout, a Google user binds a
 * game account by email. A delegate adds each bindSuccess to a static list in order, so each step
 * waits for the list to reach its count and checks the newest entry. bindFailure fails the test at
 * once. A one-element array lets the helper swap in the new SDK screen for the caller.
 */
package com.ruqbp.lobnq;

import static com.ruqbp.lobnq.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.ralnelia.lohsy.ljsomsh.HYAccountBindDelegate;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYError;
import com.ralnelia.lohsy.ljsomsh.HYUser;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.AccountManagerForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.AutomaticLoginForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.BindWithEmailForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.BindWithPhoneForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.LoginForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.SelectBindStyleForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.TermsForm;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A guest binds Google, then a game account with a phone (SMS code); a Google account binds a game
 * account with an email. Each ends in HYAccountBindDelegate.bindSuccess.
 */
@RunWith( RobolectricTestRunner.class )
public class BindTest {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	/**
	 * Filled by the delegate in bind order, so entries 0, 1 and 2 belong to the three binds.
	 */
	private static final List<HYUser> bound = new ArrayList<>();

	/** The user center -> bind: the bind styles. */
	private static SelectBindStyleForm bindStyles( HYActivity[] screen ){

		// Each call starts a new SDK screen, which replaces the caller's screen through the array.
		HYCenter.shared().presentUserCenter( UnityPlayer.currentActivity );
		screen[0] = openScreen();
		click( form( screen[0], AccountManagerForm.class ), R.id.dalnelix_id_account_manager_bind_account );
		return form( screen[0], SelectBindStyleForm.class );
	}

	@Test
	public void guestAndGoogleAccountsBind() throws Exception {

		start();
		HYCenter.shared().setBindDelegate( new HYAccountBindDelegate(){
			public void bindSuccess( HYUser user ){
				bound.add( user );
			}

			public void bindFailure( HYError error ){
				throw new AssertionError( "bind failed: " + error );
			}
		} );
		AppHarness.send( LOGIN );
		HYActivity[] screen = { openScreen() };
		form( screen[0], AutomaticLoginForm.class );
		// Cancelling the picker ends in a guest login, as the guest100001 userid shows.
		answerGoogle( screen[0], null, null );
		assertEquals( "guest100001", awaitMessage( LOGIN_OK, 1 ).getString( "userid" ) );

		// The guest binds a Google account.
		click( bindStyles( screen ), R.id.dalnelix_id_account_select_bind_style_google_account_bind_btn );
		answerGoogle( screen[0], "g-4001", "dan@example.com" );
		assertTrue( AppHarness.waitFor( () -> bound.size() == 1, 10000 ) );
		// The guest keeps account id 100001 after binding Google.
		assertEquals( "100001", bound.get( 0 ).getID() );
		assertTrue( serverGot( "/platform/phone/old/bindVisitor {user_id=100001" ) );

		// The guest binds a game account with a phone: an empty name is refused, then the SMS code.
		click( bindStyles( screen ), R.id.dalnelix_id_account_select_bind_style_account_pw_bind_btn );
		BindWithPhoneForm phone = form( screen[0], BindWithPhoneForm.class );
		clearToasts();
		// Join with an empty name must be refused by a toast; toasts were cleared first so that an
		// older toast cannot satisfy the check.
		click( phone, R.id.dalnelix_id_join );
		assertEquals( "Please enter an account name.", toast( 2000 ) );
		// The quick account button fills the name field later from the server's answer, so the
		// test waits for text to appear.
		click( phone, R.id.dalnelix_get_quick_account );
		EditText name = phone.findViewById( R.id.dalnelix_et_user );
		assertTrue( AppHarness.waitFor( () -> name.getText().length() > 0, 10000 ) );
		type( phone, R.id.dalnelix_et_pwd1, "danpass1" );
		type( phone, R.id.dalnelix_et_pwd2, "danpass1" );
		type( phone, R.id.dalnelix_et_phone_number, "5550002" );
		click( phone, R.id.dalnelix_send_phone_check_number_btn );
		// The code is read from the server's log line for that number, and those lines are then
		// dropped so they cannot match again later.
		type( phone, R.id.dalnelix_et_phone_check_number, code( "5550002" ) );
		click( phone, R.id.dalnelix_id_join );
		assertTrue( AppHarness.waitFor( () -> bound.size() == 2, 10000 ) );
		// The bound user takes the quick name, while the logged-in account id stays the same.
		assertEquals( name.getText().toString(), bound.get( 1 ).getName() );
		assertEquals( "100001", HYCenter.shared().getUser().getID() );

		// A Google account (login screen) binds a game account with an email.
		AppHarness.send( "{\"enSDKOperateType\":\"enOperateType_AG_ShowLogin\"}" );
		awaitMessage( "\"enSDKOperateType\":5,\"enSDKOperateResult\":0", 1 );
		// After the logout, a direct login shows the terms form first and then the login form.
		HYCenter.shared().login( UnityPlayer.currentActivity );
		screen[0] = openScreen();
		click( form( screen[0], TermsForm.class ), R.id.dalnelix_id_agree );
		LoginForm login = form( screen[0], LoginForm.class );
		ListView users = login.findViewById( R.id.dalnelix_login_form_logined_users_list_view );
		// The footer comes after the stored-user rows, so it is the last adapter item. Its button
		// is clicked before the Google login button.
		row( users, users.getAdapter().getCount() - 1 ).findViewById( R.id.dalnelix_login_form_logged_users_listview_footer_btn ).performClick();
		click( login, R.id.dalnelix_id_google_login_btn );
		answerGoogle( screen[0], "g-4002", "eve@example.com" );
		assertEquals( "google100002", awaitMessage( LOGIN_OK, 2 ).getString( "userid" ) );
		// Google's login reply names no account type; the stored user's token login brings it.
		AppHarness.send( "{\"enSDKOperateType\":\"enOperateType_AG_ShowLogin\"}" );
		// Count 2, because the first logout message is already in the received list.
		awaitMessage( "\"enSDKOperateType\":5,\"enSDKOperateResult\":0", 2 );
		HYCenter.shared().login( UnityPlayer.currentActivity );
		screen[0] = openScreen();
		// The stored Google user logs in from the login form by token; this is the third Login OK.
		click( form( screen[0], LoginForm.class ), R.id.dalnelix_id_login );
		assertEquals( "google100002", awaitMessage( LOGIN_OK, 3 ).getString( "userid" ) );
		click( bindStyles( screen ), R.id.dalnelix_id_account_select_bind_style_account_pw_bind_btn );
		// A button on the phone form switches to the email form.
		click( form( screen[0], BindWithPhoneForm.class ), R.id.dalnelix_show_join_with_eamil_btn );
		BindWithEmailForm mail = form( screen[0], BindWithEmailForm.class );
		type( mail, R.id.dalnelix_et_user, "eve1" );
		type( mail, R.id.dalnelix_et_pwd1, "evepass1" );
		type( mail, R.id.dalnelix_et_pwd2, "evepass1" );
		type( mail, R.id.dalnelix_et_email, "eve@example.com" );
		click( mail, R.id.dalnelix_id_join );
		assertTrue( AppHarness.waitFor( () -> bound.size() == 3, 10000 ) );
		// The email bind belongs to Google account 100002 and takes the typed name.
		assertEquals( "100002", bound.get( 2 ).getID() );
		assertEquals( "eve1", bound.get( 2 ).getName() );
	}
}
