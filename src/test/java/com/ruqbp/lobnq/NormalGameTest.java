package com.ruqbp.lobnq;

import static com.ruqbp.lobnq.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYUser;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * With the server's init result 0 (without control) a login takes the normal game: with no game control
 * delegate the login delegate tells the game (game level 1: the Thai login result), with one the delegate gets the user.
 */
@RunWith( RobolectricTestRunner.class )
public class NormalGameTest {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	@Test
	public void withoutControlLoginGoesToTheGameOrTheDelegate() throws Exception {

		start( "initResult", "0", "gameLevel", "1", "dalnelix_game_control_small_game_enable", "Y" );
		AppHarness.send( LOGIN );
		answerGoogle( openScreen(), null, null );
		JSONObject login = awaitMessage( LOGIN_OK, 1 );
		assertEquals( "631", login.getString( "hash" ) );
		assertEquals( "th-TH", login.getString( "language" ) );

		// With a game control delegate: it gets the user with game type 1, and the game no login result.
		List<String> entered = new ArrayList<>();
		HYCenter.shared().setGameControlDelegate( ( HYUser user, int type ) -> entered.add( user.getID() + "/" + type ) );
		AppHarness.send( LOGIN );
		openScreen();
		assertTrue( AppHarness.waitFor( () -> !entered.isEmpty(), 15000 ) );
		assertEquals( "[100001/1]", entered.toString() );
		assertEquals( 1, count( LOGIN_OK ) );
		assertTrue( AppHarness.waitFor( () -> serverGot( "dotName=normalgames" ), 5000 ) );
		AppHarness.waitFor( () -> false, 1000 );
		synchronized( AppHarness.serverLog ){
			assertEquals( "one normal-game count per normal login", 2, AppHarness.serverLog.stream().filter( l -> l.startsWith( "DOT normalgames" ) ).count() );
		}
	}
}
