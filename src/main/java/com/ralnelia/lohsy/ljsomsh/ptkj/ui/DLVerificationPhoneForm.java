/*
 * Runs the phone branch of password recovery. The user enters an account and a phone number, picks
 * a calling code, and first asks the server to send a code with SendMessageRequest. The user then
 * submits that code with CheckOldVerificationCodeRequest, and success opens DLResetPWForm for the
 * account. After a successful send, a Timer posts "slot.appin.timer" through HYCenter once a
 * second. Because the dialog registers for that slot, each tick reaches onTimer, which counts down
 * on the send button and re-enables it at zero. onStop unregisters the slot and cancels the timer.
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
import com.branefen.platform.core.api.d.CheckOldVerificationCodeRequest;
import com.branefen.platform.core.api.d.SendMessageRequest;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DLVerificationPhoneForm extends ActivityDialog implements HYConstants, SlotListener {
	private EditText accountEditText;
	private EditText phoneEditText;
	private EditText checkNumberEditText;

	private Button getCheckNumberBtn;
	private Button resetPasswordBtn;
	private Button mUseEmailBtn;

	/**
	 * Seconds left in the resend countdown. It starts at phoneCheckCodeCountTime, onTimer
	 * decrements it, and it is reloaded once it drops below 1.
	 */
	private int mSeconds;
	/**
	 * Null whenever no countdown is running. The first successful send creates it, and it is
	 * cancelled and set back to null when the countdown ends or the dialog stops.
	 */
	private Timer mTimer;
	/**
	 * Its label is the selected calling code, and both requests read that text as phoneCode.
	 */
	private Button phoneCodeButton;

	public DLVerificationPhoneForm(HYActivity hyActivity, HashMap<String,Object> form_data) {
		super(hyActivity);
		initViews(hyActivity);
	}

	private void initViews(HYActivity hyActivity) {
		this.getWindow().setBackgroundDrawableResource(R.drawable.dalnelix_form_ui_no_color_bg_shape);

		setContentView( R.layout.dalnelix_form_find_password_phone_layout );

		// Whether the activity can go back decides if the back arrow shows. INVISIBLE still keeps
		// the arrow's layout space.
		boolean bb = hyActivity.canBack();
		Context ctx = getContext();
		// The countdown length is read here once; later resets in onTimer read it again.
		mSeconds = HYCenter.shared().phoneCheckCodeCountTime();
		// Registering here, before any timer exists, lets every tick posted on this slot reach
		// slotHandled.
		HYCenter.shared().slotRegister("slot.appin.timer", this);

		// back
		ImageButton ibback = (ImageButton) findViewById(CommonUtil.getIdRes(ctx, "dalnelix_id_back"));
        ibback.setVisibility(bb ? View.VISIBLE : View.INVISIBLE);
		ibback.setOnClickListener(
			new View.OnClickListener() { public void onClick(View v) { onBackPressed(); }}
		);

		accountEditText        = (EditText)      findViewById(  R.id.dalnelix_et_account              );
		phoneEditText        = (EditText)      findViewById(  R.id.dalnelix_et_phone_number              );
		checkNumberEditText         = (EditText)      findViewById(  R.id.dalnelix_et_check_number            );

		getCheckNumberBtn     = (Button) findViewById(  R.id.dalnelix_find_password_send_check_number_btn  );
		getCheckNumberBtn.setOnClickListener(
			new View.OnClickListener() { public void onClick(View v) { getCheckNumber(); }}
		);

		resetPasswordBtn  = (Button) findViewById(  R.id.dalnelix_send_check_number_to_mo_server_btn );
		// Starts enabled. It is disabled only while a code check is in flight.
		resetPasswordBtn.setEnabled(  true   );
		resetPasswordBtn.setOnClickListener(
			new View.OnClickListener() { public void onClick(View v) { resetPassword(); }}
		);

		mUseEmailBtn = (Button) findViewById(  R.id.dalnelix_find_password_use_email_check_btn   );
		mUseEmailBtn.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
							// Replaces this form with the email-based verification form.
							getActivity().state(DLVerificationEmailForm.class, false);
					}
				}
		);

		phoneCodeButton = (Button) findViewById(R.id.dalnelix_find_password_phone_code_btn); phoneCodeButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The picker opens with the current button text as its starting value, and
						// the chosen code is written back to the button.
						PhoneCodeManager.getInstance().showPhoneCodePicker(getActivity(), phoneCodeButton.getText().toString(), new PhoneCodeManager.PhoneCodeCallback() {
							@Override
							public void onPhoneCodeSelected(String phoneCode) {
								phoneCodeButton.setText(phoneCode);
							}
						});
					}
				}
		);
	}

	/**
	 * Checks run in order and stop at the first failure, which focuses the field and shows an
	 * alert. The trimmed account must be non-empty and alphanumeric, and the phone must be
	 * non-empty. The phone is not trimmed and the calling code is not checked.
	 */
	private void getCheckNumber() {

		final Context ctx = getContext();

		final EditText      e_acc = accountEditText;
		final EditText      e_phoneNumber = phoneEditText;

		final String        acc = e_acc.getText().toString().trim();
		final String        phoneNumber = e_phoneNumber.getText().toString();
		final String phoneCode = phoneCodeButton.getText().toString();
		
		if (     acc         == null  
		     ||  acc.isEmpty()  ) 
		{
			e_acc.requestFocus();
			CommonUtil.showAlertInfoRes(ctx, "dalnelix_str_i_acc_empty");
			return;
		}
		if (!CommonUtil.isAlphanumeric(acc)) {
			e_acc.requestFocus();
			CommonUtil.showAlertInfoRes(ctx, "dalnelix_str_i_invalid_acc");
			return;
		}
		
		if (     phoneNumber         == null  
		     ||  phoneNumber.isEmpty()  ) 
		{
			e_phoneNumber.requestFocus();
			CommonUtil.showAlertInfoRes(ctx, "dalnelix_str_i_phone_number_empty");
			return;
		}
		
		// The send button is disabled inside this call.
		sendGetCheckNumberRequestTohuanyi(acc, phoneNumber, phoneCode);
	}

	/**
	 * Only the account is passed on, under the key "arg.user.name"; the phone and code are not.
	 */
	private void jumpToResetPasswordForm(String account) {
        HashMap<String, Object> arg = new HashMap<String, Object>();

        arg.put("arg.user.name", account);

        getActivity().state(DLResetPWForm.class, arg, true);
	}

	/**
	 * Uses the same account and phone checks as getCheckNumber, then two more: CommonUtil.hasValue
	 * on the phone, and a non-empty check code. The invalid-phone alert leaves focus where it is.
	 */
	private void resetPassword() {

		final Context ctx = getContext();

		final EditText      e_acc = accountEditText;
		final EditText      e_phoneNumber = phoneEditText;
		final EditText      e_checkNumber = checkNumberEditText;
		
		final String        acc = e_acc.getText().toString().trim();
		final String        phoneNumber = e_phoneNumber.getText().toString();
		final String phoneCode = phoneCodeButton.getText().toString();
		final String        checkNumber = e_checkNumber.getText().toString();
		
		if (     acc         == null  
		     ||  acc.isEmpty()  ) 
		{
			e_acc.requestFocus();
			CommonUtil.showAlertInfoRes(ctx, "dalnelix_str_i_acc_empty");
			return;
		}
		if (!CommonUtil.isAlphanumeric(acc)) {
			e_acc.requestFocus();
			CommonUtil.showAlertInfoRes(ctx, "dalnelix_str_i_invalid_acc");
			return;
		}
		
		if (     phoneNumber         == null  
		     ||  phoneNumber.isEmpty()  ) 
		{
			e_phoneNumber.requestFocus();
			CommonUtil.showAlertInfoRes(ctx, "dalnelix_str_i_phone_number_empty");
			return;
		}

		if (    ! CommonUtil.hasValue(phoneNumber))
		{
			CommonUtil.showAlertInfoRes(ctx, "dalnelix_str_i_phone_number_invalid");
			return;
		}
		
		if (!CommonUtil.isNotEmpty(checkNumber) ) {
			e_checkNumber.requestFocus();
			CommonUtil.showAlertInfoRes(ctx, "dalnelix_str_i_checknumber_empty");
			return;
		}
		
		sendResetPasswordRequestTohuanyi(acc, phoneNumber, phoneCode, checkNumber);
	}

	/**
	 * Disables the send button until either the error callback or the end of the countdown in
	 * onTimer re-enables it.
	 */
	private void sendGetCheckNumberRequestTohuanyi(final String account, final String phoneNumber, final String phoneCode)
	{
		getCheckNumberBtn.setEnabled( false );
		SendMessageRequest    req = new SendMessageRequest( getActivity() );
		req.setCallback(new RequestCallback() {
            @Override
            public void onRequestFinish(int httpCode, Object response) {
                // On success the button stays disabled and a tick task is scheduled.
                CommonUtil.showAlertInfoRes(getContext(), "dalnelix_str_findpassword_form_get_verification_succdess_des");

                if (mTimer == null)
                {
                    // Each tick only posts a slot message; the UI work happens in onTimer via
                    // slotHandled.
                    TimerTask   task = new TimerTask() { public void run() {
                            HYCenter.shared().slotMessage("slot.appin.timer", null);
                    }};
                    // The timer runs as a daemon thread.
                    mTimer = new Timer( true );
                    // The first tick comes after 1000 ms, then one every 1000 ms. With a count
                    // time of 60, the ticks show 59 down to 0, and the 60th tick ends the
                    // countdown.
                    mTimer.schedule( task, 1000, 1000 );
                }
                else
                {
                    TimerTask   task = new TimerTask() { public void run() {
                            HYCenter.shared().slotMessage("slot.appin.timer", null);
                    }};
                    // When a timer already exists, a further repeating task is added to it.
                    mTimer.schedule( task, 1000, 1000 );
                }
            }

            @Override
            public void onRequestError(HYError error) {
                // On failure the button is re-enabled at once so the user can retry, and the
                // server message is shown in a toast with an empty title.
                getCheckNumberBtn.setEnabled(true);
                HYLog.error("dalnelix: code = " + error.getCode() + ",message = " + error.getMessage() );
                CommonUtil.showToast(getContext(), "", error.getMessage() );
            }
        });
		req.sendMessage(account, phoneNumber, phoneCode);
	}

	/**
	 * The confirm button stays disabled while the check runs and is re-enabled on both success and
	 * error.
	 */
	private void sendResetPasswordRequestTohuanyi(final String account, final String phoneNumber, final String phoneCode, final String checkNumber)
	{
		resetPasswordBtn.setEnabled( false );
		final CheckOldVerificationCodeRequest req = new CheckOldVerificationCodeRequest( getActivity() );
		req.setCallback(new RequestCallback() {
            @Override
            public void onRequestFinish(int httpCode, Object response) {
                // The reset form opens before the button is re-enabled.
                jumpToResetPasswordForm(account);
                resetPasswordBtn.setEnabled(true);
            }

            @Override
            public void onRequestError(HYError error) {
                HYLog.error("dalnelix: code = " + error.getCode() + ",message = " + error.getMessage() );
                CommonUtil.showToast(getContext(), "", error.getMessage() );
                resetPasswordBtn.setEnabled( true );
            }
        });
		req.checkVerificationCode(account, phoneNumber, phoneCode, checkNumber);
	}

	@Override
	public void onBackPressed() {
		final HYActivity activity = getActivity();
		
		// When the activity reports it cannot go back, the press is ignored.
		if (!activity.canBack()) {
			return;
		}
		
		activity.back();
	}

    @Override
    protected void onStop()
    {
      // Unregistering first means ticks still queued no longer reach this dialog. mSeconds is not
      // reset here.
      HYCenter.shared().slotUnregister("slot.appin.timer");
      if (mTimer != null)
      {
        mTimer.cancel();
        mTimer = null;
      }

      super.onStop();
    }

    /**
     * Pre-decrements mSeconds and shows the value in the button label through a format string.
     * Once the value is below 1, it cancels the timer, reloads the count and restores the send
     * title and enabled state.
     */
    public void onTimer()
    {
      int           s = --mSeconds;
      final Button   btn = getCheckNumberBtn;
      final Context ctx = getContext();

        String str = CommonUtil.getFormattedString(ctx, "dalnelix_str_join_form_form_btn_enter_s", s);
        btn.setText(str);

      // True when s reaches 0 or lower.
      if (1 > s)
      {
        Timer       tmr = mTimer;

        if (tmr != null)
        {
          tmr.cancel();

          mTimer = null;
        }

        // Reloading here lets the next successful send start a full countdown.
        mSeconds = HYCenter.shared().phoneCheckCodeCountTime();

          btn.setText(CommonUtil.getStringRes(ctx, "dalnelix_str_join_form_send_phone_check_number_btn_title"));
          btn.setEnabled( true );
      }
    }
    @Override
    public void slotHandled(final String slot, Map<String,Object> args)
    {
      // Only the timer slot is handled, and every other slot name falls through.
      switch (slot)
      {
        case "slot.appin.timer": { onTimer(); break; }
        default:
      }
    }
}
