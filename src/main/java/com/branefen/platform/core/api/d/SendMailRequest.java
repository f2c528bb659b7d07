/*
 * Asks the server at "/platform/phone/old/sendMail" to send mail for an account to the given
 * address, then reports the result. The constructor sets the host, port and path on the
 * HttpRequest base. sendMail encodes and sends "account" and "email", and onParseJson passes
 * success data to onRequestFinish or wraps the failure code in an HYError.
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

public class SendMailRequest extends HttpRequest implements HYConstants {

    /**
     * Read only when a server error message must be looked up.
     */
    private Activity activity;

    public SendMailRequest(HYActivity activity) {
        String host = HYCenter.shared().getRequestHost();
        int port = HYCenter.shared().getRequestPort();
        this.activity = activity;
        super.initRequest(activity, host, port, "/platform/phone/old/sendMail");
    }

    /**
     * Both values are UTF-8 URL-encoded, and nothing is checked about the email format before
     * sending.
     */
    public void sendMail(String account, String email) {
        Map map = new HashMap();
        map.put("account", CommonUtil.urlEncodeUtf8(account));
        map.put("email", CommonUtil.urlEncodeUtf8(email));
        super.sendRequest(map);
    }

    @Override
    protected void onParseJson(int code, Object data) throws JSONException {
        if (code == 0) {
            this.getCallback().onRequestFinish(code, data);
        } else if (500200 == code) {
            // Data is expected as a map with an Integer under "code" whenever the reply code is
            // 500200.
            Integer serverCode = (Integer) ((HashMap) data).get("code");
            String message = CommonUtil.getServerErrorMessage(activity, serverCode.intValue());
            this.getCallback().onRequestError(new HYError(code, message));
        } else {
            this.getCallback().onRequestError(new HYError(code, ""));
        }

    }
}
