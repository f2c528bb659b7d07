/*
 * Posts an account, phone number, area code and verification code to
 * "/platform/phone/old/checkPhoneVerificationCode" and reports the outcome. The constructor gives
 * the HttpRequest base its host, port and path. checkPhoneVerificationCode then encodes and sends
 * the fields, and onParseJson hands code 0 with its data to onRequestFinish and every other code
 * to onRequestError.
 */
package com.branefen.platform.core.api.d;

import android.app.Activity;

import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYError;
import com.ralnelia.lohsy.ljsomsh.HttpRequest;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Checks a phone verification code for the account.
 */
public class CheckPhoneVerificationCodeRequest extends HttpRequest {

    /**
     * Used only to resolve the server error message text.
     */
    private Activity activity;

    public CheckPhoneVerificationCodeRequest(HYActivity activity) {
        String host = HYCenter.shared().getRequestHost();
        int port = HYCenter.shared().getRequestPort();
        this.activity = activity;
        super.initRequest(activity, host, port, "/platform/phone/old/checkPhoneVerificationCode");
    }

    /**
     * Call after construction, with a non-null areaCode. "+1" is trimmed to "1", while an area
     * code without a plus is sent unchanged, and all four values are UTF-8 URL-encoded.
     */
    public void checkPhoneVerificationCode(String account, String phoneNumber, String areaCode, String verificationCode) {
        Map map = new HashMap();
        map.put("account", CommonUtil.urlEncodeUtf8(account));
        if (areaCode.startsWith("+")) {
            areaCode = areaCode.substring(1);
        }

        map.put("areaCode", CommonUtil.urlEncodeUtf8(areaCode));
        map.put("phoneNumber", CommonUtil.urlEncodeUtf8(phoneNumber));
        map.put("verificationcode", CommonUtil.urlEncodeUtf8(verificationCode));
        super.sendRequest(map);
    }

    @Override
    protected void onParseJson(int code, Object data) throws JSONException {
        if (code == 0) {
            this.getCallback().onRequestFinish(code, data);
        } else if (500200 == code) {
            // The map must contain "code": serverCode is unboxed when it is passed on, so a
            // missing entry throws NullPointerException. The outer 500200 stays as the HYError
            // code.
            Integer serverCode = (Integer) ((HashMap) data).get("code");
            String message = CommonUtil.getServerErrorMessage(activity, serverCode);
            this.getCallback().onRequestError(new HYError(code, message));
        } else {
            // Any other non-zero code yields an HYError with an empty message.
            this.getCallback().onRequestError(new HYError(code, ""));
        }

    }
}
