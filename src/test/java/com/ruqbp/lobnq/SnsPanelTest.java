/*
 * Runs the Facebook SNS panel end to end against the harness server, first as a guest and then as
 * a Facebook user. The guest logs in, the downloader is checked, and OPEN_PANEL opens the panel on
 * an HYActivity: four header tabs, and a footer the server fills with two children. Each tab
 * action is followed by a check of the server log for its reward line, and the HYShare's red dot
 * is read before and after the tabs are seen. The second user likes twice to show the reward is
 * given once, and closeSnsView finishes its screen.
 */
package com.ruqbp.lobnq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYShare;
import com.ralnelia.lohsy.ljsomsh.HYShareType;
import com.ralnelia.lohsy.ljsomsh.PlatformDownloader;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.facebook.SnsViewForm;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game's FaceBookShare opens the SNS panel; its like, share, invite and model1 tabs report to the
 * server, which gives each reward once; the red dot goes out once like, share and invite were seen. The share reports
 * the open panel and closes it. An image download whose link doesn't parse still answers.
 */
@RunWith( RobolectricTestRunner.class )
public class SnsPanelTest {

	/**
	 * The game's command to open the panel; serverId s1 appears in the reward lines the server
	 * logs, as in REWARD id|s1 tier 2 id 21.
	 */
	static final String OPEN_PANEL = "{\"enSDKOperateType\":\"enOperateType_AG_FaceBookShare\",\"serverId\":\"s1\",\"playerId\":\"r1\"}";

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	@Test
	public void panelTabsReportToTheServer() throws Exception {

		AccountSteps.start();
		FacebookSteps.guestLogin();
		// The guest's accountid is kept to build the expected reward lines.
		String guest = AccountSteps.awaitMessage( AccountSteps.LOGIN_OK, 1 ).getString( "accountid" );

		// The panel's image download answers for a link that doesn't parse (after the launcher's recreate too), and a
		// second request is not dropped.
		int[] answers = new int[1];
		// The listener only counts answers; a one-element array lets the lambda change the count.
		PlatformDownloader.DownloadListener listener = ( context, url, file, md5 ) -> answers[0]++;
		// The link has no scheme, so it doesn't parse as a URL, yet the listener must still be
		// called once.
		HYCenter.shared().getDownloader().startDownload( RuntimeEnvironment.getApplication(), "localhost/ad.png", 127, listener );
		assertTrue( AppHarness.waitFor( () -> answers[0] == 1, 5000 ) );
		// A second request for the same link must not be dropped: the count goes from 1 to 2.
		HYCenter.shared().getDownloader().startDownload( RuntimeEnvironment.getApplication(), "localhost/ad.png", 127, listener );
		assertTrue( AppHarness.waitFor( () -> answers[0] == 2, 5000 ) );
		HYShare share = HYCenter.shared().getShare( HYShareType.Facebook );
		// No tab has been seen yet, so the red dot is on.
		assertTrue( share.hasRedDot( UnityPlayer.currentActivity ) );

		AppHarness.send( OPEN_PANEL );
		ActivityController<HYActivity> screen = FacebookSteps.open( HYActivity.class );
		SnsViewForm panel = AccountSteps.form( screen.get(), SnsViewForm.class );
		assertTrue( share.checkSnsView() );
		ViewGroup tabs = panel.findViewById( R.id.dalnelix_facebook_header );
		ViewGroup footer = panel.findViewById( R.id.dalnelix_facebook_bottom_content );
		assertEquals( 4, tabs.getChildCount() );
		// The footer's children arrive after a server load, so the test polls for up to 10 s.
		assertTrue( AppHarness.waitFor( () -> footer.getChildCount() == 2, 10000 ) );

		// A guest likes: the server wants a bound account first, and the panel offers to bind one.
		footer.getChildAt( 0 ).performClick();
		// The guest's like is refused, and the panel offers binding in a dialog, which its
		// negative button dismisses.
		assertTrue( AppHarness.waitFor( () -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000 ) );
		AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals( "Bind your account first.", shadowOf( guide ).getMessage().toString() );
		guide.getButton( AlertDialog.BUTTON_NEGATIVE ).performClick();

		// Tab 1 shares; the share result is answered with a post id, and Done! and the tier 2
		// reward id 21 follow.
		tabs.getChildAt( 1 ).performClick();
		assertTrue( FacebookSteps.toastAfter( () -> {
			footer.getChildAt( 0 ).performClick();
			FacebookSteps.answer( screen.get(), "share", Activity.RESULT_OK, new android.content.Intent().putExtra( "post_id", "post-7" ) );
		}, "Done!" ) );
		assertTrue( FacebookSteps.serverLogged( "REWARD " + guest + "|s1 tier 2 id 21" ) );

		tabs.getChildAt( 2 ).performClick();
		// Before any invite the progress reads 0/2.
		assertEquals( "0/2", ( (TextView) footer.findViewById( R.id.dalnelix_facebook_progressBar_text ) ).getText().toString() );
		panel.findViewById( R.id.dalnelix_facebook_invite_detail_button ).performClick();
		// Inviting two friends at once reports both ids and earns both tier 3 rewards, 31 and 32.
		FacebookSteps.answer( screen.get(), "game_request", Activity.RESULT_OK, FacebookSteps.invited( "friend-a", "friend-b" ) );
		assertTrue( FacebookSteps.serverLogged( "oninvite {inviteto=friend-a,friend-b" ) );
		assertTrue( FacebookSteps.serverLogged( "REWARD " + guest + "|s1 tier 3 id 31" ) );
		assertTrue( FacebookSteps.serverLogged( "REWARD " + guest + "|s1 tier 3 id 32" ) );
		// Like, share and invite have all been seen now, so the red dot is out.
		assertFalse( share.hasRedDot( UnityPlayer.currentActivity ) );

		tabs.getChildAt( 3 ).performClick();
		// Opening the model1 tab fetches its image from the server.
		assertTrue( FacebookSteps.serverLogged( "GET /page/model1.png" ) );
		footer.getChildAt( 0 ).performClick();
		assertEquals( "https://localhost:18443/page/model1", FacebookSteps.openedPage() );
		assertTrue( FacebookSteps.serverLogged( "REWARD " + guest + "|s1|m1" ) );
		// The close is pressed only once the screen no longer shows loading.
		assertTrue( AppHarness.waitFor( () -> !HYActivity.isLoading(), 10000 ) );
		panel.findViewById( R.id.dalnelix_facebook_close ).performClick();
		FacebookSteps.settle( screen );
		assertFalse( share.checkSnsView() );

		// A second user, logged in with Facebook, likes the page: the reward comes once.
		FacebookSteps.loginForm().findViewById( R.id.dalnelix_id_facebook_login_btn ).performClick();
		// A new Facebook id logs in as a second account, so its rewards are counted apart from the
		// guest's.
		FacebookSteps.answer( HYActivity.getActivity(), "login", Activity.RESULT_OK, FacebookSteps.loggedIn( "fb-3001", "fbtoken-b" ) );
		String fbUser = AccountSteps.awaitMessage( AccountSteps.LOGIN_OK, 2 ).getString( "accountid" );
		AppHarness.send( OPEN_PANEL );
		HYActivity screen2 = FacebookSteps.open( HYActivity.class ).get();
		ViewGroup footer2 = AccountSteps.form( screen2, SnsViewForm.class ).findViewById( R.id.dalnelix_facebook_bottom_content );
		assertTrue( AppHarness.waitFor( () -> footer2.getChildCount() == 2, 10000 ) );
		// The first like earns tier 1 id 11; a second press answers Already received., so the
		// reward comes once.
		assertTrue( FacebookSteps.toastAfter( () -> footer2.getChildAt( 0 ).performClick(), "Done!" ) );
		assertTrue( FacebookSteps.serverLogged( "REWARD " + fbUser + "|s1 tier 1 id 11" ) );
		assertTrue( FacebookSteps.toastAfter( () -> footer2.getChildAt( 0 ).performClick(), "Already received." ) );
		assertFalse( share.hasRedDot( UnityPlayer.currentActivity ) );
		// Closing from the share, not from the panel's button, still finishes the screen.
		share.closeSnsView();
		assertTrue( screen2.isFinishing() );
	}
}
