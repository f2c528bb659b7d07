/*
 * Sends a user's participation in an activity to the "/platform/activity/commonacitvity" endpoint
 * on the host and port HYCenter supplies, and routes the parsed reply. requestActivity builds the
 * form parameters and sends them; onParseJson shows a server error for code 500200 and hands code
 * 0 to the callback.
 */
package com.ralnelia.lohsy.ljsomsh.activitymodes;

import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HttpRequest;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ActivityRequest extends HttpRequest implements HYConstants {

    private HYActivity activity;

    public ActivityRequest(HYActivity activity) {
        // Host and port are read once, when the request object is built.
        String host = HYCenter.shared().getRequestHost();
        int port = HYCenter.shared().getRequestPort();

        this.activity = activity;


        super.initRequest(activity,host,port,"/platform/activity/commonacitvity");
    }

    public void requestActivity(String appName, String activityId,String packName,String userId,String gameUserId,String gameServerId){

        Map<String, String> map = new HashMap<String, String>();

        map.put("app", appName);
        // Activity id, game user id and server id are URL-encoded as UTF-8; app and userId are
        // passed as given.
        map.put("activityId", CommonUtil.urlEncodeUtf8(activityId));
        map.put("userId", userId);
        map.put("gameUserId", CommonUtil.urlEncodeUtf8(gameUserId));
        map.put("serverId",CommonUtil.urlEncodeUtf8(gameServerId));

        // A callback must be set before this call, because onParseJson calls getCallback() when the
        // response succeeds.
        super.sendRequest(map);

    }

    @Override
    protected void onParseJson(int rspCode, Object rsp) throws JSONException {
        // For 500200 the reply is read as a map and its "code" value is shown through
        // showServerError; the callback is not called.
        if(500200 == rspCode){
            HashMap<String, Object> response = (HashMap<String, Object>) rsp;
            Integer status_code = (Integer) response.get("code");
            CommonUtil.showServerError(activity,status_code);
            return;
        }
         // Only code 0 reaches the callback; any other code is dropped here without calling
         // onRequestError.
         if(rspCode == 0){
         getCallback().onRequestFinish(rspCode, rsp);
            return;
        }
    }


}
