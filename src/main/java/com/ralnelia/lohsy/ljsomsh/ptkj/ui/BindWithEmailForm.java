/*
 * A dialog that lets an existing user attach a username, password and email to their account. The
 * constructor takes the user from args under "arg.user", shows an icon and display name for it,
 * and wires four buttons: back, quick account, reset and join. The quick-account button asks
 * Plugin for an account name, and its callback writes that name into the username field or shows
 * an error. The join button checks the fields in a fixed order, hashes the password and calls
 * bind, which forwards to Plugin.bindEmail only when HYCenter has a login listener.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HYUser;
import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.api.Plugin;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Shown by the hosting HYActivity, and takes its context and window from ActivityDialog; the user
 * identity comes only from the constructor args.
 */
public class BindWithEmailForm extends ActivityDialog implements HYConstants {

    /**
     * These input fields are assigned only when args hold a valid user; after an early return in
     * the constructor they stay null.
     */
    private EditText mETUser;
    private EditText mETPwd1;
    private EditText mETPwd2;
    private EditText mETEmail;

    /**
     * Keeps the join button so setAllBtnSendersEnable can re-enable it; it is null if the
     * constructor returned early.
     */
    private Button mBindButton;

    /**
     * The layout is set before the user check, so a missing or non-HYUser "arg.user" still shows
     * the form, but with no listeners wired.
     */
    public BindWithEmailForm(HYActivity hyActivity, HashMap<String, Object> args) {
        super(hyActivity);
        final Context context = this.getContext();
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(R.drawable.dalnelix_form_ui_no_color_bg_shape);

        this.setContentView(R.layout.dalnelix_form_bind_email);

        HYUser user = null;
        Object obj = args.get("arg.user");
        if (obj != null && obj instanceof HYUser) {
            user = (HYUser) obj;
        } else {
            HYLog.info("AccountForm.<ApplicationInit>: invalid user");
            return;
        }

        ImageView iconImageView = this.findViewById(R.id.dalnelix_iv_icon);
        // Guest is checked first, then quick accounts by bound provider; a quick account that is
        // neither Facebook-bound nor Google keeps whatever icon the layout sets.
        if (user.isGuestAccount()) {
            iconImageView.setImageResource(R.drawable.dalnelix_morlia_icon_g_48);
        } else if (user.isQuickAccount()) {
            if (user.isFacebookBound()) {
                iconImageView.setImageResource(R.drawable.dalnelix_facebook_icon_48);
            } else if (user.isGoogleAccount()) {
                iconImageView.setImageResource(R.drawable.dalnelix_google_icon_48);
            }
        } else {
            iconImageView.setImageResource(R.drawable.dalnelix_morlia_icon_48);
        }

        TextView userNameTextView = this.findViewById(R.id.dalnelix_tv_user);
        userNameTextView.setTextColor(CommonUtil.getColorRes(context, "dalnelix_view_list_item_name_cr2"));
        userNameTextView.setText(CommonUtil.getAccountDisplayName(context, user));

        mETUser = this.findViewById(R.id.dalnelix_et_user);
        mETPwd1 = this.findViewById(R.id.dalnelix_et_pwd1);
        mETPwd2 = this.findViewById(R.id.dalnelix_et_pwd2);
        mETEmail = this.findViewById(R.id.dalnelix_et_email);

        ImageButton backButton = this.findViewById(R.id.dalnelix_id_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindWithEmailForm.this.onBackPressed();
            }
        });

        // The quick-account result arrives later through the callback in getQuickAccount, which
        // fills the username field on success.
        Button guestBtn = this.findViewById(R.id.dalnelix_get_quick_account);
        guestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getQuickAccount();
            }
        });

        Button resetButton = this.findViewById(R.id.dalnelix_id_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mETUser.setText("");
                mETPwd1.setText("");
                mETPwd2.setText("");
                mETEmail.setText("");
            }
        });

        // Final copy of the validated user so the anonymous join listener can capture it.
        final HYUser fuser = user;
        Button joinButton = this.findViewById(R.id.dalnelix_id_join);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the username is trimmed, so spaces typed in the passwords or email are kept
                // and checked as entered; "abc12 " becomes "abc12".
                String username = mETUser.getText().toString().trim();
                String password1 = mETPwd1.getText().toString();
                String password2 = mETPwd2.getText().toString();
                String email = mETEmail.getText().toString();

                // Each check stops at the first failure with one alert, so the order decides the
                // message shown: an empty username together with mismatched passwords reports only
                // the empty account.
                if (username == null || username.isEmpty()) {
                    CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_acc_new_empty");
                    return;
                }
                if (!CommonUtil.isAlphanumeric(username)) {
                    CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_invalid_acc");
                    return;
                }
                if (password1 == null || password1.isEmpty()) {
                    CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_pwd_empty");
                    return;
                }
                if (!CommonUtil.isMinLength6(password1)) {
                    CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_pwd1_invalid");
                    return;
                }

                if (password2 == null || password2.isEmpty()) {
                    CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_pwd2_empty");
                    return;
                }
                if (!password1.equals(password2)) {
                    CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_pwd2_n_match");
                    return;
                }
                if (email == null || email.isEmpty()) {
                    CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_email_empty");
                    return;
                }
                if (!CommonUtil.isEmail(email)) {
                    CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_email_invalid");
                    return;
                }

                // the password is sent hashed
                password1 = CommonUtil.md5(password1);
                // The digest must pass the hex-id check before it is sent; if it does not, the
                // generic account-or-password alert is shown.
                if (!CommonUtil.isHexId(password1)) {
                    CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_acc_or_pwd_error");
                    return;
                }

                // Binds the user's ID from args, not the typed name, which becomes the new account
                // name.
                bind(fuser.getID(), username, password1, email);
            }
        });
        mBindButton = joinButton;
    }

    @Override
    public void onBackPressed() {
        this.getActivity().back();
    }

    /**
     * Re-enables the join button; no code in this class disables it.
     */
    public void setAllBtnSendersEnable(){
        mBindButton.setEnabled(true);
    }

    /**
     * Nothing is sent unless HYCenter has a login listener; bindEmail is given no callback here,
     * so this form does not receive the outcome.
     */
    private void bind(String ID,
                      String account, String password, String email) {

        if (HYCenter.shared().getLoginListener() == null) {
            HYLog.info("BindView.bind: invalid listener");
            return;
        }

        Plugin.getInstance().bindEmail(this.getActivity(), ID, account, password, email);
    }

    private void getQuickAccount() {

        // The callback needs an Integer under "arg.return" and an HYActivity under "arg.activity";
        // if either is missing it logs and returns before hideLoading, leaving the loading
        // indicator as it is.
        Plugin.getInstance().requestQuickAccount(this.getActivity(), new JoinWithPhoneForm.QuickAccountCallback() {
            @Override
            public void onResult(Map<String, Object> args) {
                int rt = 0;
                Object obj = args.get("arg.return");
                if (obj == null || !(obj instanceof Integer)) {
                    HYLog.info("HYActivity.onGetAuickAccount: invalid return");
                    return;
                }
                rt = (int) obj;

                HYActivity activity = null;
                obj = args.get("arg.activity");
                if (obj == null || !(obj instanceof HYActivity)) {
                    HYLog.info("HYActivity.onGetAuickAccount: invalid activity");
                    return;
                }
                activity = (HYActivity) obj;

                HYActivity.hideLoading();

                // A return of 0 copies "account" into the username field; the listed error values
                // each show their own alert, and any other value shows the unknown-error alert.
                switch (rt) {
                    case 0: {

                        String account = (String) args.get("account");

                        BindWithEmailForm.this.mETUser.setText(account);

                        break;
                    }
                    case 100100: // 网络错误
                    {
                        HYLog.info("get qucik account failed - network.");
                        CommonUtil.showAlertError(activity, "dalnelix_str_i_network_error");
                        break;
                    }
                    case 500200: {
                        // Expects an Integer under "code" and a String under "message"; the code
                        // is passed to showServerError.
                        int c =  (int)args.get("code");
                        String m = (String)args.get("message");
                        HYLog.info("get qucik account failed - %s|%s", c, m);
                        CommonUtil.showServerError(activity, c);
                        break;
                    }
                    case 100101: // 数据错误
                    {
                        HYLog.info("invalid get qucik account data");
                        CommonUtil.showAlertError(activity, "dalnelix_str_i_data_error");
                        break;
                    }
                    case 100103: // 参数错误
                    {
                        HYLog.info("get qucik account failed - args.");
                        CommonUtil.showAlertError(activity, "dalnelix_str_i_args_error");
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
}
