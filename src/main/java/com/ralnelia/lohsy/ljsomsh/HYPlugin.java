package com.ralnelia.lohsy.ljsomsh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A plugin that HYCenter loads, registers under pluginId() and drives through the app's lifecycle.
 */
public interface HYPlugin {

	String pluginId();

	String pluginName();

	String pluginVersion();

	String pluginInVersion();

	boolean pluginInit( Context context );

	void pluginDestroy();

	void pluginOnDestroy( Context context );

	boolean pluginNewIntent( Activity activity, Intent intent );

	boolean pluginActivityResult( Activity activity, int requestCode, int resultCode, Intent data );

	boolean pluginActivated( Context context );

	boolean pluginDeactivated( Context context );
}
