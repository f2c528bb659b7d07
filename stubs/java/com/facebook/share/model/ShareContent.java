// Stand-in for the Facebook SDK's common type of share contents; keeps what was set as extras.
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareContent {
	private final Bundle params;

	ShareContent(Bundle params) {
		this.params = params;
	}

	public Bundle getParams() {
		return new Bundle(params);
	}
}
