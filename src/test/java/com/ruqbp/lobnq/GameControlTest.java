package com.ruqbp.lobnq;

import static com.ruqbp.lobnq.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYUser;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.gamecontrol.smallGame.SmallGameActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue 7, job 4: the game flow's control decides where the next login goes: the login delegate (no control, no game
 * control delegate), the small game (under control, small game enabled), the game control delegate (without control).
 */
@RunWith( RobolectricTestRunner.class )
public class GameControlTest {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	@Test
	public void gameFlowControlRoutesTheNextLogin() throws Exception {

		start( "dalnelix_game_control_small_game_enable", "Y" );
		HYCenter center = HYCenter.shared();

		// The server's init result 0 (without control) and no game control delegate: the login delegate tells the game.
		AppHarness.send( LOGIN );
		answerGoogle( openScreen(), null, null );
		awaitMessage( LOGIN_OK, 1 );

		// Under control with the small game enabled: the next login opens the small game on its page.
		center.gameFlowIsUnderControl( UnityPlayer.currentActivity );
		AppHarness.send( LOGIN );
		openScreen();
		Intent small = awaitStarted( SmallGameActivity.class );
		SmallGameActivity game = org.robolectric.Robolectric.buildActivity( SmallGameActivity.class, small ).setup().get();
		WebView page = game.findViewById( R.id.dalnelix_game_control_small_game_webview );
		assertEquals( "https://localhost:18443/page/smallgame", shadowOf( page ).getLastLoadedUrl() );

		// Without control, with a game control delegate: the delegate gets the user with game type 1.
		List<String> entered = new ArrayList<>();
		center.setmGameControlDelegate( ( HYUser user, int type ) -> entered.add( user.getID() + "/" + type ) );
		center.gameFlowIsWithoutControl( UnityPlayer.currentActivity );
		AppHarness.send( LOGIN );
		openScreen();
		assertTrue( AppHarness.waitFor( () -> !entered.isEmpty(), 15000 ) );
		assertEquals( "[100001/1]", entered.toString() );
		assertEquals( 1, count( LOGIN_OK ) );
		assertTrue( AppHarness.waitFor( () -> serverGot( "dotName=chushihuablack" ) && serverGot( "dotName=smallgames" )
				&& serverGot( "dotName=normalgames" ), 5000 ) );
		AppHarness.waitFor( () -> false, 1000 );
		synchronized( AppHarness.serverLog ){
			assertEquals( "one normal-game count per normal login", 2, AppHarness.serverLog.stream().filter( l -> l.startsWith( "DOT normalgames" ) ).count() );
		}
	}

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
