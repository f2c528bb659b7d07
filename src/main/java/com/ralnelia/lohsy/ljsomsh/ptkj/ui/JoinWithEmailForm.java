/*
 * Registers a new account from a user name, a password typed twice and an email address, shown as
 * a dialog inside an HYActivity. The constructor inflates the layout, keeps the four text fields
 * and wires the buttons. Back calls the activity's back. Quick account asks Plugin for a generated
 * name and writes it into the user field. Reset clears every field. Join checks the input in a
 * fixed order and then passes the hashed password to join. Each join press sends a "join"
 * statistics event, and each rejected attempt also sends "joinfail".
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.api.Plugin;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;
import java.util.Map;

public class JoinWithEmailForm extends ActivityDialog implements HYConstants {

    /**
     * Looked up once in the constructor; the listeners read them on every press, so the values
     * used are whatever is on screen at that moment.
     */
    private EditText mETUser;
    private EditText mETPwd1;
    private EditText mETPwd2;
    private EditText mETEmail;
    /**
     * Same view as btnJoin, kept in a field so setAllBtnSendersEnable can reach it after the
     * constructor returns.
     */
    private Button joinButton;

    public JoinWithEmailForm(HYActivity activity, HashMap<String, Object> args) {
        super(activity);
        // The join listener shows its alerts with the dialog's own context.
        final Context context = this.getContext();

        this.getWindow().setBackgroundDrawableResource(R.drawable.dalnelix_form_ui_no_color_bg_shape);
        this.setContentView(R.layout.dalnelix_form_join_with_email);

        mETUser = (EditText)this.findViewById(R.id.dalnelix_et_user);
        mETPwd1 = (EditText)this.findViewById(R.id.dalnelix_et_pwd1);
        mETPwd2 = (EditText)this.findViewById(R.id.dalnelix_et_pwd2);
        mETEmail = (EditText)this.findViewById(R.id.dalnelix_et_email);

        ImageButton btnBack = (ImageButton)this.findViewById(R.id.dalnelix_id_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so the back button and the system
                // back key both end in the activity's back call.
                JoinWithEmailForm.this.onBackPressed();
            }
        });

        ((Button)this.findViewById(R.id.dalnelix_get_quick_account)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getQuickAccount();
            }
        });

        Button btnReset = (Button)this.findViewById(R.id.dalnelix_id_reset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mETUser.setText("");
                mETPwd1.setText("");
                mETPwd2.setText("");
                mETEmail.setText("");
            }
        });

        Button btnJoin = (Button)this.findViewById(R.id.dalnelix_id_join);
        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user name is trimmed; the passwords and the email are checked and used
                // exactly as typed.
                String user = mETUser.getText().toString().trim();
                String pwd1 = mETPwd1.getText().toString();
                String pwd2 = mETPwd2.getText().toString();
                String email = mETEmail.getText().toString();

                // Counted before any check, so a rejected press shows up as both "join" and
                // "joinfail".
                HYCenter.shared().sendCustomEventStatistics("join");
                // Checks stop at the first failure and show one alert each. For example, a name of
                // three spaces trims to "" and shows the empty-name alert even when every other
                // field is filled.
                if (user == null || user.isEmpty()) {
                    CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_acc_new_empty");
                    HYCenter.shared().sendCustomEventStatistics("joinfail");
                    return;
                }
                if (!CommonUtil.isAlphanumeric(user)) {
                    CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_invalid_acc");
                    HYCenter.shared().sendCustomEventStatistics("joinfail");
                    return;
                }
                if (pwd1 == null || pwd1.isEmpty()) {
                    CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_pwd_empty");
                    HYCenter.shared().sendCustomEventStatistics("joinfail");
                    return;
                }
                if (!CommonUtil.isMinLength6(pwd1)) {
                    CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_pwd1_invalid");
                    HYCenter.shared().sendCustomEventStatistics("joinfail");
                    return;
                }
                if (pwd2 == null || pwd2.isEmpty()) {
                    CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_pwd2_empty");
                    HYCenter.shared().sendCustomEventStatistics("joinfail");
                    return;
                }
                if (!pwd1.equals(pwd2)) {
                    CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_pwd2_n_match");
                    HYCenter.shared().sendCustomEventStatistics("joinfail");
                    return;
                }
                if (email == null || email.isEmpty()) {
                    CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_email_empty");
                    HYCenter.shared().sendCustomEventStatistics("joinfail");
                    return;
                }
                if (!CommonUtil.isEmail(email)) {
                    CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_email_invalid");
                    HYCenter.shared().sendCustomEventStatistics("joinfail");
                    return;
                }
                // Only the hash leaves this form. If isHexId rejects it, the user sees the generic
                // account-or-password alert.
                String pwd = CommonUtil.md5(pwd1);
                if (!CommonUtil.isHexId(pwd)) {
                    CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_acc_or_pwd_error");
                    HYCenter.shared().sendCustomEventStatistics("joinfail");
                    return;
                }
                join(user, pwd, email);
            }
        });
        joinButton = btnJoin;
    }

    /**
     * Asks Plugin for a generated account name; the reply arrives as a map through
     * JoinWithPhoneForm.QuickAccountCallback. The map must hold an Integer under "arg.return" and
     * an HYActivity under "arg.activity". Otherwise the callback only logs and returns before
     * hideLoading is called.
     */
    private void getQuickAccount() {
        Plugin.getInstance().requestQuickAccount(getActivity(), new JoinWithPhoneForm.QuickAccountCallback() {
            @Override
            public void onResult(Map<String, Object> data) {
                Object obj = data.get("arg.return");
                if (obj == null || !(obj instanceof  Integer)) {
                    HYLog.info("HYActivity.onGetAuickAccount: invalid return");
                    return;
                }
                int result = (int)obj;
                obj = data.get("arg.activity");
                if (obj == null || !(obj instanceof HYActivity)) {
                    HYLog.info("HYActivity.onGetAuickAccount: invalid activity");
                    return;
                }

                HYActivity activity = (HYActivity)obj;
                HYActivity.hideLoading();
                // Result 0 puts the returned "account" into the user field and leaves the
                // passwords for the user to type. Each other listed code shows its own alert on
                // the returned activity, and any unlisted code gets the unknown-error alert.
                switch (result) {
                    case 0: {
                        String account = (String)data.get("account");
                        mETUser.setText(account);
                        break;
                    }
                    case 100103: {
                        HYLog.info("get qucik account failed - args.");
                        CommonUtil.showAlertError(activity, "dalnelix_str_i_args_error");
                        break;
                    }
                    case 100101: {
                        HYLog.info("invalid get qucik account data");
                        CommonUtil.showAlertError(activity, "dalnelix_str_i_data_error");
                        break;
                    }
                    case 100100: {
                        HYLog.info("get qucik account failed - network.");
                        CommonUtil.showAlertError(activity, "dalnelix_str_i_network_error");
                        break;
                    }
                    case 500200: {
                        // This branch reads an int "code", which goes to showServerError, and a
                        // "message" that is only logged.
                        int code = (int)data.get("code");
                        String message = (String)data.get("message");
                        HYLog.info("get qucik account failed - %s|%s", code, message);
                        CommonUtil.showServerError(activity, code);
                        break;
                    }
                    default: {
                        HYLog.info("get qucik account failed - unknown.");
                        CommonUtil.showAlertError(activity, "dalnelix_str_i_unknown_error");
                        break;
                    }
                }
            }
        });
    }

    /**
     * When called from the join listener, password is already the md5 hash. With no login listener
     * in HYCenter, the request is not sent and a "joinfail" is counted.
     */
    public void join(String username, String password, String email) {
        if (HYCenter.shared().getLoginListener() == null) {
            HYLog.info("LoginView.login: invalid listener");
            HYCenter.shared().sendCustomEventStatistics("joinfail");
            return ;
        }

        Plugin.getInstance().joinWithAccount(this.getActivity(), username, password, email);
    }



    @Override
    public void onBackPressed() {
        this.getActivity().back();
    }

    /**
     * Turns the join button back on; the click handler in this class never turns it off.
     */
    public void setAllBtnSendersEnable() {
        joinButton.setEnabled(true);
    }
}
