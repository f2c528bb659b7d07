// Stand-in for the Facebook SDK's Graph request. No Graph server can answer here, so every request
// completes, on the main thread, with an error response.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {
	private final String graphPath;
	private final Callback callback;

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public void executeAsync() {
		final GraphResponse response = new GraphResponse(
				"{\"error\":{\"message\":\"no Graph server for " + graphPath + "\",\"code\":2}}");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}
}
