/*
 * Shows the signed-in user and offers two ways to bind that account: to a Google login, or to an
 * account and password. The constructor first registers this form as the callback on every
 * configured MOAuth, then reads "arg.user". A Google bind starts Plugin.authLoginWith, and the
 * result comes back through the authLogin callbacks; on success, Plugin.bindGoogle is called with
 * the stored user's ID and token plus the Google user ID. The account-and-password path pushes
 * BindWithPhoneForm with the same user. mUser is shared by the constructor, the bind handlers and
 * the callbacks.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.AuthCallback;
import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYError;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HYUser;
import com.ralnelia.lohsy.ljsomsh.MOAuth;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.api.Plugin;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;

public class SelectBindStyleForm extends ActivityDialog
        implements HYConstants, AuthCallback {
    /**
     * Set only when "arg.user" holds an HYUser; otherwise it stays null, and
     * accountAndPasswordBind checks for that.
     */
    private HYUser mUser;

    public SelectBindStyleForm(final HYActivity activity, HashMap<String, Object> param) {
        super(activity);

        SelectBindStyleForm.this.getWindow().setBackgroundDrawableResource(
                R.drawable.dalnelix_form_ui_no_color_bg_shape);

        Context context = getContext();
        setContentView(R.layout.dalnelix_form_select_account_bind_style);

        // Runs before the user check, so the auth callbacks point at this form even when the
        // constructor returns early.
        initAuths(activity, this);

        Object user = param.get("arg.user");
        // With a missing or wrong-typed user, the constructor returns before any button gets a
        // listener, so the layout shows but its back, close and bind buttons do nothing.
        if ((user == null) || (!(user instanceof HYUser))) {
            HYLog.info("BindAccountForm.<ApplicationInit>: invalid user");
            return;
        }
        mUser = ((HYUser) user);

        ImageButton backBt = (ImageButton) findViewById(R.id.dalnelix_id_back);

        Object hideBack = param.get("arg.hide.back");
        // The back button is hidden only when "arg.hide.back" is a Boolean true; if it is absent
        // or has any other value, the button is shown and routed through onBackPressed.
        if (((hideBack instanceof Boolean)) && (((Boolean) hideBack).booleanValue())) {
            backBt.setVisibility(View.INVISIBLE);
        } else {
            backBt.setVisibility(View.VISIBLE);
            backBt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        ImageButton closeBt = (ImageButton) findViewById(R.id.dalnelix_id_close);
        closeBt.setVisibility(View.VISIBLE);
        closeBt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The float window is allowed to show again before the dialog is dismissed.
                HYCenter.shared().enableFloatWindowToShow(context);
                onClose();
            }
        });

        ImageView avatar = (ImageView) findViewById(R.id.dalnelix_iv_icon);
        // The avatar is checked in order: guest, then quick account (Facebook-bound first, then
        // Google), otherwise the default icon. A quick account that is neither keeps the icon from
        // the layout.
        if (mUser.isGuestAccount()) {
            avatar.setImageResource(R.drawable.dalnelix_morlia_icon_g_120);
        } else if (mUser.isQuickAccount()) {
            if (mUser.isFacebookBound()) {
                avatar.setImageResource(R.drawable.dalnelix_facebook_icon_120);
            } else {
                if (mUser.isGoogleAccount()) {
                    avatar.setImageResource(R.drawable.dalnelix_google_icon_120);
                }
            }
        } else {
            avatar.setImageResource(R.drawable.dalnelix_morlia_icon_120);
        }

        TextView tvUser = (TextView) findViewById(R.id.dalnelix_tv_user);
        tvUser.setText(CommonUtil.getAccountDisplayName(context, mUser));


        Button googleAccountBindBtn = (Button) findViewById(R.id.dalnelix_id_account_select_bind_style_google_account_bind_btn);
        // The Google option is hidden when the user is already tied to Google, either as a Google
        // account or with third type "google"; it gets a listener only when shown.
        if (mUser.isGoogleAccount() || "google".equals(mUser.getThirdType())) {
            googleAccountBindBtn.setVisibility(View.GONE);
        } else {
            googleAccountBindBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    googleAccountBind();
                }
            });
        }

        View accountAndPasswordBindBtn = findViewById(R.id.dalnelix_id_account_select_bind_style_account_pw_bind_btn);
        accountAndPasswordBindBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                accountAndPasswordBind();
            }
        });


    }

    /**
     * Works only for third-party accounts; any other account, or a null user, just logs and stays
     * on this form. Otherwise it pushes BindWithPhoneForm and passes the user under "arg.user".
     */
    private void accountAndPasswordBind() {
        if ((null == mUser) || (!mUser.isThirdAccount())) {
            HYLog.info("dalnelix: accountAndPasswordBind null == mUser||!mUser.isThirdAccount()");
            return;
        }

        HashMap<String, Object> param = new HashMap();
        param.put("arg.user", mUser);


        getActivity().state(BindWithPhoneForm.class, param, true);
    }

    private void googleAccountBind() {

        loginWithGoogle(getActivity());
    }


    /**
     * Uses the MOAuth registered as "auth.google", whose callback initAuths set to this form, so
     * the outcome arrives in the authLogin methods below.
     */
    private void loginWithGoogle(HYActivity self) {
        MOAuth auth = HYCenter.shared().getAuth("auth.google");
        Plugin.getInstance().authLoginWith(self, auth);
    }


    private void onClose() {
        getActivity().dismiss();
    }


    @Override
    public void authLoginCancelled(MOAuth auth) {
        // Facebook and Google are told apart by identifier; a cancel from any other auth is
        // ignored. A Google cancel shows the cannot-bind alert and records "gploginfail".
        String id = auth.getIdentifier();
        switch (id) {
            case "auth.facebook":
                HYCenter.shared().sendCustomEventStatistics("fbloginfail");
                break;
            case "auth.google":

                CommonUtil.showAlertError(getContext(), "dalnelix_platform_str_account_bind_style_account_unnable_to_bind_google_message");

                HYCenter.shared().sendCustomEventStatistics("gploginfail");
                break;
        }
    }

    @Override
    public void authLoginFailure(MOAuth auth, HYError error) {
        // Failure is handled the same way as cancel: Facebook only records "fbloginfail", and
        // Google also shows the cannot-bind alert.
        String id = auth.getIdentifier();
        switch (id) {
            case "auth.facebook":
                HYCenter.shared().sendCustomEventStatistics("fbloginfail");
                break;
            case "auth.google":

                CommonUtil.showAlertError(getContext(), "dalnelix_platform_str_account_bind_style_account_unnable_to_bind_google_message");
                HYCenter.shared().sendCustomEventStatistics("gploginfail");
                break;
        }
    }


    @Override
    public void authLoginSuccess(MOAuth auth) {
        Plugin plugin = Plugin.getInstance();

        String id = auth.getIdentifier();
        switch (id) {
            case "auth.facebook":
                plugin.bindFacebookAccount(getActivity(), auth.getUserId(), auth.getAccessToken());
                break;
            case "auth.google":
                // The Google bind uses the current user's ID and token together with the Google
                // user ID, so it needs the mUser set by the constructor.
                plugin.bindGoogle(getActivity(), mUser.getID(), mUser.getToken(), auth.getUserId());
                break;

        }

    }

    @Override
    public void authLogoutSuccess(MOAuth auth) {
        HYLog.info("authLoginSuccess: " + auth.getUserId());
        // When a logout is reported as successful, it calls Plugin's logout again with the same
        // auth.
        Plugin.getInstance().authLogoutWith(getActivity(), auth);
    }

    @Override
    public void authLogoutFailure(MOAuth auth, HYError error) {
    }

    /**
     * Points each auth ID from HYCenter at the callback and initializes any auth not yet
     * initialized with a map offering the activity under three keys. A null callback or a null ID
     * list does nothing. The loop stops at the first auth whose initialize returns false, so the
     * auths after it keep their previous callback.
     */
    public void initAuths(HYActivity activity, AuthCallback callback) {
        if (null == callback) {
            return;
        }

        HYCenter api = HYCenter.shared();
        String[] auths = api.getAuthIds();
        if (null == auths) {
            return;
        }

        HashMap<String, Object> param = new HashMap();
        param.put("arg.fragment.activity", activity);
        param.put("arg.activity", activity);
        param.put("arg.context", activity);

        for (String id : auths) {
            HYLog.info("dalnelix:getAuth: " + id);
            MOAuth auth = api.getAuth(id);
            auth.setAuthCallback(callback);
            if ((auth.isInitialized()) || (auth.initialize(param))) {
                continue;
            }
            return;
        }
    }

    @Override
    public void onBackPressed() {
        HYActivity self = getActivity();

        // When the activity has no earlier state, the back key is ignored and the dialog stays up.
        if (!self.canBack()) {
            return;
        }

        self.back();
    }
}
