// Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer), which is not available here.
// It is a plain view for the activity to show; UnitySendMessage records and logs what the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

	public static Activity currentActivity;

	/** Every message sent to the game, as "object.method: message". */
	public static final List<String> received = new ArrayList<>();

	public UnityPlayer( Context context ){

		super( context );
		if( context instanceof Activity ){

			currentActivity = (Activity) context;
		}
	}

	public static void UnitySendMessage( String gameObject, String method, String message ){

		String line = gameObject + "." + method + ": " + message;
		synchronized( received ){

			received.add( line );
		}
		Log.i( "Unity", line );
	}
}
