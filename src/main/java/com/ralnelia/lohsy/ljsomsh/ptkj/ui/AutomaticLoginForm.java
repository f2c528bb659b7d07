/*
 * Runs an automatic login while this dialog's layout is shown. The constructor registers this form
 * as the callback of every auth id known to HYCenter and initializes any that are not ready. It
 * then schedules a one-shot timer that, after 2000 ms, posts the login to the main thread. A
 * stored first user is logged in by token, and with none a Google auth login starts. The auth
 * callbacks finish the flow: success completes login through the plugin, cancel dismisses the
 * activity and cancels login, and failure falls back to a guest login while recording statistics
 * events.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.os.Handler;
import android.os.Looper;

import com.ralnelia.lohsy.ljsomsh.AuthCallback;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYError;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HYUser;
import com.ralnelia.lohsy.ljsomsh.MOAuth;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.api.Plugin;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动登录
 */
public class AutomaticLoginForm extends ActivityDialog implements AuthCallback, HYConstants{
	
	public AutomaticLoginForm(HYActivity activity,HashMap<String,Object> map) {
		super(activity);
		getWindow().setBackgroundDrawableResource(R.drawable.dalnelix_form_ui_no_color_bg_shape);
        setContentView(R.layout.dalnelix_form_google_automatic_login_layout);
        initAuths(activity,this);
	}

	
	/**
	 * Called from the Timer's thread, so the work is posted to a main-looper Handler before it
	 * touches the plugin or the activity.
	 */
	private void automaticLogin() {
        Runnable r = new Runnable() {
			@Override
			public void run() {
				Plugin plugin = Plugin.getInstance();
				// Only the user at index 0 is considered; null means no saved account, which leads
				// to the Google login.
				HYUser user = plugin.getUserAt(0);
				if(null != user){
					automaticTokenLogin(getActivity(), user);
				}else{
					autoLoginWithGoogle(getActivity());
				}
			}
		};
		Handler h = new Handler(Looper.getMainLooper());
		h.post(r);
	}
	
	private void autoLoginWithGoogle(HYActivity activity){
		HYCenter center = HYCenter.shared();
		MOAuth auth = center.getAuth("auth.google");
		Plugin plugin = Plugin.getInstance();
		plugin.authLoginWith(activity, auth);
		center.sendCustomEventStatistics("googlelogin");
	}
	
	private void automaticTokenLogin(HYActivity activity,HYUser user){
		Plugin plugin = Plugin.getInstance();
		plugin.tokenLogin(activity, user, true);
	}

	@Override
	public void authLoginCancelled(MOAuth auth) {
		HYLog.info("dalnelix:authLoginCancelled");
		try{
			getActivity().dismiss();
		}catch(Exception e){
			e.printStackTrace();
		}
		Plugin.getInstance().cancelLogin();
	}

	/**
	 * The guest login and its "yklogin" event happen for every failure; an extra event is sent
	 * only for the Google or Facebook identifiers.
	 */
	@Override
	public void authLoginFailure(MOAuth auth, HYError error) {
		HYActivity activity = getActivity();
		Plugin p = Plugin.getInstance();
		p.loginAsGuest(activity);
		HYCenter c = HYCenter.shared();
		c.sendCustomEventStatistics("yklogin");
		
		switch(auth.getIdentifier()){
			case "auth.google":
				c = HYCenter.shared();
				c.sendCustomEventStatistics("gploginfail");
				break;
			case "auth.facebook":
				c = HYCenter.shared();
				c.sendCustomEventStatistics("fbloginfail");
				break;
			default:
				break;
		}
	}

	@Override
	public void authLoginSuccess(MOAuth auth) {
		HYLog.info("dalnelix:authLoginSuccess");
		
		HYActivity activity = getActivity();
		Plugin plugin = Plugin.getInstance();
		plugin.authLoginWithFlag(activity, auth, true);
	}

	@Override
	public void authLogoutFailure(MOAuth auth, HYError error) {
		
	}

	@Override
	public void authLogoutSuccess(MOAuth auth) {
		HYLog.info("dalnelix:authLogoutSuccess");
	}
	
	/**
	 * Returns early, without scheduling the automatic login, when the callback or the auth id
	 * array is null.
	 */
	public void initAuths(HYActivity activity,AuthCallback callback){
		if (callback == null) {
			return;
		}
		HYCenter center = HYCenter.shared();
		String[] ids = center.getAuthIds();
		if (ids == null) {
			return;
		}
		// 共用上下文
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("arg.fragment.activity", activity);
		params.put("arg.activity", activity);
		params.put("arg.context", activity);
		// 遍历平台
		MOAuth auth;
		for (String id : ids) {
			HYLog.info("dalnelix:getAuth: " + id);
			auth = center.getAuth(id);
			auth.setAuthCallback(callback);
			// 需要先判断是否已经准备就绪，未就绪才进行加载操作
			if (!auth.isInitialized()) {
				// 进行加载
				if (!auth.initialize(params)) {
					// A failed initialization ends the loop, so later ids get neither the callback
					// nor initialization, though the timer below is still scheduled.
					break;
				}
			}
		}
		
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				automaticLogin();
				timer.cancel();
			}
		};
		// The TimerTask runs once and then cancels the Timer, which ends the Timer's thread.
		timer.schedule(task, 2000);
		
	}
	
	@Override
	public void show() {
		super.show();
	}


	
	
}
