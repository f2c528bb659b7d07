/*
 * Opens an HYCenter support conversation on the current Unity activity when Unity asks for it. It
 * sends nothing back, and GetMsg2Unity returns null.
 */
package DALNELIX;

import SDKBase.SDKManagerBase;
import SDKBase.SDKStateBase;
import SDKBase.UnityMsgBase;

import android.util.Log;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.unity3d.player.UnityPlayer;

public class DALNELIX_ContactService extends SDKStateBase {

    public DALNELIX_ContactService(SDKManagerBase mSdkManager){
        this.mSdkManager = mSdkManager;
    }

    @Override
    public void RecvMsgFromUnity(UnityMsgBase uMsg) {
        Log.e("DALNELIX", "Do SDK ContactServices !!");
        HYCenter.shared().startConversation(UnityPlayer.currentActivity);
    }

    @Override
    public String GetMsg2Unity() {
        return null;
    }

}
