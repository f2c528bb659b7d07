// Stand-in for the Facebook SDK: the callback manager behind CallbackManager.Factory. The stand-in
// dialogs start FacebookActivity for result; the answer comes back here as (resultCode, data):
// an "error" extra -> onError, RESULT_OK -> onSuccess, anything else -> onCancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {
	public static final int LOGIN_REQUEST_CODE = 0x6b01;
	public static final int SHARE_REQUEST_CODE = 0x6b02;
	public static final int GAME_REQUEST_CODE = 0x6b03;

	private final Map<Integer, ResultHandler<?>> handlers = new HashMap<Integer, ResultHandler<?>>();

	public void registerCallback(int requestCode, ResultHandler<?> handler) {
		handlers.put(requestCode, handler);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		ResultHandler<?> handler = handlers.get(requestCode);
		if (handler == null) {
			return false;
		}
		handler.handle(resultCode, data);
		return true;
	}

	/** Turns the answer of the stand-in screen into one call of its FacebookCallback. */
	public abstract static class ResultHandler<R> {
		private final FacebookCallback<R> callback;

		protected ResultHandler(FacebookCallback<R> callback) {
			this.callback = callback;
		}

		protected abstract R result(Intent data);

		protected FacebookException error(String message) {
			return new FacebookException(message);
		}

		void handle(int resultCode, Intent data) {
			String message = data == null ? null : data.getStringExtra("error");
			if (message != null) {
				callback.onError(error(message));
			} else if (resultCode == Activity.RESULT_OK) {
				callback.onSuccess(result(data == null ? new Intent() : data));
			} else {
				callback.onCancel();
			}
		}
	}
}
