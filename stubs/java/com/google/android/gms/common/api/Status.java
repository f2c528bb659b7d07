// Stands in for Google Play services (com.google.android.gms): the status of a finished call.
package com.google.android.gms.common.api;

public class Status {
	private final boolean success;
	private final String statusMessage;

	public Status(boolean success, String statusMessage) {
		this.success = success;
		this.statusMessage = statusMessage;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getStatusMessage() {
		return statusMessage;
	}
}
