package com.ruqbp.lobnq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** dalnelix_tip_logic_type "tips" shows the configured tips alert after init. */
@RunWith( RobolectricTestRunner.class )
public class TipsTest {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	@Test
	public void tipsTypeShowsTipsDialogAfterInit() throws Exception {

		// The setting is handed to the server before launch, since the app reads it during init.
		AppHarness.startServer( "dalnelix_tip_logic_type", "tips" );
		AppHarness.launch();
		AppHarness.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The null check comes first and && short-circuits, so a missing dialog fails this
		// assertion instead of throwing NullPointerException.
		assertTrue( dialog != null && dialog.isShowing() );
		assertEquals( "Notice", shadowOf( dialog ).getTitle().toString() );
		assertEquals( "A new version is available.", shadowOf( dialog ).getMessage().toString() );
		assertEquals( "Later", dialog.getButton( AlertDialog.BUTTON_NEGATIVE ).getText().toString() );
	}
}
