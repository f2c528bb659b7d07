package com.ruqbp.lobnq;

import static com.ruqbp.lobnq.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.AccountManagerForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.AutomaticLoginForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.LoginForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.SelectBindStyleForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.TermsForm;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A failed Google sign-in at the game's Login falls back to a guest; the game's SwitchAccount and
 * HYCenter.presentUserCenter show the user center (switch -> login screen, bind -> bind styles); logged out, the user
 * center call starts the login instead.
 */
@RunWith( RobolectricTestRunner.class )
public class UserCenterTest {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	@Test
	public void guestThenUserCenter() throws Exception {

		start();
		AppHarness.send( LOGIN );
		HYActivity screen = openScreen();
		form( screen, AutomaticLoginForm.class );
		answerGoogle( screen, null, null );
		assertEquals( "guest100001", awaitMessage( LOGIN_OK, 1 ).getString( "userid" ) );

		// The game's SwitchAccount: the user center; switch account -> the login screen, with back to the center.
		AppHarness.send( "{\"enSDKOperateType\":\"enOperateType_AG_SwitchAccount\"}" );
		screen = openScreen();
		AccountManagerForm center = form( screen, AccountManagerForm.class );
		assertEquals( "Guest (ID 100001)", ( (TextView) center.findViewById( R.id.dalnelix_tv_user ) ).getText().toString() );
		click( center, R.id.dalnelix_id_account_manager_switch_account_btn );
		form( screen, LoginForm.class );
		assertTrue( screen.canBack() );
		screen.dismiss();

		// HYCenter.presentUserCenter: bind -> the bind styles for the guest.
		HYCenter.shared().presentUserCenter( UnityPlayer.currentActivity );
		screen = openScreen();
		click( form( screen, AccountManagerForm.class ), R.id.dalnelix_id_account_manager_bind_account );
		form( screen, SelectBindStyleForm.class );
		screen.dismiss();

		// Logged out, the user center call starts the login (terms first).
		AppHarness.send( "{\"enSDKOperateType\":\"enOperateType_AG_ShowLogin\"}" );
		awaitMessage( "\"enSDKOperateType\":5,\"enSDKOperateResult\":0", 1 );
		HYCenter.shared().presentUserCenter( UnityPlayer.currentActivity );
		form( openScreen(), TermsForm.class );
	}
}
