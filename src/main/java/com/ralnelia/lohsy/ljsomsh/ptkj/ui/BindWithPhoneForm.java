/*
 * A dialog that binds a username, password and phone number to an existing user, but only after
 * the phone number is verified with an SMS code. The send-code button validates the fields,
 * requests an SMS through SendPhoneMessageRequest and, on success, starts a timer that posts
 * "slot.appin.timer" once a second. The form registers itself for that slot, and slotHandled sends
 * each tick to onTimer, which counts mSeconds down on the send button and, at zero, stops the
 * timer and re-enables the button. The join button runs the same checks plus a non-empty code,
 * asks the server to check the code through CheckPhoneVerificationCodeRequest, and calls bind,
 * which reaches Plugin.bindPhone, only from that request's success callback. onStop unregisters
 * the slot and cancels the timer; another button switches to BindWithEmailForm for the same user.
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
import com.ralnelia.lohsy.ljsomsh.HYError;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HYUser;
import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.RequestCallback;
import com.ralnelia.lohsy.ljsomsh.SlotListener;
import com.ralnelia.lohsy.ljsomsh.api.Plugin;
import com.ralnelia.lohsy.ljsomsh.api.PhoneCodeManager;
import com.branefen.platform.core.api.d.CheckPhoneVerificationCodeRequest;
import com.branefen.platform.core.api.d.SendPhoneMessageRequest;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements SlotListener so that timer ticks posted through HYCenter reach slotHandled.
 */
public class BindWithPhoneForm extends ActivityDialog implements HYConstants, SlotListener {

    private EditText mETUser;
    private EditText mETPwd1;
    private EditText mETPwd2;
    private EditText mETPhoneNumber;
    private Button mPhoneCodeButton;
    private EditText mETPhoneCheckNumber;
    private Button mSendPhoneCheckNumberButton;

    /**
     * Set from args in the constructor; its ID is the one sent to bindPhone.
     */
    private HYUser mUser;
    private Button mResetButton;
    private Button mBindButton;
    /**
     * Null when no countdown is running; it is created on the first successful code send, then
     * cancelled and set back to null when the count ends or in onStop.
     */
    private Timer mTimer;
    /**
     * Seconds left before another code can be requested; onTimer decrements it and resets it to
     * the configured value once it drops below 1.
     */
    private int mSeconds;

