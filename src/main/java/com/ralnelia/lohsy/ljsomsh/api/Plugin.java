/*
 * Runs the account and in-app purchase flows of a platform plugin: login, registration, binding,
 * guest and token login, product lists, order creation and checkout. Requests arrive as HYCenter
 * events through onEvent, or as direct calls from the UI forms. Each network call runs on a new
 * Thread that calls PlatformApi, puts the return code under arg.return in a map and posts it to a
 * named HYCenter slot; slotHandled then routes the map to a handler that updates state and
 * notifies the app's delegates. The users list and currentUser are shared state, saved and
 * restored through SdkPreferences, and the purchasing, purchaseActivity and purchaseOrder fields
 * track one purchase from order creation to consumption. pluginInit has to succeed before any slot
 * results are delivered, because it registers the listeners.
 */
package com.ralnelia.lohsy.ljsomsh.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ralnelia.lohsy.ljsomsh.AuthCallback;
import com.ralnelia.lohsy.ljsomsh.Billing;
import com.ralnelia.lohsy.ljsomsh.EventHandler;
import com.ralnelia.lohsy.ljsomsh.HYAccountBindDelegate;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYError;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HYLoginDelegate;
import com.ralnelia.lohsy.ljsomsh.HYLogoutDelegate;
import com.ralnelia.lohsy.ljsomsh.HYPlugin;
import com.ralnelia.lohsy.ljsomsh.HYProduct;
import com.ralnelia.lohsy.ljsomsh.HYTradeDelegate;
import com.ralnelia.lohsy.ljsomsh.HYUser;
import com.ralnelia.lohsy.ljsomsh.MOAuth;
import com.ralnelia.lohsy.ljsomsh.MOBillingType;
import com.ralnelia.lohsy.ljsomsh.PluginEvent;
import com.ralnelia.lohsy.ljsomsh.AppInfo;
import com.ralnelia.lohsy.ljsomsh.PayOrder;
import com.ralnelia.lohsy.ljsomsh.SlotListener;
import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.AccountManagerForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.AutomaticLoginForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.BindWithPhoneForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.JoinWithPhoneForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.LoginForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.PaymentListForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.TermsForm;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * One object serves as HYCenter event handler (onEvent), slot listener (slotHandled), billing
 * channel listener and trade delegate, and HYActivity listener (the methods whose names end in 2).
 * All of these callbacks therefore share the same user and purchase fields.
 */
