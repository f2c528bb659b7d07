package SDKBase;

import org.json.JSONObject;

/**
 * Implementers read their own keys from a Unity message; the counterpart of Change2Json.
 */
interface DecodeJson {
    /**
     * 解码JSON对象
     */
    void decodeJson(JSONObject jsonObject);
}
