/*
 * Connects Google Play in-app billing, through IabHelper, to the app's Billing contract. Results
 * go to an HYTradeDelegate, and start/finish events go to an optional ChannelListener. init
 * creates the helper and starts setup; onSetupFinished sets setupSuccess and registers a
 * PURCHASES_UPDATED receiver, and every query, purchase, consume and activity-result path checks
 * that flag before using the helper. Product queries and broadcasts both end in
 * onQueryInventoryFinished, which rebuilds productMap and feeds owned in-app purchases to
 * completeOrder, as onPurchaseFinished does for a finished flow. consumePurchase then consumes the
 * purchase completeOrder stored, and onConsumeFinished reports the outcome.
 */
package com.ralnelia.lohsy.ljsomsh.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralnelia.lohsy.ljsomsh.Billing;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYError;
import com.ralnelia.lohsy.ljsomsh.HYGoogleServerSetupListener;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HYProduct;
import com.ralnelia.lohsy.ljsomsh.HYTradeDelegate;
import com.ralnelia.lohsy.ljsomsh.PayOrder;
import com.ralnelia.lohsy.ljsomsh.google.iab.IabBroadcastReceiver;
import com.ralnelia.lohsy.ljsomsh.google.iab.IabHelper;
import com.ralnelia.lohsy.ljsomsh.google.iab.IabResult;
import com.ralnelia.lohsy.ljsomsh.google.iab.Inventory;
import com.ralnelia.lohsy.ljsomsh.google.iab.Purchase;
import com.ralnelia.lohsy.ljsomsh.google.iab.SkuDetails;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapts IabHelper to the Billing interface. It allows one purchase flow at a time. The last
 * purchase passed to completeOrder is kept in the purchase field, and consumePurchase() later consumes
 * that purchase.
 */
