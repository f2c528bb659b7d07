/*
 * Shows a form with a user field and a phrase field plus back, phrase, reset and confirm buttons.
 * Confirm checks the input and passes it to findPassword, reset clears both fields, and back
 * always opens LoginForm.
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

public class FPForm extends ActivityDialog {
    private EditText    mETUser;
    private EditText    mETPhrase;

    public FPForm(HYActivity hyActivity, HashMap<String, Object> form_data) {
        super(hyActivity);

        // Kept final so the confirm listener can use it to show alerts.
        final Context       ctx = getContext();

        setContentView(R.layout.dalnelix_form_fp);

        mETUser       = (EditText)    findViewById(R.id.dalnelix_et_user     );
        mETPhrase     = (EditText)    findViewById(R.id.dalnelix_et_phrase    );

        // back
        ((ImageButton)  findViewById(R.id.dalnelix_id_back     )).setOnClickListener(
                new View.OnClickListener() { public void onClick(View v) { onBackPressed(); }}
        );

        // phrase
        ((ImageButton)  findViewById(R.id.dalnelix_id_phrase    )).setOnClickListener(
                new View.OnClickListener() { public void onClick(View v) { onPhrase(); }}
        );

        // reset
        ((Button)       findViewById(R.id.dalnelix_id_reset    )).setOnClickListener(
                new View.OnClickListener() { public void onClick(View v) { onReset(); }}
        );

        // confirm
        ((Button)       findViewById(R.id.dalnelix_id_confirm  )).setOnClickListener(
                new View.OnClickListener() { public void onClick(View v) {
                    // The user name is trimmed but the phrase is not, so spaces in the phrase are
                    // part of what isHex32Alnum checks.
                    String  user   = mETUser.getText().toString().trim();
                    String  phrase = mETPhrase.getText().toString();
                    // Checks stop at the first failure and show an alert. Unlike the phone form,
                    // no field is focused.
                    if (      user        == null
                            || user.isEmpty()
                            ) {
                        CommonUtil.showAlertInfoRes(ctx, "dalnelix_str_i_acc_new_empty");
                        return;
                    }
                    if (!CommonUtil.isAlphanumeric(user)) {
                        CommonUtil.showAlertInfoRes(ctx, "dalnelix_str_i_invalid_acc");
                        return;
                    }
                    if (      phrase        == null
                           || phrase.isEmpty()
                            ) {
                        CommonUtil.showAlertInfoRes(ctx, "dalnelix_str_i_email_empty");
                        return;
                    }
                    // An empty phrase is caught by the check above before this one runs.
                    if (!CommonUtil.isHex32Alnum(phrase)) {
                        CommonUtil.showAlertInfoRes(ctx, "dalnelix_str_i_email_invalid");
                        return;
                    }

                    // Reached only when all four checks pass.
                    findPassword(user, phrase);
                }}
        );
    }

    /**
     * Receives the trimmed user name and the untrimmed phrase.
     */
    public void findPassword(String user, String phrase){

    }

    /**
     * Opens LoginForm directly instead of calling activity.back(), so the way back is fixed
     * whichever screen opened this form.
     */
    @Override
    public void onBackPressed()
    {
        HYActivity activity = getActivity();

        activity.state(LoginForm.class);
    }

    /**
     * Clears both fields without showing any alert or moving focus.
     */
    private void onReset(){
        mETUser.setText("");
        mETPhrase.setText("");
    }

    private void onPhrase(){

    }
}
