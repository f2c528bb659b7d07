/*
 * Plugin that shows or hides the floating window in response to platform events and turns taps on
 * its menu items into platform screens. pluginInit registers it as an event listener with the
 * center, and pluginDestroy removes it. A show event records the activity and game user. On
 * Android M and later it first checks the overlay permission and sends the user to the settings
 * screen at most once; pluginActivityResult retries the show when that screen returns.
 * onItemSelected uses the stored activity and game user, so a show event must arrive before any
 * menu callback.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.ralnelia.lohsy.ljsomsh.EventHandler;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYGameUser;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HYPlugin;
import com.ralnelia.lohsy.ljsomsh.HYShareType;
import com.ralnelia.lohsy.ljsomsh.HYUser;
import com.ralnelia.lohsy.ljsomsh.PluginEvent;
import com.ralnelia.lohsy.ljsomsh.api.SdkPreferences;

/**
 * 控制悬浮窗显示与隐藏的插件
 */
public class Plugin implements HYPlugin, EventHandler, HYConstants, FloatWindowListener {
    /**
     * The activity from the latest show or dismiss event. Later menu actions and the permission
     * retry use it.
     */
    private  Activity activity;
    private HYGameUser gameUser;  // 缓存玩家的角色信息

    @Override
    public boolean onEvent(PluginEvent ev) {

        String id = ev.getName();
        // Events with a null or empty name are not handled and return false.
        if (id != null && !id.isEmpty()) {
            switch(id) {
                case "event.platform.floatwindow.showfloatwindow": {
                    activity = (Activity)ev.getArgument("arg_floatwindow_activity");
                    gameUser = (HYGameUser)ev.getArgument("arg_floatwindow_gameuser");
                    // Before M the overlay permission is granted at install time, so the window is
                    // shown directly.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        FloatWindowManager.getInstance().show(activity, this);
                    } else {
                        if(Settings.canDrawOverlays(activity.getApplicationContext())) {
                            FloatWindowManager.getInstance().show(activity, this);
                        } else if (!SdkPreferences.hasTriedGrantAlertPermission(activity)) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            // The request code is matched in pluginActivityResult, which retries
                            // the show after the user comes back.
                            activity.startActivityForResult(intent, dalnelix_float_window_alter_window_request_code);
                            SdkPreferences.setHasTriedGrantAlertPermission(activity, true);
                        } else {
                            HYLog.info("dalnelix:HasTriedToGrantAlterPermissionStatus");
                            return false;
                        }
                    }
                    // Returns true both when the window was shown and when the settings screen was
                    // opened.
                    return true;
                }
                case "EVENT_floatwindow_dismissfloatwindow" : {
                    activity = (Activity)ev.getArgument("arg_floatwindow_activity");
                    // The dismiss event stops the service through the manager. The stored gameUser
                    // is kept.
                    FloatWindowManager.getInstance().hide(activity);
                    return true;
                }
            }
        }
        return false;
    }



    @Override
    public boolean pluginActivityResult(Activity caller, int aRequest, int aResult, Intent aIntent) {

        if (aRequest == dalnelix_float_window_alter_window_request_code) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  {
                // The show is attempted whatever the result code. Any exception it throws shows a
                // toast instead of propagating.
                try {
                    FloatWindowManager.getInstance().show(activity, this);
                }catch (Exception e) {
                    Toast.makeText(activity, "ACTION_MANAGE_OVERLAY_PERMISSION权限已被拒绝", Toast.LENGTH_SHORT).show();
                }
            }
            // Returns true to claim this request code even below M, where nothing is done.
            return true;
        }

        return false;
    }

    @Override
    public boolean pluginNewIntent(Activity context, Intent aIntent) {
        return false;
    }

    @Override
    public String pluginName() {
        return null;
    }

    @Override
    public String pluginVersion() {
        return null;
    }

    @Override
    public String pluginInVersion() {
        return null;
    }

    @Override
    public String pluginId() {
        // The fully qualified class name serves as the identifier.
        return "com.ralnelia.lohsy.ljsomsh.floatwindow.Plugin";
    }

    @Override
    public void pluginDestroy() {
        HYCenter.shared().removeListener(this);
    }

    @Override
    public void pluginOnDestroy(Context aContext) {

    }

    @Override
    public boolean pluginInit(Context context) {
        // Registers for platform events; onEvent receives nothing until this runs.
        HYCenter.shared().addListener(this);
        return true;
    }

    @Override
    public boolean pluginActivated(Context aContext) {
        return false;
    }

    @Override
    public boolean pluginDeactivated(Context aContext) {
        return false;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onMenuWillExpand() {
    }

    @Override
    public void onMenuExpanded() {
    }

    @Override
    public void onMenuWillCollapse() {
    }

    @Override
    public void onMenuCollapsed() {
    }

    @Override
    public void onItemSelected(int index, String identifier) {

        HYLog.info("didSelectItem index = " + index + " type = " + identifier);
        HYCenter lCenter = HYCenter.shared();
        // identifier must not be null, because a switch on a String throws on null. The user
        // center, Facebook share and common-activity screens open only for a logged-in user.
        // Announcements, help and the web dialog open regardless.
        switch (identifier) {
            case "uc": {  //查看用户信息
                if (lCenter.userHasLogged()) {
                    lCenter.presentUserCenter(activity);
                }
                break;
            }
            case "f": //分享
            {
                if (lCenter.userHasLogged()) {
                    HYCenter lCenter2 = HYCenter.shared();
                    HYUser lUser = lCenter2.getUser();
                    lCenter2.getShare(HYShareType.Facebook).showFB(activity, lUser, gameUser, null);
                }
                break;
            }
            case "a":  //查看公告的情况
                lCenter.presentAnnouncement(activity);
                break;
            case "ca": {//通用活动
                if (lCenter.userHasLogged()) {
                    HYCenter lCenter2 = HYCenter.shared();
                    HYUser lUser = lCenter2.getUser();
                    lCenter2.getShare(HYShareType.Facebook).showActivityMode1View(activity, lUser, gameUser, null);
                }
                break;
            }
            case "cs":
                lCenter.showHelpCenter(activity);
                break;
            case "sv":
                // The dialog re-enables the float window when it is closed or cancelled.
                WebViewDialog dialog = new WebViewDialog(activity);
                dialog.show();
                break;
        }
        // Runs for every identifier, known or not, after the chosen action.
        lCenter.disableFloatWindowToShow(activity);
    }






}
