// Stand-in for the Facebook SDK's photo share content.
package com.facebook.share.model;

import android.os.Bundle;

import java.util.List;

public final class SharePhotoContent extends ShareContent {
	private SharePhotoContent(Bundle params) {
		super(params);
	}

	public static class Builder {
		private final Bundle params = new Bundle();

		public Builder setPhotos(List<SharePhoto> photos) {
			params.putInt("photo_count", photos.size());
			return this;
		}

		public SharePhotoContent build() {
			return new SharePhotoContent(params);
		}
	}
}
