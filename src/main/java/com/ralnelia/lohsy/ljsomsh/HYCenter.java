/*
 * Acts as the single process-wide hub of a game SDK. It loads plugin classes by short name and
 * keeps registries of plugins, auths, shares, billings and named message slots. Most public calls
 * become a PluginEvent that trigger passes to the registered EventHandlers, and query methods such
 * as getUser read their answer back from the same event. ApplicationInit(Application) has to run
 * first, because it records the Application, the launcher activity and the version info, and it
 * loads gamecontrol. ApplicationInit(ConfigClient, Progress) then sets the locale and log flag,
 * and it loads and initializes the configured plugins. Slot messages are posted to an android
 * Handler and delivered later on that handler's looper.
 */
package com.ralnelia.lohsy.ljsomsh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.util.DisplayMetrics;

import com.facebook.appevents.AppEventsLogger;
import com.ralnelia.lohsy.ljsomsh.config.ConfigClient;
import com.ralnelia.lohsy.ljsomsh.gamecontrol.HYGameControlDelegate;
import com.ralnelia.lohsy.ljsomsh.gamecontrol.Plugin;
import com.ralnelia.lohsy.ljsomsh.api.SdkPreferences;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * The only instance is built eagerly in the static field below and the constructor is private, so
 * every caller reached through shared() works on the same registries and listeners.
 */
public class HYCenter implements HYConstants {


	/* Inner Type */




	private class Slot {

		/**
		 * Integer key taken from mSlotIndex. It is sent as Message.what, and SlotHandler uses it
		 * to find the slot again.
		 */
		public int slotId;
		/**
		 * The string id the slot was registered under. slotUnregister uses it to remove the entry
		 * from mSlots.
		 */
		public String slotName;
		/**
		 * Replaced in place when the same name is registered again, so a message already queued
		 * reaches the newest callback.
		 */
		public SlotListener slotCallback;
		
	}








	/**
	 * Created through the no-argument Handler constructor, so it binds to the looper of the thread
	 * that builds the singleton. That thread must have a looper, or construction throws.
	 */
	private static class SlotHandler extends android.os.Handler {

		SlotHandler(){

		}

		@Override
		public void handleMessage( Message msg ){

			// The slot is looked up at delivery time, not at posting time. A slot unregistered
			// after slotMessage but before delivery is dropped without a callback.
			Slot slot = HYCenter.shared().mSlotsById.get( msg.what );
			if(slot != null){

				// msg.obj is the map given to slotMessage, unchanged. It may be null if the caller
				// passed null.
				slot.slotCallback.slotHandled( slot.slotName, (Map<String, Object>) msg.obj );
			}
			super.handleMessage (msg);
		}
	}





	/* Static Members */
	
	private static HYCenter instance = new HYCenter();

	
	
	
	/* Members */
	


	private Application app;



	/**
	 * These codes match those produced by getSystemLanguage and accepted by
	 * getLocaleWithMoLanguageCode.
	 */
	private String[] mLocales = { "en","zh-Hans", "zh-Hant", "th-TH", "de-DE", "fr-CA", "ko-KR","ja-JP" };
	/**
	 * Records the SDK code that setLocale last applied, such as "ko-KR". It is written only after
	 * the code has been accepted and the Application is known.
	 */
	private String mLocale = "";
	/**
	 * Config source read by getValue, getSDkGameLevel and showUpdateTips. While it is null,
	 * getValue returns null for every key.
	 */
	ConfigClient aasClient;
	private HYInitDelegate mInitListener;
	private HYLoginDelegate mLoginListener;
	private HYLogoutDelegate mLogoutListener;
	private HYAccountBindDelegate bindDelegate;
	private HYTradeDelegate mTradeListener;
	private HYShareDelegate mShareListener;
	/**
	 * Handlers in the order they were registered. trigger walks them by index and stops at the
	 * first one that returns true, so earlier handlers take precedence.
	 */
	private Vector<EventHandler> mEventListeners = new Vector<>();
	private Billing mBilling;
	/**
	 * Created together with the singleton, so every slot message goes through this one handler and
	 * its looper.
	 */
	private SlotHandler mSlotHandler = new SlotHandler();
	/**
	 * Name-keyed view of the slots. It holds the same Slot objects as mSlotsById, and slotRegister
	 * and slotUnregister update both maps together.
	 */
	private HashMap<String, Slot> mSlots = new HashMap<>();
	private HashMap<Integer, Slot> mSlotsById = new HashMap<>();
	/**
	 * Next slot id. It starts at 1000, grows by one for each new name, and is never reused after
	 * an unregister.
	 */
	private int mSlotIndex = 1000;
	/**
	 * Plugins keyed by pluginId(). Since this is a HashMap, init and lifecycle dispatch follow
	 * hash order, not load order.
	 */
	private HashMap<String, HYPlugin> mPlugins = new HashMap<>();
	private HashMap<String,MOAuth> mAuths = new HashMap<>();
	private HashMap<HYShareType,HYShare> mShares = new HashMap<>();
	private HashMap<MOBillingType,Billing> mBillings = new HashMap<>();
	private HYGoogleServerSetupListener mGoogleServerSetupListener;
	private HYGameControlDelegate mGameControlListener;
	/**
	 * Host and port are read from resources at the end of ApplicationInit(Application). They stay
	 * null and 0 until then.
	 */
	private String mMorliaHost;
	private int mMorliaPort;
	/**
	 * Class name of the launcher activity for the package, taken from the launch intent during
	 * ApplicationInit.
	 */
	private String activityName = "";
	/**
	 * Set by setLogStatus from the dalnelix_log_enable config entry.
	 */
	public boolean isSdkLogEnable;
	private SdkInitController initController = new SdkInitController();
	private HashMap<String, String> playerInfo = new HashMap<>();
	private PlatformDownloader downloader = new PlatformDownloader();
	/**
	 * Toggled by the two float-window methods and read, inverted, by floatWindowExpanded.
	 */
	private boolean floatwindowItemCanBeShown = true;
	public boolean isFirstRun = false;
	

	

	/* Implementations */
	
	@SuppressLint("UseSparseArrays")
	private HYCenter(){
		
	}
	

