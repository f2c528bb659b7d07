/*
 * Defines the SDK's shared constants: plugin short names paired with class-name IDs, "arg." keys
 * for passing values, "dalnelix_" configuration keys, locale tags, sign types, tracking event
 * names, "event.platform." event names and int request codes. As interface fields, every one is
 * implicitly public, static and final, and a class that implements the interface can use them
 * unqualified. Each is a compile-time constant, so the Java compiler copies its value into the
 * code that uses it, and changing a value means rebuilding that code as well. There is no state
 * and no method; only the spelled-out values matter to any string comparison or map lookup.
 */
package com.ralnelia.lohsy.ljsomsh;

/**
 * @describe 常量
 */
public interface HYConstants {

	/**
	 * Each plugin gets a short name and an ID string as two separate constants. The interface
	 * holds no table joining them, so code that turns one into the other has to use the matching
	 * pair declared together.
	 */
	public static final String PLUGIN_Name_MORLIA = "morlia";
	/**
	 * The ID is written as a fully qualified class name, and its package segment need not match
	 * the short name: "morlia" has this ID, and its class is api.Plugin.
	 */
	public static final String PLUGIN_ID_MORLIA = "com.ralnelia.lohsy.ljsomsh.ptkj.Plugin";

	/**
	 * The short names are plain lower-case words, such as "google" here. "chinaPay" is the only
	 * one with a capital letter, so a case-sensitive comparison must keep that spelling exactly.
	 */
	public static final String PLUGIN_Name_GOOGLE = "google";
	/**
	 * Most IDs follow "com.ralnelia.lohsy.ljsomsh.<short name>.Plugin", so "google" gives
	 * "com.ralnelia.lohsy.ljsomsh.google.Plugin". Three IDs do not: morlia's uses the package
	 * segment "ptkj", and wechatpay and alipay sit one level deeper, under chinaPay.
	 */
	public static final String PLUGIN_ID_GOOGLE = "com.ralnelia.lohsy.ljsomsh.google.Plugin";

	public static final String PLUGIN_Name_GameControl = "gamecontrol";
	/**
	 * The constant's name is mixed case, but its value "gamecontrol" is all lower case, and the
	 * value is what gets compared.
	 */
	public static final String PLUGIN_ID_GameControl = "com.ralnelia.lohsy.ljsomsh.gamecontrol.Plugin";

	/**
	 * The facebook plugin ID is a separate string from the FACEBOOK_ configuration keys and from
	 * AUTH_ID_FACEBOOK ("auth.facebook") further down, so each of the three keeps its own
	 * spelling.
	 */
	public static final String PLUGIN_Name_FACEBOOK = "facebook";
	public static final String PLUGIN_ID_FACEBOOK = "com.ralnelia.lohsy.ljsomsh.facebook.Plugin";

	public static final String PLUGIN_Name_KAKAO = "kakao";
	public static final String PLUGIN_ID_KAKAO = "com.ralnelia.lohsy.ljsomsh.kakao.Plugin";

	public static final String PLUGIN_Name_TEST = "test";
	public static final String PLUGIN_ID_TEST = "com.ralnelia.lohsy.ljsomsh.test.Plugin";

	public static final String PLUGIN_Name_ONESTORE = "onestore";
	public static final String PLUGIN_ID_ONESTORE = "com.ralnelia.lohsy.ljsomsh.onestore.Plugin";

	/**
	 * The value "mol" is also the value of dalnelix_third_pay_style_mol. The same text therefore
	 * works both as a plugin short name and as a pay style, and a string comparison cannot tell
	 * which role it is playing.
	 */
	public static final String PLUGIN_Name_MOL = "mol";
	public static final String PLUGIN_ID_MOL = "com.ralnelia.lohsy.ljsomsh.mol.Plugin";

	/**
	 * "paypal" likewise appears again as dalnelix_third_pay_style_paypal, so the plugin name and
	 * the pay style are the same string.
	 */
	public static final String PLUGIN_Name_PAYPAL = "paypal";
	public static final String PLUGIN_ID_PAYPAL = "com.ralnelia.lohsy.ljsomsh.paypal.Plugin";

	public static final String PLUGIN_Name_TALKING_DATA = "talkingdata";
	public static final String PLUGIN_ID_TALKING_DATA = "com.ralnelia.lohsy.ljsomsh.talkingdata.Plugin";

