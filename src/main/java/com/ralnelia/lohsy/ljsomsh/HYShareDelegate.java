/*
 * Receives the outcome of an HYShare share: success, error or cancel.
 */
package com.ralnelia.lohsy.ljsomsh;

public interface HYShareDelegate {

	void onShareSuccess();

	void onShareError();

	void onShareCancel();
}
