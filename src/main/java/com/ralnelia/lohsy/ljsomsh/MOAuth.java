package com.ralnelia.lohsy.ljsomsh;

import java.util.Map;

/**
 * A third-party sign-in (auth.google, auth.facebook) registered with HYCenter.addAuth under its identifier.
 */
public interface MOAuth {

    enum SIZE { SMALL, MIDDLE, LARGE }

    String getIdentifier();

    void setAuthCallback(AuthCallback callback);

    boolean isInitialized();

    /** Params: arg.fragment.activity, arg.activity, arg.context. */
    boolean initialize(Map<String, Object> params);

    /** The outcome reaches the AuthCallback. */
    void authLogin(Map<String, Object> params);

    /** Signs out; the outcome reaches the AuthCallback. */
    void authLogout();

    String getUserId();

    String getAccessToken();

    /** Name of the string resource with the title. */
    String getTitleResource();

    /** Name of the drawable for the given size. */
    String getIconName(SIZE size);
}