public class GoogleBilling implements
        HYConstants,
        Billing,
        IabHelper.OnSetupFinishedListener,
        IabBroadcastReceiver.BroadcastListener,
        IabHelper.OnQueryInventoryListener,
        IabHelper.OnPurchaseFinishedListener,
        IabHelper.OnConsumeFinishedListener {

    /**
     * Set only by init when a new helper is created, and used to register the receiver in
     * onSetupFinished and unregister it in dispose.
     */
    private Context context;
    private IabHelper iabHelper;
    /**
     * Keyed by SKU; cleared and refilled only when an inventory query succeeds, so a failed query
     * leaves the previous entries in place.
     */
    private HashMap<String, HYProduct> productMap = new HashMap<String, HYProduct>();
    /**
     * True only after onSetupFinished succeeded while a helper existed; dispose clears it, and
     * every path that calls the helper checks it first.
     */
    private boolean setupSuccess;
    /**
     * Set by purchase just before the flow is launched and cleared on every outcome of that flow;
     * while true, purchase rejects new requests with 300103.
     */
    private boolean purchasing;
    private Purchase purchase;
    /**
     * Order of the flow in progress; reportBuySuccess reads it only for the sandbox flag, and
     * every purchase outcome sets it back to null.
     */
    private PayOrder pendingOrder;
    private HYTradeDelegate tradeDelegate;
    /**
     * Created and registered only on successful setup, so dispose has nothing to unregister while
     * it is null.
     */
    private IabBroadcastReceiver broadcastReceiver;
    /**
     * Receives the start/finish notifications around queries, purchases and consumes, while
     * tradeDelegate receives the actual results and errors; either may be null.
     */
    private ChannelListener listener;

    /**
     * The receiver is unregistered before the helper is disposed. Both fields are nulled and the
     * setup flag cleared, so a repeated dispose does nothing and a later init builds a new helper
     * that is ready only once its own setup succeeded.
     */
    public void dispose(Map<String, Object> params) {
        if (null != broadcastReceiver) {
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
            setupSuccess = false;
        }
    }
    /**
     * Needs a Context under "arg.context" and a String public key under
     * "dalnelix_google_iab_public_key". It returns false when params is null or either value is
     * missing or of the wrong type.
     */
    public boolean init(Map<String, Object> params) {
        if (null == params) {
            return false;
        }

        Object objContext = params.get("arg.context");
        if (null == objContext || !(objContext instanceof Context)) {
            HYLog.error("GoogleBilling: Invalid context");
            return false;
        }
        Context context = (Context) objContext;

        Object objKey = params.get("dalnelix_google_iab_public_key");
        if (null == objKey || !(objKey instanceof String)) {
            HYLog.error("GoogleBilling: Invalid public key");
            return false;
        }
        String key = (String) objKey;

        // Once a helper exists, a second call returns true without using the new context or key
        // and without restarting setup; dispose must run first to rebuild the helper.
        if (iabHelper != null) {
            HYLog.info("GoogleBilling: Re-inited");
            return true;
        }

        this.context = context;
        iabHelper = new IabHelper(context, key);
        iabHelper.enableDebugLogging(true);
        // The outcome is delivered to onSetupFinished; until it succeeds, isSetup() is false and
        // queries, purchases and consumes fail with their "not setup" errors.
        iabHelper.startSetup(this);

        HYLog.info("GoogleBilling: inited");
        return true;
    }

    public boolean isSetup() {
        return setupSuccess;
    }

    public boolean isPurchasing() {
        return purchasing;
    }

    /**
     * Reflects setup only, whereas isProcessPayments below also requires a purchase flow to be
     * running.
     */
    @Override
    public boolean canProcessPayments() {
        return isSetup();
    }

    /**
     * Fires onConsumeStart first, so every early exit below fires onConsumeFinish to keep the pair
     * balanced. Without a delegate it returns with no error report; otherwise it fails with 300301
     * when the helper is not ready, 100102 when no purchase is stored, and 300303 when the helper
     * is busy.
     */
    @Override
    public void consumePurchase() {
        HYLog.info("GBilling.consume");
        HYTradeDelegate listener = tradeDelegate;
        ChannelListener libListener = this.listener;
        if (null != libListener) {
            libListener.onConsumeStart(this);
        }
        if (null == listener){
            HYLog.info("GBilling.consume: invalid trade listener");
            if (null != libListener) {
                libListener.onConsumeFinish(this);
            }
            return;
        }
        if (iabHelper == null || setupSuccess == false) {
            HYLog.info("GBilling.consume: invalid IabHelper");
            if (null != libListener) {
                libListener.onConsumeFinish(this);
            }
            listener.consumeFailure(new HYError(300301, "Invalid IabHelper"));
            return;
        }
        if (purchase == null) {
            HYLog.info("GBilling.consume: invalid purchase");
            if (null != libListener) {
                libListener.onConsumeFinish(this);
            }
            listener.consumeFailure(new HYError(100102, "Invalid purchase"));
            return;
        }
        try {
            // Consumes the purchase last stored by completeOrder; the field is not cleared here or
            // in onConsumeFinished. Success or failure is reported later by onConsumeFinished.
            iabHelper.consumeAsync(purchase, this);
        } catch (IabHelper.IabAsyncInProgressException e) {
            String error = e.toString();
            HYLog.info("GBilling.consume: " + error);
            if (null != libListener) {
                libListener.onConsumeFinish(this);
            }
            listener.consumeFailure(new HYError(300303, error));
        }
    }

    @Override
    public boolean isProcessPayments() {
        return isSetup() && isPurchasing();
    }

    /**
     * Returns false while the helper is not ready; otherwise the helper's handleActivityResult
     * decides whether the request belongs to it.
     */
    public boolean onActivityResult(Context context,
                                    int requestCode,
                                    int resultCode,
                                    Intent data) {
        HYLog.info("GoogleBilling: billingActivityResult");
        if (iabHelper == null || setupSuccess == false) {
            HYLog.info("IabHelper is not setup");
            return false;
        }
        return iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setChannelListener(ChannelListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTradeDelegate(HYTradeDelegate delegate) {
        this.tradeDelegate = delegate;
    }

    @Override
    public void queryProducts(final Activity activity, final HYProduct[] products) {
        HYTradeDelegate listener = tradeDelegate;
        if (null == listener){
            HYLog.error("GBilling.getProductsFromStore: invalid trade listener");
            return;
        }

        // Any null or empty array, null element, or null or empty identifier fails the whole
        // request. For example, [A, null] stops at index 1 and reports 300100.
        boolean success = (null != products && products.length > 0);
        int len = (success ? products.length : 0);
        String[] skus = null;
        if (success) {
            skus = new String[len];
            for (int i = 0; i < len; i++) {
                HYProduct item = products[i];
                if (item == null) {
                    success = false;
                    break;
                }
                String productId = item.getIdentifier();
                if (productId == null || productId.isEmpty()) {
                    success = false;
                    break;
                }
                skus[i] = productId;
            }
        }
        if (!success) {
            HYLog.error("GBilling.getProductsFromStore: invalid products");
            listener.requestProductsFailure(new HYError(300100, "Invalid product id"));
            return;
        }
        // Input is validated before readiness, so bad products get 300100 even when setup has not
        // finished.
        if (iabHelper == null || setupSuccess == false) {
            HYLog.info("GBilling.getProductsFromStore: IabHelper is not setup");
            listener.requestProductsFailure(new HYError(300303, "Google is not connect"));
            return;
        }
        // onQueryStart fires only after both checks pass, so the earlier failures produce no query
        // events; the catch below pairs it with onQueryFinish.
        ChannelListener libListener = this.listener;
        if (null != libListener) {
            libListener.onQueryStart(this);
        }
        HYLog.info("GBilling.getProductsFromStore: " + Arrays.toString(skus));
        try {
            // Requests SKU details for the given identifiers; the result comes back through
            // onQueryInventoryFinished.
            iabHelper.queryInventoryAsync(true, Arrays.asList(skus), null, this);
        } catch (IabHelper.IabAsyncInProgressException e) {
            HYLog.info("GBilling.getProductsFromStore:" + e);
            if (null != libListener) {
                libListener.onQueryFinish(this);
            }
            listener.requestProductsFailure(new HYError(300303, e.toString()));
        }
    }

    /**
     * purchasing and pendingOrder are reset before any callback, so a delegate that starts a new
     * purchase from buyProductSuccess is not rejected as already purchasing.
     */
    private void reportBuySuccess() {
        this.purchasing = false;
        PayOrder order = this.pendingOrder;
        this.pendingOrder = null;
        HYTradeDelegate listener = this.tradeDelegate;
        ChannelListener libListener = this.listener;
        if (null != libListener) {
            libListener.onPurchaseFinish(this);
        }
        if (null == listener) {
            HYLog.info("GBilling.reportBuySuccess: invalid trade listener");
            return;
        }
        // Reads the field completeOrder has just set, not a purchase passed in.
        Purchase purchase = this.purchase;
        if (null == purchase) {
            HYLog.info("GBilling.reportBuySuccess: invalid purchase");
            listener.buyProductFailure(new HYError(100102, "Invalid purchase"));
            return;
        }
        // arg.order carries the developer payload, which purchase set to the order id; gpOrder,
        // gpJson and gpSign carry Google's order id, raw purchase JSON and signature.
        HashMap<String, Object> paramDic = new HashMap<>();
        paramDic.put("arg.channel", getChannel());
        paramDic.put("arg.order", purchase.getDeveloperPayload());
        paramDic.put("gpOrder", purchase.getOrderId());
        paramDic.put("gpJson", purchase.getOriginalJson());
        paramDic.put("gpSign", purchase.getSignature());
        // For purchases reported by an inventory query with no flow running, pendingOrder is null
        // and the isSandbox key is left out.
        if (null != order && order.isSandbox()) {
            paramDic.put("isSandbox", "1");
        }
        listener.buyProductSuccess(paramDic);
    }
    /**
     * Checks run in this order: delegate (returns with no report), activity and order (100103), an
     * active flow (300103), then helper readiness (300301).
     */
    @Override
    public void purchase(Activity activity, PayOrder order) {
        HYLog.info("GBilling.purchase");
        HYTradeDelegate listener = tradeDelegate;
        if (null == listener) {
            HYLog.info("GBilling.purchase: invalid trade listener");
            return;
        }
        if (null == activity) {
            HYLog.info("GBilling.purchase: invalid activity");
            listener.buyProductFailure(new HYError(100103, "Invalid activity"));
            return;
        }
        if (null == order) {
            HYLog.info("GBilling.purchase: invalid order");
            listener.buyProductFailure(new HYError(100103, "Invalid order"));
            return;
        }
        // Only one flow may run at a time. The flag is cleared in reportBuySuccess, in
        // reportBuyFailure, in the non-success branches of onPurchaseFinished and in the launch
        // catch.
        if (purchasing) {
            HYLog.info("GBilling.purchase: purchasing");
            listener.buyProductFailure(new HYError(300103, "Purchasing"));
            return;
        }
        if (iabHelper == null || setupSuccess == false) {
            HYLog.info("GBilling.purchase: IabHelper is not setup");
            listener.buyProductFailure(new HYError(300301, "Invalid IabHelper"));
            return;
        }
        // startBuyProduct fires only once every check has passed; the catch below and each later
        // outcome pair it with onPurchaseFinish.
        ChannelListener libListener = this.listener;
        if (null != libListener) {
            libListener.startBuyProduct(this);
        }
        purchasing = true;
        pendingOrder = order;
        String pid = order.getProduct().getIdentifier();
        try {
            // The order id goes in as the developer payload. reportBuySuccess and onConsumeFinished
            // hand it back as "arg.order".
            iabHelper.launchPurchaseFlow(activity, pid, dalnelix_google_PURCHASE_REQUEST_CODE, this, order.getOrderId());
        } catch (IabHelper.IabAsyncInProgressException e) {
            // The launch threw, so the flow never started; state is reset here because no
            // onPurchaseFinished call will follow.
            purchasing = false;
            pendingOrder = null;
            String error = e.toString();
            HYLog.info("GBilling.purchase: " + error);
            if (null != libListener) {
                libListener.onPurchaseFinish(this);
            }
            listener.buyProductFailure(new HYError(300303, error));
        }
    }

    @Override
    public void onSetupFinished(IabResult result) {
        // On failure the HYCenter setup listener gets the helper's response code and message; no
        // receiver is registered and setupSuccess stays false.
        if (!result.isSuccess()) {
            HYLog.info("GBilling.onISF: result is failure - " + result);
            HYCenter center = HYCenter.shared();
            HYGoogleServerSetupListener listener = center.getGoogleServerSetupListener();
            if (null != listener) {
                listener.onGoogleServerSetup(false, new HYError(result.getResponse(), result.getMessage()));
            }
            return;
        }
        // The receiver is registered before the helper null check, so it exists even when setup is
        // reported as failed below; a later dispose still unregisters it.
        broadcastReceiver = new IabBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        context.registerReceiver(broadcastReceiver, filter);
        // The helper can be null here if dispose ran while setup was pending; the listener then
        // gets 600200 and setupSuccess stays false.
        if (null == iabHelper) {
            HYLog.info("GBilling.onISF: IabHelper is null");
            HYCenter center = HYCenter.shared();
            HYGoogleServerSetupListener listener = center.getGoogleServerSetupListener();
            if (null != listener) {
                listener.onGoogleServerSetup(false, new HYError(600200, "IabHelper is null"));
            }
            return;
        }
        setupSuccess = true;
        HYLog.info("GBilling.onISF: IAB setup success");
        HYCenter center = HYCenter.shared();
        HYGoogleServerSetupListener listener = center.getGoogleServerSetupListener();
        if (null != listener) {
            listener.onGoogleServerSetup(true, null);
        }
    }
    @Override
    public void onBroadcastReceived() {
        HYLog.info("GBilling.receivedBroadcast");
        if (iabHelper == null || setupSuccess == false) {
            HYLog.info("GBilling.receivedBroadcast: IabHelper is not setup");
            return;
        }
        try {
            iabHelper.queryInventoryAsync(this);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // A busy helper only logs here; no delegate or channel event is sent.
            HYLog.info("GBilling.receivedBroadcast: " + e);
        }
    }
    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        HYLog.info("GBilling.onQIF");
        HYTradeDelegate listener = tradeDelegate;
        ChannelListener libListener = this.listener;
        if (null == listener) {
            HYLog.error("GBilling.onQIF: invalid trade listener");
            if (null != libListener) {
                libListener.onQueryFinish(this);
            }
            return;
        }
        if (iabHelper == null || setupSuccess == false) {
            HYLog.info("GBilling.onQIF: IabHelper is not setup");
            if (null != libListener) {
                libListener.onQueryFinish(this);
            }
            listener.requestProductsFailure(new HYError(300303, "Google is not connect"));
            return;
        }
        if (result.isFailure()) {
            HYLog.info("GBilling.onQIF: result is failure - " + result.toString());
            if (null != libListener) {
                libListener.onQueryFinish(this);
            }
            listener.requestProductsFailure(new HYError(300303, result.toString()));
            return;
        }
        productMap.clear();

        {
            Map<String, SkuDetails> detailMap = inv.getSkuDetailsMap();
            boolean empty = detailMap.isEmpty();
            // The array is sized to the number of SKU details and filled in map iteration order,
            // which need not match the requested order; for example, three details give a length-3
            // array.
            HYProduct[] products = (empty ? new HYProduct[0] : new HYProduct[detailMap.size()]);
            int index = 0;
            if (empty) {
                HYLog.info("GBilling.onQIF: SkuDetails are empty");
            } else {
                Set<Map.Entry<String, SkuDetails>> entrySet = detailMap.entrySet();
                // Every product gets the same locale, read once from HYCenter, plus the "gp"
                // channel; two text fields are passed as empty strings.
                String locale = HYCenter.shared().getValue("dalnelix_locale");
                for (Map.Entry<String, SkuDetails> entry : entrySet) {
                    String key = entry.getKey();
                    SkuDetails detail = entry.getValue();
                    String name = detail.getTitle();
                    String description = detail.getDescription();
                    String price = detail.getPrice();
                    long priceMicros = detail.getPriceAmountMicros();
                    String currency = detail.getPriceCurrencyCode();
                    HYProduct product = new HYProduct(
                            key,
                            getChannel(),
                            locale,
                            name,
                            description,
                            price,
                            currency,
                            "",
                            priceMicros,
                            "");
                    products[index++] = product;
                    productMap.put(key, product);
                }
            }
            // Each owned purchase of the in-app type goes through completeOrder, so the delegate
            // may receive buyProductSuccess or buyProductFailure calls before
            // requestProductsSuccess. Each one also overwrites the stored purchase and clears
            // purchasing.
            List<Purchase> list = inv.getPurchases();
            if (list.isEmpty()) {
                HYLog.info("GBilling.onQIF: purchases are empty");
            } else {
                for (Purchase item : list) {
                    String type = item.getItemType();
                    if (type.equals(IabHelper.ITEM_TYPE_INAPP)) {
                        completeOrder(item);
                    }
                }
            }
            // onQueryFinish fires only after the owned purchases have been reported.
            if (null != libListener) {
                libListener.onQueryFinish(this);
            }
            listener.requestProductsSuccess(products);
        }
    }
    @Override
    public void onPurchaseFinished(IabResult result, Purchase info) {
        HYLog.info("GBilling.onIPF: " + result + ", Info: " + info);
        int resultCode = result.getResponse();
        HYTradeDelegate listener = this.tradeDelegate;
        ChannelListener libListener = this.listener;
        switch (resultCode) {
            case IabHelper.BILLING_RESPONSE_RESULT_OK:
                // completeOrder dispatches on the purchase state, and purchasing is cleared in
                // reportBuySuccess or reportBuyFailure.
                completeOrder(info);
                break;
            case IabHelper.IABHELPER_USER_CANCELLED:
                purchasing = false;
                pendingOrder = null;
                HYLog.info("GBilling.onIPF: cancelled - " + result);
                if (null != libListener) {
                    libListener.onPurchaseFinish(this);
                }
                if (null != listener) {
                    listener.buyProductFailure(new HYError(300106, result.toString()));
                }
                break;
            // item already owned
            case 7:
                purchasing = false;
                pendingOrder = null;
                if (iabHelper == null || setupSuccess == false) {
                    HYLog.info("GBilling.onIPF: IabHelper is not setup");
                } else {
                    HYLog.info("GBilling.onIPF: invalid order");
                }
                if (null != libListener) {
                    libListener.onPurchaseFinish(this);
                }
                if (null != listener) {
                    listener.buyProductFailure(new HYError(300107, result.toString()));
                }
                break;
            default:
                purchasing = false;
                pendingOrder = null;
                if (null != libListener) {
                    libListener.onPurchaseFinish(this);
                }
                if (null != listener) {
                    listener.buyProductFailure(new HYError(300107, result.toString()));
                }
                break;
        }
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        HYLog.info("GBilling.onCF: " + result + purchase);
        HYTradeDelegate listener = tradeDelegate;
        ChannelListener libListener = this.listener;
        if (null != libListener) {
            libListener.onConsumeFinish(this);
        }
        if (result.isSuccess()) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("arg.channel", getChannel());
            data.put("arg.order", purchase.getDeveloperPayload());
            listener.consumeSuccess(data);
        } else if (null != listener) {
            listener.consumeFailure(new HYError(300303, "Result: " + result));
        }
    }

    /**
     * Shared by onPurchaseFinished and onQueryInventoryFinished, so results of a live flow and
     * restored purchases reach the delegate the same way.
     */
    private void completeOrder(Purchase purchase) {
        HYLog.info("GBilling.completeOrder: " + purchase);
        // The purchase is stored before dispatch because reportBuySuccess and a later
        // consumePurchase() read it from this field. When an inventory query reports several
        // purchases, the last one wins.
        this.purchase = purchase;
        int state = purchase.getPurchaseState();
        // only state 0 counts as a completed purchase
        switch (state) {
            case 0:
                reportBuySuccess();
                break;
            case 1:
                reportBuyFailure("Unprocessed purchase state 1");
                break;
            case 2:
                reportBuyFailure("Unprocessed purchase state 2");
                break;
            default:
                reportBuyFailure("Unprocessed purchase state " + state);
        }
    }

    /**
     * Mirrors reportBuySuccess: it resets the flow state before any callback and fires
     * onPurchaseFinish. It does not clear the stored purchase, so consumePurchase can still act on
     * it after a failure report.
     */
    private void reportBuyFailure(String reason) {
        HYLog.info(reason);
        purchasing = false;
        pendingOrder = null;
        HYTradeDelegate listener = tradeDelegate;
        ChannelListener libListener = this.listener;
        if (null != libListener) {
            libListener.onPurchaseFinish(this);
        }
        if (null == listener) {
            HYLog.info("GBilling.reportBuyFailure: invalid trade listener");
            return;
        }
        listener.buyProductFailure(new HYError(300105, reason));
    }

    @Override
    public String getChannel() {
        return "gp";
    }
}
