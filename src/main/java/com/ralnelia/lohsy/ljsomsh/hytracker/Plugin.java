/*
 * Forwards the SDK's statistics events to the tracking call of another plugin and logs the
 * outcome. onEvent accepts a statistics event only when it carries a Context, and trackEvent
 * converts its name with mapEventName, dropping names that have no mapping. For each mapped name a
 * new thread looks up the plugin registered as com.ralnelia.lohsy.ljsomsh.ptkj.Plugin, calls its
 * addDot, and posts the map holding the return value to the slot "slot.hytracker.calback".
 * pluginInit registers this plugin for both events and that slot, so the message comes back
 * through slotHandled to handleTrackResult; pluginDestroy removes both registrations.
 */
package com.ralnelia.lohsy.ljsomsh.hytracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralnelia.lohsy.ljsomsh.EventHandler;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HYPlugin;
import com.ralnelia.lohsy.ljsomsh.PluginEvent;
import com.ralnelia.lohsy.ljsomsh.SlotListener;

import java.util.HashMap;
import java.util.Map;

public class Plugin implements HYPlugin, HYConstants, EventHandler, SlotListener {
    @Override
    public boolean onEvent(PluginEvent event) {
        String evtName = event.getName();
        if(evtName != null && !evtName.isEmpty()){
            switch (evtName){
                case "event.platform.event.statistics":{
                    Object contextObj = event.getArgument("arg.context");
                    // Events without a Context argument are dropped.
                    if(contextObj instanceof Context){
                        // The name argument is cast to String unchecked. mapEventName needs it
                        // non-null, because a switch on a null String throws NullPointerException.
                        String eventName = (String) event.getArgument("arg.event.statistics.name");
                        HYLog.info("hytracker eventName = " + eventName);
                        trackEvent(eventName);
                    }
                    break;
                }
            }
        }
        // Returns false whether or not the event was handled.
        return false;
    }

    void trackEvent(String eventName){
        // Example: "login SDK" maps to "loginSDK" and a thread is started; an unmapped name gives
        // null and nothing runs.
        final String mappedName = mapEventName(eventName);
        if(mappedName != null && !mappedName.isEmpty()){
            // The lookup and addDot run on a fresh thread for each event, off the thread that
            // delivered the event. mappedName is final so the anonymous class can read it.
            new Thread(){
                @Override
                public void run() {
                    // The looked-up plugin is cast to the api Plugin type to reach addDot.
                    com.ralnelia.lohsy.ljsomsh.api.Plugin plugin = (com.ralnelia.lohsy.ljsomsh.api.Plugin) HYCenter.shared().getPlugin("com.ralnelia.lohsy.ljsomsh.ptkj.Plugin");
                    HashMap<String, Object> result = new HashMap<>();
                    // addDot receives the same map that will carry its return value. It
                    // runs before the "arg.return" put, so any entries it adds also reach
                    // slotHandled.
                    result.put("arg.return", plugin.addDot(result, mappedName));
                    // Sent to the slot name this plugin registers in pluginInit, whose handler
                    // here is slotHandled.
                    HYCenter.shared().slotMessage("slot.hytracker.calback", result);
                }
            }.start();
        }
    }

    @Override
    public void pluginDestroy() {
        HYCenter center = HYCenter.shared();
        center.removeListener(this);
        // Both registrations made in pluginInit are undone here. The slot name must match the one
        // passed to slotRegister character for character.
        center.slotUnregister("slot.hytracker.calback");
    }

    @Override
    public boolean pluginActivated(Context context) {
        return false;
    }

    @Override
    public boolean pluginDeactivated(Context context) {
        return false;
    }

    @Override
    public boolean pluginNewIntent(Activity activity, Intent intent) {
        return false;
    }

    @Override
    public boolean pluginInit(Context context) {
        HYCenter center = HYCenter.shared();
        center.addListener(this);
        center.slotRegister("slot.hytracker.calback", this);
        return true;
    }

    @Override
    public void pluginOnDestroy(Context context) {

    }

    @Override
    public boolean pluginActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public String pluginId() {
        return "com.ralnelia.lohsy.ljsomsh.hytracker.Plugin";
    }

    @Override
    public String pluginName() {
        return "hytracker";
    }

    /**
     * No version string is reported; callers get null.
     */
    @Override
    public String pluginVersion() {
        return null;
    }

    @Override
    public String pluginInVersion() {
        return null;
    }

    @Override
    public void slotHandled(String slotName, Map<String, Object> result) {
        // Only the tracker slot is handled; any other slot name falls through without action.
        switch (slotName){
            case "slot.hytracker.calback":{
                handleTrackResult(result);
                break;
            }
        }
    }

    // Maps an SDK statistics event name to the tracker's name; null when the event is not tracked.
    String  mapEventName(String eventName){
        String mappedName = null;
        // Matching is exact and case-sensitive. Seven names lose their spaces, as in "small games"
        // to "smallgames", fourteen map to themselves, and "googlelogin" becomes "google".
        switch (eventName){
            case "first chushihua":{
                mappedName = "firstchushihua";
                break;
            }
            case "chushihua black":{
                mappedName = "chushihuablack";
                break;
            }
            case "nchushihua ok":{
                mappedName = "nchushihuaok";
                break;
            }
            case "login SDK":{
                mappedName = "loginSDK";
                break;
            }
            case "login success":{
                mappedName = "loginsuccess";
                break;
            }
            case "small games":{
                mappedName = "smallgames";
                break;
            }
            case "normal games":{
                mappedName = "normalgames";
                break;
            }
            case "yklogin":{
                mappedName = "yklogin";
                break;
            }
            case "guestlogin":{
                mappedName = "guestlogin";
                break;
            }
            case "guestloginok":{
                mappedName = "guestloginok";
                break;
            }
            case "guestloginfail":{
                mappedName = "guestloginfail";
                break;
            }
            case "gplogin":{
                mappedName = "gplogin";
                break;
            }
            case "gploginok":{
                mappedName = "gploginok";
                break;
            }
            case "gploginfail":{
                mappedName = "gploginfail";
                break;
            }
            case "signup":{
                mappedName = "signup";
                break;
            }
            case "join":{
                mappedName = "join";
                break;
            }
            case "joinok":{
                mappedName = "joinok";
                break;
            }
            case "joinfail":{
                mappedName = "joinfail";
                break;
            }
            case "fblogin":{
                mappedName = "fblogin";
                break;
            }
            case "fbloginok":{
                mappedName = "fbloginok";
                break;
            }
            case "fbloginfail":{
                mappedName = "fbloginfail";
                break;
            }
            case "googlelogin":{
                mappedName = "google";
                break;
            }
            // Any other name, including an empty one, leaves mappedName null.
            default:{
                break;
            }
        }
        return mappedName;
    }

    private void handleTrackResult(Map<String, Object> result){
        Object returnObj = result.get("arg.return");
        // A null or non-Integer return is logged and reported as a "joinfail" statistic, whatever
        // event was tracked.
        if (!(returnObj instanceof Integer)){
            HYLog.info("HYActivity.onJoin: invalid return");
            HYCenter.shared().sendCustomEventStatistics("joinfail");
            return;
        }
        int code = (int) returnObj;
        // Only present if addDot put "dotName" into the map; otherwise null is logged.
        String name = (String) result.get("dotName");
        // Example: a return of 0 logs success with the dot name, and any other code, such as -1,
        // is logged as an error.
        if(code == 0){
            HYLog.info("track event:%s success", name);
        }else{
            HYLog.error("track event:%s failled", name);
        }
    }
}
