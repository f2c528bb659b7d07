// Stand-in for the Facebook SDK's entry point: keeps the app id and name, contacts no server.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	private static String applicationId;
	private static String applicationName;

	private FacebookSdk() {
	}

	public static void setApplicationId(String id) {
		applicationId = id;
	}

	public static void setApplicationName(String name) {
		applicationName = name;
	}

	public static void sdkInitialize(Context context) {
	}
}
