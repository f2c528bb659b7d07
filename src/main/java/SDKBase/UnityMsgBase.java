/*
 * Parses a Unity JSON message by reading the operation type and then letting the subclass decode
 * its own fields through decodeJson.
 */
package SDKBase;

import com.ruqbp.lobnq.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityMsgBase implements DecodeJson {

    public UnityMsgBase(JSONObject jsonMsg) {
        try {
            // Stored before parsing, so GetOriginalJsonStr still works when a later step throws.
            mjsonMsg = jsonMsg;
            // Incoming messages name the constant, e.g. "enOperateType_AG_Recharge", unlike
            // outgoing results, which carry the numeric index.
            msdkOperateType = Enum.valueOf(enSDKOperateType.class, jsonMsg.getString("enSDKOperateType"));
            // Runs during construction, before any subclass constructor body or field initializer.
            decodeJson(jsonMsg);
        } catch (JSONException e) {
            UnityPlayerActivity.SendException2Unity(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void decodeJson(JSONObject jsonObject) {
        //由子类重写以解码各自的JSON字段
    }

    public String GetOriginalJsonStr() {
        return mjsonMsg.toString();
    }

    /**
     * SDK操作类型
     */
    public enSDKOperateType msdkOperateType;

    /**
     * 临时的原始消息JSON对象
     */
    protected JSONObject mjsonMsg;
}
