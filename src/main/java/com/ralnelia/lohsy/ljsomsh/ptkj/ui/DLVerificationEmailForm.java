/*
 * Handles the email step of password recovery: the user asks for a verification code to be mailed
 * for an account and address, then submits the code to be checked, and on success the form opens
 * DLResetPWForm for that account. After the mail request succeeds, a one-second Timer posts the
 * "slot.appin.timer" message through HYCenter. The form registered itself for that slot, so
 * slotHandled routes each tick to onTimer, which counts the send button's label down from 60 and
 * re-enables the button at zero. onStop unregisters the slot and cancels the timer. Only the
 * two-argument constructor builds the layout and registers for the slot; the other constructors
 * only call super.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYError;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.RequestCallback;
import com.ralnelia.lohsy.ljsomsh.api.Plugin;
import com.branefen.platform.core.api.d.CheckVerificationCodeRequest;
import com.branefen.platform.core.api.d.SendMailRequest;
import com.ralnelia.lohsy.ljsomsh.SlotListener;
import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The Class DLVerificationEmailForm.
 */
public class DLVerificationEmailForm extends ActivityDialog implements HYConstants, SlotListener {
	private EditText accountEditText;
	private EditText emailEditText;
	private EditText checkNumberEditText;
	private Button getCheckNumberBtn;
	private Button resetPasswordBtn;
	/**
	 * Shared by the mail callback, onTimer and onStop; null means no countdown timer exists yet or
	 * it was cancelled.
	 */
	private Timer mTimer;
	/**
	 * Seconds left in the countdown; set to 60 by the constructor and again when a countdown ends.
	 */
	private int mSeconds;


	public DLVerificationEmailForm(HYActivity activity) {
		super(activity);
	}


	/**
	 * Gets the check number.
	 *
	 */
	private void getCheckNumber() {
		Context ctx = getContext();
		EditText accountEt = accountEditText;
		EditText emailEt = emailEditText;

		// The account is trimmed but the mail is not, so spaces typed around the address reach the
		// server.
		String account = accountEt.getText().toString().trim();
		String mail = emailEt.getText().toString();


		// Checks run in order (account empty, account not alphanumeric, mail empty); the first
		// failure focuses its field, shows an alert and stops.
		if (account == null || account.isEmpty()) {
			accountEt.requestFocus();
			CommonUtil.showAlertInfoRes(ctx, "dalnelix_str_i_acc_empty");
			return;
		}
		if(!CommonUtil.isAlphanumeric(account)) {
			accountEt.requestFocus();
			CommonUtil.showAlertInfoRes(ctx, "dalnelix_str_i_invalid_acc");
			return;
		}
		if (mail == null || mail.isEmpty()) {
			emailEt.requestFocus();
			CommonUtil.showAlertInfoRes(ctx, "dalnelix_str_i_email_empty");
			return;
		}

		// 发送账号和邮箱到服务器后台，然后获取验证码
		sendGetCheckNumberRequestTohuanyi(account, mail);
	}


