// Stand-in for the Facebook SDK's app-events logger (no events leave the device).
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
	private AppEventsLogger() {
	}

	public static void activateApp(Application application) {
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
	}
}