	// maps a short plugin name to the class name of its plugin
	private String getPluginClassName( String pluginName ){

		// Null, empty or unknown names all give "". For example "google" gives the google Plugin
		// class name and "xyz" gives "". loadPlugins passes this result to hasPlugin, and other
		// methods look plugins up by such class names. Those lookups match only when a plugin's
		// pluginId() returns its class name.
		if (pluginName != null && !pluginName.isEmpty()) {

			// Starting from "" means a name that matches no case falls through the switch and
			// returns "".
			String className = "";

			switch (pluginName) {
				case "morlia":

					className = "com.ralnelia.lohsy.ljsomsh.api.Plugin";

					break;

				case "onestore":

					className = "com.ralnelia.lohsy.ljsomsh.onestore.Plugin";

					break;

				case "igaworks":

					className = "com.ralnelia.lohsy.ljsomsh.igaworks.Plugin";

					break;

				case "google":

					className = "com.ralnelia.lohsy.ljsomsh.google.Plugin";

					break;

				case "facebook":

					className = "com.ralnelia.lohsy.ljsomsh.facebook.Plugin";

					break;

				case "appsflyer":

					className = "com.ralnelia.lohsy.ljsomsh.appsflyer.Plugin";

					break;
				case "bugly":

					className = "com.ralnelia.lohsy.ljsomsh.bugly.Plugin";

					break;


				case "talkingdata":

					className = "com.ralnelia.lohsy.ljsomsh.talkingdata.Plugin";

					break;

				case "mycard":

					className = "com.ralnelia.lohsy.ljsomsh.mycard.Plugin";

					break;

				case "kakao":

					className = "com.ralnelia.lohsy.ljsomsh.kakao.Plugin";
					break;
				case "test":
					className = "com.ralnelia.lohsy.ljsomsh.test.Plugin";
					break;

				case "mol":

					className = "com.ralnelia.lohsy.ljsomsh.mol.Plugin";
					break;

				case "paypal":

					className = "com.ralnelia.lohsy.ljsomsh.paypal.Plugin";
					break;

				case "helpshft":

					className = "com.ralnelia.lohsy.ljsomsh.helpshft.Plugin";
					break;

				case "wyzf":

					className = "com.ralnelia.lohsy.ljsomsh.wyzf.Plugin";
					break;
				case "floatwindow":

					className = "com.ralnelia.lohsy.ljsomsh.floatwindow.Plugin";
					break;
				case "gamecontrol":

					className = "com.ralnelia.lohsy.ljsomsh.gamecontrol.Plugin";
					break;

				case "alipay":

					className = "com.ralnelia.lohsy.ljsomsh.chinaPay.alipay.Plugin";
					break;
				case "wechatpay":

					className = "com.ralnelia.lohsy.ljsomsh.chinaPay.wechatpay.Plugin";
					break;
				case "chinaPay":

					className = "com.ralnelia.lohsy.ljsomsh.chinaPay.Plugin";
					break;

				case "hytracker":

					className = "com.ralnelia.lohsy.ljsomsh.hytracker.Plugin";
					break;
			}

			return className;
		}

		return  "";

	}

	/**
	 * Resolves the class name, instantiates it through CommonUtil.newInstance, and registers it
	 * with addPlugin. It returns false when the name is unknown, when instantiation gives null, or
	 * when a plugin with the same id is already registered. It does not call pluginInit;
	 * initPlugins or ApplicationInit(Application) does that.
	 */
	private boolean loadPlugin( String pluginName){

		String pluginId = this.getPluginClassName( pluginName);

		// getPluginClassName never returns null, so the empty check is what rejects unknown names.
		if(pluginId == null || pluginId.isEmpty()){

			return false;
		}

		HYPlugin plugin = (HYPlugin) CommonUtil.newInstance( pluginId, HYPlugin.class );
		if( plugin == null ){

			return false;
		}

		return this.addPlugin( plugin );
	}

	public void disableFloatWindowToShow(Context context) {

		this.floatwindowItemCanBeShown = false;
	}

	public void enableFloatWindowToShow(Context context) {

		this.floatwindowItemCanBeShown = true;
	}

	/**
	 * This returns the inverse of the show flag, so it is true after disableFloatWindowToShow and
	 * false after enableFloatWindowToShow.
	 */
	public boolean floatWindowExpanded(Context context) {

		return !this.floatwindowItemCanBeShown;
	}

	public void dismissFloatWindow(Activity context) {

		// The activity rides on the event under the float-window argument key, for whichever
		// handler closes the window.
		PluginEvent event = new PluginEvent( this, "EVENT_floatwindow_dismissfloatwindow" );
		event.setArg( "arg_floatwindow_activity", context );
		this.trigger(event);
	}

	public void sendCustomEventStatistics( Context context, String eventName ) {

		// With no context, nothing is broadcast and only a log line is written.
		if(context == null){

			HYLog.info("dalnelix: sendCustomEventStatistics context == null");
			return;
		}

		PluginEvent event = new PluginEvent(this, "event.platform.event.statistics" );
		event.setArg("arg.context", context );
		event.setArg("arg.event.statistics.name", eventName );
		this.trigger( event );

	}

	public void sendCustomEventStatistics( String eventName ) {

		// app is set only after ApplicationInit(Application) passes its checks, so calling this
		// overload earlier throws a NullPointerException here.
		Context context = app.getApplicationContext();

		if(context == null){

			HYLog.info("dalnelix: sendCustomEventStatistics context == null");
			return;
		}

		PluginEvent event = new PluginEvent(this, "event.platform.event.statistics" );
		event.setArg("arg.context", context );
		event.setArg("arg.event.statistics.name", eventName );
		this.trigger( event );

	}

	public void gameFlowHasError(Activity ctxt){

		// Only logs. No event is sent and no listener is told.
		HYLog.error("dalnelix:gameFlowHasError");
	}


	public void submitPlayerInfo(Map<String, String> playInfo){


	}

	/***
	 *当取得用户合法性后，可以调用此方法以使用户开始游戏
	 */
	public void gameFlowIsUnderControl(Activity activity) {

		// The activity travels on the event so that handlers can show UI. The same pattern of one
		// activity argument and one trigger recurs in the following request methods.
		PluginEvent event = new PluginEvent( this, "event.platform.game.flow.under.control");
		event.setArg( "arg.activity", activity );
		this.trigger( event);

	}

	/***
	 * 取消用户的合法性，令用户不可以继续游戏
	 */
	public void gameFlowIsWithoutControl(Activity activity){

		PluginEvent event = new PluginEvent( this, "event.platform.game.flow.without.control");
		event.setArg( "arg.activity", activity );
		this.trigger( event);

	}


	public void getStatusInfoFromServer(Activity activity){

		PluginEvent event = new PluginEvent( this, "event.platform.get.server.status");
		event.setArg( "arg.activity", activity );
		this.trigger( event);

	}

	public void getProductsFromStore(Activity activity){

		PluginEvent event = new PluginEvent( this, "event.platform.products");
		event.setArg( "arg.activity", activity );
		this.trigger( event);

	}

	/**
	 * Calls pluginInit on every registered plugin in map order and counts one progress step per
	 * plugin. The first failure returns false at once, so the remaining plugins stay uninitialized
	 * and the progress message names the failed id. gamecontrol, which
	 * ApplicationInit(Application) already initialized, is in the map too and gets pluginInit
	 * again here.
	 */
	private boolean initPlugins(Context context, Progress progress ){

		HashMap<String, HYPlugin> mPlugins = this.mPlugins;

		Iterator<String> ids = mPlugins.keySet().iterator();

		progress.setSteps(mPlugins.size());

		while( ids.hasNext() ){

			String id = ids.next();

			progress.setMessage( "Init plugin: " + id );

			if( !mPlugins.get(id).pluginInit(context) ){

				progress.setMessage( "Init plugin failed: " + id );

				return false;

			}

			progress.advance(1);
		}

		progress.setMessage( "" );

		return true;
	}

	public Application getApplication() {

		return app;
	}


	private void getIpStatus(Context ctxt){

		// Broadcast during ApplicationInit after plugins are loaded. Nothing is returned; any
		// answer comes through a handler.
		PluginEvent event = new PluginEvent( this, "event.platform.ip.status" );
		event.setArg( "arg.context", ctxt );
		this.trigger( event );
	}


