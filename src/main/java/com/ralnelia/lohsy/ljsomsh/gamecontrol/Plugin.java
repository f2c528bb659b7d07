/*
 * Decides after each login whether the player goes into the controlled game flow or the normal
 * game. pluginInit registers onEvent with HYCenter. onEvent records which flow event arrived last
 * and sends login events to handleLogin, which takes startGameControl or enterNormalGame depending
 * on that record. The controlled route opens SmallGameActivity when the config value is "Y";
 * otherwise it asks the game-control delegate with game type 0. The normal route asks the delegate
 * with type 1. Whenever no game is started, the login delegate gets loginSuccess instead. Each
 * route also writes the official-server record in SdkPreferences.
 */
package com.ralnelia.lohsy.ljsomsh.gamecontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HYLoginDelegate;
import com.ralnelia.lohsy.ljsomsh.HYPlugin;
import com.ralnelia.lohsy.ljsomsh.HYUser;
import com.ralnelia.lohsy.ljsomsh.gamecontrol.smallGame.SmallGameActivity;
import com.ralnelia.lohsy.ljsomsh.PluginEvent;
import com.ralnelia.lohsy.ljsomsh.EventHandler;
import com.ralnelia.lohsy.ljsomsh.api.SdkPreferences;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

public class Plugin implements HYPlugin, HYConstants, EventHandler {

    /**
     * Cleared at each login and set once a route starts a game; a login that starts none falls
     * back to notifyLoginSuccess.
     */
    private boolean gameStarted = false;
    /**
     * The two flow events set and clear this, and handleLogin reads it to pick a route. Unlike
     * underControl, a normal-route login does not clear it.
     */
    private boolean gameFlowUnderControl = false;

    private boolean underControl = false;

    private boolean initialized = false;

    /**
     * Writes 1 to the official-server record first. It writes 0 back only if neither the
     * small-game activity nor the delegate started a game.
     */
    private void startGameControl(Activity activity, HYUser user) {
        SdkPreferences.setHasOfficialServerRecord(activity, 1);
        HYCenter mgr = HYCenter.shared();
        String gameTypeValue = mgr.getValue("dalnelix_game_control_small_game_enable");
        // Only the exact value "Y" opens the small game. A null value, "y" or any other value goes
        // to the delegate with game type 0.
        if (gameTypeValue != null && "Y".equals(gameTypeValue)) {
            Intent intent = new Intent(activity.getApplicationContext(), SmallGameActivity.class);
            activity.startActivity(intent);
            gameStarted = true;
            HYLog.info("msodk：Y.equals(smallGameEnable) ");
        } else {
            HYGameControlDelegate listener = HYCenter.shared().getGameControlListener();
            if (listener == null) {
                HYLog.info("dalnelix: gameControlListener == null");
            }
            else {
                listener.enterServerWithUserInfor(user, 0);
                gameStarted = true;
            }
        }


        // This statistic is sent on every controlled login, whichever branch ran.
        mgr.sendCustomEventStatistics( "small games");

        if (!gameStarted) {
            notifyLoginSuccess(user);
            SdkPreferences.setHasOfficialServerRecord(activity.getApplicationContext(), 0);
        }
    }

    @Override
    public boolean onEvent(PluginEvent event) {
        String eventId = event.getName();
        if (eventId == null || eventId.isEmpty()) {
            return false;
        }

        switch (eventId) {
            case "event.platform.billing.userHasLogged": {
                // The activity argument must be an HYActivity, because handleLogin dismisses it.
                // Any other type fails this cast with a ClassCastException.
                HYActivity activity = (HYActivity) event.getArgument("arg.activity");
                HYUser user = (HYUser) event.getArgument("arg.user");
                handleLogin(activity, user);
                break;
            }
            case "event.platform.game.flow.under.control": {
                // isUnderControl reports underControl, which stays true until a login takes
                // the normal route.
                gameFlowUnderControl = true;
                underControl = true;
                Activity activity = (Activity) event.getArgument("arg.activity");

                HYCenter.shared().sendCustomEventStatistics(activity,  "chushihua black");
                break;
            }
            case "event.platform.game.flow.without.control": {
                gameFlowUnderControl = false;
                Activity activity = (Activity) event.getArgument("arg.activity");
                HYCenter.shared().sendCustomEventStatistics(activity, "nchushihua ok");
                break;
            }

            default: {
                return false;
            }
        }

        return false;
    }

    @Override
    public String pluginId() {
        // A fixed identifier that equals this class's fully qualified name.
        return "com.ralnelia.lohsy.ljsomsh.gamecontrol.Plugin";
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
    public boolean pluginInit(Context context) {
        // Registers with HYCenter once until pluginDestroy, which removes the listener and clears
        // initialized, so a later call here registers again.
        if (initialized) {
            HYLog.info("dalnelix: gamecontroll reInit");
            return true;
        }
        HYCenter.shared().addListener(this);
        HYLog.info("dalnelix: gamecontrol ApplicationInit success");
        initialized = true;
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
    public boolean pluginNewIntent(Activity activity, Intent intent) {
        return false;
    }

    @Override
    public boolean pluginActivated(Context who) {
        return false;
    }

    @Override
    public boolean pluginDeactivated(Context who) {
        return false;
    }

    @Override
    public void pluginDestroy() {
        HYCenter.shared().removeListener(this);
        initialized = false;
    }

    /**
     * The login statistic is sent before any check, so it is counted even when the activity or
     * user is null. A null activity stops before the dismiss. A null user stops after it, leaving
     * gameStarted and both flags unchanged.
     */
    public void handleLogin(HYActivity activity, HYUser user) {

        HYCenter.shared().sendCustomEventStatistics("login success");
        if (activity == null) {
            HYLog.error("dalnelix: morliaGameControl activity == null");
            return;
        }

        activity.dismiss();

        if (user == null) {
            HYLog.error("dalnelix: morliaGameControl user == null");
            return;
        }
        gameStarted = false;
        if (gameFlowUnderControl) {
            startGameControl(activity, user);
        } else {
            enterNormalGame(activity, user);
            HYCenter.shared().sendCustomEventStatistics( "normal games");
        }

    }

    /**
     * Clears the official-server record and underControl before passing the user to the delegate
     * with game type 1.
     */
    private void enterNormalGame(Activity activity, HYUser user) {
        SdkPreferences.setHasOfficialServerRecord(activity.getApplicationContext(), 0);
        underControl = false;
        HYGameControlDelegate listener = HYCenter.shared().getGameControlListener();
        if (listener == null) {
            HYLog.info("dalnelix: gameControlListener == null");
        }
        else {
            listener.enterServerWithUserInfor(user, 1);
            gameStarted = true;
        }
        if (!gameStarted) {
            notifyLoginSuccess(user);
        }
    }

    /**
     * A missing login delegate is only logged. Otherwise the user is passed on as received.
     */
    private void notifyLoginSuccess(HYUser user) {
        HYLoginDelegate listener = HYCenter.shared().getLoginListener();
        if (listener == null) {
            HYLog.info("Morlia.loginSuccess: invalid login listener");
        } else {
            listener.loginSuccess(user);
        }
    }

    public boolean isUnderControl() {
        return underControl;
    }
}
