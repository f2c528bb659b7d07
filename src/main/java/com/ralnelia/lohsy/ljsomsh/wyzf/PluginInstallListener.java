/*
 * Broadcast receiver that watches package add and remove broadcasts and forwards only those for
 * one package name to its callback.
 */
package com.ralnelia.lohsy.ljsomsh.wyzf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PluginInstallListener extends BroadcastReceiver {
	public interface InstallCallback {
		public void onPackageAdded(String packageName);
		public void onPackageRemoved(String packageName);
	}
	
	private InstallCallback callback;
	private String packageName;
	
	public PluginInstallListener(InstallCallback callback, String packageName){
		this.callback = callback;
		this.packageName = packageName;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The data string is compared with "package:" plus the watched name, so for com.x only
		// package:com.x triggers the callback; every add or remove is printed, except a match that
		// finds no callback.
		if (action.equals("android.intent.action.PACKAGE_ADDED")) {
			// The data string has the form "package:<name>"
			String data = intent.getDataString();
			if (data.equals("package:" + packageName)) {
				if (this.callback == null) {
					return;
				}
				this.callback.onPackageAdded(packageName);
			}
			System.out.println("安装了:" + data + "包名的程序");
		}
		
		if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
			String data = intent.getDataString();
			if (data.equals("package:" + packageName)) {
				if (this.callback == null) {
					return;
				}
				this.callback.onPackageRemoved(packageName);
			}
			System.out.println("卸载了:" + data + "包名的程序");
		}
	}

}