	public static final String PLUGIN_Name_HYTRACKER = "hytracker";
	public static final String PLUGIN_ID_HYTRACKER = "com.ralnelia.lohsy.ljsomsh.hytracker.Plugin";

	public static final String PLUGIN_Name_APPS_FLYER = "appsflyer";
	public static final String PLUGIN_ID_APPS_FLYER = "com.ralnelia.lohsy.ljsomsh.appsflyer.Plugin";

	public static final String PLUGIN_Name_FloatWindow = "floatwindow";
	public static final String PLUGIN_ID_FloatWindow = "com.ralnelia.lohsy.ljsomsh.floatwindow.Plugin";

	/**
	 * The value is spelled "helpshft", and the package segment in PLUGIN_ID_Helpshift uses the
	 * same spelling, so the name and the ID agree letter for letter.
	 */
	public static final String PLUGIN_Name_Helpshift = "helpshft";
	public static final String PLUGIN_ID_Helpshift = "com.ralnelia.lohsy.ljsomsh.helpshft.Plugin";

	public static final String PLUGIN_Name_Bugly = "bugly";
	public static final String PLUGIN_ID_Bugly = "com.ralnelia.lohsy.ljsomsh.bugly.Plugin";

	public static final String PLUGIN_Name_IGAWORKS = "igaworks";
	public static final String PLUGIN_ID_IGAWORKS = "com.ralnelia.lohsy.ljsomsh.igaworks.Plugin";

	/**
	 * This short name is "chinaPay", with an upper-case P, and the same spelling is the package
	 * segment of its ID and of the wechatpay and alipay IDs.
	 */
	public static final String PLUGIN_Name_China = "chinaPay";
	public static final String PLUGIN_ID_China = "com.ralnelia.lohsy.ljsomsh.chinaPay.Plugin";

	/**
	 * Because this ID sits under "com.ralnelia.lohsy.ljsomsh.chinaPay.", a prefix test on
	 * chinaPay's package segment also matches the wechatpay and alipay IDs.
	 */
	public static final String PLUGIN_Name_WeChatPay = "wechatpay";
	public static final String PLUGIN_ID_WeChatPay = "com.ralnelia.lohsy.ljsomsh.chinaPay.wechatpay.Plugin";

	public static final String PLUGIN_Name_Alipay = "alipay";
	public static final String PLUGIN_ID_Alipay = "com.ralnelia.lohsy.ljsomsh.chinaPay.alipay.Plugin";

	public static final String PLUGIN_Name_wyzf = "wyzf";
	public static final String PLUGIN_ID_wyzf = "com.ralnelia.lohsy.ljsomsh.wyzf.Plugin";
	/**
	 * "mycard" is also the value of dalnelix_third_pay_style_mycard, so the plugin short name and
	 * the pay style share one string.
	 */
	public static final String PLUGIN_Name_MYCARD = "mycard";
	public static final String PLUGIN_ID_MYCARD = "com.ralnelia.lohsy.ljsomsh.mycard.Plugin";

	/**
	 * Argument keys are lower-case dotted strings that begin with "arg.". The "dalnelix_" keys
	 * below use underscores instead, so the two families never produce the same string.
	 */
	public static final String ARG_ACTIVITY = "arg.activity";
	public static final String ARG_FRAGMENT_ACTIVITY = "arg.fragment.activity";
	public static final String ARG_CONTEXT = "arg.context";
	public static final String ARG_APPLICATION = "arg.application";
	/**
	 * "arg.auto" and ARG_AUTOMATIC_LOGIN's "arg.automatic.login" are different keys; a value
	 * stored under one cannot be read back under the other.
	 */
	public static final String ARG_AUTO = "arg.auto";
	public static final String ARG_INFO = "arg.info";
	public static final String ARG_USER = "arg.user";
	public static final String ARG_PRODUCT = "arg.product";
	/**
	 * "arg.product.number" begins with ARG_PRODUCT's "arg.product", so a prefix match on
	 * "arg.product" catches both keys, while an exact match catches only one.
	 */
	public static final String ARG_PRODUCT_NUMBER = "arg.product.number";
	public static final String ARG_PROGRESS = "arg.progress";
	public static final String ARG_CLOSABLE = "arg.closable";