	/**
	 * This maps the device locale to one of the SDK codes. Chinese maps to "zh-Hans" only for
	 * country CN; every other country becomes "zh-Hant". For example, zh_TW gives "zh-Hant" and
	 * ko_KR gives "ko-KR". An unmatched language falls back to the dalnelix_default_locale resource,
	 * then to "en".
	 */
	private String getSystemLanguage(Context ctxt) {

		// From API 24 the first entry of the default LocaleList is used, which is the user's top
		// preferred language. Older releases use the JVM default locale.
		Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get( 0 ) : Locale.getDefault();

		// Follows the same fallback as an unmatched language: the dalnelix_default_locale string
		// resource, or "en" when that is empty.
		if( locale == null ){

			String defaultLocale = CommonUtil.getStringRes(ctxt, "dalnelix_default_locale" );

			return( defaultLocale.isEmpty() ) ? "en" : defaultLocale;
		}

		String language = locale.getLanguage();
		String country  = locale.getCountry();

		HYLog.info( "dalnelix locale %s %s", language, country );




		String locale_name;

		// Only country "CN" gives Simplified Chinese. The MO, TW, HK and SG labels fall through to
		// default, just like an empty or any other country. Japanese has no branch here, so a "ja"
		// device goes to the resource fallback even though "ja-JP" is in mLocales.
		if("zh".equals( language )){

			switch( country ){

				case "CN":

					locale_name = "zh-Hans";

					break;



				case "MO":
				case "TW":
				case "HK":
				case "SG":

				default:

					locale_name = "zh-Hant";
					break;


			}
		}
		else if(language.equals(Locale.ENGLISH.getLanguage()))
		{
			locale_name = "en";
		}else if(language.equals(new Locale("ko").getLanguage())){
			locale_name ="ko-KR";
		}else if(language.equals(new Locale("de").getLanguage())){
			locale_name ="de-DE";
		}else if(language.equals(new Locale("fr").getLanguage())){
			locale_name ="fr-CA";
		}else if(language.equals(new Locale("th").getLanguage())){
			locale_name ="th-TH";
		}else{

			// Returns straight away, so the fallback skips the shared return below.
			locale_name = CommonUtil.getStringRes(ctxt, "dalnelix_default_locale" );

			return( locale_name.isEmpty() ) ? "en" : locale_name  ;
		}

		return locale_name;
	}



	void initFailure( String reason ){

		// Null becomes "" so that the listener always receives a non-null message in the 100102
		// error.
		reason = reason == null ? "" : reason;

		HYLog.info( "CentralController.initFailure: " + reason );

		HYInitDelegate listener = mInitListener;

		// Without an init listener the failure is only logged.
		if( listener == null ){

			return;
		}

		HYError error = new HYError( 100102, reason );

		listener.initFailure( error );
	}


	void initSuccess(){

		HYLog.info( "CentralController.initSuccess" );

		HYInitDelegate listener = mInitListener;

		if( listener == null ){

			return;
		}

		// Passes the singleton itself, so the listener can call back into it.
		listener.initSuccess( this );
	}


	public boolean isBillingSet(){

		return mBilling != null;
	}



	/**
	 * A null context gives false instead of throwing. Otherwise it asks PackageManager for the
	 * fixed package name. GET_UNINSTALLED_PACKAGES also matches a package that was removed but
	 * whose data was kept.
	 */
	public boolean isMOInstalled( Context ctxt ){

		if( ctxt == null )
		{
			return false;
		}

		try{

			PackageManager pm = ctxt.getPackageManager();
			pm.getApplicationInfo( "com.morlia.mo", PackageManager.GET_UNINSTALLED_PACKAGES );
			return true;
		}
		catch( PackageManager.NameNotFoundException e ){

			return false;
		}
	}

	/**
	 * dalnelix_log_enable is a comma-separated list of app version names. For example,
	 * "1.2.0,1.3.0" with versionName "1.3.0" turns logging on. A non-empty list with no match
	 * leaves the current flag unchanged.
	 */
	private void setLogStatus(ConfigClient aasClient){
		// Uses the client passed in, not the aasClient field. A null client throws here.
		String logConfig = aasClient.getValue("dalnelix_log_enable");

		String versionName = AppInfo.getInstance().versionName;
		if(logConfig == null || logConfig.isEmpty()){
			this.isSdkLogEnable = false;
		}else{

			// Entries are not trimmed. "1.2.0, 1.3.0" splits into "1.2.0" and " 1.3.0", so version
			// "1.3.0" would not match the second entry.
			String[] versions = logConfig.split("\\,");

			for(int idx = 0; idx < versions.length; idx++){
				if(versionName.equals(versions[idx])){
					this.isSdkLogEnable = true;
					break;
				}
			}
		}
	}

	public boolean loadPlugins( String pluginList, Progress progress){

		progress.setSteps( 1 );

		progress.setMessage( "Load plugin: " + "morlia" );

		// morlia is always loaded first. It, and any plugin already loaded (such as gamecontrol or a
		// built-in one the list names again), is skipped, because a second addPlugin with the same id
		// would be rejected.
		if( !this.loadPlugin( "morlia" ) ){

			progress.setMessage( "Invalid plugin: " + "morlia" );

			return false;
		}

		progress.advance( 1 );

		// String.split drops trailing empty entries but keeps empty ones in the middle. "a;;b"
		// yields "", which maps to no class, and then loadPlugin fails the whole load.
		String[] plugins = pluginList.split(";");

		// Steps are reset after the morlia step, and skipped names never advance. For example
		// "google;wyzf;floatwindow;hytracker" sets five steps.
		progress.setSteps( plugins.length + 1 );

		for( String pluginName : plugins ){

			// Duplicates are detected through the class name, which only works for plugins whose
			// id equals that name.
			if( "morlia".equals( pluginName ) || this.hasPlugin( this.getPluginClassName( pluginName ) ) ){

				continue;
			}

			progress.setMessage( "Load plugin: " + pluginName );

			if( !this.loadPlugin( pluginName ) ){

				progress.setMessage( "Invalid plugin: " + pluginName );

				return false;
			}

			progress.advance( 1 );
		}

		progress.setMessage( "" );

		return true;
	}


	/**
	 *
	 * 判断支付功能当前是否可用。只有当功能可用时，才可以调用购买流程。
	 * @return false 当功能不可用，不可购买流程。true当功能可用时可调用当购买流程。
	 */
	public boolean canProcessPayments(){

		Billing billing = mBilling;

		if( billing == null ) {

			HYLog.info( "canProcessPayments: invalid billing" );

			return false;
		}

		// The billing module set through setBilling decides. mBillings plays no part here.
		return billing.canProcessPayments();
	}

	/**
	 *
	 * 判断支付功能当前是否正在处理中。
	 * @return false 当功能不在处理中。true当功能正在处理中。
	 */
	public boolean isProcessPayments(){

		Billing billing = mBilling;

		if( billing == null ) {

			HYLog.info( "isProcessPayments: invalid billing" );

			return false;
		}

		return billing.isProcessPayments();
	}

	/**
	 *
	 * 判断当前是否有已登录的用户。
	 */
	public boolean userHasLogged(){
		// Goes through getUser, so every call broadcasts a user request event.
		return getUser() != null;
	}

	public String getVersion(){

		String version = "1.0.20021";

		return version;
	}



	/**
	 * With no login listener nothing is broadcast, because there would be nobody to report to. A
	 * null context fails through loginFailure with code 100103. On success the result comes later
	 * from whichever handler processes the login event.
	 */
	public void login(Context ctxt){

		HYLoginDelegate listener = mLoginListener;

		if( listener == null ){

			HYLog.info( "CentralController.login: invalid listener" );

			return;
		}

		if( ctxt == null ){

			HYLog.info( "CentralController.login: invalid context" );

			listener.loginFailure( new HYError(100103, "Invalid context") );

			return;
		}

		PluginEvent event = new PluginEvent( this, "event.platform.login" );
		event.setArg( "arg.context", ctxt );
		this.trigger(event);

	}

