package com.ralnelia.lohsy.ljsomsh;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Full-screen WebView that loads the address passed in the extra "urlforload"; back closes it.
 */
public class MOWebLoaderActivity extends Activity {

	@Override
	protected void onCreate( Bundle savedInstanceState ){

		super.onCreate( savedInstanceState );
		WebView webView = new WebView( this );
		webView.getSettings().setJavaScriptEnabled( true );
		// Followed links stay inside this WebView.
		webView.setWebViewClient( new WebViewClient() );
		setContentView( webView );
		String url = getIntent().getStringExtra( "urlforload" );
		HYLog.info( "MOWebLoaderActivity: " + url );
		if( url != null && !url.isEmpty() ){
			webView.loadUrl( url );
		}
	}
}