	public static final String ARG_URL = "arg.url";
	public static final String ARG_HOST = "arg.host";
	public static final String ARG_PORT = "arg.port";
	public static final String ARG_CHANNEL = "arg.channel";
	public static final String ARG_ORDER = "arg.order";
	public static final String ARG_ROLE = "arg.role";
	/**
	 * ARG_listener further down holds this same "arg.listener", and ARG_AUTH_LISTENER uses
	 * "arg.auth.listener", which is a different key.
	 */
	public static final String ARG_LISTENER = "arg.listener";
	public static final String ARG_RETURN = "arg.return";
	public static final String ARG_PLACE = "arg.place";
	public static final String ARG_SERVER = "arg.server";
	public static final String ARG_USER_ID = "arg.user.id";
	public static final String ARG_USER_NAME = "arg.user.name";
	/**
	 * This value has no dot inside "bindaccount", while the next key writes
	 * "bind.third.account.type" with dots, so the two keys do not share the prefix
	 * "arg.user.bind.".
	 */
	public static final String ARG_USER_bind_account = "arg.user.bindaccount";
	public static final String ARG_USER_bind_third_account_type = "arg.user.bind.third.account.type";
	/**
	 * The two extra keys differ only in their final digit, "arg.extra.1" versus "arg.extra.2".
	 */
	public static final String ARG_EXTRA_1 = "arg.extra.1";
	public static final String ARG_EXTRA_2 = "arg.extra.2";
	public static final String ARG_CLASS = "arg.class";
	public static final String ARG_VALUE = "arg.value";

	public static final String ARG_PARAMS = "arg.params";
	public static final String ARG_PLUGIN = "arg.plugin";
	/**
	 * "arg.plugins" and the configuration key ARG_DALNELIX_PLUGINS ("dalnelix_plugins") are
	 * distinct strings, even though their names look alike.
	 */
	public static final String ARG_PLUGINS = "arg.plugins";
	public static final String ARG_AUTH_LISTENER = "arg.auth.listener";
	public static final String ARG_AUTOMATIC_LOGIN = "arg.automatic.login";

	public static final String ARG_GUEST_ACCOUNT_ID = "arg.guest.account.id";
	/**
	 * The value matches ARG_LISTENER exactly, so in any string-keyed map both names read and write
	 * the same entry.
	 */
	public static final String ARG_listener = "arg.listener";
	public static final String ARG_PERMISSIONS = "arg.permissions";
	/**
	 * The statistics name and param keys share the prefix "arg.event.statistics." and differ only
	 * in their last segment.
	 */
	public static final String ARG_EVENT_STATISTICS_NAME = "arg.event.statistics.name";
	public static final String ARG_EVENT_STATISTICS_PARAM = "arg.event.statistics.param";

	/**
	 * One declaration holds every String below up to the semicolon. Configuration keys start with
	 * "dalnelix_". dalnelix_announcement_content ends in "_" and serves as a prefix for further text.
	 * Locale tags use the language-REGION form, e.g. "ja-JP". Tracking event names such as "login
	 * SDK" or "small games" keep their spaces and are sent as written.
	 */
	public final static String

	SETTING_INVISIBLE = "dalnelix_setting_invisible",
			APP_ICON_INVISIBLE = "dalnelix_app_icon_invisible",
			APP_ID = "dalnelix_morlia_app_id",
			APP_KEY = "dalnelix_app_key",
			DALNELIX_GAME_SUFFIX = "dalnelix_morlia_app_suffix",
			FACEBOOK_APP_ID = "dalnelix_facebook_app_id",
			FACEBOOK_APP_NAME = "dalnelix_facebook_app_name",
			FACEBOOK_APP_LINK = "dalnelix_facebook_app_link",
			FACEBOOK_APP_SCHEME = "dalnelix_facebook_app_scheme",
			FACEBOOK_PERMISSIONS = "dalnelix_facebook_permissions",
			FACEBOOK_AUTH_ENABLED = "dalnelix_facebook_auth_enabled",
			FACEBOOK_SHARE_TITLE = "dalnelix_facebook_share_title",
			FACEBOOK_SHARE_MSG = "dalnelix_facebook_share_msg",
			FACEBOOK_SHARE_URL = "dalnelix_facebook_share_url",
			FACEBOOK_SHARE_IMG = "dalnelix_facebook_share_img",
			FACEBOOK_INVITE_TITLE = "dalnelix_facebook_invite_title",
			FACEBOOK_INVITE_MSG = "dalnelix_facebook_invite_msg",
			GOOGLE_AUTH_ENABLED = "dalnelix_google_auth_enabled",
			KOCHAVA_APP_GUID = "dalnelix_kochava_app_guid",
			ARG_DALNELIX_PAY_HOST = "dalnelix_pay_host",
			ARG_DALNELIX_PAY_PORT = "dalnelix_pay_port",
			ARG_DALNELIX_AAS_LINK = "dalnelix_aas_link",
			ARG_DALNELIX_AAS_CHANNEL = "dalnelix_aas_channel",
			ARG_DALNELIX_TERMS_URL1 = "dalnelix_terms_url1",
			ARG_DALNELIX_TERMS_URL2 = "dalnelix_terms_url2",
			ARG_DALNELIX_LOCALE = "dalnelix_locale",
			ARG_DALNELIX_PLUGINS = "dalnelix_plugins",

