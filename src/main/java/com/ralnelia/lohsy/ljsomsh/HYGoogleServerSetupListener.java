/*
 * Told whether the Google server setup succeeded, with an HYError otherwise.
 */
package com.ralnelia.lohsy.ljsomsh;

public interface HYGoogleServerSetupListener {

	void onGoogleServerSetup( boolean success, HYError error );
}
