/*
 * Handles login through HYCenter. The constructor registers this object as the login delegate.
 * RecvMsgFromUnity only starts automatic login, and the outcome comes back through loginSuccess,
 * loginFailure or loginCancelled. Each of these sends an AG_Login result to Unity. On success the
 * result carries the user's details in a DALNELIX_LoginResult. The success path also asks for
 * store products and shows the floating window.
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
import com.ralnelia.lohsy.ljsomsh.HYGameLevel;
import com.ralnelia.lohsy.ljsomsh.HYGameUser;
import com.ralnelia.lohsy.ljsomsh.HYLoginDelegate;
import com.ralnelia.lohsy.ljsomsh.HYUser;
import com.unity3d.player.UnityPlayer;

public class DALNELIX_Login extends SDKStateBase implements HYLoginDelegate {

    public DALNELIX_Login(SDKManagerBase mSdkManager){
        this.mSdkManager = mSdkManager;
        HYCenter.shared().setLoginDelegate(this);
    }

    @Override
    public void RecvMsgFromUnity(UnityMsgBase uMsg) {
        Log.e("DALNELIX", "Do SDK Login !!");
        // This sends nothing to Unity by itself. Unity's only answer comes from one of the three
        // callbacks below.
        HYCenter.shared().automaticLogin(UnityPlayer.currentActivity);
    }

    //Login 监听方法
    @Override
    public void loginCancelled() {
        Log.e("DALNELIX", "Do SDK Login cancel");

        // A cancel is reported as Fail, the same outcome as loginFailure, so Unity cannot tell the
        // two apart.
        SDKResultBase sUMsg = new SDKResultBase(
                enSDKType.enSDKType_Moya,
                enSDKOperateType.enOperateType_AG_Login,
                enSDKOperateResult.enOperateResult_Fail);

        UnityPlayerActivity.SendMsg2Unity(sUMsg.GetJson());

    }

    @Override
    public void loginSuccess(HYUser hyUser) {

        HYCenter hyCenter = HYCenter.shared();
        //判斷是不是泰国服
        boolean isThai = false;
        // isThai turns true only when the game level is ONE. A null level or any other level
        // leaves it false.
        HYGameLevel gameLevel = hyCenter.getSDkGameLevel();
        if (gameLevel != null){
            if (gameLevel == HYGameLevel.ONE){
                isThai = true;
            }
        }

        // Name, ID and token fill userid, accountid and sessionid in that order; DALNELIX_LoginResult
        // overrides hash and language when isThai.
        DALNELIX_LoginResult sUMsg = new DALNELIX_LoginResult(
                enSDKType.enSDKType_Moya,
                enSDKOperateType.enOperateType_AG_Login,
                enSDKOperateResult.enOperateResult_OK,

                hyUser.getName(),
                hyUser.getID(),
                hyUser.getToken(),

                isThai,
                hyCenter.getSetUpLanguage(UnityPlayer.currentActivity)
        );

        // The login result goes to Unity before the product request and the floating window below.
        UnityPlayerActivity.SendMsg2Unity(sUMsg.GetJson());

        //请求商品信息
        hyCenter.getProductsFromStore(UnityPlayer.currentActivity);

        //在此显示浮动窗口
        HYGameUser gameUser = new HYGameUser(hyUser.getID(),"0",hyCenter.getLocale());
        // The floating window gets the account ID as the player id, a fixed server id of "0", and
        // the SDK locale.
        hyCenter.presentFloatWindow(UnityPlayer.currentActivity,gameUser);

    }

    @Override
    public void loginFailure(HYError hyError) {
        Log.e("DALNELIX", "Do SDK Login fail");
        Log.e("DALNELIX", hyError.toString());
        SDKResultBase sUMsg = new SDKResultBase(
                enSDKType.enSDKType_Moya,
                enSDKOperateType.enOperateType_AG_Login,
                enSDKOperateResult.enOperateResult_Fail
        );
        // Only the outcome is sent, and the error details reach only the log.
        UnityPlayerActivity.SendMsg2Unity(sUMsg.GetJson());

    }

    @Override
    public String GetMsg2Unity() {
        return null;
    }
}
