package com.ruqbp.lobnq;

import static com.ruqbp.lobnq.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.ralnelia.lohsy.ljsomsh.AnnouncementDialog;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.AboutForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.AccountForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.FPForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.FeedbackForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.FeedbackInfoForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.FeedbacksForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.LoginForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.SettingForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.TAListForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.UsersForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.WebForm;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;
import com.ralnelia.lohsy.ljsomsh.ui.HYAlterBgActivity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/**
 * The screens nothing in the SDK opens, opened by a caller on an SDK screen with HYActivity.state (or
 * with an Intent for HYAlterBgActivity), each showing and doing what its code does.
 */
@RunWith( RobolectricTestRunner.class )
public class ScreensTest {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	@Test
	public void screensOpenAndWork() throws Exception {

		start();
		AppHarness.send( LOGIN );
		answerGoogle( openScreen(), null, null );
		awaitMessage( LOGIN_OK, 1 );
		HYActivity screen = Robolectric.buildActivity( HYActivity.class, new Intent( RuntimeEnvironment.getApplication(), HYActivity.class ) ).setup().get();

		// The stored users -> one user's account -> back -> settings -> About (the SDK's version) -> back.
		screen.state( UsersForm.class );
		ListView users = screen.getForm().findViewById( R.id.dalnelix_lv_items );
		assertEquals( 1, users.getAdapter().getCount() );
		assertEquals( "Guest (ID 100001)", text( row( users, 0 ), R.id.dalnelix_tv_text ) );
		users.performItemClick( row( users, 0 ), 0, 0 );
		assertEquals( "Guest (ID 100001)", text( form( screen, AccountForm.class ), R.id.dalnelix_tv_user ) );
		click( screen.getForm(), R.id.dalnelix_id_back );
		click( form( screen, UsersForm.class ), R.id.dalnelix_id_setting );
		ListView settings = form( screen, SettingForm.class ).findViewById( R.id.dalnelix_lv_items );
		settings.performItemClick( row( settings, 1 ), 1, 1 );
		assertEquals( HYCenter.shared().getVersion(), text( form( screen, AboutForm.class ), R.id.dalnelix_tv_ver ) );
		click( screen.getForm(), R.id.dalnelix_id_back );
		form( screen, SettingForm.class );
		// With the forms hidden, back shows the kept one (the stored users) again.
		screen.hideForm();
		screen.back();
		assertTrue( form( screen, UsersForm.class ).isShowing() );

		// Feedbacks (one row per sign-in) -> add -> one feedback's fixed texts -> back.
		screen.state( FeedbacksForm.class );
		assertEquals( 2, ( (ListView) screen.getForm().findViewById( R.id.dalnelix_lv_items ) ).getAdapter().getCount() );
		click( screen.getForm(), R.id.dalnelix_id_add );
		assertEquals( "ABCDEFG-HIJKLMN", text( form( screen, FeedbackInfoForm.class ), R.id.dalnelix_tv_title ) );
		click( screen.getForm(), R.id.dalnelix_id_back );
		form( screen, FeedbacksForm.class );

		// A feedback without a title is refused; reset empties the fields.
		screen.state( FeedbackForm.class );
		clearToasts();
		click( screen.getForm(), R.id.dalnelix_id_confirm );
		assertEquals( "Please enter an account name.", toast( 2000 ) );
		type( screen.getForm(), R.id.dalnelix_et_content, "text" );
		click( screen.getForm(), R.id.dalnelix_id_reset );
		assertEquals( "", text( screen.getForm(), R.id.dalnelix_et_content ) );

		// FPForm: reset empties the fields, back goes to the login form.
		screen.state( FPForm.class );
		type( screen.getForm(), R.id.dalnelix_et_user, "ann" );
		click( screen.getForm(), R.id.dalnelix_id_reset );
		assertEquals( "", text( screen.getForm(), R.id.dalnelix_et_user ) );
		click( screen.getForm(), R.id.dalnelix_id_back );
		form( screen, LoginForm.class );

		// The sign-ins list starts the chosen sign-in (Facebook's screen); a sign-in that succeeds is signed out at once.
		screen.state( TAListForm.class );
		ListView auths = screen.getForm().findViewById( R.id.dalnelix_lv_items );
		int facebook = java.util.Arrays.asList( HYCenter.shared().getAuthIds() ).indexOf( "auth.facebook" );
		auths.performItemClick( row( auths, facebook ), facebook, facebook );
		FacebookSteps.answer( screen, "login", android.app.Activity.RESULT_OK, FacebookSteps.loggedIn( "fb-9001", "fb-token-9001" ) );
		assertNull( AccessToken.getCurrentAccessToken() );
		assertNull( HYCenter.shared().getAuth( "auth.facebook" ).getUserId() );

		// A closable web page: it loads the page; close ends the screen.
		HashMap<String, Object> page = new HashMap<>();
		page.put( "arg.url", "https://localhost:18443/page/help" );
		page.put( "arg.closable", true );
		screen.state( WebForm.class, page );
		WebForm web = form( screen, WebForm.class );
		assertEquals( "https://localhost:18443/page/help", shadowOf( (WebView) web.findViewById( R.id.wvWeb ) ).getLastLoadedUrl() );
		// The page's script reaches the form: it sets the title.
		assertSame( web, shadowOf( (WebView) web.findViewById( R.id.wvWeb ) ).getJavascriptInterface( "androidwebview" ) );
		fromPage( () -> web.setTitle( "Help" ) );
		assertEquals( "Help", text( web, R.id.dalnelix_tv_title ) );
		click( screen.getForm(), R.id.dalnelix_id_close );
		assertTrue( screen.isFinishing() );

		// A new screen opens before the last one is destroyed: the new one stays the SDK's screen.
		ActivityController<HYActivity> last = Robolectric.buildActivity( HYActivity.class, new Intent( RuntimeEnvironment.getApplication(), HYActivity.class ) ).setup();
		HYActivity next = Robolectric.buildActivity( HYActivity.class, new Intent( RuntimeEnvironment.getApplication(), HYActivity.class ) ).setup().get();
		last.pause().stop().destroy();
		assertSame( next, HYActivity.getActivity() );

		// HYAlterBgActivity: the tips alert (its cancel ends it) and the announcement.
		HYAlterBgActivity tips = Robolectric.buildActivity( HYAlterBgActivity.class,
				new Intent( RuntimeEnvironment.getApplication(), HYAlterBgActivity.class ).putExtra( "altertype", "tips" ) ).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals( "A new version is available.", shadowOf( alert ).getMessage().toString() );
		alert.getButton( DialogInterface.BUTTON_NEGATIVE ).performClick();
		AppHarness.idle();
		assertTrue( tips.isFinishing() );
		Robolectric.buildActivity( HYAlterBgActivity.class,
				new Intent( RuntimeEnvironment.getApplication(), HYAlterBgActivity.class ).putExtra( "altertype", "announcement" ) ).setup();
		assertTrue( ShadowDialog.getLatestDialog() instanceof AnnouncementDialog && ShadowDialog.getLatestDialog().isShowing() );
	}

	private static String text( android.view.View parent, int id ){

		return ( (TextView) parent.findViewById( id ) ).getText().toString();
	}

	private static String text( android.app.Dialog form, int id ){

		return ( (TextView) form.findViewById( id ) ).getText().toString();
	}
}
