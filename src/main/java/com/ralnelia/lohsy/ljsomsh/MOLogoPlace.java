package com.ralnelia.lohsy.ljsomsh;

/**
 * Where the user-center logo would be placed (HYCenter.showUserCenterLogo).
 */
public enum MOLogoPlace {

	TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
}
