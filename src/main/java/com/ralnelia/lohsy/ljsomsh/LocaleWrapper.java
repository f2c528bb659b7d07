/*
 * Builds a context whose resources use a chosen locale, and also makes that locale the default
 * Locale.
 */
package com.ralnelia.lohsy.ljsomsh;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context whose resources use the given locale.
 */
public class LocaleWrapper {

	public static Context wrap( Context context, Locale locale ){

		// Without a context or a locale nothing is changed and the caller gets null.
		if( context == null || locale == null ){

			return null;
		}

		// This changes the default Locale for the whole process, not only for the returned
		// context.
		Locale.setDefault( locale );
		// A copy is edited so that the given context's own configuration stays unchanged.
		Configuration config = new Configuration( context.getResources().getConfiguration() );
		config.setLocale( locale );

		return context.createConfigurationContext( config );
	}
}
