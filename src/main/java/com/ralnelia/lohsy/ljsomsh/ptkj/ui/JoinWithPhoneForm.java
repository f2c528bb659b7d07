/*
 * Registers a new account from a user name, a password typed twice and a phone number confirmed by
 * a verification code, shown as a dialog inside an HYActivity. The send button validates the
 * fields and issues a SendPhoneMessageRequest. On success, a Timer posts "slot.appin.timer" every
 * second; HYCenter delivers it to slotHandled, and onTimer counts the send button down until it is
 * enabled again. The join button repeats the validation, checks the typed code with a
 * CheckPhoneVerificationCodeRequest, and on finish calls join with the hashed password and the
 * code shown on the prefix button. The slot is registered in the constructor and removed, together
 * with the timer, in onStop.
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
import com.ralnelia.lohsy.ljsomsh.HYError;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.RequestCallback;
import com.ralnelia.lohsy.ljsomsh.SlotListener;
import com.ralnelia.lohsy.ljsomsh.api.PhoneCodeManager;
import com.ralnelia.lohsy.ljsomsh.api.Plugin;
import com.branefen.platform.core.api.d.CheckPhoneVerificationCodeRequest;
import com.branefen.platform.core.api.d.SendPhoneMessageRequest;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class JoinWithPhoneForm extends ActivityDialog implements HYConstants, SlotListener {

    private EditText mETUser;
    private EditText mETPwd1;
    private EditText mETPwd2;
    private EditText mETPhoneNumber;
    /**
     * Its label is the only place the selected phone code is kept; both requests and join read the
     * text straight from this button.
     */
    private Button mBPhoneCode;
    private EditText mETPhoneCheckNumber;
    /**
     * Disabled while a message request is pending and during the countdown; each tick replaces its
     * label with the remaining seconds.
     */
    private Button mSendPhoneCheckNumberBtn;
    /**
     * Null until the first successful send, and null again after the countdown ends or after
     * onStop. It is built as a daemon Timer, so it does not keep the process alive.
     */
    private Timer mTimer;
    /**
     * Same view as btnJoin; disabled while the code check is in flight.
     */
    private Button joinButton;

    /**
     * Seconds left in the countdown; starts from HYCenter.phoneCheckCodeCountTime() and is reset
     * to it when the countdown ends.
     */
    private int mSeconds;

    public JoinWithPhoneForm(HYActivity activity, HashMap<String, Object> args) {
        super(activity);

        this.getWindow().setBackgroundDrawableResource(R.drawable.dalnelix_form_ui_no_color_bg_shape);
        this.setContentView(R.layout.dalnelix_form_join_with_phone);

        mETUser = (EditText) this.findViewById(R.id.dalnelix_et_user);
        mETPwd1 = (EditText)this.findViewById(R.id.dalnelix_et_pwd1);
        mETPwd2 = (EditText)this.findViewById(R.id.dalnelix_et_pwd2);
        mETPhoneNumber = (EditText)this.findViewById(R.id.dalnelix_et_phone_number);
        mBPhoneCode = this.findViewById(R.id.dalnelix_select_phone_precode_btn);
        mETPhoneCheckNumber = this.findViewById(R.id.dalnelix_et_phone_check_number);
        mSendPhoneCheckNumberBtn = this.findViewById(R.id.dalnelix_send_phone_check_number_btn);
        mSeconds = HYCenter.shared().phoneCheckCodeCountTime();

        ImageButton btnBack = (ImageButton)this.findViewById(R.id.dalnelix_id_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoinWithPhoneForm.this.onBackPressed();
            }
        });

        ((Button)this.findViewById(R.id.dalnelix_get_quick_account)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getQuickAccount();
            }
        });

        mBPhoneCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current label is passed as the preselected entry, so the picker opens on the
                // code already chosen.
                showPhoneCodeDialog(mBPhoneCode.getText().toString());
            }
        });

        mSendPhoneCheckNumberBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendPhoneCheckNumber();
            }
        });

        // The label of the switch-to-email button comes from HYCenter's key lookup, not from the
        // layout.
        String showJoinWithEmailTitle = HYCenter.shared().getValue("dalnelix_phone_join_form_show_email_join_button_title");
        Button showJoinWithEmail = this.findViewById(R.id.dalnelix_show_join_with_eamil_btn);
        showJoinWithEmail.setText(showJoinWithEmailTitle);
        showJoinWithEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the host activity to show JoinWithEmailForm; no field values are passed
                // along.
                getActivity().state(JoinWithEmailForm.class, false);
            }
        });

        Button btnReset = (Button)this.findViewById(R.id.dalnelix_id_reset);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mETUser.setText("");
                mETPwd1.setText("");
                mETPwd2.setText("");
                mETPhoneNumber.setText("");
                mETPhoneCheckNumber.setText("");
            }
        });


        Button btnJoin = (Button)this.findViewById(R.id.dalnelix_id_join);
        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation, the code check and the join request all run inside
                // isValidPhoneCheckNumber.
                isValidPhoneCheckNumber();
            }
        });

        joinButton = btnJoin;
        // Lets "slot.appin.timer" messages reach slotHandled; onStop removes this registration.
        HYCenter.shared().slotRegister("slot.appin.timer", this);
    }

    private void getQuickAccount() {
        // Same quick-account flow as the email form. The map must carry an Integer "arg.return"
        // and an HYActivity "arg.activity" before hideLoading runs.
        Plugin.getInstance().requestQuickAccount(getActivity(),new QuickAccountCallback() {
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
                // Result 0 fills only the user field. The listed error codes each pick their own
                // alert, and 500200 also needs an int "code" and a "message" in the map.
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
     * Runs the same checks as sendPhoneCheckNumber, in the same order, and then also requires a
     * typed verification code before asking the server to check it. An empty code focuses the code
     * field and shows an alert; unlike the earlier checks, it sends no "joinfail".
     */
    private  void isValidPhoneCheckNumber(){
        Context context = getActivity().getApplicationContext();
        final String account = mETUser.getText().toString().trim();
        final String pwd1 = mETPwd1.getText().toString();
        final String pwd2 = mETPwd2.getText().toString();
        final String phoneNumber = mETPhoneNumber.getText().toString();
        final String phoneCheckNumber = mETPhoneCheckNumber.getText().toString();
        // sendPhoneCheckNumber counts the same event, so getting a code and then joining records
        // "join" twice.
        HYCenter.shared().sendCustomEventStatistics("join");
        if (account == null || account.isEmpty()) {
            CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_acc_new_empty");
            HYCenter.shared().sendCustomEventStatistics("joinfail");
            return;
        }
        if (!CommonUtil.isAlphanumeric(account)) {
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
        // The empty check runs first so its message wins; hasValue then decides the invalid-number
        // alert for anything left.
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_phone_number_empty");
            HYCenter.shared().sendCustomEventStatistics("joinfail");
            return;
        }
        if (!CommonUtil.hasValue(phoneNumber)) {
            CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_phone_number_invalid");
            HYCenter.shared().sendCustomEventStatistics("joinfail");
            return;
        }
        // join receives this hash, not the typed password; a hash that fails isHexId ends with the
        // generic account-or-password alert.
        final String pwd = CommonUtil.md5(pwd1);
        if (!CommonUtil.isHexId(pwd)) {
            CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_acc_or_pwd_error");
            HYCenter.shared().sendCustomEventStatistics("joinfail");
            return;
        }

        if (!CommonUtil.isNotEmpty(phoneCheckNumber)){
            mETPhoneCheckNumber.requestFocus();
            CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_checknumber_empty");
            return;
        }
        final String phoneCode =  mBPhoneCode.getText().toString();
        // Disabled before the request, so a second press cannot start another check; both
        // callbacks turn it back on.
        joinButton.setEnabled(false);
        CheckPhoneVerificationCodeRequest checkPhoneVerificationCodeRequest = new CheckPhoneVerificationCodeRequest(getActivity());
        checkPhoneVerificationCodeRequest.setCallback(new RequestCallback() {
            @Override
            public void onRequestFinish(int code, Object result) {
                // Uses the final values captured when the button was pressed, so edits made while
                // the check runs do not change what join sends. The button comes back on as soon
                // as join is called, before the join request itself completes.
                join(account, pwd, phoneNumber, phoneCode);
                joinButton.setEnabled(true);
            }

            @Override
            public void onRequestError(HYError error) {
                HYLog.error("dalnelix: code = "+error.getCode() +",message = "+error.getMessage());
                // Shows the server's message as a toast with an empty title and leaves every field
                // as typed for another try.
                CommonUtil.showToast(JoinWithPhoneForm.this.getContext(), "",error.getMessage());
                joinButton.setEnabled(true);
            }
        });
        checkPhoneVerificationCodeRequest.checkPhoneVerificationCode(account,phoneNumber,phoneCode,phoneCheckNumber);
    }

    private void showPhoneCodeDialog(String preSelectedCode){
        // The chosen code replaces the button label, and every later read picks it up from there.
        PhoneCodeManager.getInstance().showPhoneCodePicker(getActivity(), preSelectedCode, new PhoneCodeManager.PhoneCodeCallback() {
            @Override
            public void onPhoneCodeSelected(String phoneCode) {
                mBPhoneCode.setText(phoneCode);
            }
        });
    }

    /**
     * Requests a code only for input that passes the same checks as the join path. The hash is
     * computed only for the isHexId test and is not sent with this request.
     */
    private void sendPhoneCheckNumber(){
        Context context = getActivity().getApplicationContext();
        final String account = mETUser.getText().toString().trim();
        final String pwd1 = mETPwd1.getText().toString();
        final String pwd2 = mETPwd2.getText().toString();
        final String phoneNumber = mETPhoneNumber.getText().toString();
        final String phoneCode =  mBPhoneCode.getText().toString();
        HYCenter.shared().sendCustomEventStatistics("join");
        if (account == null || account.isEmpty()) {
            CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_acc_new_empty");
            HYCenter.shared().sendCustomEventStatistics("joinfail");
            return;
        }
        if (!CommonUtil.isAlphanumeric(account)) {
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
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_phone_number_empty");
            HYCenter.shared().sendCustomEventStatistics("joinfail");
            return;
        }
        if (!CommonUtil.hasValue(phoneNumber)) {
            CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_phone_number_invalid");
            HYCenter.shared().sendCustomEventStatistics("joinfail");
            return;
        }
        String pwd = CommonUtil.md5(pwd1);
        if (!CommonUtil.isHexId(pwd)) {
            CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_acc_or_pwd_error");
            HYCenter.shared().sendCustomEventStatistics("joinfail");
            return;
        }

        // Stays disabled until the request fails or the countdown in onTimer reaches its end;
        // onRequestFinish does not turn it back on.
        mSendPhoneCheckNumberBtn.setEnabled(false);
        SendPhoneMessageRequest sendPhoneMessageRequest = new SendPhoneMessageRequest(getActivity());
        sendPhoneMessageRequest.setCallback(new RequestCallback() {
            @Override
            public void onRequestFinish(int code, Object result) {
                CommonUtil.showAlertInfoRes(JoinWithPhoneForm.this.getContext(), "dalnelix_str_join_form_get_verification_succdess_des");
                // The first success creates the daemon Timer; after that, a new task is scheduled
                // on the existing one. Each task first fires after 1000 ms and then every 1000 ms,
                // and it only posts the slot message through HYCenter.
                if(mTimer == null) {
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            HYCenter.shared().slotMessage("slot.appin.timer", null);
                        }
                    };
                    mTimer = new Timer(true);
                    mTimer.schedule(timerTask, 1000, 1000);
                }
                else
                {
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            HYCenter.shared().slotMessage("slot.appin.timer", null);
                        }
                    };
                    mTimer.schedule(timerTask, 1000, 1000);
                }
            }

            @Override
            public void onRequestError(HYError error) {
                mSendPhoneCheckNumberBtn.setEnabled(true);
                HYLog.error("dalnelix: code = "+error.getCode() +",message = "+error.getMessage());
                CommonUtil.showToast(JoinWithPhoneForm.this.getContext(), "",error.getMessage());
            }
        });
        // Sends the untrimmed phone number and the prefix read from the button label at press
        // time.
        sendPhoneMessageRequest.sendPhoneMessage(account,phoneNumber,phoneCode);
    }

    /**
     * Called with the md5 hash as password by isValidPhoneCheckNumber. Without a login listener it
     * logs and counts "joinfail"; otherwise Plugin.joinAccount gets the name, hash, number and
     * prefix.
     */
    public void join(String username, String password, String phone, String phoneCode) {
        if (HYCenter.shared().getLoginListener() == null) {
            HYLog.info("LoginView.login: invalid listener");
            HYCenter.shared().sendCustomEventStatistics("joinfail");
            return;
        }

        Plugin.getInstance().joinAccount(this.getActivity(), username, password, phone, phoneCode);
    }



    @Override
    public void onBackPressed() {
        this.getActivity().back();
    }

    /**
     * Removes the slot and cancels the countdown, so no more ticks reach this dialog. Setting
     * mTimer to null makes the next successful send build a new Timer.
     */
    @Override
    protected void onStop() {
        HYCenter.shared().slotUnregister("slot.appin.timer");
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        super.onStop();
    }

    /**
     * Decrements before showing the count. With a count time of 60, the first tick shows 59 and
     * the 60th tick reaches 0. Then 1 > 0 holds: the timer is cancelled, mSeconds goes back to 60,
     * and the button gets its normal title and is enabled again.
     */
    public void onTimer() {
        mSeconds--;
        mSendPhoneCheckNumberBtn.setText(CommonUtil.getFormattedString(getContext(),"dalnelix_str_join_form_form_btn_enter_s",mSeconds));
        if (1 > mSeconds) {
            if(mTimer != null){
                mTimer.cancel();
                mTimer = null;
            }
            mSeconds = HYCenter.shared().phoneCheckCodeCountTime();
            mSendPhoneCheckNumberBtn.setText(CommonUtil.getStringRes(getContext(),"dalnelix_str_join_form_send_phone_check_number_btn_title"));
            mSendPhoneCheckNumberBtn.setEnabled(true);
        }
    }

    public void setAllBtnSendersEnable() {
        joinButton.setEnabled(true);
    }

    /**
     * Only "slot.appin.timer" leads to work; any other slot name falls through the switch and is
     * ignored.
     */
    @Override
    public void slotHandled(String name, Map<String, Object> param) {
        switch (name) {
            case "slot.appin.timer":
                onTimer();
                break;
        }
    }


    /**
     * Reply type for Plugin.requestQuickAccount in both join forms. Each callback looks for
     * "arg.return" and "arg.activity" in the map and, depending on the result, "account" or "code"
     * and "message".
     */
    public interface QuickAccountCallback {
        public void onResult(Map<String, Object> data);
    }
}
