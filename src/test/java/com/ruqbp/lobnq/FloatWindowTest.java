package com.ruqbp.lobnq;

import static com.ruqbp.lobnq.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.AnnouncementDialog;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.activitymodes.ActivityMode1;
import com.ralnelia.lohsy.ljsomsh.facebook.SnsViewForm;
import com.ralnelia.lohsy.ljsomsh.floatwindow.WebViewDialog;
import com.ralnelia.lohsy.ljsomsh.floatwindow.service.FloatWindowService;
import com.ralnelia.lohsy.ljsomsh.floatwindow.view.FloatLayout;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.AccountManagerForm;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * After a guest login the float window asks for the overlay permission, shows the items of
 * dalnelix_fw_types, each item opens its screen (and its close lets the menu open again), dismissFloatWindow stops it.
 */
@RunWith( RobolectricTestRunner.class )
public class FloatWindowTest {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	@Test
	public void floatWindowItemsOpenTheirScreens() throws Exception {

		// Before the settings come, dalnelix_fw_types is missing: a tap opens an empty menu.
		FloatLayout bare = new FloatLayout( RuntimeEnvironment.getApplication() );
		tap( bare );
		assertEquals( View.VISIBLE, bare.findViewById( R.id.id_dalnelix_floatwindow_menu ).getVisibility() );

		start();
		AppHarness.send( LOGIN );
		answerGoogle( openScreen(), null, null );
		awaitMessage( LOGIN_OK, 1 );

		// No overlay permission yet: the settings screen is asked with the float window's request code; the user grants it.
		Activity game = UnityPlayer.currentActivity;
		ShadowActivity.IntentForResult ask = startedForResult( game, Settings.ACTION_MANAGE_OVERLAY_PERMISSION );
		assertEquals( HYConstants.dalnelix_float_window_alter_window_request_code, ask.requestCode );
		ShadowSettings.setCanDrawOverlays( true );
		shadowOf( game ).receiveResult( ask.intent, Activity.RESULT_OK, null );
		Intent started = null;
		while( ( started = shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedService() ) != null && started.getComponent() == null ){
		}
		assertEquals( FloatWindowService.class.getName(), started.getComponent().getClassName() );
		ServiceController<FloatWindowService> service = Robolectric.buildService( FloatWindowService.class, started ).create();
		ShadowWindowManagerImpl windows = Shadow.extract( service.get().getSystemService( Context.WINDOW_SERVICE ) );
		FloatLayout layout = (FloatLayout) windows.getViews().get( windows.getViews().size() - 1 );
		ViewGroup menu = layout.findViewById( R.id.id_dalnelix_floatwindow_menu );
		StringBuilder titles = new StringBuilder();
		for( int i = 0; i < menu.getChildCount(); i++ ){
			titles.append( ( (TextView) menu.getChildAt( i ).findViewById( R.id.id_dalnelix_floatwindow_item_tittle ) ).getText() ).append( ',' );
		}
		assertEquals( "Account,Help,Facebook,News,Event,Survey,", titles.toString() );

		// uc: the user center; while it is open a tap does not open the menu; its close does.
		choose( layout, menu, 0 );
		AccountManagerForm center = form( openScreen(), AccountManagerForm.class );
		tap( layout );
		assertEquals( View.GONE, menu.getVisibility() );
		click( center, R.id.dalnelix_id_close );

		// cs: the help center's FAQ; the session's end enables the menu again.
		ShadowLog.clear();
		choose( layout, menu, 1 );
		assertTrue( ShadowLog.getLogsForTag( "Helpshift" ).get( 0 ).msg.contains( "showFAQs" ) );

		// f: the SNS panel.
		choose( layout, menu, 2 );
		click( form( openScreen(), SnsViewForm.class ), R.id.dalnelix_facebook_close );

		// a: the announcement.
		choose( layout, menu, 3 );
		Dialog news = ShadowDialog.getLatestDialog();
		assertTrue( news instanceof AnnouncementDialog && news.isShowing() );
		click( news, R.id.dalnelix_id_announcement_form_header_close_button );

		// ca: the activity dialog of mode 1.
		choose( layout, menu, 4 );
		click( form( openScreen(), ActivityMode1.class ), R.id.id_dalnelix_activity_close_activity_btn );

		// sv: the survey page in a WebViewDialog.
		choose( layout, menu, 5 );
		Dialog survey = ShadowDialog.getLatestDialog();
		assertTrue( survey instanceof WebViewDialog );
		WebView page = survey.findViewById( R.id.id_dalnelix_fw_sv_webview );
		assertEquals( "https://localhost:18443/page/survey", shadowOf( page ).getLastLoadedUrl() );
		click( survey, R.id.id_dalnelix_fw_sv_close_button );
		// The back key closes the survey as well, and the menu opens again.
		choose( layout, menu, 5 );
		ShadowDialog.getLatestDialog().onBackPressed();
		AppHarness.idle();
		tap( layout );
		assertEquals( View.VISIBLE, menu.getVisibility() );

		// dismissFloatWindow stops the service, which takes the overlay away.
		HYCenter.shared().dismissFloatWindow( game );
		Intent stopped = shadowOf( RuntimeEnvironment.getApplication() ).getNextStoppedService();
		assertEquals( FloatWindowService.class.getName(), stopped.getComponent().getClassName() );
		service.destroy();
		assertFalse( windows.getViews().contains( layout ) );
	}

	/** Taps the float button (opening the menu) and then the item at the index. */
	private static void choose( FloatLayout layout, ViewGroup menu, int index ){

		tap( layout );
		assertEquals( "the menu did not open", View.VISIBLE, menu.getVisibility() );
		menu.getChildAt( index ).performClick();
		AppHarness.idle();
	}

	private static void tap( FloatLayout layout ){

		long now = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent( MotionEvent.obtain( now, now, MotionEvent.ACTION_DOWN, 10, 10, 0 ) );
		layout.dispatchTouchEvent( MotionEvent.obtain( now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0 ) );
		AppHarness.idle();
	}

	private static ShadowActivity.IntentForResult startedForResult( Activity activity, String action ){

		ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		AppHarness.waitFor( () -> {
			for( ShadowActivity.IntentForResult r; found[0] == null && ( r = shadowOf( activity ).getNextStartedActivityForResult() ) != null; ){
				if( action.equals( r.intent.getAction() ) ){
					found[0] = r;
				}
			}
			return found[0] != null;
		}, 5000 );
		assertNotNull( action + " was not started", found[0] );
		return found[0];
	}
}
