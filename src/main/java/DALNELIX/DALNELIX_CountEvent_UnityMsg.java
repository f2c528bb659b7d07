/*
 * Message from Unity that carries the event type and content for DALNELIX_CountEvent. Both fields
 * are read as strings from the JSON.
 */
package DALNELIX;

import SDKBase.UnityMsgBase;

import org.json.JSONException;
import org.json.JSONObject;

class DALNELIX_CountEvent_UnityMsg extends UnityMsgBase {
    public String eventType;
    public String eventContent;

    public DALNELIX_CountEvent_UnityMsg(JSONObject uJson) throws JSONException {
        super(uJson);
    }

    @Override
    public void decodeJson(JSONObject uJson) {
        try {
            eventType = uJson.getString("eventType");
            // If "eventType" is missing, the exception is thrown before this line, so both fields
            // stay null. If only "eventContent" is missing, eventType is set and eventContent
            // stays null.
            eventContent = uJson.getString("eventContent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
