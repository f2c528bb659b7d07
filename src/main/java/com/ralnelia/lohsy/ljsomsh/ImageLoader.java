package com.ralnelia.lohsy.ljsomsh;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads an image URL into a Bitmap on a worker thread and hands it to the listener on the main
 * thread: error 0 with the bitmap, or 1 with null when the URL is empty or the image can't be read.
 */
public class ImageLoader {

	public interface ImageLoadListener {

		void onLoadComplete( int error, Bitmap bitmap );
	}

	private final Activity activity;
	private ImageLoadListener listener;

	public ImageLoader( Activity activity ){

		this.activity = activity;
	}

	public void setListener( ImageLoadListener listener ){

		this.listener = listener;
	}

	public void load( final String url ){

		new Thread( new Runnable(){
			@Override
			public void run(){
				Bitmap bitmap = null;
				if( url != null && !url.isEmpty() ){
					try {
						HttpURLConnection connection = (HttpURLConnection)new URL( url ).openConnection();
						try {
							InputStream in = connection.getInputStream();
							bitmap = BitmapFactory.decodeStream( in );
							in.close();
						} finally {
							connection.disconnect();
						}
					} catch( Exception e ){
						HYLog.info( "ImageLoader.load: " + url + " - " + e );
					}
				}
				final Bitmap result = bitmap;
				activity.runOnUiThread( new Runnable(){
					@Override
					public void run(){
						if( listener != null ){
							listener.onLoadComplete( result == null ? 1 : 0, result );
						}
					}
				} );
			}
		} ).start();
	}
}
