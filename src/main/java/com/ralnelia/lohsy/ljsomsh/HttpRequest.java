package com.ralnelia.lohsy.ljsomsh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A POST to the platform host through CommonUtil.httpRequest, sent on a worker thread. The reply
 * {ret, error, ...} reaches onParseJson on the main thread: ret 0 -> (0, the reply's "data" object,
 * or the reply itself when it has none); ret != 0 -> (500200, HashMap {code: ret, message: error});
 * no reply -> (100100, null); a reply that is not JSON -> (100101, null), as in PlatformApi.
 */
public abstract class HttpRequest {

	private String host;
	private int port;
	private String path;
	private RequestCallback callback;

	protected void initRequest( Context context, String host, int port, String path ){

		this.host = host;
		this.port = port;
		this.path = path;
	}

	public void setCallback( RequestCallback callback ){

		this.callback = callback;
	}

	public RequestCallback getCallback(){

		return callback;
	}

	/** Values must already be URL-encoded where the caller wants it. */
	protected void sendRequest( Map<String, String> args ){

		final StringBuilder body = new StringBuilder();
		for( Map.Entry<String, String> entry : args.entrySet() ){
			if( body.length() > 0 ){
				body.append( '&' );
			}
			body.append( entry.getKey() ).append( '=' ).append( entry.getValue() == null ? "" : entry.getValue() );
		}
		new Thread( new Runnable(){
			@Override
			public void run(){
				String response = CommonUtil.httpRequest( "POST", true, host, port, path, "", body.toString() );
				int code = 0;
				Object data = null;
				if( response == null || response.isEmpty() ){
					code = 100100;
				} else {
					try {
						JSONObject jobj = new JSONObject( response );
						int ret = jobj.getInt( "ret" );
						if( ret != 0 ){
							HashMap<String, Object> error = new HashMap<String, Object>();
							error.put( "code", ret );
							error.put( "message", jobj.optString( "error" ) );
							code = 500200;
							data = error;
						} else {
							JSONObject dataObj = jobj.optJSONObject( "data" );
							data = dataObj != null ? dataObj : jobj;
						}
					} catch( JSONException e ){
						code = 100101;
					}
				}
				final int resultCode = code;
				final Object resultData = data;
				new Handler( Looper.getMainLooper() ).post( new Runnable(){
					@Override
					public void run(){
						try {
							onParseJson( resultCode, resultData );
						} catch( Exception e ){
							HYLog.error( "dalnelix: %s %s", path, e.toString() );
						}
					}
				} );
			}
		} ).start();
	}

	protected abstract void onParseJson( int code, Object data ) throws JSONException;
}
