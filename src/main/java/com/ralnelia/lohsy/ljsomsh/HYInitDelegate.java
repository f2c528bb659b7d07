/*
 * Told how initialisation ended: the ready HYCenter, or an HYError.
 */
package com.ralnelia.lohsy.ljsomsh;

public interface HYInitDelegate {

	void initSuccess( HYCenter center );

	void initFailure( HYError error );
}
