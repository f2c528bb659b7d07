/*
 * Wraps HTTP form POST calls to two servers: an account server (apiHost/apiPort) and a product and
 * payment server (productHost/productPort). Each reply's JSON is turned into an int status plus
 * entries in a caller-supplied map. setHosts and setAppInfo must run before any request method,
 * because every request reads those fields and they start as empty strings and port 0. The request
 * methods share one scheme. They validate arguments, POST key=value pairs through
 * CommonUtil.httpRequest and parse the reply with org.json. They return 0 on success, 100103 for
 * rejected arguments, 100100 for a null or empty reply, 100101 for any JSONException, and 500200
 * when the server's status field is non-zero.
 */
package com.ralnelia.lohsy.ljsomsh.api;

import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HYProduct;
import com.ralnelia.lohsy.ljsomsh.HYUser;
import com.ralnelia.lohsy.ljsomsh.PayOrder;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the connection and app settings as plain mutable fields; every request method reads them
 * at call time, so changing them affects only later calls.
 */
public class PlatformApi implements HYConstants {

	// API host
	private String apiHost = "";
	/**
	 * Port 0 until setHosts is called; used with apiHost for account, qualification, quick-account
	 * and dot requests.
	 */
	private int apiPort;
	// product / pay host
	private String productHost = "";
	/**
	 * Used with productHost by listProducts, fetchProducts, createGooglePlayOrder and
	 * notifyGooglePlayCallback.
	 */
	private int productPort;
	
	// app info
	private String appId = "";
	/**
	 * Sent as the sign value by registerAccount and registerPhoneAccount, and as app_key by both
	 * bind methods.
	 */
	private String appKey = "";
	
	public PlatformApi() {
	}

	/**
	 * Stores the values exactly as given with no checks; a later call replaces both hosts and
	 * ports at once.
	 */
	public void setHosts(String apiHost, int apiPort, String productHost, int productPort) {
		this.apiHost = apiHost;
		this.apiPort = apiPort;
		this.productHost = productHost;
		this.productPort = productPort;
	}
	
