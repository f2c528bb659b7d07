/*
 * Reports a completed Facebook share to the platform's onshare endpoint, with the player's user
 * and role details. The constructor fixes the endpoint on the center's shared host and port, and
 * requestOnshare sends the form. onParseJson either shows a server error or passes the result code
 * to the callback. Unlike the common-activity request, it shows no loading indicator.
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

public class FacebookOnshareRequest extends HttpRequest implements HYConstants {
    /**
     * Used only to show server errors against the screen that created the request.
     */
    private Activity activity = null;
    public FacebookOnshareRequest(HYActivity anActivity) {
        String host = HYCenter.shared().getRequestHost();
        int port = HYCenter.shared().getRequestPort();
        this.activity = anActivity;
        super.initRequest(anActivity, host, port, "/platform/activity/facebook/onshare");
    }

    /**
     * facebook 的底层接口
     */
    public void requestOnshare(String userId, String aPackage,  HYGameUser gameUser){
        // userid goes as given, while the role, server, locale and extra fields from gameUser are
        // URL-encoded as UTF-8. gameUser must not be null, since each field is read from it.
        Map<String ,String>  params = new HashMap<String,String>();
        params.put("userid", userId);
        params.put("gameuserid",  CommonUtil.urlEncodeUtf8(gameUser.getRoleId()));
        params.put("serverid",  CommonUtil.urlEncodeUtf8(gameUser.getServerId()));
        params.put("locale",  CommonUtil.urlEncodeUtf8(gameUser.getLocale()));
        params.put("extra",  CommonUtil.urlEncodeUtf8(gameUser.getExtra()));
        super.sendRequest(params);
    }


    @Override
    protected void onParseJson(int aRet, Object aObj) throws JSONException {
        // 500200 marks the error reply. aObj must then be a map with an Integer code and a String
        // message, and the callback is skipped.
        if (500200 == aRet) {

            Map<String ,Object>  errinfo = (Map<String,Object>)aObj;

            Integer lCode = (Integer)errinfo.get("code");

            HYLog.info("dalnelix:FacebookOnshareHttp code = %d | message = %s", lCode, (String)errinfo.get("message"));
            CommonUtil.showServerError(activity, lCode);
            return;
        }
        super.getCallback().onRequestFinish(aRet, null);
    }
}
