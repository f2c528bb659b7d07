/*
 * Shows the Facebook share dialog for the logged-in player and listens for the share result. The
 * constructor registers this object as the share delegate on the HYCenter singleton.
 * RecvMsgFromUnity builds an HYGameUser from the player id and server id that Unity sent, together
 * with the SDK locale, and shows the dialog for the SDK user. The share callbacks only write to
 * the log, so Unity gets no result for a share.
 */
package DALNELIX;

import SDKBase.SDKManagerBase;
import SDKBase.SDKStateBase;
import SDKBase.UnityMsgBase;

import android.util.Log;

import com.ruqbp.lobnq.UnityPlayerActivity;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYGameUser;
import com.ralnelia.lohsy.ljsomsh.HYShare;
import com.ralnelia.lohsy.ljsomsh.HYShareDelegate;
import com.ralnelia.lohsy.ljsomsh.HYShareType;
import com.ralnelia.lohsy.ljsomsh.HYUser;
import com.unity3d.player.UnityPlayer;

public class DALNELIX_FaceBookShare extends SDKStateBase implements HYShareDelegate {

    public DALNELIX_FaceBookShare(SDKManagerBase mSdkManager){
        this.mSdkManager = mSdkManager;
        HYCenter.shared().setShareDelegate(this);
    }

    @Override
    public void RecvMsgFromUnity(UnityMsgBase uMsg) {
        DALNELIX_FaceBookShare_UnityMsg shareMsg = (DALNELIX_FaceBookShare_UnityMsg)uMsg;

        // This check catches only a null message. A message of another class has already thrown at
        // the cast above.
        if(shareMsg == null)
        {
            UnityPlayerActivity.SendException2Unity("DALNELIX_FaceBookShare.RecvMsgFromUnity,unity消息为NULL");
            return;
        }

        Log.e("DALNELIX", "Do SDK FaceBookShare !!");
        HYCenter hyCenter = HYCenter.shared();
        // When no user is logged in, the request is dropped and Unity gets no reply.
        if(hyCenter.userHasLogged()){

            HYUser hyUser = hyCenter.getUser();
            HYShare share = hyCenter.getShare(HYShareType.Facebook);
            String language = hyCenter.getLocale();
            // HYGameUser takes the player id first, then the server id, then the language.
            HYGameUser gameUser = new HYGameUser(shareMsg.playerId,shareMsg.serverId,language);
            share.showFB(UnityPlayer.currentActivity,hyUser,gameUser,null);
        }
    }

    //Facebook 分享监听方法

    @Override
    public void onShareSuccess() {
        Log.e("DALNELIX","Do FaceBookShare Success !!");
    }

    @Override
    public void onShareError() {
        Log.e("DALNELIX","Do FaceBookShare Error !!");
    }

    @Override
    public void onShareCancel() {
        Log.e("DALNELIX","Do FaceBookShare Cancel !!");
    }

    @Override
    public String GetMsg2Unity() {
        return null;
    }

}
