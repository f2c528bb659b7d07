/*
 * Answers a switch-account request by opening the HYCenter user center on the current activity;
 * the message contents are ignored, and nothing happens while no user is logged in.
 */
package DALNELIX;

import SDKBase.SDKManagerBase;
import SDKBase.SDKStateBase;
import SDKBase.UnityMsgBase;

import android.util.Log;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.unity3d.player.UnityPlayer;

/**
 * 魔芽SDK登出
 */
public class DALNELIX_SwitchAccount extends SDKStateBase {

    public DALNELIX_SwitchAccount(SDKManagerBase mSdkManager) {
        this.mSdkManager = mSdkManager;
    }

    @Override
    public void RecvMsgFromUnity(UnityMsgBase msg) {
        Log.e("DALNELIX", "Do SDK LoginOut !!");
        HYCenter hyCenter = HYCenter.shared();
        if (!hyCenter.userHasLogged())
            return;
        hyCenter.presentUserCenter(UnityPlayer.currentActivity);
    }

    @Override
    public String GetMsg2Unity() {
        return null;
    }
}
