/*
 * Routes JSON requests from Unity to one handler object per operation type and reports unknown
 * operations back to Unity as exceptions. The constructor fills a fixed array of handlers, each
 * slot picked by GetOperateIndex. RecvMsgFromUnity first has DecodeMsg turn the JSON into a typed
 * message, then hands it to the handler in the matching slot. GetMsg2Unity uses the same lookup to
 * pull a string from a handler. The activity lifecycle hooks do nothing here.
 */
package DALNELIX;

import SDKBase.SDKManagerBase;
import SDKBase.SDKStateBase;
import SDKBase.UnityMsgBase;
import SDKBase.enSDKOperateType;

import android.content.Intent;
import android.os.Bundle;

import com.ruqbp.lobnq.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class DALNELIXManager extends SDKManagerBase {

	public DALNELIXManager() {
		// The slot count equals the offset GetOperateIndex gives for AG_End, so any type below it
		// has a slot; slots not assigned below stay null and take the error branch in both
		// dispatch methods.
		arrSdkStateBases = new SDKStateBase[GetOperateIndex(enSDKOperateType.enOperateType_AG_End)];

		arrSdkStateBases[GetOperateIndex(enSDKOperateType.enOperateType_AG_CommonProblem)] = new DALNELIX_CommonProblem(this);
		arrSdkStateBases[GetOperateIndex(enSDKOperateType.enOperateType_AG_ContactService)] = new DALNELIX_ContactService(this);
		arrSdkStateBases[GetOperateIndex(enSDKOperateType.enOperateType_AG_CountEvent)] = new DALNELIX_CountEvent(this);
		arrSdkStateBases[GetOperateIndex(enSDKOperateType.enOperateType_AG_FaceBookShare)] = new DALNELIX_FaceBookShare(this);
		arrSdkStateBases[GetOperateIndex(enSDKOperateType.enOperateType_AG_Init)] = new DALNELIX_Init(this);
		arrSdkStateBases[GetOperateIndex(enSDKOperateType.enOperateType_AG_Login)] = new DALNELIX_Login(this);
		// The ShowLogin slot holds the logout handler, and that handler also reports its results
		// under AG_ShowLogin.
		arrSdkStateBases[GetOperateIndex(enSDKOperateType.enOperateType_AG_ShowLogin)] = new DALNELIX_LoginOut(this);
		arrSdkStateBases[GetOperateIndex(enSDKOperateType.enOperateType_AG_PriceList)] = new DALNELIX_PriceList(this);
		arrSdkStateBases[GetOperateIndex(enSDKOperateType.enOperateType_AG_Recharge)] = new DALNELIX_Recharge(this);
		arrSdkStateBases[GetOperateIndex(enSDKOperateType.enOperateType_AG_SwitchAccount)] = new DALNELIX_SwitchAccount(this);
		arrSdkStateBases[GetOperateIndex(enSDKOperateType.enOperateType_AG_UserInfo)] = new DALNELIX_UserInfo(this);

	}

	@Override
	public void RecvMsgFromUnity(JSONObject uJson) {
		UnityMsgBase uMsg = DecodeMsg(uJson);

		enSDKOperateType sdkOperateType = uMsg.msdkOperateType;
		// The type comes from the decoded message, so DecodeMsg and this lookup must agree on
		// which enum value a request carries.
		int index = GetOperateIndex(sdkOperateType);
		if (arrSdkStateBases[index] != null) {
			arrSdkStateBases[index].RecvMsgFromUnity(uMsg);
		} else {
			UnityPlayerActivity.SendException2Unity("MoreFunSDKManager.RecvMsgFromUnity,不存在sdkOperateType:" + sdkOperateType.getOperateType());
		}
	}

	@Override
	public String GetMsg2Unity(enSDKOperateType sdkOperateType) {
		// When no handler fills the slot, Unity gets an exception message and the caller gets an
		// empty string instead of null.
		if (arrSdkStateBases[GetOperateIndex(sdkOperateType)] != null) {
			return arrSdkStateBases[GetOperateIndex(sdkOperateType)].GetMsg2Unity();
		} else {
			UnityPlayerActivity.SendException2Unity("MoreFunSDKManager.GetMsg2Unity,不存在sdkOperateType:" + sdkOperateType.getOperateType());
		}
		return "";
	}

	@Override
	public int GetOperateIndex(enSDKOperateType sdkOperateType) {
		// Offsets are counted from the value after AG_Start. For example, if AG_Start had index
		// 100 and an operation had index 106, the slot would be 106 - 100 - 1 = 5.
		return sdkOperateType.getIndex() - enSDKOperateType.enOperateType_AG_Start.getIndex() - 1;
	}

	/**
	 * 按操作类型构建对应的消息对象
	 */
	@Override
	public UnityMsgBase DecodeMsg(JSONObject uJson) {
		UnityMsgBase uMsg = null;

		try {
			// Enum.valueOf throws IllegalArgumentException for a name that is not in the enum, and
			// this try block catches only JSONException.
			enSDKOperateType sdkOperateType = Enum.valueOf(enSDKOperateType.class, uJson.getString("enSDKOperateType"));
			// Only these four types need a subclass with extra fields. The CountEvent and
			// FaceBookShare handlers cast the message to their own subclass, so this mapping must
			// stay in step with those casts.
			switch (sdkOperateType) {
				case enOperateType_AG_CountEvent: {
					uMsg = new DALNELIX_CountEvent_UnityMsg(uJson);
				}
				break;

				case enOperateType_AG_FaceBookShare: {
					uMsg = new DALNELIX_FaceBookShare_UnityMsg(uJson);
				}
				break;

				case enOperateType_AG_Recharge: {
					uMsg = new DALNELIX_Recharge_UnityMsg(uJson);
				}
				break;

				case enOperateType_AG_UserInfo:{
					uMsg = new DALNELIX_UserInfo_UnityMsg(uJson);
				}
				break;

				default:
					uMsg = new UnityMsgBase(uJson);
					break;
			}

		} catch (JSONException e) {
			// After a JSON error Unity is told, and the method returns the null it started with.
			UnityPlayerActivity.SendException2Unity(e.getMessage());
			e.printStackTrace();
		}
		return uMsg;
	}

	/**
	 * No lifecycle hook below does any work for this SDK.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onRestart() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
	}

}
