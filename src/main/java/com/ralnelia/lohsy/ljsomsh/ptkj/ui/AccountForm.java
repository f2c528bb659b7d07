/*
 * Shows one stored account, passed in under "arg.user", with actions that depend on the account
 * kind and on whether the host activity runs the "case.user.center" case. Guest and quick accounts
 * are treated alike: they get a bind button instead of logout and the second name colour. In the
 * user-center case a close button replaces back and the enter button is hidden. A settings button
 * appears only in that case, and only when the plugin reports settings visible. Each button calls
 * a private handler that moves the activity to another form, dismisses it, or calls into the
 * Plugin singleton.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HYLogoutDelegate;
import com.ralnelia.lohsy.ljsomsh.HYUser;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.api.Plugin;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;

/**
 * 账号信息
 */
public class AccountForm extends ActivityDialog implements HYConstants {
    /**
     * Set only after the argument check passes, and the click handlers that read it are attached
     * only after that point.
     */
    private HYUser mUser;

    public AccountForm(HYActivity activity, HashMap<String, Object> args) {
        super(activity);
        Context context = getContext();
        setContentView(R.layout.dalnelix_form_account);

        // A missing or wrongly typed argument logs and returns before any listener is attached, so
        // the layout shows with no working buttons and mUser stays null.
        Object obj = args.get("arg.user");
        if (obj == null || !(obj instanceof HYUser)) {
            HYLog.info("AccountForm.<ApplicationInit>: invalid user");
            return;
        }

        HYUser user = (HYUser) obj;

        // Drives the back/close swap, the enter button and the settings layout below; any other
        // case string counts as false.
        boolean userCenter = "case.user.center".equals(activity.getCase());
        mUser = user;
        // True for guest or quick accounts; selects bind over logout and the second name colour.
        boolean inter = mUser.isGuestAccount() || mUser.isQuickAccount();

        ImageButton backButton = (ImageButton) findViewById(R.id.dalnelix_id_back);
        backButton.setVisibility(userCenter ? View.INVISIBLE : View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Close and back are never both visible, since each takes the opposite visibility from
        // userCenter.
        ImageButton closeButton = (ImageButton) findViewById(R.id.dalnelix_id_close);
        closeButton.setVisibility(userCenter ? View.VISIBLE : View.INVISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating window is re-enabled before the whole activity is dismissed.
                HYCenter center = HYCenter.shared();
                center.enableFloatWindowToShow(context);
                onClose();
            }
        });

        TextView titleTextView = (TextView) findViewById(R.id.dalnelix_tv_title);

        // Guest is tested first, so an account that is both guest and quick gets the guest title.
        String title = mUser.isGuestAccount() ? CommonUtil.getStringRes(context, "dalnelix_str_account_form_title_guest")
                : mUser.isQuickAccount() ? CommonUtil.getStringRes(context, "dalnelix_str_account_form_title_ta")
                : CommonUtil.getStringRes(context, "dalnelix_str_account_form_title_mo");
        titleTextView.setText(title);

        ImageView iconImageView = (ImageView) findViewById(R.id.dalnelix_iv_icon);
        // A quick account bound to neither Facebook nor Google sets no image and keeps whatever
        // the layout supplies.
        if (mUser.isGuestAccount()) {
            iconImageView.setImageResource(R.drawable.dalnelix_morlia_icon_g_120);
        } else if (mUser.isQuickAccount()) {
            if (mUser.isFacebookBound()) {
                iconImageView.setImageResource(R.drawable.dalnelix_facebook_icon_120);
            } else if (mUser.isGoogleAccount()) {
                iconImageView.setImageResource(R.drawable.dalnelix_google_icon_120);
            }
        } else {
            iconImageView.setImageResource(R.drawable.dalnelix_morlia_icon_120);
        }

