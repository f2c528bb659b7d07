// Stand-in for the AppsFlyer SDK's tracker: nothing leaves the device, each tracked event is written to the log (tag "AppsFlyer").
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
	private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

	private String devKey;

	public static AppsFlyerLib getInstance() {
		return INSTANCE;
	}

	public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
		this.devKey = devKey;
	}

	public void startTracking(Application application) {
		Log.i("AppsFlyer", "startTracking " + devKey);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i("AppsFlyer", "trackEvent " + eventName + " " + eventValues);
	}
}
