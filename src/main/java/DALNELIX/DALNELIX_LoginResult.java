/*
 * Login result for Unity. On top of the base result it carries the user's ids and token, a device
 * id, the package name, a hash value and a language. The constructor fills every field, and the
 * isThai flag replaces the default hash and the given language. encodeJson writes the seven fields
 * under their own names.
 */
package DALNELIX;

import SDKBase.SDKResultBase;
import SDKBase.enSDKOperateResult;
import SDKBase.enSDKOperateType;
import SDKBase.enSDKType;

import android.os.Build;

import com.unity3d.player.UnityPlayer;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class DALNELIX_LoginResult extends SDKResultBase {

    //以下为厂商登录相关信息
    public String	userid;				//用户名
    public String	accountid;			//帐号ID
    public String	deviceId;			//设备号
    public String	packageName;		//包名
    public String	sessionid;			//session
    public String   hash;               //区分泰国服（hash＝631)
    public String   language;//语言

    /**
     * UnityPlayer.currentActivity must be set when this is built, because the package name is read
     * from it.
     */
    public DALNELIX_LoginResult(enSDKType sdkType, enSDKOperateType sdkOperateType, enSDKOperateResult sdkOperateResult, String userid, String accountid, String sessionid,boolean isThai,String language) {
        super(sdkType, sdkOperateType, sdkOperateResult);
        this.userid 	= userid;
        this.accountid 	= accountid;
        // The device id is computed again for each result. It comes only from Build constants, so
        // the same device gives the same id.
        this.deviceId 	= getUniquePseudoID();
        this.packageName= UnityPlayer.currentActivity.getPackageName();
        this.sessionid 	= sessionid;
        // "997" is the hash unless isThai replaces it.
        this.hash = "997";

        this.language = language;

        //泰国服判断
        if (isThai){
            // With isThai the language passed in is thrown away and both values are fixed.
            this.hash = "631";
            this.language = "th-TH";
        }

    }

    @Override
    public void encodeJson(JSONObject uJson) {
        try {
            uJson.put("userid", userid);
            uJson.put("accountid", accountid);
            uJson.put("deviceId", deviceId);
            uJson.put("packageName", packageName);
            uJson.put("sessionid", sessionid);
            uJson.put("hash", hash);
            uJson.put("language", language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUniquePseudoID()
    {
        // The string is "35" followed by 13 digits, each the last digit of one Build string's
        // length, for 15 characters in all. For example, a BOARD of length 12 adds '2' and a BRAND
        // of length 6 adds '6'.
        String buildDigits = "35" +
                (Build.BOARD.length()%10)+
                (Build.BRAND.length()%10) +
                (Build.CPU_ABI.length()%10) +
                (Build.DEVICE.length()%10) +
                (Build.DISPLAY.length()%10) +
                (Build.HOST.length()%10) +
                (Build.ID.length()%10) +
                (Build.MANUFACTURER.length()%10) +
                (Build.MODEL.length()%10) +
                (Build.PRODUCT.length()%10) +
                (Build.TAGS.length()%10) +
                (Build.TYPE.length()%10) +
                (Build.USER.length()%10) ;

        try {
            // SERIAL is read by reflection. Any failure, such as a missing or inaccessible field
            // or a null value, falls through to the catch block.
            String serial = Build.class.getField("SERIAL").get(null).toString();
            // Each int hashCode is sign-extended to a long, so in each half of the UUID the upper
            // 32 bits are all zeros or all ones.
            UUID deviceUuid = new UUID(buildDigits.hashCode(), serial.hashCode());
            return deviceUuid.toString();
        } catch (Exception e) {
            // Without a serial, the low half is the hash of the literal "serial", so devices with
            // the same build digits get the same id.
            UUID deviceUuid = new UUID(buildDigits.hashCode(), "serial".hashCode());
            return deviceUuid.toString();
        }
    }

}
