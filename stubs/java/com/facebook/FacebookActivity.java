// Stand-in for the Facebook SDK's own screen (login, share and game-request dialogs). It shows
// nothing: whoever plays Facebook's part answers the activity result (back = cancelled).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookActivity extends Activity {
	public static final String EXTRA_ACTION = "action";

	public static void start(Activity activity, int requestCode, String action, Bundle args) {
		Intent intent = new Intent(activity, FacebookActivity.class);
		intent.putExtras(args);
		intent.putExtra(EXTRA_ACTION, action);
		activity.startActivityForResult(intent, requestCode);
	}
}
