/*
 * Shows a feedback entry form with title and content fields, an image button, and reset and
 * confirm buttons. Confirm runs the checks in order and stops at the first failure with an alert;
 * if all pass, it calls submitFeedback with the values. Back pops the activity with back(), unlike
 * FPForm, which jumps to LoginForm.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;

public class FeedbackForm extends ActivityDialog {
    private EditText    mETTitle;
    private EditText    mETContent;
    /**
     * Kept as a field because onImage changes its picture after construction.
     */
    private ImageButton mIBImage;

    public FeedbackForm(HYActivity hyActivity, HashMap<String, Object> form_data) {
        super(hyActivity);

        // Kept final so the confirm listener can use it to show alerts.
        final Context       ctx = getContext();

        setContentView(R.layout.dalnelix_form_feedback);

        mETTitle  = (EditText)    findViewById(R.id.dalnelix_et_title     );
        mETContent= (EditText)    findViewById(R.id.dalnelix_et_content   );

        // back
        ((ImageButton)  findViewById(R.id.dalnelix_id_back     )).setOnClickListener(
                new View.OnClickListener() { public void onClick(View v) { onBackPressed(); }}
        );

        // image
        mIBImage = (ImageButton)  findViewById(R.id.dalnelix_id_image    );
        mIBImage.setOnClickListener(
                new View.OnClickListener() { public void onClick(View v) { onImage(); }}
        );

        // reset
        ((Button)       findViewById(R.id.dalnelix_id_reset    )).setOnClickListener(
                new View.OnClickListener() { public void onClick(View v) { onReset(); }}
        );

        // confirm
        ((Button)       findViewById(R.id.dalnelix_id_confirm  )).setOnClickListener(
                new View.OnClickListener() { public void onClick(View v) {
                    // The title is trimmed and must be alphanumeric. The content is untrimmed and
                    // must pass isHex32Alnum.
                    String  title   = mETTitle.getText().toString().trim();
                    String  content = mETContent.getText().toString();
                    // Only emptiness is checked here; the trimmed title's characters are checked
                    // next.
                    if (      title        == null
                            || title.isEmpty()
                            ) {
                        CommonUtil.showAlertInfoRes(ctx, "dalnelix_str_i_acc_new_empty");
                        return;
                    }
                    if (!CommonUtil.isAlphanumeric(title)) {
                        CommonUtil.showAlertInfoRes(ctx, "dalnelix_str_i_invalid_acc");
                        return;
                    }
                    // An empty content is reported before the isHex32Alnum check runs.
                    if (      content        == null
                            || content.isEmpty()
                            ) {
                        CommonUtil.showAlertInfoRes(ctx, "dalnelix_str_i_email_empty");
                        return;
                    }
                    if (!CommonUtil.isHex32Alnum(content)) {
                        CommonUtil.showAlertInfoRes(ctx, "dalnelix_str_i_email_invalid");
                        return;
                    }

                    // Reached only when all four checks pass.
                    submitFeedback(title, content);
                }}
        );
    }

    /**
     * Receives the trimmed title and the untrimmed content.
     */
    public void submitFeedback(String title, String content){

    }

    @Override
    public void onBackPressed()
    {
        HYActivity activity = getActivity();

        activity.back();
    }

    /**
     * Clears both text fields; the chosen image is left as it is.
     */
    private void onReset() {
        mETTitle.setText("");
        mETContent.setText("");
    }

    /**
     * Always sets the same drawable, from a compile-time R.drawable constant.
     */
    private void onImage() {
        mIBImage.setImageResource(R.drawable.dalnelix_morlia_icon_120);
    }
}
