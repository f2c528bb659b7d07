/*
 * Posts an account, phone number and area code to "/platform/phone/old/sendPhoneMessage" and turns
 * the reply into a callback. The constructor gives the HttpRequest base the host, port and path.
 * sendPhoneMessage builds the parameters and sends them, and onParseJson forwards code 0 with its
 * data, or an HYError for any other code.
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
 * Asks the server to send a phone message for the account.
 */
public class SendPhoneMessageRequest extends HttpRequest {

    /**
     * Used only to look up the error text for code 500200.
     */
    private Activity activity;

    public SendPhoneMessageRequest(HYActivity activity) {
        String host = HYCenter.shared().getRequestHost();
        int port = HYCenter.shared().getRequestPort();
        this.activity = activity;
        super.initRequest(activity, host, port, "/platform/phone/old/sendPhoneMessage");
    }

    /**
     * A null areaCode throws at startsWith. The account is URL-encoded, while the phone number and
     * the plus-stripped area code ("+66" becomes "66") are put in the map unencoded.
     */
    public void sendPhoneMessage(String account, String phoneNumber, String areaCode) {
        Map map = new HashMap();
        map.put("account", CommonUtil.urlEncodeUtf8(account));
        map.put("phoneNumber", phoneNumber);
        if (areaCode.startsWith("+")) {
            areaCode = areaCode.substring(1);
        }

        map.put("areaCode", areaCode);
        super.sendRequest(map);
    }

    @Override
    protected void onParseJson(int code, Object data) throws JSONException {
        if (code == 0) {
            this.getCallback().onRequestFinish(code, data);
        } else if (500200 == code) {
            // The data must be a map whose "code" is an Integer, and the outer 500200 becomes the
            // HYError code.
            Integer serverCode = (Integer) ((HashMap) data).get("code");
            String message = CommonUtil.getServerErrorMessage(activity, serverCode.intValue());
            this.getCallback().onRequestError(new HYError(code, message));
        } else {
            // Other non-zero codes get an empty message.
            this.getCallback().onRequestError(new HYError(code, ""));
        }

    }
}
