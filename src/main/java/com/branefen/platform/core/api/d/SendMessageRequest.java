/*
 * Sends an account, phone number and area code to "/platform/phone/old/sendMessage" and reports
 * whether the server accepted it. The constructor prepares the HttpRequest base with the host and
 * port from HYCenter.shared(). sendMessage fills and sends the parameter map, and onParseJson maps
 * code 0 to onRequestFinish and any other code to an HYError.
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

public class SendMessageRequest extends HttpRequest {

    /**
     * Kept only for the error-message lookup.
     */
    private Activity activity;

    public SendMessageRequest(HYActivity activity) {
        String host = HYCenter.shared().getRequestHost();
        int port = HYCenter.shared().getRequestPort();
        this.activity = activity;
        super.initRequest(activity, host, port, "/platform/phone/old/sendMessage");
    }

    /**
     * areaCode must not be null. Only the account is URL-encoded; phoneNumber and areaCode go in
     * as given, after a leading plus is cut from areaCode ("+852" becomes "852").
     */
    public void sendMessage(String account, String phoneNumber, String areaCode) {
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
            // With 500200, the Integer under "code" in the data map selects the message text.
            Integer serverCode = (Integer) ((HashMap) data).get("code");
            String message = CommonUtil.getServerErrorMessage(activity, serverCode.intValue());
            this.getCallback().onRequestError(new HYError(code, message));
        } else {
            this.getCallback().onRequestError(new HYError(code, ""));
        }

    }
}
