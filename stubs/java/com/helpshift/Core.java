// Stand-in for the Helpshift SDK's setup entry point: it keeps the credentials and contacts no server.
package com.helpshift;

import android.app.Application;

import com.helpshift.exceptions.InstallException;
import com.helpshift.support.Support;

public class Core {
	private Core() {
	}

	public static void init(Support provider) {
	}

	public static void install(Application application, String apiKey, String domainName, String appId,
			InstallConfig config) throws InstallException {
	}
}
