// Stand-in for the Facebook SDK's photo share content.
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Only each photo's bitmap is kept, while the SDK's photo also carries a caption and an image URL.
 */
public final class SharePhotoContent extends ShareContent {
	private SharePhotoContent(Bundle params) {
		super(params);
	}

	public static class Builder {
		private final Bundle params = new Bundle();

		public Builder setPhotos(List<SharePhoto> photos) {
			ArrayList<Bitmap> bitmaps = new ArrayList<>();
			for (SharePhoto photo : photos) {
				bitmaps.add(photo.getBitmap());
			}
			params.putParcelableArrayList("photos", bitmaps);
			return this;
		}

		public SharePhotoContent build() {
			return new SharePhotoContent(params);
		}
	}
}
