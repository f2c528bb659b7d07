package com.ralnelia.lohsy.ljsomsh;

/**
 * The game level the settings give (HYCenter.getSDkGameLevel).
 */
public enum HYGameLevel {

	UNDERZERO, ZERO, ONE, TWO, THREE, FOUR, FIVE, SIX
}