	/**
	 * Same checks and error code as login, but it starts the automatic-login flow event instead.
	 */
	public void automaticLogin(Context ctxt){

		HYLoginDelegate listener = mLoginListener;

		if( listener == null ){

			HYLog.info( "CentralController.login: invalid listener" );

			return;
		}

		if( ctxt == null ){

			HYLog.info( "CentralController.login: invalid context" );

			listener.loginFailure( new HYError(100103, "Invalid context" ) );

			return;
		}

		PluginEvent event = new PluginEvent( this, "event.platform.launch.automatic.login.flow" );
		event.setArg( "arg.context", ctxt );
		this.trigger(event);

	}

	/**
	 * Same shape as login. Failures go to logoutFailure, and the event carries only the context.
	 */
	public void logout( Context ctxt ){

		HYLogoutDelegate listener = mLogoutListener;

		if( listener == null ){

			HYLog.info( "CentralController.logout: invalid listener" );

			return;
		}

		if( ctxt == null ){

			HYLog.info( "CentralController.logout: invalid context" );

			listener.logoutFailure( new HYError(100103, "Invalid context" ) );

			return;
		}

		PluginEvent event = new PluginEvent( this, "event.platform.logout" );
		event.setArg( "arg.context", ctxt );
		this.trigger( event );
	}


	public void onConfigurationChanged(Configuration configuration, Context context){
		// Ignores the new configuration and any saved setup language, and always recomputes from
		// the device language. On API 24 and up, setLocale then recreates the main activity.
		setLocale( getSystemLanguage( context ) );

	}

	/**
	 * Every plugin receives pluginOnDestroy. There is no early exit, unlike active, inactive,
	 * onNewIntent and onActivityResult.
	 */
	public void onDestroy(Context ctxt) {

		HashMap<String,HYPlugin> map = this.mPlugins;

		Iterator<String> it = map.keySet().iterator();

		while( it.hasNext() ){

			String id = it.next();

			map.get(id).pluginOnDestroy(ctxt);
		}
	}


	/**
	 * The first plugin that returns true consumes the intent, and later plugins are not called.
	 * The order is HashMap order, so which plugin wins a shared intent is not fixed by load order.
	 */
	public boolean onNewIntent(Activity ctxt, Intent intent)
	{
		Iterator<Map.Entry<String, HYPlugin>> iterator = mPlugins.entrySet().iterator();

		while( iterator.hasNext() ){

			HYPlugin plugin = iterator.next().getValue();

			if( plugin.pluginNewIntent( ctxt, intent ) ){

				return true;
			}
		}

		return false;
	}

	/**
	 * Works like onNewIntent: the first plugin to claim the result stops the loop, and false means
	 * no plugin claimed it.
	 */
	public boolean onActivityResult( Activity ctxt, int requestCode, int resultCode, Intent data ){

		Iterator<Map.Entry<String, HYPlugin>> iterator = mPlugins.entrySet().iterator();

		while( iterator.hasNext() ){

			HYPlugin plugin = iterator.next().getValue();

			if( plugin.pluginActivityResult( ctxt, requestCode, resultCode, data ) ){

				return true;
			}
		}

		return false;
	}



	/**
	 *
	 * 向服务器购买商品。
	 * @param activity 提供购买商品时显示界面使用的活动实例。
	 * @param product 提供需要购买的商品。
	 * @param params 购买参数，可包含 server、role、extra1、extra2、number，可为 null。
	 */
	public void purchaseProduct(Activity activity, HYProduct product, Map<String, String> params) {
		// Without a trade listener nothing happens beyond a log line, since failures could not be
		// reported. A null activity fails with 100103 and a null product with 300100.
		HYTradeDelegate listener = mTradeListener;

		if( listener == null ){

			HYLog.info( "CentralController.purchaseProduct: invalid trade listener" );

			return;
		}

		if( activity == null ){

			listener.buyProductFailure( new HYError( 100103, "Activity is null" ) );

			return;
		}

		if( product == null ){

			listener.buyProductFailure( new HYError( 300100, "MOProduct is null" ) );

			return;
		}

		String server = "";
		String role = "";
		String extra_1 = "";
		String extra_2 = "";
		String number = "";

		// Each known key overrides its empty default only when present and non-empty. Missing or
		// empty values go on the event as "", never as null.
		if( params != null ){

			String val = params.get("server");

			if( val != null && !val.isEmpty() ){

				server = val;
			}

			val = params.get("role");

			if( val != null && !val.isEmpty() ){

				role = val;
			}

			val = params.get("extra1");

			if( val != null && !val.isEmpty() ){

				extra_1 = val;
			}

			val = params.get("extra2");

			if( val != null && !val.isEmpty() ){

				extra_2 = val;
			}

			val = params.get("number");

			if( val != null && !val.isEmpty() ){

				number = val;
			}
		}

		PluginEvent event = null;

		String thirdPay = getValue( "dalnelix_gppackage_thirdpay_enable" );
		// This needs the gamecontrol plugin to be registered under its class name, since getPlugin
		// returns null when it is missing.
		Plugin plugin = (Plugin) this.getPlugin( "com.ralnelia.lohsy.ljsomsh.gamecontrol.Plugin" );
		// The route is picked in this order. Under game control, a plain purchase event.
		// Otherwise, if dalnelix_gppackage_thirdpay_enable is exactly "Y", the wyzf start event.
		// Otherwise, if the pay-record flag is "Y", the per-user preference picks the record event
		// or wyzf. In every other case, a plain purchase event.
		if (plugin.isUnderControl()){
			event = new PluginEvent( this, "event.platform.purcharse" );

		}else if (thirdPay != null && thirdPay.equals("Y") ){
			event = new PluginEvent( this, "event.platform.wyzf.start" );

		}else if(getValue("dalnelix_platform_should_get_pay_record_from_server") != null && "Y".equals(getValue("dalnelix_platform_should_get_pay_record_from_server"))){

			// This branch needs a plugin registered under that ptkj class name, cast to the api
			// Plugin type, with a current user whose ID keys the preference lookup.
			String id =  ((com.ralnelia.lohsy.ljsomsh.api.Plugin)getPlugin("com.ralnelia.lohsy.ljsomsh.ptkj.Plugin")).getCurrentUser().getID();
			boolean boo = SdkPreferences.shouldGetPayRecordFromServer( activity.getApplicationContext(), id );
			if(boo){
				event = new PluginEvent( this, "event.platform.purcharse.record" );
			}else{
				event = new PluginEvent( this, "event.platform.wyzf.start" );
			}
		}else{
			event = new PluginEvent( this, "event.platform.purcharse" );
		}

		// All routes share the same argument set. The params map itself is not forwarded, only the
		// five extracted strings.
		event.setArg( "arg.activity", activity );
		event.setArg( "arg.product", product );
		event.setArg( "arg.product.number", number);
		event.setArg( "arg.server", server );
		event.setArg( "arg.role", role );
		event.setArg( "arg.extra.1", extra_1 );
		event.setArg( "arg.extra.2", extra_2 );

		this.trigger( event );
	}

	/**
	 * 显示支付列表。
	 * @param activity 显示支付列表提供页面使用的活动实例。
	 * @param product 需要进行支付的商品。
	 * @param params 购买商品时需要提交的参数。
	 */
	public void showPaymentList(Activity activity, HYProduct product, Map<String, String> params) {

		// Unlike purchaseProduct, this does no null checks and forwards the params map as given.
		PluginEvent event = new PluginEvent( this, "event.platform.paymentlist" );
		event.setArg("arg.activity", activity );
		event.setArg( "arg.product", product );
		event.setArg( "arg.params", params );
		trigger( event );
	}

