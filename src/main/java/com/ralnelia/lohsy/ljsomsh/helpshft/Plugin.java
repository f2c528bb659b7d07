/*
 * Bridges the host's plugin event bus to the Helpshift support screens. pluginInit reads the API
 * id, key and domain from HYCenter, and registers for events only when all three are non-empty.
 * onEvent then takes the Activity from the event and opens the FAQ or conversation screen. The SDK
 * is installed lazily on the first show request, and installed records success so that a failed
 * install is retried on the next request. As the Support delegate, the plugin receives
 * sessionEnded and asks HYCenter to let its float window show again on the last Activity that
 * onEvent stored.
 */
package com.ralnelia.lohsy.ljsomsh.helpshft;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.helpshift.Core;
import com.helpshift.HelpshiftUser;
import com.helpshift.InstallConfig;
import com.helpshift.conversation.activeconversation.model.ActionType;
import com.helpshift.delegate.AuthenticationFailureReason;
import com.helpshift.exceptions.InstallException;
import com.helpshift.support.Support;
import com.ralnelia.lohsy.ljsomsh.EventHandler;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HYPlugin;
import com.ralnelia.lohsy.ljsomsh.PluginEvent;

import java.io.File;

public class Plugin implements HYConstants, HYPlugin, EventHandler, Support.Delegate {
    /**
     * Last Activity taken from a show event, which sessionEnded passes back to HYCenter. Calling
     * showFAQs or showConversation directly does not update it.
     */
    private Activity activity;
    /**
     * Stored by pluginInit; installSdk takes its application context and casts that to
     * Application.
     */
    private Context context;
    private String apiKey;
    private String domainName;
    private String apiId;
    /**
     * Set only by installSdk, and false until Core.install returns without an InstallException.
     */
    private boolean installed = false;

    @Override
    public boolean onEvent(PluginEvent event) {
        String evtName = event.getName();
        if(evtName != null && !evtName.isEmpty()) {
            switch (evtName) {
                case "event.platform.helpshdt.showHelpCenter":{
                    // The Activity argument is cast unchecked and kept in the field before the
                    // screen opens.
                    this.activity = (Activity) event.getArgument("arg_helpshft_activity");
                    showFAQs(this.activity);
                    break;
                }
                case "event.platform.helpshft.startConversation":{
                    this.activity = (Activity) event.getArgument("arg_helpshft_activity");
                    showConversation(this.activity);
                    break;
                }
            }
        }
        return false;
    }

    public void showFAQs(Activity activity) {
        // If an earlier install failed, installed is still false and this retries. The screen is
        // shown only once the install succeeds.
        if(!installed){
            installSdk();
            if(!installed){
                return;
            }
        }
        // Both show paths set the delegate, so sessionEnded re-enables the float window.
        Support.setDelegate(this);
        Support.showFAQs(activity);
    }

    @Override
    public void authenticationFailed(HelpshiftUser helpshiftUser, AuthenticationFailureReason authenticationFailureReason) {

    }

    @Override
    public void conversationEnded() {

    }

    @Override
    public void didReceiveNotification(int i) {

    }

    @Override
    public void displayAttachmentFile(Uri uri) {

    }

    @Override
    public void displayAttachmentFile(File file) {

    }

    @Override
    public void newConversationStarted(String s) {

    }

    @Override
    public void pluginDestroy() {
        HYCenter center = HYCenter.shared();
        center.removeListener(this);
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
        // A null context is only logged; it is still stored and the credential checks go on.
        if (context == null){
            HYLog.info("moadk:helpshft  pluginInit aContext == null");
        }
        this.context = context;
        HYCenter center = HYCenter.shared();

        String aId = center.getValue("dalnelix_helpshift_api_id");
        String app_key = center.getValue("dalnelix_helpshift_api_key");
        String domain_name = center.getValue("dalnelix_helpshift_domain_name");

        // The values are checked in the order id, key, domain, and each one that passes is stored
        // at once, so an earlier field can be set even when a later check returns false. On any
        // false return addListener is skipped, so the plugin is not added as a listener.
        if(aId == null || aId.isEmpty()) {
            HYLog.info("dalnelix:helpshft app_id == null");
            return false;
        }else this.apiId = aId;
        if(app_key == null || app_key.isEmpty()){
            HYLog.info("dalnelix:helpshft app_key == null");
            return false;
        }else this.apiKey = app_key;
        if(domain_name == null || domain_name.isEmpty()){
            HYLog.info("dalnelix:helpshft domain_name == null");
            return false;
        }else this.domainName = domain_name;

        center.addListener(this);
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
    public void sessionBegan() {

    }

    @Override
    public void sessionEnded() {
        HYCenter center = HYCenter.shared();
        center.enableFloatWindowToShow(this.activity);
    }

    @Override
    public void userCompletedCustomerSatisfactionSurvey(int i, String s) {

    }

    @Override
    public void userClickOnAction(ActionType actionType, String s) {

    }

    @Override
    public void userRepliedToConversation(String s) {

    }

    @Override
    public String pluginId() {
        return "com.ralnelia.lohsy.ljsomsh.helpshft.Plugin";
    }

    @Override
    public String pluginName() {
        return "helpshft plugin";
    }

    @Override
    public String pluginVersion() {
        return "1.0";
    }

    @Override
    public String pluginInVersion() {
        return "1.0";
    }

    private void installSdk(){
        // Core.init runs on every attempt, before Core.install, so a retry after a failed install
        // repeats both steps.
        InstallConfig installConfig = new InstallConfig.Builder().build();
        Core.init(Support.getInstance());
        try {
            Core.install((Application) this.context.getApplicationContext(), apiKey, domainName, apiId, installConfig);
            this.installed = true;
        }catch (InstallException e){
            HYLog.info("invalid install credentials : " + e.getMessage());
            this.installed = false;
        }
    }

    public void showConversation(Activity activity){
        if(!installed){
            installSdk();
            if(!installed){
                return;
            }
        }
        // Same install-then-show sequence as showFAQs, ending in the conversation screen.
        Support.setDelegate(this);
        Support.showConversation(activity);
    }
}
