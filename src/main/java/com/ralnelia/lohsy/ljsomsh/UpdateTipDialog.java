/*
 * Shows a blocking update prompt with a title, content and one button that opens the given link
 * through CommonUtil.openUrl. The texts are taken in the constructor and applied in onCreate.
 * Touches outside and the back key do not close it, and the button click does not dismiss it
 * either, so it stays open while the link is opened.
 */
package com.ralnelia.lohsy.ljsomsh;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class UpdateTipDialog extends Dialog {

    private String title;
    private String content;
    private String buttonText;
    private String link;
    /**
     * The activity is both the dialog's context and the one passed to openUrl.
     */
    private Activity activity;

    public UpdateTipDialog(@NonNull Activity context, String title, String content, String buttonText, String link) {
        super(context, R.style.dalnelix_style_update_tipDialog);
        this.activity = context;
        this.title = title;
        this.content = content;
        this.buttonText = buttonText;
        this.link = link;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalnelix_u_tip_form_layout);
        setCanceledOnTouchOutside(false);

        TextView titleView = findViewById(R.id.id_dalnelix_u_tip_title_textView);
        titleView.setText(title);
        TextView contentView = findViewById(R.id.id_dalnelix_u_tip_content_textView);
        contentView.setText(content);
        Button button = findViewById(R.id.id_dalnelix_u_tip_ok_button);
        button.setText(buttonText);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.openUrl(activity, link);
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    // Back key is ignored so the dialog cannot be dismissed
    @Override
    public void onBackPressed() {
    }
}
