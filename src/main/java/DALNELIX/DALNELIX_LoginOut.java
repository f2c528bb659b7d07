/*
 * Logs the user out through HYCenter and tells Unity the result. The constructor registers this
 * object as the logout delegate. RecvMsgFromUnity starts the logout, and logoutSuccess or
 * logoutFailure then sends the outcome. Results are reported under AG_ShowLogin rather than a
 * logout type, which matches the manager slot this handler fills, so Unity must listen for that
 * type.
 */
package DALNELIX;

import SDKBase.SDKManagerBase;
import SDKBase.SDKResultBase;
import SDKBase.SDKStateBase;
import SDKBase.UnityMsgBase;
import SDKBase.enSDKOperateResult;
import SDKBase.enSDKOperateType;
import SDKBase.enSDKType;

import android.util.Log;

import com.ruqbp.lobnq.UnityPlayerActivity;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYError;
import com.ralnelia.lohsy.ljsomsh.HYLogoutDelegate;
import com.unity3d.player.UnityPlayer;

public class DALNELIX_LoginOut extends SDKStateBase implements HYLogoutDelegate {

    public DALNELIX_LoginOut(SDKManagerBase mSdkManager){
        this.mSdkManager = mSdkManager;
        HYCenter.shared().setLogoutDelegate(this);
    }

    @Override
    public void RecvMsgFromUnity(UnityMsgBase uMsg) {
        Log.e("DALNELIX", "Do SDK LoginOut !!");
        // Nothing is sent to Unity here. The reply comes only through the delegate callbacks
        // below.
        HYCenter.shared().logout(UnityPlayer.currentActivity);
    }

    //logoutDelegate 监听方法
    @Override
    public void logoutSuccess(String str) {
        Log.e("DALNELIX","SDK.Logout Success !!");
        SDKResultBase sUMsg = new SDKResultBase(
                enSDKType.enSDKType_Moya,
                enSDKOperateType.enOperateType_AG_ShowLogin,
                enSDKOperateResult.enOperateResult_OK);
        UnityPlayerActivity.SendMsg2Unity(sUMsg.GetJson());
    }

    @Override
    public void logoutFailure(HYError hyError) {
        Log.e("DALNELIX","SDK.Logout Fail !! "+hyError.toString());
        SDKResultBase sUMsg = new SDKResultBase(
                enSDKType.enSDKType_Moya,
                enSDKOperateType.enOperateType_AG_ShowLogin,
                enSDKOperateResult.enOperateResult_Fail
        );
        UnityPlayerActivity.SendMsg2Unity(sUMsg.GetJson());
    }

    @Override
    public String GetMsg2Unity() {
        return null;
    }
}
