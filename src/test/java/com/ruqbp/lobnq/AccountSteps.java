package com.ruqbp.lobnq;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The user's and the game's steps through the account screens, shared by the account tests. */
final class AccountSteps {

	static final String LOGIN = "{\"enSDKOperateType\":\"enOperateType_AG_Login\"}";
	static final String LOGIN_OK = "\"enSDKOperateType\":2,\"enSDKOperateResult\":0";
	static final String LOGIN_FAIL = "\"enSDKOperateType\":2,\"enSDKOperateResult\":1";

	private AccountSteps(){
	}

	/** Starts the server and the app (the store's billing service bound, as on a device) and sends the game's Init. */
	static void start( String... settings ) throws Exception {

		shadowOf( RuntimeEnvironment.getApplication() ).setComponentNameAndServiceForBindServiceForIntent(
				new Intent( "com.android.vending.billing.InAppBillingService.BIND" ).setPackage( "com.android.vending" ),
				new ComponentName( "com.android.vending", InAppBillingService.class.getName() ),
				Robolectric.buildService( InAppBillingService.class ).create().get().onBind( null ) );
		AppHarness.startServer( settings );
		AppHarness.launch();
		AppHarness.send( "{\"enSDKOperateType\":\"enOperateType_AG_Init\"}" );
	}

	/** Creates the SDK screen the app started last (other started activities are passed over). */
	static HYActivity openScreen(){

		for( Intent i; ( i = shadowOf( RuntimeEnvironment.getApplication() ).peekNextStartedActivity() ) != null; ){

			if( HYActivity.class.getName().equals( i.getComponent() == null ? null : i.getComponent().getClassName() ) ){

				return AppHarness.openStarted( HYActivity.class );
			}
			shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedActivity();
		}
		throw new AssertionError( "no SDK screen was started" );
	}

	/** Waits for the screen to show a form of the type and returns it. */
	static <T extends ActivityDialog> T form( HYActivity screen, Class<T> type ){

		AppHarness.waitFor( () -> type.isInstance( screen.getForm() ), 10000 );
		assertTrue( "expected " + type.getSimpleName() + ", shown: " + screen.getForm(), type.isInstance( screen.getForm() ) );
		return type.cast( screen.getForm() );
	}

	static void type( Dialog form, int id, String text ){

		( (EditText) form.findViewById( id ) ).setText( text );
	}

	static void click( Dialog form, int id ){

		form.findViewById( id ).performClick();
		AppHarness.idle();
	}

	static void clearToasts(){

		ShadowToast.reset();
	}

	/** Row n of a list (the list's footer after its rows), as the list would draw it. */
	static View row( ListView list, int n ){

		return list.getAdapter().getView( n, null, list );
	}

	/** Waits for a toast (shown since clearToasts) and returns its text. */
	static String toast( long millis ){

		AppHarness.waitFor( () -> ShadowToast.getLatestToast() != null, millis );
		return ShadowToast.getTextOfLatestToast();
	}

	/** The code the stand-in server wrote to its log for that phone number or mail address, once it is there. */
	static String code( String to ){

		Pattern p = Pattern.compile( "^CODE " + Pattern.quote( to ) + " (\\d+)$" );
		String[] found = new String[1];
		AppHarness.waitFor( () -> {
			synchronized( AppHarness.serverLog ){
				for( String line : AppHarness.serverLog ){
					Matcher m = p.matcher( line );
					if( m.matches() ){
						found[0] = m.group( 1 );
					}
				}
			}
			return found[0] != null;
		}, 10000 );
		assertNotNull( "no code sent to " + to, found[0] );
		synchronized( AppHarness.serverLog ){
			AppHarness.serverLog.removeIf( line -> p.matcher( line ).matches() );
		}
		return found[0];
	}

	/** Plays the Google account picker the sign-in started: an account (id, email), or a failure when id is null. */
	static void answerGoogle( HYActivity screen, String id, String email ){

		ShadowActivity shadow = shadowOf( screen );
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		AppHarness.waitFor( () -> {
			for( ShadowActivity.IntentForResult r; started[0] == null && ( r = shadow.getNextStartedActivityForResult() ) != null; ){
				if( GoogleSignInApi.ACTION_SIGN_IN.equals( r.intent.getAction() ) ){
					started[0] = r;
				}
			}
			return started[0] != null;
		}, 10000 );
		assertNotNull( "the Google sign-in was not started", started[0] );
		Intent data = new Intent();
		if( id != null ){
			data.putExtra( "id", id ).putExtra( "email", email );
		}
		shadow.receiveResult( started[0].intent, id != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data );
		AppHarness.idle();
	}

	/** Waits for the n-th (1-based) message to the game that holds the text, and returns its JSON. */
	static JSONObject awaitMessage( String text, int n ) throws Exception {

		String[] found = new String[1];
		AppHarness.waitFor( () -> {
			List<String> lines = AppHarness.received();
			int seen = 0;
			for( String line : lines ){
				if( line.contains( text ) && ++seen == n ){
					found[0] = line;
					return true;
				}
			}
			return false;
		}, 15000 );
		assertNotNull( "message " + n + " with " + text + " not received: " + AppHarness.received(), found[0] );
		return new JSONObject( found[0].substring( found[0].indexOf( '{' ) ) );
	}

	/** Whether the stand-in server logged a request line that holds the text (its log may come a little after its reply). */
	static boolean serverGot( String text ){

		return AppHarness.waitFor( () -> {
			synchronized( AppHarness.serverLog ){
				return AppHarness.serverLog.stream().anyMatch( line -> line.startsWith( "REQ " ) && line.contains( text ) );
			}
		}, 2000 );
	}

	/** Makes a page script's call the way a WebView does: on its bridge thread (the main looper runs meanwhile). */
	static void fromPage( Runnable call ) throws Exception {

		java.util.concurrent.FutureTask<Void> task = new java.util.concurrent.FutureTask<>( call, null );
		new Thread( task ).start();
		AppHarness.waitFor( task::isDone, 5000 );
		task.get();
		AppHarness.idle();
	}

	static int count( String text ){

		int n = 0;
		for( String line : AppHarness.received() ){
			if( line.contains( text ) ){
				n++;
			}
		}
		return n;
	}
}
