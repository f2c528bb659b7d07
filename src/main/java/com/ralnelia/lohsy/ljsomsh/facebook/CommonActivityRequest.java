/*
 * Sends a claim for a general activity reward to the platform's common-activity endpoint and
 * reports the outcome. The constructor binds the request to the center's shared host and port.
 * requestCommonActivity builds the form and shows a loading indicator. onParseJson hides that
 * indicator, then either shows the server error or hands the result code to the base class
 * callback.
 */
package com.ralnelia.lohsy.ljsomsh.facebook;

import com.ralnelia.lohsy.ljsomsh.CommonHttpRequest;
import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class CommonActivityRequest extends CommonHttpRequest implements HYConstants {
    /**
     * Kept so the request can show loading and report server errors against the screen that
     * started it.
     */
    private HYActivity activity = null;

    public CommonActivityRequest(HYActivity anActivity) {
        String host = HYCenter.shared().getRequestHost();
        int port = HYCenter.shared().getRequestPort();
        this.activity = anActivity;
        super.initRequest(anActivity, host, port, "/platform/activity/commonacitvity");
    }



    /**
     * 领取通用活动物品
     */
    public void requestCommonActivity(String app, String activityId, String aPackage, String userId, String gameUserId, String serverId){


        // All values except app and userId are URL-encoded as UTF-8 before sending.
        Map<String ,String>  params = new HashMap<String,String>();
        params.put("app",app);
        params.put("activityId",  CommonUtil.urlEncodeUtf8( activityId) );
        params.put("package", CommonUtil.urlEncodeUtf8(aPackage) );
        params.put("userId", userId );
        params.put("gameUserId", CommonUtil.urlEncodeUtf8( gameUserId ));
        params.put("serverId", CommonUtil.urlEncodeUtf8(serverId) );

        // onParseJson hides this indicator first, before it branches on the result code.
        activity.showLoading("");
        super.sendRequest(params);
    }

    @Override
    protected void onParseJson(int aRet, Object aObj) throws JSONException {
        HYActivity.hideLoading();

        // 500200 is handled as the server-error case. aObj is then expected to be a map holding an
        // Integer code and a String message, and the caller's callback is not invoked.
        if (500200 == aRet) {

            Map<String ,Object>  errinfo = (Map<String,Object>)aObj;

            Integer lCode = (Integer)errinfo.get("code");
            HYLog.info("dalnelix:FacebookOnshareHttp code = %d | message = %s", lCode, (String)errinfo.get("message"));
            CommonUtil.showServerError(activity, lCode);
            return;
        }
        HYLog.info("protected void onParseJson(int aRet, Object aObj) throws JSONException ");
        // Any other code reaches the callback with no payload.
        super.getCallback().onRequestFinish(aRet, null);

    }
}
