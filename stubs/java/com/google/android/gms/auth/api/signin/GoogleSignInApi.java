// Stands in for Google Play services (com.google.android.gms): no real sign-in. The intent goes to an
// account picker that nothing on this machine answers; whoever plays the picker (a test, through
// Robolectric's shadow of the started activity) returns a result intent with the extras "id",
// "email" and optionally "idToken". A result without an "id" reads as a failed sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.PICK_ACCOUNT";

	public Intent getSignInIntent(GoogleApiClient client) {
		return new Intent(ACTION_SIGN_IN);
	}

	/** Nothing is kept signed in here, so signing out always succeeds. */
	public PendingResult<Status> signOut(GoogleApiClient client) {
		return new PendingResult<Status>(new Status(true, "signed out"));
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		String id = data == null ? null : data.getStringExtra("id");
		if (id == null || id.isEmpty()) {
			return new GoogleSignInResult(null);
		}
		return new GoogleSignInResult(new GoogleSignInAccount(id, data.getStringExtra("email"), data.getStringExtra("idToken")));
	}
}
