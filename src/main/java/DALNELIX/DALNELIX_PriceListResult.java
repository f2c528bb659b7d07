/*
 * Result whose JSON maps each product identifier straight to its price as top-level keys, next to
 * whatever fields the base class writes.
 */
package DALNELIX;

import SDKBase.SDKResultBase;
import SDKBase.enSDKOperateResult;
import SDKBase.enSDKOperateType;
import SDKBase.enSDKType;

import com.ralnelia.lohsy.ljsomsh.HYProduct;

import org.json.JSONException;
import org.json.JSONObject;

class DALNELIX_PriceListResult extends SDKResultBase {

    //商品信息
    HYProduct[] mProducts;

    public DALNELIX_PriceListResult(enSDKType sdkType, enSDKOperateType sdkOperateType, enSDKOperateResult sdkOperateResult, HYProduct[] hyProducts) {
        super(sdkType, sdkOperateType, sdkOperateResult);
        this.mProducts  = hyProducts;
    }

    @Override
    public void encodeJson(JSONObject uJson) {
        //遍历商品，写入 <商品id，商品id对应的价格>
        try {
            // An empty array adds no keys. If two products share an identifier, the later put
            // replaces the earlier price.
            for (int tmpIdx = 0; tmpIdx < mProducts.length; tmpIdx ++)
            {
                HYProduct hyProduct = mProducts[tmpIdx];
                uJson.put(hyProduct.getIdentifier(),hyProduct.getPrice());
            }
        } catch (JSONException e) {
            // A JSON error stops the loop, so the products written before it stay in the JSON and
            // the rest are left out.
            e.printStackTrace();
        }
    }
}
