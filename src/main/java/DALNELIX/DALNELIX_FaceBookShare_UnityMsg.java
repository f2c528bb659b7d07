/*
 * Message from Unity that carries the server id and player id for DALNELIX_FaceBookShare. Both are
 * read as strings from the JSON.
 */
package DALNELIX;

import SDKBase.UnityMsgBase;

import org.json.JSONException;
import org.json.JSONObject;

class DALNELIX_FaceBookShare_UnityMsg extends UnityMsgBase {
    public String serverId;
    public String playerId;

    public DALNELIX_FaceBookShare_UnityMsg(JSONObject uJson) throws JSONException {
        super(uJson);
    }

    @Override
    public void decodeJson(JSONObject uJson) {
        try {
            serverId = uJson.getString("serverId");
            // If "serverId" is missing, the exception skips this line too and both ids stay null.
            // If only "playerId" is missing, serverId is set and playerId stays null.
            playerId = uJson.getString("playerId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
