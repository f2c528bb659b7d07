package com.ruqbp.lobnq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.ralnelia.lohsy.ljsomsh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** With the stand-in server down, the first run's sync fails: Init answers Fail and the sync-failed dialog shows. */
@RunWith( RobolectricTestRunner.class )
public class InitFailTest {

	@Test
	public void serverDownGivesInitFailAndSyncFailedDialog() throws Exception {

		// The server runs once (its key pair and trust store are made), then stops: the app can't reach it.
		AppHarness.startServer();
		AppHarness.stopServer();
		AppHarness.launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull( dialog );
		assertTrue( dialog.isShowing() );
		assertEquals( RuntimeEnvironment.getApplication().getString( R.string.dalnelix_message_for_syns_failed ),
				org.robolectric.Shadows.shadowOf( dialog ).getMessage().toString() );
		AppHarness.send( "{\"enSDKOperateType\":\"enOperateType_AG_Init\"}" );
		assertNotNull( AppHarness.awaitReceived( "{\"enSDKType\":8,\"enSDKOperateType\":1,\"enSDKOperateResult\":1}", 5000 ) );
	}
}