	/**
	 *
	 * 返回玩家当前用户实例。
	 * @return 当前用户已登录返回代表当前用户的实例，否则返回 null。
	 */
	public HYUser getUser(){
		 // The event works as a request. A handler is expected to put "arg.user" on it while
		 // trigger runs, and the value is read back right after. If no handler sets it, or it is
		 // not an HYUser, the result is null.
		 PluginEvent event = new PluginEvent( this, "event.platform.user" );
		this.trigger( event );
		Object object = event.getArgument( "arg.user" );

		if( object == null || ( !(object instanceof HYUser) ) ){

			return null;
		}

		return (HYUser)object;
	}




	/**
	 *
	 * 分享数据。
	 * @param activity 提供分享数据时显示界面使用的活动实例。
	 * @param type 分享类型。
	 * @param params 分享时需要提交的参数。
	 */
	public void share(Activity activity, HYShareType type, Bundle params){

		// Sharing does not go through the event bus. It calls the HYShare registered for the type
		// directly, and an unregistered type is only logged.
		if( mShares.containsKey(type) ){

			HYShare share = mShares.get(type);

			share.share(activity, params);
		}
		else
		{
			HYLog.info( "CentralController.share: share not exists - " + type );
		}
	}


	/**
	 *
	 * 显示用户中心。
	 * @param activity 提供显示用户中心界面使用的活动实例。
	 *
	 */
	public void presentUserCenter(Activity activity){

		PluginEvent event = new PluginEvent( this, "event.platform.uc" );
		event.setArg( "arg.activity", activity );
		// The activity is also set as the context argument, for handlers that read the context
		// key.
		event.setArg( "arg.context", activity );
		this.trigger( event);
	}

	/**
	 *
	 * 显示用户中心Logo。
	 * @param activity 提供显示用户中心Logo界面使用的活动实例。
	 * @param place 提供需要显示的用户中心Logo的位置参数。
	 *
	 */
	public void showUserCenterLogo(Activity activity, MOLogoPlace place){

		PluginEvent event = new PluginEvent( this, "event.platform.uc.logo" );
		event.setArg( "arg.activity", activity );
		event.setArg( "arg.place", place );
		this.trigger( event);
	}

	/**
	 *
	 * 显示公告。
	 * @param activity 显示公告使用的活动实例
	 */
	public void presentAnnouncement(Activity activity)
	{
		// Shown directly, without any event or plugin involvement.
		new AnnouncementDialog(activity).show();
	}

	/**
	 *
	 * 显示帮助中心
	 * @param activity 显示帮助中心的activity
	 *
	 */
	public void showHelpCenter(Activity activity){

		PluginEvent event = new PluginEvent( this, "event.platform.helpshdt.showHelpCenter" );
		event.setArg( "arg_helpshft_activity", activity );
		this.trigger(event);
	}

	public void showUpdateTips(final HYActivity activity, HYUser user){
		// Passes the aasClient field, so the tips use the same config client as getValue.
		initController.showTipsWithUser( this.aasClient, activity, user );

	}

	public void startSyncRequest(Activity activity){


		initController.startInit( activity );
	}

	/**
	 *
	 * 显示浮动窗口
	 *
	 */
	public void presentFloatWindow(Activity activity, HYGameUser user){

		// when dalnelix_fw_enable is values as Y,  we can show the float window
		if( !("Y".equals( getValue("dalnelix_fw_enable") )) ){
			// Only an exact "Y" enables it. "y", "YES" or a missing key leave the window hidden,
			// unlike the looser getBoolean.
			return;
		}

		PluginEvent event = new PluginEvent( this, "event.platform.floatwindow.showfloatwindow" );
		event.setArg( "arg_floatwindow_activity", activity );
		event.setArg( "arg_floatwindow_gameuser", user );
		this.trigger( event);


	}

	public void applicationShouldGoToServer0(Activity activity){

		PluginEvent event = new PluginEvent( this, "event.platform.should.goto.server0" );
		event.setArg( "arg.activity", activity );
		this.trigger( event );

	}

	/**
	 *
	 * 启动HelpShift的界面
	 *
	 */
	public void startConversation(Activity activity){


		PluginEvent event = new PluginEvent( this, "event.platform.helpshft.startConversation" );
		event.setArg( "arg_helpshft_activity", activity );
		this.trigger( event);


	}

	/**
	 * 用于玩家创建角色时发送统计事件。
	 */
	public void gameRoleCreated(Context ctxt) {

		this.sendCustomEventStatistics( ctxt, "role" );
	}

	/***
	 * 用于玩家完成新手教程时发送统计事件。
	 */
	public void theNoviceTutorialHasPassed(Context ctxt){

		this.sendCustomEventStatistics( ctxt, "novicetutorial" );
	}

	/**
	 * 用于玩家选择区服时发送统计事件。
	 */
	public void gameServerSelected(Context ctxt){

		this.sendCustomEventStatistics( ctxt, "gameserver" );
	}


	/**
	 *
	 * 在进程活动时调用。
	 */
	public void active(Context ctxt){

		// Stops at the first plugin whose pluginActivated returns true, so later plugins in map
		// order miss the call.
		HashMap<String,HYPlugin> map = this.mPlugins;

		Iterator<String> it = map.keySet().iterator();

		while( it.hasNext() ){

			String id = it.next();

			if( map.get(id).pluginActivated(ctxt) ){

				return;
			}
		}
	}

	public Context attachBaseContext(Context context) {

		// Uses the device language, not a saved setup language. For example a zh_TW device wraps
		// the context with TRADITIONAL_CHINESE.
		String languageCode = this.getSystemLanguage( context );
		Locale locale = getLocaleWithMoLanguageCode( languageCode );
		Context wrapped = LocaleWrapper.wrap( context, locale );

		// Keeps the original context whenever the wrapper gives null.
		return wrapped != null ? wrapped : context;
	}


	/**
	 *
	 * 在进程停止活动时调用。
	 */
	public void inactive(Context ctxt){

		// Mirrors active: the first plugin that returns true from pluginDeactivated ends the loop.
		HashMap<String,HYPlugin> map = this.mPlugins;

		Iterator<String> it = map.keySet().iterator();

		while( it.hasNext() ){

			String id = it.next();

			if( map.get(id).pluginDeactivated(ctxt) ){

				return;
			}
		}
	}

	public void applicationDestroy(){

		// Undoes the two registrations made in ApplicationInit(Application).
		initController.unregister( this );

		downloader.unregisterSlots( this );
	}

