/*
 * Reports the SDK initialization result to Unity. On a request it hides the splash screen, then
 * reads the SDKManager.InitSuccess flag instead of starting initialization itself. The constructor
 * also registers this object as the HYCenter init delegate, so initSuccess and initFailure can be
 * called either from the SDK or from RecvMsgFromUnity. Both send an AG_Init result, OK or Fail, to
 * Unity.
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

import com.ruqbp.lobnq.SDKManager;
import com.ruqbp.lobnq.UnityPlayerActivity;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYError;
import com.ralnelia.lohsy.ljsomsh.HYInitDelegate;

public class DALNELIX_Init extends SDKStateBase implements HYInitDelegate {

    public DALNELIX_Init(SDKManagerBase mSdkManager){
        this.mSdkManager = mSdkManager;
        HYCenter.shared().setInitDelegate(this);
    }

    @Override
    public void RecvMsgFromUnity(UnityMsgBase uMsg) {
        Log.e("DALNELIX","Do SDK Init !!");

        //关闭启动画面
        UnityPlayerActivity.HideSplash();

        //按初始化结果回调
        if (SDKManager.InitSuccess){
           // Passing null works because initSuccess never reads its argument.
           initSuccess(null);
        }else {
            // SDKManager.InitError is passed on as the error, so it may be null.
            initFailure(SDKManager.InitError);
        }
    }

    //Init 监听方法
    @Override
    public void initSuccess(HYCenter hyCenter) {
        SDKResultBase initResult = new SDKResultBase(
                enSDKType.enSDKType_Moya,
                enSDKOperateType.enOperateType_AG_Init,
                enSDKOperateResult.enOperateResult_OK
        );
        // This sends only the outcome and no payload beyond the fields of SDKResultBase.
        UnityPlayerActivity.SendMsg2Unity(initResult.GetJson());
        Log.e("DALNELIX","SDK.initSuccess");
    }

    @Override
    public void initFailure(HYError hyError) {
        SDKResultBase initResult = new SDKResultBase(
                enSDKType.enSDKType_Moya,
                enSDKOperateType.enOperateType_AG_Init,
                enSDKOperateResult.enOperateResult_Fail
        );
        // The Fail result is sent before the null check, so Unity is told of the failure even when
        // no error object exists.
        UnityPlayerActivity.SendMsg2Unity(initResult.GetJson());

        if (hyError!=null){
            Log.e("DALNELIX","SDK.Init err:"+hyError.toString());
        }

    }

    @Override
    public String GetMsg2Unity() {
        return null;
    }
}
