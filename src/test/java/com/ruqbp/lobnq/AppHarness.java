package com.ruqbp.lobnq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Plays the game's and the server's host part for tests and the start example: runs the stand-in server
 * (stubs/server) in its own process, launches the launcher activity under Robolectric and sends the game's messages.
 */
public final class AppHarness {

	public static final int PORT = 18443;
	private static Process server;
	private static java.nio.channels.FileLock portLock;
	public static final List<String> serverLog = new ArrayList<>();
	/** Test code only: the card the stand-in's web shop then accepts (none, as in the start example: it declines every card). */
	static String testCard;

	private AppHarness(){
	}

	/** Starts the stand-in server on a fresh copy of its data, with the given settings (or game.json's values) changed. */
	public static void startServer( String... settings ) throws Exception {

		// One stand-in server per port on this machine: wait for any other test run that holds it.
		if( portLock == null ){

			portLock = java.nio.channels.FileChannel.open( new File( System.getProperty( "java.io.tmpdir" ), "stub-server-" + PORT + ".lock" ).toPath(),
					java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.WRITE ).lock();
		}

		Path work = new File( System.getProperty( "stub.server.dir", "target/stub-server" ) ).toPath();
		Path data = work.resolve( "data" );
		Files.createDirectories( data );
		for( File f : new File( "stubs/server/data" ).listFiles() ){

			Files.copy( f.toPath(), data.resolve( f.getName() ), java.nio.file.StandardCopyOption.REPLACE_EXISTING );
		}
		JSONObject json = new JSONObject( new String( Files.readAllBytes( data.resolve( "settings.json" ) ), StandardCharsets.UTF_8 ) );
		JSONObject game = new JSONObject( new String( Files.readAllBytes( data.resolve( "game.json" ) ), StandardCharsets.UTF_8 ) );
		for( int i = 0; i + 1 < settings.length; i += 2 ){

			( game.has( settings[i] ) ? game : json ).put( settings[i], settings[i + 1] );
		}
		Files.write( data.resolve( "settings.json" ), json.toString().getBytes( StandardCharsets.UTF_8 ) );
		Files.write( data.resolve( "game.json" ), game.toString().getBytes( StandardCharsets.UTF_8 ) );
		String java = System.getProperty( "java.home" ) + "/bin/java";
		List<String> command = new ArrayList<>( List.of( java, "stubs/server/StubServer.java", String.valueOf( PORT ), data.toString(), work.toString() ) );
		if( testCard != null ){

			command.add( testCard );
		}
		server = new ProcessBuilder( command ).redirectErrorStream( true ).start();
		CountDownLatch ready = new CountDownLatch( 1 );
		Thread reader = new Thread( () -> {
			try( BufferedReader in = new BufferedReader( new InputStreamReader( server.getInputStream(), StandardCharsets.UTF_8 ) ) ){
				for( String line; ( line = in.readLine() ) != null; ){
					synchronized( serverLog ){
						serverLog.add( line );
					}
					if( line.startsWith( "READY" ) ){
						ready.countDown();
					}
				}
			}catch( Exception ignored ){
			}
		} );
		reader.setDaemon( true );
		reader.start();
		if( !ready.await( 60, TimeUnit.SECONDS ) ){

			throw new IllegalStateException( "stand-in server did not start: " + serverLog );
		}
		Runtime.getRuntime().addShutdownHook( new Thread( AppHarness::stopServer ) );
	}

	public static void stopServer(){

		if( server != null ){

			server.destroy();
			try{
				server.waitFor( 10, TimeUnit.SECONDS );
			}catch( InterruptedException ignored ){
			}
			server = null;
		}
	}

	/** Launches the game's launcher activity (the manifest's Application is already created) and waits for init to end. */
	public static UnityPlayerActivity launch(){

		UnityPlayerActivity activity = Robolectric.buildActivity( UnityPlayerActivity.class ).setup().get();
		waitFor( () -> SDKManager.InitSuccess || SDKManager.InitError != null, 30000 );
		return activity;
	}

	/** Sends one message the way the game does, and lets the main looper run. */
	public static void send( String json ){

		SDKManager.RecvMsgFromUnity( json );
		idle();
	}

	public static void idle(){

		shadowOf( Looper.getMainLooper() ).idle();
	}

	/** Runs the main looper until the condition holds; false when the time runs out. */
	public static boolean waitFor( BooleanSupplier condition, long millis ){

		long end = System.currentTimeMillis() + millis;
		while( true ){

			idle();
			if( condition.getAsBoolean() ){

				return true;
			}
			if( System.currentTimeMillis() > end ){

				return false;
			}
			try{
				Thread.sleep( 20 );
			}catch( InterruptedException e ){
				return false;
			}
		}
	}

	/** The messages the game received, in order. */
	public static List<String> received(){

		synchronized( UnityPlayer.received ){

			return new ArrayList<>( UnityPlayer.received );
		}
	}

	/** Waits for a message to the game that contains the text, and returns it. */
	public static String awaitReceived( String text, long millis ){

		String[] found = new String[1];
		waitFor( () -> {
			for( String line : received() ){
				if( line.contains( text ) ){
					found[0] = line;
					return true;
				}
			}
			return false;
		}, millis );
		return found[0];
	}

	/** Creates the activity that the app last started, as the system would. */
	public static <T extends Activity> T openStarted( Class<T> type ){

		Intent intent = shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedActivity();
		if( intent == null || !type.getName().equals( intent.getComponent().getClassName() ) ){

			throw new AssertionError( "expected " + type.getName() + " to be started, got " + intent );
		}
		return Robolectric.buildActivity( type, intent ).setup().get();
	}
}
