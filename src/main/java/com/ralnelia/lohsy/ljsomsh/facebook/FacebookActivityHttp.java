/*
 * Requests the Facebook activity reward data from the platform server and turns the reply into
 * three RewardInfo objects. The constructor fixes the host and port from HYCenter and the endpoint
 * path; requestActivity builds the form arguments and hands them to HttpRequest.sendRequest;
 * onParseJson receives the reply code and payload. A 500200 reply carries a code and message map
 * and only shows an error on the stored activity. Any other reply must be a JSON object with keys
 * "1", "2", "3" and "fblike", which becomes a map of RewardInfo passed to the callback.
 */
package com.ralnelia.lohsy.ljsomsh.facebook;

import android.app.Activity;

import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYGameUser;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HttpRequest;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookActivityHttp extends HttpRequest implements HYConstants {
	/**
	 * Kept only so the error branch of onParseJson can show a server error on the screen that
	 * created this request.
	 */
	private Activity activity = null;
	
	public FacebookActivityHttp(HYActivity holder) {
		int nPort = HYCenter.shared().getRequestPort();
		String strHost = HYCenter.shared().getRequestHost();
		activity = holder;
		// Binds this object to one endpoint; every later sendRequest goes to this path on the
		// shared host and port.
		super.initRequest(holder, strHost, nPort, "/platform/activity/facebook/activity");
	}

	public void requestActivity(String accessToken, String fbUserid, HYGameUser gameUserInfo) {
		Map<String, String> args = new HashMap<String, String>();
		// The access token goes under the "userid" key as is, without URL encoding, while the
		// server id below is encoded.
		args.put("userid", accessToken);
		args.put("serverid", CommonUtil.urlEncodeUtf8(gameUserInfo.getServerId()));

		super.sendRequest(args);
	}

    @Override
    protected void onParseJson(int nCode, Object objJson) throws JSONException {

        // 500200: server error, the payload is a map with code and message
        if (500200 == nCode) {
            // The error payload is read as a Map with an Integer "code" and a String "message",
            // not as a JSONObject like the success payload.
            Map rst = (Map) objJson;
            Integer code = (Integer) rst.get("code");
            String message = (String) rst.get("message");
            HYLog.info("dalnelix:FacebookActivityHttp code = %d | message = %s", code, message);
            // No callback is invoked in this branch, so the caller only learns of the failure
            // through the error shown on the activity.
            CommonUtil.showServerError(activity, code);
        } else {
            JSONObject json = (JSONObject) objJson;
            JSONObject jsonObject1 = (JSONObject) json.get("1");
            JSONObject jsonObject2 = (JSONObject) json.get("2");
            JSONObject jsonObject3 = (JSONObject) json.get("3");
            // The Integer cast assumes the server sends "fblike" as a JSON integer; any other type
            // throws ClassCastException out of this method.
            int fblike=(Integer)json.get("fblike");

            Map result = new HashMap();

            RewardInfo rewardInfo1 = new RewardInfo();
            rewardInfo1.parseJson(jsonObject1);
            // Only the tier under key "1" carries the like flag; tiers "2" and "3" keep the
            // default 0.
            rewardInfo1.setFbLike(fblike);
            RewardInfo rewardInfo2 = new RewardInfo();
            rewardInfo2.parseJson(jsonObject2);
            RewardInfo rewardInfo3 = new RewardInfo();
            rewardInfo3.parseJson(jsonObject3);
            result.put("1", rewardInfo1);
            result.put("2", rewardInfo2);
            result.put("3", rewardInfo3);

            // The callback gets a raw Map keyed by the strings "1", "2" and "3", each holding a
            // RewardInfo.
            getCallback().onRequestFinish(nCode, result);
        }

    }

}