        TextView userTextView = (TextView) findViewById(R.id.dalnelix_tv_user);
        int nameCrId = inter ?
                CommonUtil.getColorRes(context, "dalnelix_view_list_item_name_cr2")
                : CommonUtil.getColorRes(context, "dalnelix_view_list_item_name_cr1");
        userTextView.setTextColor(nameCrId);
        userTextView.setText(CommonUtil.getAccountDisplayName(context, mUser));

        Button logoutButton = (Button) findViewById(R.id.dalnelix_id_logout);
        // Logout and bind take opposite visibility from inter, so exactly one of them is visible
        // for any account.
        logoutButton.setVisibility(inter ? View.INVISIBLE : View.VISIBLE);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLogout();
            }
        });

        Button bindButton = (Button) findViewById(R.id.dalnelix_id_bind);
        bindButton.setVisibility(inter ? View.VISIBLE : View.INVISIBLE);
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBind();
            }
        });

        Button enterButton = (Button) findViewById(R.id.dalnelix_id_enter);
        enterButton.setVisibility(userCenter ? View.INVISIBLE : View.VISIBLE);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEnter();
            }
        });

        Plugin plugin = Plugin.getInstance();
        // enable is true when the plugin reports settings as not visible.
        boolean enable = !plugin.isSettingVisible();

        Button settingButton = (Button) findViewById(R.id.dalnelix_id_setting);
        // Settings can show only in the user-center case; when they stay hidden there, whichever
        // of bind or logout is visible is widened to MATCH_PARENT.
        if (userCenter) {
            if(enable) {
                settingButton.setVisibility(View.INVISIBLE);

                if (inter) {
                    ViewGroup.LayoutParams params = bindButton.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    bindButton.setLayoutParams(params);
                } else {
                    ViewGroup.LayoutParams params = logoutButton.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    logoutButton.setLayoutParams(params);
                }
            }else{
                settingButton.setVisibility(View.VISIBLE);
            }
        }else{
            settingButton.setVisibility(View.INVISIBLE);
        }
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSetting();
            }
        });
    }

    /**
     * Removes the account and saves the list, then reads the remaining count. For example, with
     * two stored accounts one remains and UsersForm is shown, and with one the count drops to 0
     * and LoginForm is shown. The logout delegate is told only after this navigation, and nothing
     * is reported when no delegate is registered.
     */
    private void onLogout() {
        final HYActivity activity = getActivity();

        String userId = mUser.getID();

        Plugin plugin = Plugin.getInstance();
        plugin.removeUser(userId);
        plugin.saveUsers((Context) activity);

        if (plugin.getUserCount() > 0) {
            activity.clear();
            activity.state(UsersForm.class);
        } else {
            activity.clear();
            activity.state(LoginForm.class);
        }

        HYCenter center = HYCenter.shared();
        HYLogoutDelegate logoutDelegate = center.getLogoutListener();
        if (logoutDelegate == null) {
            HYLog.info("LoginView.guestLogin: invalid listener");
            return;
        }

        if (null != logoutDelegate) {
            logoutDelegate.logoutSuccess(userId);
        }
    }

    private void onClose() {
        HYActivity activity = getActivity();
        activity.dismiss();
    }

    /**
     * Does nothing unless HYCenter has a login listener; otherwise asks the plugin to switch to
     * this form's account.
     */
    private void onEnter() {
        HYCenter center = HYCenter.shared();
        if (center.getLoginListener() == null) {
            HYLog.info("LoginView.login: invalid listener");
            return;
        }

        HYActivity activity = getActivity();

        Plugin plugin = Plugin.getInstance();
        plugin.switchAccount(activity, mUser);
    }

    /**
     * Passes the account on under the same "arg.user" key that this form reads.
     */
    private void onBind() {
        HYActivity activity = getActivity();

        HashMap<String, Object> args = new HashMap<>();
        args.put("arg.user", mUser);
        activity.state(BindWithPhoneForm.class, args, true);
    }

    private void onSetting() {
        HYActivity activity = getActivity();
        activity.state(SettingForm.class, true);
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
}
