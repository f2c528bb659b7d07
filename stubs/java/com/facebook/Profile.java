// Stand-in for the Facebook SDK's profile of the logged-in user; the stand-in login sets it.
package com.facebook;

public final class Profile {
	private static Profile current;

	private final String id;

	public Profile(String id) {
		this.id = id;
	}

	public static Profile getCurrentProfile() {
		return current;
	}

	public static void setCurrentProfile(Profile profile) {
		current = profile;
	}
}
