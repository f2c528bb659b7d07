/*
 * Builds the JSON string sent to Unity: GetJson writes the three enum indices, then calls
 * encodeJson so that subclasses add their own keys to the same object.
 */
package SDKBase;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKResultBase implements Change2Json {
    /**
     * SDK运营类型
     */
    protected enSDKType mSDKType;

    /**
     * SDK操作类型
     */
    protected enSDKOperateType msdkOperateType;

    /**
     * SDK操作结果,enOperateResult_OK为成功
     */
    protected enSDKOperateResult msdkOperateResult;

    /**
     * @param SDKType         SDK类型
     * @param operateType     操作类型
     * @param operateResult   操作结果
     */
    public SDKResultBase(enSDKType SDKType, enSDKOperateType operateType, enSDKOperateResult operateResult) {
        mSDKType = SDKType;
        msdkOperateType = operateType;
        msdkOperateResult = operateResult;
    }

    /**
     * Empty here, so a plain result carries only the three index keys.
     */
    @Override
    public void encodeJson(JSONObject jsonObject) {

    }

    /**
     * 根据自身数据，获取相对应的JSON对象
     *
     * @return 返回基类中SDK结果信息JSON字符串
     */
    public String GetJson() {
        JSONObject jsonData = new JSONObject();
        try {
            // Keys are fixed names and values are the enums' index fields, e.g. enSDKType_Moya
            // with enOperateType_AG_Recharge gives enSDKType 8 and enSDKOperateType 6.
            jsonData.put("enSDKType", mSDKType.getIndex());
            jsonData.put("enSDKOperateType", msdkOperateType.getIndex());
            jsonData.put("enSDKOperateResult", msdkOperateResult.getIndex());
            //调用相对应的JSON编码回调函数
            encodeJson(jsonData);
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned as a string.
            e.printStackTrace();
        }

        return jsonData.toString();
    }
}
