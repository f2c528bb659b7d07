// Stand-in for the Facebook SDK's login manager. Login starts the stand-in Facebook screen for
// result; an answer RESULT_OK with extras "user_id" and "access_token" logs in with the requested
// permissions, RESULT_CANCELED cancels, an "error" extra fails.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * A login here grants exactly the requested permissions, with none declined, unlike the SDK, where
 * Facebook reports which were granted. Each call replaces the remembered request. The new Profile
 * holds only the user id.
 */
public class LoginManager {
	private static final LoginManager instance = new LoginManager();

	private final HashSet<String> requested = new HashSet<String>();

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
				new CallbackManagerImpl.ResultHandler<LoginResult>(callback) {
					@Override
					protected LoginResult result(Intent data) {
						AccessToken token = new AccessToken(data.getStringExtra("access_token"),
								data.getStringExtra("user_id"), new HashSet<String>(requested));
						AccessToken.setCurrentAccessToken(token);
						Profile.setCurrentProfile(new Profile(token.getUserId()));
						return new LoginResult(token);
					}

					@Override
					protected FacebookException error(String message) {
						return new FacebookAuthorizationException(message);
					}
				});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		requested.clear();
		requested.addAll(permissions);
		Bundle args = new Bundle();
		args.putStringArrayList("permissions", new ArrayList<String>(permissions));
		FacebookActivity.start(activity, CallbackManagerImpl.LOGIN_REQUEST_CODE, "login", args);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
