/*
 * Hosts the Unity player as the content view and lays a full-size black view over it until
 * HideSplash removes that view. Each lifecycle callback, activity result, new intent and
 * configuration change goes on to the HYCenter singleton, which also wraps the base context before
 * the activity is created. The static SendMsg2Unity and SendException2Unity pass a string to the
 * fixed Unity object through UnityPlayer.UnitySendMessage, so they need no activity instance.
 * onCreate and HideSplash share the splash view through a static field.
 */
package com.ruqbp.lobnq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.unity3d.player.UnityPlayer;

/**
 * The game's launcher activity: it shows the Unity view, hands its lifecycle to HYCenter and carries the SDK's
 * messages to the game.
 */
public class UnityPlayerActivity extends Activity {

	/** The game object and methods on the Unity side that receive the SDK's messages. */
	public static final String UNITY_OBJECT = "SDKManager";
	public static final String UNITY_RESULT_METHOD = "RecvMsgFromSDK";
	public static final String UNITY_EXCEPTION_METHOD = "RecvExceptionFromSDK";

	/**
	 * Static so that HideSplash can reach it without an activity. onCreate sets it and the first
	 * HideSplash clears it, so later calls find null and do nothing.
	 */
	private static View splash;

	protected UnityPlayer mUnityPlayer;

	public static void SendMsg2Unity( String json ){

		UnityPlayer.UnitySendMessage( UNITY_OBJECT, UNITY_RESULT_METHOD, json );
	}

	public static void SendException2Unity( String msg ){

		UnityPlayer.UnitySendMessage( UNITY_OBJECT, UNITY_EXCEPTION_METHOD, msg );
	}

	public static void HideSplash(){

		// The field is read once into a local and nulled before the post, so a second call returns
		// early and the view is removed at most once.
		final View view = splash;
		if( view == null ){

			return;
		}
		splash = null;
		// The removal goes through the view's message queue rather than running in the caller, so
		// HideSplash may be called off the UI thread.
		view.post( new Runnable(){

			@Override
			public void run(){

				ViewGroup parent = (ViewGroup) view.getParent();
				// A view with no parent is already out of the tree, so there is nothing to remove.
				if( parent != null ){

					parent.removeView( view );
				}
			}
		} );
	}

	@Override
	protected void attachBaseContext( Context base ){

		// The context HYCenter returns becomes this activity's base, so every later resource
		// lookup goes through it.
		super.attachBaseContext( HYCenter.shared().attachBaseContext( base ) );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ){

		super.onCreate( savedInstanceState );
		mUnityPlayer = new UnityPlayer( this );
		// Each new activity overwrites the static field, so HideSplash always acts on the newest
		// splash.
		splash = new View( this );
		splash.setBackgroundColor( Color.BLACK );
		mUnityPlayer.addView( splash, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT ) );
		setContentView( mUnityPlayer );
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ){

		super.onActivityResult( requestCode, resultCode, data );
		HYCenter.shared().onActivityResult( this, requestCode, resultCode, data );
	}

	@Override
	protected void onNewIntent( Intent intent ){

		super.onNewIntent( intent );
		// setIntent makes getIntent return this intent instead of the one that first started the
		// activity.
		setIntent( intent );
		HYCenter.shared().onNewIntent( this, intent );
	}

	@Override
	protected void onResume(){

		super.onResume();
		HYCenter.shared().active( this );
	}

	@Override
	protected void onPause(){

		super.onPause();
		HYCenter.shared().inactive( this );
	}

	@Override
	public void onConfigurationChanged( Configuration newConfig ){

		super.onConfigurationChanged( newConfig );
		HYCenter.shared().onConfigurationChanged( newConfig, this );
	}

	@Override
	protected void onDestroy(){

		HYCenter.shared().onDestroy( this );
		// A recreate (the SDK's locale change) is no end of the game: the SDK stays registered.
		if( isFinishing() ){

			HYCenter.shared().applicationDestroy();
		}
		super.onDestroy();
	}
}
