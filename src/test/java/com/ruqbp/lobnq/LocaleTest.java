package com.ruqbp.lobnq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.LocaleList;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * setLocale and a change of the system language recreate the game's activity, whose attachBaseContext
 * gives it the SDK's language.
 */
@RunWith( RobolectricTestRunner.class )
public class LocaleTest {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	@Test
	public void activityTakesTheSdkLanguage() throws Exception {

		AppHarness.startServer();
		AppHarness.launch();
		AppHarness.send( "{\"enSDKOperateType\":\"enOperateType_AG_Init\"}" );
		assertEquals( "en", language( UnityPlayer.currentActivity ) );

		// The game picks German: the activity comes back in German.
		Activity before = UnityPlayer.currentActivity;
		HYCenter.shared().setLocale( "de-DE" );
		AppHarness.idle();
		assertNotSame( before, UnityPlayer.currentActivity );
		assertEquals( "de", language( UnityPlayer.currentActivity ) );

		// An empty code is ignored.
		before = UnityPlayer.currentActivity;
		HYCenter.shared().setLocale( "" );
		AppHarness.idle();
		assertSame( before, UnityPlayer.currentActivity );

		// The user switches the phone to French; the activity handles the change itself and comes back in French.
		LocaleList.setDefault( new LocaleList( Locale.FRANCE ) );
		Configuration french = new Configuration( before.getResources().getConfiguration() );
		french.setLocale( Locale.FRANCE );
		before.onConfigurationChanged( french );
		AppHarness.idle();
		assertNotSame( before, UnityPlayer.currentActivity );
		assertEquals( "fr", language( UnityPlayer.currentActivity ) );
	}

	private static String language( Activity activity ){

		return activity.getResources().getConfiguration().getLocales().get( 0 ).getLanguage();
	}
}
