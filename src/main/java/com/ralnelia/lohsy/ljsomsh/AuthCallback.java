/*
 * Callbacks for login success, failure or cancel and logout success or failure, each given the
 * MOAuth involved.
 */
package com.ralnelia.lohsy.ljsomsh;

/**
 * 授权回调
 */
public interface AuthCallback {

    void authLoginSuccess(MOAuth moAuth);
    void authLoginFailure(MOAuth moAuth, HYError error);
    void authLoginCancelled(MOAuth moAuth);

    void authLogoutSuccess(MOAuth moAuth);
    void authLogoutFailure(MOAuth moAuth, HYError error);

}
