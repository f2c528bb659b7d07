/*
 * Holds role-info fields decoded from a Unity JSON message, all read as strings.
 */
package DALNELIX;

import SDKBase.UnityMsgBase;

import com.ruqbp.lobnq.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

class DALNELIX_UserInfo_UnityMsg extends UnityMsgBase {
    // 服务器id
    public String serverId;

    // 玩家id
    public String playerId;

    // 玩家名称
    public String name;

    // 额外参数1
    public String extra1;

    public String userInfoType;

    /**
     * The base constructor calls decodeJson before this class's field initializers run, so adding
     * an initializer to any field would overwrite the decoded value.
     */
    public DALNELIX_UserInfo_UnityMsg(JSONObject jsonMsg) throws JSONException {
        super(jsonMsg);
    }

    @Override
    public void decodeJson(JSONObject jsonObject) {
        // The first missing key stops decoding, leaving that field and every later one null and
        // sending the exception text to Unity.
        try {
            serverId = jsonObject.getString("serverId");
            playerId = jsonObject.getString("playerId");
            name = jsonObject.getString("name");
            extra1 = jsonObject.getString("extra1");
            userInfoType = jsonObject.getString("userInfoType");
        } catch (JSONException e) {
            UnityPlayerActivity.SendException2Unity(e.toString());
        }
    }
}
