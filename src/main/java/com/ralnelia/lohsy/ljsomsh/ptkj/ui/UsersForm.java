/*
 * Dialog that lists users and can enter automatically with the first one after a five-second
 * countdown. The constructor reads "arg.auto", sets up the buttons, starts authenticateAll with
 * this as callback and registers for the "slot.appin.timer" slot. In auto mode a Timer posts that
 * slot every second, and slotHandled routes each post to onTimer, which counts down and calls
 * onEnter. Every user action calls onPause first, which ends the countdown for good. onStop
 * unregisters the slot and cancels the timer.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ralnelia.lohsy.ljsomsh.AuthCallback;
import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYError;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HYUser;
import com.ralnelia.lohsy.ljsomsh.MOAuth;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.SlotListener;
import com.ralnelia.lohsy.ljsomsh.api.Plugin;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UsersForm extends ActivityDialog implements HYConstants, AuthCallback, SlotListener {
    /**
     * Once set it is never cleared in this class, so a paused countdown cannot restart.
     */
    private boolean mPaused;
    private Button mPause;
    private Button mSetting;
    private Button mEnter;
    private Timer mTimer;
    /**
     * Seconds left on the countdown: 5 in auto mode, 0 otherwise.
     */
    private int mSeconds;

    public UsersForm(HYActivity activity, HashMap<String, Object> args) {
        super(activity);

        Context context = getContext();

        setContentView(R.layout.dalnelix_form_users);
        Object olEnter = args.get("arg.auto");
        // Only a Boolean true under "arg.auto" enables auto-enter; a missing key, another type or
        // false all mean manual mode.
        boolean bEnter = null != olEnter && (olEnter instanceof Boolean) && (Boolean)olEnter;

        // The countdown trace with mSeconds = 5: ticks at 1 s through 5 s label the button 4, 3,
        // 2, 1, 0, and the fifth tick calls onEnter.
        int nSeconds = bEnter ? 5 : 0;
        mSeconds = nSeconds;

        ImageButton addBtn = (ImageButton)findViewById(R.id.dalnelix_id_add);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdd();
            }
        });

        ImageButton closeBtn = (ImageButton)findViewById(R.id.dalnelix_id_close);
        closeBtn.setVisibility(View.INVISIBLE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });

        UsersListAdapter adapter = new UsersListAdapter();
        ListView listView = (ListView)this.findViewById(R.id.dalnelix_lv_items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItem(position);
            }
        });

        mPause = (Button) findViewById(R.id.dalnelix_id_pause);
        mPause.setVisibility(bEnter ? View.VISIBLE : View.INVISIBLE);
        mPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPause();
            }
        });

        Plugin plugin = Plugin.getInstance();
        // When this is true the setting button stays hidden in both modes, and in manual mode the
        // enter button is widened to fill the row.
        boolean bAuto = plugin.isSettingVisible();
        mSetting = (Button) findViewById(R.id.dalnelix_id_setting);
        if (bAuto) {
            mSetting.setVisibility(View.INVISIBLE);

        }
        else {
            mSetting.setVisibility(bEnter ? View.INVISIBLE : View.VISIBLE);
        }
        mSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSetting();
            }
        });

        mEnter = (Button)findViewById(R.id.dalnelix_id_enter);
        if (bEnter) {
            mEnter.setText(CommonUtil.getFormattedString(context, "dalnelix_str_list_form_btn_enter_s", nSeconds));
        }
        else {
            if (bAuto) {
                ViewGroup.LayoutParams layout = mEnter.getLayoutParams();
                layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mEnter.setLayoutParams(layout);
            }
            mEnter.setText(CommonUtil.getStringRes(context, "dalnelix_str_list_form_btn_enter"));
        }
        mEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEnter();
            }
        });

        // This class is the auth callback: a login success and also a logout success both lead to
        // authLoginWithoutFlag.
        plugin.authenticateAll(activity, this);

        final HYCenter center = HYCenter.shared();
        // Registration comes before the timer starts, so the first tick already has a receiver.
        center.slotRegister("slot.appin.timer", this);

        if (bEnter) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    center.slotMessage("slot.appin.timer", null);
                }
            };
            // The Timer runs on a daemon thread, with the first tick after 1000 ms and then one
            // every 1000 ms. Ticks do not call onTimer directly but go through the center's slot
            // message.
            mTimer = new Timer(true);
            mTimer.schedule(task, 1000, 1000);
        }
    }

    private void onAdd() {
        onPause();

        HYActivity activity = getActivity();

        activity.state(LoginForm.class, true);
    }

    private void onClose() {
        onPause();

        HYActivity activity = getActivity();
        activity.dismiss();

        Plugin plugin = Plugin.getInstance();

        plugin.cancelLogin();
    }

    private void onItem(int nPosition) {
        onPause();

        Plugin plugin = Plugin.getInstance();
        HYUser user = plugin.getUserAt(nPosition);
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("arg.user", user);

        getActivity().state(AccountForm.class, args, true);
    }

    private void onSetting() {
        onPause();

        HYActivity activity = getActivity();
        activity.state(SettingForm.class, true);
    }

    /**
     * The guard makes repeated calls harmless; onEnter and every button handler call this method.
     */
    public void onPause() {
        if (mPaused) return;

        mPaused = true;

        // A tick already posted is ignored by onTimer once paused. The timer cancel below prevents
        // further ticks.
        mSeconds = 0;

        mPause.setVisibility(View.INVISIBLE);

        Button btn = mEnter;

        // This applies the same layout rule as the constructor's manual path, so pausing leaves
        // the screen as it would have looked without auto mode.
        boolean bAuto = Plugin.getInstance().isSettingVisible();
        if (bAuto) {
            mSetting.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams layout = btn.getLayoutParams();
            layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
            btn.setLayoutParams(layout);
        }
        else {
            mSetting.setVisibility(View.VISIBLE);
        }

        // mTimer is null in manual mode. Cancelling here does not clear the field, so onStop
        // cancels again, which Timer allows.
        if (null != mTimer) {
            mTimer.cancel();
        }

        btn.setText(CommonUtil.getStringRes(getContext(), "dalnelix_str_list_form_btn_enter"));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {

        // Unregistering first stops slot messages from reaching this dialog after it stops.
        HYCenter.shared().slotUnregister("slot.appin.timer");

        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }

        super.onStop();

        HYLog.info("LV.onStop");
    }

    @Override
    public void onBackPressed() {
        onPause();
    }

    /**
     * Each tick lowers mSeconds by one and refreshes the label. Once the value is 0 or below, it
     * enters. A tick that arrives after a pause does nothing.
     */
    public void onTimer() {
        if (mPaused) return;

        // The decrement comes before the label, so the button shows the seconds that remain after
        // this tick.
        int nSeconds = --mSeconds;

        mEnter.setText(CommonUtil.getFormattedString(getContext(), "dalnelix_str_list_form_btn_enter_s", nSeconds));

        // The condition fires once the count reaches 0 or goes below it.
        if (1 > nSeconds) onEnter();
    }

    public void onEnter() {

        Plugin plugin = Plugin.getInstance();

        onPause();

        int nUsers = plugin.getUserCount();
        // With no users the method returns after pausing, leaving the dialog open.
        if (1 > nUsers) return;

        // Entering always switches to the user at index 0.
        HYUser user = plugin.getUserAt(0);
        if (null == user) return;

        plugin.switchAccount(getActivity(), user);
    }

    @Override
    public void authLoginSuccess(MOAuth auth) {
        Plugin plugin = Plugin.getInstance();

        plugin.authLoginWithoutFlag(getActivity(), auth);
    }

    @Override
    public void authLoginCancelled(MOAuth auth) {

    }

    @Override
    public void authLoginFailure(MOAuth auth, HYError error) {

    }

    /**
     * A logout success is answered by logging in again through the same call used on login
     * success.
     */
    @Override
    public void authLogoutSuccess(MOAuth auth) {
        HYLog.info("authLoginSuccess: " + auth.getIdentifier());
        Plugin plugin = Plugin.getInstance();

        plugin.authLoginWithoutFlag(getActivity(), auth);
    }

    @Override
    public void authLogoutFailure(MOAuth auth, HYError error) {

    }

    @Override
    public void slotHandled(final String slot, Map<String, Object> args) {
        // Only the timer slot is acted on; any other slot name is ignored.
        switch (slot) {
            case "slot.appin.timer": onTimer(); break;
            default: break;
        }
    }
}