	private void jumpToResetPasswordForm(String account) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// DLResetPWForm reads the account from this same key and skips wiring its reset button
		// when the value is missing or empty.
		params.put("arg.user.name", account);
		getActivity().state(DLResetPWForm.class, params, true);
	}


	/**
	 * Reset password.
	 */
	private void resetPassword() {
		Context ctx = getContext();
		EditText accountEt = accountEditText;
		EditText emailEt = emailEditText;
		EditText checkNumberEt = checkNumberEditText;

		String account = accountEt.getText().toString().trim();
		String mail = emailEt.getText().toString();
		String checkNumber = checkNumberEt.getText().toString();

		if (account == null || account.isEmpty()) {
			accountEt.requestFocus();
			CommonUtil.showAlertInfoRes(ctx, "dalnelix_str_i_acc_empty");
			return;
		}
		if(!CommonUtil.isAlphanumeric(account)) {
			accountEt.requestFocus();
			CommonUtil.showAlertInfoRes(ctx, "dalnelix_str_i_invalid_acc");
			return;
		}
		if (mail == null || mail.isEmpty()) {
			emailEt.requestFocus();
			CommonUtil.showAlertInfoRes(ctx, "dalnelix_str_i_email_empty");
			return;
		}

		// 验证码不为空时发送到服务器校验，校验通过后跳转到重置密码页面
		if (CommonUtil.isNotEmpty(checkNumber)) {
			sendResetPasswordRequestTohuanyi(account, mail, checkNumber);
		} else {
			checkNumberEt.requestFocus();
			CommonUtil.showAlertInfoRes(ctx, "dalnelix_str_i_checknumber_empty");
		}
	}

	/**
	 * 请求服务器发送邮箱验证码
	 */
	private void sendGetCheckNumberRequestTohuanyi(String account, String mail) {
		// Disabled before sending so repeated taps cannot send again; an error re-enables it at
		// once, while on success it stays disabled until onTimer finishes the countdown.
		getCheckNumberBtn.setEnabled(false);
		// 通知服务端发送验证码到该邮箱
		SendMailRequest request = new SendMailRequest(getActivity());
		request.setCallback(new RequestCallback() {
			@Override
			public void onRequestFinish(int code, Object result) {
				CommonUtil.showAlertInfoRes(getContext(), "dalnelix_str_findpassword_form_get_verification_succdess_des");

				// The first success creates a daemon Timer whose task fires after 1000 ms and then
				// every 1000 ms; later successes schedule a new task on the existing timer.
				if (mTimer == null) {
					TimerTask task = new TimerTask() {
						public void run() {
							// The task does not touch views; it only posts the slot message that
							// slotHandled turns into an onTimer call.
							HYCenter.shared().slotMessage("slot.appin.timer", null);
						}
					};
					Timer timer = new Timer(true);
					mTimer = timer;
					timer.schedule(task, 1000L, 1000L);
				} else {
					TimerTask task = new TimerTask() {
						public void run() {
							HYCenter.shared().slotMessage("slot.appin.timer", null);
						}
					};
					mTimer.schedule(task, 1000L, 1000L);
				}
			}

			@Override
			public void onRequestError(HYError error) {
				getCheckNumberBtn.setEnabled(true);
				HYLog.error("dalnelix: code = " + error.getCode() + ",message = " + error.getMessage());
				CommonUtil.showToast(getContext(), "", error.getMessage());
			}
		});

		request.sendMail(account, mail);
	}

	/**
	 * 请求服务器校验邮箱验证码
	 */
	private void sendResetPasswordRequestTohuanyi(String account, String mail, String checkCode) {
		// Disabled while the check is pending; both callbacks enable it again.
		resetPasswordBtn.setEnabled(false);
		// 上传到mo服务器后台，校验验证码是否正确
		CheckVerificationCodeRequest request = new CheckVerificationCodeRequest(getActivity());
		request.setCallback(new RequestCallback() {
			@Override
			public void onRequestFinish(int code, Object result) {
				// 验证码校验通过，跳转到重置密码页面
				jumpToResetPasswordForm(account);
				resetPasswordBtn.setEnabled(true);
			}

			@Override
			public void onRequestError(HYError error) {
				HYLog.error("dalnelix: code = " + error.getCode() + ",message = " + error.getMessage());
				CommonUtil.showToast(getContext(), "", error.getMessage());
				resetPasswordBtn.setEnabled(true);
			}
		});

		// Only the account and the code go to the server check.
		request.checkVerificationCode(account, checkCode);
	}

	/**
	 * Instantiates a new email verification form.
	 *
	 * @param activity the activity
	 * @param params   the params
	 */

	public DLVerificationEmailForm(HYActivity activity, HashMap<String, Object> params) {
		super(activity);

		getWindow().setBackgroundDrawableResource(R.drawable.dalnelix_form_ui_no_color_bg_shape);

		setContentView(R.layout.dalnelix_form_find_password_email_layout);

		boolean back = activity.canBack();
		Context context = getContext();
		// Start value of the resend countdown.
		mSeconds = 60;
		// Registers this form for timer ticks; onStop removes the registration.
		HYCenter.shared().slotRegister("slot.appin.timer", this);

		ImageButton backBtn = ((ImageButton) findViewById(CommonUtil.getIdRes(context, "dalnelix_id_back")));
		backBtn.setVisibility(back ? View.VISIBLE : View.INVISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		accountEditText = (EditText) findViewById(R.id.dalnelix_et_account);
		emailEditText = (EditText) findViewById(R.id.dalnelix_et_mail);
		checkNumberEditText = (EditText) findViewById(R.id.dalnelix_et_check_number);

		getCheckNumberBtn = ((Button)findViewById(R.id.dalnelix_find_password_send_check_number_btn));
		getCheckNumberBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCheckNumber();
			}
		});
		resetPasswordBtn = (Button)findViewById(R.id.dalnelix_send_check_number_to_mo_server_btn);
		resetPasswordBtn.setEnabled(true);
		resetPasswordBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPassword();
			}
		});
	}

	public DLVerificationEmailForm(HYActivity activity, int theme) {
		super(activity, theme);
	}

	@Override
	protected void onStop() {
		// Unregistering and cancelling stop ticks from reaching a stopped dialog; clearing mTimer
		// makes the next mail success create a fresh Timer.
		HYCenter.shared().slotUnregister("slot.appin.timer");
		Timer timer = this.mTimer;
		if (timer != null) {
			timer.cancel();
			this.mTimer = null;
		}

		super.onStop();
	}

	public void onTimer() {
		// Starting from 60, the first tick shows 59 and the sixtieth shows 0; then 1 > 0 holds, so
		// the timer is cancelled, the count goes back to 60, the original title returns and the
		// button is enabled again.
		this.mSeconds -= 1;
		getCheckNumberBtn.setText(CommonUtil.getFormattedString(getContext(), "dalnelix_str_findpassword_form_btn_enter_s", this.mSeconds));
		if (1 > this.mSeconds) {
			if (this.mTimer != null) {
				this.mTimer.cancel();
				this.mTimer = null;
			}

			this.mSeconds = 60;
			getCheckNumberBtn.setText(CommonUtil.getStringRes(getContext(), "dalnelix_str_findpassword_form_get_verification_btn_title"));
			getCheckNumberBtn.setEnabled(true);
		}

	}


	@Override
	public void onBackPressed() {
		HYActivity activity = getActivity();
		// Back is ignored when the activity cannot go back, matching the hidden back button.
		if(!activity.canBack()) return;

		activity.back();
	}


	@Override
	public void slotHandled(String slotName, Map<String, Object> params) {
		// Only the timer slot is handled; any other slot name is ignored.
		switch(slotName) {
			case "slot.appin.timer":
				onTimer();
				break;
			default:
				break;
		}
	}
}
