package com.ruqbp.lobnq;

import static org.junit.Assert.assertNotNull;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 2: the game's Init message through the app's own start gets Init OK from the synced SDK. */
@RunWith( RobolectricTestRunner.class )
public class InitTest {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	@Test
	public void initMessageGetsInitOk() throws Exception {

		AppHarness.startServer();
		AppHarness.launch();
		AppHarness.send( "{\"enSDKOperateType\":\"enOperateType_AG_Init\"}" );
		assertNotNull( AppHarness.awaitReceived( "{\"enSDKType\":8,\"enSDKOperateType\":1,\"enSDKOperateResult\":0}", 5000 ) );
		AppHarness.send( "{\"enSDKOperateType\":\"enOperateType_AG_ExitGame\"}" );
		assertNotNull( AppHarness.awaitReceived( "RecvExceptionFromSDK", 5000 ) );
	}
}
