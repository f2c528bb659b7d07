// Stand-in for the Facebook SDK's game request (invite) content.
package com.facebook.share.model;

import android.os.Bundle;

/**
 * The builder keeps only title, message and recipient, as Bundle strings, unlike the SDK's typed
 * content.
 */
public final class GameRequestContent {
	private final Bundle params;

	private GameRequestContent(Bundle params) {
		this.params = params;
	}

	public Bundle getParams() {
		return new Bundle(params);
	}

	public static class Builder {
		private final Bundle params = new Bundle();

		public Builder setTitle(String title) {
			params.putString("title", title);
			return this;
		}

		public Builder setMessage(String message) {
			params.putString("message", message);
			return this;
		}

		public Builder setTo(String to) {
			params.putString("to", to);
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(params);
		}
	}
}
