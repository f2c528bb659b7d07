/*
 * Reports a Facebook like, with the game user details, to the platform server and passes the
 * server's "result" value back through the callback. The constructor binds the request to the
 * onlike endpoint on the HYCenter host and port, and requestLike builds and sends the form
 * arguments. Unlike the activity and invite requests, a 500200 reply is reported to the callback
 * as an HYError instead of being shown on screen.
 */
package com.ralnelia.lohsy.ljsomsh.facebook;

import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYError;
import com.ralnelia.lohsy.ljsomsh.HYGameUser;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HttpRequest;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a like. pointNum is sent as decimal text in "likenum".
 */
public class FacebookOnlikeHttp extends HttpRequest implements HYConstants {

	public FacebookOnlikeHttp(HYActivity holder) {
		int nPort = HYCenter.shared().getRequestPort();
		String strHost = HYCenter.shared().getRequestHost();
		super.initRequest(holder, strHost, nPort, "/platform/activity/facebook/onlike");
	}

	public void requestLike(String accessToken, String fbUserid, HYGameUser gameUserInfo, int pointNum) {
		Map<String, String> args = new HashMap<String, String>();
		args.put("userid", accessToken);
		// The role id is sent under the key "gameuserid", and every game user field is URL-encoded
		// as UTF-8.
		args.put("gameuserid", CommonUtil.urlEncodeUtf8(gameUserInfo.getRoleId()));
		args.put("serverid", CommonUtil.urlEncodeUtf8(gameUserInfo.getServerId()));
		args.put("locale", CommonUtil.urlEncodeUtf8(gameUserInfo.getLocale()));
		args.put("extra",CommonUtil.urlEncodeUtf8(gameUserInfo.getExtra()));
		args.put("likenum", pointNum+"");
		super.sendRequest(args);
    }

    @Override
    protected void onParseJson(int nCode, Object objJson) throws JSONException {
		if (500200 == nCode) {

            Map rst = (Map) objJson;
            Integer code = (Integer) rst.get("code");
            String message = (String) rst.get("message");
            // The server's code and message reach the caller wrapped in an HYError; nothing is
            // shown on screen here.
            getCallback().onRequestError(new HYError(code, message));
        } else {
            try {
                JSONObject json = (JSONObject) objJson;
				Object res = null;
                try {
                    // A missing "result" key makes get throw; the empty catch keeps res at null so
                    // the callback still runs with null.
                    res = json.get("result");
                }catch (Exception e1){
                }

                getCallback().onRequestFinish(nCode, res);
            } catch (Exception e) {
                // Any exception thrown here, including one raised inside the callback, is only
                // logged and never reported to the callback.
                HYLog.info(" FacebookOnlikeHttp  onParseJson " + e);
            }
        }
    }

}