    public BindWithPhoneForm(HYActivity hyActivity, HashMap<String, Object> args) {
        super(hyActivity);
        final Context context = this.getContext();
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(R.drawable.dalnelix_form_ui_no_color_bg_shape);

        this.setContentView(R.layout.dalnelix_form_bind_phone);
        // If phoneCheckCodeCountTime returns 60, the send button shows 59 after the first tick.
        mSeconds = HYCenter.shared().phoneCheckCodeCountTime();

        // Without a valid user the constructor returns here, so no listeners are wired and the
        // timer slot is never registered.
        Object obj = args.get("arg.user");
        if (obj != null && obj instanceof HYUser) {
            mUser = (HYUser) obj;
        } else {
            HYLog.info("AccountForm.<ApplicationInit>: invalid user");
            return;
        }

        ImageView iconImageView = this.findViewById(R.id.dalnelix_iv_icon);
        if (mUser.isGuestAccount()) {
            iconImageView.setImageResource(R.drawable.dalnelix_morlia_icon_g_48);
        } else if (mUser.isQuickAccount()) {
            if (mUser.isFacebookBound()) {
                iconImageView.setImageResource(R.drawable.dalnelix_facebook_icon_48);
            } else if (mUser.isGoogleAccount()) {
                iconImageView.setImageResource(R.drawable.dalnelix_google_icon_48);
            }
        } else {
            iconImageView.setImageResource(R.drawable.dalnelix_morlia_icon_48);
        }

        TextView userNameTextView = this.findViewById(R.id.dalnelix_tv_user);
        userNameTextView.setTextColor(CommonUtil.getColorRes(context, "dalnelix_view_list_item_name_cr2"));
        // Shows the raw user ID in brackets, so an ID "123" is displayed as "[123]".
        userNameTextView.setText(String.format("[%s]", mUser.getID()));

        mETUser = this.findViewById(R.id.dalnelix_et_user);
        mETPwd1 = this.findViewById(R.id.dalnelix_et_pwd1);
        mETPwd2 = this.findViewById(R.id.dalnelix_et_pwd2);
        mETPhoneNumber = this.findViewById(R.id.dalnelix_et_phone_number);

        mPhoneCodeButton = this.findViewById(R.id.dalnelix_bind_form_phone_code_btn);
        mETPhoneCheckNumber = this.findViewById(R.id.dalnelix_et_phone_check_number);
        mSendPhoneCheckNumberButton = this.findViewById(R.id.dalnelix_send_phone_check_number_btn);

        ImageButton backButton = this.findViewById(R.id.dalnelix_id_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BindWithPhoneForm.this.onBackPressed();
            }
        });

        Button guestBtn = this.findViewById(R.id.dalnelix_get_quick_account);
        guestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getQuickAccount();
            }
        });

        final HYUser user = mUser;
        String bindTitle = HYCenter.shared().getValue("dalnelix_phone_bind_form_show_email_bind_button_title");
        Button showEmailBindingButton = this.findViewById(R.id.dalnelix_show_join_with_eamil_btn);
        showEmailBindingButton.setText(bindTitle);
        // Passes the same user under "arg.user", the key BindWithEmailForm reads in its
        // constructor.
        showEmailBindingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> args = new HashMap<>();
                args.put("arg.user", user);
                BindWithPhoneForm.this.getActivity().state(BindWithEmailForm.class, args, true);

            }
        });


        // The button's label holds the country calling code: the picker gets the current label and
        // writes the chosen code back, and both requests and bind read the code from this label.
        mPhoneCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneCodeManager.getInstance().showPhoneCodePicker(BindWithPhoneForm.this.getActivity(),
                        BindWithPhoneForm.this.mPhoneCodeButton.getText().toString(),
                        new PhoneCodeManager.PhoneCodeCallback() {
                            @Override
                            public void onPhoneCodeSelected(String phoneCode) {
                                BindWithPhoneForm.this.mPhoneCodeButton.setText(phoneCode);
                            }
                        });
            }
        });


        mSendPhoneCheckNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendPhoneCheckNumber();
            }
        });

        // Reset clears four inputs, but leaves the verification-code field and the calling-code
        // label as they are.
        Button resetButton = this.findViewById(R.id.dalnelix_id_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mETUser.setText("");
                mETPwd1.setText("");
                mETPwd2.setText("");
                mETPhoneNumber.setText("");
            }
        });
        mResetButton = resetButton;


        // Clicking bind starts only verification; the actual bind runs in the check request's
        // success callback.
        Button btnBind = this.findViewById(R.id.dalnelix_id_join);
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isValidPhoneCheckNumber();
            }
        });
        mBindButton = btnBind;

        // Registered last, so the first tick can only arrive after every view field has been
        // assigned.
        HYCenter.shared().slotRegister("slot.appin.timer", this);
    }


    @Override
    public void onBackPressed() {
        this.getActivity().back();
    }

    /**
     * Runs the same field checks in the same order as sendPhoneCheckNumber, then requires a
     * non-empty verification code before it contacts the server.
     */
    private void isValidPhoneCheckNumber() {
        final Context context = getActivity().getApplicationContext();
        final String username = mETUser.getText().toString().trim();
        String password1 = mETPwd1.getText().toString();
        String password2 = mETPwd2.getText().toString();
        final String phoneNumber = mETPhoneNumber.getText().toString();
        final String phoneCode = mPhoneCodeButton.getText().toString();
        final String phoneCheckNumber = mETPhoneCheckNumber.getText().toString();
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

        if (phoneNumber == null || phoneNumber.isEmpty()) {
            CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_phone_number_empty");
            return;
        }
        // The phone number is first checked for emptiness and then passed through hasValue, each
        // with its own alert.
        if (!CommonUtil.hasValue(phoneNumber)) {
            CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_phone_number_invalid");
            return;
        }

        // the password is sent hashed
        password1 = CommonUtil.md5(password1);
        if (!CommonUtil.isHexId(password1)) {
            CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_acc_or_pwd_error");
            return;
        }
        // Final copies so the request callback can pass the hashed password and the other values
        // to bind.
        final String _phoneNumber = phoneNumber;
        final String _phoneCode = phoneCode;
        final String _password1 = password1;
        final String _username = username;
        if (!CommonUtil.isNotEmpty(phoneCheckNumber)) {
            mETPhoneCheckNumber.requestFocus();
            CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_checknumber_empty");
            return;
        }
        // Disabled while the check is pending, so repeated taps cannot send duplicate check
        // requests; both callbacks re-enable it.
        mBindButton.setEnabled(false);
        // the account is bound only after the server accepts the verification code
        CheckPhoneVerificationCodeRequest request = new CheckPhoneVerificationCodeRequest(this.getActivity());
        request.setCallback(new RequestCallback() {
            @Override
            public void onRequestFinish(int code, Object data) {
                // The hashed password, not the typed one, is sent; the bind button is re-enabled
                // as soon as the bind call returns.
                bind(mUser.getID(),
                        _username, _password1, _phoneNumber, _phoneCode);
                mBindButton.setEnabled(true);
            }

            @Override
            public void onRequestError(HYError error) {
                // On failure the server's message is logged with its code and shown as a toast,
                // and no bind is attempted.
                HYLog.error("dalnelix: " + "code = " + error.getCode() + "," + "message = " + error.getMessage());
                CommonUtil.showToast(BindWithPhoneForm.this.getContext(), "", error.getMessage());
                mBindButton.setEnabled(true);
            }
        });
        // The check sends the username, phone number, calling code and typed code; the password
        // does not take part in this request.
        request.checkPhoneVerificationCode(username, phoneNumber, phoneCode, phoneCheckNumber);
    }

    /**
     * Does nothing without a login listener in HYCenter; note the parameter order, the phone
     * number before the calling code, which bindPhone receives in the same order.
     */
    private void bind(String ID,
                      String account, String password, String tel, String countryCallingCode) {

        if (HYCenter.shared().getLoginListener() == null) {
            HYLog.info("BindView.bind: invalid listener");
            return;
        }

        Plugin.getInstance().bindPhone(this.getActivity(), ID, account, password, tel, countryCallingCode);

    }

    private void getQuickAccount() {

        // Same result handling as in BindWithEmailForm: a return of 0 writes "account" into the
        // username field, and other values show an alert.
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

                switch (rt) {
                    case 0: {

                        String account = (String) args.get("account");
                        BindWithPhoneForm.this.mETUser.setText(account);

                        break;
                    }
                    case 100100: // 网络错误
                    {
                        HYLog.info("get qucik account failed - network.");
                        CommonUtil.showAlertError(activity, "dalnelix_str_i_network_error");
                        break;
                    }
                    case 500200: {
                        // Expects an Integer under "code" and a String under "message" for this
                        // return value.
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

    /**
     * Checks the same fields as the bind path except the verification code; the password is hashed
     * here only to pass the hex-id check, and the hash is not sent with the SMS request.
     */
    private void sendPhoneCheckNumber() {
        final Context context = getActivity().getApplicationContext();
        final String username = mETUser.getText().toString().trim();
        String password1 = mETPwd1.getText().toString();
        String password2 = mETPwd2.getText().toString();
        final String phoneNumber = mETPhoneNumber.getText().toString();
        final String phoneCode = mPhoneCodeButton.getText().toString();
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

        if (phoneNumber == null || phoneNumber.isEmpty()) {
            CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_phone_number_empty");
            return;
        }
        if (!CommonUtil.hasValue(phoneNumber)) {
            CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_phone_number_invalid");
            return;
        }

        password1 = CommonUtil.md5(password1);
        if (!CommonUtil.isHexId(password1)) {
            CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_acc_or_pwd_error");
            return;
        }
        // The send button stays disabled through the whole countdown; onTimer re-enables it when
        // the count ends, and onRequestError re-enables it right away.
        mSendPhoneCheckNumberButton.setEnabled(false);
        SendPhoneMessageRequest request = new SendPhoneMessageRequest(this.getActivity());
        request.setCallback(new RequestCallback() {
            @Override
            public void onRequestFinish(int code, Object data) {
                // After a successful send, ticks start after one second and repeat every second.
                CommonUtil.showAlertInfoRes(getContext(), "dalnelix_str_join_form_get_verification_succdess_des");
                // tick once per second through the timer slot to run the countdown
                if (BindWithPhoneForm.this.mTimer == null) {
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            HYCenter.shared().slotMessage("slot.appin.timer", null);
                        }
                    };
                    // A daemon timer, so its thread does not keep the process alive; each tick
                    // reaches the form only through slotMessage.
                    Timer timer = new Timer(true);
                    mTimer = timer;
                    timer.schedule(task, 1000, 1000);
                } else {
                    // When a timer already exists, another repeating tick task is added to it
                    // instead of a new timer being created.
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            HYCenter.shared().slotMessage("slot.appin.timer", null);
                        }
                    };
                    mTimer.schedule(task, 1000, 1000);
                }
            }

            @Override
            public void onRequestError(HYError error) {
                mSendPhoneCheckNumberButton.setEnabled(true);
                HYLog.error("dalnelix: " + "code = " + error.getCode() + "," + "message = " + error.getMessage());
                CommonUtil.showToast(getContext(), "", error.getMessage());
            }
        });
        request.sendPhoneMessage(username, phoneNumber, phoneCode);
    }

    /**
     * Re-enables the reset button.
     */
    public void setAllBtnSendersEnable() {
        mResetButton.setEnabled(true);
    }

    /**
     * Decrements before updating the label, so a start value of 60 shows 59, 58 and so on; on the
     * tick that reaches 0, the "0" label is set and then at once replaced by the normal title.
     */
    public void onTimer() {
        --mSeconds;
        mSendPhoneCheckNumberButton.setText(CommonUtil.getFormattedString(getContext(), "dalnelix_str_join_form_form_btn_enter_s", mSeconds));

        // True once the count reaches 0 or below: the timer is cancelled, the count is reset for
        // the next send, and the button is restored.
        if (1 > mSeconds) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            mSeconds = HYCenter.shared().phoneCheckCodeCountTime();
            mSendPhoneCheckNumberButton.setText(CommonUtil.getStringRes(getContext(), "dalnelix_str_join_form_send_phone_check_number_btn_title"));
            mSendPhoneCheckNumberButton.setEnabled(true);
        }
    }

    @Override
    protected void onStop() {
        // Unregisters the slot before cancelling the timer, so no tick posted after this point
        // reaches the stopped form.
        HYCenter.shared().slotUnregister("slot.appin.timer");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onStop();
    }

    @Override
    public void slotHandled(String id, Map<String, Object> args) {
        switch (id) {
            case "slot.appin.timer": {
                this.onTimer();
                break;
            }
            default:
                break;
        }
    }
}
