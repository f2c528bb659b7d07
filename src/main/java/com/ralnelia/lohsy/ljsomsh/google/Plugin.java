/*
 * Connects Google sign-in and Google billing to the shared HYCenter. pluginInit registers this
 * object as an auth provider. If a non-empty billing public key is configured, it also initializes
 * a GoogleBilling instance and hands it to the center, both as the default billing and under
 * MOBillingType.GP. Login needs initialize to run first with a FragmentActivity, which builds an
 * auto-managed GoogleApiClient. authLogin then starts the sign-in activity, and
 * pluginActivityResult turns its result into userId, idToken and a callback, while logout reports
 * through onResult on the same AuthCallback.
 */
package com.ralnelia.lohsy.ljsomsh.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.ralnelia.lohsy.ljsomsh.AuthCallback;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYError;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HYPlugin;
import com.ralnelia.lohsy.ljsomsh.MOAuth;
import com.ralnelia.lohsy.ljsomsh.MOBillingType;

import java.util.HashMap;
import java.util.Map;

/**
 * <h1>The Plugin of Google Play</h1>
 */
public class Plugin
        implements HYPlugin, MOAuth, HYConstants,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<Status> {

    /**
     * Set only once every step of pluginInit has passed, and cleared by pluginDestroy.
     */
    private boolean                 initialized;
    private boolean                 authAdded;
    /**
     * Stays null until initialize builds it. isInitialized and authLogin both test for null.
     */
    private GoogleApiClient         googleApiClient;
    /**
     * Both start empty and are filled only by a successful sign-in result. Logout leaves them as
     * they are.
     */
    private String                  userId      = "";
    private String                  idToken     = "";
    private AuthCallback            authListener;
    /**
     * Created along with the plugin, so releaseBilling can dispose it even when pluginInit never
     * got this far.
     */
    private GoogleBilling           billing     = new GoogleBilling();

    @Override
    public String pluginId() {
        return "com.ralnelia.lohsy.ljsomsh.google.Plugin";
    }

    @Override
    public String pluginName() {
        return "Google Play Services";
    }

    @Override
    public String pluginVersion() {
        return "29";
    }

    @Override
    public String pluginInVersion() {
        return "1.0.10004";
    }

    @Override
    public boolean pluginActivated(Context context) {
        return false;
    }

    @Override
    public boolean pluginDeactivated(Context context) {
        return false;
    }

    @Override
    public boolean pluginInit(Context context) {
        // Repeat calls succeed without registering the auth or billing again, until pluginDestroy.
        if (initialized) {
            HYLog.info("GoogleClient: re-inited");
            return true;
        }

        if (context == null) {
            HYLog.info("GoogleClient: invalid context");
            return false;
        }

        HYCenter hyCenter       = HYCenter.shared();
        boolean  addedAuthPlugin = hyCenter.addAuth(this);
        if (!addedAuthPlugin) {
            HYLog.info("GoogleClient: can not add auth");
            return false;
        }
        // Recorded so pluginDestroy removes the auth only if it was added. It stays registered if
        // a later step fails, while initialized stays false.
        this.authAdded = true;

        // A missing or empty key ends init here, after the auth provider has already been added.
        String googleBillingKey = hyCenter.getValue("dalnelix_google_iab_public_key");
        if (googleBillingKey == null || googleBillingKey.isEmpty()) {
            HYLog.info("GoogleClient: invalid iab public key");
            return false;
        }
        Map<String, Object> billingParams = new HashMap<String, Object>();
        billingParams.put("arg.context", context);
        billingParams.put("dalnelix_google_iab_public_key", googleBillingKey);
        // The billing receives the context and key in a map keyed by these strings. If it fails,
        // the center never gets this billing.
        boolean addedBillingPlugin = billing.init(billingParams);
        if (!addedBillingPlugin) {
            return false;
        }
        hyCenter.setBilling(billing);
        // The same instance is registered both as the default billing and as the GP billing type.
        hyCenter.setBillings(MOBillingType.GP, billing);

        this.initialized = true;
        HYLog.info("GoogleClient: inited");
        return true;
    }

    /**
     * Clears the center's default billing, then disposes the instance with an empty parameter map.
     */
    private void releaseBilling() {
        HYCenter hyCenter = HYCenter.shared();
        hyCenter.setBilling(null);
        Map<String, Object> disposeParams = new HashMap<String, Object>();
        billing.dispose(disposeParams);
    }

    @Override
    public void pluginDestroy() {
        // Runs whether or not pluginInit succeeded, since the billing object always exists.
        this.releaseBilling();

        if (this.authAdded) {
            HYCenter.shared().removeAuth(this);
        }
        // Resetting this lets a later pluginInit go through all its steps again.
        this.initialized = false;
    }

    @Override
    public void pluginOnDestroy(Context context) {
    }

    @Override
    public boolean pluginNewIntent(Activity activity, Intent intent) {
        return false;
    }

    @Override
    public boolean pluginActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // Billing sees every activity result first, so a request it recognizes never reaches the
        // sign-in handling below.
        boolean handled = billing.onActivityResult(activity, requestCode, resultCode, data);
        if (handled) {
            return true;
        }

        // Only the request code that authLogin used for the sign-in intent is handled here.
        if (dalnelix_google_REQUEST_GOOGLE_SIGN_IN != requestCode) {
            return false;
        }

        if (null == data) {
            return false;
        }

        GoogleSignInResult gsr = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

        // authLogin starts sign-in only when this listener is set, so a sign-in result normally
        // arrives with one present.
        AuthCallback listener       = this.authListener;
        HYLog.info("google sign in result:"+gsr.isSuccess()+" r:"+resultCode+" d:"+data);
        if (gsr.isSuccess()) {
            GoogleSignInAccount acct = gsr.getSignInAccount();
            if (acct != null) {
                this.userId = acct.getId();
                this.idToken = acct.getIdToken();
                HYLog.info("GoogleSignInAccount = " + this.userId);
                listener.authLoginSuccess(this);
            } else {
                // Both failure paths use code 100102 and differ only in their message.
                HYError error = new HYError(100102, "GoogleSignInAccount is null");
                listener.authLoginFailure(this, error);
            }
        } else {
            HYError error = new HYError(100102, "GoogleSignInResult is not success");
            listener.authLoginFailure(this, error);
        }

        // True means the sign-in result was consumed, whether it succeeded or failed.
        return true;
	}

    @Override
    public boolean isInitialized() {
        // Ready only after initialize has built the client.
        return (null != this.googleApiClient);
    }

    @Override
    public String getTitleResource() {
        return "dalnelix_google_str_title";
    }

    @Override
    public String getIconName(@NonNull SIZE size) {
        // For any size not listed in the switch, the name stays empty.
        String iconName = "";
        switch (size) {
            case SMALL: iconName  = "dalnelix_google_icon_48";   break;
            case MIDDLE:iconName  = "dalnelix_google_icon_96";  break;
            case LARGE: iconName  = "dalnelix_google_icon_120"; break;
        }
        return iconName;
    }

    @Override
    public String getIdentifier() {
        return "auth.google";
    }

    @Override
    public String getUserId() {
        return this.userId;
    }

    @Override
    public void setAuthCallback(@NonNull AuthCallback listener) {
        this.authListener = listener;
    }

    @Override
    public boolean initialize(Map<String, Object> params) {
        if (null == params) {
            HYLog.info("GoogleClient.authInit: invalid params");
            return false;
        }

        // The caller must pass a FragmentActivity under this key. Anything else, including null,
        // fails the instanceof check.
        Object activityObj = params.get("arg.fragment.activity");
        if (null == activityObj || !(activityObj instanceof FragmentActivity)) {
            HYLog.info("GoogleClient.authInit: invalid activity");
            return false;
        }

        FragmentActivity activity = (FragmentActivity)activityObj;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .build();
        // enableAutoManage ties the client's connect and disconnect to the activity's lifecycle
        // and reports connection failures to onConnectionFailed. Calling initialize again replaces
        // the client with a new one.
        this.googleApiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        HYLog.info("GoogleClient.authInit: inited");
        return true;
    }

    @Override
    public void authLogin(Map<String, Object> params) {
        AuthCallback listener = this.authListener;
        // With no listener there is nowhere to report a failure, so it returns silently.
        if (null == listener) {
            HYLog.info("GoogleClient.authLogin: invalid listener");
            return;
        }
        Object activityObj = params.get("arg.fragment.activity");
        if (null == activityObj || !(activityObj instanceof FragmentActivity)) {
            HYLog.info("FBClient.authLogin: invalid activity");
            HYError error = new HYError(100103, "Invalid activity");
            HYLog.info("dalnelix:Invalid activity");
            listener.authLoginFailure(this, error);
            return;
        }

        FragmentActivity activity = (FragmentActivity)activityObj;
        GoogleApiClient client = this.googleApiClient;
        // initialize must have run first. Otherwise login fails at once through the listener.
        if (null == client) {
            // Fails at once through the listener, with code 100102.
            listener.authLoginFailure(this, new HYError(100102, "GoogleClient is not inited"));
            HYLog.info("dalnelix:GoogleClient is not inited");
            return;
        }
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(client);
        // The sign-in screen's result comes back through pluginActivityResult, with this same
        // request code, once the host passes it on.
        activity.startActivityForResult(signInIntent, dalnelix_google_REQUEST_GOOGLE_SIGN_IN);
    }

    @Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (connectionResult.isSuccess()) {
            HYLog.info("dalnelix: google sign in ready");
        } else {
            // Only logs the message. No callback is raised here.
            HYLog.info("dalnelix: " + connectionResult.getErrorMessage());
        }
	}

    /** The sign-out status comes back in onResult. */
    @Override
    public void authLogout() {
        // Uses the client built by initialize.
        Auth.GoogleSignInApi.signOut(this.googleApiClient).setResultCallback(this);
    }

	@Override
	public void onResult(@NonNull Status status) {
        AuthCallback listener       = this.authListener;
        // A successful status maps to authLogoutSuccess. Any other status becomes error 100102,
        // with the status message appended.
        if (status.isSuccess()) {
            listener.authLogoutSuccess(this);
        } else {
            listener.authLogoutFailure(this, new HYError(100102, "GoogleClient: " + status.getStatusMessage()));
        }
	}

    @Override
    public String getAccessToken() {
        // Returns the ID token from the last successful sign-in, or the empty string before any
        // sign-in.
        return this.idToken;
    }
}
