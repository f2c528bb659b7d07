/*
 * Writes info and error lines to the Android log under one fixed tag, formatting the message with
 * its arguments first.
 */
package com.ralnelia.lohsy.ljsomsh;

import android.util.Log;

/**
 * The SDK's log. A message with arguments is formatted with String.format.
 */
public class HYLog {

	private static final String TAG = "dalnelix";

	public static void info( String format, Object... args ){

		Log.i( TAG, format( format, args ) );
	}

	public static void error( String format, Object... args ){

		Log.e( TAG, format( format, args ) );
	}

	private static String format( String format, Object... args ){

		// With no arguments the text is logged as given, so a lone % is not parsed; a null format
		// becomes "null".
		if( format == null || args == null || args.length == 0 ){

			return String.valueOf( format );
		}
		try{

			return String.format( format, args );

		}catch( Exception e ){

			// A format that does not fit its arguments is logged unformatted.
			return format;
		}
	}
}
