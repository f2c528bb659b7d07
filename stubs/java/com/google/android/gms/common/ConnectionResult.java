// Stands in for Google Play services (com.google.android.gms): the outcome of connecting to the services.
package com.google.android.gms.common;

public class ConnectionResult {
	private final String errorMessage;

	public ConnectionResult(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public boolean isSuccess() {
		return errorMessage == null;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
