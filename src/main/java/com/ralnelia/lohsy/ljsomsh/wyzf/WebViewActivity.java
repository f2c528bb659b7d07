/*
 * Opens a full-screen WebView on a server pay page built from intent extras and takes the page's
 * JavaScript calls through JsBridge, registered as "androidwebview". The page first calls
 * selectedProduct, which builds an HYProduct and keeps it in the bridge. A later successful
 * responseCallback wraps that product with the channel, order and context in an
 * "event.platform.billing.end" PluginEvent and triggers it on HYCenter. The close button only
 * finishes the activity.
 */
package com.ralnelia.lohsy.ljsomsh.wyzf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HYProduct;
import com.ralnelia.lohsy.ljsomsh.PluginEvent;
import com.ralnelia.lohsy.ljsomsh.R;

public class WebViewActivity extends Activity implements HYConstants {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView below or the window feature cannot be applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dalnelix_wyzf_activity_web_view);

        // The intent must carry extras, because getExtras returns null otherwise and the reads
        // below would fail.
        Bundle extras = getIntent().getExtras();

        String moAppId = extras.getString("moappid");
        String moLang = extras.getString("language");
        String roleName = extras.getString("gameRole");
        String serverId = extras.getString("gameServer");
        String channel = extras.getString("channel");
        String productId = extras.getString("productid");
        String productnumber = extras.getString("number");
        // The number and the two extra arguments default to an empty string, so the query then
        // carries an empty value such as "&extra1=".
        if (productnumber == null || productnumber.isEmpty()) {
            productnumber = "";
        }
        String moArg1 = extras.getString("arg.extra.1");
        if (moArg1 == null || moArg1.isEmpty()) {
            moArg1 = "";
        }
        String moArg2 = extras.getString("arg.extra.2");
        if (moArg2 == null || moArg2.isEmpty()) {
            moArg2 = "";
        }

        // The configured host wins, and the fixed host is used only when the value is null or
        // empty.
        String host = HYCenter.shared().getValue("dalnelix_activity_call_back_host");
        if (host == null || host.isEmpty()) {
            host = "callback.example";
        }

        String urlString = new StringBuffer("https://")
                .append(host)
                .append("/platform/pay/toInSdkWebPay")
                .append("?appId=")
                .append(CommonUtil.urlEncodeUtf8(moAppId))
                .append("&locale=")
                .append(CommonUtil.urlEncodeUtf8(moLang))
                .append("&roleName=")
                .append(CommonUtil.urlEncodeUtf8(roleName))
                .append("&serverId=")
                .append(CommonUtil.urlEncodeUtf8(serverId))
                .append("&channel=")
                .append(CommonUtil.urlEncodeUtf8(channel))
                .append("&productId=")
                .append(CommonUtil.urlEncodeUtf8(productId))
                .append("&productnumber=")
                .append(CommonUtil.urlEncodeUtf8(productnumber))
                .append("&platform=android")
                .append("&extra1=")
                .append(CommonUtil.urlEncodeUtf8(moArg1))
                .append("&extra2=")
                .append(CommonUtil.urlEncodeUtf8(moArg2))
                .toString();


        Button btnBack = (Button) findViewById(R.id.dalnelix_webpay_id_btn_close);
        btnBack.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.dalnelix_webpay_id_webview);
        // JavaScript must be on, or the page could not call the bridge methods.
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置安卓与HTML的交互方法
        webView.addJavascriptInterface(new JsBridge(this), "androidwebview");
        // A plain WebViewClient keeps links loading inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());

        // Without an app id, the fixed URL replaces the one just built.
        if (moAppId == null || moAppId.isEmpty()) {
            urlString = "https://pay.example/shop/app/toBuy.do?app=YOUR_APP_ID&locale=en&name=%E9%98%BF%E6%8B%89%E4%B8%81&serverid=100";
        }
        HYLog.info("webView.loadUrl(urlString)  " + urlString);
        webView.loadUrl(urlString);
    }

    // Maps the numeric channel code sent by the page to a channel name.
    private String parseChannel(String channel) {
        String productChannel = null;
        // Only "1" to "9" are mapped, so "10" returns null, and channel must be non-null for the
        // string switch.
        switch (channel) {
            case "1":
                productChannel = "ios";
                break;
            case "2":
                productChannel = "gp";
                break;
            case "3":
                productChannel = "mycard";
                break;
            case "4":
                productChannel = "test";
                break;
            case "5":
                productChannel = "onestore";
                break;
            case "6":
                productChannel = "mo";
                break;
            case "7":
                productChannel = "alipay";
                break;
            case "8":
                productChannel = "mol";
                break;
            case "9":
                productChannel = "paypal";
                break;
        }
        return productChannel;
    }

    // Maps the numeric locale code sent by the page to a locale tag.
    private String parseLocale(String locale) {
        String productLocale = null;
        // Only "1" to "10" are mapped, so "11" returns null, and locale must be non-null for the
        // string switch.
        switch (locale) {
            case "1":
                productLocale = "en";
                break;
            case "2":
                productLocale = "zh-Hans";
                break;
            case "3":
                productLocale = "zh-Hant";
                break;
            case "4":
                productLocale = "zh-CN";
                break;
            case "5":
                productLocale = "zh-HK";
                break;
            case "6":
                productLocale = "zh-MO";
                break;
            case "7":
                productLocale = "zh-TW";
                break;
            case "8":
                productLocale = "zh-SG";
                break;
            case "9":
                productLocale = "ko-KR";
                break;
            case "10":
                productLocale = "ja-JP";
                break;
        }
        return productLocale;
    }


    /**
     * The product field is the state shared between the page's two calls. selectedProduct writes
     * it and responseCallback reads it, so a selection must come before the result. Per the
     * WebView's JavascriptInterface contract, these methods are called off the UI thread.
     */
    public class JsBridge {
        private Context context = null;
        private HYProduct product = null;

        public JsBridge(Activity activity) {
            this.context = activity;
        }

        @JavascriptInterface
        public void responseCallback(int code, String message, String productId, String channel, String order) {
            // Only code 0 with a non-empty product id counts as success. Anything else is logged
            // and dropped.
            if (code != 0 || productId == null || productId.isEmpty()) {
                HYLog.info("dalnelix:webView responseCallback code " + code + " message:" + message);
                return;
            }
            HYLog.info("responseCallback" + code + message + channel + order);
            // The stored product is used as is, and the productId argument only has to be
            // non-empty to reach this point.
            HYProduct temp = product;
            if (temp == null) {
                HYLog.error("dalnelix:webview responseCallback 非法商品 id = " + productId);
                return;
            }

            // Listeners get the channel and order as the page sent them, along with the stored
            // product and the activity as context.
            PluginEvent event = new PluginEvent(this, "event.platform.billing.end");
            event.setArg("arg.channel", channel);
            event.setArg("arg.order", order);
            event.setArg("arg.product", temp);
            event.setArg("arg.context", context);
            HYCenter.shared().trigger(event);
        }

        @JavascriptInterface
        public void selectedProduct(String extra, String productId, String channel, String payLocale, String moPrice, String moCurrency, String name, String moDescription, String uri, String basePrice) {
            // Channel and locale codes are mapped here, and unknown codes become null in the
            // product. basePrice must parse as a long, for example "600" gives 600. If it does
            // not, Long.valueOf throws and no product is stored.
            HYProduct product = new HYProduct(
                    productId,
                    parseChannel(channel),
                    parseLocale(payLocale),
                    name,
                    moDescription,
                    moPrice,
                    moCurrency,
                    uri,
                    Long.valueOf(basePrice),
                    extra
            );
            HYLog.info("dalnelix: WebViewActivity->JS_attached_class -> selectedProduct = " + product.toString());
            // Each call replaces any earlier selection, so the last product chosen on the page is
            // the one a later success reports.
            this.product = product;
        }
    }
}
