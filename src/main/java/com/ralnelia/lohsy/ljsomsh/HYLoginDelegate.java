/*
 * Told how a login ended: the HYUser, an HYError, or cancelled.
 */
package com.ralnelia.lohsy.ljsomsh;

public interface HYLoginDelegate {

	void loginSuccess( HYUser user );

	void loginFailure( HYError error );

	void loginCancelled();
}
