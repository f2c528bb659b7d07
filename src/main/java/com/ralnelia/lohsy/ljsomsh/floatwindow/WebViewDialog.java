/*
 * Shows a configured web page in a dialog and, when the dialog closes, lets the float window show
 * again. onCreate wires the close button and the cancel listener to re-enable the float window. It
 * then sizes the web view with margins that depend on orientation and loads the configured
 * address.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.R;

/**
 * Dialog showing a web page from the "dalnelix_fw_sv_wv_url" config value.
 */
public class WebViewDialog extends Dialog {
    private Activity activity = null;
    public WebViewDialog(Activity aContext) {
        // Uses the activity as the dialog context and keeps it for resources and the float-window
        // calls.
        super(aContext, R.style.dalnelix_style_update_tipDialog);

        this.activity = aContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dalnelix_sv_activity_layout);

        Button button = (Button) findViewById(R.id.id_dalnelix_fw_sv_close_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HYCenter.shared().enableFloatWindowToShow(activity);
                dismiss();
            }
        });
        // The back key and a touch outside cancel the dialog without the button, so they re-enable
        // the float window too.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                HYCenter.shared().enableFloatWindowToShow(activity);
            }
        });

        // Margins are given in density-independent units, converted to pixels and rounded up: at
        // density 1.5, 25 gives 37.5 and so 38.
        float density = activity.getResources().getDisplayMetrics().density;
        int left = 0;
        int top = 0;
        int bottom = 0;

        int right = 0;

        // Landscape keeps only a bottom margin. Portrait insets 25 on the sides and 150 at the top
        // and bottom. Any other orientation keeps zero margins.
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // off some margins
            int margin = (int)Math.ceil(density * 25.0);
            left = 0;
            top = 0;
            right = 0;
            bottom = margin;
        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // off some margins
            int margin = (int)Math.ceil(density * 25.0);
            left = margin;
            top = (int)Math.ceil(density * 150.0);
            right = margin;
            bottom = (int)Math.ceil(density * 150.0);
        }

        WebView webView = (WebView)findViewById(R.id.id_dalnelix_fw_sv_webview);
        webView.getSettings().setJavaScriptEnabled(true);

        // Built from the view's current params so its width and height carry over before the
        // margins are applied.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(webView.getLayoutParams());
        layoutParams.setMargins(left, top, right, bottom);  //这里值不确定
        webView.setLayoutParams(layoutParams);

        // A plain WebViewClient keeps link navigation inside this view instead of handing it to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());

        String url = HYCenter.shared().getValue("dalnelix_fw_sv_wv_url");
        // A missing config value falls back to a fixed default address.
        if (url == null) {
            url = "https://www.baidu.com";
        }
        webView.loadUrl(url);



    }
}