	LOCALE_EN = "en", LOCALE_ZH_HANT = "zh-Hant",
			LOCALE_ZH_HANS = "zh-Hans", LOCALE_JA_JP = "ja-JP",
			LOCALE_KO_KR = "ko-KR", LOCALE_DE = "de-DE", LOCALE_FR = "fr-CA",
			LOCALE_Th = "th-TH",

	UPGRADE_TYPE_WEB = "web", UPGRADE_TYPE_MARKET = "market", UPGRADE_TYPE_PACKAGE = "package",

	PARAM_SIGN = "sign", PARAM_SIGN_TYPE = "sign_type", PARAM_SECRET = "secret", APP_UPGRADE_FORCED = "dalnelix_app_upgrade_forced", APP_UPGRADE_TYPE = "dalnelix_app_upgrade_type",
			APP_UPGRADE_LINK = "dalnelix_app_upgrade_link", APP_SCREEN_MODIFIERS = "dalnelix_app_screen_modifiers",

	SIGN_TYPE_RSA = "rsa", // sign type
			SIGN_TYPE_MD5 = "md5",

	TALKINGDATA_APP_ID = "dalnelix_talkingdata_app_id",

	APPSFLYER_APP_ID = "dalnelix_appsflyer_app_id",
			APPSFLYER_APP_KEY = "dalnelix_appsflyer_app_key",
			CAFE_APP_CLIENT_ID = "dalnelix_cafe_client_id",
			BILLING_CHANNEL = "dalnelix_billing_channel",
			CAFE_APP_CLIENT_SECRET = "dalnelix_cafe_client_key",
			CAFE_APP_CAFE_ID = "dalnelix_cafe_id",

	MO_ICON_VISIBLE = "dalnelix_mo_icon_visible",
			MOL_APP_KEY = "dalnelix_mol_app_key",
			MOL_APP_ID = "dalnelix_mol_app_id",
			PARTYTRACK_APP_KEY = "dalnelix_partytrack_app_key",
			PARTYTRACK_APP_ID = "dalnelix_partytrack_app_id",
			PARTYTRACK_DEBUG = "dalnelix_partytrack_debug",
			GOOGLE_IAB_PUBLIC_KEY = "dalnelix_google_iab_public_key",
			ONESTORE_APP_ID = "dalnelix_onestore_app_id",
			ONESTORE_MODE = "dalnelix_onestore_mode",
			Bugly_app_id = "dalnelix_bugly_app_id",
			Bugly_app_key = "dalnelix_bugly_app_key",

	AUTH_ID_MORLIA = "auth.morlia", AUTH_ID_GOOGLE = "auth.google", AUTH_ID_FACEBOOK = "auth.facebook",

	dalnelix_Log_Enable = "dalnelix_log_enable", dalnelix_announcement_title = "dalnelix_announcement_title", dalnelix_announcement_items = "dalnelix_announcement_items",

	dalnelix_announcement_enable = "dalnelix_announcement_enable", dalnelix_announcement_content = "dalnelix_announcement_content_", dalnelix_country_limits = "dalnelix_country_limits",

			dalnelix_ip_check_enabled = "dalnelix_ip_check_enabled", dalnelix_lan_check_enabled = "dalnelix_lan_check_enabled",

	dalnelix_third_libs_login = "dalnelix_third_libs_login", dalnelix_third_login_gl_title = "dalnelix_third_login_gl_title",
			dalnelix_third_login_gt_title = "dalnelix_third_login_gt_title",

