package com.ralnelia.lohsy.ljsomsh;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

/**
 * A share system registered with HYCenter.setShare under its HYShareType (facebook.Share).
 */
public interface HYShare {

	/** Params: arg.context. */
	boolean init( Map<String, Object> masterKeys );

	/** Params: action "update" (title, desc, img, url) or "photo" (iconId); the outcome reaches the HYShareDelegate. */
	void share( Activity activity, Bundle params );

	/** Params: invite_title, invite_msg. */
	void invite( Activity activity, Bundle params );

	/** The SNS activity panel. */
	void showFB( Activity activity, HYUser user, HYGameUser gameUser, Bundle bundle );

	void showModel2View( Activity activity, HYUser user, HYGameUser gameUser, Bundle bundle );

	void showModel3View( Activity activity, HYUser user, HYGameUser gameUser, Bundle bundle );

	void showActivityMode1View( Activity activity, HYUser user, HYGameUser gameUser, Bundle bundle );

	boolean checkSnsView();

	void closeSnsView();

	boolean hasRedDot( Activity activity );
}
