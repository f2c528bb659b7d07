/*
 * Starts the app with the init result set to 1 and the small game enabled, then logs in as a guest
 * by leaving the Google picker empty. It expects SmallGameActivity to start instead of a login
 * result. awaitStarted takes that activity's intent from the application's started-activity queue.
 * Building the activity with that intent runs its setup, so the web view's loaded URL can be read.
 * The server's log must then hold both dot events.
 */
package com.ruqbp.lobnq;

import static com.ruqbp.lobnq.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.gamecontrol.smallGame.SmallGameActivity;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server's init result puts the game flow under control (1); with the small game enabled, the game's
 * Login then opens the small game on its page. Without control (0) a login takes the normal game: NormalGameTest.
 */
@RunWith( RobolectricTestRunner.class )
public class GameControlTest {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	@Test
	public void underControlLoginOpensTheSmallGame() throws Exception {

		start( "initResult", "1", "dalnelix_game_control_small_game_enable", "Y" );
		AppHarness.send( LOGIN );
		answerGoogle( openScreen(), null, null );
		Intent small = awaitStarted( SmallGameActivity.class );
		SmallGameActivity game = org.robolectric.Robolectric.buildActivity( SmallGameActivity.class, small ).setup().get();
		WebView page = game.findViewById( R.id.dalnelix_game_control_small_game_webview );
		assertEquals( "https://localhost:18443/page/smallgame", shadowOf( page ).getLastLoadedUrl() );
		// No login OK has reached the game at this point.
		assertEquals( 0, count( LOGIN_OK ) );
		assertTrue( AppHarness.waitFor( () -> serverGot( "dotName=chushihuablack" ) && serverGot( "dotName=smallgames" ), 5000 ) );
	}

	/**
	 * Each queue entry is consumed as it is read, so activities of other types started meanwhile
	 * are dropped. The one-slot array carries the match out of the lambda, and after 15 s without
	 * one the assertion fails naming the type.
	 */
	private static Intent awaitStarted( Class<?> type ){

		Intent[] found = new Intent[1];
		AppHarness.waitFor( () -> {
			for( Intent i; found[0] == null && ( i = shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedActivity() ) != null; ){
				if( i.getComponent() != null && type.getName().equals( i.getComponent().getClassName() ) ){
					found[0] = i;
				}
			}
			return found[0] != null;
		}, 15000 );
		assertTrue( type.getSimpleName() + " was not started", found[0] != null );
		return found[0];
	}
}
