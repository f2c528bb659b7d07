package com.ruqbp.lobnq;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYError;
import com.ralnelia.lohsy.ljsomsh.HYInitDelegate;

import org.json.JSONException;
import org.json.JSONObject;

import DALNELIX.DALNELIXManager;

/**
 * Where the game's messages come in. Until the game's first message it is the init delegate and records the init
 * outcome, which DALNELIX_Init replays when the game asks for init. The manager is built on the first message,
 * because its init state takes the init delegate over.
 */
public class SDKManager implements HYInitDelegate {

	public static boolean InitSuccess;
	public static HYError InitError;

	private static DALNELIXManager manager;

	/** Unity calls this with the message's JSON text. */
	public static void RecvMsgFromUnity( String json ){

		if( manager == null ){

			manager = new DALNELIXManager();
		}
		try{

			manager.RecvMsgFromUnity( new JSONObject( json ) );

		}catch( JSONException e ){

			UnityPlayerActivity.SendException2Unity( e.getMessage() );
		}
	}

	@Override
	public void initSuccess( HYCenter center ){

		InitSuccess = true;
		InitError = null;
	}

	@Override
	public void initFailure( HYError error ){

		InitSuccess = false;
		InitError = error;
	}
}