public class Plugin implements  HYConstants, HYPlugin,
		EventHandler, SlotListener,
		Billing.ChannelListener, HYTradeDelegate,
		HYActivity.ActivityListener {
	/**
	 * Assigned in the constructor, so it holds the most recently constructed Plugin.
	 * showPaymentList's worker thread writes extras through this reference rather than through the
	 * enclosing object.
	 */
	private static Plugin instance;
	/**
	 * Set only after pluginInit passes every check. pluginDestroy never clears it, so a later
	 * pluginInit returns true without registering the listeners again.
	 */
	private boolean initialized;
	/**
	 * Read by UI code through isSettingVisible. pluginInit sets it from the
	 * dalnelix_setting_invisible value.
	 */
	private boolean settingVisible;

	/**
	 * Needs an Activity under arg.activity. With no current user it hands the same event to
	 * startLogin, which reads arg.context instead, so the event needs both arguments for the login
	 * screen to open.
	 */
	private void presentUserCenter(PluginEvent paramPluginEvent)
	{
		HYLog.info("Morlia.presentUserCenter");

		Object object = paramPluginEvent.getArgument("arg.activity");
		if ((object != null) && ((object instanceof Activity)))
		{
			Activity activity = (Activity)object;

			if (this.currentUser == null) {
				startLogin(paramPluginEvent);
			}
			else
			{
				HYActivity.start(activity, "case.user.center");
			}
		}
		else
		{
			HYLog.info("Morlia.presentUserCenter: invalid activity");
		}
	}


	/**
	 * Each slot name posted by a worker thread below is registered here and unregistered in
	 * pluginDestroy. A new slot needs both, plus a case in slotHandled.
	 */
	private boolean registerListeners() {
		HYCenter localHYCenter = HYCenter.shared();


		// Receives HYCenter events through onEvent and HYActivity callbacks through the methods
		// ending in 2. pluginDestroy removes both registrations.
		localHYCenter.addListener(this);

	        HYActivity.addListener(this);

		localHYCenter.slotRegister("slot.appin.join", this);

		localHYCenter.slotRegister("slot.appin.getquickaccount", this);

		localHYCenter.slotRegister("slot.appin.bind", this);

		localHYCenter.slotRegister("slot.appin.login", this);

		localHYCenter.slotRegister("slot.appin.guest", this);

		localHYCenter.slotRegister("slot.appin.facebook", this);

		localHYCenter.slotRegister("slot.appin.google", this);
		localHYCenter.slotRegister("slot.appin.bind.google", this);

		localHYCenter.slotRegister("slot.appin.token", this);

		localHYCenter.slotRegister("slot.appin.rp", this);

		localHYCenter.slotRegister("slot.appin.co", this);

		localHYCenter.slotRegister("slot.appin.cho", this);

		localHYCenter.slotRegister("slot.appin.pay.record", this);

		localHYCenter.slotRegister("slot.appin.user.infor.status", this);


		// The default billing and every entry of getBillings get this object as channel listener
		// and trade delegate. Purchase and product callbacks from any of them arrive at the
		// overrides below.
		Billing localBilling = localHYCenter.getBilling();
		if (localBilling == null) {
			HYLog.info("Morlia.ApplicationInit: invalid billing");
		} else {
			localBilling.setChannelListener(this);

			localBilling.setTradeDelegate(this);
		}
		for (Map.Entry<MOBillingType, Billing> billings : localHYCenter.getBillings().entrySet()) {
			MOBillingType key = billings.getKey();
			Billing value = billings.getValue();

			HYLog.info("key==================================" + key + ":" + key.getMOBillingType());
			value.setChannelListener(this);
			value.setTradeDelegate(this);
		}

		// Nothing above can fail, so pluginInit returns true once its checks have passed.
		return true;
	}

	/**
	 * Returns null until a Plugin has been constructed.
	 */
	public static Plugin getInstance()
	{
		return instance;
	}



	/**
	 * One PlatformApi is shared by every worker thread below. The constructor builds it and passes
	 * the request host and port for both host pairs.
	 */
	private PlatformApi apiClient;

	/**
	 * Known accounts, in the order saveUsers writes them and loadUsers restores them. Handlers and
	 * public methods read and change the list, and the worker threads never touch it. The list is
	 * not capped here; callers compare getUserCount with getMaxAccounts before adding a new ID.
	 */
	private Vector<HYUser> users;

	/**
	 * Set by addUser when setCurrent is true, by setCurrentUser and by loadUsers (the saved last
	 * user). logout clears it. startPurchase, queryPurchaseRecord and bindFacebookAccount read its
	 * ID without a null check.
	 */
	private HYUser currentUser;
	/**
	 * Makes startLogin and startAutomaticLogin save the app info and load users from preferences
	 * only on their first call. Later calls keep the in-memory list instead of reloading it.
	 */
	private boolean loginContextPrepared;
	/**
	 * pluginInit sets this to an empty string. startLogin reads it through getAppId when it saves
	 * app info.
	 */
	private String appId;

	public String getAppId() {
		return this.appId;
	}

	/**
	 * Removes only the first entry whose ID matches. It does not call saveUsers and does not
	 * change currentUser, so the stored list keeps the entry until something else saves, and a
	 * removed current user stays current.
	 */
	public boolean removeUser(String paramString) {
		if ((paramString != null) && (!paramString.isEmpty())) {
			Vector<HYUser> localVector = this.users;
			int i = localVector.size();
			for (int j = 0; j < i; j++) {
				if (paramString.equals(localVector.elementAt(j).getID())) {
					localVector.removeElementAt(j);
					return true;
				}
			}
		}
		return false;
	}

	public HYUser getCurrentUser() {
		return this.currentUser;
	}

	/**
	 * Compared with getMaxAccounts by every result handler before a new ID is added.
	 */
	public int getUserCount() {
		return this.users.size();
	}

	private String locale;



	public String getLocale() {
		return this.locale;
	}

	/**
	 * Fixed limit of 5. Handlers reject a new ID when 5 are already stored, but an ID already in
	 * the list passes at any count, because hasUser is checked first. Example: 5 stored and a
	 * sixth ID logs in, giving the limit alert; a re-login of one of the 5 is merged instead.
	 */
	public int getMaxAccounts() {
		return 5;
	}

	/**
	 * Same value as getCurrentUser.
	 */
	public HYUser getUser2() {
		return this.currentUser;
	}

	// setCurrent: make the user current, save: persist the list, toFront: move the user to the front
	public HYUser addUser(Context context, HYUser user, boolean setCurrent, boolean save, boolean toFront)
	{
		// Merges a user into the list by ID. An existing entry keeps its position, or moves to the
		// front when toFront is set, and passes its modifier bits to the new object that
		// replaces it. A new ID goes to the front or the end. The account limit is not checked
		// here; callers compare getUserCount with getMaxAccounts first. The ID must not be null,
		// since equals is called on it.
		if (user == null) {
			return null;
		}
		String id = user.getID();
		int i = users.size();
		int j = 0;
		HYUser found = null;
		while (j < i) {
			HYUser stored = users.elementAt(j);
			if (id.equals(stored.getID())) {
				int modifiers = stored.getModifiers();

				user.setModifiers(modifiers);

				// toFront removes the old entry and puts the new object at index 0. Example:
				// [A,B,C] with a new B' gives [B',A,C].
				if (toFront) {
					users.removeElementAt(j);
					users.insertElementAt(user, 0);
				}
				else {
					// Inserting before the old entry and then removing the old one keeps the
					// position. Example: [A,B,C] with B' gives [A,B',B,C] and then [A,B',C].
					users.insertElementAt(user, j);
					users.removeElementAt(j + 1);
				}
				found = user;
				break;
			}
			j++;
		}
		if (found == null) {
			// A new ID goes to index 0 or after the last element. Nothing here checks the account
			// limit.
			if (toFront) {
				users.insertElementAt(user, 0);
			}
			else {
				users.insertElementAt(user, i);
			}
		}
		else {
			user = found;
		}

		if (setCurrent) {
			this.currentUser = user;
		}

		if (save) {
			saveUsers(context);
		}

		return user;
	}


	/**
	 * Runs tokenLogin without the automatic flag, so a rejected token is handled like a manual
	 * token login.
	 */
	public void switchAccount(HYActivity paramHYActivity, HYUser paramHYUser) {
		tokenLogin(paramHYActivity, paramHYUser, false);
	}

	/**
	 * Reads only arg.context. With no current user it does nothing and no logout is reported.
	 */
	private void logout(PluginEvent paramPluginEvent)
	{
		String str = null;

		Object object = paramPluginEvent.getArgument("arg.context");
		if ((object != null) && ((object instanceof Context))) {
			Context context = (Context)object;
			if (null != this.currentUser) {
				str = this.currentUser.getID();

				// currentUser is cleared before saveUsers, so the saved last-user ID becomes empty
				// and the next loadUsers finds no current user.
				this.currentUser = null;

				if (null != context) {
					saveUsers(context);
				}

				notifyLogout(str);
			}
		}
		else {
			HYLog.info("Morlia.logout: invalid context");
		}
	}

	/**
	 * Reports the cancel straight to the app's login delegate. No user or list state changes.
	 */
	public void cancelLogin() {
		HYLog.info("Login cancelled");

		HYCenter localHYCenter = HYCenter.shared();
		HYLoginDelegate localHYLoginDelegate = localHYCenter.getLoginListener();
		if (localHYLoginDelegate == null) {
			HYLog.info("cancelLogin.cancelLogin: invalid listener");
		} else {
			localHYLoginDelegate.loginCancelled();
		}
	}

	/**
	 * Sent as the last-modified value of each product request, and replaced by the server's
	 * modified value after each successful reply. It starts as a fixed timestamp string.
	 */
	private String lastProductsTime = "2000-01-01 00:00:00";
	/**
	 * handleRequestProducts clears and refills it on each successful product reply.
	 */
	private Vector<HYProduct> products;
	/**
	 * Allows only one purchase at a time. startPurchase sets it. failCheckout, failChoCheckout,
	 * buyProductFailure and onChoSuccess clear it together with purchaseActivity and
	 * purchaseOrder.
	 */
	private boolean purchasing;
	/**
	 * Activity that the current purchase started from. The create-order and checkout handlers show
	 * their alerts on it and pass it to Billing.
	 */
	private Activity purchaseActivity;
	/**
	 * Order built by startPurchase. onCoSuccess hands it to Billing, and startBuyProduct and
	 * onChoSuccess read its order ID and product.
	 */
	private PayOrder purchaseOrder;
	/**
	 * Event held between queryPurchaseRecord and its result; handleCompleteOrder and
	 * handleUserInfoStatus trigger it again. handleCompleteOrder clears it once triggered.
	 */
	private PluginEvent pendingEvent;
	/**
	 * Filled by showPaymentList's worker and passed as a whole to PaymentListForm in onCreate2.
	 * Each payment-list request clears it first, so only the latest request's values remain.
	 */
	private HashMap<String, Object> extras = new HashMap();

	/**
	 * Reads host and port from HYCenter, so HYCenter has to be configured before a Plugin is
	 * built.
	 */
	public Plugin()
	{
		instance = this;

		PlatformApi platformApi = new PlatformApi();
		String host = HYCenter.shared().getRequestHost();
		int port =	HYCenter.shared().getRequestPort();

		// The same host and port fill both pairs that setHosts takes.
		platformApi.setHosts(host, port, host, port);

		this.apiClient = platformApi;
		this.users = new Vector();

		this.products = new Vector();
	}

	/**
	 * Each user becomes one line of 20 tab-separated fields: ID, name, token, device, Y or N for
	 * guest, Facebook ID, Google ID, bind account, third type, an empty field, modifiers, then
	 * nine empty fields. loadUsers splits on the same tabs and newlines, so no field value may
	 * contain either.
	 */
	public void saveUsers(Context paramContext)
	{
		Vector<HYUser> localVector = this.users;
		int i = localVector.size();
		StringBuilder localStringBuilder = new StringBuilder();
		for (int j = 0; j < i; j++) {
			HYUser localHYUser = localVector.elementAt(j);


			// The newline goes before every record except the first, so the text ends without a
			// trailing newline.
			if (localStringBuilder.length() > 0) {
				localStringBuilder.append('\n');
			}

			String bindAccount = localHYUser.getBindAccount();
			// Bind account and third type are written as empty strings when null or empty; the
			// other fields are appended as their getters return them.
			if ((bindAccount == null) || (bindAccount.isEmpty())) {
				bindAccount = "";
			}
			String thirdType = localHYUser.getThirdType();
			if ((thirdType == null) || (thirdType.isEmpty())) {
				thirdType = "";
			}



			localStringBuilder.append(localHYUser.getID()).append('\t').append(localHYUser.getName()).append('\t').append(localHYUser.getToken()).append('\t').append(localHYUser.getDevice()).append('\t').append(localHYUser.isGuestAccount() ? 'Y' : 'N').append('\t').append(localHYUser.getFacebookID()).append('\t').append(localHYUser.getGoogleID()).append('\t').append(bindAccount).append("\t").append(thirdType).append("\t\t").append(localHYUser.getModifiers()).append("\t\t\t\t\t\t\t\t\t");
		}
		SdkPreferences.setUserList(paramContext, localStringBuilder.toString());

		HYUser localHYUser = this.currentUser;

		// An empty last-user ID means no current user. loadUsers compares each record's ID with
		// this value.
		SdkPreferences.setLastUser(paramContext, localHYUser == null ? "" : localHYUser.getID());

		HYLog.info("saveUsers " + i);
	}

	/**
	 * Needs arg.activity and a trade listener. Without a default billing it reports
	 * requestProductsFailure with code 100102. Otherwise it requests products for that billing's
	 * channel and the locale from dalnelix_locale, and the reply arrives on slot.appin.rp.
	 */
	private void getProductsFromStore(PluginEvent paramPluginEvent)
	{
		HYLog.info("Morlia.getProductsFromStore");

		Object object = paramPluginEvent.getArgument("arg.activity");
		if ((object != null) && ((object instanceof Activity)))
		{
			Activity activity = (Activity)object;
			HYCenter localHYCenter = HYCenter.shared();
			HYTradeDelegate localHYTradeDelegate = localHYCenter.getTradeListener();
			if (localHYTradeDelegate == null) {
				HYLog.info("Morlia.getProductsFromStore: invalid trade listener");
			}
			else {
				Billing localBilling = localHYCenter.getBilling();
				if (localBilling == null) {
					HYLog.info("Morlia.getProductsFromStore: invalid billing");
					HYError localHYError = new HYError(100102, "Invalid billing");
					localHYTradeDelegate.requestProductsFailure(localHYError);
				}
				else {
					localBilling.setChannelListener(this);
					localBilling.setTradeDelegate(this);


					String channel = localBilling.getChannel();
					String locale = localHYCenter.getValue("dalnelix_locale");

					// The channel list has one entry, names are sent as null, and lastProductsTime
					// limits the reply to what the server reports as changed since then.
					requestProducts(activity, new String[] { channel }, locale, null, this.lastProductsTime);
				}
			}
		}
		else {
			HYLog.info("Morlia.getProductsFromStore: invalid activity");
		}
	}

	/**
	 * Returns the first user whose ID matches. A null or empty ID returns null without searching.
	 */
	public HYUser findUser(String paramString) {
		if ((paramString != null) && (!paramString.isEmpty())) {
			Vector<HYUser> localVector = this.users;
			int i = localVector.size();
			for (int j = 0; j < i; j++) {
				HYUser localHYUser = localVector.elementAt(j);
				if (paramString.equals(localHYUser.getID())) {
					return localHYUser;
				}
			}
		}
		return null;
	}

	/**
	 * Gives the same answer as findUser(id) != null, and is false for a null or empty ID.
	 */
	public boolean hasUser(String paramString) {
		if ((paramString != null) && (!paramString.isEmpty())) {
			Vector<HYUser> localVector = this.users;
			int i = localVector.size();
			for (int j = 0; j < i; j++) {
				HYUser localHYUser = localVector.elementAt(j);
				if (paramString.equals(localHYUser.getID())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Shows the loading indicator, then logs in as a visitor on a worker thread. The result goes
	 * to slot.appin.guest and handleGuestResult.
	 */
	public void loginAsGuest(final HYActivity paramHYActivity) {
		paramHYActivity.showLoading("");

		new Thread() {
			public void run() {
				PlatformApi localPlatformApi = Plugin.this.apiClient;

				// A stored guest account ID is reused. Only without one does the device key become
				// the visitor ID. The ID travels in the map so that handleGuestResult can store
				// it.
				String str = SdkPreferences.getGuestAccountId(paramHYActivity);
				if ((null == str) || (str.isEmpty())) {
					str = CommonUtil.getDeviceKey(paramHYActivity);
				}

				HashMap localHashMap = new HashMap();
				int response = localPlatformApi.loginVisitor(localHashMap, str);
				localHashMap.put("arg.return", response);
				localHashMap.put("arg.activity", paramHYActivity);
				localHashMap.put("arg.guest.account.id", str);

				HYCenter.shared().slotMessage("slot.appin.guest", localHashMap);
			}
		}
		.start();
	}

	public boolean isSettingVisible() {
		return this.settingVisible;
	}

	/**
	 * Undoes registerListeners, but only the default billing loses its listener and delegate.
	 * Billings reached through getBillings keep theirs.
	 */
	@Override
	public void pluginDestroy()
	{
		HYCenter localHYCenter = HYCenter.shared();
		Billing localBilling = localHYCenter.getBilling();
		if (localBilling == null) {
			HYLog.info("Morlia.ApplicationInit: invalid billing");
		}
		else {
			localBilling.setChannelListener(null);

			localBilling.setTradeDelegate(null);
		}

		localHYCenter.slotUnregister("slot.appin.cho");

		localHYCenter.slotUnregister("slot.appin.co");

		localHYCenter.slotUnregister("slot.appin.rp");

		localHYCenter.slotUnregister("slot.appin.token");

		localHYCenter.slotUnregister("slot.appin.google");
		localHYCenter.slotUnregister("slot.appin.bind.google");

		localHYCenter.slotUnregister("slot.appin.facebook");

		localHYCenter.slotUnregister("slot.appin.guest");

		localHYCenter.slotUnregister("slot.appin.login");

		localHYCenter.slotUnregister("slot.appin.bind");

		localHYCenter.slotUnregister("slot.appin.join");
		localHYCenter.slotUnregister("slot.appin.getquickaccount");
		localHYCenter.slotUnregister("slot.appin.pay.record");
		localHYCenter.slotUnregister("slot.appin.user.infor.status");

		// After these removals no onEvent, slot results or activity callbacks reach this object.
		HYActivity.removeListener(this);

		localHYCenter.removeListener(this);
	}


	/**
	 * Runs once; later calls return true without reading the settings again. It fails before
	 * changing any state when the context, the app ID or a digit-only dalnelix_app_screen_modifiers
	 * value is missing.
	 */
	@Override
	public boolean pluginInit(Context context)
	{
		if (this.initialized) {
			HYLog.info("Appin: re-inited");
			return true;
		}
		if (context == null) {
			HYLog.info("Appin: invalid context");
			return false;
		}
		HYCenter center = HYCenter.shared();

		// A missing or empty app ID makes initialization fail before any field changes.
		String appId = center.getValue("dalnelix_morlia_app_id");
		if ((appId == null) || (appId.isEmpty())) {
			HYLog.info("Appin: invalid app name");
			return false;
		}
		// The screen modifiers value is only validated here: it must be present and all digits. It
		// is not stored.
		String screenModifiers = center.getValue("dalnelix_app_screen_modifiers");
		if ((screenModifiers != null) && (!screenModifiers.isEmpty())) {
			if (!CommonUtil.isDigits(screenModifiers)) {
				HYLog.info("Appin: invalid screen modifiers");
				return false;
			}
		}
		else {
			HYLog.info("Appin: invalid screen modifiers");
			return false;
		}

		String settingInvisible = center.getValue("dalnelix_setting_invisible");
		// Settings stay visible unless dalnelix_setting_invisible is exactly "N"; a missing key
		// counts as visible.
		this.settingVisible = !"N".equals(settingInvisible);

		// App ID and locale are set to empty strings here. startLogin later passes them to
		// SdkPreferences.saveAppInfo.
		this.apiClient.setAppInfo(appId, "");
		this.appId = "";
		this.locale = "";

		// Set only after every check has passed, so a failed call can be retried.
		this.initialized = true;

		HYLog.info("Appin: inited");

		// registerListeners always returns true, so a successful first call returns true.
		return registerListeners();
	}

	/**
	 * Called by Billing as trade delegate and passed on to the app's trade listener. Without a
	 * listener the failure is only logged.
	 */
	@Override
	public void requestProductsFailure(HYError paramHYError)
	{
		HYCenter localHYCenter = HYCenter.shared();
		HYTradeDelegate localHYTradeDelegate = localHYCenter.getTradeListener();
		if (localHYTradeDelegate == null) {
			HYLog.error("Morlia.requestProductsFailure: invalid trade listener");
		} else {
			localHYTradeDelegate.requestProductsFailure(paramHYError);
		}
	}

	/**
	 * Passes the Billing's product list on to the app's trade listener unchanged.
	 */
	@Override
	public void requestProductsSuccess(HYProduct[] paramArrayOfHYProduct)
	{
		HYCenter localHYCenter = HYCenter.shared();
		HYTradeDelegate localHYTradeDelegate = localHYCenter.getTradeListener();
		if (localHYTradeDelegate == null) {
			HYLog.error("Morlia.requestProductsSuccess: invalid trade listener");
		} else {
			localHYTradeDelegate.requestProductsSuccess(paramArrayOfHYProduct);
		}
	}

	/**
	 * Names that have no case are ignored. Each handler reads arg.return first and treats a
	 * missing or non-Integer value as its own failure case.
	 */
	@Override
	public void slotHandled(String slot, Map<String, Object> result)
	{
		switch (slot) {
			case "slot.appin.join":
				handleJoinResult(result);

				break;
			case "slot.appin.getquickaccount":
				handleQuickAccountResult(result);

				break;
			case "slot.appin.bind":
				handleBindResult(result);

				break;
			case "slot.appin.login":
				handleLoginResult(result);

				break;
			case "slot.appin.guest":
				handleGuestResult(result);

				break;
			case "slot.appin.facebook":
				handleFacebookResult(result);

				break;
			case "slot.appin.google":
				handleGoogleResult(result);

				break;
			case "slot.appin.bind.google":
				handleBindGoogleResult(result);

				break;
			case "slot.appin.token":
				handleTokenResult(result);

				break;
			case "slot.appin.rp":
				handleRequestProducts(result);

				break;
			case "slot.appin.co":
				handleCreateOrderResult(result);

				break;
			case "slot.appin.cho":
				handleCheckoutResult(result);

				break;
			case "slot.appin.pay.record":
				handleCompleteOrder(result);

				break;
			case "slot.appin.user.infor.status":
				handleUserInfoStatus(result);

				break;
			default:
				break;
		}
	}

	/**
	 * Requires arg.activity, arg.product, and non-null strings under arg.server, arg.role,
	 * arg.extra.1 and arg.extra.2. Any missing argument is only logged, and the app gets no trade
	 * callback. currentUser has to be set, because its ID goes into the order.
	 */
	private void startPurchase(PluginEvent paramPluginEvent)
	{
		HYLog.info("Morlia.purchase");

		Object object = paramPluginEvent.getArgument("arg.activity");
		if ((object == null) || (!(object instanceof Activity))) {
			HYLog.info("Morlia.purchase: invalid activity");
		}
		else {
			Activity activity = (Activity)object;

			object = paramPluginEvent.getArgument("arg.product");
			if ((object == null) || (!(object instanceof HYProduct))) {
				HYLog.info("Morlia.purchase: invalid product");
			}
			else {
				HYProduct localHYProduct = (HYProduct)object;

				object = paramPluginEvent.getArgument("arg.server");
				if ((object == null) || (!(object instanceof String))) {
					HYLog.info("Morlia.purchase: invalid server");
				}
				else {
					String str1 = (String)object;

					object = paramPluginEvent.getArgument("arg.role");
					if ((object == null) || (!(object instanceof String))) {
						HYLog.info("Morlia.purchase: invalid role");
					}
					else {
						String str2 = (String)object;

						object = paramPluginEvent.getArgument("arg.extra.1");
						if ((object == null) || (!(object instanceof String))) {
							HYLog.info("Morlia.purchase: invalid extra 1");
						}
						else {
							String str3 = (String)object;

							object = paramPluginEvent.getArgument("arg.extra.2");
							if ((object == null) || (!(object instanceof String))) {
								HYLog.info("Morlia.purchase: invalid extra 2");
							}
							else {
								String str4 = (String)object;

								HYCenter localHYCenter = HYCenter.shared();
								HYTradeDelegate localHYTradeDelegate = localHYCenter.getTradeListener();
								if (localHYTradeDelegate == null) {
									HYLog.error("Morlia.purchase: invalid trade listener");
								}
								else {
									// Without a device key the app gets buyProductFailure with
									// code 100102 and no purchase state is set.
									String str5 = CommonUtil.getDeviceKey(activity);
									if ((str5 == null) || (str5.isEmpty())) {
										HYError localHYError = new HYError(100102, "invalid device id");
										localHYTradeDelegate.buyProductFailure(localHYError);
									}
									else {
										// A second purchase while one is running is rejected with
										// code 300103, and the running purchase is left unchanged.
										if (this.purchasing) {
											HYLog.error("Morlia.purchase: purchasing");
											HYError localHYError = new HYError(300103, "Purchasing");
											localHYTradeDelegate.buyProductFailure(localHYError);
										}
										else {
											HYUser localHYUser = this.currentUser;
											PlatformApi localPlatformApi = this.apiClient;
											String str6 = localPlatformApi.getAppKey();

											PayOrder localMOOrder = new PayOrder("", localHYUser.getID(), str5, str6, str1, str2, localHYProduct, str3, str4, "");

											// The three fields are set before the order request
											// starts, so that handleCreateOrderResult, onCoSuccess
											// and startBuyProduct can read them when the result
											// arrives.
											this.purchasing = true;
											this.purchaseActivity = activity;
											this.purchaseOrder = localMOOrder;

											createOrder(localMOOrder);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * arg.product is cast without a check and read on the worker thread, so it has to be an
	 * HYProduct. arg.params has to be a HashMap or absent. On success the products reply and
	 * params are put in extras, and the payment list screen opens.
	 */
	private void showPaymentList(PluginEvent paramPluginEvent)
	{
		HYLog.info("Morlia.purchase");

		Object object = paramPluginEvent.getArgument("arg.activity");
		final HYProduct product = (HYProduct)paramPluginEvent.getArgument("arg.product");
		final HashMap params = (HashMap)paramPluginEvent.getArgument("arg.params");
		if ((object == null) || (!(object instanceof Activity))) {
			HYLog.info("Morlia.purchase: invalid activity");
		}
		else {
			final Activity activity = (Activity)object;
			new Thread() {
				public void run() {
					// Clearing here means a failed request leaves extras empty instead of holding
					// the previous list.
					Plugin.instance.extras.clear();

					PlatformApi localPlatformApi = Plugin.this.apiClient;

					HashMap localHashMap = new HashMap();
					int response = localPlatformApi.listProducts(localHashMap, product.getIdentifier(), product.getLocale());

					localHashMap.put("arg.return", response);
					if (response == 0) {
						Plugin.instance.extras.put("arg.context", activity);
						Plugin.instance.extras.put("arg.product", localHashMap.get("products"));

						Plugin.instance.extras.put("arg.params", params);

						// onCreate2 handles case.payment.list by passing extras to
						// PaymentListForm.
						HYActivity.start(activity, "case.payment.list");
					}
					else {
						HYLog.info("token failed - network.");
						// The worker thread cannot show dialogs, so the network alert is posted to
						// the activity's UI thread.
						activity.runOnUiThread(() -> CommonUtil.showAlertError(activity, "dalnelix_str_i_network_error"));
					}
				}
			}
			.start();
		}
	}

	/**
	 * Stores the event, then asks the server about the current user's purchase record on a worker
	 * thread. handleCompleteOrder renames the stored event by the answer and triggers it again.
	 */
	private void queryPurchaseRecord(PluginEvent paramPluginEvent)
	{
		// A second call before the first reply replaces this field, so both replies act on the
		// later event.
		this.pendingEvent = paramPluginEvent;

		new Thread()
		{
			public void run() {
				PlatformApi localPlatformApi = Plugin.this.apiClient;


				HashMap<String, Object> localHashMap = new HashMap<>();
				HashMap<String, String> map = new HashMap<>();


				// currentUser is read on the worker thread and must be set when the request
				// starts.
				map.put("userid", Plugin.this.currentUser.getID());
				int response = localPlatformApi.checkQualification(localHashMap, map);
				localHashMap.put("arg.return", response);

				HYCenter.shared().slotMessage("slot.appin.pay.record", localHashMap);
			}
		}
		.start();
	}


	/**
	 * Prepares users the same way as startLogin, then always opens the automatic-login screen
	 * without any terms check.
	 */
	private void startAutomaticLogin(PluginEvent paramPluginEvent) {
		Object object = paramPluginEvent.getArgument("arg.context");
		if ((object != null) && ((object instanceof Context)))
		{
			Context context = (Context)object;
			if (!this.loginContextPrepared) {
				this.loginContextPrepared = true;


				PlatformApi localPlatformApi = this.apiClient;
				SdkPreferences.saveAppInfo(context, localPlatformApi.getAppKey(), localPlatformApi.getAppId(), getAppId(), getLocale(), 0);


				loadUsers(context);
			}


			HYActivity.start(context, "case.user.google.launch.automatic.login.flow");
		}
		else {
			HYLog.info("Morlia.login: invalid context");
		}
	}

	/**
	 * Needs a Context under arg.context. The first call saves app info and loads users. Each call
	 * then opens either the login screen or the terms screen.
	 */
	private void startLogin(PluginEvent paramPluginEvent)
	{
		Object object = paramPluginEvent.getArgument("arg.context");
		if ((object != null) && ((object instanceof Context)))
		{
			Context context = (Context)object;
			if (!this.loginContextPrepared) {
				this.loginContextPrepared = true;

				PlatformApi localPlatformApi = this.apiClient;
				SdkPreferences.saveAppInfo(context, localPlatformApi.getAppKey(), localPlatformApi.getAppId(), getAppId(), getLocale(), 0);

				loadUsers(context);
			}




			// The terms screen opens only when the terms have not been agreed and both terms URL
			// resources are non-empty. Example: not agreed and dalnelix_terms_url2 empty opens the
			// login screen directly.
			if (SdkPreferences.isTermsAgreed(context)) {
				HYActivity.start(context, "case.user.login");
			} else {
				String str1 = CommonUtil.getStringRes(context, "dalnelix_terms_url1");
				String str2 = CommonUtil.getStringRes(context, "dalnelix_terms_url2");
				if ((null == str1) || (str1.isEmpty()) || (null == str2) || (str2.isEmpty()))
				{
					HYActivity.start(context, "case.user.login");
				} else {
					HYActivity.start(context, "case.user.terms");
				}
			}
		}
		else {
			HYLog.info("Morlia.login: invalid context");
		}
	}


	/**
	 * Returns true for every known event name, even when the handler only logged a bad argument.
	 * Unknown names return false. Names are matched exactly as written, so triggers must use the
	 * same strings.
	 */
	@Override
	public boolean onEvent(PluginEvent paramPluginEvent)
	{
		switch (paramPluginEvent.getName()) {
			case "event.platform.login":
				startLogin(paramPluginEvent);
				break;
			case "event.platform.purcharse":
				startPurchase(paramPluginEvent);
				break;
			case "event.platform.logout":
				logout(paramPluginEvent);
				break;
			case "event.platform.user":
				// Writes the current user, which may be null, back into the event for the caller
				// to read.
				paramPluginEvent.setArg("arg.user", this.currentUser);
				break;
			case "event.platform.uc":
				presentUserCenter(paramPluginEvent);
				break;
			case "event.platform.uc.logo":
				showUserCenterLogo(paramPluginEvent);
				break;
			case "event.platform.products":
				getProductsFromStore(paramPluginEvent);
				break;
			case "event.platform.paymentlist":
				showPaymentList(paramPluginEvent);
				break;
			case "event.platform.purcharse.record":
				queryPurchaseRecord(paramPluginEvent);
				break;
			case "event.platform.launch.automatic.login.flow":
				startAutomaticLogin(paramPluginEvent);
				break;
			default:
				return false;
		}
		return true;
	}

	/**
	 * Only checks that arg.activity is an Activity and logs; nothing is shown.
	 */
	private void showUserCenterLogo(PluginEvent paramPluginEvent)
	{
		HYLog.info("Morlia.showUserCenterLogo");

		Object object = paramPluginEvent.getArgument("arg.activity");
		if ((object == null) || (!(object instanceof Activity)))
		{
			HYLog.info("Morlia.showUserCenterLogo: invalid activity");
		}
	}

	/**
	 * Activity results are handed to HYCenter, and its answer is returned.
	 */
	@Override
	public boolean onActivityResult2(HYActivity paramHYActivity, int requestCode, int resultCode, Intent paramIntent)
	{
		return HYCenter.shared().onActivityResult(paramHYActivity, requestCode, resultCode, paramIntent);
	}

	/**
	 * Billing state changes need no action in this class.
	 */
	@Override
	public void onBillingReady(Billing paramBilling) {}

	@Override
	public void onBillingStopped(Billing paramBilling) {}

	@Override
	public void onBillingPaused(Billing paramBilling) {}

	@Override
	public void onBillingResumed(Billing paramBilling) {}

	@Override
	public void onBillingClosed(Billing paramBilling) {}

	/**
	 * The case extra of the HYActivity intent chooses which form it shows. A missing or unknown
	 * case returns false and no form is set.
	 */
	@Override
	public boolean onCreate2(HYActivity paramHYActivity, Bundle paramBundle)
	{
		String str = paramHYActivity.getIntent().getStringExtra("case");
		if ((str == null) || (str.isEmpty())) {
			HYLog.info("Morlia.onCreate: invalid type");
			return false;
		}
		HYLog.info("Morlia.onCreate: " + str);

		switch (str) {
			case "case.user.terms":
				paramHYActivity.state(TermsForm.class);

				break;
			case "case.user.login":
				showLoginForm(paramHYActivity);

				break;
			case "case.user.google.launch.automatic.login.flow":
				paramHYActivity.state(AutomaticLoginForm.class);

				break;
			case "case.user.center":
			{
				HYCenter localHYCenter = HYCenter.shared();
				// The user center takes its user from HYCenter, not from currentUser.
				HYUser localHYUser = localHYCenter.getUser();
				if (localHYUser == null) {
					HYLog.info("HYActivity.onCreate: invalid user");
				} else {
					HashMap<String, Object> localHashMap = new HashMap<>();
					localHashMap.put("arg.user", localHYUser);

					paramHYActivity.state(AccountManagerForm.class, localHashMap);
				}
				break;
			}
			case "case.payment.list":
				// The extras map itself is passed, not a copy, so a later showPaymentList clears
				// and refills what the form was given.
				paramHYActivity.state(PaymentListForm.class, this.extras);

				break;
			default:
				return false;
		}


		return true;
	}

	@Override
	public void onDestroy2(HYActivity paramHYActivity) {}

	@Override
	public void onPause2(HYActivity paramHYActivity) {}

	@Override
	public void onResume2(HYActivity paramHYActivity) {}

	@Override
	public void onConfigurationChanged2(HYActivity paramHYActivity, Configuration paramConfiguration) {}

	/**
	 * This method and the plugin lifecycle hooks below return false and do nothing.
	 */
	@Override
	public boolean onNewIntent2(HYActivity paramHYActivity, Intent paramIntent) {
		return false;
	}

	@Override
	public boolean pluginActivated(Context paramContext)
	{
		return false;
	}

	@Override
	public boolean pluginDeactivated(Context paramContext) {
		return false;
	}

	@Override
	public boolean pluginNewIntent(Activity paramActivity, Intent paramIntent) {
		return false;
	}

	@Override
	public boolean pluginActivityResult(Activity paramActivity, int requestCode, int resultCode, Intent paramIntent) {
		return false;
	}

	@Override
	public void pluginOnDestroy(Context paramContext) {}

	@Override
	public String pluginId() {
		return "com.ralnelia.lohsy.ljsomsh.ptkj.Plugin";
	}

	@Override
	public String pluginName() {
		return "Base Services";
	}

	@Override
	public String pluginVersion() {
		return "1.0.10001";
	}

	@Override
	public String pluginInVersion() {
		return "1.0.10011";
	}


	public void showLoginForm(HYActivity paramHYActivity)
	{
		paramHYActivity.state(LoginForm.class);
	}

	/**
	 * Login forms turn their buttons off while a request runs. Result handlers call this so the
	 * buttons work again, and it does nothing when the activity has no login form.
	 */
	public void enableLoginButtons(HYActivity paramHYActivity) {
		LoginForm localLoginForm = paramHYActivity.getLoginForm();
		if (localLoginForm != null) {
			localLoginForm.setAllBtnSendersEnable();
		}
	}

	/**
	 * Rebuilds the list from the saved user text and makes current the record whose ID equals the
	 * saved last-user ID, or nobody when none matches.
	 */
	public void loadUsers(Context paramContext)
	{
		SdkPreferences.restoreSavedAccounts(paramContext);


		String str1 = SdkPreferences.getUserList(paramContext);


		String str2 = SdkPreferences.getLastUser(paramContext);

		Vector localVector = this.users;
		// The in-memory list is replaced completely, so changes that were not saved are lost.
		localVector.clear();

		HYUser localHYUser1 = null;
		String[] arrayOfString1 = null;
		String[] arrayOfString2 = str1.split("\n");
		int i = arrayOfString2.length;
		for (int j = 0; j < i; j++) {
			String str3 = arrayOfString2[j];
			if ((null != str3) && (!str3.isEmpty())) {
				// The limit of 20 keeps trailing empty fields, so a line written by saveUsers
				// always splits into exactly 20 parts.
				arrayOfString1 = str3.split("\t", 20);
				// Lines with any other field count are skipped without notice.
				if (20 == arrayOfString1.length) {
					String str4 = arrayOfString1[0];

					// Field 10 holds the modifiers. An empty or non-numeric value becomes 0, which
					// also clears the guest-notice bit that sendLoginSuccess checks.
					String str5 = arrayOfString1[10];
					int k;
					if ((null != str5) && (!str5.isEmpty())) {
						try {
							k = Integer.parseInt(str5);
						}
						catch (NumberFormatException localNumberFormatException)
						{
							k = 0;
						}
					}
					else {
						k = 0;
					}
					String str6 = arrayOfString1[7];
					if ((str6 == null) || (str6.isEmpty())) {
						str6 = "";
					}
					String str7 = arrayOfString1[8];
					if ((str7 == null) || (str7.isEmpty())) {
						str7 = "";
					}

					// The constructor takes bind account and third type (fields 7 and 8) before
					// token and device (fields 2 and 3), so its order differs from the saved
					// order.
					HYUser localHYUser2 = new HYUser(str4, arrayOfString1[1], str6, str7, arrayOfString1[2], arrayOfString1[3], "Y".equals(arrayOfString1[4]), arrayOfString1[5], arrayOfString1[6], k);


					localVector.addElement(localHYUser2);

					// If two records share the last-user ID, the later one becomes current.
					if (str4.equals(str2)) {
						localHYUser1 = localHYUser2;
					}
				}
			}
		}
		this.currentUser = localHYUser1;

		HYLog.info("loadUsers " + localVector.size());
	}

	public void enableJoinButtons(HYActivity paramHYActivity) {
		JoinWithPhoneForm localJoinWithPhoneForm = paramHYActivity.getJoinForm();
		if (localJoinWithPhoneForm != null) {
			localJoinWithPhoneForm.setAllBtnSendersEnable();
		}
	}

	public void enableBindButtons(HYActivity paramHYActivity) {
		BindWithPhoneForm bindForm = paramHYActivity.getBindForm();
		if (bindForm != null) {
			bindForm.setAllBtnSendersEnable();
		}
	}

	/**
	 * The callback travels in the result map. handleQuickAccountResult only passes the whole map
	 * to it, without checking arg.return or hiding the loading indicator.
	 */
	public void requestQuickAccount(final HYActivity paramHYActivity, final JoinWithPhoneForm.QuickAccountCallback paramQuickAccountCallback) {
		paramHYActivity.showLoading("");

		new Thread() {
			public void run() {
				PlatformApi localPlatformApi = Plugin.this.apiClient;
				HashMap localHashMap = new HashMap();
				int response = localPlatformApi.getQuickAccount(localHashMap);

				localHashMap.put("arg.return", response);
				localHashMap.put("arg.activity", paramHYActivity);
				localHashMap.put("arg.listener", paramQuickAccountCallback);

				HYCenter.shared().slotMessage("slot.appin.getquickaccount", localHashMap);
			}
		}
		.start();
	}

	private void handleQuickAccountResult(Map<String, Object> paramMap) {
		Object object = paramMap.get("arg.listener");
		if ((object != null) && ((object instanceof JoinWithPhoneForm.QuickAccountCallback)))
		{
			((JoinWithPhoneForm.QuickAccountCallback)object).onResult(paramMap);
		}
	}

	/**
	 * joinAccount and joinWithAccount both post to slot.appin.join, so handleJoinResult handles
	 * phone and email registrations alike.
	 */
	public void joinAccount(final HYActivity paramHYActivity, final String account, final String password, final String phoneNumber, final String areaCode) {
		paramHYActivity.showLoading("");

		new Thread()
		{
			public void run() {
				PlatformApi localPlatformApi = Plugin.this.apiClient;

				HashMap localHashMap = new HashMap();

				int response = localPlatformApi.registerPhoneAccount(localHashMap, account, password, phoneNumber, areaCode, CommonUtil.getDeviceKey(paramHYActivity.getApplicationContext()));

				localHashMap.put("arg.return", response);
				localHashMap.put("arg.activity", paramHYActivity);

				HYCenter.shared().slotMessage("slot.appin.join", localHashMap);
			}
		}
		.start();
	}

	public void joinWithAccount(final HYActivity paramHYActivity, final String account, final String password, final String email) {
		paramHYActivity.showLoading("");

		new Thread()
		{
			public void run() {
				PlatformApi localPlatformApi = Plugin.this.apiClient;

				HashMap localHashMap = new HashMap();

				int response = localPlatformApi.registerAccount(localHashMap, account, password, email, CommonUtil.getDeviceKey(paramHYActivity.getApplicationContext()));

				localHashMap.put("arg.return", response);
				localHashMap.put("arg.activity", paramHYActivity);

				HYCenter.shared().slotMessage("slot.appin.join", localHashMap);
			}
		}
		.start();
	}

	/**
	 * Success adds the new account as current, saved and first, then finishes login through
	 * completeLogin. Every branch reports joinok or joinfail to HYCenter statistics.
	 */
	private void handleJoinResult(Map<String, Object> paramMap)
	{
		Object object = paramMap.get("arg.return");
		if ((object != null) && ((object instanceof Integer)))
		{
			int i = ((Integer)object).intValue();

			object = paramMap.get("arg.activity");
			if ((object == null) || (!(object instanceof HYActivity)))
			{
				HYLog.info("HYActivity.onJoin: invalid activity");
				HYCenter.shared().sendCustomEventStatistics("joinfail");
			} else {
				HYActivity localHYActivity = (HYActivity)object;

				enableJoinButtons(localHYActivity);

				HYActivity.hideLoading();

				switch (i)
				{
					case 0:
						String str = (String)paramMap.get("user.id");
						String str1 = (String)paramMap.get("user.name");
						String str2 = (String)paramMap.get("user.token");
						// A new ID is refused at the account limit, while an ID already stored is
						// merged at any count.
						if ((!hasUser(str)) && (getUserCount() >= getMaxAccounts())) {
							CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_acc_num_limit");
							HYCenter.shared().sendCustomEventStatistics("joinfail");
						} else {
							HYUser localHYUser = addUser(localHYActivity, str, str1, str2, true, true, true);
							if (localHYUser == null) {
								CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_internal_error");
								HYCenter.shared().sendCustomEventStatistics("joinfail");
							} else {
								completeLogin(localHYActivity, localHYUser);

								HYCenter.shared().sendCustomEventStatistics("joinok");
							}
						}

						break;


					case 100103:
						HYLog.info("join failed - args.");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_args_error");
						HYCenter.shared().sendCustomEventStatistics("joinfail");

						break;


					case 500200:
						// The server-error branch needs an Integer under code in the map, and it
						// shows the server error for that code.
						int code = ((Integer)paramMap.get("code")).intValue();
						String message = (String)paramMap.get("message");
						HYLog.info("join failed - %s|%s", code, message);
						CommonUtil.showServerError(localHYActivity, code);
						HYCenter.shared().sendCustomEventStatistics("joinfail");

						break;


					case 100100:
						HYLog.info("join failed - network.");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_network_error");
						HYCenter.shared().sendCustomEventStatistics("joinfail");

						break;


					case 100101:
						HYLog.info("invalid join data");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_data_error");
						HYCenter.shared().sendCustomEventStatistics("joinfail");

						break;
					default:
						HYLog.info("join failed - unknown.");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_unknown_error");
						HYCenter.shared().sendCustomEventStatistics("joinfail");
				}
			}
		} else {
			HYLog.info("HYActivity.onJoin: invalid return");
			HYCenter.shared().sendCustomEventStatistics("joinfail");
		}
	}

	/**
	 * Handles the reply to loginAsGuest. Its success branch also reads the bind account and third
	 * type, so the stored guest user carries any binding the server reports.
	 */
	private void handleGuestResult(Map<String, Object> paramMap)
	{
		Object object = paramMap.get("arg.return");
		if ((object != null) && ((object instanceof Integer)))
		{
			int i = ((Integer)object).intValue();

			object = paramMap.get("arg.activity");
			if ((object == null) || (!(object instanceof HYActivity)))
			{
				HYLog.info("MyaActivity.onJoin: invalid activity");
			} else {
				HYActivity localHYActivity = (HYActivity)object;

				enableLoginButtons(localHYActivity);

				HYActivity.hideLoading();

				switch (i)
				{
					case 0:
						String str = (String)paramMap.get("user.id");
						String str1 = (String)paramMap.get("user.name");
						String str2 = (String)paramMap.get("user.token");
						String guestAccountId = (String)paramMap.get("arg.guest.account.id");
						String bindAccount = (String)paramMap.get("arg.user.bindaccount");
						String thirdType = (String)paramMap.get("arg.user.bind.third.account.type");
						// The guest account ID is saved before the limit check, so it is kept for
						// the next guest login even when the limit rejects this account.
						SdkPreferences.setGuestAccountId(localHYActivity, guestAccountId);
						if ((!hasUser(str)) && (getUserCount() >= getMaxAccounts())) {
							CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_acc_num_limit");
							HYCenter.shared().sendCustomEventStatistics("guestloginfail Account number exceeds the limit");
						} else {
							// The ok statistic is sent before addUser and completeLogin run.
							HYCenter.shared().sendCustomEventStatistics("guestloginok");
							HYUser localHYUser = addUser(localHYActivity, str, str1, bindAccount, thirdType, str2, true, true, true);
							if (localHYUser == null) {
								CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_internal_error");
							} else {
								completeLogin(localHYActivity, localHYUser);
							}
						}

						break;


					case 100103:
						HYLog.info("guest failed - args.");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_args_error");
						HYCenter.shared().sendCustomEventStatistics("guestloginfail100103");

						break;


					case 500200:
						int code = ((Integer)paramMap.get("code")).intValue();
						String message = (String)paramMap.get("message");
						HYLog.info("guest failed - %s|%s", code, message);
						CommonUtil.showServerError(localHYActivity, code);
						HYCenter.shared().sendCustomEventStatistics("guestloginfail500200" + paramMap.toString());

						break;


					case 100100:
						HYLog.info("guest failed - network.");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_network_error");
						HYCenter.shared().sendCustomEventStatistics("guestloginfail100100");

						break;


					case 100101:
						HYLog.info("invalid guest data");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_data_error");
						HYCenter.shared().sendCustomEventStatistics("guestloginfail100101");

						break;
					default:
						HYLog.info("guest failed - unknown.");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_unknown_error");
						HYCenter.shared().sendCustomEventStatistics("guestloginfail");
				}
			}
		} else {
			HYLog.info("MyaActivity.onJoin: invalid return");
		}
	}

	/**
	 * Handles the reply to facebookLogin. It follows the same code branches as the other login
	 * handlers and reports fbloginok or fbloginfail.
	 */
	private void handleFacebookResult(Map<String, Object> paramMap)
	{
		Object object = paramMap.get("arg.return");
		if ((object != null) && ((object instanceof Integer)))
		{
			int i = ((Integer)object).intValue();

			object = paramMap.get("arg.activity");
			if ((object == null) || (!(object instanceof HYActivity)))
			{
				HYLog.info("MyaActivity.onJoin: invalid activity");
				HYCenter.shared().sendCustomEventStatistics("fbloginfail");
			} else {
				HYActivity localHYActivity = (HYActivity)object;

				enableLoginButtons(localHYActivity);

				HYActivity.hideLoading();

				switch (i)
				{
					case 0:
						String str = (String)paramMap.get("user.id");
						String str1 = (String)paramMap.get("user.name");
						String str2 = (String)paramMap.get("user.token");
						String bindAccount = (String)paramMap.get("arg.user.bindaccount");
						String thirdType = (String)paramMap.get("arg.user.bind.third.account.type");
						if ((!hasUser(str)) && (getUserCount() >= getMaxAccounts())) {
							CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_acc_num_limit");
							HYCenter.shared().sendCustomEventStatistics("fbloginfail");
						} else {
							HYUser localHYUser = addUser(localHYActivity, str, str1, bindAccount, thirdType, str2, true, true, true);
							if (localHYUser == null) {
								CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_internal_error");
								HYCenter.shared().sendCustomEventStatistics("fbloginfail");
							} else {
								completeLogin(localHYActivity, localHYUser);
								HYCenter.shared().sendCustomEventStatistics("fbloginok");
							}
						}

						break;


					case 100103:
						HYLog.info("facebook failed - args.");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_args_error");
						HYCenter.shared().sendCustomEventStatistics("fbloginfail");

						break;


					case 500200:
						int code = ((Integer)paramMap.get("code")).intValue();
						String message = (String)paramMap.get("message");
						HYLog.info("facebook failed - %s|%s", code, message);
						CommonUtil.showServerError(localHYActivity, code);
						HYCenter.shared().sendCustomEventStatistics("fbloginfail");

						break;


					case 100100:
						HYLog.info("facebook failed - network.");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_network_error");
						HYCenter.shared().sendCustomEventStatistics("fbloginfail");

						break;


					case 100101:
						HYLog.info("invalid facebook data");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_data_error");
						HYCenter.shared().sendCustomEventStatistics("fbloginfail");

						break;
					default:
						HYLog.info("facebook failed - unknown.");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_unknown_error");
						HYCenter.shared().sendCustomEventStatistics("fbloginfail");
				}
			}
		} else {
			HYLog.info("MyaActivity.onJoin: invalid return");
			HYCenter.shared().sendCustomEventStatistics("fbloginfail");
		}
	}

	/**
	 * Handles the reply to googleLogin. On the server-error branch an automatic login falls back
	 * to a guest login instead of showing the error.
	 */
	private void handleGoogleResult(Map<String, Object> paramMap)
	{
		Object object = paramMap.get("arg.return");
		if ((object != null) && ((object instanceof Integer)))
		{
			int i = ((Integer)object).intValue();

			object = paramMap.get("arg.activity");
			if ((object == null) || (!(object instanceof HYActivity)))
			{
				HYLog.info("MyaActivity.onJoin: invalid activity");
			} else {
				HYActivity localHYActivity = (HYActivity)object;

				// googleLogin adds arg.automatic.login only when true. Without it the login is
				// manual, and only then are the login buttons re-enabled.
				Object automatic = paramMap.get("arg.automatic.login");
				boolean isAutomatic;
				if ((automatic != null) && ((automatic instanceof Boolean))) {
					isAutomatic = ((Boolean)automatic).booleanValue();
				} else {
					enableLoginButtons(localHYActivity);
					isAutomatic = false;
				}

				HYActivity.hideLoading();

				switch (i)
				{
					case 0:
						String str = (String)paramMap.get("user.id");
						String str1 = (String)paramMap.get("user.name");
						String str2 = (String)paramMap.get("user.token");
						String bindAccount = (String)paramMap.get("arg.user.bindaccount");
						String thirdType = (String)paramMap.get("arg.user.bind.third.account.type");
						if ((!hasUser(str)) && (getUserCount() >= getMaxAccounts())) {
							CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_acc_num_limit");
							HYCenter.shared().sendCustomEventStatistics("gploginfail");
						} else {
							HYUser localHYUser = addUser(localHYActivity, str, str1, bindAccount, thirdType, str2, true, true, true);
							if (localHYUser == null) {
								CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_internal_error");
								HYCenter.shared().sendCustomEventStatistics("gploginfail");
							} else {
								completeLogin(localHYActivity, localHYUser);
								HYCenter.shared().sendCustomEventStatistics("gploginok");
							}
						}

						break;


					case 100103:
						HYLog.info("goolge failed - args.");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_args_error");
						HYCenter.shared().sendCustomEventStatistics("gploginfail");

						break;


					case 500200:
						// an automatic login that the server rejects falls back to a guest login
						if (isAutomatic) {
							loginAsGuest(localHYActivity);
						} else {
							int code = ((Integer)paramMap.get("code")).intValue();
							String message = (String)paramMap.get("message");
							HYLog.info("goolge failed - %s|%s", code, message);
							CommonUtil.showServerError(localHYActivity, code);
						}
						// The fail statistic is sent on this branch whether or not the guest
						// fallback runs.
						HYCenter.shared().sendCustomEventStatistics("gploginfail");

						break;


					case 100100:
						HYLog.info("goolge failed - network.");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_network_error");
						HYCenter.shared().sendCustomEventStatistics("gploginfail");

						break;


					case 100101:
						HYLog.info("invalid goolge data");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_data_error");
						HYCenter.shared().sendCustomEventStatistics("gploginfail");

						break;
					default:
						HYLog.info("goolge failed - unknown.");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_unknown_error");
						HYCenter.shared().sendCustomEventStatistics("gploginfail");
				}
			}
		} else {
			HYLog.info("MyaActivity.onJoin: invalid return");
		}
	}

	/**
	 * Any nonzero return is one failure case: an alert, a statistic and bindFailure to the app's
	 * bind delegate.
	 */
	private void handleBindGoogleResult(Map<String, Object> paramMap)
	{
		Object object = paramMap.get("arg.return");
		if ((object != null) && ((object instanceof Integer)))
		{
			int i = ((Integer)object).intValue();

			object = paramMap.get("arg.activity");
			if ((object == null) || (!(object instanceof HYActivity)))
			{
				HYLog.info("MyaActivity.onJoin: invalid activity");
			} else {
				HYActivity localHYActivity = (HYActivity)object;

				HYActivity.hideLoading();

				if (i != 0) {
					HYLog.info("bind goolge failed - unknown.");
					CommonUtil.showAlertError(localHYActivity, "dalnelix_platform_str_account_bind_style_account_unnable_to_bind_google_message");
					HYCenter.shared().sendCustomEventStatistics("gploginfail");
					notifyBindFailure(localHYActivity, new HYError(i, "bind goolge failed - unknown"));
				} else {
					String str = (String)paramMap.get("user.id");
					String str1 = (String)paramMap.get("user.name");
					String str2 = (String)paramMap.get("user.token");
					String bindAccount = (String)paramMap.get("arg.user.bindaccount");
					String thirdType = (String)paramMap.get("arg.user.bind.third.account.type");
					if ((!hasUser(str)) && (getUserCount() >= getMaxAccounts())) {
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_acc_num_limit");
						HYCenter.shared().sendCustomEventStatistics("gploginfail");
						return;
					}
					// Success stores the returned user as current, saved and first, tells the bind
					// delegate, and closes the activity before showing the success message.
					HYUser localHYUser = addUser(localHYActivity, str, str1, bindAccount, thirdType, str2, true, true, true);
					if (localHYUser == null) {
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_internal_error");
						HYCenter.shared().sendCustomEventStatistics("gploginfail");
						return;
					}
					notifyBindSuccess(localHYActivity, localHYUser);
					localHYActivity.dismiss();
					CommonUtil.showAlertInfoRes(localHYActivity, "dalnelix_platform_str_account_bind_style_account_bind_google_success_message");
					HYCenter.shared().sendCustomEventStatistics("gploginok");
				}
			}
		} else {
			HYLog.info("MyaActivity.onJoin: invalid return");
		}
	}

	/**
	 * Sends the phone binding to the server on a worker thread. The reply is handled by
	 * handleBindResult.
	 */
	public void bindPhone(final HYActivity paramHYActivity, final String uid, final String userName, final String password, final String phoneNumber, final String areaCode) {
		paramHYActivity.showLoading("");

		new Thread()
		{
			public void run() {
				PlatformApi localPlatformApi = Plugin.this.apiClient;

				HashMap localHashMap = new HashMap();

				int response = localPlatformApi.bindPhoneAccount(localHashMap, uid, userName, password, phoneNumber, areaCode, CommonUtil.getDeviceKey(paramHYActivity.getApplicationContext()));

				localHashMap.put("arg.return", response);
				localHashMap.put("arg.activity", paramHYActivity);

				HYCenter.shared().slotMessage("slot.appin.bind", localHashMap);
			}
		}
		.start();
	}

	/**
	 * Logs in with account name, password and device key on a worker thread. The reply is handled
	 * by handleLoginResult.
	 */
	public void loginAccount(final HYActivity paramHYActivity, final String paramAccount, final String paramPassword) {
		paramHYActivity.showLoading("");

		new Thread()
		{
			public void run() {
				PlatformApi localPlatformApi = Plugin.this.apiClient;

				HashMap localHashMap = new HashMap();

				int response = localPlatformApi.loginAccount(localHashMap, paramAccount, paramPassword, CommonUtil.getDeviceKey(paramHYActivity.getApplicationContext()));

				localHashMap.put("arg.return", response);
				localHashMap.put("arg.activity", paramHYActivity);

				HYCenter.shared().slotMessage("slot.appin.login", localHashMap);
			}
		}
		.start();
	}

	/**
	 * Does nothing when the callback is null or HYCenter has no auth IDs. The same map is passed
	 * to every initialize call.
	 */
	public void authenticateAll(HYActivity paramHYActivity, AuthCallback paramAuthCallback) {
		if (paramAuthCallback == null) {
			return;
		}
		HYCenter localHYCenter = HYCenter.shared();
		String[] arrayOfString = localHYCenter.getAuthIds();
		if (arrayOfString == null) {
			return;
		}
		HashMap localHashMap = new HashMap();
		localHashMap.put("arg.fragment.activity", paramHYActivity);
		localHashMap.put("arg.activity", paramHYActivity);
		localHashMap.put("arg.context", paramHYActivity);
		int i = arrayOfString.length;
		for (int j = 0; j < i; j++) {
			String str = arrayOfString[j];
			// getAuth's result is used without a null check, so each listed ID has to resolve to
			// an auth.
			MOAuth localMOAuth = localHYCenter.getAuth(str);
			localMOAuth.setAuthCallback(paramAuthCallback);
			// Sets the callback on each auth in turn and stops at the first one that is neither
			// initialized nor initializes successfully. Auths after it keep their old callback and
			// are not initialized.
			if ((!localMOAuth.isInitialized()) &&
					(!localMOAuth.initialize(localHashMap)))
				break;
		}
	}

	/**
	 * Same as authLoginWithFlag with the automatic flag off.
	 */
	public void authLoginWithoutFlag(HYActivity paramHYActivity, MOAuth paramMOAuth)
	{
		authLoginWithFlag(paramHYActivity, paramMOAuth, false);
	}


	/**
	 * A null or empty ID is only logged. Otherwise the ID is looked up in HYCenter and handed to
	 * authLoginWith.
	 */
	public void authLogin(HYActivity paramHYActivity, String paramString)
	{
		if ((paramString == null) || (paramString.isEmpty())) {
			HYLog.info("Morlia.authLogin: invalid id");
		}
		else {
			HYCenter localHYCenter = HYCenter.shared();
			MOAuth localMOAuth = localHYCenter.getAuth(paramString);
			authLoginWith(paramHYActivity, localMOAuth);
		}
	}

	/**
	 * Starts the provider's own login only for an auth that is already initialized. A missing or
	 * uninitialized auth is only logged.
	 */
	public void authLoginWith(HYActivity paramHYActivity, MOAuth paramMOAuth)
	{
		if (paramMOAuth == null) {
			HYLog.info("Morlia.authLogin: invalid auth");
		}
		else if (!paramMOAuth.isInitialized()) {
			String str = paramMOAuth.getIdentifier();
			HYLog.info("HYActivity.authLogin: invalid auth - " + str);
		} else {
			HashMap localHashMap = new HashMap();
			localHashMap.put("arg.fragment.activity", paramHYActivity);
			localHashMap.put("arg.activity", paramHYActivity);
			localHashMap.put("arg.context", paramHYActivity);
			// The permissions key is present but null.
			localHashMap.put("arg.permissions", null);

			paramMOAuth.authLogin(localHashMap);
		}
	}

	/** The outcome reaches the auth's callback as authLogoutSuccess or authLogoutFailure. */
	public void authLogoutWith(HYActivity paramHYActivity, MOAuth paramMOAuth)
	{
		HYLog.info("Morlia.authLogout: " + paramMOAuth.getIdentifier());
		paramMOAuth.authLogout();
	}

	/**
	 * Called after a provider login has produced a user ID. It shows loading and re-enables the
	 * login buttons before starting the server login for that provider.
	 */
	public void authLoginWithFlag(HYActivity paramHYActivity, MOAuth paramMOAuth, boolean paramBoolean) {
		paramHYActivity.showLoading("");

		enableLoginButtons(paramHYActivity);

		String str = paramMOAuth.getIdentifier();
		int j = -1;
		// Dispatches on the auth ID. IDs other than auth.google and auth.facebook start no login.
		switch (str) {
			case "auth.google":
				j = 1;
				break;
			case "auth.facebook":
				j = 0;
				break;
		}
		switch (j) {
			case 0:
				// Facebook sends the provider user ID and access token. Google sends only the user
				// ID, together with the automatic flag.
				facebookLogin(paramHYActivity, paramMOAuth.getUserId(), paramMOAuth.getAccessToken());

				break;
			case 1:
				googleLogin(paramHYActivity, paramMOAuth.getUserId(), paramBoolean);
		}
	}

	/**
	 * Shows no loading indicator itself; authLoginWithFlag does that before calling here.
	 */
	public void facebookLogin(final HYActivity paramHYActivity, final String paramUid, final String paramToken)
	{
		new Thread()
		{
			public void run() {
				PlatformApi localPlatformApi = Plugin.this.apiClient;

				String deviceKey = CommonUtil.getDeviceKey(paramHYActivity);

				HashMap localHashMap = new HashMap();
				int response = localPlatformApi.loginFacebook(localHashMap, deviceKey, paramUid, paramToken);

				localHashMap.put("arg.return", response);
				localHashMap.put("arg.activity", paramHYActivity);

				HYCenter.shared().slotMessage("slot.appin.facebook", localHashMap);
			}
		}
		.start();
	}


	/**
	 * The reply goes to slot.appin.google and handleGoogleResult.
	 */
	public void googleLogin(final HYActivity hYActivity, final String googleUserId, final boolean isAutomatic)
	{
		new Thread()
		{
			public void run()
			{
				PlatformApi localPlatformApi = Plugin.this.apiClient;

				HashMap localHashMap = new HashMap();
				int response = localPlatformApi.loginGoogle(localHashMap, googleUserId);

				localHashMap.put("arg.return", response);
				localHashMap.put("arg.activity", hYActivity);
				// The flag is added only when true, so handleGoogleResult treats a missing key as
				// a manual login.
				if (isAutomatic) {
					localHashMap.put("arg.automatic.login", Boolean.valueOf(true));
				}
				HYCenter.shared().slotMessage("slot.appin.google", localHashMap);
			}
		}
		.start();
	}

	/**
	 * Sends the email binding to the server on a worker thread. The reply is handled by
	 * handleBindResult.
	 */
	public void bindEmail(final HYActivity paramHYActivity, final String uid, final String userName, final String password, final String email) {
		paramHYActivity.showLoading("");

		new Thread()
		{
			public void run() {
				PlatformApi localPlatformApi = Plugin.this.apiClient;

				HashMap localHashMap = new HashMap();

				int response = localPlatformApi.bindEmailAccount(localHashMap, uid, userName, password, email, CommonUtil.getDeviceKey(paramHYActivity.getApplicationContext()));

				localHashMap.put("arg.return", response);
				localHashMap.put("arg.activity", paramHYActivity);

				HYCenter.shared().slotMessage("slot.appin.bind", localHashMap);
			}
		}
		.start();
	}

	/**
	 * Shows no loading indicator. The reply goes to slot.appin.bind.google and
	 * handleBindGoogleResult, not to the general bind handler.
	 */
	public void bindGoogle(final HYActivity paramHYActivity, final String userId, final String token, final String googleId) {
		new Thread() {
			public void run() {
				PlatformApi localPlatformApi = Plugin.this.apiClient;

				HashMap localHashMap = new HashMap();

				int response = localPlatformApi.bindVisitorGoogle(localHashMap, userId, token, googleId);

				localHashMap.put("arg.return", response);
				localHashMap.put("arg.activity", paramHYActivity);

				HYCenter.shared().slotMessage("slot.appin.bind.google", localHashMap);
			}
		}
		.start();
	}

	/**
	 * Binds the Facebook account to the current user through the server's bind call; the reply is
	 * handled as an account bind, with the Facebook id as the user's Facebook binding.
	 */
	public void bindFacebookAccount(final HYActivity paramHYActivity, final String paramFacebookId, final String paramAccessToken) {
		// currentUser is read once before the thread starts, so later changes do not affect this
		// request. It must not be null, because its ID and token are read on the worker thread.
		final HYUser user = this.currentUser;
		paramHYActivity.showLoading("");

		new Thread() {
			public void run() {
				PlatformApi localPlatformApi = Plugin.this.apiClient;

				HashMap localHashMap = new HashMap();

				int response = localPlatformApi.bindVisitor(localHashMap, user.getID(), user.getToken(), "facebook", paramFacebookId, paramAccessToken);
				if (response == 0) {
					// The Facebook ID is added only on success, and handleBindResult stores it on
					// the user from the user.facebook key.
					localHashMap.put("user.facebook", paramFacebookId);
				}

				localHashMap.put("arg.return", response);
				localHashMap.put("arg.activity", paramHYActivity);

				HYCenter.shared().slotMessage("slot.appin.bind", localHashMap);
			}
		}
		.start();
	}

	/**
	 * A null user returns before the loading indicator is shown.
	 */
	public void tokenLogin(final HYActivity paramHYActivity, final HYUser paramHYUser, final boolean isAutomatic) {
		if (null == paramHYUser) {
			return;
		}

		paramHYActivity.showLoading("");

		new Thread() {
			public void run() {
				PlatformApi localPlatformApi = Plugin.this.apiClient;

				HashMap localHashMap = new HashMap();

				int response = localPlatformApi.loginWithUser(localHashMap, paramHYUser);

				localHashMap.put("arg.return", response);
				localHashMap.put("arg.activity", paramHYActivity);
				// The stored user's ID lets handleTokenResult find that user again if the server
				// rejects the token.
				localHashMap.put("svc.user", paramHYUser.getID());
				if (isAutomatic) {
					localHashMap.put("arg.automatic.login", Boolean.valueOf(true));
				}
				HYCenter.shared().slotMessage("slot.appin.token", localHashMap);
			}
		}
		.start();
	}

	/**
	 * Handles the reply to tokenLogin. On success the returned user is merged as current, saved
	 * and first, and login is finished through completeLogin.
	 */
	private void handleTokenResult(Map<String, Object> paramMap) {
		Object object = paramMap.get("arg.return");
		if ((object != null) && ((object instanceof Integer)))
		{
			int i = ((Integer)object).intValue();

			object = paramMap.get("arg.activity");
			if ((object == null) || (!(object instanceof HYActivity))) {
				HYLog.info("MyaActivity.onJoin: invalid activity");
			} else {
				HYActivity localHYActivity = (HYActivity)object;

				enableLoginButtons(localHYActivity);

				HYActivity.hideLoading();

				switch (i)
				{
					case 0:
						String str3 = (String)paramMap.get("user.id");
						String str4 = (String)paramMap.get("user.name");
						String str5 = (String)paramMap.get("user.token");
						// An ID that is not stored is refused at the limit. This returns without a
						// statistic or further handling.
						if ((!hasUser(str3)) && (getUserCount() >= getMaxAccounts())) {
							CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_acc_num_limit");
							return;
						}

						String bindAccount = (String)paramMap.get("arg.user.bindaccount");
						String thirdType = (String)paramMap.get("arg.user.bind.third.account.type");

						HYUser localHYUser1 = addUser(localHYActivity, str3, str4, bindAccount, thirdType, str5, true, true, true);
						if (localHYUser1 == null) {
							CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_internal_error");
						} else {
							completeLogin(localHYActivity, localHYUser1);
						}

						break;


					case 100103:
						HYLog.info("token failed - args.");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_args_error");

						break;


					case 500200:
						int j = ((Integer)paramMap.get("code")).intValue();
						String str1 = (String)paramMap.get("message");
						HYLog.info("token failed - %s|%s", j, str1);

						// the stored token was rejected: fall back to the way the account was created
						HYUser localHYUser = findUser((String)paramMap.get("svc.user"));
						if (localHYUser == null) {
							CommonUtil.showServerError(localHYActivity, j);
						} else if (localHYUser.isGuestAccount()) {
							loginAsGuest(localHYActivity);
						}
						else if (localHYUser.isQuickAccount()) {
							// A quick account with neither Facebook binding nor Google account
							// gets no retry and no alert here.
							if (localHYUser.isFacebookBound()) {
								authLogin(localHYActivity, "auth.facebook");
							}
							else if (localHYUser.isGoogleAccount()) {
								authLogin(localHYActivity, "auth.google");
							}
						}
						else {
							// Other accounts open the login form filled in with the stored name
							// and show the repeat-account alert.
							HashMap<String, Object> localHashMap = new HashMap<>();
							localHashMap.put("arg.user.name", localHYUser.getName());

							localHYActivity.state(LoginForm.class, localHashMap);

							CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_acc_repeat");
						}

						break;


					case 100100:
						HYLog.info("token failed - network.");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_network_error");

						break;


					case 100101:
						HYLog.info("invalid token data");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_data_error");

						break;
					default:
						HYLog.info("token failed - unknown.");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_unknown_error");
				}
			}
		} else {
			HYLog.info("MyaActivity.onJoin: invalid return");
		}
	}

	/**
	 * Fetches products on a worker thread, passing this object to fetchProducts. The result goes
	 * to slot.appin.rp and handleRequestProducts.
	 */
	private void requestProducts(final Activity paramActivity, final String[] channels, final String locale, final String[] names, final String lastModified)
	{
		new Thread() {
			public void run() {
				PlatformApi localPlatformApi = Plugin.this.apiClient;

				HashMap localHashMap = new HashMap();

				int i = localPlatformApi.fetchProducts(Plugin.this, localHashMap, channels, locale, null, lastModified);

				localHashMap.put("arg.return", i);
				localHashMap.put("arg.activity", paramActivity);

				HYCenter.shared().slotMessage("slot.appin.rp", localHashMap);
			}
		}
		.start();
	}

	/**
	 * Success replaces the cached products and timestamp, then asks the default billing to query
	 * those products. Each failure reaches the app as requestProductsFailure with code 300101 and
	 * a text naming the case.
	 */
	private void handleRequestProducts(Map<String, Object> paramMap) {
		Object object = paramMap.get("arg.return");
		if ((object != null) && ((object instanceof Integer)))
		{
			int i = ((Integer)object).intValue();

			object = paramMap.get("arg.activity");
			if ((object == null) || (!(object instanceof Activity)))
			{
				HYLog.info("MyaActivity.onRequestProducts: invalid activity");
				return;
			}
			Activity localActivity = (Activity)object;

			switch (i)
			{
				case 0:
					Vector<HYProduct> localVector = this.products;

					// The server's modified value replaces lastProductsTime below even when it is
					// missing, and the next request then sends null.
					String str1 = (String)paramMap.get("modified");

					localVector.clear();

					HYProduct[] arrayOfHYProduct = (HYProduct[])paramMap.get("products");
					if (null != arrayOfHYProduct) {
						int m = arrayOfHYProduct.length;
						for (int k = 0; k < m; k++) {
							localVector.addElement(arrayOfHYProduct[k]);
						}
					}
					else {
						// A missing product list becomes an empty array, so the log and the
						// billing query still run with zero products.
						arrayOfHYProduct = new HYProduct[0];
					}
					String str2 = this.lastProductsTime;

					this.lastProductsTime = str1;

					HYLog.info("RP: " + str1 + "/" + str2 + "/" + arrayOfHYProduct.length);

					startRequestedProducts(localActivity, arrayOfHYProduct);

					break;
				case 100103:
					failRequestProducts("RP: failed - args.");

					break;
				case 100100:
					failRequestProducts("RP: failed - network.");

					break;
				case 100101:
					failRequestProducts("RP: failed - data");

					break;
				// The server-error branch shows the server error and also reports the failure,
				// with code and message in the text.
				case 500200:
					int j = ((Integer)paramMap.get("code")).intValue();
					String str3 = j + "|" + (String)paramMap.get("message");
					String str4 = "RP: failed - " + str3;
					CommonUtil.showServerError(localActivity, j);
					failRequestProducts(str4);

					break;
				default:
					failRequestProducts("RP: failed - unknown.");
			}

		}
		else
		{
			failRequestProducts("RP: failed - return.");
		}
	}

	/**
	 * Every product failure reaches the app with code 300101 and this text.
	 */
	private void failRequestProducts(String paramString) {
		HYLog.info(paramString);

		HYCenter localHYCenter = HYCenter.shared();
		HYTradeDelegate localHYTradeDelegate = localHYCenter.getTradeListener();
		if (localHYTradeDelegate == null) {
			HYLog.error("Morlia.rpFailure: invalid trade listener");
		} else {
			localHYTradeDelegate.requestProductsFailure(new HYError(300101, paramString));
		}
	}

	/**
	 * Without a default billing the request ends as a failure with code 300101. Otherwise the
	 * billing queries the store for the products.
	 */
	private void startRequestedProducts(Activity paramActivity, HYProduct[] paramArrayOfHYProduct)
	{
		HYCenter localHYCenter = HYCenter.shared();
		Billing localBilling = localHYCenter.getBilling();
		if (localBilling == null) {
			String str = "Morlia.rpSuccess: invalid billing";
			failRequestProducts(str);
		} else {
			localBilling.queryProducts(paramActivity, paramArrayOfHYProduct);
		}
	}


	/**
	 * The map posted to slot.appin.co carries only the return code and what createGooglePlayOrder
	 * filled in. The handler takes activity and order from the purchase fields.
	 */
	private void createOrder(final PayOrder payOrder) {
		new Thread()
		{
			public void run() {
				PlatformApi localPlatformApi = Plugin.this.apiClient;


				HashMap<String, Object> localHashMap = new HashMap<>();


				int response = localPlatformApi.createGooglePlayOrder(localHashMap, payOrder);

				localHashMap.put("arg.return", response);

				HYCenter.shared().slotMessage("slot.appin.co", localHashMap);
			}
		}
		.start();
	}



	/**
	 * Any failure ends the purchase through failCheckout, which clears the purchase fields and
	 * reports code 300104. Only the success branch continues to onCoSuccess.
	 */
	private void handleCreateOrderResult(Map<String, Object> paramMap) {
		Object object = paramMap.get("arg.return");
		if ((object != null) && ((object instanceof Integer))) {
			int i = ((Integer)object).intValue();
			// With no purchase activity the result is treated as a failure, whatever the return
			// code.
			Activity localActivity = this.purchaseActivity;
			if (localActivity == null) {
				HYLog.info("MyaActivity.onCreateOrder: invalid activity");
				failCheckout("CO: failed - activity");
			} else {
				switch (i)
				{
					case 0:
						onCoSuccess();

						break;
					case 100103:
						CommonUtil.showAlertError(localActivity, "dalnelix_str_i_args_error");

						failCheckout("CO: failed - args.");

						break;
					case 500200:
						int j = ((Integer)paramMap.get("code")).intValue();
						String str4 = (String)paramMap.get("message");
						String str5 = j + "|" + str4;
						String str6 = "CO: failed - " + str5;
						CommonUtil.showServerError(localActivity, j);

						failCheckout(str6);

						break;
					case 100100:
						CommonUtil.showAlertError(localActivity, "dalnelix_str_i_network_error");

						failCheckout("CO: failed - network.");

						break;
					case 100101:
						CommonUtil.showAlertError(localActivity, "dalnelix_str_i_data_error");

						failCheckout("CO: failed - data");

						break;
					default:
						CommonUtil.showAlertError(localActivity, "dalnelix_str_i_unknown_error");

						failCheckout("CO: failed - unknown.");
				}
			}

		}
		else
		{
			HYLog.info("MyaActivity.onCreateOrder: invalid return");
			failCheckout("CO: failed - return");
		}
	}

	/**
	 * Hands the stored order to the default billing. A missing order or billing goes through
	 * buyProductFailure, which clears the purchase state.
	 */
	private void onCoSuccess() {
		HYLog.info("Morlia.coSuccess");

		HYCenter localHYCenter = HYCenter.shared();
		HYTradeDelegate localHYTradeDelegate = localHYCenter.getTradeListener();
		if (localHYTradeDelegate == null) {
			HYLog.error("Morlia.coFailure: invalid trade listener");
		} else {
			Activity localActivity = this.purchaseActivity;
			PayOrder localMOOrder = this.purchaseOrder;
			if (localMOOrder == null) {
				HYLog.error("Morlia.coSuccess: invalid order");
				HYError localHYError = new HYError(100102, "MOOrder is null");
				buyProductFailure(localHYError);
			} else {
				Billing localBilling = localHYCenter.getBilling();
				if (localBilling == null) {
					HYLog.info("Morlia.coSuccess: invalid billing");
					HYError localHYError = new HYError(100102, "Invalid billing");
					buyProductFailure(localHYError);
				} else {
					// Billing reports the outcome through buyProductSuccess or buyProductFailure,
					// because this object was set as its trade delegate.
					localBilling.purchase(localActivity, localMOOrder);
				}
			}
		}
	}


	/**
	 * Billing calls this when a purchase starts. It is ignored unless a purchase is running, and
	 * otherwise triggers event.platform.billing.start with channel, order ID, product and
	 * activity.
	 */
	@Override
	public void startBuyProduct(Billing billing) {
		if (!this.purchasing)
		{
			HYLog.error("Morlia.startBuyProduct: is not purchasing");

			return;
		}

		Activity localActivity = this.purchaseActivity;
		PayOrder localMOOrder = this.purchaseOrder;
		String str1 = localMOOrder.getOrderId();
		HYProduct localHYProduct = localMOOrder.getProduct();

		HYCenter localHYCenter = HYCenter.shared();
		PluginEvent localPluginEvent = new PluginEvent(this, "event.platform.billing.start");

		localPluginEvent.setArg("arg.channel", billing.getChannel());

		localPluginEvent.setArg("arg.order", str1);
		localPluginEvent.setArg("arg.product", localHYProduct);
		localPluginEvent.setArg("arg.context", localActivity);

		localHYCenter.trigger(localPluginEvent);
	}


	/**
	 * Handles the reply to loginAccount. On success the account is merged as current, saved and
	 * first, then login finishes through completeLogin.
	 */
	private void handleLoginResult(Map<String, Object> paramMap) {
		Object object = paramMap.get("arg.return");
		if ((object != null) && ((object instanceof Integer))) {
			int i = ((Integer)object).intValue();

			object = paramMap.get("arg.activity");
			if ((object == null) || (!(object instanceof HYActivity))) {
				HYLog.info("MyaActivity.onJoin: invalid activity");
			} else {
				HYActivity localHYActivity = (HYActivity)object;

				enableLoginButtons(localHYActivity);

				HYActivity.hideLoading();

				switch (i)
				{
					case 0:
						String str1 = (String)paramMap.get("user.id");


						String str2 = (String)paramMap.get("user.name");


						String str3 = (String)paramMap.get("user.token");
						if ((!hasUser(str1)) && (getUserCount() >= getMaxAccounts())) {
							CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_acc_num_limit");
						} else {
							HYUser localHYUser = addUser(localHYActivity, str1, str2, str3, true, true, true);
							if (localHYUser == null) {
								CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_internal_error");
							} else {
								completeLogin(localHYActivity, localHYUser);
							}
						}

						break;


					case 100103:
						HYLog.info("login failed - args.");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_args_error");

						break;


					case 500200:
						int j = ((Integer)paramMap.get("code")).intValue();
						String str4 = (String)paramMap.get("message");
						HYLog.info("login failed - %s|%s", j, str4);
						CommonUtil.showServerError(localHYActivity, j);

						break;


					case 100100:
						HYLog.info("login failed - network.");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_network_error");

						break;


					case 100101:
						HYLog.info("invalid login data");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_data_error");

						break;
					default:
						HYLog.info("login failed - unknown.");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_unknown_error");
				}
			}
		} else {
			HYLog.info("MyaActivity.onJoin: invalid return");
		}
	}

	/**
	 * Handles replies from bindPhone, bindEmail and bindFacebookAccount. Success stores the
	 * returned user and tells the bind delegate. Every failure branch shows an alert and calls
	 * bindFailure with an HYError.
	 */
	private void handleBindResult(Map<String, Object> paramMap)
	{
		Object object = paramMap.get("arg.return");
		if ((object != null) && ((object instanceof Integer))) {
			int i = ((Integer)object).intValue();

			object = paramMap.get("arg.activity");
			if ((object == null) || (!(object instanceof HYActivity))) {
				HYLog.info("MyaActivity.onJoin: invalid activity");
			} else {
				HYActivity localHYActivity = (HYActivity)object;

				enableBindButtons(localHYActivity);

				HYActivity.hideLoading();

				switch (i)
				{
					case 0:

						String str = (String)paramMap.get("user.id");
						String str1 = (String)paramMap.get("user.name");
						String str2 = (String)paramMap.get("user.token");
						String facebookId = (String)paramMap.get("user.facebook");
						String googleId = (String)paramMap.get("user.google");

						// No account-limit check runs here. The device is empty and guest is
						// false; modifiers 0 apply only to a new ID, because addUser copies the
						// stored modifiers for an existing one.
						HYUser localHYUser = addUser(localHYActivity, str, str1, str2, "", false, facebookId, googleId, 0, true, true, true);
						if (localHYUser == null) {
							CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_internal_error");
						} else {
							notifyBindSuccess(localHYActivity, localHYUser);

							localHYActivity.dismiss();

							CommonUtil.showAlertInfoRes(localHYActivity, "dalnelix_str_i_bind_mo_success");
						}

						break;


					case 100103:
						HYLog.info("bind failed - args.");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_args_error");
						notifyBindFailure(localHYActivity, new HYError(i, "bind failed - args"));

						break;


					case 500200:
						int j = ((Integer)paramMap.get("code")).intValue();
						String str3 = (String)paramMap.get("message");
						HYLog.info("bind failed - %s|%s", j, str3);
						CommonUtil.showServerError(localHYActivity, j);
						HYError localHYError1 = new HYError(j, str3);
						notifyBindFailure(localHYActivity, localHYError1);

						break;


					case 100100:
						HYLog.info("bind failed - network.");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_network_error");
						HYError localHYError2 = new HYError(i, "bind failed - network.");
						notifyBindFailure(localHYActivity, localHYError2);

						break;


					case 100101:
						HYLog.info("invalid bind data");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_data_error");
						HYError localHYError3 = new HYError(i, "invalid bind data");
						notifyBindFailure(localHYActivity, localHYError3);

						break;
					default:
						HYLog.info("bind failed - unknown.");
						CommonUtil.showAlertError(localHYActivity, "dalnelix_str_i_unknown_error");
						HYError localHYError4 = new HYError(i, "bind failed - unknown");
						notifyBindFailure(localHYActivity, localHYError4);
				}
			}
		} else {
			HYLog.info("MyaActivity.onJoin: invalid return");
		}
	}



	/**
	 * The map given by Billing is sent to the server, gets arg.return added and is posted to
	 * slot.appin.cho. The same map object is therefore changed on the worker thread.
	 */
	private void checkoutOrder(final Billing paramBilling, final Map<String, Object> accountParam) {
		new Thread()
		{
			public void run() {
				PlatformApi localPlatformApi = Plugin.this.apiClient;

				int i = localPlatformApi.notifyGooglePlayCallback(accountParam);


				accountParam.put("arg.return", i);

				HYCenter.shared().slotMessage("slot.appin.cho", accountParam);
			}
		}
		.start();
	}
	/**
	 * Sends the user ID, HYCenter locale, app version name and package name to the server. The
	 * activity and user travel in the result map so that handleUserInfoStatus can finish the
	 * login.
	 */
	private void checkUserInfo(final HYActivity paramHYActivity, final HYUser user) {
		new Thread()
		{
			public void run() {
				PlatformApi localPlatformApi = Plugin.this.apiClient;


				HashMap localHashMap = new HashMap();
				HashMap<String, String> map = new HashMap<>();


				String locale = HYCenter.shared().getLocale();
				String versionName = AppInfo.getInstance().versionName;
				String packageName = AppInfo.getInstance().packageName;


				map.put("userid", user.getID());
				map.put("locale", locale);
				map.put("verName", versionName);
				map.put("packageName", packageName);


				int response = localPlatformApi.checkQualificationUpdate(localHashMap, map);
				localHashMap.put("arg.return", response);
				localHashMap.put("arg.activity", paramHYActivity);

				localHashMap.put("arg.user", user);
				HYCenter.shared().slotMessage("slot.appin.user.infor.status", localHashMap);
			}
		}
		.start();
	}

	/**
	 * Handles the result of checkUserInfo. On 0, status true shows the update tips instead of
	 * sending login success, and status false sends it. In both cases an event that
	 * queryPurchaseRecord stored and its result has not yet triggered is triggered again.
	 * Failures show an alert only when the activity is known.
	 */
	private void handleUserInfoStatus(Map<String, Object> paramMap) {
		Object object = paramMap.get("arg.return");
		if ((object != null) && ((object instanceof Integer)))
		{
			int i = ((Integer)object).intValue();

			HYActivity localActivity = (HYActivity)paramMap.get("arg.activity");

			if (null == localActivity) {
				HYLog.info("MyaActivity.userInforTipStatusCallBack: invalid activity");
			}

			int j;
			Boolean localBoolean;
			switch (i)
			{
				case 0:
					// On success the map has to hold a Boolean under status, since it is unboxed
					// without a check.
					localBoolean = (Boolean)paramMap.get("status");

					HYUser localHYUser = (HYUser)paramMap.get("arg.user");
					if (localBoolean.booleanValue()) {
						HYLog.info("HYCenter.shared().showUpdateTips");
						HYCenter.shared().showUpdateTips(localActivity, localHYUser);
					}
					else {
						sendLoginSuccess(localActivity, localHYUser);
					}
					HYCenter.shared().trigger(this.pendingEvent);
					break;
				case 100103:
					if (null != localActivity) {
						CommonUtil.showAlertError(localActivity, "dalnelix_str_i_args_error");
					}
					break;
				case 100100:
					if (null != localActivity) {
						CommonUtil.showAlertError(localActivity, "dalnelix_str_i_network_error");
					}
					break;
				case 100101:
					if (null != localActivity) {
						CommonUtil.showAlertError(localActivity, "dalnelix_str_i_data_error");
					}
					break;
				case 500200:
					j = ((Integer)paramMap.get("code")).intValue();
					String str1 = (String)paramMap.get("message");

					String str2 = j + "|" + str1;
					object = "CHO: failed - " + str2;
					if (null != localActivity) {
						CommonUtil.showErrorAlert(localActivity, str2);
					}
					break;
				default:
					if (null != localActivity) {
						CommonUtil.showAlertError(localActivity, "dalnelix_str_i_unknown_error");
					}
			}
		} else {
			HYLog.info("MyaActivity.userInforTipStatusCallBack: invalid return");
			// This failure also goes through failChoCheckout, which clears purchase state and
			// reports buyProductFailure with code 300105.
			String str3 = "CHO: failed - return";
			failChoCheckout(str3);
		}
	}


	/**
	 * Finishes a login: shows a one-time guest notice, calls onUserChanged and triggers
	 * event.platform.billing.userHasLogged with user and activity.
	 */
	public void sendLoginSuccess(HYActivity paramHYActivity, HYUser user) {
		if (user == null) {
			HYLog.info("Morlia.sendLoginSuccessInforToOutside: invalid user");

			return;
		}

		int modifiers = user.getModifiers();
		// bit 1 marks that the guest-account risk notice was already shown
		if (user.isGuestAccount())
		{
			// Example: a guest with modifiers 0 gets modifiers 1, the list is saved and the
			// warning is shown. At the next login the bit is set and no warning appears.
			if ((modifiers & 0x1) == 0) {
				modifiers |= 1;
				user.setModifiers(modifiers);

				saveUsers(paramHYActivity);

				CommonUtil.showAlertWarning(paramHYActivity, "dalnelix_str_i_guest_risks");
			}
		}

		onUserChanged(user);

		HYCenter localHYCenter = HYCenter.shared();
		PluginEvent localPluginEvent = new PluginEvent(this, "event.platform.billing.userHasLogged");
		localPluginEvent.setArg("arg.user", user);
		localPluginEvent.setArg("arg.activity", paramHYActivity);
		localHYCenter.trigger(localPluginEvent);
	}


	/**
	 * Triggers event.platform.billing.logouted with the user ID, then calls logoutSuccess on the
	 * app's logout delegate when one is set.
	 */
	private void notifyLogout(String paramString) {
		if ((paramString == null) || (paramString.isEmpty())) {
			HYLog.info("Morlia.logoutSuccess: invalid user id");
		} else {
			HYCenter localHYCenter = HYCenter.shared();
			PluginEvent localPluginEvent = new PluginEvent(this, "event.platform.billing.logouted");
			localPluginEvent.setArg("arg.user.id", paramString);
			localHYCenter.trigger(localPluginEvent);
			HYLogoutDelegate localHYLogoutDelegate = localHYCenter.getLogoutListener();
			if (localHYLogoutDelegate == null) {
				HYLog.info("Morlia.logoutSuccess: invalid logout listener");
			} else {
				localHYLogoutDelegate.logoutSuccess(paramString);
			}
		}
	}

	/**
	 * Empty hook called by sendLoginSuccess before the logged-in event is triggered.
	 */
	public void onUserChanged(HYUser user) {}

	/**
	 * When dalnelix_check_user_infor_enable is "Y", the login finishes only after the server check in
	 * checkUserInfo. Any other value, including a missing key, finishes it at once.
	 */
	public void completeLogin(HYActivity paramHYActivity, HYUser user)
	{
		boolean checkFlag = "Y".equals(HYCenter.shared().getValue("dalnelix_check_user_infor_enable"));
		if (checkFlag)
		{
			checkUserInfo(paramHYActivity, user);
		} else {
			sendLoginSuccess(paramHYActivity, user);
		}
	}

	/**
	 * Moves the user to the front, with stored modifiers copied when the ID exists, saves and
	 * reloads.
	 */
	public void setCurrentUser(Context context, HYUser user) {
		if (user == null) {
			return;
		}
		String id = user.getID();

		Vector<HYUser> users = this.users;
		int size = users.size();
		boolean hasMatch = false;
		for (int i = 0; i < size; i++) {
			HYUser curUser = users.elementAt(i);
			if (id.equals(curUser.getID())) {
				int modifiers = curUser.getModifiers();

				user.setModifiers(modifiers);

				users.removeElementAt(i);
				users.insertElementAt(user, 0);

				hasMatch = true;
				break;
			}
		}
		if (!hasMatch) {
			users.insertElementAt(user, 0);
		}

		this.currentUser = user;
		saveUsers(context);
		// Reloading rebuilds the list from preferences, so afterwards currentUser is the parsed
		// record with this ID, not the object passed in.
		loadUsers(context);
	}

	/**
	 * Returns null for any index outside 0 to size-1 instead of throwing.
	 */
	public HYUser getUserAt(int index) {
		if (index < 0) {
			return null;
		}
		Vector<HYUser> users = this.users;
		if (index >= users.size()) {
			return null;
		}
		HYUser user = users.elementAt(index);
		return user;
	}

	/**
	 * Builds a user with bind account and third type, then merges it through the main addUser.
	 */
	public HYUser addUser(Context context, String userId, String userName, String bindAccount, String thirdType, String accessToken, boolean setCurrent, boolean save, boolean toFront)
	{
		HYUser user = new HYUser(userId, userName, bindAccount, thirdType, accessToken);


		return addUser(context, user, setCurrent, save, toFront);
	}

	public HYUser addUser(Context context, String userId, String userName, String accessToken, boolean setCurrent, boolean save, boolean toFront)
	{
		HYUser user = new HYUser(userId, userName,  accessToken);


		return addUser(context, user, setCurrent, save, toFront);
	}

	/**
	 * The constructor takes token before device, and the guest flag is passed as visitor.
	 */
	public HYUser addUser(Context context, String userId, String userName, String accessToken, String device, boolean visitor, String facebookId, String googleId, int modifiers, boolean setCurrent, boolean save, boolean toFront)
	{
		HYUser user = new HYUser(userId, userName, accessToken, device, visitor, facebookId, googleId, modifiers);


		return addUser(context, user, setCurrent, save, toFront);
	}

	/**
	 * Passes straight through to PlatformApi and returns its result.
	 */
	public int addDot(Map<String, Object> map, String dotName)
	{
		return this.apiClient.addDot(map, dotName);
	}
	/**
	 * Ends the purchase after a failed checkout: clears the three purchase fields, then reports
	 * buyProductFailure with code 300105 and the given text.
	 */
	private void failChoCheckout(String str)
	{
		HYLog.info("Morlia.choFailure: " + str);

		this.purchasing = false;
		this.purchaseActivity = null;
		this.purchaseOrder = null;

		HYCenter localHYCenter = HYCenter.shared();
		HYTradeDelegate localHYTradeDelegate = localHYCenter.getTradeListener();
		if (localHYTradeDelegate == null) {
			HYLog.error("Morlia.choFailure: invalid trade listener");
		} else {
			localHYTradeDelegate.buyProductFailure(new HYError(300105, str));
		}
	}

	/**
	 * Success goes to onChoSuccess. Each failure shows an alert when the purchase activity is
	 * known, and then ends the purchase through failChoCheckout.
	 */
	private void handleCheckoutResult(Map<String, Object> paramMap) {
		Object object = paramMap.get("arg.return");
		if ((object != null) && ((object instanceof Integer)))
		{
			int i = ((Integer)object).intValue();

			Activity localActivity1 = this.purchaseActivity;
			if (null == localActivity1) {
				HYLog.info("MyaActivity.onCompleteOrder: invalid activity");
			}
			switch (i)
			{
				case 0:
					onChoSuccess();

					return;

				case 100103:
					if (null != localActivity1) {
						CommonUtil.showAlertError(localActivity1, "dalnelix_str_i_args_error");
					}
					failChoCheckout("CHO: failed - args.");

					return;

				case 100100:
					if (null != localActivity1) {
						CommonUtil.showAlertError(localActivity1, "dalnelix_str_i_network_error");
					}
					failChoCheckout("CHO: failed - network.");

					return;

				case 100101:
					if (null != localActivity1) {
						CommonUtil.showAlertError(localActivity1, "dalnelix_str_i_data_error");
					}
					failChoCheckout("CHO: failed - data");

					return;

				case 500200:
					int j = ((Integer)paramMap.get("code")).intValue();
					String str3 = (String)paramMap.get("message");

					String str4 = j + "|" + str3;
					String str5 = "CHO: failed - " + str4;
					if (null != localActivity1) {
						CommonUtil.showServerError(localActivity1, j);
					}
					failChoCheckout(str5);

					return;

				default:
					if (null != localActivity1) {
						CommonUtil.showAlertError(localActivity1, "dalnelix_str_i_unknown_error");
					}

					failChoCheckout("CHO: failed - unknown.");
			}
		}
		else
		{
			HYLog.info("MyaActivity.onCompleteOrder: invalid return");
			String str7 = "CHO: failed - return";
			failChoCheckout(str7);
		}
	}
	/**
	 * Handles the purchase-record reply for queryPurchaseRecord. Error branches only alert, and
	 * pendingEvent stays stored. An invalid return ends any running purchase through
	 * failChoCheckout.
	 */
	private void handleCompleteOrder(Map<String, Object> paramMap)
	{
		Object object = paramMap.get("arg.return");
		if ((object != null) && ((object instanceof Integer)))
		{
			int i = ((Integer)object).intValue();

			Activity localActivity1 = this.purchaseActivity;
			if (null == localActivity1) {
				HYLog.info("MyaActivity.onCompleteOrder: invalid activity");
			}
			switch (i)
			{
				case 0:
					object = paramMap.get("hasRecord");
					int hasRecord = ((Integer) object).intValue();
					// Example: a stored event.platform.purcharse.record with hasRecord 0 is
					// renamed event.platform.purcharse, and onEvent then runs startPurchase with
					// the same arguments.
					if (hasRecord == 0) {
						this.pendingEvent.setName("event.platform.purcharse");
					}
					else {
						// Otherwise the event becomes event.platform.wyzf.start. The stored
						// arg.activity has to be an Activity, and the flag for fetching the user's
						// pay record from the server is cleared.
						this.pendingEvent.setName("event.platform.wyzf.start");

						Activity localActivity2 = (Activity)this.pendingEvent.getArgument("arg.activity");


						Context context = localActivity2.getApplicationContext();
						SdkPreferences.setShouldGetPayRecordFromServer(context, false, this.currentUser.getID());
					}
					HYCenter.shared().trigger(this.pendingEvent);
					// Cleared after triggering, so a second reply for the same query would find no
					// event.
					this.pendingEvent = null;

					return;

				case 100103:
					if (null != localActivity1) {
						CommonUtil.showAlertError(localActivity1, "dalnelix_str_i_args_error");
					}

					return;

				case 100100:
					if (null != localActivity1) {
						CommonUtil.showAlertError(localActivity1, "dalnelix_str_i_network_error");
					}

					return;

				case 100101:
					if (null != localActivity1) {
						CommonUtil.showAlertError(localActivity1, "dalnelix_str_i_data_error");
					}

					return;

				case 500200:
					int j = ((Integer)paramMap.get("code")).intValue();
					String str3 = (String)paramMap.get("message");

					String str4 = j + "|" + str3;
					String str5 = "CHO: failed - " + str4;
					if (null != localActivity1) {
						CommonUtil.showErrorAlert(localActivity1, str4);
					}

					return;

				default:
					if (null != localActivity1) {
						CommonUtil.showAlertError(localActivity1, "dalnelix_str_i_unknown_error");
					}
			}
		}
		else
		{
			HYLog.info("MyaActivity.onCompleteOrder: invalid return");
			String str7 = "CHO: failed - return";
			failChoCheckout(str7);
		}
	}

	/**
	 * After a checkout succeeds, a running purchase is closed and reported, and the default
	 * billing then consumes the purchase. Without a running purchase it only consumes.
	 */
	private void onChoSuccess() {
		HYLog.info("Morlia.choSuccess");

		HYCenter localHYCenter = HYCenter.shared();
		HYTradeDelegate localHYTradeDelegate = localHYCenter.getTradeListener();
		Activity activity = null;
		Billing billing = null;
		if (this.purchasing)
		{
			activity = this.purchaseActivity;
			if (activity == null) {
				HYLog.error("Morlia.choSuccess: invalid activity");

				return;
			}
			PayOrder localMOOrder = this.purchaseOrder;
			if (localMOOrder == null) {
				HYLog.error("Morlia.choSuccess: invalid order");

				return;
			}
			String orderId = localMOOrder.getOrderId();
			HYProduct localHYProduct = localMOOrder.getProduct();

			// The purchase fields are cleared before the app is told, so a purchase started from
			// inside buyProductSuccess is not rejected as already running.
			this.purchasing = false;
			this.purchaseActivity = null;
			this.purchaseOrder = null;
			if (localHYTradeDelegate == null) {
				HYLog.error("Morlia.choSuccess: invalid trade listener");

				return;
			}
			HashMap<String, Object> localHashMap = new HashMap<>();
			localHashMap.put("arg.product", localHYProduct);
			localHYTradeDelegate.buyProductSuccess(localHashMap);

			billing = localHYCenter.getBilling();
			if (billing == null) {
				HYLog.info("Morlia.choSuccess: invalid billing");
				HYError localHYError = new HYError(100102, "Invalid billing");
				localHYTradeDelegate.consumeFailure(localHYError);

				return;
			}

			PluginEvent localPluginEvent = new PluginEvent(this, "event.platform.billing.end");
			localPluginEvent.setArg("arg.channel", billing.getChannel());
			localPluginEvent.setArg("arg.order", orderId);
			localPluginEvent.setArg("arg.product", localHYProduct);
			localPluginEvent.setArg("arg.context", activity);

			localHYCenter.trigger(localPluginEvent);
		}
		else {
			billing = localHYCenter.getBilling();
			if (billing == null) {
				HYLog.info("Morlia.choSuccess: invalid billing");
				if (localHYTradeDelegate != null) {
					localHYTradeDelegate.consumeFailure(new HYError(100102, "Invalid billing"));
				}

				return;
			}
		}

		// The consume result comes back through consumeSuccess or consumeFailure.
		billing.consumePurchase();
	}

	/**
	 * Without a bind delegate the success is dropped.
	 */
	public void notifyBindSuccess(HYActivity paramHYActivity, HYUser user)
	{
		HYCenter localHYCenter = HYCenter.shared();
		HYAccountBindDelegate bindDelegate = localHYCenter.getBindDelegate();

		if (bindDelegate == null) {
			return;
		}
		bindDelegate.bindSuccess(user);
	}

	public void notifyBindFailure(HYActivity paramHYActivity, HYError paramHYError)
	{
		HYCenter localHYCenter = HYCenter.shared();
		HYAccountBindDelegate bindDelegate = localHYCenter.getBindDelegate();

		if (bindDelegate == null) {
			return;
		}
		bindDelegate.bindFailure(paramHYError);
	}


	/**
	 * Ends the purchase after an order-creation failure: clears the purchase fields, then reports
	 * buyProductFailure with code 300104 and the text.
	 */
	private void failCheckout(String str)
	{
		HYLog.info(str);

		this.purchasing = false;
		this.purchaseActivity = null;
		this.purchaseOrder = null;

		HYCenter localHYCenter = HYCenter.shared();
		HYTradeDelegate localHYTradeDelegate = localHYCenter.getTradeListener();
		if (localHYTradeDelegate == null) {
			HYLog.error("Morlia.coFailure: invalid trade listener");
		} else {
			localHYTradeDelegate.buyProductFailure(new HYError(300104, str));
		}
	}

	/**
	 * Billing reports a failed purchase here. The purchase fields are cleared before the app hears
	 * of it, so a new purchase can start at once.
	 */
	@Override
	public void buyProductFailure(HYError paramHYError)
	{
		HYCenter localHYCenter = HYCenter.shared();
		HYTradeDelegate localHYTradeDelegate = localHYCenter.getTradeListener();

		this.purchasing = false;
		this.purchaseActivity = null;
		this.purchaseOrder = null;
		if (localHYTradeDelegate == null) {
			HYLog.error("Morlia.buyProductFailure: invalid trade listener");
		} else {
			localHYTradeDelegate.buyProductFailure(paramHYError);
		}
	}

	/**
	 * A purchase reported by Billing is not passed to the app yet. It is first checked out with
	 * the server, and the app hears of it in onChoSuccess.
	 */
	@Override
	public void buyProductSuccess(Map<String, Object> paramMap)
	{
		HYCenter localHYCenter = HYCenter.shared();
		HYTradeDelegate localHYTradeDelegate = localHYCenter.getTradeListener();
		if (localHYTradeDelegate == null) {
			HYLog.error("Morlia.buyProductSuccess: invalid trade listener");
		}
		else {
			Billing localBilling = localHYCenter.getBilling();
			if (localBilling == null) {
				HYLog.info("Morlia.buyProductSuccess: invalid billing");
				HYError localHYError = new HYError(100102, "Invalid billing");
				localHYTradeDelegate.buyProductFailure(localHYError);
			} else {
				checkoutOrder(localBilling, paramMap);
			}
		}
	}

	/**
	 * Consume results from Billing are passed to the app's trade listener unchanged.
	 */
	@Override
	public void consumeFailure(HYError error)
	{
		HYCenter localHYCenter = HYCenter.shared();
		HYTradeDelegate localHYTradeDelegate = localHYCenter.getTradeListener();
		if (localHYTradeDelegate == null) {
			HYLog.error("Morlia.consumeFailure: invalid trade listener");
		} else {
			localHYTradeDelegate.consumeFailure(error);
		}
	}

	@Override
	public void consumeSuccess(Map<String, Object> paramMap)
	{
		HYCenter localHYCenter = HYCenter.shared();
		HYTradeDelegate localHYTradeDelegate = localHYCenter.getTradeListener();
		if (localHYTradeDelegate == null) {
			HYLog.error("Morlia.consumeSuccess: invalid trade listener");
		} else {
			localHYTradeDelegate.consumeSuccess(paramMap);
		}
	}
}
