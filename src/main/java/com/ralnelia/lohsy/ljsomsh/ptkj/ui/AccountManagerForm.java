/*
 * Shows the current account with a close button and two actions. Switch account opens LoginForm.
 * Bind account opens SelectBindStyleForm unless the account cannot be bound. The account arrives
 * under "arg.user", and without a valid one the constructor returns before any view is wired. The
 * back button is always hidden here but still wired to onBackPressed, and closing re-enables the
 * floating window before dismissing the activity.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HYUser;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;

public class AccountManagerForm extends ActivityDialog implements HYConstants {

	/**
	 * Null when the argument check fails; the click handlers that use it are attached only after
	 * it is set.
	 */
	private HYUser mUser;
	private Context mContext;

	public AccountManagerForm(HYActivity activity,
			HashMap<String, Object> args) {
		super(activity);
		mContext = getContext();
		getWindow().setBackgroundDrawableResource(R.drawable.dalnelix_form_ui_no_color_bg_shape);

		Context context = this.mContext;
		setContentView(R.layout.dalnelix_form_account_manager);

		Object obj = args.get("arg.user");
		if (obj == null || !(obj instanceof HYUser)) {
			HYLog.info("AccountForm.<ApplicationInit>: invalid user");
			return;
		}
		HYUser user = (HYUser) obj;
		mUser = user;
	
			ImageButton backButton = (ImageButton) findViewById(R.id.dalnelix_id_back);
			backButton.setVisibility(View.INVISIBLE);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});

			ImageButton closeButton = (ImageButton) findViewById(R.id.dalnelix_id_close);
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					HYCenter center = HYCenter.shared();
					center.enableFloatWindowToShow(context);
					onClose();
				}
			});

			ImageView iconImageView = (ImageView) findViewById(R.id.dalnelix_iv_icon);
			// A quick account bound to neither Facebook nor Google sets no image and keeps the
			// layout's default icon.
			if (mUser.isGuestAccount()) {
				iconImageView.setImageResource(R.drawable.dalnelix_morlia_icon_g_120);
			} else if (mUser.isQuickAccount()) {
				if (mUser.isFacebookBound()) {
					iconImageView
							.setImageResource(R.drawable.dalnelix_facebook_icon_120);
				} else if (mUser.isGoogleAccount()) {
					iconImageView.setImageResource(R.drawable.dalnelix_google_icon_120);
				}
			} else {
				iconImageView.setImageResource(R.drawable.dalnelix_morlia_icon_120);
			}
			TextView userTextView = (TextView) findViewById(R.id.dalnelix_tv_user);
			userTextView.setText(CommonUtil.getAccountDisplayName(mContext, mUser));

			findViewById(R.id.dalnelix_id_account_manager_switch_account_btn)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							showSwitchAccountForm();
						}
					});

			findViewById(R.id.dalnelix_id_account_manager_bind_account)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showSelectBindAccountStyle();
						}
					});
			
		}
	

	@Override
	public void onBackPressed() {
		// Back is ignored when the activity reports that it cannot go back.
		HYActivity activity = getActivity();
		if (!activity.canBack()) {
			return;
		}
		activity.back();
	}

	private void onClose() {
		HYActivity activity = getActivity();
		activity.dismiss();
	}

	private void showSwitchAccountForm() {
		HYActivity activity = getActivity();

		activity.state(LoginForm.class, true);
	}

	/**
	 * An alert is shown and navigation skipped when the account already has a third-party account
	 * bound or is not a third-party account. Only an unbound third-party account reaches
	 * SelectBindStyleForm, with "arg.hide.back" set to false.
	 */
	private void showSelectBindAccountStyle() {

		if (null != mUser && mUser.isThirdAccountBound()
				|| !mUser.isThirdAccount()) {
			HYLog.info("dalnelix: showSelectBindAccountStyle null != mUser && mUser.isThirdAccountBound()");
			CommonUtil.showAlertInfoRes(mContext, "dalnelix_platform_str_account_manager_unbale_to_bind_account_message");
			return;
		}
		HYActivity activity = getActivity();
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("arg.user", mUser);
		args.put("arg.hide.back", false);
		activity.state(SelectBindStyleForm.class, args, true);

	}

}
