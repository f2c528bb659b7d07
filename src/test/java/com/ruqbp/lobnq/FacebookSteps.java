package com.ruqbp.lobnq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.FacebookActivity;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.MOWebLoaderActivity;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.LoginForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.TermsForm;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Plays Facebook's own screens and the steps the Facebook tests share. */
final class FacebookSteps {

	private FacebookSteps(){
	}

	/** Answers the Facebook screen (login, share or game_request) the app started from that activity; returns its request. */
	static Intent answer( Activity from, String action, int resultCode, Intent data ){

		ShadowActivity shadow = shadowOf( from );
		ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		AppHarness.waitFor( () -> {
			for( ShadowActivity.IntentForResult r; found[0] == null && ( r = shadow.getNextStartedActivityForResult() ) != null; ){
				if( FacebookActivity.class.getName().equals( r.intent.getComponent() == null ? null : r.intent.getComponent().getClassName() ) ){
					found[0] = r;
				}
			}
			return found[0] != null;
		}, 10000 );
		assertNotNull( "Facebook's screen was not started", found[0] );
		assertEquals( action, found[0].intent.getStringExtra( FacebookActivity.EXTRA_ACTION ) );
		shadow.receiveResult( found[0].intent, resultCode, data );
		AppHarness.idle();
		return found[0].intent;
	}

	static Intent loggedIn( String userId, String token ){

		return new Intent().putExtra( "user_id", userId ).putExtra( "access_token", token );
	}

	static Intent invited( String... friends ){

		return new Intent().putStringArrayListExtra( "to", new ArrayList<>( Arrays.asList( friends ) ) );
	}

	/** The game's Login as a new device: the Google picker is left without an account, so the SDK logs in as a guest. */
	static void guestLogin() throws Exception {

		AppHarness.send( AccountSteps.LOGIN );
		HYActivity screen = AccountSteps.openScreen();
		AccountSteps.answerGoogle( screen, null, null );
		AccountSteps.awaitMessage( AccountSteps.LOGIN_OK, 1 );
	}

	/** The game asks for the login screen (HYCenter.login); the terms are agreed to when they show. */
	static LoginForm loginForm(){

		HYCenter.shared().login( UnityPlayer.currentActivity );
		HYActivity screen = AccountSteps.openScreen();
		AppHarness.waitFor( () -> screen.getForm() != null, 10000 );
		if( screen.getForm() instanceof TermsForm ){
			AccountSteps.click( screen.getForm(), R.id.dalnelix_id_agree );
		}
		return AccountSteps.form( screen, LoginForm.class );
	}

	/** Creates the activity of that type the app started last, passing over other started activities, and keeps its controller. */
	static <T extends Activity> ActivityController<T> open( Class<T> type ){

		for( Intent i; ( i = shadowOf( RuntimeEnvironment.getApplication() ).getNextStartedActivity() ) != null; ){
			if( i.getComponent() != null && type.getName().equals( i.getComponent().getClassName() ) ){
				return Robolectric.buildActivity( type, i ).setup();
			}
		}
		throw new AssertionError( type.getSimpleName() + " was not started" );
	}

	/** Destroys the activity once it has finished itself, as the system would. */
	static void settle( ActivityController<?> screen ){

		if( screen.get().isFinishing() ){
			screen.pause().stop().destroy();
		}
		AppHarness.idle();
	}

	/** The address the web page the app started last was told to load. */
	static String openedPage(){

		ViewGroup content = open( MOWebLoaderActivity.class ).get().findViewById( android.R.id.content );
		return shadowOf( (WebView) content.getChildAt( 0 ) ).getLastLoadedUrl();
	}

	/** Runs the action and waits for a toast with that text. */
	static boolean toastAfter( Runnable action, String text ){

		ShadowToast.reset();
		action.run();
		return AppHarness.waitFor( () -> text.equals( ShadowToast.getTextOfLatestToast() ), 10000 );
	}

	/** Waits for a line of the stand-in server's log that holds the text. */
	static boolean serverLogged( String text ){

		return AppHarness.waitFor( () -> {
			synchronized( AppHarness.serverLog ){
				return AppHarness.serverLog.stream().anyMatch( line -> line.contains( text ) );
			}
		}, 10000 );
	}

	/** Waits for an Android log line of the tag that holds the text. */
	static boolean logged( String tag, String text ){

		return AppHarness.waitFor( () -> ShadowLog.getLogsForTag( tag ).stream().anyMatch( l -> l.msg.contains( text ) ), 10000 );
	}
}
