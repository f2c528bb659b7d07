// Stand-in for the Facebook SDK's link share content.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

/**
 * Both Uris are stored as text, so a null one reads "null", unlike the SDK, which keeps Uris.
 */
public final class ShareLinkContent extends ShareContent {
	private ShareLinkContent(Bundle params) {
		super(params);
	}

	public static class Builder {
		private final Bundle params = new Bundle();

		public Builder setContentTitle(String title) {
			params.putString("title", title);
			return this;
		}

		public Builder setContentDescription(String description) {
			params.putString("description", description);
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			params.putString("image_url", String.valueOf(imageUrl));
			return this;
		}

		public Builder setContentUrl(Uri contentUrl) {
			params.putString("content_url", String.valueOf(contentUrl));
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(params);
		}
	}
}
