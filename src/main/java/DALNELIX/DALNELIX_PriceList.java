/*
 * Asks HYCenter to fetch store products for the current Unity activity when Unity requests the
 * price list. This handler sends no reply itself, and GetMsg2Unity returns null.
 */
package DALNELIX;

import SDKBase.SDKManagerBase;
import SDKBase.SDKStateBase;
import SDKBase.UnityMsgBase;

import android.util.Log;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.unity3d.player.UnityPlayer;

public class DALNELIX_PriceList extends SDKStateBase {

    public DALNELIX_PriceList(SDKManagerBase mSdkManager){
        this.mSdkManager = mSdkManager;
    }

    @Override
    public void RecvMsgFromUnity(UnityMsgBase uMsg) {
        Log.e("DALNELIX", "Do SDK PriceList");
        HYCenter.shared().getProductsFromStore(UnityPlayer.currentActivity);
    }

    @Override
    public String GetMsg2Unity() {
        return null;
    }

}
