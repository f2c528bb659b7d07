/*
 * Payment-channel plugin. An "event.platform.wyzf.start" event stores the purchase context and
 * shows a channel dialog. Some choices re-emit platform events, most open a web payment page, and
 * the extra-plugin choice creates a server order, launches an external payment app and completes
 * the order from its result. Both server calls run on new threads and report back through the two
 * slots registered in pluginInit, so slotHandled drives each next step. Every later step reads the
 * fields written by startBilling, so it must run first. Results reach the HYCenter trade listener
 * as success or as a 300105 failure.
 */
package com.ralnelia.lohsy.ljsomsh.wyzf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.ralnelia.lohsy.ljsomsh.Billing;
import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.EventHandler;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYError;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HYPlugin;
import com.ralnelia.lohsy.ljsomsh.HYProduct;
import com.ralnelia.lohsy.ljsomsh.HYTradeDelegate;
import com.ralnelia.lohsy.ljsomsh.PayOrder;
import com.ralnelia.lohsy.ljsomsh.PluginEvent;
import com.ralnelia.lohsy.ljsomsh.SlotListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class Plugin
        implements HYConstants,
        HYPlugin,
        EventHandler,
        Billing,
        PayStyleAdapter.PayStyleListener,
        PluginInstallListener.InstallCallback,
        SlotListener {
    /**
     * Purchase context copied from the start event by startBilling; the web-pay bundle, the event
     * hand-offs and the background create-order request all read these fields.
     */
    private String server = null;
    private String role = null;
    private String extra1 = null;
    private String extra2 = null;
    private HYProduct product = null;
    private String productNumber = null;
    /**
     * Host activity taken from the start event; it is used for launches, toasts, the package
     * receiver, error alerts and the device key in createOrder.
     */
    private Activity activity = null;
    private String appId = null;
    private String locale = null;
    /**
     * Set by onGpExtra from config; startPayment builds the target class from it and completeOrder
     * sends it, so both depend on onGpExtra having run first.
     */
    private String pluginPackageName = null;
    /**
     * Non-null only while the package receiver is registered on activity; onPackageAdded and
     * pluginDestroy unregister it and reset this to null.
     */
    private PluginInstallListener installListener = null;
    /**
     * Refilled on each queryProducts call with the products it accepted.
     */
    private Vector<HYProduct> products = new Vector<HYProduct>();

    @Override
    public void onGooglePlay() {
        HYLog.info("select_GP_pay()");

        // Hands the stored purchase context to whatever handles the platform purchase event;
        // nothing more is done here for this route.
        HYCenter center = HYCenter.shared();
        PluginEvent ev = new PluginEvent(center, "event.platform.purcharse");
        ev.setArg("arg.activity", this.activity);
        ev.setArg("arg.product", product);
        ev.setArg("arg.server", server);
        ev.setArg("arg.role", role);
        ev.setArg("arg.extra.1", extra1);
        ev.setArg("arg.extra.2", extra2);
        center.trigger(ev);

    }

    @Override
    public void onMol() {
        HYLog.info("select_mol_pay()");
        startWebPay("mol");
    }

    @Override
    public void onGpExtra() {
        HYLog.info("select_gpextra_pay()");

        HYCenter center = HYCenter.shared();
        // Kept in the field because startPayment and completeOrder need the name after the install
        // or order round trip.
        String pluginPackageName = center.getValue("dalnelix_gp_extral_pay_plugin_package_name");
        this.pluginPackageName = pluginPackageName;
        // If the package is not installed (a null name matches nothing), this registers for
        // package broadcasts, shows a tip and opens the store page; onPackageAdded later resumes
        // with order creation.
        boolean installed = this.isPackageInstalled(this.activity.getApplicationContext(), pluginPackageName);
        if (!installed) {
            // 注册安装监听器
            if (null == this.installListener) {
                // The null check keeps one receiver even if this route is picked repeatedly before
                // installing; the tip and store page still repeat each time.
                PluginInstallListener listener = new PluginInstallListener(this, pluginPackageName);
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.PACKAGE_ADDED");
                filter.addAction("android.intent.action.PACKAGE_REMOVED");
                // Package broadcasts carry a package: URI, so without this scheme the filter would
                // match none of them.
                filter.addDataScheme("package");

                this.installListener = listener;
                this.activity.registerReceiver(listener, filter);
            }

            String installPluginTip = center.getValue("dalnelix_gp_extral_install_plugin_tip");
            Toast.makeText(this.activity, installPluginTip, Toast.LENGTH_SHORT).show();

            // 打开Google play 安装 插件
            this.openGooglePlay(pluginPackageName);
        } else {
            // Already installed: create the order now; its outcome arrives in slotHandled.
            startCreateOrder();
        }
    }

    @Override
    public void onAlipay() {
        HYLog.info("select_GP_pay()");

        // Same hand-off as onGooglePlay but through the alipay start event.
        HYCenter center = HYCenter.shared();
        PluginEvent ev = new PluginEvent(center, "event.platform.alipay.start");
        ev.setArg("arg.activity", this.activity);
        ev.setArg("arg.product", product);
        ev.setArg("arg.server", server);
        ev.setArg("arg.role", role);
        ev.setArg("arg.extra.1", extra1);
        ev.setArg("arg.extra.2", extra2);
        center.trigger(ev);
    }

    @Override
    public void onDefault() {
        // An unknown choice is only logged; no payment starts and no result is reported.
        HYLog.info("select_unkown_pay()");
    }

    @Override
    public void onMyCard() {
        HYLog.info("select_mycard_pay()");
        startWebPay("mycard");
    }

    @Override
    public void onPayPal() {
        HYLog.info("select_paypal_pay()");
        startWebPay("paypal");
    }

    @Override
    public void onOthers() {
        HYLog.info("select_others_pay()");
        startWebPay("others");
    }

    @Override
    public boolean pluginActivityResult(Activity activity, int requestCode, int resultCode,
                                        Intent data) {
        // All results go to handleBillingActivityResult, which returns false on every path, so
        // this never reports a result as consumed.
        return this.handleBillingActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public boolean pluginActivated(Context context) {
        return false;
    }

    @Override
    public void pluginDestroy() {
        // Undoes pluginInit: drops the event listener and both slots, and unregisters the package
        // receiver if it is still pending.
        HYCenter center = HYCenter.shared();
        center.removeListener(this);

        center.slotUnregister("slot_id_complete_order_for_extral_plugin");
        center.slotUnregister("slot_id_create_order_for_extral_plugin");

        if (null != this.installListener) {
            this.activity.unregisterReceiver(this.installListener);
            this.installListener = null;
        }
    }

    @Override
    public void pluginOnDestroy(Context context) {
    }

    @Override
    public boolean pluginDeactivated(Context context) {
        return false;
    }

    @Override
    public boolean pluginInit(Context context) {
        HYCenter center = HYCenter.shared();
        // The listener lets onEvent see the start event; the two slots receive the background
        // threads' create and complete results.
        center.addListener(this);

        //注册一个 Slot 处理创建订单
        center.slotRegister("slot_id_create_order_for_extral_plugin", this);
        center.slotRegister("slot_id_complete_order_for_extral_plugin", this);

        HYLog.info("dalnelix: wyzf inited");
        return true;
    }

    @Override
    public String pluginInVersion() {
        return null;
    }

    @Override
    public String pluginName() {
        return "Web Pay";
    }

    @Override
    public boolean pluginNewIntent(Activity activity, Intent intent) {
        return false;
    }

    @Override
    public String pluginVersion() {
        return null;
    }

    @Override
    public String pluginId() {
        return "com.ralnelia.lohsy.ljsomsh.wyzf.Plugin";
    }

    @Override
    public void setChannelListener(Billing.ChannelListener listener) {
    }

    @Override
    public void setTradeDelegate(HYTradeDelegate delegate) {

    }

    @Override
    public void purchase(Activity activity, PayOrder order) {
    }

    @Override
    public void consumePurchase() {
    }

    @Override
    public void queryProducts(Activity activity, HYProduct[] products) {
        // Only type mol is accepted. The first other type reports error 300100 and returns,
        // leaving products with the entries before it. On success the caller's array, not the
        // vector, goes to the delegate. Example: types [mol, mol] succeed, while [mol, paypal]
        // keeps one entry and fails.
        HYLog.info("wyzf.getProductsFromStore: " + Arrays.toString(products));
        HYTradeDelegate delegate = HYCenter.shared().getTradeListener();
        if (delegate == null) {
            HYLog.error("wyzf.getProductsFromStore: invalid trade listener");
            return;
        }

        this.products.clear();
        for (HYProduct p : products) {
            String type = p.getType();

            switch (type) {
                case "mol": {
                    this.products.addElement(p);
                }
                break;

                default:
                    HYLog.error("wyzf.getProductsFromStore: invalid product type " + type);
                    delegate.requestProductsFailure(new HYError(300100, "Invalid proudct type"));
                    return;
            }
        }

        delegate.requestProductsSuccess(products);
    }

    @Override
    public boolean canProcessPayments() {
        return false;
    }

    public void refresh() {
    }

    @Override
    public boolean isProcessPayments() {
        return false;
    }

    @Override
    public String getChannel() {
        return "mol";
    }

    @Override
    public void slotHandled(String key, Map<String, Object> arg) {
        switch (key) {
            case "slot_id_create_order_for_extral_plugin": {
                // arg.return is createOrder's code: 0, 100103, 500200 or 100101. On failure the
                // server's own code is shown when createOrder stored one under code, otherwise the
                // return code itself. Example: server ret 7 gives 500200 with code 7, so 7 is
                // shown.
                Integer ret = (Integer) arg.get("arg.return");
                if (0 != ret) {
                    Integer code = (Integer) (arg.containsKey("code") ? arg.get("code") : ret);
                    CommonUtil.showServerError(this.activity, code);

                    HYLog.info("dalnelix:dalnelix:create order failed. code = %s", code.toString());
                } else {

                    String orderId = (String) arg.get("orderid");
                    HYLog.info("dalnelix:create order orderId " + orderId);
                    try {
                        // isSandbox is present only for test orders. When it is missing, the
                        // unboxing cast throws and the catch skips the check, so this only ever
                        // logs.
                        int isSandbox = (Integer) arg.get("isSandbox");
                        if (1 == isSandbox) {
                            HYLog.info("dalnelix: isSandbox test");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Success: launch the external payment app with the new order id.
                    startPayment(orderId);
                }
            }
            break;

            case "slot_id_complete_order_for_extral_plugin": {
                handleCompleteOrder(arg);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Opens the store listing through a market: URI; a null or empty name only logs.
     */
    private void openGooglePlay(String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            HYLog.info("dalnelix: openGooglePlay pluginPK == null");
            return;
        }

        String url = "market://details?id=" + packageName;
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        this.activity.startActivity(intent);
    }

    private void createOrderInBackground() {
        // createOrder does a blocking HTTP request, so it runs on a new thread. The filled map
        // plus arg.return is posted to the create-order slot, where slotHandled picks it up.
        Thread createOrderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> map = new HashMap<String, Object>();
                int ret = createOrder(map);
                map.put("arg.return", ret);

                HYCenter.shared().slotMessage("slot_id_create_order_for_extral_plugin", map);
            }
        });

        createOrderThread.start();
    }

    // Last dot-separated part of the product identifier
    private String getSkuSuffix() {
        // Example: identifier "pack.gold.100" gives "100", and with no dot the whole identifier is
        // returned. An identifier of only dots splits to an empty array, so the index throws and
        // null is returned.
        String[] parts = product.getIdentifier().split("\\.");

        String skuSuffix = null;
        try {
            skuSuffix = parts[parts.length - 1];
        } catch (Exception e) {

        }
        return skuSuffix;
    }

    private void startCreateOrder() {
        this.createOrderInBackground();
    }

    private void startPayment(String orderId) {
        HYCenter center = HYCenter.shared();
        // Sends the order id, SKU suffix and configured key to PaymentActivity inside
        // pluginPackageName; for example, package a.b launches a.b.PaymentActivity. The
        // request-code constant also goes in the bundle, and handleBillingActivityResult acts only
        // on results carrying that same code.
        String skuSuffix = this.getSkuSuffix();
        String base64Key = center.getValue("dalnelix_gp_extral_pay_base64EncodedPublicKey");

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("dalnelix_gp_extral_pay_base64EncodedPublicKey", base64Key);
        bundle.putString("dalnelix_gp_extral_pay_customOrderId", orderId);
        bundle.putBoolean("dalnelix_gp_extral_pay_enableDebugLogging", true);
        bundle.putString("dalnelix_gp_extral_pay_SkuSuffix", skuSuffix);
        bundle.putInt("dalnelix_gp_extral_pay_paymentAvtivityReturnCode", dalnelix_google_plugin_paymentActivityReturnCode);

        intent.putExtras(bundle);
        String className = this.pluginPackageName + ".PaymentActivity";
        intent.setClassName(this.pluginPackageName, className);
        this.activity.startActivityForResult(intent, dalnelix_google_plugin_paymentActivityReturnCode);
    }

    @Override
    public boolean onEvent(PluginEvent ev) {
        String event = ev.getName();
        // Only the start event is handled, returning true; a null, empty or other name returns
        // false.
        if (event == null || event.isEmpty()) {
            return false;
        }

        switch (event) {
            case "event.platform.wyzf.start": {
                this.startBilling(ev);
            }
            return true;
        }

        return false;
    }

    private void startBilling(PluginEvent ev) {
        HYCenter center = HYCenter.shared();
        // appId and locale come from config and the rest from the event arguments; all are kept
        // for the routes the dialog later calls.
        this.appId = center.getValue("dalnelix_morlia_app_id");
        this.locale = center.getValue("dalnelix_locale");

        this.server = (String) ev.getArgument("arg.server");
        this.role = (String) ev.getArgument("arg.role");
        this.product = (HYProduct) ev.getArgument("arg.product");
        this.productNumber = (String) ev.getArgument("arg.product.number");
        this.extra1 = (String) ev.getArgument("arg.extra.1");
        this.extra2 = (String) ev.getArgument("arg.extra.2");

        String formTitle = center.getValue("dalnelix_gppackage_thirdpay_form_title");
        Activity activity = (Activity) ev.getArgument("arg.activity");
        PaySelectDialog dialog = new PaySelectDialog(activity, this, formTitle);
        dialog.show();

        // The dialog gets the event's activity directly; later routes and callbacks use this field
        // copy.
        this.activity = activity;
    }

    /**
     * Launches WebViewActivity with the stored context and the chosen channel name. It is started
     * without a request code, so handleBillingActivityResult never sees its outcome.
     */
    private void startWebPay(String channel) {
        HYLog.info("mo appid = " + this.appId);
        HYLog.info("language = " + this.locale);
        HYLog.info("gameRole = " + this.role);
        HYLog.info("gameServer = " + this.server);
        HYLog.info("channel = " + channel);

        Intent intent = new Intent(this.activity, WebViewActivity.class); //创建Intent
        Bundle bundle = new Bundle(); //创建Bundle

        bundle.putString("moappid", this.appId);
        bundle.putString("language", this.locale);
        bundle.putString("gameRole", this.role);
        bundle.putString("gameServer", this.server);
        bundle.putString("channel", channel);
        // Needs product, which startBilling sets.
        bundle.putString("productid", product.getIdentifier());
        bundle.putString("number", this.productNumber);
        bundle.putString("arg.extra.1", this.extra1);
        bundle.putString("arg.extra.2", this.extra2);

        intent.putExtras(bundle);
        this.activity.startActivity(intent);
    }

    /**
     * Tells the trade listener which product was bought, then triggers event.platform.billing.end
     * with channel gpextra and the server's order id. With no trade listener it returns before the
     * event, so no event is triggered.
     */
    private void onBuySuccess(String order) {
        HYLog.info("Morlia.choSuccess");

        HYCenter center = HYCenter.shared();
        HYTradeDelegate listener = center.getTradeListener();
        if (listener == null) {
            HYLog.error("Morlia.choSuccess: invalid trade listener");
            return;
        }

        HashMap<String, Object> arg = new HashMap<String, Object>();
        arg.put("arg.product", this.product);
        listener.buyProductSuccess(arg);

        PluginEvent ev = new PluginEvent(this, "event.platform.billing.end");
        ev.setArg("arg.channel", "gpextra");
        ev.setArg("arg.order", order);
        ev.setArg("arg.product", this.product);
        ev.setArg("arg.context", this.activity);
        center.trigger(ev);
    }

    @Override
    public void onPaymentWall() {
        HYLog.info("select_paymentWall_pay()");
        startWebPay("paymentwall");
    }

    public boolean handleBillingActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Acts only on the payment app's request code. All four extras must be present, and any
        // missing one stops without completing the order. DeveloperPayload becomes arg.order, and
        // the other three pass as extra keys to completeOrderAsync.
        if (requestCode == dalnelix_google_plugin_paymentActivityReturnCode) {
            if (null == data) {
                return false;
            }

            Bundle extras = data.getExtras();
            HYLog.info("dalnelix:extral plugin billingActivityResult");
            if (extras != null) {
                String developerPayload = extras.getString("DeveloperPayload");
                String gpOrder = extras.getString("gp_order");
                String gpJson = extras.getString("gp_json");
                String gpSign = extras.getString("gp_sign");
                HYLog.info("DeveloperPayload = " + developerPayload);
                HYLog.info("DeveloperPayload = " + gpJson);
                HYLog.info("gp_order = " + gpOrder);
                HYLog.info("gp_sign = " + gpSign);

                if (null == developerPayload) {
                    return false;
                }
                if (null == gpOrder) {
                    return false;
                }
                if (null == gpJson) {
                    return false;
                }
                if (null == gpSign) {
                    return false;
                }

                HashMap<String, Object> paras = new HashMap<String, Object>();
                paras.put("arg.channel", "gpextra");
                paras.put("arg.order", developerPayload);

                paras.put("gpOrder", gpOrder);
                paras.put("gpJson", gpJson);
                paras.put("gpSign", gpSign);

                this.completeOrderAsync(paras);
            }
        }
        return false;
    }

    /**
     * Case-insensitive linear scan of all installed packages; a null name matches nothing and
     * gives false.
     */
    private boolean isPackageInstalled(Context context, String pkgName) {
        boolean isInstalled = false;
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < packageInfo.size(); i++) {
            if (packageInfo.get(i).packageName.equalsIgnoreCase(
                    pkgName)) {
                isInstalled = true;
                break;
            }
        }
        return isInstalled;
    }

    @Override
    public void onPackageAdded(String packageName) {
        if (null != this.installListener) {
            this.activity.unregisterReceiver(this.installListener);
            this.installListener = null;
        }

        startCreateOrder();
    }

    @Override
    public void onPackageRemoved(String packageName) {

    }

    /**
     * The same map is filled by completeOrder, gets arg.return and is posted to the complete slot,
     * which ends in handleCompleteOrder.
     */
    public void completeOrderAsync(final Map<String, Object> arg) {
        Thread completeOrderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final int ret = completeOrder(arg);
                arg.put("arg.return", ret);
                HYCenter.shared().slotMessage("slot_id_complete_order_for_extral_plugin", arg);
            }
        });
        completeOrderThread.start();
    }

    /**
     * Blocking call that returns a code: 100103 for bad arguments, 100100 for no response, 500200
     * when the server's ret is non-zero (code and message are stored in arg), 100101 when the
     * reply lacks the expected JSON fields, and 0 on success. The server's orderId is stored as
     * order before ret is checked.
     */
    public int completeOrder(Map<String, Object> arg) {
        if (arg == null) {
            return 100103; // invalid args
        }

        Object obj = arg.get("arg.channel");
        if ((obj == null) || !(obj instanceof String)) {
            return 100103; // invalid args
        }
        String channel = (String) obj;

        obj = arg.get("arg.order");
        if ((obj == null) || !(obj instanceof String)) {
            return 100103; // invalid args
        }
        final String order = (String) obj;

        // The channel sent is always gpextra; arg.channel only has to be a String. Other String
        // entries follow URL-encoded in HashMap order, for example &gpOrder=...&gpSign=..., and
        // non-String values are skipped.
        StringBuilder sb = new StringBuilder();
        sb.append("appId=").append(this.appId);
        sb.append("&channel=").append("gpextra");
        sb.append("&orderId=").append(order);
        sb.append("&pluginpackagename=").append(this.pluginPackageName);
        sb.append("&").append("gpExtra").append("=").append("gpextra");      //做一个标记为谷歌额外插件订单

        for (Map.Entry<String, Object> en : arg.entrySet()) {
            String key = en.getKey();

            if ("arg.channel".equals(key) || "arg.order".equals(key)) {
                continue;
            }

            Object value = en.getValue();
            if ((value == null) || !(value instanceof String)) {
                continue;
            }

            String val = (String) value;
            sb.append('&').append(key).append('=').append(CommonUtil.urlEncodeUtf8(val));
        }

        String args = sb.toString();
        String rspStr = CommonUtil.httpRequest("POST", true, HYCenter.shared().getRequestHost(), HYCenter.shared().getRequestPort(),
                "/platform/pay/googlePlayCallback", "", args);
        if ((rspStr == null) || rspStr.isEmpty()) {
            return 100100; // network error
        }

        try {
            JSONObject json = new JSONObject(rspStr);

            // ret, error and orderId must all be present; a missing one throws JSONException and
            // falls through to 100101.
            int ret = json.getInt("ret");
            String error = json.getString("error");
            String orderId = json.getString("orderId");
            arg.put("order", orderId);

            if (ret != 0) {
                arg.put("code", Integer.valueOf(ret));
                arg.put("message", error);

                HYLog.info("CHO failed - %d|%s", ret, error);
                return 500200;
            }

            HYLog.info("CHO success - %d|%s|%s", ret, error, orderId);
            return 0;

        } catch (JSONException ex) {
        }

        return 100101;
    }

    /**
     * Blocking create-order request built from the startBilling fields plus the device key and
     * current user id, with cburl sent empty. Returns 0 with orderid (and isSandbox when isTest is
     * 1), 500200 with code and message for a non-zero ret, 100103 when out or the device key is
     * null, and 100101 when the reply lacks any of ret, error, orderId or isTest, even on a
     * failing ret.
     */
    private int createOrder(Map<String, Object> out) {
        if (out == null) {
            return 100103; // invalid args
        }

        //设备标识
        String device = CommonUtil.getDeviceKey(this.activity);

        if (device == null) {
            HYLog.info("dalnelix: createExtralPluginOrder() mDevice === nul");
            return 100103; // invalid args
        }

        String id = HYCenter.shared().getUser().getID();

        String extra = "";

        StringBuilder sb = new StringBuilder();
        sb.append("device=").append(device);
        sb.append("&").append("appId").append('=').append(this.appId);
        sb.append("&").append("userId").append('=').append(id);
        sb.append("&").append("channel").append('=').append("gpextra");
        sb.append("&").append("productName").append('=').append(CommonUtil.urlEncodeUtf8(this.product.getIdentifier()));
        sb.append("&").append("locale").append('=').append(CommonUtil.urlEncodeUtf8(this.locale));
        sb.append("&").append("serverId").append('=').append(CommonUtil.urlEncodeUtf8(this.server));
        sb.append("&").append("roleName").append('=').append(CommonUtil.urlEncodeUtf8(this.role));
        sb.append("&").append("extra1").append('=').append(CommonUtil.urlEncodeUtf8(this.extra1));
        sb.append("&").append("extra2").append('=').append(CommonUtil.urlEncodeUtf8(this.extra2));
        sb.append("&").append("cburl").append('=').append(extra);

        String reqData = sb.toString();

        String rspStr = CommonUtil.httpRequest("POST", true, HYCenter.shared().getRequestHost(), HYCenter.shared().getRequestPort(),
                "/platform/pay/googlePlayCreateOrder", "", reqData);

        try {
            JSONObject json = new JSONObject(rspStr);
            HYLog.error("JSONObject = " + json.toString());
            int ret = json.getInt("ret");
            String error = json.getString("error");
            String orderId = json.getString("orderId");
            int isTest = json.getInt("isTest");

            if (ret != 0) {
                out.put("code", Integer.valueOf(ret));
                out.put("message", error);
                HYLog.info("CO failed - %d|%s|%s", ret, error, orderId);
                return 500200;
            }

            out.put("orderid", orderId);
            if (1 == isTest) {
                out.put("isSandbox", Integer.valueOf(isTest));
            }

            HYLog.info("CO success - %d|%s|%s", ret, error, orderId);
            return 0;

        } catch (JSONException ex) {
        }

        return 100101;
    }

    /**
     * Maps completeOrder's code to a user alert and a trade-listener report. A missing activity
     * only suppresses the alert; the report still happens.
     */
    private void handleCompleteOrder(Map<String, Object> arg) {
        Object obj = arg.get("arg.return");
        if ((obj == null) || !(obj instanceof Integer)) {
            HYLog.info("MOActivity.onCompleteOrder: invalid return");
            this.reportBuyFailure("CHO: failed - return");
            return;
        }

        int ret = ((Integer) obj).intValue();

        Activity ctx = this.activity;
        if (ctx == null) {
            HYLog.info("MOActivity.onCompleteOrder: invalid activity");
        }

        switch (ret) {
            case 0: {
                // Reads the order id that completeOrder stored under order.
                String order = (String) arg.get("order");
                this.onBuySuccess(order);
            }
            break;

            case 100103: {
                if (ctx != null) {
                    CommonUtil.showAlertError(ctx, "dalnelix_str_i_args_error");
                }

                this.reportBuyFailure("CHO: failed - args.");
            }
            break;

            case 500200: {
                // Uses the code and message completeOrder stored; for example, code 7 with message
                // "x" reports "CHO: failed - 7|x".
                int iCode = (Integer) arg.get("code");
                String extra = iCode + "|" + (String) arg.get("message");

                if (ctx != null) {
                    CommonUtil.showServerError(ctx, iCode);
                }

                this.reportBuyFailure("CHO: failed - " + extra);
            }
            break;

            case 100100: {
                if (ctx != null) {
                    CommonUtil.showAlertError(ctx, "dalnelix_str_i_network_error");
                }

                this.reportBuyFailure("CHO: failed - network.");
            }
            break;

            case 100101: {
                if (ctx != null) {
                    CommonUtil.showAlertError(ctx, "dalnelix_str_i_data_error");
                }

                this.reportBuyFailure("CHO: failed - data");
            }
            break;

            default: {
                if (ctx != null) {
                    CommonUtil.showAlertError(ctx, "dalnelix_str_i_unknown_error");
                }

                this.reportBuyFailure("CHO: failed - unknown.");
            }
            break;
        }
    }

    /**
     * Every failure uses error code 300105 with the description; with no trade listener it is only
     * logged.
     */
    private void reportBuyFailure(String desc) {
        HYLog.info("Morlia.choFailure: " + desc);

        HYCenter center = HYCenter.shared();
        HYTradeDelegate listener = center.getTradeListener();
        if (listener == null) {
            HYLog.error("Morlia.choFailure: invalid trade listener");
            return;
        }

        listener.buyProductFailure(new HYError(300105, desc));
    }
}
