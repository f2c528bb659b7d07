/*
 * Runs one long scenario against the local server: a Facebook guest login, then the model2 and
 * model3 dialogs shown through the Facebook share, then the float window's Event item. Each go
 * button must open the server's page and make the server log a REWARD line holding the account id,
 * a server part and the activity's key. A second claim of the same reward must bring the refusal
 * toast. The steps depend on their order: each dialog screen is closed and settled before the next
 * share call starts a new one, and the float window is the service the login started.
 */
package com.ruqbp.lobnq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.DLActivityDialog;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYGameUser;
import com.ralnelia.lohsy.ljsomsh.HYShare;
import com.ralnelia.lohsy.ljsomsh.HYShareType;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.activitymodes.ActivityMode1;
import com.ralnelia.lohsy.ljsomsh.floatwindow.service.FloatWindowService;
import com.ralnelia.lohsy.ljsomsh.floatwindow.view.FloatLayout;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The model2/model3 activity dialogs and the float window's activity item (ActivityMode1) report the
 * activity to the server and open its page; the server gives the reward once.
 */
@RunWith( RobolectricTestRunner.class )
public class ActivityDialogsTest {

	@AfterClass
	public static void stop(){

		// The server runs as a separate process, so it must be stopped here to free its port for
		// the next test class.
		AppHarness.stopServer();
	}

	@Test
	public void activityDialogsReportAndOpenTheirPages() throws Exception {

		// Overlay permission lets the login put up the float window that the last part of the test
		// uses.
		ShadowSettings.setCanDrawOverlays( true );
		AccountSteps.start();
		FacebookSteps.guestLogin();
		String uid = AccountSteps.awaitMessage( AccountSteps.LOGIN_OK, 1 ).getString( "accountid" );
		HYShare share = HYCenter.shared().getShare( HYShareType.Facebook );
		// The role's server id s2 is the middle part of the model2 and model3 REWARD lines below.
		HYGameUser role = new HYGameUser( "r9", "s2", "en" );

		share.showModel2View( UnityPlayer.currentActivity, HYCenter.shared().getUser(), role, null );
		ActivityController<HYActivity> screen = FacebookSteps.open( HYActivity.class );
		DLActivityDialog model2 = AccountSteps.form( screen.get(), DLActivityDialog.class );
		assertEquals( "Weekend", ( (TextView) model2.findViewById( R.id.dalnelix_id_activity_model2_title ) ).getText().toString() );
		model2.findViewById( R.id.dalnelix_id_activity_model2_go_btn ).performClick();
		assertEquals( "https://localhost:18443/page/model2", FacebookSteps.openedPage() );
		assertTrue( FacebookSteps.serverLogged( "REWARD " + uid + "|s2|m2" ) );
		model2.findViewById( R.id.dalnelix_id_activity_model2_close_btn ).performClick();
		// The close button finishes the whole host screen, not just the dialog.
		assertTrue( screen.get().isFinishing() );
		FacebookSteps.settle( screen );

		share.showModel3View( UnityPlayer.currentActivity, HYCenter.shared().getUser(), role, null );
		screen = FacebookSteps.open( HYActivity.class );
		DLActivityDialog model3 = AccountSteps.form( screen.get(), DLActivityDialog.class );
		// model3 is laid out with the model2 ids, so the same go and close buttons are clicked.
		model3.findViewById( R.id.dalnelix_id_activity_model2_go_btn ).performClick();
		assertEquals( "https://localhost:18443/page/model3", FacebookSteps.openedPage() );
		assertTrue( FacebookSteps.serverLogged( "REWARD " + uid + "|s2|m3" ) );
		model3.findViewById( R.id.dalnelix_id_activity_model2_close_btn ).performClick();
		FacebookSteps.settle( screen );

		// The float window the login put up: its "Event" item opens the common activity.
		ComponentName floatWindowService = new ComponentName( RuntimeEnvironment.getApplication(), FloatWindowService.class );
		Intent service;
		// Started services are taken off in order until the float window's intent comes up, and
		// that intent then builds the service.
		do{
			service = shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedService();
		}while( !floatWindowService.equals( service.getComponent() ) );
		FloatWindowService floatWindow = Robolectric.buildService( FloatWindowService.class, service ).create().get();
		// The float window adds its views through the window manager, whose shadow keeps them, so
		// the FloatLayout menu is looked up there.
		ShadowWindowManagerImpl windows = Shadow.extract( floatWindow.getSystemService( Context.WINDOW_SERVICE ) );
		View menu = windows.getViews().stream().filter( v -> v instanceof FloatLayout ).findFirst().get();
		( (View) find( menu, "Event" ).getParent() ).performClick();
		ActivityMode1 event = AccountSteps.form( FacebookSteps.open( HYActivity.class ).get(), ActivityMode1.class );
		View rules = event.findViewById( R.id.id_dalnelix_activity_mode1_decription_view );
		// The description button toggles the rules view: the first click shows it, the second
		// hides it again.
		event.findViewById( R.id.id_dalnelix_activity_mode1_show_description_btn ).performClick();
		assertEquals( View.VISIBLE, rules.getVisibility() );
		event.findViewById( R.id.id_dalnelix_activity_mode1_show_description_btn ).performClick();
		assertEquals( View.GONE, rules.getVisibility() );
		event.findViewById( R.id.id_dalnelix_activity_mode1_goto_activity_btn ).performClick();
		assertEquals( "https://localhost:18443/page/event", FacebookSteps.openedPage() );
		// The common activity's line has 0 where the dialogs had s2, and the key ca1.
		assertTrue( FacebookSteps.serverLogged( "REWARD " + uid + "|0|ca1" ) );

		// Claimed twice: the server refuses, and the user is told.
		assertTrue( FacebookSteps.toastAfter( () -> event.findViewById( R.id.id_dalnelix_activity_mode1_goto_activity_btn ).performClick(),
				"This reward has already been received." ) );
	}

	/** The view in the tree that shows that text. */
	private static TextView find( View view, String text ){

		// contentEquals compares the characters, so styled text still matches a plain String.
		if( view instanceof TextView && text.contentEquals( ( (TextView) view ).getText() ) ){
			return (TextView) view;
		}
		// Depth-first over the children; a plain view fails the instanceof test and ends the loop
		// at once, and the first match in child order wins.
		for( int i = 0; view instanceof ViewGroup && i < ( (ViewGroup) view ).getChildCount(); i++ ){
			TextView found = find( ( (ViewGroup) view ).getChildAt( i ), text );
			if( found != null ){
				return found;
			}
		}
		// Null when no view in this subtree shows the text.
		return null;
	}
}
