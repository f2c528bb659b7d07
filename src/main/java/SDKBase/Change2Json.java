/*
 * Lets a result object append its own keys to the outgoing JSON object.
 */
package SDKBase;

import org.json.JSONObject;

interface Change2Json {
    /**
     * 编码JSON对象
     */
    void encodeJson(JSONObject jsonObject);
}
