/*
 * Drives one-time product billing through the bound store service: startSetup binds and fills the
 * service field that the other calls use. launchPurchaseFlow, queryInventoryAsync and consumeAsync
 * each claim the single async slot through flagStartAsync. The purchase flow keeps the slot until
 * handleActivityResult gets the matching request code. Query and consume run on a new thread,
 * release the slot there and post their listener call to the main looper. queryPurchases keeps
 * only purchases that pass verifyPurchase, handleActivityResult reports a failed check through its
 * result code, and dispose unbinds and drops posted results.
 */
package com.ralnelia.lohsy.ljsomsh.google.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service (version 3) for one-time ("inapp") products: setup,
 * inventory and price queries, the purchase flow and consumption. Every purchase the store
 * reports is checked against the app's base64 RSA public key (SHA1withRSA). One async operation
 * runs at a time; async results are delivered on the main thread.
 */
public class IabHelper {
    /**
     * 0 and 3 are store response codes, while the negative -100x codes below are set by this
     * helper itself; IabResult.isSuccess treats everything except 0 as a failure.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final String ITEM_TYPE_INAPP = "inapp";
    private static final String TAG = "IabHelper";

    public interface OnSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface OnQueryInventoryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Thrown when an async operation is started while another one runs. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context context;
    private final String signatureBase64;
    /**
     * Tied to the main looper, so async results reach listeners on the UI thread whichever thread
     * computed them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    /**
     * Set by dispose and never cleared. It is checked before the setup listener is called and
     * before posted async results are delivered, so setup on a disposed helper never reports.
     */
    private boolean disposed;
    private IInAppBillingService service;
    private ServiceConnection serviceConn;
    /**
     * asyncInProgress and asyncOperation are changed only inside the synchronized flag methods,
     * because worker threads clear them.
     */
    private boolean asyncInProgress;
    private String asyncOperation = "";
    /**
     * requestCode and purchaseListener are set together when a buy intent starts, and they let
     * handleActivityResult recognise its own result.
     */
    private int requestCode;
    private OnPurchaseFinishedListener purchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is kept so that the binding and the package name do not depend
        // on the Activity that created the helper.
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }

    /** Binds the store's billing service and checks that it supports in-app products. */
    public void startSetup(final OnSetupFinishedListener listener) {
        // The connection is stored so that dispose can unbind it; a failed bindService resets it
        // to null so that dispose has nothing to unbind.
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Cleared so that calls made while disconnected do not reach a dead binder;
                // onServiceConnected sets it again when the binding comes back, unless the helper
                // was disposed.
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, and the setup listener is
                // not called.
                if (disposed) {
                    return;
                }
                service = IInAppBillingService.Stub.asInterface(binder);
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
                if (service == null) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
                } else {
                    try {
                        // Asks about API version 3 for type "inapp". Any nonzero code becomes the
                        // setup result, for example 3 (BILLING_UNAVAILABLE).
                        int response = service.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
                        if (response != BILLING_RESPONSE_RESULT_OK) {
                            result = new IabResult(response, "Error checking for billing v3 support.");
                        }
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                    }
                }
                logDebug("Setup: " + result);
                // Called on the connection callback's thread, which Android makes the main thread.
                // It can run again if the service reconnects.
                listener.onSetupFinished(result);
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // A false return from bindService means binding did not happen, so the listener is called
        // at once, synchronously inside startSetup.
        if (!context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE)) {
            serviceConn = null;
            listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Does not touch the async slot. Posted listener calls are dropped, and the pending purchase
     * listener is cleared, so handleActivityResult returns false for a flow started before
     * dispose.
     */
    public void dispose() {
        disposed = true;
        if (serviceConn != null) {
            context.unbindService(serviceConn);
            serviceConn = null;
        }
        service = null;
        purchaseListener = null;
    }

    /**
     * Claims the single async slot, or throws an exception that names both operations. Each
     * successful claim must be matched by flagEndAsync, or every later async call throws.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    private synchronized void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    /**
     * A null bundle or a missing RESPONSE_CODE counts as OK. A numeric value of any boxed type is
     * narrowed with intValue, so a Long 7 gives 7, and a non-number gives IABHELPER_BAD_RESPONSE.
     */
    private static int getResponseCode(Bundle b) {
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        return o instanceof Number ? ((Number) o).intValue() : IABHELPER_BAD_RESPONSE;
    }

    /**
     * Asks the store for a buy intent and starts it for result; the result comes back through
     * handleActivityResult. Refusals and errors go straight to the listener.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        // On success the slot stays claimed until handleActivityResult runs; every failure path
        // below releases it before calling the listener.
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        try {
            // extraData goes to the store as the developer payload, which comes back in the
            // purchase JSON.
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Both fields are stored before startIntentSenderForResult so that they are in
                // place when the result arrives. The empty Intent and the zero flags add nothing
                // to the sender's intent.
                this.requestCode = requestCode;
                purchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                // Returning here leaves the slot claimed and the listener uncalled until the buy
                // screen returns.
                return;
            }
            result = new IabResult(response, "Unable to buy item");
        } catch (IntentSender.SendIntentException e) {
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        // purchaseListener is reset because a SendIntentException can come after it was stored,
        // and a leftover listener would make handleActivityResult claim a later result.
        flagEndAsync();
        purchaseListener = null;
        logDebug("launchPurchaseFlow: " + result);
        listener.onPurchaseFinished(result, null);
    }

    /**
     * Handles the buy screen's result; false when the request code is not the purchase flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another request code, or one that arrives with no pending flow, is left to
        // the caller, and the slot is not touched.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnPurchaseFinishedListener listener = purchaseListener;
        // The listener is taken and the slot released before any parsing. Each branch below then
        // only builds the result, and the listener may start a new async operation.
        purchaseListener = null;
        flagEndAsync();
        Purchase purchase = null;
        IabResult result;
        // Null data counts as a bad response even when resultCode is RESULT_CANCELED.
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else if (resultCode == Activity.RESULT_OK) {
            // Under RESULT_OK the store's own code decides first; the purchase data and the
            // signature are required only when that code is 0.
            int response = getResponseCode(data.getExtras());
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, "Problem purchasing item.");
            } else if (purchaseData == null || dataSignature == null) {
                result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "IAB returned null purchaseData or dataSignature");
            } else {
                try {
                    // The Purchase is parsed before verification so that the failure message can
                    // name its sku. A purchase that fails the check still reaches the listener,
                    // paired with IABHELPER_VERIFICATION_FAILED, so success is told by the result
                    // and not by a non-null purchase.
                    purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature);
                    result = verifyPurchase(purchaseData, dataSignature)
                            ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
                            : new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            // Any resultCode other than RESULT_OK and RESULT_CANCELED ends here.
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        logDebug("handleActivityResult: " + result);
        listener.onPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Queries owned items and their listings, with no extra SKUs.
     */
    public void queryInventoryAsync(OnQueryInventoryListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(true, null, null, listener);
    }

    /**
     * Queries owned purchases and, when querySkuDetails is true, the listings of the owned SKUs and
     * of moreItemSkus. Subscriptions are not sold, so moreSubsSkus is not queried.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    List<String> moreSubsSkus, final OnQueryInventoryListener listener)
            throws IabAsyncInProgressException {
        // The slot is claimed on the calling thread, so a second call throws at once rather than
        // on the worker.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                IabResult queried;
                try {
                    // Listings are fetched only after the purchase query succeeds. A failure in
                    // either step ends the query, and the listener still gets the inventory as
                    // filled so far.
                    queried = queryPurchases(inv);
                    if (queried.isSuccess() && querySkuDetails) {
                        queried = querySkuDetails(inv, moreItemSkus);
                    }
                } catch (RemoteException e) {
                    queried = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    queried = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // The slot is released on the worker before posting, so another async operation
                // can start by the time the listener runs.
                flagEndAsync();
                final IabResult result = queried;
                logDebug("queryInventory: " + result);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // disposed is read on the main thread when the posted task runs, so a
                        // dispose made in the meantime drops the result.
                        if (!disposed) {
                            listener.onQueryInventoryFinished(result, inv);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Pages through owned purchases. Each response may carry INAPP_CONTINUATION_TOKEN, and the
     * loop asks again with that token until it is null or empty; for example, pages of 3 and 2
     * purchases give 5 checked entries.
     */
    private IabResult queryPurchases(Inventory inv) throws RemoteException, JSONException {
        String continueToken = null;
        do {
            Bundle owned = service.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Both lists are required; a missing one ends the query, and purchases already added
            // from earlier pages stay in the inventory.
            if (data == null || signatures == null) {
                return new IabResult(IABHELPER_BAD_RESPONSE, "Bad owned-items response.");
            }
            for (int i = 0; i < data.size(); i++) {
                // Data and signature entries are paired by index. An entry that fails verification
                // is logged and left out, and the query goes on.
                if (verifyPurchase(data.get(i), signatures.get(i))) {
                    inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
                } else {
                    Log.w(TAG, "Purchase signature verification FAILED: " + data.get(i));
                }
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null && !continueToken.isEmpty());
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    private IabResult querySkuDetails(Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
        // Owned SKUs come first, then the moreSkus entries that are not already in the list, so a
        // SKU repeated in moreSkus is sent only once.
        ArrayList<String> skus = new ArrayList<>(inv.getSkusOfType(ITEM_TYPE_INAPP));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) {
                    skus.add(sku);
                }
            }
        }
        // The service answers at most 20 SKUs per request.
        for (int i = 0; i < skus.size(); i += 20) {
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus.subList(i, Math.min(i + 20, skus.size()))));
            Bundle details = service.getSkuDetails(3, context.getPackageName(), ITEM_TYPE_INAPP, query);
            ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
            // A missing DETAILS_LIST is an error even when RESPONSE_CODE says OK. In that case
            // IABHELPER_BAD_RESPONSE replaces the 0 so the result still reads as a failure.
            // Listings from earlier batches stay in the inventory.
            if (list == null) {
                int response = getResponseCode(details);
                return new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE,
                        "Error refreshing inventory (querying prices of items).");
            }
            for (String json : list) {
                inv.addSkuDetails(new SkuDetails(json));
            }
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /** Consumes a purchase so that it can be bought again; the result comes on the main thread. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        // The token is checked on the worker, so a missing token still claims and releases the
        // slot, and it is reported through the posted listener rather than thrown.
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult consumed;
                String token = purchase.getToken();
                if (token == null || token.isEmpty()) {
                    consumed = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
                } else {
                    try {
                        // consumePurchase returns the store's code directly rather than a bundle.
                        int response = service.consumePurchase(3, context.getPackageName(), token);
                        consumed = response == BILLING_RESPONSE_RESULT_OK
                                ? new IabResult(response, "Successful consume of sku " + purchase.getSku())
                                : new IabResult(response, "Error consuming sku " + purchase.getSku());
                    } catch (RemoteException e) {
                        consumed = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                    }
                }
                // Released before posting, as in queryInventoryAsync.
                flagEndAsync();
                final IabResult result = consumed;
                logDebug("consume: " + result);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!disposed) {
                            listener.onConsumeFinished(purchase, result);
                        }
                    }
                });
            }
        }).start();
    }

    /** True when signature is the SHA1withRSA signature of signedData under the app's public key. */
    private boolean verifyPurchase(String signedData, String signature) {
        // Any null input, a null public key included, fails the check, so a helper built without a
        // key accepts no purchase.
        if (signedData == null || signature == null || signatureBase64 == null) {
            return false;
        }
        try {
            // The key is decoded from its base64 X.509 form on every call. A malformed key or
            // signature throws and is handled by the catch below.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "Signature check failed: " + e);
            return false;
        }
    }
}
