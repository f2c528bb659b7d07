/*
 * Connects the AppsFlyer SDK to HYCenter's plugin system. pluginInit reads the app id and key from
 * HYCenter configuration, starts the SDK with this object as its conversion listener and registers
 * it for HYCenter events. Once initialized, onEvent turns billing-end events into "af_purchase"
 * tracking and statistics events into named AppsFlyer events. The conversion and attribution
 * callbacks only log what the SDK delivers, and pluginDestroy unregisters the event listener.
 */
package com.ralnelia.lohsy.ljsomsh.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.ralnelia.lohsy.ljsomsh.EventHandler;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HYPlugin;
import com.ralnelia.lohsy.ljsomsh.HYProduct;
import com.ralnelia.lohsy.ljsomsh.PluginEvent;

import java.util.HashMap;
import java.util.Map;

public class Plugin implements HYConstants, HYPlugin, EventHandler, AppsFlyerConversionListener {
    /**
     * Set only after the SDK is started; until then onEvent ignores every event and a repeat
     * pluginInit is skipped.
     */
    private boolean initialized;

    public Plugin() {
    }

    @Override
    public String pluginId() {
        return "com.ralnelia.lohsy.ljsomsh.appsflyer.Plugin";
    }

    @Override
    public String pluginName() {
        return "AppsFlyer SDK";
    }

    @Override
    public String pluginVersion() {
        return "1.13.0";
    }

    @Override
    public String pluginInVersion() {
        return "1.0.10003";
    }

    @Override
    public boolean pluginInit(Context context) {
        // A repeat call reports success without starting the SDK a second time.
        if (this.initialized) {
            HYLog.info("AppsFlyer: re-inited");
            return true;
        } else if (context == null) {
            HYLog.info("AppsFlyer: invalid context");
            return false;
        } else {
            HYCenter center = HYCenter.shared();
            String afAppId = center.getValue("dalnelix_appsflyer_app_id");
            // The app id is only checked for presence; when it is missing, init still returns true
            // but leaves initialized false and registers no listener, so every event is ignored.
            if (afAppId != null && !afAppId.isEmpty()) {
                String afAppKey = center.getValue("dalnelix_appsflyer_app_key");
                if (afAppKey != null && !afAppKey.isEmpty()) {
                    // The SDK init and startTracking calls take the Application, so the context's
                    // application context is cast to it.
                    Application application = (Application)context.getApplicationContext();
                    AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
                    // Passing this makes the SDK deliver conversion and attribution results to the
                    // four callback methods below.
                    appsFlyer.init(afAppKey, this, application);
                    appsFlyer.startTracking(application);
                    this.initialized = true;
                    HYLog.info("AppsFlyer: inited");
                    // The listener is added only on this successful path, after initialized is
                    // set.
                    return this.addListener();
                } else {
                    HYLog.info("AppsFlyer: invalid app key");
                    return false;
                }
            } else {
                HYLog.info("AppsFlyer: app id is not setup");
                return true;
            }
        }
    }

    @Override
    public boolean pluginActivated(Context context) {
        // This hook and the other lifecycle hooks below do nothing and return false.
        return false;
    }

    @Override
    public boolean pluginDeactivated(Context context) {
        return false;
    }

    @Override
    public boolean pluginNewIntent(Activity activity, Intent intent) {
        return false;
    }

    @Override
    public void pluginOnDestroy(Context context) {
    }

    @Override
    public void pluginDestroy() {
        // Stops event delivery, but initialized stays true.
        HYCenter.shared().removeListener(this);
    }

    @Override
    public boolean pluginActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        HYLog.info("dalnelix: af onConversionDataSuccess map = " + conversionData.toString());
    }

    @Override
    public void onConversionDataFail(String s) {
        HYLog.info("dalnelix: af onConversionDataFail = " + s);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> map) {
        HYLog.info("dalnelix: af onAppOpenAttribution map = " + map.toString());
    }

    @Override
    public void onAttributionFailure(String s) {
        HYLog.info("dalnelix: af onAttributionFailure map = " + s);
    }

    private boolean addListener() {
        HYCenter center = HYCenter.shared();
        center.addListener(this);
        return true;
    }

    @Override
    public boolean onEvent(PluginEvent event) {
        // Every path through this method returns false, including after an event has been tracked.
        if (this.initialized && event != null) {
            String name = event.getName();
            if (name != null && !name.isEmpty()) {
                // Maps names to 0, 1 or 2; the switch below has cases only for 1 and 2, so billing
                // start events and unknown names track nothing.
                byte eventType = -1;
                // Unknown names keep eventType -1.
                switch(name) {
                    case "event.platform.billing.start":
                        eventType = 0;
                        break;
                    case "event.platform.billing.end":
                        eventType = 1;
                        break;
                    case "event.platform.event.statistics":
                        eventType = 2;
                }

                HYProduct product;
                AppsFlyerLib appsFlyer;
                Object contextArg;
                Context context;
                switch(eventType) {
                    case 1:
                        // Channel, product and context are each checked for null and type; any
                        // failure returns false before anything is tracked.
                        Object channelArg = event.getArgument("arg.channel");
                        if (channelArg == null) {
                            return false;
                        }

                        if (!(channelArg instanceof String)) {
                            return false;
                        }

                        String channel = (String)channelArg;
                        Object productArg = event.getArgument("arg.product");
                        if (productArg == null) {
                            return false;
                        }

                        if (!(productArg instanceof HYProduct)) {
                            return false;
                        }

                        product = (HYProduct)productArg;
                        contextArg = event.getArgument("arg.context");
                        if (contextArg == null) {
                            return false;
                        }

                        if (!(contextArg instanceof Context)) {
                            return false;
                        }

                        context = (Context)contextArg;
                        String contentType = product.getType();
                        String currencyCode = product.getCurrencyCode();
                        // Example: a "mycard" product with getFloatPrice 150 is reported as 150 ×
                        // 0.032 = 4.8 in USD; any other type keeps its own price and currency.
                        float price = product.getFloatPrice();
                        // For "mycard" products the currency is forced to USD. Revenue is the
                        // price in units (micros / 1,000,000) times 0.032.
                        if ("mycard".equals(contentType)) {
                            currencyCode = "USD";
                            price = product.getFloatPrice() * 0.032F;
                        }

                        HYLog.info("dalnelix: appsflyer " + currencyCode + price);
                        appsFlyer = AppsFlyerLib.getInstance();
                        // The content type field carries the channel argument, not the product
                        // type.
                        Map<String, Object> eventValue = new HashMap<>();
                        eventValue.put("af_revenue", price);
                        eventValue.put("af_content_type", channel);
                        eventValue.put("af_content_id", product.getIdentifier());
                        eventValue.put("af_currency", currencyCode);
                        appsFlyer.trackEvent(context, "af_purchase", eventValue);
                        break;
                    case 2:
                        contextArg = event.getArgument("arg.context");
                        if (contextArg == null) {
                            return false;
                        }

                        if (!(contextArg instanceof Context)) {
                            return false;
                        }

                        context = (Context)contextArg;
                        // The statistics name is sent as the AppsFlyer event name with no value
                        // map.
                        String eventName = (String)event.getArgument("arg.event.statistics.name");
                        HYLog.info("dalnelix: af EVENT_PLATFORM_EVENT_STATISTICS eventName = " + eventName);
                        AppsFlyerLib.getInstance().trackEvent(context, eventName, null);
                        HYLog.info("dalnelix: EVENT_PLATFORM_EVENT_STATISTICS");
                }

                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
