// Stand-in for the Facebook SDK's share dialog. show() starts the stand-in Facebook screen for
// result with the content's fields as extras; an answer RESULT_OK (extra "post_id") is a success,
// RESULT_CANCELED a cancel, an "error" extra an error.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
	public enum Mode {
		FEED
	}

	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	/** The stand-in screen takes every kind of content. */
	public static boolean canShow(Class<? extends ShareContent> contentType) {
		return true;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE,
				new CallbackManagerImpl.ResultHandler<Sharer.Result>(callback) {
					@Override
					protected Sharer.Result result(Intent data) {
						return new Sharer.Result(data.getStringExtra("post_id"));
					}
				});
	}

	public void show(ShareContent content) {
		start(content.getParams(), content);
	}

	public void show(ShareContent content, Mode mode) {
		Bundle args = content.getParams();
		args.putString("mode", mode.name());
		start(args, content);
	}

	private void start(Bundle args, ShareContent content) {
		args.putString("content", content.getClass().getSimpleName());
		FacebookActivity.start(activity, CallbackManagerImpl.SHARE_REQUEST_CODE, "share", args);
	}
}
