package com.ruqbp.lobnq;

import android.app.Application;
import android.content.Context;

import com.ralnelia.lohsy.ljsomsh.HYCenter;

/**
 * The game's Application: it sets the init delegate before HYCenter.ApplicationInit, as HYCenter asks.
 */
public class GameApplication extends Application {

	@Override
	protected void attachBaseContext( Context base ){

		super.attachBaseContext( HYCenter.shared().attachBaseContext( base ) );
	}

	@Override
	public void onCreate(){

		super.onCreate();
		HYCenter center = HYCenter.shared();
		center.setInitDelegate( new SDKManager() );
		center.ApplicationInit( this );
	}
}
