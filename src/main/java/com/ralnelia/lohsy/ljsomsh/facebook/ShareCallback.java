package com.ralnelia.lohsy.ljsomsh.facebook;

import com.facebook.FacebookException;

import java.util.List;

/**
 * Share and invite outcomes that Share hands to the SNS panel set with Share.setCallback.
 */
public interface ShareCallback {

    void onShareSuccess();

    void onShareCancel();

    void onShareError();

    /** tids: the ids of the invited friends. */
    void onInviteSuccess(List<String> tids);

    void onInviteCancel();

    void onInviteError(FacebookException error);
}
