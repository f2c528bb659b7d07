// Stand-in for the Facebook SDK's game request (invite) dialog. show() starts the stand-in Facebook
// screen for result; an answer RESULT_OK with the string-array-list extra "to" (the recipients) is a
// success, RESULT_CANCELED a cancel, an "error" extra an error.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
	private final Activity activity;

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.GAME_REQUEST_CODE,
				new CallbackManagerImpl.ResultHandler<Result>(callback) {
					@Override
					protected Result result(Intent data) {
						List<String> to = data.getStringArrayListExtra("to");
						return new Result(to == null ? new ArrayList<String>() : to);
					}
				});
	}

	public void show(GameRequestContent content) {
		FacebookActivity.start(activity, CallbackManagerImpl.GAME_REQUEST_CODE, "game_request", content.getParams());
	}

	public static final class Result {
		private final List<String> requestRecipients;

		Result(List<String> requestRecipients) {
			this.requestRecipients = requestRecipients;
		}

		public List<String> getRequestRecipients() {
			return requestRecipients;
		}
	}
}
