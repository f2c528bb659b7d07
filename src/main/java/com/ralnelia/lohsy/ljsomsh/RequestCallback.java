package com.ralnelia.lohsy.ljsomsh;

/**
 * Receives the outcome of an HttpRequest on the main thread.
 */
public interface RequestCallback {

	void onRequestFinish( int code, Object result );

	void onRequestError( HYError error );
}
