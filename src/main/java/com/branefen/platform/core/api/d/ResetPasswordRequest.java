/*
 * Asks the server at "/platform/phone/old/resetPassword" to set a new password for an account and
 * reports the result. The constructor configures the HttpRequest base with the host and port from
 * HYCenter.shared(). resetPassword sends the account and new password, each UTF-8 URL-encoded,
 * under "account" and "newpassword". onParseJson then splits the reply into success or HYError.
 */
package com.branefen.platform.core.api.d;

import android.app.Activity;

import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYError;
import com.ralnelia.lohsy.ljsomsh.HttpRequest;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ResetPasswordRequest extends HttpRequest implements HYConstants {

    /**
     * Only the error-message lookup reads this.
     */
    private Activity activity;

    public ResetPasswordRequest(HYActivity activity) {
        String host = HYCenter.shared().getRequestHost();
        int port = HYCenter.shared().getRequestPort();
        this.activity = activity;
        super.initRequest(activity, host, port, "/platform/phone/old/resetPassword");
    }

    public void resetPassword(String account, String newPassword) {
        Map map = new HashMap();
        map.put("account", CommonUtil.urlEncodeUtf8(account));
        map.put("newpassword", CommonUtil.urlEncodeUtf8(newPassword));
        super.sendRequest(map);
    }

    @Override
    protected void onParseJson(int code, Object data) throws JSONException {
        if (code == 0) {
            this.getCallback().onRequestFinish(code, data);
        } else if (500200 == code) {
            Integer serverCode = (Integer) ((HashMap) data).get("code");
            String message = CommonUtil.getServerErrorMessage(activity, serverCode.intValue());
            this.getCallback().onRequestError(new HYError(code, message));
        } else {
            this.getCallback().onRequestError(new HYError(code, ""));
        }

    }
}