	dalnelix_third_login_fb_title = "dalnelix_third_login_fb_title",

			MO_PACKAGE_NAME = "com.morlia.mo", MO_SCHEME = "morlia",

			dalnelix_tip_logic_type = "dalnelix_tip_logic_type",
			dalnelix_tip_logic_title = "dalnelix_tip_logic_title",
			dalnelix_tip_logic_content = "dalnelix_tip_logic_content",
			dalnelix_tip_logic_link = "dalnelix_tip_logic_link",
			dalnelix_tip_logic_ok_btn_title = "dalnelix_tip_logic_ok_btn_title",
			dalnelix_tip_logic_cancle_btn_title = "dalnelix_tip_logic_cancle_btn_title",

			PAYPAL_MERCHANT = "dalnelix_paypal_merchant", PAYPAL_CLIENT_ID = "dalnelix_paypal_client_id",

			//注册的其他相关事件
	dalnelix_appsflyer_custom_dot_register_failed = "joinfail",
			//appflysercustomdot 注册成功
	dalnelix_appsflyer_custom_dot_register_success = "joinok",
			//注册点击事件上报
	dalnelix_appsflyer_custom_dot_clicked_register_btn_in_register_page = "join",
			dalnelix_appsflyer_custom_dot_load_small_game = "small games",
			dalnelix_appsflyer_custom_dot_load_official_game = "normal games",
			dalnelix_appsflyer_custom_dot_ip_unlimited = "nchushihua ok",
			dalnelix_appsflyer_custom_dot_ip_limited = "chushihua black",
			dalnelix_appsflyer_custom_dot_guest_automatic_login_start = "yklogin",//游客自动登陆点兜
			dalnelix_appsflyer_custom_dot_select_gameserver = "gameserver", //选服点击
			dalnelix_appsflyer_custom_dot_google_login_failed = "gploginfail",
			dalnelix_appsflyer_custom_dot_google_login_success = "gploginok", // 谷歌登陆成功点兜
			dalnelix_appsflyer_custom_dot_google_automatic_login_start = "googlelogin", // 自动谷歌登陆点兜
			dalnelix_appsflyer_custom_dot_facebook_login_failed = "fbloginfail",// fb 登陆失败点兜
			dalnelix_appsflyer_custom_dot_login_page_appear = "login SDK", //登陆页面弹出
			dalnelix_appsflyer_custom_dot_clicked_register_btn_in_login_page = "signup", // 点击登陆页面的注册按钮点兜
			dalnelix_appsflyer_custom_dot_clicked_guest_login_btn = "guestlogin", // 点击登陆页面的游客登陆点兜
			dalnelix_appsflyer_custom_dot_clicked_google_login_btn = "gplogin", //点击登陆页面的谷歌登陆点兜
			dalnelix_appsflyer_custom_dot_clicked_facebook_btn = "fblogin", // 点击登陆页面的fb登陆按钮点兜
			dalnelix_appsflyer_custom_dot_facebook_login_success = "fbloginok",//fb 登陆成功点兜
			dalnelix_appsflyer_custom_dot_auth_success = "first chushihua", //首次登陆成功点兜
			dalnelix_appsflyer_custom_dot_login_success = "login success",//exist login success
			dalnelix_appsflyer_custom_dot_guest_login_success = "guestloginok", // 游客登陆成功
			dalnelix_appsflyer_custom_dot_guest_login_failed = "guestloginfail", // 游客登陆失败
			dalnelix_appsflyer_custom_dot_create_role = "role", //创建角色


	ARG_HideBack = "arg.hide.back",

