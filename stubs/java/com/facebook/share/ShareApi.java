// Stand-in for the Facebook SDK's direct share API. It would post through the Graph server, which
// nothing answers here, so every share reports an error on the main thread.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

public final class ShareApi {
	private ShareApi() {
	}

	public static void share(ShareContent content, final FacebookCallback<Sharer.Result> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onError(new FacebookException("no Graph server to share through"));
			}
		});
	}
}
