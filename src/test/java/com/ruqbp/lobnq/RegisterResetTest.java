/*
 * Drives one account through the SDK's forms against the harness server: sign-up by phone, sign-up
 * by email, a password reset by SMS code and one by mailed code, then a login with the old and the
 * new password. The steps must run in this order, because later phases reuse the phone account's
 * quick name (alice) and the stored users that earlier sign-ups left behind. Every successful
 * login raises the LOGIN_OK count by one, from 1 to 5, and every phase but the last ends with
 * logout, so the next openLogin starts from a fresh login screen.
 */
package com.ruqbp.lobnq;

import static com.ruqbp.lobnq.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.DLResetPWForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.DLVerificationEmailForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.DLVerificationPhoneForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.JoinWithEmailForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.JoinWithPhoneForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.LoginForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.TermsForm;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Register by phone (quick name, SMS code) and by email, reset each password (phone, mail),
 * then the old password is refused with the server's error and the new one logs in.
 */
@RunWith( RobolectricTestRunner.class )
public class RegisterResetTest {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	/**
	 * The activity from the latest openScreen; openLogin and the test body both set it, so every
	 * form lookup goes to the screen shown now.
	 */
	private static HYActivity screen;

	private static LoginForm openLogin(){

		// Starts a login from the game's activity and keeps the new screen in the field, so the
		// forms it opens later are found on it.
		HYCenter.shared().login( UnityPlayer.currentActivity );
		screen = openScreen();
		return form( screen, LoginForm.class );
	}

	private static void logout() throws Exception {

		// Counting before sending makes the wait below need one more match than before: with n = 2
		// it returns only when a third appears, never on an older one.
		int n = count( "\"enSDKOperateType\":5,\"enSDKOperateResult\":0" );
		AppHarness.send( "{\"enSDKOperateType\":\"enOperateType_AG_ShowLogin\"}" );
		awaitMessage( "\"enSDKOperateType\":5,\"enSDKOperateResult\":0", n + 1 );
	}

	/** From the login screen with stored users: "use another account" shows the account fields. */
	private static void otherAccount( LoginForm login ){

		ListView users = login.findViewById( R.id.dalnelix_login_form_logined_users_list_view );
		// The list's last row is its footer, whatever the user count; with two stored users the
		// footer is row 2, and its button shows the account fields.
		row( users, users.getAdapter().getCount() - 1 ).findViewById( R.id.dalnelix_login_form_logged_users_listview_footer_btn ).performClick();
	}

