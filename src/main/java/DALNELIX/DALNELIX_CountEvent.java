/*
 * Passes statistics events from Unity on to HYCenter. The event types "90", "91" and "92" each
 * call their own HYCenter method, and any other type is sent as a custom event. The handler
 * expects DecodeMsg to have built a DALNELIX_CountEvent_UnityMsg.
 */
package DALNELIX;

import SDKBase.SDKManagerBase;
import SDKBase.SDKStateBase;
import SDKBase.UnityMsgBase;

import android.util.Log;

import com.ruqbp.lobnq.UnityPlayerActivity;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.unity3d.player.UnityPlayer;

public class DALNELIX_CountEvent extends SDKStateBase {

    public DALNELIX_CountEvent(SDKManagerBase mSdkManager){
        this.mSdkManager = mSdkManager;
    }

    @Override
    public void RecvMsgFromUnity(UnityMsgBase uMsg) {
        // The null check below guards only against a null message. A message of any other class
        // fails at this cast with ClassCastException.
        DALNELIX_CountEvent_UnityMsg countEvent_uMsg = (DALNELIX_CountEvent_UnityMsg)uMsg;

        if(countEvent_uMsg == null)
        {
            UnityPlayerActivity.SendException2Unity("DALNELIX.CountEvent uMsg = nil !!");
            return;
        }

        Log.e("DALNELIX", "CountEvent !! "+countEvent_uMsg.toString());

      HYCenter hyCenter = HYCenter.shared();
      // The event type is compared as a string, so "90" matches but "090" or " 90" goes on to the
      // custom event branch.
      if(countEvent_uMsg.eventType.equals("90")){
         hyCenter.gameServerSelected(UnityPlayer.currentActivity);
      }else if(countEvent_uMsg.eventType.equals("91")){
         hyCenter.gameRoleCreated(UnityPlayer.currentActivity);
       }else if(countEvent_uMsg.eventType.equals("92")){
          hyCenter.theNoviceTutorialHasPassed(UnityPlayer.currentActivity);
      }else{
          //自定義事件
          String eventKey = countEvent_uMsg.eventType + "-" + countEvent_uMsg.eventContent;
          // The key joins type and content with a dash, so type "7" with content "shop" gives
          // "7-shop". eventContent is not used in the three fixed branches above.
          hyCenter.sendCustomEventStatistics(UnityPlayer.currentActivity,eventKey);
      }
    }

    @Override
    public String GetMsg2Unity() {
        return null;
    }

}
