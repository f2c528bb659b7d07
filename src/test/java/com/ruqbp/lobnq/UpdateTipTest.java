package com.ruqbp.lobnq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.UpdateTipDialog;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** dalnelix_tip_logic_type "update" shows the blocking UpdateTipDialog after init. */
@RunWith( RobolectricTestRunner.class )
public class UpdateTipTest {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	@Test
	public void updateTypeShowsUpdateTipDialogAfterInit() throws Exception {

		// The tip type must be configured before launch, because the dialog follows init.
		AppHarness.startServer( "dalnelix_tip_logic_type", "update" );
		AppHarness.launch();
		AppHarness.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// instanceof is false for null, so a missing dialog also fails here rather than throwing
		// NullPointerException.
		assertTrue( dialog instanceof UpdateTipDialog && dialog.isShowing() );
		assertEquals( "A new version is available.", ( (TextView) dialog.findViewById( R.id.id_dalnelix_u_tip_content_textView ) ).getText().toString() );
		// Back is pressed and the dialog must still be showing, which proves it blocks the game
		// until the user updates.
		dialog.onBackPressed();
		assertTrue( dialog.isShowing() );
	}
}
