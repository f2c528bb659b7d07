/*
 * Bridges Unity recharge requests to the HYCenter payment singleton and sends each outcome back to
 * Unity as a JSON result. The constructor registers the instance as HYCenter's trade delegate, and
 * the callbacks below implement that delegate. requestProductsSuccess fills the static product
 * cache that RecvMsgFromUnity searches, so until a price list has arrived every purchase request
 * fails. Purchase handling runs on the UI thread, and both rejected requests and failures passed
 * to buyProductFailure produce the same Fail result.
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
import com.ralnelia.lohsy.ljsomsh.HYProduct;
import com.ralnelia.lohsy.ljsomsh.HYTradeDelegate;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * 魔芽SDK充值
 */
public class DALNELIX_Recharge extends SDKStateBase implements HYTradeDelegate {
    public DALNELIX_Recharge(SDKManagerBase mSdkManager) {
        this.mSdkManager = mSdkManager;
        HYCenter.shared().setTradeDelegate(this);
    }

    // 魔芽的产品信息
    protected static HYProduct[] mProducts;

    @Override
    public void RecvMsgFromUnity(final UnityMsgBase msg) {
        // The cast gives null only when msg is null, which the check below reports to Unity as an
        // exception rather than as a Fail result.
        final DALNELIX_Recharge_UnityMsg tmsg = (DALNELIX_Recharge_UnityMsg) msg;
        if (tmsg == null) {
            UnityPlayerActivity.SendException2Unity("SDK.Recharge.RecvMsgFromUnity,NULL");
            return;
        }
        // tmsg is final so the Runnable can capture it; all checks and the purchase call happen
        // inside this UI-thread task.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DALNELIXManager mDalneLixManager = (DALNELIXManager) mSdkManager;
                // A null manager abandons the request without any Fail result reaching Unity.
                if (mDalneLixManager == null) {
                    UnityPlayerActivity.SendException2Unity("SDK.Recharge.RecvMsgFromUnity,SDK管理器为NULL");
                    return;
                }
                Log.e("DALNELIX", "Do SDK Recharge !! " + tmsg.toString());

                HYCenter config = HYCenter.shared();
                // Logged out, no product list or unknown product ID: Unity gets a Fail result.
                if (config.userHasLogged() == false) {
                    buyProductFailure(new HYError(100102, "Invalid user"));
                    return;
                }
                // Reads the static cache once into a local, so a list swapped in by
                // requestProductsSuccess cannot change this search halfway.
                HYProduct[] lst_products = mProducts;
                if (lst_products == null || lst_products.length <= 0) {
                    buyProductFailure(new HYError(300100, "Invalid product id"));
                    return;
                }
                HYProduct product = null;
                // These four keys go to purchaseProduct with the product; a field that decoding
                // left null is stored as a null value.
                HashMap<String, String> map = new HashMap<>();
                map.put("server", tmsg.serverId);
                map.put("role", tmsg.playerId);
                map.put("extra1", tmsg.extra1);
                map.put("extra2", tmsg.extra2);
                // The first product whose identifier equals productID is chosen; a null productID
                // matches nothing and ends in the Fail result.
                for (int i = 0; i < lst_products.length; i++) {
                    HYProduct pro = lst_products[i];
                    if (pro.getIdentifier().equals(tmsg.productID)) {
                        product = pro;
                        break;
                    }
                }
                if (product == null) {
                    buyProductFailure(new HYError(300100, "Invalid product id"));
                    return;
                }
                config.purchaseProduct(UnityPlayer.currentActivity, product, map);
            }
        });
    }

    @Override
    public String GetMsg2Unity() {
        // Results reach Unity through SendMsg2Unity in the callbacks, so nothing is returned here.
        return null;
    }

    // 充值成功回调
    @Override
    public void buyProductSuccess(Map<String, Object> map) {
        // The contents of map are ignored; Unity gets only the three indices, e.g. enSDKType 8 and
        // enSDKOperateType 6.
        SDKResultBase msdkResultBase = new SDKResultBase(enSDKType.enSDKType_Moya, enSDKOperateType.enOperateType_AG_Recharge, enSDKOperateResult.enOperateResult_OK);
        UnityPlayerActivity.SendMsg2Unity(msdkResultBase.GetJson());
    }

    // 充值失败回调
    @Override
    public void buyProductFailure(HYError error) {
        // Unity SDK结果
        SDKResultBase msdkResultBase = new SDKResultBase(enSDKType.enSDKType_Moya, enSDKOperateType.enOperateType_AG_Recharge, enSDKOperateResult.enOperateResult_Fail);
        // RecvMsgFromUnity also calls this with locally built errors, so Unity cannot tell them
        // apart; error codes such as 100102 appear only in the log.
        UnityPlayerActivity.SendMsg2Unity(msdkResultBase.GetJson());

        Log.e("DALNELIX", "SDK.BuyProduct Fail:" + error.toString());
    }

    // 请求产品成功
    @Override
    public void requestProductsSuccess(HYProduct[] lst) {
        // 缓存魔芽的产品信息
        mProducts = lst;

        // Unity SDK结果
        DALNELIX_PriceListResult dalnelixPriceListResult = new DALNELIX_PriceListResult(enSDKType.enSDKType_Moya, enSDKOperateType.enOperateType_AG_PriceList, enSDKOperateResult.enOperateResult_OK, lst);
        // The assignment above replaces any earlier list; a null or empty lst makes later
        // purchases fail with 300100.
        Log.e("DALNELIX", "SDK.PriceList:" + dalnelixPriceListResult.GetJson());
        UnityPlayerActivity.SendMsg2Unity(dalnelixPriceListResult.GetJson());
    }

    // 请求产品失败
    @Override
    public void requestProductsFailure(HYError error) {
        // Only logged: Unity gets no price-list message, and any earlier cached list stays in use.
        Log.e("DALNELIX", "SDK.PriceList Fail:" + error.toString());
    }

    @Override
    public void consumeSuccess(Map<String, Object> map) {

    }

    @Override
    public void consumeFailure(HYError error) {

    }
}
