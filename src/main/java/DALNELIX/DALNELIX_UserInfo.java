/*
 * Handles role-info messages from Unity: it logs the call and reports a null message to Unity as
 * an exception, with no further action.
 */
package DALNELIX;

import SDKBase.SDKManagerBase;
import SDKBase.SDKStateBase;
import SDKBase.UnityMsgBase;

import android.util.Log;

import com.ruqbp.lobnq.UnityPlayerActivity;

/**
 * 魔芽SDK角色信息
 */
public class DALNELIX_UserInfo extends SDKStateBase {
    public DALNELIX_UserInfo(SDKManagerBase mSdkManager) {
        this.mSdkManager = mSdkManager;
    }

    @Override
    public void RecvMsgFromUnity(UnityMsgBase msg) {
        Log.e("DALNELIX", "SDKUserInfo RecvMsgFromUnity");
        // A null msg stays null after the cast, so the check below catches it.
        DALNELIX_UserInfo_UnityMsg tmsg = (DALNELIX_UserInfo_UnityMsg) msg;
        if (tmsg == null) {
            UnityPlayerActivity.SendException2Unity("DALNELIX_UserInfo.RecvMsgFromUnity,unity消息为NULL");
            return;
        }
    }

    @Override
    public String GetMsg2Unity() {
        return null;
    }
}
