/*
 * Shows a full-screen activity with no title bar whose only content is a WebView. The WebView
 * loads a URL read from the shared HYCenter configuration, and the screen orientation comes from
 * that configuration too. JavaScript is on, and pages open inside the WebView. The back key is
 * consumed, so it never closes the activity.
 */
package com.ralnelia.lohsy.ljsomsh.gamecontrol.smallGame;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.R;

public class SmallGameActivity extends Activity implements HYConstants{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        HYCenter hyCenter = HYCenter.shared();
        // The default of -1 is SCREEN_ORIENTATION_UNSPECIFIED, so with no stored value the system
        // picks the orientation.
        int orient = hyCenter.getInt("dalnelix_app_screen_modifiers", -1);
        HYLog.info("MOActivity orient: " + orient);
        setRequestedOrientation(orient);

        setContentView(R.layout.dalnelix_game_controll_small_game_activity);
        WebView webView= (WebView) findViewById(R.id.dalnelix_game_control_small_game_webview);
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With a plain WebViewClient set, link navigation stays inside this WebView instead of
        // opening a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = hyCenter.getValue("dalnelix_game_control_small_game_url");
        // With no configured URL the WebView just stays blank.
        if(url == null){
            return;
        }
        HYLog.info("dalnelix: small Game url = " + url);
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Returning true swallows the back press, so super never finishes the activity. All other
        // keys fall through to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
