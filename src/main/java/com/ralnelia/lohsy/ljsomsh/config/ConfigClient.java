package com.ralnelia.lohsy.ljsomsh.config;

/**
 * The synced settings as HYCenter reads them (getValue, getSDkGameLevel).
 */
public interface ConfigClient {

	/** The value of a setting, or null when it is absent. */
	String getValue( String key );

	int getGameLevel();
}