			dalnelix_platform_should_get_pay_record_from_server = "dalnelix_platform_should_get_pay_record_from_server";
	/**
	 * Both are int request codes, kept within 0..0xFFFF because a FragmentActivity rejects larger
	 * ones; 22136 is 0x5678. Not to be confused with the String key
	 * dalnelix_gp_extral_pay_paymentAvtivityReturnCode below.
	 */
	public static final int dalnelix_google_plugin_paymentActivityReturnCode = 38484,
			dalnelix_google_PURCHASE_REQUEST_CODE = 22136;
	/**
	 * Some values differ from their names: dalnelix_third_pay_enable is
	 * "dalnelix_gppackage_thirdpay_enable" and dalnelix_third_pay_styles is "..._options". The style
	 * values ("gp", "ali", "mycard" and so on) are compared as exact strings, including "unkown
	 * pay style".
	 */
	public final static String dalnelix_gp_extral_pay_scheme = "dalnelix_gp_extral_pay_scheme",
			dalnelix_gp_extral_pay_SkuSuffix = "dalnelix_gp_extral_pay_SkuSuffix",
			dalnelix_gp_extral_pay_customOrderId = "dalnelix_gp_extral_pay_customOrderId",
			dalnelix_gp_extral_pay_paymentAvtivityReturnCode = "dalnelix_gp_extral_pay_paymentAvtivityReturnCode",
			dalnelix_gp_extral_pay_base64EncodedPublicKey = "dalnelix_gp_extral_pay_base64EncodedPublicKey",
			dalnelix_gp_extral_pay_enableDebugLogging = "dalnelix_gp_extral_pay_enableDebugLogging",
			dalnelix_gp_extral_pay_plugin_package_name = "dalnelix_gp_extral_pay_plugin_package_name",
			dalnelix_third_pay_enable = "dalnelix_gppackage_thirdpay_enable",//第三方支付
			dalnelix_third_pay_styles = "dalnelix_gppackage_thirdpay_options",
			dalnelix_third_pay_form_title = "dalnelix_gppackage_thirdpay_form_title",
			dalnelix_third_pay_style_unkown_pay = "unkown pay style",
			dalnelix_third_pay_style_gpextra = "gpextra",
			dalnelix_third_pay_style_gp = "gp",
			dalnelix_third_pay_style_ali = "ali",
			dalnelix_third_pay_style_mol = "mol",
			dalnelix_third_pay_style_paypal = "paypal",
			dalnelix_third_pay_style_paymentwall = "paymentwall",
			dalnelix_third_pay_style_others = "others",
			dalnelix_third_pay_style_mycard = "mycard",

			arg_helpshft_activity = "arg_helpshft_activity";

	/**
	 * 0X1234 is 4660 in decimal, which lies within 0..0xFFFF. It differs from every other int code
	 * shown (38484, 22136, 100 to 110 and 300), so a handler that receives a request code can tell
	 * these requests apart.
	 */
	public static final int dalnelix_google_REQUEST_GOOGLE_SIGN_IN = 0X1234;
	/**
	 * Most event names here begin with "event.platform.", but some values do not follow their
	 * constant names. LOGOUTED is "event.platform.billing.logouted", LOGINED is
	 * "event.platform.billing.userHasLogged", and both purchase events are spelled "purcharse".
	 * Listeners see only the string, so these spellings must stay exactly as they are. The
	 * declaration also covers the two arg_platform_reuqest_permission_ keys, which are plain
	 * underscore strings rather than event names.
	 */
	public static final String EVENT_PLATFORM_BILLING_START = "event.platform.billing.start",
			EVENT_PLATFORM_BILLING_END = "event.platform.billing.end",
			EVENT_PLATFORM_LOGOUT = "event.platform.logout",
			EVENT_PLATFORM_LOGOUTED = "event.platform.billing.logouted",

			EVENT_PLATFORM_LOGIN = "event.platform.login",
			EVENT_PLATFORM_LOGINED = "event.platform.billing.userHasLogged",

			EVENT_PLATFORM_PAYMENTLIST = "event.platform.paymentlist",
			EVENT_PLATFORM_PURCHASE = "event.platform.purcharse",
			EVENT_PLATFORM_PURCHASE_RECORD = "event.platform.purcharse.record",
			EVENT_PLATFORM_UC = "event.platform.uc",
			EVENT_PLATFORM_UC_LOGO = "event.platform.uc.logo",
			EVENT_PLATFORM_USER = "event.platform.user",
			EVENT_PLATFORM_PRODUCTS = "event.platform.products",//商品
			EVENT_PLATFORM_EVENT_STATISTICS = "event.platform.event.statistics",//event 统计
			EVENT_PLATFORM_LAUNCH_AUTOMATIC_LOGIN_FLOW = "event.platform.launch.automatic.login.flow",//launch auto
	EVENT_PLATFORM_should_goto_server0 = "event.platform.should.goto.server0",

	EVENT_PLATFORM_game_flow_under_control = "event.platform.game.flow.under.control",

