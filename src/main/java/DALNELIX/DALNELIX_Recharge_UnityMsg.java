package DALNELIX;

import SDKBase.UnityMsgBase;

import com.ruqbp.lobnq.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keep these fields without initializers: they would run after decodeJson, which the super
 * constructor calls, and erase the decoded values.
 */
class DALNELIX_Recharge_UnityMsg extends UnityMsgBase {
    // 服务器id
    public String serverId;

    // 玩家id
    public String playerId;

    // 产品id
    public String productID;

    // 额外参数1
    public String extra1;

    // 额外参数2
    public String extra2;

    public DALNELIX_Recharge_UnityMsg(JSONObject jsonMsg) throws JSONException {
        super(jsonMsg);
    }

    @Override
    public void decodeJson(JSONObject jsonObject) {
        try {
            // A missing key stops decoding, leaves the remaining fields null and reports the error
            // to Unity.
            serverId = jsonObject.getString("serverId");
            playerId = jsonObject.getString("playerId");
            productID = jsonObject.getString("productID");
            extra1 = jsonObject.getString("extra1");
            extra2 = jsonObject.getString("extra2");
        } catch (JSONException e) {
            UnityPlayerActivity.SendException2Unity(e.toString());
            e.printStackTrace();
        }
    }
}
