package com.ruqbp.lobnq;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralnelia.lohsy.ljsomsh.HYCenter;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issues 2, 3: the game's Init message gets Init OK from the synced SDK, with the always-loaded and the configured plugins
 * in, also when the manifest has no meta-data and the settings list an always-loaded plugin too.
 */
@RunWith( RobolectricTestRunner.class )
public class InitTest {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	@Test
	public void initMessageGetsInitOk() throws Exception {

		// An app manifest without meta-data, and settings that name a built-in plugin again.
		shadowOf( RuntimeEnvironment.getApplication().getPackageManager() ).getInternalMutablePackageInfo( RuntimeEnvironment.getApplication().getPackageName() ).applicationInfo.metaData = null;
		AppHarness.startServer( "dalnelix_plugins", "google;facebook;appsflyer;helpshft;wyzf" );
		AppHarness.launch();
		AppHarness.send( "{\"enSDKOperateType\":\"enOperateType_AG_Init\"}" );
		assertNotNull( AppHarness.awaitReceived( "{\"enSDKType\":8,\"enSDKOperateType\":1,\"enSDKOperateResult\":0}", 5000 ) );
		// Init OK only follows when every loaded plugin's pluginInit returned true; these are the ids they register under.
		String pkg = "com.ralnelia.lohsy.ljsomsh.";
		for( String id : new String[]{ "ptkj", "gamecontrol", "wyzf", "floatwindow", "hytracker", "google", "facebook", "appsflyer", "helpshft" } ){

			assertTrue( id, HYCenter.shared().hasPlugin( pkg + id + ".Plugin" ) );
		}
		AppHarness.send( "{\"enSDKOperateType\":\"enOperateType_AG_ExitGame\"}" );
		assertNotNull( AppHarness.awaitReceived( "RecvExceptionFromSDK", 5000 ) );
	}
}
