// Stand-in for the Facebook SDK's result callback of its login, share and request dialogs.
package com.facebook;

public interface FacebookCallback<R> {
	void onSuccess(R result);

	void onCancel();

	void onError(FacebookException error);
}