	/**
	 *
	 * 执行游戏初始化。
	 * @param aasClient 提供配置值的客户端。
	 * @param progress 执行游戏初始化的进度侦听器。
	 */
	boolean ApplicationInit(ConfigClient aasClient, Progress progress) {

		// app must already be set by ApplicationInit(Application), or this throws a
		// NullPointerException.
		final Context ctxt = app.getApplicationContext();

		progress.setSteps(1);

		progress.setMessage("set locale");

		String locale = this.getSystemLanguage( ctxt );
		// The setup language is saved only when none is stored yet, so it keeps the first value
		// even if the device language changes later. The locale applied below always follows the
		// current device language.
		String setupLanguage = SdkPreferences.getSetupLanguage( ctxt );

		if(setupLanguage == null || setupLanguage.length() == 0){
			SdkPreferences.setSetupLanguage( ctxt,locale );
		}

		HYLog.info("client.getValue(ARG_DALNELIX_LOCALE)" + locale);



		// An empty result can only come from an empty dalnelix_default_locale resource. In that case
		// Traditional Chinese is used.
		if( locale == null || locale.isEmpty() ){

			HYLog.info( "CentralController.ApplicationInit: default locale" );

			locale = "zh-Hant";

			this.setLocale( locale );

		}
		else{

			HYLog.info( "CentralController.ApplicationInit: locale - " + locale );

			this.setLocale( locale );

		}

		// The locale step counts as one progress step before plugin loading resets the step count.
		progress.advance(1);

		setLogStatus(aasClient);

		String plugins = aasClient.getValue("dalnelix_plugins");

		// the built-in wyzf, floatwindow and hytracker plugins are always loaded
		StringBuffer pluginstring = new StringBuffer();
		// Built-in names are always appended. For example "google;facebook" becomes
		// "google;facebook;wyzf;floatwindow;hytracker", and a missing entry becomes
		// "wyzf;floatwindow;hytracker".
		if(plugins != null && (plugins.length() > 0)){
			pluginstring.append(plugins);
			pluginstring.append(";");
		}
		pluginstring.append("wyzf").append(";");
		pluginstring.append("floatwindow").append(";");
		pluginstring.append("hytracker");

		plugins = pluginstring.toString();

		HYLog.info( "client.getValue(ARG_DALNELIX_PLUGINS) = " +  plugins );


		if( plugins == null || plugins.isEmpty() ){

			progress.setMessage("Invalid plugins");

			return false;
		}

		if( !this.loadPlugins( plugins, progress) ){

			return false;
		}

		// Sent after all plugins are registered but before initPlugins runs any pluginInit.
		this.getIpStatus(this.app.getApplicationContext() );

		if(!initPlugins( ctxt, progress ) ){

			return false;
		}

		return true;
	}


	/**
	 *
	 * 在程序开始就需要调用。可放在 Application 的 onCreate 方法里实现。
	 * @param application 传递并记录 mo sdk 运行的程序的 Application 对象。
	 */
	public void ApplicationInit(Application application) {

		// Each check that fails reports through initFailure and returns before app is assigned.
		// After such a failure, later calls that need app either throw or do nothing.
		HYLog.info("CentralController.ApplicationInit");

		if( application == null ){
			this.initFailure( "Invalid application" );

			return;
		}

		// Activates Facebook app-event logging for the application before any other setup.
		AppEventsLogger.activateApp(application);

		Context appCtxt = application.getApplicationContext();
		if( appCtxt == null ){

			this.initFailure( "Invalid application context" );

			return;
		}

		PackageManager pm = application.getPackageManager();

		// The launcher activity of the app's own package supplies activityName. An app without a
		// launcher entry fails here.
		Intent intent = pm.getLaunchIntentForPackage( application.getPackageName() );

		if( intent == null ){

			this.initFailure( "Failed to get the launch intent" );

			return;
		}

		ComponentName componentName = intent.getComponent();
		if( componentName == null ){

			this.initFailure( "Failed to get the intent component name" );

			return;
		}

		String activityName = componentName.getClassName();
		if( activityName == null || activityName.isEmpty() ){

			this.initFailure( "Invalid main activity name" );

			return;
		}

		this.activityName = activityName;

		HYLog.info( "Main activity: " + activityName );

		// Assigned only after every check has passed, so setLocale and other users of app see null
		// after any earlier failure.
		this.app = application;

		downloader.registerSlots(this);

		initController.register( this );

		AppInfo appInfo = AppInfo.getInstance();
		appInfo.packageName = application.getPackageName();
		PackageInfo pInfo = null;
		// If package info cannot be read, the exception is swallowed and versionCode and
		// versionName keep whatever AppInfo held before.
		try{

			pInfo = pm.getPackageInfo( appInfo.packageName, 0 );

		}catch( Exception e ){

		}

		if( pInfo != null ){

			appInfo.versionCode = String.valueOf(pInfo.versionCode);
			appInfo.versionName = pInfo.versionName;
		}

		// The gamecontrol plugin is loaded and initialized here, before any configured plugins. If
		// "gamecontrol" also appears in dalnelix_plugins, loadPlugins skips it as already loaded.
		if (this.loadPlugin("gamecontrol")){

			// gamecontrol is initialized right away so that purchaseProduct can ask it
			// isUnderControl. If loading fails, that method later finds no plugin.
			this.getPlugin( "com.ralnelia.lohsy.ljsomsh.gamecontrol.Plugin" ).pluginInit(appCtxt);
		}else{

			HYLog.info( "dalnelix:PLUGIN_ID_GameControl 加载失败" );
		}

		HYLog.info( "dalnelix:httpheader = " + appInfo.toString() );
		// Host and port come from string and integer resources of the app, not from the config
		// client.
		mMorliaHost = CommonUtil.getStringRes(application.getApplicationContext(), "dalnelix_morlia_host");
		mMorliaPort = CommonUtil.getIntegerRes(application.getApplicationContext(), "dalnelix_morlia_port");
		HYLog.info( "dalnelix: host - %s",mMorliaHost );
		HYLog.info( "dalnelix: prot - %s",mMorliaPort );

	}


	/**
	 *
	 * 在程序开始就需要调用。可放在 Application 的 onCreate 方法里实现。
	 * @param application 传递并记录 mo sdk 运行的程序的 Application 对象。
	 * @param listener Google 服务设置侦听者。
	 */
	public void ApplicationInit(Application application, HYGoogleServerSetupListener listener) {

		// The listener is stored before delegating, so it stays set even if the init below fails.
		mGoogleServerSetupListener = listener;

		this.ApplicationInit( application );
	}


	public HYInitDelegate getInitListener(){

		return mInitListener;
	}

	public HYLoginDelegate getLoginListener(){

		return mLoginListener;
	}

	public HYLogoutDelegate getLogoutListener(){

		return mLogoutListener;
	}

	public HYAccountBindDelegate getBindDelegate(){

		return bindDelegate;
	}

	public HYShareDelegate getShareListener(){

		return mShareListener;
	}

	public HYTradeDelegate getTradeListener(){

		return mTradeListener;
	}

	public PlatformDownloader getDownloader(){

		return this.downloader;
	}

	public void setLocale( String locale ){

		// A null or empty code is ignored. A non-empty unknown code such as "xx" still passes,
		// because getLocaleWithMoLanguageCode maps it to English.
		if( locale == null || locale.isEmpty() ){

			return;
		}

		Locale newLocale = getLocaleWithMoLanguageCode( locale );

		if( newLocale == null ){

			HYLog.info( "CentralController.setLocale: invalid - " + locale );

			return;
		}

		Application app = this.app;

		// Before ApplicationInit(Application) has set app, nothing changes, not even the JVM
		// default locale.
		if( app == null ){

			return;
		}

		Locale old = Locale.getDefault();

		HYLog.info( "CentralController.setLocale: " + old.getLanguage() + "-"+ old.getCountry() + " > " + locale );

		// Changes the JVM-wide default. Other code that calls Locale.getDefault() sees the new
		// value right away.
		Locale.setDefault( newLocale );

		mLocale = locale;

		// From API 24 the resources are not updated here. The main activity tracked by
		// initController is recreated instead, and nothing else happens if there is none.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {

			Activity act = initController.getMainActivity();

			if( act != null ){

				act.recreate();
			}
		}
		else {

			Resources resources = app.getResources();
			Configuration configuration = resources.getConfiguration();
			DisplayMetrics dm = resources.getDisplayMetrics();

			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ){

				configuration.setLocale( newLocale );
			}
			else{

				configuration.locale = newLocale;
			}

