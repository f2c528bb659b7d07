/*
 * Login dialog that switches between two panels: a remembered-account panel showing one stored
 * user with a dropdown list of the others, and an account/password entry panel. The
 * loginFieldsVisible flag records which panel is active and decides what the login button does:
 * validate and submit the typed credentials with an MD5 digest of the password, or switch to
 * currentUser through Plugin.switchAccount. Facebook, Google and guest buttons hand off to Plugin,
 * using MOAuth providers from HYCenter whose callback is set to this form by initAuths at the
 * start of the constructor. LoggedUsersAdapter calls selectItem and deletedItem, which keep
 * currentUser and the visible panel in step with the stored user list.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class LoginForm extends ActivityDialog
        implements HYConstants, AuthCallback, LoggedUsersAdapter.UserActionListener {

    /**
     * Panel showing the remembered account; it is visible exactly when loginFieldsVisible is
     * false.
     */
    private RelativeLayout loggedUsersLayout;
    private RelativeLayout accountEditTextLayout;
    private RelativeLayout passWordEditTextLayout;
    private Button bindButton;
    private EditText mETUser; // account textfield
    private EditText mETPwd;
    private LoggedUsersAdapter listViewAdapter;
    private RelativeLayout listviewFooter;
    private ListView usersListView;
    /**
     * Stored account shown in the remembered panel. It is set by initLoggedUsersUI, selectItem and
     * updateLoggedUserUI, and read by the login button, the bind button and deletedItem.
     */
    private HYUser currentUser;
    private ImageView et_user_showLoggedUsers;
    private Button loginButton;
    private Button facebookButton;
    private Button googleButton;
    private Button guestButton;
    /**
     * True while the account/password fields are showing. The login button branches on it, so
     * every panel switch must update it together with the layout visibilities.
     */
    private boolean loginFieldsVisible;

    public LoginForm(HYActivity activity, HashMap<String, Object> arguments) {
        super(activity);

        Window window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.dalnelix_form_ui_no_color_bg_shape);
        final Context context = this.getContext();

        setContentView(R.layout.dalnelix_form_login_layout);

        // The back button is only shown when the hosting activity has a previous state to return
        // to.
        final boolean extend = activity.canBack();

        // Runs before any button is wired, so every provider initialized here already reports to
        // this form when a social button is later tapped.
        initAuths(activity, this);

        ImageButton backBtn = findViewById(CommonUtil.getIdRes(context, "dalnelix_id_back"));
        backBtn.setVisibility(extend ? View.VISIBLE : View.INVISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

        ImageButton closeBtn = findViewById(CommonUtil.getIdRes(context, "dalnelix_id_close"));
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClose();
            }

        });

        String pkg = context.getPackageName();

        HYLog.info("LoginForm.<ApplicationInit>: package - "+pkg);

        final HYCenter center = HYCenter.shared();
        final Plugin plugin = Plugin.getInstance();

        loggedUsersLayout = findViewById(R.id.dalnelix_login_form_logined_user_bg);
        bindButton = findViewById(R.id.dalnelix_login_form_logined_user_item_bind_morlia_account_btn);
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindMorliaAccount();
            }
        });
        usersListView = findViewById(R.id.dalnelix_login_form_logined_users_list_view);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Footer row holding the "log in with another account" button, appended below the stored
        // users.
        listviewFooter = (RelativeLayout) inflater.inflate(R.layout.dalnelix_login_form_logged_users_listview_footer_layout, null);
        LoggedUsersAdapter usersAdapter = new LoggedUsersAdapter(usersListView, this, getContext());
        usersListView.setAdapter(usersAdapter);
        usersListView.addFooterView(listviewFooter);
        listViewAdapter = usersAdapter;

        final ImageView showUsersBtn = findViewById(R.id.dalnelix_login_form_logined_user_show_users_list_imageview);
        showUsersBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the dropdown list and swaps the arrow icon; bringToFront keeps the list
                // drawn above the overlapping panels.
                if (usersListView.getVisibility() == View.VISIBLE) {
                    usersListView.setVisibility(View.GONE);
                    showUsersBtn.setBackgroundResource(R.drawable.dalnelix_login_form_show_logged_users);
                } else {
                    usersListView.setVisibility(View.VISIBLE);
                    usersListView.bringToFront();
                    showUsersBtn.setBackgroundResource(R.drawable.dalnelix_login_form_hide_logged_users);
                }
            }
        });

        Button btnLoginWithOtherAccount = listviewFooter.findViewById(R.id.dalnelix_login_form_logged_users_listview_footer_btn);
        btnLoginWithOtherAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // More than five stored users blocks adding another: with a count of 6 an alert
                // appears and the panel stays as it is, while a count of 5 proceeds.
                if (Plugin.getInstance().getUserCount() > 5) {
                    CommonUtil.showAlertInfo(context, CommonUtil.getStringRes(context, "dalnelix_str_i_acc_num_limit"));
                    return;
                }
                // Switches to the entry panel. These layout fields are assigned further down the
                // constructor, which is fine because the listener only reads them when clicked,
                // after construction has finished.
                loggedUsersLayout.setVisibility(View.GONE);
                usersListView.setVisibility(View.GONE);
                accountEditTextLayout.setVisibility(View.VISIBLE);
                accountEditTextLayout.bringToFront();
                passWordEditTextLayout.setVisibility(View.VISIBLE);
                passWordEditTextLayout.bringToFront();

                // Makes the login button validate the typed credentials instead of switching to
                // currentUser.
                loginFieldsVisible = true;

                // show dropdown img of textfield
                et_user_showLoggedUsers.setVisibility(View.VISIBLE);
                et_user_showLoggedUsers.setBackgroundResource(R.drawable.dalnelix_login_form_show_logged_users);
            }
        });

        accountEditTextLayout = findViewById(R.id.dalnelix_et_user_bg);
        passWordEditTextLayout = findViewById(R.id.dalnelix_et_pwd_bg);

        final int usersCount = plugin.getUserCount();
        mETUser = findViewById(CommonUtil.getIdRes(context, "dalnelix_et_user"));
        et_user_showLoggedUsers = findViewById(R.id.dalnelix_login_form_et_user_show_users_list_imageview);
        // With no stored users there is nothing to drop down, so the arrow beside the account
        // field is hidden.
        et_user_showLoggedUsers.setVisibility(usersCount == 0 ? View.INVISIBLE : View.VISIBLE);
        et_user_showLoggedUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (usersListView.getVisibility() == View.VISIBLE) {
                    usersListView.setVisibility(View.GONE);
                    et_user_showLoggedUsers.setBackgroundResource(R.drawable.dalnelix_login_form_show_logged_users);
                } else {
                    usersListView.setVisibility(View.VISIBLE);
                    usersListView.bringToFront();
                    et_user_showLoggedUsers.setBackgroundResource(R.drawable.dalnelix_login_form_hide_logged_users);
                }
            }
        });
        mETPwd = findViewById(CommonUtil.getIdRes(context, "dalnelix_et_pwd"));
        // Masked text input; a password variation switches the field to a monospace typeface, so
        // DEFAULT restores the normal font.
        mETPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mETPwd.setTypeface(Typeface.DEFAULT);
        // show/hide textfield imge
        final ImageButton passwordToggleButton = findViewById(R.id.dalnelix_et_pwd_imge_pw_visibility);
        passwordToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares against plain TYPE_CLASS_TEXT exactly: any other type, including the
                // initial masked one, becomes visible plain text, and plain text goes back to
                // masked with the typeface reset again.
                if (InputType.TYPE_CLASS_TEXT != mETPwd.getInputType()) {
                    mETPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                    passwordToggleButton.setBackgroundResource(R.drawable.dalnelix_login_form_show_password);
                } else {
                    mETPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mETPwd.setTypeface(Typeface.DEFAULT);
                    passwordToggleButton.setBackgroundResource(R.drawable.dalnelix_login_form_hide_password);
                }
            }
        });

        // Picks the starting panel. With no stored users, or when the caller passed
        // "arg.user.name" to prefill, the entry fields show; otherwise the remembered panel shows
        // stored user 0.
        final Object userName = arguments.get("arg.user.name");
        if (usersCount == 0 || userName != null) {
            loginFieldsVisible = true;
            initLoginUI(arguments);
        } else {
            loginFieldsVisible = false;
            initLoggedUsersUI();
        }

        Button joinBtn = findViewById(CommonUtil.getIdRes(context, "dalnelix_id_join"));
        joinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onJoin();
                HYCenter.shared().sendCustomEventStatistics("signup");
            }
        });

        Button loginBtn = findViewById(CommonUtil.getIdRes(context, "dalnelix_id_login"));
        loginBtn.setEnabled(true);
        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Entry panel: validate and submit the typed account. Remembered panel: switch to
                // the shown stored user; a null currentUser is only logged.
                if (loginFieldsVisible) {
                    morliaAccountLogin(context);
                } else {

                    if (currentUser == null) {
                        HYLog.error("dalnelix: tokenLogin currentUser == null");
                        return;
                    }

                    Plugin.getInstance().switchAccount(getActivity(), currentUser);
                }
            }

        });
        loginButton = loginBtn;

        Button facebookLoginBtn = findViewById(R.id.dalnelix_id_facebook_login_btn);
        facebookLoginBtn.setEnabled(true);
        facebookLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithFacebook(activity);
                HYCenter.shared().sendCustomEventStatistics("fblogin");
            }
        });
        facebookButton = facebookLoginBtn;
        Button googleLoginBtn = findViewById(R.id.dalnelix_id_google_login_btn);
        googleLoginBtn.setEnabled(true);
        googleLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithGoogle(activity);
                HYCenter.shared().sendCustomEventStatistics("gplogin");
            }
        });
        googleButton = googleLoginBtn;

        Button guestBtn = findViewById(CommonUtil.getIdRes(context, "dalnelix_id_guest"));
        guestBtn.setEnabled(true);
        guestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGuest();
                HYCenter.shared().sendCustomEventStatistics("guestlogin");
            }

        });
        guestButton = guestBtn;

        // Find password
        final Button findPasswordBtn = findViewById(R.id.dalnelix_id_find_password_btn);
        findPasswordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findPassword();
            }
        });
        // Configuration value "N" hides the find-password button. Any other value, for example
        // "Y", or a missing value leaves it visible.
        String input = center.getValue("dalnelix_login_page_find_pw_btn_visible");
        if (input != null) {
            if ("N".equals(input)) {
                findPasswordBtn.setVisibility(View.INVISIBLE);
            } else {
                findPasswordBtn.setVisibility(View.VISIBLE);
            }
        } else {
            findPasswordBtn.setVisibility(View.VISIBLE);
        }

        center.sendCustomEventStatistics("login SDK");
    }

    /**
     * Only third-party accounts can be bound. The current user is passed to BindWithPhoneForm
     * under "arg.user".
     */
    private void bindMorliaAccount() {
        if (currentUser != null && currentUser.isThirdAccount()) {
            HashMap<String, Object> arguments = new HashMap<>();
            arguments.put("arg.user", currentUser);
            getActivity().state(BindWithPhoneForm.class, arguments, true);
        }
    }

    /**
     * Refreshes the remembered panel for currentUser: icon, display name, bind button, and a
     * collapsed list with its arrow reset. Guest and regular accounts get the avatar. Quick
     * accounts get the Facebook tip if Facebook is bound, else the Google tip if they are Google
     * accounts; a quick account with neither keeps whatever image was already shown.
     */
    private void changeUserAccount() {
        if (currentUser == null) {
            return;
        }

        Context context = getContext();

        ImageView imageView = findViewById(R.id.dalnelix_login_form_logined_user_item_tip_image);
        if (currentUser.isGuestAccount()) {
            imageView.setImageResource(CommonUtil.getDrawableId(context, "dalnelix_login_form_logged_user_avatar"));
        } else if (currentUser.isQuickAccount()) {
            if (currentUser.isFacebookBound()) {
                imageView.setImageResource(CommonUtil.getDrawableId(context, "dalnelix_login_form_facebook_tip"));
            } else if (currentUser.isGoogleAccount()) {
                imageView.setImageResource(CommonUtil.getDrawableId(context, "dalnelix_login_form_google_tip"));
            }
        } else {
            imageView.setImageResource(CommonUtil.getDrawableId(context, "dalnelix_login_form_logged_user_avatar"));
        }

        TextView textView = findViewById(R.id.dalnelix_login_form_logined_user_item_account_textview);
        textView.setText(CommonUtil.getAccountDisplayName(getContext(), currentUser));
        // The bind button appears only for a third-party account that is not yet bound.
        bindButton.setVisibility(currentUser != null && currentUser.isThirdAccount() && !currentUser.isThirdAccountBound() ? View.VISIBLE : View.INVISIBLE);
        usersListView.setVisibility(View.GONE);
        ImageView showUsersBtn = findViewById(R.id.dalnelix_login_form_logined_user_show_users_list_imageview);
        showUsersBtn.setBackgroundResource(R.drawable.dalnelix_login_form_show_logged_users);
    }

    private void findPassword() {
        getActivity().state(DLVerificationPhoneForm.class, true);
    }

    /**
     * Shows the remembered panel for the first stored user. user is dereferenced at once, so this
     * relies on the constructor calling it only when the stored user count is above zero.
     */
    private void initLoggedUsersUI() {
        accountEditTextLayout.setVisibility(View.INVISIBLE);
        passWordEditTextLayout.setVisibility(View.INVISIBLE);
        loggedUsersLayout.setVisibility(View.VISIBLE);
        loggedUsersLayout.bringToFront();
        usersListView.setVisibility(View.GONE);

        final Context context = getContext();
        final Plugin plugin = Plugin.getInstance();
        final HYUser user = plugin.getUserAt(0);
        currentUser = user;

        ImageView imageView = loggedUsersLayout.findViewById(R.id.dalnelix_login_form_logined_user_item_tip_image);
        if (user.isGuestAccount()) {
            imageView.setImageResource(CommonUtil.getDrawableId(context, "dalnelix_login_form_logged_user_avatar"));
        } else if (user.isQuickAccount()) {
            if (user.isFacebookBound()) {
                imageView.setImageResource(CommonUtil.getDrawableId(context, "dalnelix_login_form_facebook_tip"));
            } else if (user.isGoogleAccount()) {
                imageView.setImageResource(CommonUtil.getDrawableId(context, "dalnelix_login_form_google_tip"));
            }
        } else {
            imageView.setImageResource(CommonUtil.getDrawableId(context, "dalnelix_login_form_logged_user_avatar"));
        }

        TextView textView = loggedUsersLayout.findViewById(R.id.dalnelix_login_form_logined_user_item_account_textview);
        textView.setText(CommonUtil.getAccountDisplayName(getContext(), user));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecked at click time because stored users can be deleted through the adapter
                // after the panel was built.
                if (1 > plugin.getUserCount()) {
                    return;
                }
                if (user == null) {
                    return;
                }
                plugin.switchAccount(getActivity(), user);
            }
        });
    }

    /**
     * Shows the entry fields. A missing or non-String "arg.user.name" becomes "", which leaves the
     * account field untouched.
     */
    private void initLoginUI(HashMap<String,Object> arguments) {
        final Object userName = arguments.get("arg.user.name");
        final String account = userName instanceof String ? (String) userName : "";

        // autocomplete the account textfield
        final Context context = getContext();
        loggedUsersLayout.setVisibility(View.INVISIBLE);
        accountEditTextLayout.setVisibility(View.VISIBLE);
        accountEditTextLayout.bringToFront();
        passWordEditTextLayout.setVisibility(View.VISIBLE);
        passWordEditTextLayout.bringToFront();
        final EditText eTUser = findViewById(CommonUtil.getIdRes(context, "dalnelix_et_user"));
        // set account textfield
        if (account != null && !account.isEmpty()) {
            eTUser.setText(account);
        }
    }

    /**
     * Failures are only reported as statistics events; identifiers other than the Facebook and
     * Google ones are ignored.
     */
    @Override
    public void authLoginFailure(MOAuth auth, HYError error) {

        final String type = auth.getIdentifier();

        switch (type) {
            case "auth.facebook": {
                HYCenter.shared().sendCustomEventStatistics("fbloginfail");
                break;
            }
            case "auth.google": {
                HYCenter.shared().sendCustomEventStatistics("gploginfail");
                break;
            }
        }
    }

    /**
     * Cancellation is reported under the same event names as failure, so the two are not told
     * apart in the statistics.
     */
    @Override
    public void authLoginCancelled(MOAuth auth) {

        final String type = auth.getIdentifier();

        switch (type) {
            case "auth.facebook": {
                HYCenter.shared().sendCustomEventStatistics("fbloginfail");
                break;
            }
            case "auth.google": {
                HYCenter.shared().sendCustomEventStatistics("gploginfail");
                break;
            }
        }
    }

    /**
     * A successful provider login is handed to Plugin.authLoginWithoutFlag together with the
     * hosting activity.
     */
    @Override
    public void authLoginSuccess(MOAuth auth) {
        Plugin plugin = Plugin.getInstance();
        HYActivity activity = getActivity();

        plugin.authLoginWithoutFlag(activity, auth);
    }

    @Override
    public void authLogoutFailure(MOAuth auth, HYError error) {

    }

    /**
     * A logout success is passed to the same Plugin call as a login success.
     */
    @Override
    public void authLogoutSuccess(MOAuth auth) {
        Plugin plugin = Plugin.getInstance();
        HYActivity activity = getActivity();

        HYLog.info("authLoginSuccess: " + auth.getIdentifier());

        plugin.authLoginWithoutFlag(activity, auth);
    }

    /**
     * When the activity has no previous state, back does nothing, which matches the back button
     * being hidden in that case.
     */
    @Override
    public void onBackPressed() {
        HYActivity activity = getActivity();

        if (!activity.canBack()) {
            return;
        }

        activity.back();
    }

    @Override
    public void onStop() {
        super.onStop();

        HYLog.info("LoginForm.onStop");
    }

    /**
     * Deleting the displayed user reloads the panel from the first remaining stored user. Any
     * other deletion leaves currentUser as it is and only resets the dropdown arrow icon.
     */
    @Override
    public void deletedItem(int position, HYUser user) {
        if (currentUser != null && currentUser.getID().equals(user.getID())) {
            updateLoggedUserUI();
        } else {
            ImageView showUsersBtn = findViewById(R.id.dalnelix_login_form_logined_user_show_users_list_imageview);
            showUsersBtn.setBackgroundResource(R.drawable.dalnelix_login_form_show_logged_users);
        }
    }

    public void initAuths(HYActivity activity, AuthCallback callback) {
        if (callback == null) {
            return;
        }

        HYCenter center = HYCenter.shared();
        String[] authIds = center.getAuthIds();
        if (authIds == null) {
            return;
        }

        // The same activity is supplied under three keys, so each provider can read it as
        // whichever kind of context it expects.
        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("arg.fragment.activity", activity);
        arguments.put("arg.activity", activity);
        arguments.put("arg.context", activity);

        // Every provider reached gets the callback before its initialization is tried; providers
        // after the first failed initialization are never reached and keep no callback from here.
        for (String authId : authIds) {
            HYLog.info("dalnelix:getAuth: " + authId);
            MOAuth auth = center.getAuth(authId);
            auth.setAuthCallback(callback);
            // stop at the first auth that is not yet initialized and fails to initialize
            if (!auth.isInitialized() && !auth.initialize(arguments)) {
                break;
            }
        }
    }

    /**
     * Without a login listener registered in HYCenter nothing is sent. pwd is the MD5 digest
     * prepared by morliaAccountLogin, not the raw password.
     */
    private void login(String account, String pwd) {
        if (null == HYCenter.shared().getLoginListener()) {
            HYLog.info("LoginForm.login: invalid listener");
            return;
        }

        HYActivity activity = getActivity();
        Plugin plugin = Plugin.getInstance();
        plugin.loginAccount(activity, account, pwd);
    }

    /**
     * Starts the Facebook flow through Plugin. The provider's callback is this form, as set by
     * initAuths in the constructor.
     */
    private void loginWithFacebook(HYActivity activity) {

        HYCenter hycenter = HYCenter.shared();
        MOAuth auth = hycenter.getAuth("auth.facebook");
        Plugin plugin = Plugin.getInstance();

        plugin.authLoginWith(activity, auth);
    }

    /**
     * Same flow as Facebook, using the "auth.google" provider.
     */
    private void loginWithGoogle(HYActivity activity) {

        HYCenter hycenter = HYCenter.shared();
        MOAuth auth = hycenter.getAuth("auth.google");
        Plugin plugin = Plugin.getInstance();

        plugin.authLoginWith(activity, auth);
    }

    /**
     * Checks run in order and stop at the first failure, focusing the offending field and showing
     * its alert. The account is trimmed, so "  abc123 " is checked as "abc123", and it must then
     * pass the alphanumeric check; the password is used untrimmed and must be non-empty.
     */
    private void morliaAccountLogin(Context context) {

        final EditText eTUser = mETUser;
        final EditText pwdEdit = mETPwd;

        //account
        String account = eTUser.getText().toString().trim();
        final String password = pwdEdit.getText().toString();

        if (account == null || account.isEmpty()) {
            eTUser.requestFocus();
            CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_acc_empty");
            return;
        }

        if (CommonUtil.isAlphanumeric(account) == false) {
            eTUser.requestFocus();
            CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_invalid_acc");
            return;
        }

        if (password == null || password.isEmpty()) {
            pwdEdit.requestFocus();
            CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_pwd_empty");
            return;
        }

        // Only the digest leaves this method. If CommonUtil.isHexId rejects it, a generic
        // account-or-password error is shown rather than a hashing error.
        String md5Password = CommonUtil.md5(password);
        if (CommonUtil.isHexId(md5Password) == false) {
            CommonUtil.showAlertInfoRes(context, "dalnelix_str_i_acc_or_pwd_error");
            return;
        }

        login(account, md5Password);
    }

    /**
     * The dialog is dismissed first, then Plugin is told the login was cancelled.
     */
    private void onClose() {
        HYActivity activity = getActivity();

        activity.dismiss();

        Plugin.getInstance().cancelLogin();
    }

    /**
     * Guest login follows the same listener guard as account login before handing off to
     * Plugin.loginAsGuest.
     */
    private void onGuest() {
        if (null == HYCenter.shared().getLoginListener()) {
            HYLog.info("LoginForm.guestLogin: invalid listener");
            return;
        }

        HYActivity activity = getActivity();
        Plugin plugin = Plugin.getInstance();

        plugin.loginAsGuest(activity);
    }

    private void onJoin() {
        HYActivity activity = getActivity();
        activity.state(JoinWithPhoneForm.class, true);
    }

    /**
     * Reassigns currentUser to stored user 0 inside the condition. With none left, the entry
     * fields return and the login button validates typed input; otherwise the remembered panel is
     * rebuilt through changeUserAccount.
     */
    private void updateLoggedUserUI() {
        Plugin plugin = Plugin.getInstance();
        if (null == (currentUser = plugin.getUserAt(0))) {
            loggedUsersLayout.setVisibility(View.INVISIBLE);
            passWordEditTextLayout.setVisibility(View.VISIBLE);
            accountEditTextLayout.setVisibility(View.VISIBLE);
            passWordEditTextLayout.bringToFront();
            accountEditTextLayout.bringToFront();
            loginFieldsVisible = true;
        } else {
            passWordEditTextLayout.setVisibility(View.INVISIBLE);
            accountEditTextLayout.setVisibility(View.INVISIBLE);
            loggedUsersLayout.setVisibility(View.VISIBLE);
            loggedUsersLayout.bringToFront();
            loginFieldsVisible = false;
            changeUserAccount();
        }
    }

    /**
     * Makes the picked user Plugin's current user, refreshes the list and collapses it. If the
     * entry fields were showing, it swaps back to the remembered panel and hides the account
     * field's arrow, so the login button then switches to this user.
     */
    @Override
    public void selectItem(int position, HYUser user) {

        Context context = getContext();
        Plugin plugin = Plugin.getInstance();
        plugin.setCurrentUser(context, user);

        listViewAdapter.notifyDataSetChanged();
        usersListView.setVisibility(View.GONE);
        currentUser = user;

        if (loginFieldsVisible) {
            loggedUsersLayout.setVisibility(View.VISIBLE);
            loggedUsersLayout.bringToFront();
            accountEditTextLayout.setVisibility(View.INVISIBLE);
            passWordEditTextLayout.setVisibility(View.INVISIBLE);
            et_user_showLoggedUsers.setVisibility(View.INVISIBLE);
            loginFieldsVisible = false;
        }

        changeUserAccount();
    }

    /**
     * Re-enables the guest, Facebook, Google and login buttons; the join and find-password buttons
     * are not touched.
     */
    public void setAllBtnSendersEnable() {

        guestButton.setEnabled(true);//guest button
        facebookButton.setEnabled(true);//fb button
        googleButton.setEnabled(true);//google button

        loginButton.setEnabled(true);//login button

    }
}