	@Test
	public void registerResetAndLogin() throws Exception {

		start();

		// Phone: terms -> login -> sign up; the server suggests a free name, sends the SMS code, registers.
		HYCenter.shared().login( UnityPlayer.currentActivity );
		// On the first login the terms come first; agreeing is what leads to the login form.
		screen = openScreen();
		click( form( screen, TermsForm.class ), R.id.dalnelix_id_agree );
		click( form( screen, LoginForm.class ), R.id.dalnelix_id_join );
		JoinWithPhoneForm join = form( screen, JoinWithPhoneForm.class );
		click( join, R.id.dalnelix_get_quick_account );
		EditText name = join.findViewById( R.id.dalnelix_et_user );
		// The quick name comes back from the server later, so the test polls the field for up to
		// 10 s and keeps the name for the later reset and login.
		assertTrue( AppHarness.waitFor( () -> name.getText().length() > 0, 10000 ) );
		String alice = name.getText().toString();
		type( join, R.id.dalnelix_et_pwd1, "secret1" );
		type( join, R.id.dalnelix_et_pwd2, "secret1" );
		type( join, R.id.dalnelix_et_phone_number, "5550001" );
		clearToasts();
		click( join, R.id.dalnelix_send_phone_check_number_btn );
		assertEquals( "A verification code was sent to your phone.", toast( 10000 ) );
		// code gives the verification code for that number; the join and the phone reset below
		// both type it.
		String sms = code( "5550001" );
		// Clearing first makes toast return the refusal of the missing code, not the earlier
		// sent-code message.
		clearToasts();
		click( join, R.id.dalnelix_id_join );
		assertEquals( "Please enter the verification code.", toast( 2000 ) );
		type( join, R.id.dalnelix_et_phone_check_number, sms );
		click( join, R.id.dalnelix_id_join );
		// Registering logs the new account in, so the first LOGIN_OK carries the quick name as
		// userid.
		assertEquals( alice, awaitMessage( LOGIN_OK, 1 ).getString( "userid" ) );
		logout();

		// Email: another account -> sign up -> use email.
		LoginForm login = openLogin();
		// A stored user now exists, so the form shows the list and the account fields must be
		// opened before the join button is used.
		otherAccount( login );
		click( login, R.id.dalnelix_id_join );
		// Sign-up opens on the phone form; its email button swaps in the email form.
		click( form( screen, JoinWithPhoneForm.class ), R.id.dalnelix_show_join_with_eamil_btn );
		JoinWithEmailForm mailJoin = form( screen, JoinWithEmailForm.class );
		type( mailJoin, R.id.dalnelix_et_user, "bob1" );
		type( mailJoin, R.id.dalnelix_et_pwd1, "bobpass1" );
		type( mailJoin, R.id.dalnelix_et_pwd2, "bobpass1" );
		type( mailJoin, R.id.dalnelix_et_email, "bob@example.com" );
		click( mailJoin, R.id.dalnelix_id_join );
		assertEquals( "bob1", awaitMessage( LOGIN_OK, 2 ).getString( "userid" ) );
		logout();

		// Phone: forgot password -> SMS code -> new password; the reset logs the account in.
		click( openLogin(), R.id.dalnelix_id_find_password_btn );
		DLVerificationPhoneForm byPhone = form( screen, DLVerificationPhoneForm.class );
		type( byPhone, R.id.dalnelix_et_account, alice );
		type( byPhone, R.id.dalnelix_et_phone_number, "5550001" );
		// The code is requested, then typed, then sent to the server; only after that does the
		// reset form appear.
		click( byPhone, R.id.dalnelix_find_password_send_check_number_btn );
		type( byPhone, R.id.dalnelix_et_check_number, code( "5550001" ) );
		click( byPhone, R.id.dalnelix_send_check_number_to_mo_server_btn );
		DLResetPWForm reset = form( screen, DLResetPWForm.class );
		type( reset, R.id.dalnelix_pw_account, "newpass1" );
		type( reset, R.id.dalnelix_pw_account_repeat, "newpass1" );
		click( reset, R.id.dalnelix_reset_password_btn );
		// A completed reset logs the account in, the third successful login.
		assertEquals( alice, awaitMessage( LOGIN_OK, 3 ).getString( "userid" ) );
		logout();

		// Email: forgot password -> use email -> mailed code -> new password.
		click( openLogin(), R.id.dalnelix_id_find_password_btn );
		// The phone form's email button switches the reset to the mailed code.
		click( form( screen, DLVerificationPhoneForm.class ), R.id.dalnelix_find_password_use_email_check_btn );
		DLVerificationEmailForm byMail = form( screen, DLVerificationEmailForm.class );
		type( byMail, R.id.dalnelix_et_account, "bob1" );
		type( byMail, R.id.dalnelix_et_mail, "bob@example.com" );
		click( byMail, R.id.dalnelix_find_password_send_check_number_btn );
		type( byMail, R.id.dalnelix_et_check_number, code( "bob@example.com" ) );
		click( byMail, R.id.dalnelix_send_check_number_to_mo_server_btn );
		reset = form( screen, DLResetPWForm.class );
		type( reset, R.id.dalnelix_pw_account, "bobpass2" );
		type( reset, R.id.dalnelix_pw_account_repeat, "bobpass2" );
		click( reset, R.id.dalnelix_reset_password_btn );
		assertEquals( "bob1", awaitMessage( LOGIN_OK, 4 ).getString( "userid" ) );
		logout();

		// The old password is refused with the server's error; the new one logs in.
		login = openLogin();
		otherAccount( login );
		type( login, R.id.dalnelix_et_user, alice );
		type( login, R.id.dalnelix_et_pwd, "secret1" );
		clearToasts();
		click( login, R.id.dalnelix_id_login );
		// The old password is refused with server code 1001, so the toast must equal the SDK's
		// text for that code.
		assertEquals( CommonUtil.getServerErrorMessage( screen, 1001 ), toast( 10000 ) );
		assertTrue( serverGot( "/platform/phone/old/login {account=" + alice + ", password=" ) );
		// Still 4: the refused login added no success message.
		assertEquals( 4, count( LOGIN_OK ) );
		type( login, R.id.dalnelix_et_pwd, "newpass1" );
		click( login, R.id.dalnelix_id_login );
		// The new password from the phone reset logs alice in, the fifth success.
		assertEquals( alice, awaitMessage( LOGIN_OK, 5 ).getString( "userid" ) );
	}
}