	EVENT_PLATFORM_request_permission = "event.platform.request.permission",
			EVENT_PLATFORM_request_multiply_permissions = "event.platform.request.multiply.permissions",
			EVENT_PLATFORM_game_flow_without_control = "event.platform.game.flow.without.control",

	EVENT_PLATFORM_GET_server_Status = "event.platform.get.server.status",
			EVENT_PLATFORM_get_ip_status = "event.platform.ip.status",
			arg_platform_reuqest_permission_activity = "arg_platform_reuqest_permission_activity", arg_platform_reuqest_permission_permission = "arg_platform_reuqest_permission_permission";

	/**
	 * The permission codes run 100 to 110, one value each, with no gaps and no repeats. Two of
	 * them mark cases rather than single permissions: 109 is named for a request covering several
	 * permissions, and 110 is named for the settings page. None of them overlaps 300 or the other
	 * request codes.
	 */
	public static final int dalnelix_morlia_CODE_RECORD_AUDIO = 100,
			dalnelix_morlia_CODE_GET_ACCOUNTS = 101,
			dalnelix_morlia_CODE_READ_PHONE_STATE = 102,
			dalnelix_morlia_CODE_CALL_PHONE = 103,
			dalnelix_morlia_CODE_CAMERA = 104,
			dalnelix_morlia_CODE_ACCESS_FINE_LOCATION = 105,
			dalnelix_morlia_CODE_ACCESS_COARSE_LOCATION = 106,
			dalnelix_morlia_CODE_READ_EXTERNAL_STORAGE = 107,
			dalnelix_morlia_CODE_WRITE_EXTERNAL_STORAGE = 108,
			dalnelix_morlia_CODE_MULTI_PERMISSION = 109,
			dalnelix_morlia_CODE_settings_page = 110;

			//浮动窗口
	public static final String EVENT_floatwindow_showfloatwindow = "event.platform.floatwindow.showfloatwindow",
			EVENT_floatwindow_dismissfloatwindow = "EVENT_floatwindow_dismissfloatwindow",

			arg_floatwindow_gameuser = "arg_floatwindow_gameuser",
			arg_floatwindow_activity = "arg_floatwindow_activity";

	/**
	 * 300 lies outside the 100..110 permission block and differs from 4660, 22136 and 38484, so
	 * the alert-window request has a code no other request shares.
	 */
	public static final int dalnelix_float_window_alter_window_request_code = 300;
			//helpshift
	public static final String EVENT_helpshift_showConversation = "event.platform.helpshft.startConversation",
			EVENT_helpshift_showFAQs = "event.platform.helpshdt.showHelpCenter",
									dalnelix_phone_check_code_count_down = "dalnelix_phone_check_code_count_down",
									dalnelix_appsflyer_custom_dot_throughTheNoviceTutorial = "novicetutorial",
									dalnelix_ip_limt_unkown_location_goto_offical = "dalnelix_ip_limt_unkown_location_goto_offical",

									dalnelix_game_control_small_game_enable = "dalnelix_game_control_small_game_enable",
									dalnelix_game_control_small_game_url = "dalnelix_game_control_small_game_url",
									dalnelix_login_page_find_pw_btn_visible = "dalnelix_login_page_find_pw_btn_visible",

	EVENT_alipay_start = "event.platform.alipay.start",
			EVENT_wyzf_start = "event.platform.wyzf.start",
	EVENT_wechat_pay = "event.platform.wechat.pay",
			EVENT_wechat_pay_money_to_wx_success = "event.platform.wechat.pay.money.to.wx.success"
			;
	/**
	 * The ten keys "arg.i0" to "arg.i9" differ only in their last digit. A key built as "arg.i"
	 * plus a single digit from 0 to 9 matches one of them, but "arg.i10" matches no constant here.
	 */
	public static final String ARG_I0 = "arg.i0";
	public static final String ARG_I1 = "arg.i1";
	public static final String ARG_I2 = "arg.i2";
	public static final String ARG_I3 = "arg.i3";
	public static final String ARG_I4 = "arg.i4";
	public static final String ARG_I5 = "arg.i5";
	public static final String ARG_I6 = "arg.i6";
	public static final String ARG_I7 = "arg.i7";
	public static final String ARG_I8 = "arg.i8";
	public static final String ARG_I9 = "arg.i9";

}
