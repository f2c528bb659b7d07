/*
 * Shows a web page in a dialog and connects it to a listener supplied by the caller. The
 * constructor reads a listener and a URL from the argument map, wires the back and close buttons,
 * and copies page titles into the title text. It then registers this object with page script as
 * androidwebview, calls the listener's onCreate, and starts the first load. The back button, the
 * hardware back key and script's onBack all lead to onBack, which, like onClose and onMessage,
 * reaches the listener on the UI thread. canGoBack and goBack block the bridge thread until the UI
 * thread answers.
 */
package com.ralnelia.lohsy.ljsomsh.ui;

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

import java.util.HashMap;

/**
 * Dialog hosting a WebView. Its JavaScript-callable methods let page script set the title and
 * buttons and navigate, while back, close and messages go to the listener. Script calls them on
 * the bridge's own thread, so each does its work on the UI thread.
 */
public class MOWebForm extends ActivityDialog implements HYConstants {
    private Listener mListener;
    private ImageButton mBack, mClose;
    private TextView mTV;
    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    public MOWebForm(HYActivity activity, HashMap<String, Object> arguments) {
        super(activity);
        setContentView(R.layout.dalnelix_platform_web);
        // If the listener is missing or has the wrong type, construction stops here, so the views
        // are never wired and mListener stays null. The script callbacks that check mListener then
        // do nothing.
        Object listener = arguments.get("arg.listener");
        if (listener == null || !(listener instanceof Listener)) {
            HYLog.info("WebForm.<ApplicationInit>: invalid listener");
            return;
        }
        mListener = (Listener)listener;
        // The URL is checked only after the listener has been stored, so a bad URL leaves the
        // listener set but the buttons and web view unwired.
        Object url = arguments.get("arg.url");
        if (url == null || !(url instanceof String)) {
            HYLog.info("WebForm.<ApplicationInit>: invalid url");
            return;
        }
        String raw_url = (String)url;
        mBack = (ImageButton)findViewById(R.id.dalnelix_id_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBack();
            }
        });
        mClose = (ImageButton)findViewById(R.id.dalnelix_id_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClose();
            }
        });
        mTV = (TextView)findViewById(R.id.dalnelix_tb_title);
        mWebView = (WebView)findViewById(R.id.dalnelix_wv_web);
        mWebView.setWebChromeClient(new WebChromeClient() {
             public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTV.setText(title);
            }
        });
        // Keep every navigation inside this web view
        mWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(this, "androidwebview");
        // The listener receives the form before load is called for the first page.
        mListener.onCreate(this);
        // An empty URL still creates the form, with no page; the listener or script can call load
        // later.
        if (raw_url != null && !raw_url.isEmpty())
            load(raw_url);
    }

    public interface Listener {
        void onCreate(MOWebForm form);
        void onMessage(MOWebForm form, String message);
        void onClose(MOWebForm form);
        void onBack(MOWebForm form);
    }

    @JavascriptInterface
    public boolean canGoBack() {
        // Answers false both when there is no history and when the UI-thread call fails.
        return answerOnUiThread(() -> mWebView.canGoBack());
    }

    @JavascriptInterface
    public boolean goBack() {
        return answerOnUiThread(() -> {
            // Returns false without navigating, so script can tell whether going back did
            // anything.
            if (!mWebView.canGoBack()) return false;
            mWebView.goBack();
            return true;
        });
    }

    @JavascriptInterface
    public void javascript(String s) {
        // For example, "f()" becomes "javascript:f()", which is evaluated in the page currently
        // loaded.
        String url = String.format("javascript:%s", s);
        getActivity().runOnUiThread(() -> mWebView.loadUrl(url));
    }

    @JavascriptInterface
    public void load(String url) {
        // A null or empty URL is ignored without posting anything.
        if (url != null && !url.isEmpty())
            getActivity().runOnUiThread(() -> mWebView.loadUrl(url));
    }

    @JavascriptInterface
    public void onBack() {
        if(mListener == null) return;
        getActivity().runOnUiThread(() -> mListener.onBack(this));
    }

    @Override
    public void onBackPressed() {
        // Back presses go to the listener, which decides whether to close the form.
        onBack();
    }

    @JavascriptInterface
    public void onClose() {
        if(mListener == null) return;
        getActivity().runOnUiThread(() -> mListener.onClose(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onBack();
            // Returning true consumes the key, so the dialog's default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @JavascriptInterface
    public void onMessage(String message) {
        if(mListener == null) return;
        getActivity().runOnUiThread(() -> mListener.onMessage(this, message));
    }

    @JavascriptInterface
    public void setTitle(String title) {
        // A null title is shown as empty text.
        final String text = title == null ? "" : title;
        getActivity().runOnUiThread(() -> mTV.setText(text));
    }

    @JavascriptInterface
    public void showBackButton(boolean show) {
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the title does not
        // shift.
        getActivity().runOnUiThread(() -> mBack.setVisibility(show ? View.VISIBLE : View.INVISIBLE));
    }

    @JavascriptInterface
    public void showCloseButton(boolean show) {
        getActivity().runOnUiThread(() -> mClose.setVisibility(show ? View.VISIBLE : View.INVISIBLE));
    }

    @JavascriptInterface
    public void showToast(String message) {
        HYActivity activity = getActivity();
        // The activity is captured once and serves as the toast's context on the UI thread.
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
    }
}
