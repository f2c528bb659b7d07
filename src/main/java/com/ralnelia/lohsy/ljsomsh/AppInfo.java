package com.ralnelia.lohsy.ljsomsh;

/**
 * The app's identity, filled by HYCenter.ApplicationInit and CommonUtil.getDeviceKey, sent in every request's headers.
 */
public class AppInfo {

	private static final AppInfo instance = new AppInfo();

	public String packageName = "";
	public String versionCode = "";
	public String versionName = "";
	public String deviceId = "";

	public static AppInfo getInstance(){

		return instance;
	}

	public String getDeviceType(){

		return "android";
	}

	@Override
	public String toString(){

		return "AppInfo{packageName=" + packageName + ", versionCode=" + versionCode + ", versionName=" + versionName
				+ ", deviceId=" + deviceId + "}";
	}
}