	/**
	 * appId goes into nearly every request, but under different parameter names per endpoint:
	 * appid, appId, app, app_name or app_id.
	 */
	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}
	
	public String getAppId() {
		return this.appId;
	}
	
	public String getAppKey() {
		return this.appKey;
	}
	
	/** 普通账号注册 */
	public int registerAccount(Map<String, Object> resultMap, String account, String password, String email, String device) {
		// Account, password and email must pass the CommonUtil checks; device is not checked and
		// is appended as given.
		if (resultMap == null || !CommonUtil.isAlphanumeric(account) || !CommonUtil.isHexId(password) || !CommonUtil.isEmail(email))
			return 100103;
		String requestUrl = "/platform/phone/old/register";
		// Values are concatenated straight into the body, so the server receives them exactly as
		// passed, with the app key as the sign field.
		String args = "account=" + account + "&password=" + password + "&email=" + email + "&appid=" + this.appId + "&device=" + device + "&sign=" + this.appKey;
		String response = CommonUtil.httpRequest("POST", true, this.apiHost, this.apiPort, requestUrl, "", args);
		if (response == null || response.isEmpty()) {
			return 100100;
		}
		
		try {
			JSONObject jobj = new JSONObject(response);
			// org.json getInt and getString throw when a key is missing, so a reply without
			// "error" ends in 100101 even when ret is 0.
			int ret = jobj.getInt("ret");
			String error = jobj.getString("error");
			// On a non-zero ret the server's ret goes under "code" and its error text under
			// "message", and no user entries are written.
			if (ret != 0) {
				resultMap.put("code", ret);
				resultMap.put("message", error);
				return 500200;
			}
			// A successful reply must carry data.uid, data.account and data.token; if any is
			// absent the method returns 100101 with nothing written to the map.
			JSONObject dataObj = jobj.getJSONObject("data");
			String uid = dataObj.getString("uid");
			String name = dataObj.getString("account");
			String token = dataObj.getString("token");
			// Callers read the logged-in user from these three keys; the same keys are filled by
			// every login, register and bind method.
			resultMap.put("user.id", uid);
			resultMap.put("user.name", name);
			resultMap.put("user.token", token);
			return 0;
		} catch (JSONException e) {
			return 100101;
		} 
	}
	/** 普通账号登录 */
	public int loginAccount(Map<String, Object> resultMap, String account, String password, String device) {		
		if (resultMap == null || !CommonUtil.isAlphanumeric(account) || !CommonUtil.isHexId(password))
			return 100103;
		String requestUrl = "/platform/phone/old/login";
		// Uses the same checks and endpoint style as registration but sends no email and no sign
		// field.
		String args = "account=" + account + "&password=" + password + "&appid=" + this.appId + "&device=" + device;
		String response = CommonUtil.httpRequest("POST", true, this.apiHost, this.apiPort, requestUrl, "", args);		
		if (response == null || response.isEmpty()) {			
			return 100100;
		}
		
		try {
			JSONObject jobj = new JSONObject(response);			
			int ret = jobj.getInt("ret");
			String error = jobj.getString("error");
			if (ret != 0) {
				resultMap.put("code", ret);
				resultMap.put("message", error);
				return 500200;
			}
			JSONObject dataObj = jobj.getJSONObject("data");
			String uid = dataObj.getString("uid");
			String name = dataObj.getString("account");
			String token = dataObj.getString("token");
			// Logs the ret, error text, uid and account name on success; the token is not logged.
			HYLog.info("login success - %d|%s|%s,%s", ret, error, uid, name);						
			resultMap.put("user.id", uid);
			resultMap.put("user.name", name);
			resultMap.put("user.token", token);
			return 0;
		} catch (JSONException e) {			
			return 100101;
		} 
	}	

	/** 新手机注册 */
	public int registerPhoneAccount(Map<String, Object> resultMap, String account, String password, String phoneNumber,
			String areaCode, String device) {
		// Also requires a phone number and an area code as judged by CommonUtil; device is not
		// checked.
		if (resultMap == null || !CommonUtil.isAlphanumeric(account) || !CommonUtil.isHexId(password)
				|| !CommonUtil.hasValue(phoneNumber) || !CommonUtil.hasContent(areaCode))
			return 100103;
		// Only one leading '+' is stripped from the area code, so "+86" is sent as 86, "86" is
		// unchanged, and "++1" becomes +1.
		String response = CommonUtil.httpRequest("POST", true, this.apiHost, this.apiPort,
				"/platform/phone/old/newRegister", "",
				new StringBuilder().append("account=").append(account).append("&password=").append(password)
						.append("&phoneNumber=").append(phoneNumber).append("&areaCode=")
						.append(areaCode.startsWith("+") ? areaCode.substring(1) : areaCode).append("&appid=")
						.append(this.appId).append("&device=").append(device).append("&sign=").append(this.appKey)
						.toString());
		if (response == null || response.isEmpty()) {
			return 100100;
		}

		try {
			JSONObject jobj = new JSONObject(response);
			int ret = jobj.getInt("ret");
			String error = jobj.getString("error");
			if (ret != 0) {
				resultMap.put("code", ret);
				resultMap.put("message", error);
				return 500200;
			}
			JSONObject dataObj = jobj.getJSONObject("data");
			String uid = dataObj.getString("uid");
			String name = dataObj.getString("account");
			String token = dataObj.getString("token");
			resultMap.put("user.id", uid);
			resultMap.put("user.name", name);
			resultMap.put("user.token", token);
			return 0;
		} catch (JSONException e) {
			return 100101;
		}
	}
	
	/** 新手机账号绑定 */
	public int bindPhoneAccount(Map<String, Object> resultMap, String uid, String userName,
			String password, String phoneNumber, String areaCode, String device) {
		// The uid must be set as well as the name, password, phone and area code; the server
		// answers with the updated account record.
		if (resultMap == null || !CommonUtil.isSet(uid) || !CommonUtil.isAlphanumeric(userName)
				|| !CommonUtil.isHexId(password) || !CommonUtil.hasValue(phoneNumber) || !CommonUtil.hasContent(areaCode))
			return 100103;
		// This endpoint names the app fields app_name and app_key instead of appid, and sends the
		// user name as user.
		String response = CommonUtil.httpRequest("POST", true, this.apiHost, this.apiPort,
				"/platform/phone/old/newBind", "",
				new StringBuilder().append("app_name=").append(this.appId).append("&app_key=").append(this.appKey)
						.append("&uid=").append(uid).append("&user=").append(userName).append("&password=")
						.append(password).append("&phoneNumber=").append(phoneNumber).append("&areaCode=")
						.append(areaCode.startsWith("+") ? areaCode.substring(1) : areaCode).append("&device=")
						.append(device).append("&sign=").toString());
		if (response == null || response.isEmpty()) {
			return 100100;
		}

		try {
			JSONObject jobj = new JSONObject(response);
			int ret = jobj.getInt("ret");
			String error = jobj.getString("error");
			if (ret != 0) {
				resultMap.put("code", ret);
				resultMap.put("message", error);
				return 500200;
			}
			JSONObject dataObj = jobj.getJSONObject("data");
			String uid_ = dataObj.getString("uid");
			// Here the name comes from data.name, not data.account, and data.facebook and
			// data.google must also be present or the call returns 100101.
			String name = dataObj.getString("name");
			String token = dataObj.getString("token");
			String facebook = dataObj.getString("facebook");
			String google = dataObj.getString("google");

			resultMap.put("user.id", uid_);
			resultMap.put("user.name", name);
			resultMap.put("user.token", token);
			// Stores the linked third-party identifiers alongside the usual three user keys.
			resultMap.put("user.facebook", facebook);
			resultMap.put("user.google", google);
			return 0;
		} catch (JSONException e) {
			return 100101;
		}
	}
	
	/** 新手机邮箱绑定 */
	public int bindEmailAccount(Map<String, Object> resultMap, String uid, String userName,
			String password, String email, String device) {
		// Same rules as bindPhoneAccount except an email, checked with isEmail, replaces the phone
		// number and area code.
		if (resultMap == null || !CommonUtil.isSet(uid) || !CommonUtil.isAlphanumeric(userName)
				|| !CommonUtil.isHexId(password) || !CommonUtil.isEmail(email))
			return 100103;
		// Posts to the bind endpoint with the same app_name/app_key naming as the phone bind.
		String response = CommonUtil.httpRequest("POST", true, this.apiHost, this.apiPort,
				"/platform/phone/old/bind", "",
				new StringBuilder().append("app_name=").append(this.appId).append("&app_key=").append(this.appKey)
						.append("&uid=").append(uid).append("&user=").append(userName).append("&password=")
						.append(password).append("&email=").append(email).append("&device=").append(device).append("&sign=").toString());
		if (response == null || response.isEmpty()) {
			return 100100;
		}

		try {
			JSONObject jobj = new JSONObject(response);
			int ret = jobj.getInt("ret");
			String error = jobj.getString("error");
			if (ret != 0) {
				resultMap.put("code", ret);
				resultMap.put("message", error);
				return 500200;
			}
			JSONObject dataObj = jobj.getJSONObject("data");
			String uid_ = dataObj.getString("uid");
			String name = dataObj.getString("name");
			String token = dataObj.getString("token");
			String facebook = dataObj.getString("facebook");
			String google = dataObj.getString("google");

			resultMap.put("user.id", uid_);
			resultMap.put("user.name", name);
			resultMap.put("user.token", token);
			resultMap.put("user.facebook", facebook);
			resultMap.put("user.google", google);
			return 0;
		} catch (JSONException e) {
			return 100101;
		}
	}


	/** 访客模式 */
	public int loginVisitor(Map<String, Object> resultMap, String deviceSn) {
		// 万一 设备号不存在
		if (resultMap == null)
			return 100103;
		// The device serial is the only identity sent, so a null or empty value is rejected before
		// any request.
		if (deviceSn == null || deviceSn.isEmpty())
			return 100103;
		// The os field is fixed to android.
		String response = CommonUtil.httpRequest("POST", true, this.apiHost, this.apiPort,
				"/platform/phone/old/visitor", "",
				new StringBuilder().append("devicesn=").append(deviceSn).append("&appid=").append(this.appId)
						.append("&os=android").toString());
		if (response == null || response.isEmpty())
			return 100100;

		try {
			JSONObject jobj = new JSONObject(response);
			int ret = jobj.getInt("ret");
			String error = jobj.getString("error");
			if (ret != 0) {
				resultMap.put("code", ret);
				resultMap.put("message", error);
				return 500200;
			}
			// The top-level "account" and "thirdType" fields are read with getString, so a
			// successful reply missing either one ends in 100101.
			String bindAccount = jobj.getString("account");
			JSONObject dataObj = jobj.getJSONObject("data");
			String uid = dataObj.getString("uid");
			String name = dataObj.getString("account");
			String token = dataObj.getString("token");

			resultMap.put("user.id", uid);
			resultMap.put("user.name", name);
			resultMap.put("user.token", token);

			// The bind keys are written only for non-empty values, so an empty string from the
			// server leaves the key absent from the map.
			if (bindAccount != null && bindAccount.length() > 0) {
				resultMap.put("arg.user.bindaccount", bindAccount);
			}
			String thirdType = jobj.getString("thirdType");
			if (thirdType != null && thirdType.length() > 0) {
				resultMap.put("arg.user.bind.third.account.type", thirdType);
			}

			return 0;
		} catch (JSONException e) {
			return 100101;
		} 
	}
	/** 访客账号绑定Google */
	public int bindVisitorGoogle(Map<String, Object> resultMap, String userId, String token, String thirdId) {
		// Forwards to bindVisitor with type google and an empty third-party token.
		return bindVisitor(resultMap, userId, token, "google", thirdId, "");
	}

	/** Binds the third-party account (type "google" or "facebook") to the visitor userId. */
	public int bindVisitor(Map<String, Object> resultMap, String userId, String token, String type, String thirdId, String thirdToken) {
		// Only thirdId is checked; userId, token and type are sent as given, including null, which
		// concatenation turns into the text null.
		if (resultMap == null || thirdId == null || thirdId.isEmpty()) {
			return 100103;
		}
		
		String response = CommonUtil.httpRequest("POST", true, this.apiHost, this.apiPort, "/platform/phone/old/bindVisitor", "", "&user_id=" + userId
				+ "&token=" + token + "&appid="+this.appId+ "&third_type=" + type + "&third_id=" + thirdId + "&third_token=" + thirdToken);
		if (response == null || response.isEmpty()) {
			return 100100;
		}

		try {
			JSONObject jobj = new JSONObject(response);
			int ret = jobj.getInt("ret");
			String error = jobj.getString("error");
			if (ret != 0) {
				resultMap.put("code", ret);
				resultMap.put("message", error);
				return 500200;
			}
			// The reply is read exactly as in loginVisitor, so the map ends up with the same user
			// and bind keys.
			String bindAccount = jobj.getString("account");
			JSONObject dataObj = jobj.getJSONObject("data");
			String uid = dataObj.getString("uid");
			String name = dataObj.getString("account");
			String token_ = dataObj.getString("token");

			resultMap.put("user.id", uid);
			resultMap.put("user.name", name);
			resultMap.put("user.token", token_);

			if (bindAccount != null && bindAccount.length() > 0) {
				resultMap.put("arg.user.bindaccount", bindAccount);
			}
			String thirdType = jobj.getString("thirdType");
			if (thirdType != null && thirdType.length() > 0) {
				resultMap.put("arg.user.bind.third.account.type", thirdType);
			}
			return 0;
		} catch (JSONException e) {
			return 100101;
		} 
	}
	
	/** Facebook账号登录Third */
	public int loginFacebook(Map<String, Object> resultMap, String deviceKey, String thirdLibId, String token) {
		// All three arguments must be non-empty, though deviceKey itself is not part of the request.
		if (resultMap == null || deviceKey == null || deviceKey.isEmpty() || thirdLibId == null || thirdLibId.isEmpty() || token == null || token.isEmpty()) {
			return 100103;
		}
		
		// The type is fixed to facebook and the access token goes as accesstoken; deviceKey is not
		// included.
		String response = CommonUtil.httpRequest("POST", true, this.apiHost, this.apiPort, "/platform/phone/old/thirdlogin", "", "&appid="+this.appId
				+ "&type=facebook&thirdlibid=" + thirdLibId + "&accesstoken=" + token);
		if (response == null || response.isEmpty()) {
			return 100100;
		}

		try {
			JSONObject jobj = new JSONObject(response);
			int ret = jobj.getInt("ret");
			String error = jobj.getString("error");
			if (ret != 0) {
				resultMap.put("code", ret);
				resultMap.put("message", error);
				return 500200;
			}
			String bindAccount = jobj.getString("account");
			JSONObject dataObj = jobj.getJSONObject("data");
			String uid = dataObj.getString("uid");
			String name = dataObj.getString("account");
			String token_ = dataObj.getString("token");

			resultMap.put("user.id", uid);
			resultMap.put("user.name", name);
			resultMap.put("user.token", token_);

			if (bindAccount != null && bindAccount.length() > 0) {
				resultMap.put("arg.user.bindaccount", bindAccount);
			}
			String thirdType = jobj.getString("thirdType");
			if (thirdType != null && thirdType.length() > 0) {
				resultMap.put("arg.user.bind.third.account.type", thirdType);
			}
			return 0;
		} catch (JSONException e) {
			return 100101;
		}
	}

	/** Google账号登陆 */
	public int loginGoogle(Map<String, Object> resultMap, String googleUserId) {
		if (resultMap == null || googleUserId == null || googleUserId.isEmpty()) {
			return 100103;
		}
		
		// Same endpoint as loginFacebook but with type google and no access token.
		String response = CommonUtil.httpRequest("POST", true, this.apiHost, this.apiPort, "/platform/phone/old/thirdlogin", "", "&appid="+this.appId
				+ "&type=google&thirdlibid=" + googleUserId);
		if (response == null || response.isEmpty()) {
			return 100100;
		}

		try {
			JSONObject jobj = new JSONObject(response);
			int ret = jobj.getInt("ret");
			String error = jobj.getString("error");
			if (ret != 0) {
				resultMap.put("code", ret);
				resultMap.put("message", error);
				return 500200;
			}
			// Only the top-level account is read; thirdType is never read here, so
			// arg.user.bind.third.account.type is not set by this method.
			String bindAccount = jobj.getString("account");
			JSONObject dataObj = jobj.getJSONObject("data");
			String uid = dataObj.getString("uid");
			String name = dataObj.getString("account");
			String token = dataObj.getString("token");

			resultMap.put("user.id", uid);
			resultMap.put("user.name", name);
			resultMap.put("user.token", token);

			if (bindAccount != null && bindAccount.length() > 0) {
				resultMap.put("arg.user.bindaccount", bindAccount);
			}
			return 0;
		} catch (JSONException e) {
			return 100101;
		} 
	}
	/** Account登陆  */
	public int loginWithUser(Map<String, Object> resultMap, HYUser user) {
		if (resultMap == null || user == null) {
			return 100103;
		}
		String requestUrl = "/platform/phone/old/login";
		// Hits the same endpoint as loginAccount but authenticates with the stored user's name and
		// token instead of a password; neither is validated.
		String args = "account=" + user.getName() + "&token=" + user.getToken() + "&appid=" + this.appId;
		String response = CommonUtil.httpRequest("POST", true, this.apiHost, this.apiPort, requestUrl, "", args);		
		if (response == null || response.isEmpty()) {			
			return 100100;
		}
		
		try {
			JSONObject jobj = new JSONObject(response);			
			int ret = jobj.getInt("ret");
			String error = jobj.getString("error");
			if (ret != 0) {
				resultMap.put("code", ret);
				resultMap.put("message", error);
				return 500200;
			}
			JSONObject dataObj = jobj.getJSONObject("data");
			String uid = dataObj.getString("uid");
			String name = dataObj.getString("account");
			String token_ = dataObj.getString("token");

			resultMap.put("user.id", uid);
			resultMap.put("user.name", name);
			resultMap.put("user.token", token_);
			
			// The top-level account and thirdType are read after the user keys are written, so if
			// either is missing the method returns 100101 with the user keys already in the map.
			String bindAccount = jobj.getString("account");
			if (bindAccount != null && bindAccount.length() > 0) {
				resultMap.put("arg.user.bindaccount", bindAccount);
			}
			String thirdType = jobj.getString("thirdType");
			if (thirdType != null && thirdType.length() > 0) {
				resultMap.put("arg.user.bind.third.account.type", thirdType);
			}
			return 0;
		} catch (JSONException e) {			
			return 100101;
		} 
	}

	/** 产品列表获取 */
	public int listProducts(Map<String, Object> resultMap, String productName, String locale) {
		// productName may be empty but not null, and locale must be non-empty.
		if (resultMap == null || productName == null || locale == null || locale.isEmpty()) {
			return 100103;
		}
		// Example: appId "a1", locale "en" and productName "" give app=a1&locale=en&name= .
		String args = "app=" + this.appId + "&locale=" + locale + "&name=" + productName;
		HYLog.info("RP>%s", args);
		// The request goes to the product host, not the API host.
		String response = CommonUtil.httpRequest("POST", true, this.productHost, this.productPort, "/mproduct/plist", "", args);
		if (response == null || response.isEmpty()) {			
			return 100100;
		}
		
		try {
			JSONObject jobj = new JSONObject(response);
			// This endpoint uses "r" and "d" for status and error text instead of ret and error.
			int ret = jobj.getInt("r");
			
			String error = jobj.getString("d");
			// The products array is read before r is checked, so a reply missing it returns 100101
			// whatever r holds.
			JSONArray productJsonArray = jobj.getJSONArray("products");
			if (ret != 0) {
				resultMap.put("code", ret);
				resultMap.put("message", error);
				HYLog.info("RP failed - %d|%s", ret, error);
				return 500200;
			}
			if (productJsonArray != null) {
				int arrCount = productJsonArray.length();
				HYProduct[] products = new HYProduct[arrCount];
				
				// Each product must have every field read below or the whole call returns 100101;
				// no partial list is stored.
				for (int i = 0; i < arrCount; i++) {
					JSONObject po = productJsonArray.getJSONObject(i);
					// product id
					String id = po.getString("id"); 
					// product name
					String name = po.getString("name");
					// product channel (for example, Google)
					String channel = po.getString("channel");
					
					// product locale
					String productLocale = po.getString("locale");
					// product title
					String title = po.getString("title");
					// product description
					String description = po.getString("desc");
					// product price text
					String priceText = po.getString("price");
					// product currency isoCode
					String currencyIsoCode = po.getString("curCode");
					// product currency symbol
					String currencySymbol = po.getString("curSym");
					// product price
					long price = po.getLong("priceAM");
				
					// The HYProduct constructor takes the name first and the id last; keep this
					// order if fields are added.
					products[i] = new HYProduct(
						name, channel, productLocale, title, description, 
						priceText, currencyIsoCode, currencySymbol, price, id);
				}				
				// An empty products array still stores a zero-length HYProduct array under
				// "products".
				resultMap.put("products", products);
			}			
			// Logs the raw products JSON on success.
			HYLog.info("RP success - %d|%s|%s", ret, error, (productJsonArray == null) ? "" : productJsonArray.toString());
			return 0;
		} catch (JSONException e) {			
			return 100101;
		}
	}
	/** 产品列表获取*/
	public int fetchProducts(Plugin plugin, Map<String, Object> map, String[] channels, String locale, String[] names, String ext) {
		// channels must be non-null and the locale non-empty; names may be null.
		if (map == null || channels == null || locale == null || locale.isEmpty()) {
			return 100103;
		}
		// Only the existence of a current user is checked; none of its fields are sent.
		HYUser user = plugin.getCurrentUser();
		StringBuilder postData = new StringBuilder();
		if (user == null) {
			return 100103;
		}
		String host = this.productHost;
		int port = this.productPort;
		String appId = this.appId;
		postData.append("appId=");
		postData.append(appId);
		postData.append("&locale=");
		postData.append(locale);
		postData.append("&channel=");
		// Channels are joined with commas: {"a","b"} gives channel=a,b, and an empty array gives
		// channel= with nothing after it.
		for (int i = 0, count = channels.length; i < count; ++i) {
			if (i > 0)
				postData.append(',');
			postData.append(channels[i]);
		}
		postData.append("&names=");
		// A null names array sends names= with an empty value, the same as an empty array.
		if (names != null) {
			for (int i = 0, count = names.length; i < count; ++i) {
				if (i > 0)
					postData.append(',');
				postData.append(names[i]);
			}
		}
		// Uses the product host with a /platform/config path.
		String response = CommonUtil.httpRequest("POST", true, host, port,"/platform/config/getproduct", "", postData.toString());
		if (response == null || response.isEmpty()) {
			return 100100;
		}

		try {
			JSONObject rootObj = new JSONObject(response);
			int ret = rootObj.getInt("ret");

			String error = rootObj.getString("error");
			// modified and data.products are read before ret, so a failure reply lacking them
			// returns 100101 instead of 500200.
			String modified = rootObj.getString("modified");
			JSONObject dataObj = rootObj.getJSONObject("data");
			JSONArray productJsonArray = dataObj.getJSONArray("products");
			if (ret != 0) {
				map.put("code", ret);
				map.put("message", error);
				HYLog.info("RP failed - %d|%s", ret, error);
				return 500200;
			}
			if (productJsonArray != null) {
				int arrCount = productJsonArray.length();
				HYProduct[] products = new HYProduct[arrCount];

				for (int i = 0; i < arrCount; i++) {
					JSONObject po = productJsonArray.getJSONObject(i);
					// product id
					String productId = po.getString("productId");
					// product productName
					String productName = po.getString("productName");
					// product channel (for example, Google)
					String productChannel = po.getString("productChannelName");

					// product localeCode
					String localeCode = po.getString("localeCode");
					// product title
					String title = po.getString("title");
					// product description
					String description = po.getString("description");
					String currencyCode = po.getString("currencyCode");
					// product price text
					String priceText = po.getString("price");
					// product currency symbol
					String currencySymbol = po.getString("currencySymbol");
					// product price
					long priceMillion = po.getLong("priceMillion");

					products[i] = new HYProduct(
							productName, productChannel, localeCode, title,description,
							priceText, currencyCode, currencySymbol, priceMillion, productId);
				}
				// The modified value from the reply is stored next to the product list.
				map.put("modified", modified);
				map.put("products", products);
			}
			HYLog.info("RP success - %d|%s|%s|%s", ret, error, modified,(productJsonArray == null) ? "" : productJsonArray.toString());
			return 0;
		} catch (JSONException e) {
			return 100101;
		}
	}

	/** 检查用户资格 */
	public int checkQualification(Map<String, Object> map, Map<String, String> params) {
		if (map == null || params == null) {
			return 100103;
		}

		String host = this.apiHost;
		int port = this.apiPort;
		String appId = this.appId;
		// A missing "userid" entry gives null, which StringBuffer.append writes as the text null.
		String userid = params.get("userid");
		StringBuffer postData = new StringBuffer();
		// This endpoint uses lowercase appid and userid, unlike checkQualificationUpdate's appId
		// and userId.
		postData.append("appid=").append(appId).append("&userid=").append(userid);
		String response = CommonUtil.httpRequest("POST", true, host, port,"/platform/config/checkUserQualification", "", postData.toString());

		if (response == null || response.isEmpty()) {
			return 100100;
		}

		try {
			JSONObject jobj = new JSONObject(response);
			int ret = jobj.getInt("ret");

			// isHaveQualification is required even in failure replies, because it is read before
			// ret is checked.
			int isHaveQualification = jobj.getInt("isHaveQualification");
			String error = jobj.getString("error");

			if (ret != 0) {
				map.put("code", ret);
				map.put("message", error);
				HYLog.info("CO failed - %d|%s", ret, error);
				return 500200;
			}
			// The server's integer goes under "hasRecord" as given, and "code" is also set to 0 on
			// success, unlike most other methods.
			map.put("hasRecord", isHaveQualification);
			map.put("code", ret);
			HYLog.info("CO success - %d|%s", ret, error);
			return 0;
		} catch (JSONException e) {
			return 100101;
		}
	}
	
	/** 检查用户资格(带语言与版本) */
	public int checkQualificationUpdate(Map<String, Object> map, Map<String, String> params) {
		if (map == null || params == null) {
			return 100103;
		}

		String host = this.apiHost;
		int port = this.apiPort;
		String appId = this.appId;
		// Any of these four entries that is missing is sent as the text null through string
		// concatenation.
		String userId = params.get("userid");
		String locale = params.get("locale");
		String verName = params.get("verName");
		String packageName = params.get("packageName");
		
		StringBuffer postData = new StringBuffer();
		postData.append("appId=").append(appId).append("&userId="+userId).append("&locale="+locale).append("&verName="+verName).append("&packageName="+packageName);
		String response = CommonUtil.httpRequest("POST", true, host, port,"/platform/config/checkUserQualificationUpdate", "", postData.toString());

		if (response == null || response.isEmpty()) {
			return 100100;
		}

		try {
			JSONObject jobj = new JSONObject(response);
			int ret = jobj.getInt("ret");
			String error = jobj.getString("error");

			if (ret != 0) {
				map.put("code", ret);
				map.put("message", error);
				HYLog.info("CO failed - %d|%s", ret, error);
				return 500200;
			}
			// status becomes true only when the reply's "aString" field equals "babba" exactly;
			// any other value gives false, and a missing field gives 100101.
			String aString = "babba";
			String cString = jobj.getString("aString");
			boolean isAbba = false;
			if (aString.equals(cString)) {
				isAbba = true;
			} else {
				isAbba = false;
			}
			map.put("status", isAbba);
			// Like checkQualification, a successful call also writes code 0 into the map.
			map.put("code", ret);
			HYLog.info("CO success - %d|%s", ret, error);
			return 0;
		} catch (JSONException e) {
			return 100101;
		}
	}
	
	/** 快捷账号 */
	public int getQuickAccount(Map<String, Object> resultMap) {
		if (resultMap == null) {
			return 100103;
		}

		// The only parameter is the app id, sent as app_id.
		String response = CommonUtil.httpRequest("POST", true, this.apiHost, this.apiPort, "/platform/phone/old/randomAccount", "", "app_id=" + this.appId);
		if (response == null || response.isEmpty()) {
			return 100100;
		}
		
		try {
			JSONObject jobj = new JSONObject(response);
			int ret = jobj.getInt("ret");			
			String error = jobj.getString("error");
			if (ret != 0) {
				resultMap.put("code", ret);
				resultMap.put("message", error);
				return 500200;
			}
			
			// The suggested account name is a top-level field, not inside data, and is stored
			// under "account".
			String account = jobj.getString("account");
			
			HYLog.info("dalnelix\uff1a getQuickAccount = %s", account);
			
			resultMap.put("account", account);

			return 0;
		} catch (JSONException e) {
			return 100101;
		} 
	}
	
	/** 创建购买订单 Google Play */
	public int createGooglePlayOrder(Map<String, Object> map, PayOrder order) {
		if (map == null || order == null) {
			return 100103;
		}
		
		// The whole request body comes from order.getRequestArgs(); this method adds nothing to
		// it.
		String response = CommonUtil.httpRequest("POST", true, this.productHost, this.productPort, "/platform/pay/googlePlayCreateOrder", "", order.getRequestArgs());
		if (response == null || response.isEmpty()) {
			return 100100;			
		}
		
		try{
			JSONObject jobj = new JSONObject(response);			
			// Logs the full reply at error level before any field is checked.
			HYLog.error("JSONObject = " + jobj.toString());
			
			int ret = jobj.getInt("ret");
			// The error text is read only so that a reply missing it fails; the value itself is
			// not used.
			jobj.getString("error");
			String orderId = jobj.getString("orderId");
			// orderId and isTest must be present even in failure replies, since both are read
			// before ret.
			int isTest = jobj.getInt("isTest");
			if (ret != 0) {	
				// On failure only "code" is written; no "message" entry is set here.
				map.put("code", ret);					
				HYLog.info("CO failed - %d|%s", ret, orderId);
				return 500200;
			}
			// The order object is changed only on success, getting the server's order id.
			order.setOrderId(orderId);
			// Only isTest equal to 1 changes the flag; any other value leaves the order's test
			// flag as it was.
			if (1 == isTest) {
				order.setTest(true);
			}
			
			HYLog.info("CO success - %d|%s", ret, orderId);
			return 0;
		} 
		catch (JSONException e) {
			HYLog.error("MyaError.MOERROR_DATA_ERROR");
			return 100101;
		}
	}
	
	/** 成功下单后通知服务器 */
	public int notifyGooglePlayCallback(Map<String, Object> map) {
		if (map == null) {
			return 100103;
		}
		
		// Both arg.channel and arg.order must be String values; a missing or non-String value
		// returns 100103 before any request.
		Object channelValue = map.get("arg.channel");
		if (channelValue == null || !(channelValue instanceof String)) {
			return 100103;
		}
		String channel = (String) channelValue;
		
		Object orderValue = map.get("arg.order");
		if (orderValue == null || !(orderValue instanceof String)) {
			return 100103;
		}
		String order = (String) orderValue;
		
		StringBuilder args = new StringBuilder();
		args.append("appId=").append(this.appId);
		args.append("&channel=").append(channel);		
		args.append("&orderId=").append(order);
		// Every other String-valued map entry is forwarded as key=value, with the key as is and
		// the value passed through CommonUtil.urlEncodeUtf8. Non-String values such as an Integer
		// "code" are skipped, and entries follow the map's iteration order. Example:
		// {arg.channel=c, arg.order=o1, token=t} gives appId=…&channel=c&orderId=o1&token=
		// followed by the encoded t.
		for (Map.Entry<String, Object> e : map.entrySet()) {
			String key = e.getKey();
			if ("arg.channel".equals(key) || "arg.order".equals(key)) {
				continue;
			}
			Object v = e.getValue();
			if (v == null || !(v instanceof String)) {
				continue;
			}
			String vt = (String) v;
			args.append('&');
			args.append(key).append('=').append(CommonUtil.urlEncodeUtf8(vt));
		}
		
		String response = CommonUtil.httpRequest("POST", true, this.productHost, this.productPort, "/platform/pay/googlePlayCallback", "", args.toString());
		if (response == null || response.isEmpty()) {
			return 100100;
		}
		
		try {
			JSONObject jobj = new JSONObject(response);			
			int ret = jobj.getInt("ret");
			String error = jobj.getString("error");
			String orderId = jobj.getString("orderId");
			if (ret != 0) {
				// code and message are written into the same map that supplied the arguments, so
				// reusing it would forward the String message on the next call.
				map.put("code", ret);
				map.put("message", error);
				HYLog.info("CHO failed - %d|%s", ret, error);
				return 500200;
			}
			// The server's orderId is only logged, never stored.
			HYLog.info("CHO success - %d|%s|%s", ret, error, orderId);
			return 0;
		} catch (JSONException e) {			
			return 100101;
		}
	}

	/** 打点 */
	public int addDot(Map<String, Object> resultMap, String dotName) {
		if (resultMap == null) {
			return 100103;
		}
		
		String host = this.apiHost;
		int port = this.apiPort;

		// dotName is not validated; a null value is appended as the text null.
		String args = "appId=" + this.appId;
		args += "&dotName=" + dotName;
		
		// dotName is stored before the request, so it is in the map even when the call returns
		// 100100 or 100101.
		resultMap.put("dotName", dotName);
		String response = CommonUtil.httpRequest("POST", true, host, port, "/platform/config/addDot", "", args);
		if (response == null || response.isEmpty()) {
			return 100100;
		}
		
		try {
			JSONObject jobj = new JSONObject(response);
			int ret = jobj.getInt("ret");		
			String error = jobj.getString("error");
			// A successful reply adds nothing beyond dotName; only failures write code and
			// message.
			if (ret != 0) {
				resultMap.put("code", ret);
				resultMap.put("message", error);
				return 500200;
			}
			
			return 0;
		} catch (JSONException e) {
			return 100101;
		} 
	}
}
