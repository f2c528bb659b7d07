/*
 * Connects the Facebook SDK to the HYCenter plugin host. pluginInit adds this object as an auth
 * provider and reads the app id, app name, extra permissions, app link and share and invite texts
 * from center configuration, returning false at the first missing value. Only then does it
 * initialize the SDK, register a Share handler and add itself as an event listener. As the auth
 * provider, initialize creates a callback manager that routes login results to onSuccess, onCancel
 * or onError, which pass them on to the AuthCallback set by setAuthCallback. Activity results go
 * to the share handler and the callback manager, and billing end events are logged as purchases.
 */
package com.ralnelia.lohsy.ljsomsh.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ralnelia.lohsy.ljsomsh.AuthCallback;
import com.ralnelia.lohsy.ljsomsh.EventHandler;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYError;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HYPlugin;
import com.ralnelia.lohsy.ljsomsh.HYProduct;
import com.ralnelia.lohsy.ljsomsh.HYShareType;
import com.ralnelia.lohsy.ljsomsh.MOAuth;
import com.ralnelia.lohsy.ljsomsh.PluginEvent;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * One object serves as host plugin, auth provider, login callback and event handler, so all of
 * these roles share the same fields.
 */
public class Plugin
    implements HYConstants, HYPlugin, MOAuth, FacebookCallback<LoginResult>, EventHandler
{

    /**
     * Receives login and logout outcomes. Each login callback checks it for null and only logs
     * when it is unset, so login results are dropped if setAuthCallback was never called.
     */
    private AuthCallback listener;
    /**
     * Created in initialize and cleared in pluginDestroy. Its presence is what isInitialized
     * reports and what lets activity results reach the login callback.
     */
    private CallbackManager callbackManager;

    /**
     * Share and invite texts copied from center configuration by pluginInit and exposed through
     * the public getters; they stay null until pluginInit gets past each of them.
     */
    private String shareTitle;
    private String shareMessage;
    private String shareImage;
    private String shareUrl;
    private String inviteMessage;

    private Share share;

    /**
     * Set by onSuccess from the login token and cleared by authLogout.
     */
    private String userId;
    private String accessToken;

    /**
     * Default read permissions for authLogin. The list starts with public_profile, and pluginInit
     * adds configured extras without duplicates.
     */
    private Vector<String> permissions;

    /**
     * Becomes true only after the SDK is initialized. It makes later pluginInit calls return early
     * and lets onEvent run, and it stays true even if the share setup after it fails.
     */
    private boolean initialized;

    /**
     * The most recently constructed Plugin; it is null until a constructor runs.
     */
    private static Plugin instance;

    public Plugin()
    {
        // Each construction overwrites the static field, so getInstance returns the newest plugin.
        instance = this;

        permissions = new Vector<String>();
        permissions.addElement("public_profile");

        share = new Share();
    }

    public static Plugin getInstance()
    {
        return instance;
    }

    @Override
    public String pluginId()
    {
        return "com.ralnelia.lohsy.ljsomsh.facebook.Plugin";
    }

    @Override
    public String pluginName()
    {
        return "Facebook SDK";
    }

    @Override
    public String pluginVersion()
    {
        return "4.5.1";
    }

    @Override
    public String pluginInVersion()
    {
        return "1.0.10005";
    }

    @Override
    public boolean pluginInit(Context context)
    {
        // A repeat call returns true without rereading configuration or reinitializing the SDK.
        if (initialized)
        {
            HYLog.info("FBClient.pluginInit: re-inited");
            return true;
        }
        if (context == null)
        {
            HYLog.info("FBClient.pluginInit: invalid context");
            return false;
        }
        // The auth provider is added before any configuration check, so a later false return
        // leaves this plugin registered with the center.
        HYCenter center = HYCenter.shared();
        if (!center.addAuth(this))
        {
            HYLog.info("FBClient.pluginInit: can not add auth");
            return false;
        }

        String app_id = center.getValue("dalnelix_facebook_app_id");
        if ((app_id == null) || (app_id.isEmpty()))
        {
            HYLog.info("FBClient.pluginInit: invalid app id");
            return false;
        }

        String app_name = center.getValue("dalnelix_facebook_app_name");
        if ((app_name == null) || (app_name.isEmpty()))
        {
            HYLog.info("FBClient.pluginInit: invalid app name");
            return false;
        }

        String permissions_str = center.getValue("dalnelix_facebook_permissions");
        // Extra permissions are optional and separated by semicolons. For example,
        // "email;;user_friends;email" splits into four pieces and adds email and user_friends once
        // each, skipping the empty piece and the repeat.
        if ((permissions_str != null) && (!permissions_str.isEmpty()))
        {
            String[] perms = permissions_str.split(";");
            for (String permission : perms)
            {
                if ((permission != null) && (!permission.isEmpty()))
                {
                    if (!permissions.contains(permission))
                    {
                        permissions.addElement(permission);
                    }
                }
            }
        }

        String app_link = center.getValue("dalnelix_facebook_app_link");
        if ((app_link == null) || (app_link.isEmpty()))
        {
            HYLog.info("FBClient.pluginInit: invalid app link");
            return false;
        }

        String title = center.getValue("dalnelix_facebook_share_title");
        if ((title == null) || (title.isEmpty()))
        {
            HYLog.info("FBClient.pluginInit: invalid share title");
            return false;
        }
        this.shareTitle = title;

        String message = center.getValue("dalnelix_facebook_share_msg");
        if ((message == null) || (message.isEmpty()))
        {
            HYLog.info("FBClient.pluginInit: invalid share message");
            return false;
        }
        this.shareMessage = message;

        String image = center.getValue("dalnelix_facebook_share_img");
        if ((image == null) || (image.isEmpty()))
        {
            HYLog.info("FBClient.pluginInit: invalid share image");
            return false;
        }
        this.shareImage = image;

        String url = center.getValue("dalnelix_facebook_share_url");
        if ((url == null) || (url.isEmpty()))
        {
            HYLog.info("FBClient.pluginInit: invalid share url");
            return false;
        }
        this.shareUrl = url;

        String invite = center.getValue("dalnelix_facebook_invite_msg");
        if ((invite == null) || (invite.isEmpty()))
        {
            HYLog.info("FBClient.pluginInit: invalid invite message");
            return false;
        }
        this.inviteMessage = invite;

        // The id and name are set before sdkInitialize so that the SDK starts with these values.
        FacebookSdk.setApplicationId(app_id);
        FacebookSdk.setApplicationName(app_name);
        FacebookSdk.sdkInitialize(context);

        this.initialized = true;
        HYLog.info("FBClient.pluginInit: inited");

        // The share handler gets the context under arg.context. If it fails, pluginInit returns
        // false with initialized already true, so a retry returns true at the first check.
        Share share = this.share;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("arg.context", context);
        if (!share.init(params)) {
            return false;
        }
        if (!center.setShare(HYShareType.Facebook, share))
        {
            HYLog.info("facebook share.pluginInit: invalid context");
            return false;
        }

        // Adding this object as a center listener is what lets onEvent receive billing events.
        return registerListener();
    }

    @Override
    public void pluginDestroy()
    {
        // Dropping the manager makes isInitialized false and stops activity results from reaching
        // the login callback.
        if (this.callbackManager != null)
        {
            this.callbackManager = null;
        }

        HYCenter center = HYCenter.shared();
        center.removeAuth(this);
        center.removeListener(this);
    }

    @Override
    public boolean pluginActivated(Context context)
    {
        // Both activation hooks only log and return false.
        if (this.initialized)
        {
            HYLog.info("Facebook: actived");
        }
        return false;
    }

    @Override
    public boolean pluginDeactivated(Context context)
    {
        if (this.initialized)
        {
            HYLog.info("Facebook: inactived");
        }
        return false;
    }

    @Override
    public boolean pluginNewIntent(Activity activity, Intent intent)
    {
        return false;
    }

    @Override
    public boolean pluginActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        HYLog.info("Facebook: ===================================pluginActivityResult");
        // The result starts as false so that excluded request codes report the activity result as
        // not handled.
        boolean result = false;

        // These request codes are not handled by this plugin
        if ((dalnelix_google_PURCHASE_REQUEST_CODE == requestCode) || (dalnelix_google_plugin_paymentActivityReturnCode == requestCode) || (dalnelix_google_REQUEST_GOOGLE_SIGN_IN == requestCode)) {
            return result;
        }

        CallbackManager manager = this.callbackManager;
        Share share = this.share;
        // The share handler is consulted even before initialize has run, because it does not
        // depend on the callback manager.
        if (share != null) {
            result = share.handleActivityResult(requestCode, resultCode, data);
        }
        // Without a callback manager, as before initialize or after pluginDestroy, only the share
        // handler's answer is returned.
        if (manager == null) {
            return result;
        }

        // The share handler still sees every result first; a result either of them took counts as
        // handled, so the holder does not hand it to the share handler a second time.
        return manager.onActivityResult(requestCode, resultCode, data) || result;
    }

    @Override
    public void pluginOnDestroy(Context context)
    {
        // Closes any open share view when the host is destroyed.
        Share share = this.share;
        if (share != null) {
            share.dismissSnsView();
        }
    }

    @Override
    public boolean initialize(Map<String, Object> params)
    {
        // Only the map's presence is checked and its contents are not read. Each call creates a
        // fresh manager and registers this object as the login callback with it.
        if (params == null)
        {
            HYLog.info("FBClient.tpInit: invalid params");
            return false;
        }
        this.callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(this.callbackManager, this);
        HYLog.info("FBClient.authInit: inited");
        return true;
    }

    @Override
    public String getIdentifier()
    {
        return "auth.facebook";
    }

    @Override
    public boolean isInitialized()
    {
        return this.callbackManager != null;
    }

    @Override
    public void setAuthCallback(AuthCallback listener)
    {
        this.listener = listener;
    }

    @Override
    public void authLogin(Map<String, Object> params)
    {
        // Permissions come from a caller-supplied String[] under arg.permissions, with null and
        // empty entries removed, or from the defaults when that key is absent. Any other type, or
        // an array with no usable entry, fails with code 100103.
        Collection<String> permissions = new Vector<String>();

        AuthCallback listener = this.listener;
        if (listener == null)
        {
            HYLog.info("FBClient.authLogin: invalid listener");
            return;
        }

        // params must not be null. A missing or non-Activity arg.activity reports failure instead
        // of starting a login.
        Object temp_obj = params.get("arg.activity");
        if (temp_obj == null || !(temp_obj instanceof Activity))
        {
            HYLog.info("FBClient.authLogin: invalid activity");
            listener.authLoginFailure(this, new HYError(100103, "Invalid activity"));
            return;
        }
        Activity activity = (Activity) temp_obj;

        boolean params_ok = false;
        temp_obj = params.get("arg.permissions");
        if (temp_obj == null)
        {
            permissions.addAll(this.permissions);
            params_ok = true;
        }
        else if (temp_obj instanceof String[])
        {
            for (String permission : (String[]) temp_obj)
            {
                if ((permission != null) && (!permission.isEmpty()))
                {
                    permissions.add(permission);
                }
            }
            params_ok = !permissions.isEmpty();
        }

        if (!params_ok)
        {
            HYLog.info("FBClient.authLogin: invalid permissions");
            if (listener != null)
            {
                listener.authLoginFailure(this, new HYError(100103, "Invalid permissions"));
            }
            return;
        }

        HYLog.info("FBClient.authLogin: permissions - " + permissions);
        // The login result reaches onSuccess, onCancel or onError only through a callback manager
        // registered in initialize, so initialize must run before authLogin.
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    @Override
    public void authLogout()
    {
        // Local state is cleared and success is reported right away, without waiting for any
        // result from the SDK.
        LoginManager.getInstance().logOut();
        this.userId = null;
        this.accessToken = null;
        if (listener != null)
        {
            listener.authLogoutSuccess(this);
        }
    }

    @Override
    public String getAccessToken()
    {
        return this.accessToken;
    }

    @Override
    public String getUserId()
    {
        return this.userId;
    }

    @Override
    public String getTitleResource()
    {
        return "dalnelix_facebook_str_title";
    }

    @Override
    public String getIconName(SIZE size)
    {
        // Any size outside these three cases gets the empty name.
        switch (size)
        {
        case SMALL:
            return "dalnelix_facebook_icon_48";
        case MIDDLE:
            return "dalnelix_facebook_icon_96";
        case LARGE:
            return "dalnelix_facebook_icon_120";
        }
        return "";
    }

    public String getInviteMessage()
    {
        return this.inviteMessage;
    }

    public String getShareImage()
    {
        return this.shareImage;
    }

    public String getShareMessage()
    {
        return this.shareMessage;
    }

    public String getShareTitle()
    {
        return this.shareTitle;
    }

    public String getShareUrl()
    {
        return this.shareUrl;
    }

    @Override
    public void onCancel()
    {
        HYLog.info("FBClient.onCancel");
        AuthCallback listener = this.listener;
        if (listener == null)
        {
            HYLog.info("FBClient.onCancel: invalid listener");
            return;
        }
        listener.authLoginCancelled(this);
    }

    @Override
    public void onError(FacebookException error)
    {
        // A null exception still produces a failure, with code 100102 and an empty detail string.
        String detail = "";
        if (error != null)
        {
            detail = error.toString();
        }
        HYLog.info("FBClient.onError: " + detail);
        AuthCallback listener = this.listener;
        if (listener == null)
        {
            HYLog.info("FBClient.onError: invalid listener");
            return;
        }
        listener.authLoginFailure(this, new HYError(100102, detail));
    }

    @Override
    public void onSuccess(LoginResult loginResult)
    {
        HYLog.info("FBClient.onSuccess");
        AuthCallback listener = this.listener;
        if (listener == null)
        {
            HYLog.info("FBClient.onSuccess: invalid listener");
            return;
        }
        // The user id and token string are stored before the listener is told, so getters called
        // from authLoginSuccess already return them. When no listener is set, the token is not
        // stored at all.
        AccessToken token = loginResult.getAccessToken();
        this.userId = token.getUserId();
        this.accessToken = token.getToken();
        listener.authLoginSuccess(this);
    }

    @Override
    public boolean onEvent(PluginEvent event)
    {
        // Events are ignored until pluginInit has set up the SDK.
        if ((!initialized) || (event == null)) {
            return false;
        }

        String name = event.getName();
        if ((name == null) || (name.isEmpty())) {
            return false;
        }

        switch (name)
        {
            case "event.platform.billing.end":
                // Both the product and a Context argument must be present with the right types, or
                // nothing is logged.
                Object temp_obj = event.getArgument("arg.product");
                if ((temp_obj == null) || (!(temp_obj instanceof HYProduct)))
                {
                    return false;
                }
                HYProduct product = (HYProduct) temp_obj;
                temp_obj = event.getArgument("arg.context");
                if ((temp_obj == null) || (!(temp_obj instanceof Context)))
                {
                    return false;
                }
                String type = product.getType();
                float price = product.getFloatPrice();
                String code = product.getCurrencyCode();
                // MyCard purchases are logged in USD
                if ("mycard".equals(type))
                {
                    // Price becomes 0.032 times the price in units, so 1,000,000 micros is logged
                    // as 0.032 USD, whatever the product's own currency was.
                    price = 0.032f * product.getFloatPrice();
                    code = "USD";
                }
                HYLog.info("FBClient.eventTriggered:" + price + ":" + code);
                Context context = (Context) temp_obj;
                // BigDecimal.valueOf widens the float to a double, so a price of 0.99f is logged
                // as 0.9900000095367432. Currency.getInstance throws IllegalArgumentException for
                // a code it does not know.
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(code));
            // After logging, control continues into the shared return, so a billing end event is
            // reported as not handled, like every other name.
            case "event.platform.billing.start":
            default:
                return false;
        }
    }

    /**
     * Always returns true, so pluginInit reports success once the listener has been added.
     */
    private boolean registerListener()
    {
        HYCenter center = HYCenter.shared();
        center.addListener(this);
        return true;
    }
}
