package com.ruqbp.lobnq;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The start example: launches the app with the stand-in server, sends the game's messages (one JSON per line, from the
 * file named by -Dmessages) the way the game would, and prints every message the game receives.
 * Run: mvn -q test -Dtest=StartExample -Dmessages=path/to/file
 */
@RunWith( RobolectricTestRunner.class )
public class StartExample {

	@AfterClass
	public static void stop(){

		AppHarness.stopServer();
	}

	@Test
	public void run() throws Exception {

		List<String> lines = Files.readAllLines( new File( System.getProperty( "messages", "messages.txt" ) ).toPath(), StandardCharsets.UTF_8 );
		AppHarness.startServer();
		AppHarness.launch();
		int printed = 0;
		for( String line : lines ){

			if( line.trim().isEmpty() ){

				continue;
			}
			System.out.println( "GAME SENDS " + line );
			AppHarness.send( line );
			AppHarness.waitFor( () -> false, 1500 );
			List<String> received = AppHarness.received();
			for( ; printed < received.size(); printed++ ){

				System.out.println( "GAME RECEIVES " + received.get( printed ) );
			}
		}
	}
}
