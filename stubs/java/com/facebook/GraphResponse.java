// Stand-in for the Facebook SDK's Graph response: the raw body as text.
package com.facebook;

public class GraphResponse {
	private final String rawResponse;

	public GraphResponse(String rawResponse) {
		this.rawResponse = rawResponse;
	}

	public String getRawResponse() {
		return rawResponse;
	}
}
