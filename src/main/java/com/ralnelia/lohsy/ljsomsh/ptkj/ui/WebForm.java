/*
 * Dialog that shows a WebView page with a back button, a close button and a title bar. The
 * constructor needs a String under "arg.url" and a Boolean under "arg.closable"; if either is
 * missing it logs and returns after only setting the layout. Otherwise it wires the buttons,
 * copies page titles to the header, keeps link navigation inside the WebView, enables JavaScript
 * and loads the URL. This object is also exposed to page script as "androidwebview", so the page
 * can change buttons and title, run script, show a toast, load URLs, navigate history and close or
 * step back the activity.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;

public class WebForm extends ActivityDialog implements HYConstants {

    private ImageButton mBack;
    private ImageButton mClose;
    private TextView mTV;
    /**
     * This gates onClose for both the button and page script; it is set only from "arg.closable".
     */
    private boolean mCanClose;
    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    public WebForm(HYActivity activity, HashMap<String, Object> args) {
        super(activity);


        setContentView(R.layout.dalnelix_form_web);

        Object olUrl = args.get("arg.url");
        if (null == olUrl || !(olUrl instanceof String)) {
            HYLog.info("WebForm.<ApplicationInit>: invalid url");
            return;
        }
        String strUrl = (String)olUrl;
        Object olCanClose = args.get("arg.closable");
        if (null == olCanClose || !(olCanClose instanceof Boolean)) {
            HYLog.info("WebForm.<ApplicationInit>: invalid closable");
            return;
        }
        // One value feeds both the field and the local used for the close button's visibility.
        boolean bCanClose = mCanClose = (Boolean)olCanClose;

        boolean bCanBack = activity.canBack();

        mBack = (ImageButton) findViewById(R.id.dalnelix_id_back);
        // The back button starts visible only if the hosting activity can go back; page script can
        // change this later.
        mBack.setVisibility(bCanBack ? View.VISIBLE : View.INVISIBLE);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });

        mClose = (ImageButton) findViewById(R.id.dalnelix_id_close);
        mClose.setVisibility(bCanClose ? View.VISIBLE : View.INVISIBLE);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClose();
            }
        });

        final TextView title = mTV = (TextView)findViewById(R.id.dalnelix_tv_title);

        mWebView = (WebView)findViewById(R.id.wvWeb);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String sTitle) {
                super.onReceivedTitle(view, sTitle);
                // Each title the page reports replaces the header text.
                title.setText(sTitle);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
                // Every link is loaded in this same WebView, and returning true tells the WebView
                // the app handled the navigation.
                view.loadUrl(urlString);
                return true;
            }
        });
        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);
        // Page script reaches the methods below through this bridge object, on the bridge's own
        // thread, so each of them does its work on the UI thread.
        mWebView.addJavascriptInterface(this, "androidwebview");

        // The type check above already rules out null, so an empty URL is the only case that loads
        // nothing here.
        if (null != strUrl && !strUrl.isEmpty()) load(strUrl);
    }

    @Override
    public void onBackPressed() {
        // Back only steps through web history and does not call super, so with no history a back
        // press does nothing.
        goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when a history step was taken; otherwise default key
        // handling runs.
        if ((KeyEvent.KEYCODE_BACK == keyCode) && goBack()) return true;
        return super.onKeyDown(keyCode, event);
    }

    @JavascriptInterface
    public void showBackButton(boolean bShow) {
        getActivity().runOnUiThread(() -> mBack.setVisibility(bShow ? View.VISIBLE : View.INVISIBLE));
    }

    @JavascriptInterface
    public void showCloseButton(boolean bShow) {
        getActivity().runOnUiThread(() -> mClose.setVisibility(bShow ? View.VISIBLE : View.INVISIBLE));
    }

    @JavascriptInterface
    public void setTitle(String title) {
        // A null title from script is shown as empty text.
        final String text = null == title ? "" : title;
        getActivity().runOnUiThread(() -> mTV.setText(text));
    }

    @JavascriptInterface
    public void javascript(String script) {
        // The script is run by loading it as a "javascript:" URL.
        getActivity().runOnUiThread(() -> mWebView.loadUrl("javascript:"+script));
    }

    @JavascriptInterface
    public void showToast(String tips) {
        getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), tips, Toast.LENGTH_LONG).show());
    }

    @JavascriptInterface
    public void load(String url) {
        // Null or empty URLs are ignored before anything is posted.
        if (null == url || url.isEmpty()) return;

        getActivity().runOnUiThread(() -> mWebView.loadUrl(url));
    }

    @JavascriptInterface
    public boolean canGoBack() {
        // WebView state must be read on the UI thread, so the answer is computed there and
        // returned to the calling thread.
        return answerOnUiThread(() -> mWebView.canGoBack());
    }

    @JavascriptInterface
    public boolean goBack() {
        return answerOnUiThread(() -> {
            WebView wv = mWebView;

            // This returns true only when a history step was actually taken.
            boolean bGoBack = wv.canGoBack();
            if (bGoBack) {
                wv.goBack();

                return true;
            }

            return false;
        });
    }

    @JavascriptInterface
    public void onClose() {
        // The closable flag is checked on the calling thread, before any dismiss is posted.
        if (!mCanClose) return;

        getActivity().runOnUiThread(() -> getActivity().dismiss());
    }

    @JavascriptInterface
    public void onBack() {
        getActivity().runOnUiThread(() -> {
            // canBack is checked when the task runs on the UI thread, not when script calls this
            // method.
            if (!getActivity().canBack()) return;

            getActivity().back();
        });
    }
}
