/*
 * Reports Facebook invitations to the platform server and returns the list of integers the server
 * sends back. The constructor binds the request to the oninvite endpoint on the HYCenter host and
 * port; requestInvite encodes the game user fields and the invited ids into form arguments and
 * sends them. onParseJson either shows a server error for code 500200 or reads the "list" array
 * from the JSON reply and passes it to the callback.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookOninviteHttp extends HttpRequest implements HYConstants {
	private Activity activity = null;
	
	public FacebookOninviteHttp(HYActivity holder) {
		int nPort = HYCenter.shared().getRequestPort();
		String strHost = HYCenter.shared().getRequestHost();
		activity = holder;
		super.initRequest(holder, strHost, nPort, "/platform/activity/facebook/oninvite");
	}
	
	/**
	 * Every game user field is URL-encoded as UTF-8; the access token is sent unencoded under
	 * "userid".
	 */
	public void requestInvite(String accessToken, String fbUserid, HYGameUser gameUserInfo, List<String> inviteIds) {
		Map<String, String> args = new HashMap<String, String>();
		args.put("userid", accessToken);
		args.put("gameUserid", CommonUtil.urlEncodeUtf8(gameUserInfo.getRoleId()));
		args.put("serverid", CommonUtil.urlEncodeUtf8(gameUserInfo.getServerId()));
		args.put("locale", CommonUtil.urlEncodeUtf8(gameUserInfo.getLocale()));
		args.put("extra",CommonUtil.urlEncodeUtf8(gameUserInfo.getExtra()));

		// comma separated list of the invited ids
		String strInvitedIds ="";
		// Each id is encoded on its own before joining, so the commas stay literal separators; an
		// empty list sends an empty "inviteto" value.
		for (int i = 0; i < inviteIds.size(); i++) {
			// Adds a comma before every id except the first; for ids "a" and "b" the result is
			// "a,b".
			if(strInvitedIds != "")
				strInvitedIds = strInvitedIds + ",";
			strInvitedIds = strInvitedIds + CommonUtil.urlEncodeUtf8(inviteIds.get(i));
		}
		args.put("inviteto", strInvitedIds);

		super.sendRequest(args);
    }

    @Override
    protected void onParseJson(int nCode, Object objJson) throws JSONException {
		if (500200 == nCode) {
			Map rst = (Map) objJson;
			Integer code = (Integer) rst.get("code");
			String message = (String) rst.get("message");
			HYLog.info("dalnelix:FacebookOninviteHttp code = %d | message = %s", code, message);
			// On error the callback is never reached; the failure surfaces only as the server
			// error shown on the stored activity.
			CommonUtil.showServerError(activity, code);
		} else {

			JSONObject json = (JSONObject) objJson;
			// The reply must hold a "list" array; a missing key makes get throw JSONException.
			JSONArray ids = (JSONArray) json.get("list");

			List list = new ArrayList();
			for(int i=0;i<ids.length();i++)
			{
				// getInt throws JSONException for any element that is not a number, so one bad
				// entry drops the whole result.
				list.add(ids.getInt(i));
			}
			getCallback().onRequestFinish(nCode, list);
		}
    }

}
