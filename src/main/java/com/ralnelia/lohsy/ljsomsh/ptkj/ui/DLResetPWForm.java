/*
 * Lets the user set a new password for an account name handed in through the constructor params,
 * then logs that account in with the server's reply. The constructor wires the back button, and it
 * wires the password fields and reset button only when an account name is present. A tap on reset
 * runs resetPW, which validates the two entries and passes the MD5 hash of the password to
 * sendResetPwRequest. That request's success callback shows a tip and hands the returned JSON to
 * loginUser, which registers the user with the plugin and completes login. Back navigation is
 * delegated to the hosting HYActivity.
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
import com.ralnelia.lohsy.ljsomsh.HYUser;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.RequestCallback;
import com.ralnelia.lohsy.ljsomsh.api.Plugin;
import com.branefen.platform.core.api.d.ResetPasswordRequest;
import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DLResetPWForm extends ActivityDialog implements HYConstants {

	private String account;
	private EditText pwEditText;
	private EditText repeatPwEditText;
	private Button resetBtn;


	/**
	 * Instantiates a new reset password form.
	 *
	 * @param activity the activity
	 * @param params   the params
	 */
	public DLResetPWForm(HYActivity activity, HashMap<String, Object> params) {
		super(activity);

		getWindow().setBackgroundDrawableResource(R.drawable.dalnelix_form_ui_no_color_bg_shape);

		setContentView(R.layout.dalnelix_form_reset_password_layout);

		// The back button is shown only when the activity can go back; INVISIBLE rather than GONE
		// keeps its space in the layout.
		boolean back = activity.canBack();
		ImageButton backBtn = ((ImageButton) findViewById(CommonUtil.getIdRes(getContext(), "dalnelix_id_back")));
		backBtn.setVisibility(back ? View.VISIBLE : View.INVISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		account = (String) params.get("arg.user.name");
		// With no account name the constructor returns here, so the fields and reset button are
		// never looked up and the reset button gets no click listener.
		if(account == null || account.isEmpty()) return;

		pwEditText = (EditText) findViewById(R.id.dalnelix_pw_account);
		repeatPwEditText = (EditText) findViewById(R.id.dalnelix_pw_account_repeat);

		resetBtn = (Button) findViewById(R.id.dalnelix_reset_password_btn);
		resetBtn.setEnabled(true);
		resetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPW();
			}
		});
	}


	private void loginUser(JSONObject user) {
		Plugin plugin = (Plugin)HYCenter.shared().getPlugin(PLUGIN_ID_MORLIA);
		try {
			// getString throws JSONException when any of uid, account or token is absent; the
			// catch below only logs it, so the user sees nothing more than the success tip.
			String uid = user.getString("uid");
			String uname = user.getString("account");
			String token = user.getString("token");

			HYActivity activity = getActivity();
			// The limit only blocks a uid the plugin does not already hold: with a maximum of 3
			// and 3 stored users, a new uid clears the activity and returns to LoginForm, while a
			// stored uid goes on to addUser.
			if(!plugin.hasUser(uid) && plugin.getUserCount() >= plugin.getMaxAccounts()) {
				CommonUtil.showAlertError(activity, "dalnelix_str_i_acc_num_limit");
				activity.clear();
				activity.state(LoginForm.class);
				return;
			}
			HYUser hyuser = plugin.addUser(activity, uid, uname, token, true, true, true);
			if(hyuser != null) {
				plugin.completeLogin(activity, hyuser);
			} else {
				CommonUtil.showAlertError(activity, "dalnelix_str_i_internal_error");
			}
		} catch(JSONException e) {
			HYLog.info("dalnelix: " + e.toString());
		}
	}


	private void onClose() {
		getActivity().dismiss();
	}


	/**
	 * Reset password.
	 */
	private void resetPW() {
		Context context = getContext();
		String pw = pwEditText.getText().toString();
		String pw2 = repeatPwEditText.getText().toString();

		if (pw == null || pw.isEmpty()) {
			pwEditText.requestFocus();
			CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_pwd_empty");
			return;
		}
		// Only this hash of the first field is sent to the server, never the typed text.
		String md5pw = CommonUtil.md5(pw);
		if (!CommonUtil.isHexId(md5pw)) {
			CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_acc_or_pwd_error");
			return;
		}
		if (pw2 == null || pw2.isEmpty()) {
			repeatPwEditText.requestFocus();
			CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_pwd2_empty");
			return;
		}
		// Exact, case-sensitive comparison, so "Abc" and "abc" are rejected as a mismatch.
		if (!pw.equals(pw2)) {
			CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_pwd2_n_match");
			return;
		}
		if (!CommonUtil.isHexId(CommonUtil.md5(pw))) {
			CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_acc_or_pwd_error");
			return;
		}

		sendResetPwRequest(md5pw);
	}


	private void sendResetPwRequest(String pw) {
		ResetPasswordRequest request = new ResetPasswordRequest(getActivity());

		request.setCallback(new RequestCallback() {
			@Override
			public void onRequestFinish(int code, Object result) {
				resetBtn.setEnabled(true);
				CommonUtil.showAlertInfoRes(getContext(), "dalnelix_str_reset_password_form_form_tip_for_reset_password_success");
				// The result is cast to JSONObject and must carry uid, account and token for
				// loginUser to succeed.
				loginUser((JSONObject)result);
			}

			@Override
			public void onRequestError(HYError error) {
				resetBtn.setEnabled(true);
				HYLog.error("dalnelix: code = " + error.getCode() + ",message = " + error.getMessage());
				CommonUtil.showToast(getContext(), "", error.getMessage());
			}
		});

		// account is the name taken from the constructor params; pw is already the MD5 hash.
		request.resetPassword(account, pw);
	}


	@Override
	public void onBackPressed() {
		HYActivity activity = getActivity();
		// Back is ignored when the activity cannot go back, matching the hidden back button.
		if(!activity.canBack()) return;

		activity.back();
	}
}
