/*
 * Drives SDK start-up from the main activity's creation: it checks a manifest flag, syncs settings
 * on a background thread, and reports init success or failure through HYCenter. register hooks it
 * into the application lifecycle, the HYActivity listener list and the slot.alc.sync slot, and
 * unregister undoes all three. The sync thread posts its AasClient result to that slot, so
 * slotHandled routes it to handleSyncResult, which passes it to HYCenter, picks the game flow, and
 * then shows a tip or an announcement. An ad reported through adInfo may open a progress screen in
 * an HYActivity, whose completion or ad click leads to redirects. created, syncFinished,
 * initSucceeded and adInfo are the shared state that orders these paths.
 */
package com.ralnelia.lohsy.ljsomsh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.ralnelia.lohsy.ljsomsh.aas.AasClient;
import com.ralnelia.lohsy.ljsomsh.aas.AdInfo;
import com.ralnelia.lohsy.ljsomsh.api.PhoneCodeManager;
import com.ralnelia.lohsy.ljsomsh.api.Plugin;
import com.ralnelia.lohsy.ljsomsh.config.ConfigClient;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;
import com.ralnelia.lohsy.ljsomsh.ui.MOProgressForm;

import java.util.HashMap;
import java.util.Map;

class SdkInitController
        implements HYConstants, SlotListener,
        Application.ActivityLifecycleCallbacks,
        HYActivity.ActivityListener,
        MOProgressForm.AdListener,
        PlatformDownloader.AdInfoListener
{
    /**
     * Last ad reported through adInfo; passed to the progress screen in onCreate2.
     */
    private AdInfo adInfo;
    /**
     * Result of the last sync, read by notifyInitResult; false until handleSyncResult sets it.
     */
    private boolean initSucceeded;
    private boolean created;
    /**
     * Set once the sync result arrives; tells adInfo whether to report the result itself.
     */
    private boolean syncFinished;
    /**
     * Shared with the progress screen through onCreate2, so messages set during sync show there;
     * its message is also the failure reason in notifyInitResult.
     */
    private Progress progress = new Progress();
    private Activity mainActivity;
    /**
     * Activity that started init; used after sync for redirects, resources and the application
     * context.
     */
    private Activity currentActivity;


    /**
     * Starts a one-step progress, then fetches the AasClient on a new thread; the result is not
     * returned but posted to the slot.alc.sync slot under arg.return, with the activity under
     * arg.activity, and arrives in slotHandled.
     */
    private void startSync(final Activity activity) {
        final HYCenter hyCenter = HYCenter.shared();
        this.progress.start(1);
        this.progress.setMessage("Sync the settings");

        new Thread() {
            public void run() {
                AasClient aasClient = AasClient.fetch(activity);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("arg.return", aasClient);
                map.put("arg.activity", activity);
                hyCenter.slotMessage("slot.alc.sync", map);
            }
        }.start();
    }


    /**
     * With no Application it returns without touching the listeners or the slot.
     */
    public void unregister(HYCenter center) {
        Application app = center.getApplication();
        if (app == null) return;

        HYActivity.removeListener(this);
        app.unregisterActivityLifecycleCallbacks(this);
        center.slotUnregister("slot.alc.sync");
    }

    /**
     * An ad with a positive duration opens the progress screen, and the result is reported later
     * from onComplete. Otherwise the result is reported here only if sync already finished. If
     * sync has not finished, handleSyncResult reports it.
     */
    @Override
    public void adInfo(Activity activity, AdInfo adInfo) {
        this.adInfo = adInfo;
        // Hides the sync loading first, since each branch below either opens another screen or may
        // report the result.
        HYActivity.hideLoading();
        if (adInfo != null) {
            if (adInfo.getDuration() > 0) {
                HYActivity.start(activity, "case.progress");
                return;
            }

            if (adInfo.shouldRedirect()) {
                redirectToUrl(adInfo);
            }
        }
        if (!this.syncFinished) return;
        notifyInitResult();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        HYCenter center = HYCenter.shared();
        String activityName = activity.getClass().getName();
        // Only the activity whose class name matches HYCenter's main activity name triggers init;
        // all others are ignored.
        if (!activityName.equals(center.getMainActivityName())) return;
        HYLog.info("OAC: " + activityName);
        ensureInitialized(activity);
        this.mainActivity = activity;
    }

    /**
     * Requires center.getApplication() to be non-null, and must run before the main activity is
     * created, since onActivityCreated is what starts init.
     */
    public void register(HYCenter center) {
        Application app = center.getApplication();
        center.slotRegister("slot.alc.sync", this);
        app.registerActivityLifecycleCallbacks(this);
        HYActivity.addListener(this);
    }


    @Override
    public void slotHandled(String slot, Map<String, Object> extras) {
        // Any other slot returns without handling.
        switch(slot) {
            case "slot.alc.sync":
                break;

            default:
                return;
        }


        handleSyncResult(extras);
    }

    @Override
    public void onAdClicked(MOProgressForm form, AdInfo info) {
        // Closes the progress screen's activity before opening the ad link; unlike onComplete,
        // this path does not call notifyInitResult.
        form.getActivity().dismiss();
        redirectToUrl(info);
    }

    @Override
    public boolean onCreate2(HYActivity current, Bundle savedInstanceState) {
        String type = current.getIntent().getStringExtra("case");
        if(type == null || type.isEmpty()) {
            HYLog.info("ALC.onCreate: invalid type");
            return false;
        } else {
            // "case.progress" sets index 0 and falls through into the default branch, whose inner
            // switch opens MOProgressForm; any other type reaches it with -1 and returns false.
            byte caseIndex = -1;
            switch(type) {
                case "case.progress":
                    caseIndex = 0;
                default:
                    switch(caseIndex) {
                        case 0:
                            // The form receives this controller as its listener, the shared
                            // progress and the current ad.
                            HashMap<String, Object> extras = new HashMap<String, Object>();
                            extras.put("arg.listener", this);
                            extras.put("arg.progress", this.progress);
                            extras.put("arg.info", this.adInfo);
                            current.state(MOProgressForm.class, extras);
                            return true;
                        default:
                            return false;
                    }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public boolean onNewIntent2(HYActivity current, Intent intent) {
        return false;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onResume2(HYActivity current) {
    }

    @Override
    public void onConfigurationChanged2(HYActivity current, Configuration newConfig) {
    }

    @Override
    public boolean onActivityResult2(HYActivity current, int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onDestroy2(HYActivity current) {
    }

    @Override
    public void onPause2(HYActivity current) {
    }

    /**
     * Runs at most once per controller because created is set before any work. isFirstRun is true
     * when AasClient reports it was not initialized before. The loading shown at the end is hidden
     * by notifyInitResult or adInfo.
     */
    public void startInit(final Activity activity) {
        HYCenter center = HYCenter.shared();

        if (created) {
            HYLog.info("OAC: is created");
            return;
        }

        created = true;

        // An activity implementing HYInitDelegate becomes the init delegate only when no init
        // listener is set yet.
        if (center.getInitListener() == null && activity instanceof HYInitDelegate) {
            center.setInitDelegate((HYInitDelegate)activity);
        }

        this.progress.reset();
        center.isFirstRun = !AasClient.wasInitialized(activity);
        currentActivity = activity;
        startSync(activity);
        HYActivity.showLoading(activity, "dalnelix_message_for_syns_loading");
    }

    @Override
    public void onComplete(MOProgressForm form, AdInfo info) {
        // info is used without a null check, so it must be the non-null ad that opened the
        // progress screen.
        form.getActivity().dismiss();
        if (info.shouldRedirect()) {
            redirectToUrl(info);
        }
        notifyInitResult();
    }


    /**
     * Init starts unless the manifest meta-data flag "com.dalnelix.custom.ApplicationInit.state" is
     * true. If the package is not found or declares no meta-data, the flag stays false and init runs.
     */
    private void ensureInitialized(final Activity activity) {
        ApplicationInfo appInfo = null;
        boolean result = false;

        try {
            appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            result = bundle != null && bundle.getBoolean("com.dalnelix.custom.ApplicationInit.state");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!result)
            startInit(activity);
    }

    /**
     * Shows at most one prompt chosen by dalnelix_tip_logic_type: "tips" gives a two-button alert
     * whose OK opens the link if one is set, "update" gives an UpdateTipDialog; returns true only
     * when a dialog was shown.
     */
    public boolean showTips(final AasClient client, final Activity activity) {

        if (client == null) {
            HYLog.info("dalnelix: showUpdateTips client == null");
            return false;
        }
        if (activity == null) {
            HYLog.info("dalnelix: showUpdateTips activity == null");
            return false;
        }

        //提示
        String type = client.getValue("dalnelix_tip_logic_type");
        if("tips".equals(type)) {
            String title = client.getValue("dalnelix_tip_logic_title");
            String content = client.getValue("dalnelix_tip_logic_content");
            String ok = client.getValue("dalnelix_tip_logic_ok_btn_title");
            String cancelTitle = client.getValue("dalnelix_tip_logic_cancle_btn_title");
            final String link = client.getValue("dalnelix_tip_logic_link");
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title).setMessage(content).setPositiveButton(ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(link != null && link.length() != 0) {
                        CommonUtil.openUrl(activity, link);
                    }
                }
            }).setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
                // Cancel only closes the alert.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();

            return true;

        } else if("update".equals(type)) {
            String title = client.getValue("dalnelix_tip_logic_title");
            String content = client.getValue("dalnelix_tip_logic_content");
            String ok = client.getValue("dalnelix_tip_logic_ok_btn_title");
            String link = client.getValue("dalnelix_tip_logic_link");
            UpdateTipDialog dialog = new UpdateTipDialog(activity, title, content, ok, link);
            dialog.show();
            return true;
        }
        return false;
    }

    //初始化完成之后
    private void handleSyncResult(final Map<String, Object> extras) {
        final HYCenter center = HYCenter.shared();
        final Progress progress = this.progress;
        AasClient aasClient = (AasClient)extras.get("arg.return");
        // Stored on HYCenter even when the client is null or failed.
        center.aasClient = aasClient;
        // Success needs both a client and its own success flag; a null client counts as failure.
        boolean ret = aasClient != null && aasClient.isSuccess();
        this.syncFinished = true;
        final Activity activity = (Activity)extras.get("arg.activity");
        if (ret) {

            // ret is replaced by ApplicationInit's result, so a successful sync can still end as a
            // failed init, and then progress is not finished here.
            ret = center.ApplicationInit(aasClient, progress);
            if (ret) {
                progress.setMessage("Sync complete.");
                progress.finish(1);
            }

            //游戏流程状态
            int initResult = aasClient.getInitResult();
            HYLog.info("dalnelix: client.getInitResult() = " + initResult);
            // Any value other than 0 or 1 goes to the error path.
            switch (initResult) {
                case 0:
                    center.gameFlowIsWithoutControl(activity);
                    break;
                case 1:
                    center.gameFlowIsUnderControl(activity);
                    break;
                default:
                    center.gameFlowHasError(activity);
                    break;
            }

            if (center.isFirstRun) {
                center.sendCustomEventStatistics("first chushihua");
            }

            //初始化以后，初始化各个国家的区号
            Context context = currentActivity.getApplicationContext();
            PhoneCodeManager.getInstance().initPhoneCodes(context);

        } else {
            progress.setMessage("Sync failed!");
            progress.finish(1);
            // Only on a first run (isFirstRun) does a failed sync show a dialog, and its button
            // ends the process.
            if(center.isFirstRun) {
                Resources res = currentActivity.getResources();
                String message = res.getString(R.string.dalnelix_message_for_syns_failed);
                String title = res.getString(R.string.dalnelix_title_for_syns_failed_alter_ok_btn);
                AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }).create();
                dialog.show();
            }
        }
        // initSucceeded is set before notifyInitResult so the report reflects this sync;
        // notifyInitResult also hides the loading shown in startInit.
        initSucceeded = ret;
        notifyInitResult();

        // An announcement is considered only when no tip or update dialog was shown.
        if (!showTips(aasClient, activity)) {
            if (!showAnnouncement(aasClient, activity)) {
            }
        }
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    /**
     * Opens the announcement dialog only when dalnelix_announcement_enable is exactly "Y"; the
     * dialog reads its texts from HYCenter, not from client.
     */
    public boolean showAnnouncement(final AasClient client, final Activity activity) {
        if(client == null) {
            HYLog.info("dalnelix: showUpdateTips client == null");
            return false;
        }
        if(activity == null) {
            HYLog.info("dalnelix: showUpdateTips activity == null");
            return false;
        }

        String announcementEnable = client.getValue("dalnelix_announcement_enable");
        HYLog.info("dalnelix: presentAnnouncement  announcementEnable = " + announcementEnable);
        if("Y".equals(announcementEnable)) {
            AnnouncementDialog dialog = new AnnouncementDialog(activity);
            dialog.show();
            return true;
        }

        return false;
    }

    /**
     * Same shape as showTips, but reads a ConfigClient and matches "tipsl" and "updatel"; in the
     * alert, Cancel reports the user's login success through the plugin, while OK only opens the
     * link.
     */
    public boolean showTipsWithUser(final ConfigClient client, final HYActivity activity, final HYUser user) {
        if(client == null) {
            HYLog.info("dalnelix: showUpdateTips client == null");
            return false;
        }
        if(activity == null) {
            HYLog.info("dalnelix: showUpdateTips activity == null");
            return false;
        }

        //提示
        String type = client.getValue("dalnelix_tip_logic_type");
        if("tipsl".equals(type)) {
            String title = client.getValue("dalnelix_tip_logic_title");
            String content = client.getValue("dalnelix_tip_logic_content");
            String ok = client.getValue("dalnelix_tip_logic_ok_btn_title");
            String cancelTitle = client.getValue("dalnelix_tip_logic_cancle_btn_title");
            final String link = client.getValue("dalnelix_tip_logic_link");
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title).setMessage(content).setPositiveButton(ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(link != null && link.length() != 0) {
                        CommonUtil.openUrl(activity, link);
                    }
                }
            }).setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The plugin is looked up by class name and cast without a null check, so it
                    // must be registered.
                    Plugin plugin = (Plugin) HYCenter.shared().getPlugin("com.ralnelia.lohsy.ljsomsh.ptkj.Plugin");
                    plugin.sendLoginSuccess(activity, user);
                }
            }).create().show();

            return true;

        } else if("updatel".equals(type)) {
            String title = client.getValue("dalnelix_tip_logic_title");
            String content = client.getValue("dalnelix_tip_logic_content");
            String ok = client.getValue("dalnelix_tip_logic_ok_btn_title");
            String link = client.getValue("dalnelix_tip_logic_link");
            UpdateTipDialog dialog = new UpdateTipDialog(activity, title, content, ok, link);
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Hides any loading, then reports success, or failure with the progress message as the reason,
     * e.g. "Sync failed!" after a failed sync.
     */
    private void notifyInitResult() {
        HYActivity.hideLoading();
        HYCenter center = HYCenter.shared();
        Progress progress = this.progress;
        if (this.initSucceeded) {
            center.initSuccess();
        } else {
            center.initFailure(progress.getMessage());
        }
    }

    private void redirectToUrl(final AdInfo info) {
        // Needs currentActivity from startInit; without it, or without a non-empty link URL,
        // nothing opens.
        Activity activity = currentActivity;
        if(activity == null) {
            HYLog.info("redirect - invalid activity.");
            return;
        }

        String url = info.getLinkUrl();
        if(url != null && !url.isEmpty()) {
            CommonUtil.openUrl(activity, url);
        }

    }
}
