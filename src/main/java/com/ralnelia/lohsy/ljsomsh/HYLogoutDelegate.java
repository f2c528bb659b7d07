/*
 * Told how a logout ended: the user id, or an HYError.
 */
package com.ralnelia.lohsy.ljsomsh;

public interface HYLogoutDelegate {

	void logoutSuccess( String userId );

	void logoutFailure( HYError error );
}