			// Before API 24 the Application resources are updated in place. setLocale is used from
			// API 17, and the public field before that.
			resources.updateConfiguration( configuration, dm );
		}
	}

	public Locale getLocaleWithMoLanguageCode( String languageCode){

		// Only the exact codes listed are recognized. For example "ko-KR" gives ko_KR, "fr-CA"
		// gives French with no country, and "th-TH" gives a language-only Thai locale. Any other
		// non-empty code gives English, and null or empty gives null.
		if(languageCode != null && !languageCode.isEmpty()){

			Locale language;

			switch( languageCode ){
				case "zh-Hans":
					language = Locale.SIMPLIFIED_CHINESE;
					break;

				case "zh-Hant":
					language = Locale.TRADITIONAL_CHINESE;
					break;

				case "en":
					language = Locale.ENGLISH;
					break;

				case "ko-KR":
					language = Locale.KOREA;
					break;

				case "de-DE":
					language = Locale.GERMAN;
					break;

				case "ja-JP":
					language = Locale.JAPAN;
					break;


				case "th-TH":
					language = new Locale("th");
					break;

				case "fr-CA":
					language = Locale.FRENCH;
					break;
				default:
					language = Locale.ENGLISH;
			}
			return  language;
		}

		return null;
	}

	/**
	 * This reads dalnelix_locale from the config, not the locale set by setLocale. It is "en" when
	 * the key or the config client is missing.
	 */
	public String getLocale(){

		String locale = this.getValue("dalnelix_locale");

		return locale == null ? "en" : locale;
	}

	public HYGameLevel getSDkGameLevel(){

		// Config levels 0 to 6 map to ZERO to SIX, and any other value, negative ones included,
		// gives UNDERZERO. This needs aasClient to be set.
		switch (this.aasClient.getGameLevel()){
			case 0:
				return HYGameLevel.ZERO;
			case 1:
				return HYGameLevel.ONE;
			case 2:
				return HYGameLevel.TWO;
			case 3:
				return HYGameLevel.THREE;
			case 4:
				return HYGameLevel.FOUR;
			case 5:
				return HYGameLevel.FIVE;
			case 6:
				return HYGameLevel.SIX;
			default:
				return HYGameLevel.UNDERZERO;
		}


	};

	public String[] getLocales(){

		// Returns the internal array itself, so changes made by a caller change the list for
		// everyone.
		return mLocales;
	}

	/**
	 *
	 * 获取支付功能实例。
	 * @return null 如支付功能未设置时。否则返回支付功能的实例对象。
	 */
	public Billing getBilling(){

		return mBilling;
	}

	/**
	 *
	 * 获取分享功能实例。
	 * @param type 分享类型。
	 * @return null 当指定的分享功能未设置。否则返回一个分享功能的实例对象。
	 */
	public HYShare getShare(HYShareType type){

		if( mShares.containsKey(type) ){

			return mShares.get(type);
		}

		return null;
	}

	/**
	 *
	 * 获取插件的实体对象可以插件执行相应的功能。
	 * @param pluginId 需要获取的插件的id。
	 * @return null 当指定的插件不存在时。否则返回一个插件对象实例。
	 */
	public HYPlugin getPlugin(String pluginId){

		return mPlugins.get(pluginId);
	}

	/**
	 *
	 * 获取指定 id 的认证系统实例。
	 * @param id 认证系统的 id。
	 * @return 不存在或 id 为空时返回 null。
	 */
	public MOAuth getAuth(String id){

		if( id == null || id.isEmpty() ){

			return null;
		}

		return mAuths.get(id);
	}

	public boolean hasAuth(String id){

		if( id == null || id.isEmpty() ){

			return false;
		}

		return mAuths.containsKey(id);
	}

	public HYGoogleServerSetupListener getGoogleServerSetupListener() {

		return mGoogleServerSetupListener;
	}

	public HYGameControlDelegate getGameControlListener() {

		return mGameControlListener;
	}

	public String getRequestHost() {
		return mMorliaHost;
	}

	public int getRequestPort() {
		return mMorliaPort;
	}

	/**
	 *
	 * 获取SDK支持的登录系统的数量。
	 * @return 返回SDK中已设置的登录系统的数量。
	 */
	public int getAuthsCount(){

		return mAuths.size();
	}

	/**
	 *
	 * 返回所有认证系统的 id。可通过 id 获取对应的认证系统实例对象。
	 * @return 返回认证系统的 id 对象的数组。如果未设置任何认证系统返回一个空的数组。
	 */
	public String[] getAuthIds(){

		HashMap<String,MOAuth> map = this.mAuths;

		// The buffer is sized to the map, so toArray fills and returns it. The ids come in HashMap
		// order.
		String[] buffer = new String[ map.size() ];

		return map.keySet().toArray(buffer);
	}

	public HashMap<MOBillingType, Billing> getBillings() {

		return mBillings;
	}

	public Billing getBilling(MOBillingType type) {

		if(mBillings.containsKey(type)){

			return mBillings.get(type);
		}
		return null;
	}

	public  String getSetUpLanguage(Context ctxt){
		// Prefers the language saved at first init. With none saved, it falls back to the device
		// mapping, for example "de-DE" on a German device.
		String language = SdkPreferences.getSetupLanguage( ctxt );
		if(language == null || language.length() == 0){
			language = getSystemLanguage( ctxt );
		}
		return language;
	}

	public String getMainActivityName() {

		return activityName;
	}

	/**
	 *
	 * 为 SDK 设置支持的登录系统。
	 * @param auth 表示一个认证系统的实例。
	 */
	public boolean addAuth( MOAuth auth ){

		if( auth == null ){

			return false;
		}

		// An auth with an existing identifier replaces the old one. addPlugin and setShare reject
		// duplicates instead.
		mAuths.put( auth.getIdentifier(), auth );

		return true;
	}


	/***
	 * 设置支付功能侦听者。
	 */
	public void setTradeDelegate(HYTradeDelegate tradeListener) {

		mTradeListener = tradeListener;
	}

	public void setGameControlDelegate(HYGameControlDelegate delegate){

		mGameControlListener = delegate;
	}

	/***
	 * 设置一个登录功能侦听者。
	 */
	public void setLoginDelegate(HYLoginDelegate login) {

		mLoginListener = login;
	}

	public void setLogoutDelegate(HYLogoutDelegate logout) {

		mLogoutListener = logout;
	}

	public void setBindDelegate(HYAccountBindDelegate bindListener) {

		bindDelegate = bindListener;
	}
	/***
	 * 为分享功能设置一个侦听者对象。
	 * @param shareListener
	 */
	public void setShareDelegate(HYShareDelegate shareListener) {

		mShareListener = shareListener;
	}


	/**
	 *
	 * 移除已设置的登录系统。
	 * @param auth 表示一个认证系统的实例。
	 */
	public void removeAuth( MOAuth auth ){

		if( auth == null ){

			return;
		}

		this.removeAuth( auth.getIdentifier() );
	}



	/**
	 *
	 * 移除已设置的登录系统。
	 */
	public void removeAuth( String id ){

		if( id == null || id.isEmpty() ){

			return;
		}

		mAuths.remove( id );
	}


	/**
	 * 设置支持的分享系统的其中一个分享系统实例。
	 * 如果已存在相同分享系统的实例，则设置失败。
	 * @param type  表示分享功能的类型。
	 * @param share 表示支持的分享系统的其中一个分享系统实例。
	 * @return 成功设置返回 TRUE；反之则返回FALSE。
	 */
	public boolean setShare(HYShareType type, HYShare share){

		// The duplicate check comes before the null check, so a null share for a type already set
		// is logged as existing.
		if( mShares.containsKey(type) ){

			HYLog.info( "CentralController.setShare: share exists - " + type );

			return false;
		}

		if( share == null ){

			HYLog.info( "CentralController.setShare: share object is null" );

			return false;
		}

		mShares.put(type, share);

		return true;
	}

	/**
	 * 提供计费功能模块。
	 *
	 * @param billing a value of null means instance sets to be removed
	 */
	public void setBilling(Billing billing){

		mBilling = billing;
	}

	/***
	 * 设置特定渠道的计费功能模块实例。
	 * @param billing 计费功能模块实例。
	 * @param type   system_name
	 */
	public void setBillings(MOBillingType type, Billing billing) {

		// Null is stored as given. getBilling(type) then returns null, just as for a type that was
		// never set.
		mBillings.put(type, billing);
	}

	/**
	 *
	 * 向 SDK 中添加一个插件。
	 * @param plugin 表示一个插件对象实例。
	 */
	public boolean addPlugin(HYPlugin plugin){

		if( plugin == null ){

			return false;
		}

		HashMap<String, HYPlugin> map = this.mPlugins;
		String id = plugin.pluginId();

		// The first plugin registered under an id wins, and later ones are refused.
		if( map.containsKey(id) ){

			HYLog.info( "CentralController.addPlugin: plugin exists - " + id );

			return false;
		}

		map.put(id, plugin);

		return true;
	}



	public boolean hasPlugin(String id){
		return mPlugins.containsKey(id);
	}


	/**
	 *
	 * 移除先前设置的插件。
	 */
	public void removePlugin(String id){

		if( id == null || id.isEmpty() ){

			return;
		}

		// Only unregisters the plugin. pluginOnDestroy is not called.
		this.mPlugins.remove(id);
	}

	/**
	 *
	 * 获取所有插件的id列表。
	 */
	public String[] getPluginIds(){

		HashMap<String, HYPlugin> map = this.mPlugins;
		String[] buffer = new String[ map.size() ];

		return this.mPlugins.keySet().toArray(buffer);
	}

	/**
	 *
	 * 获取当前的SDK的插件数。
	 */
	public int getPluginsCount(){

		return this.mPlugins.size();
	}

	/**
	 *
	 * 移除先前设置的插件。
	 */
	public void removePlugin(HYPlugin plugin){

		if( plugin == null ){

			return;
		}
		this.removePlugin(plugin.pluginId());
	}

	/**
	 * 为 SDK 设置初始化功能侦听者。
	 * @param d 侦听者实例。
	 */
	public void setInitDelegate( HYInitDelegate d ){

		mInitListener = d;
	}


	/**
	 *
	 * 添加一个侦听者侦听 SDK 中发生的事件。
	 * @param listener 需要添加的事件侦听者实例。
	 */
	public void addListener( EventHandler listener){

		if( listener == null ){

			return;
		}

		// Duplicates are not filtered. A handler added twice is called twice per event unless its
		// first call returns true.
		mEventListeners.addElement(listener);
	}


	/**
	 *
	 * 移除一个侦听者。
	 * @param listener 需要移除的事件侦听者实例。
	 */
	public void removeListener(EventHandler listener){

		if( listener == null ){

			return;
		}

		mEventListeners.removeElement( listener );
	}


	public void trigger( PluginEvent event){

		if( event == null ){

			return;
		}

		Vector<EventHandler> listeners = mEventListeners;
		// The size is read once, so a handler added during a dispatch is not called for that
		// event.
		int cnt = listeners.size();

		for( int i = 0; i < cnt; i++ ){

			EventHandler listener = listeners.elementAt( i );

			// true means the event was handled, and later handlers do not see it.
			if( listener.onEvent( event ) ){

				break;
			}
		}
	}


	/**
	 * 向 SDK 中注册一个插槽。如已存在同名插槽，则替换其回调。
	 * @param id 插槽标识。
	 * @param callback 提供SDK收到此插槽指令时的回调。
	 * @return 参数错误时返回 false，否则返回 true。
	 */
	public boolean slotRegister(String id, SlotListener callback){

		if( id == null || id.isEmpty() || callback == null )
		{
			return false;
		}

		HashMap<String, Slot> slots = mSlots;

		// Registering a name again keeps its id. For example "a" gets 1000, "b" gets 1001, and
		// registering "a" again still uses 1000 with the new callback.
		if( slots.containsKey(id) ){

			slots.get(id).slotCallback = callback;
		}
		else{

			int ix = mSlotIndex;
			mSlotIndex++;
			Slot slot = new Slot();
			slot.slotId = ix;
			slot.slotName = id;
			slot.slotCallback = callback;
			slots.put( id, slot );
			mSlotsById.put(ix, slot);
		}

		return true;
	}


	/**
	 * 向 SDK 中注销指定的插槽。
	 * @param id 需要注销的插槽标识。
	 */
	public void slotUnregister(String id){

		if( id == null || id.isEmpty() ){
			return;
		}

		HashMap<String, Slot> slots = mSlots;

		Slot slot = slots.get(id);

		if(slot == null){

			return;
		}

		HashMap<Integer, Slot> slots_ = mSlotsById;

		// Removes the slot from both maps so the id lookup in SlotHandler also fails from now on.
		slots.remove( slot.slotName );
		slots_.remove(slot.slotId);
	}


	/**
	 * 当其他部件产生下发消息时调用。
	 * @param id 插槽标识。
	 * @param message 消息内容。
	 */
	public boolean slotMessage(String id, Map<String, Object> message){

		if( id == null || id.isEmpty() ){

			return false;
		}

		HashMap<String, Slot> slots = mSlots;
		Slot slot = slots.get(id);

		if( slot == null ){

			HYLog.info( "CentralController.slotSend: invalid slot id - " + id );

			return false;
		}

		// The message is queued on SlotHandler's looper and delivered later. A true result means
		// only that it was queued, not that a callback ran.
		android.os.Message msg = android.os.Message.obtain( mSlotHandler );

		msg.what = slot.slotId;
		msg.obj = message;

		msg.sendToTarget();

		return true;
	}


	public boolean slotExists( String id ){

		if( id == null || id.isEmpty() ){

			return false;
		}

		HashMap<String, Slot> slots = mSlots;

		return slots.containsKey(id);
	}

	public String getValue(String key){
		if(key == null || key.isEmpty()){
			return null;
		}

		ConfigClient client = this.aasClient;

		if(client == null){
			return null;
		}
		return client.getValue(key);
	}


	public boolean getBoolean(String key, boolean defaultValue){

		String value = this.getValue(key);

		if(value == null || value.isEmpty()){

			return defaultValue;
		}

		// Only these six exact spellings count as true. "Yes" or "1" give false, not the default,
		// because the default applies only to a missing or empty value.
		return value.equals("Y") || value.equals("y") || value.equals("YES")
				|| value.equals("yes") || value.equals("TRUE") || value.equals("true");
	}

	public int getInt(String key, int defaultValue){

		String value = this.getValue(key);

		if(value == null || value.isEmpty()){

			return defaultValue;
		}

		// Parsing falls back to defaultValue through CommonUtil.parseIntOrDefault instead of throwing.
		return CommonUtil.parseIntOrDefault(value , defaultValue);
	}
	public int phoneCheckCodeCountTime() {
		// Reads through shared(), which here is the same instance.
		String countDownTime = shared().getValue("dalnelix_phone_check_code_count_down");

		if(countDownTime == null || countDownTime.isEmpty()){
			return 30;
		}
		// Unlike getInt, a non-numeric value is not caught, so Integer.parseInt throws
		// NumberFormatException. The value is used as given, and 30 applies only when it is
		// missing or empty.
		return Integer.parseInt(countDownTime);
	}



	public static HYCenter shared(){
		
		return HYCenter.instance;
	}





}
