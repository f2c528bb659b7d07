package com.ralnelia.lohsy.ljsomsh.aas;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralnelia.lohsy.ljsomsh.AppInfo;
import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.config.ConfigClient;

import org.json.JSONObject;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's settings client. fetch posts channel, packagename and versioncode to the link in the
 * string resource dalnelix_aas_link and reads the reply
 * {"ret":0, "initResult":0, "gameLevel":0, "settings":{"dalnelix_xxx":"value", ...}}.
 * A successful sync is stored in SharedPreferences, which wasInitialized reads.
 */
public class AasClient implements ConfigClient, HYConstants {

	private static final String PREFS = "dalnelix_aas";
	private static final String PREF_SETTINGS = "settings";

	private boolean success;
	private int initResult;
	private int gameLevel;
	private HashMap<String, String> settings = new HashMap<>();

	/**
	 * Blocks on the network: call it off the main thread. Never returns null; any IO or JSON error,
	 * or a reply with ret != 0, gives a client whose isSuccess() is false.
	 */
	public static AasClient fetch( Activity activity ){

		AasClient client = new AasClient();
		try{

			String link = CommonUtil.getStringRes( activity, ARG_DALNELIX_AAS_LINK );
			Map<String, String> params = new LinkedHashMap<>();
			params.put( "channel", CommonUtil.getStringRes( activity, ARG_DALNELIX_AAS_CHANNEL ) );
			params.put( "packagename", activity.getPackageName() );
			params.put( "versioncode", AppInfo.getInstance().versionCode );

			String reply = CommonUtil.httpRequestWithHeaders( new URL( link ), "POST", CommonUtil.buildQuery( params ), true );
			JSONObject json = new JSONObject( reply );
			if( json.getInt( "ret" ) != 0 ){

				HYLog.info( "AasClient.fetch: ret = " + json.getInt( "ret" ) );
				return client;
			}
			client.initResult = json.optInt( "initResult" );
			client.gameLevel = json.optInt( "gameLevel" );
			JSONObject values = json.optJSONObject( "settings" );
			values = values == null ? new JSONObject() : values;
			Iterator<String> keys = values.keys();
			while( keys.hasNext() ){

				String key = keys.next();
				client.settings.put( key, values.optString( key ) );
			}
			activity.getSharedPreferences( PREFS, Context.MODE_PRIVATE ).edit()
					.putString( PREF_SETTINGS, values.toString() ).apply();
			client.success = true;
		}catch( Exception e ){

			HYLog.error( "AasClient.fetch: " + e );
		}
		return client;
	}

	/** The ad path is not served by the settings server: there is never an ad. */
	public static AdInfo fetchAdInfo( Activity activity, String placementId, int widthDp, int heightDp, int adType ){

		return null;
	}

	/** True once a successful sync has been stored on this device. */
	public static boolean wasInitialized( Context context ){

		SharedPreferences prefs = context.getSharedPreferences( PREFS, Context.MODE_PRIVATE );
		return prefs.contains( PREF_SETTINGS );
	}

	public boolean isSuccess(){

		return success;
	}

	public int getInitResult(){

		return initResult;
	}

	@Override
	public int getGameLevel(){

		return gameLevel;
	}

	@Override
	public String getValue( String key ){

		return settings.get( key );
	}
}
