/*
 * Connects the platform's share interface to the Facebook SDK: link and photo sharing,
 * game-request invites, and the SNS and activity screens shown inside HYActivity. initialize
 * creates a new CallbackManager, registers the login, share and invite callbacks on it and builds
 * the share and request dialogs; share, invite and onCreate2 call it before doing anything else.
 * Each show method registers this object as an HYActivity listener and starts the activity with a
 * case string, which onCreate2 maps to a form built from this object and the stored user and game
 * user. Facebook UI results come back through onActivityResult2 into the current callback manager,
 * and a share that cannot run yet is stored in pendingAction and replayed on the next login
 * success.
 */
package com.ralnelia.lohsy.ljsomsh.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.ralnelia.lohsy.ljsomsh.DLActivityDialog;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYGameUser;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HYShare;
import com.ralnelia.lohsy.ljsomsh.HYShareDelegate;
import com.ralnelia.lohsy.ljsomsh.HYUser;
import com.ralnelia.lohsy.ljsomsh.activitymodes.ActivityMode1;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Share implements HYShare, HYActivity.ActivityListener {
    /**
     * Both flags are set in initialize from ShareDialog.canShow and decide between showing the
     * dialog and posting through ShareApi.
     */
    private boolean canShowPhotoShare;
    private boolean canShowShareLink;
    /**
     * Replaced by every call to initialize; handleActivityResult forwards only to the newest
     * manager, and it stays null until an initialize call gets past the delegate check.
     */
    private CallbackManager callbackManager;
    /**
     * Fetched from HYCenter in initialize; the login and share callbacks report every outcome to
     * it.
     */
    private HYShareDelegate delegate;
    /**
     * The Bundle from the last share or invite call; shareLink, sharePhoto and sendInvite read it,
     * including when replayed from pendingAction.
     */
    private Bundle params = new Bundle();
    /**
     * Set only by share, and used when a queued photo post is replayed.
     */
    private Activity activity;
    private ShareDialog shareDialog;
    private GameRequestDialog gameRequestDialog;
    /**
     * At most one action waits at a time; a new deferral overwrites the previous one.
     */
    private PendingAction pendingAction = PendingAction.NONE;
    /**
     * Optional caller callback set by setCallback; every use checks it for null first.
     */
    private ShareCallback listener;

    /**
     * Non-null only while the SNS form opened by onCreate2 is alive; close, dismiss and onDestroy2
     * all clear it.
     */
    private SnsViewForm snsView;
    /**
     * User and game user are stored by the show methods and handed to the forms built in
     * onCreate2.
     */
    private HYUser user;
    private HYGameUser gameUser;


    @Override
    public boolean checkSnsView() {
        return snsView != null;
    }

    @Override
    public void closeSnsView() {
        if (snsView != null) {
            snsView.close();
            snsView = null;
        }
    }

    @Override
    public boolean hasRedDot(Activity activity) {
        // The red dot shows unless FacebookCache.isCacheEqual matches the "morlia_facebook_red"
        // entry against 7.
        return !FacebookCache.isCacheEqual(activity,"morlia_facebook_red",7);
    }

    @Override
    public boolean init(Map<String, Object> params) {
        // Only validates the arguments and stores nothing; a null map or a missing or non-Context
        // "arg.context" returns false.
        if(params == null) return false;
        Object context = params.get("arg.context");
        if(context == null || !(context instanceof Context)){
            HYLog.error("facebook Share: Invalid context");
            return false;
        }
        return true;
    }

    @Override
    public void invite(Activity activity, Bundle params) {
        // Runs initialize on every call, so the dialogs and the callback manager are rebuilt for
        // each invite.
        initialize(activity);
        if (gameRequestDialog == null) {
            // No share listener, so initialize built no dialog: the invite fails.
            if(listener != null)
                listener.onInviteError(new FacebookException("invalid share listener"));
            return;
        }
        this.params = params;
        String strTitle=params.getString("invite_title");
        String strMsg=params.getString("invite_msg");


        HYLog.info("invite  - JSONException.==================start");
        HYLog.info("invite  - JSONException.===========================" + strMsg);

        // No recipients are set, so the request dialog lets the user pick them.
        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle(strTitle)
                .setMessage(strMsg)
                .build();
        gameRequestDialog.show(content);
    }


    @Override
    public void share(Activity activity, Bundle params) {

        // The activity is stored before anything else so a queued photo post can be replayed
        // later.
        this.activity = activity;
        initialize(activity);
        // "action" is required; "update" shares a link and "photo" shares a photo, ignoring case,
        // and any other value does nothing.
        String action = params.getString("action");
        this.params = params;
        if (action.equalsIgnoreCase("update")) {
            shareLink();
        } else if (action.equalsIgnoreCase(("photo"))) {
            sharePhoto(activity);
        }
    }


    @Override
    public void showActivityMode1View(Activity activity, HYUser user, HYGameUser gameUser, Bundle bundle) {
        HYLog.info("showActivityMode1View  - JSONException.==================" + gameUser.getLocale() + ":" + gameUser.getServerId() +":" + gameUser.getRoleId());
        // Registering makes HYActivity call onCreate2 and the other lifecycle hooks here;
        // onDestroy2 unregisters.
        HYActivity.addListener(this);
        // The case string must match one handled in onCreate2, which reads the user and game user
        // stored below.
        HYActivity.start(activity, "CASE_ACTIVITY_MODE1");
        this.user = user;
        this.gameUser = gameUser;
    }

    @Override
    public void showFB(Activity activity, HYUser user, HYGameUser gameUser,

                    Bundle bundle) {
        HYLog.info("showFB  - JSONException.==================" + gameUser.getLocale() + ":" + gameUser.getServerId() +":" + gameUser.getRoleId());
        HYActivity.addListener(this);
        HYActivity.start(activity,"case.facebook.snsview");
        this.user = user;
        this.gameUser = gameUser;
    }

    @Override
    public void showModel2View(Activity activity, HYUser user, HYGameUser gameUser,
                               Bundle bundle) {
        HYLog.info("showModel2View  - JSONException.==================" + gameUser.getLocale() + ":" + gameUser.getServerId() +":" + gameUser.getRoleId());
        HYActivity.addListener(this);
        HYActivity.start(activity,"case.activity.model2");
        this.user = user;
        this.gameUser = gameUser;
    }

    @Override
    public void showModel3View(Activity activity, HYUser user, HYGameUser gameUser,
                               Bundle bundle) {

        HYLog.info("showModel3View  - JSONException.==================" + gameUser.getLocale() + ":" + gameUser.getServerId() +":" + gameUser.getRoleId());
        HYActivity.addListener(this);
        HYActivity.start(activity,"case.activity.model3");
        this.user = user;
        this.gameUser = gameUser;
    }



    private void sharePhoto(Activity activity) {

        // "iconId" is a drawable resource id decoded from the given activity's resources; getInt
        // yields 0 when the key is absent.
        int iconRes= params.getInt("iconId");
        Bitmap imageBitmap = BitmapFactory.decodeResource(activity.getResources(), iconRes);
        SharePhoto photo = new SharePhoto.Builder().setBitmap(imageBitmap).build();
        ArrayList<SharePhoto> photos = new ArrayList<SharePhoto>();
        photos.add(photo);
        SharePhotoContent content = new SharePhotoContent.Builder().setPhotos(photos).build();
        // Tries the share dialog first, then a direct post if publish_actions is granted, and
        // otherwise queues the post as POST_PHOTO.
        if (this.canShowPhotoShare) {
            shareDialog.show(content);
        } else {
            if (hasPublishPermission()) {
                ShareApi.share(content, facebookShareCallback);
            } else {
                // Only records the action; nothing here starts a login, and the replay happens in
                // the login success callback.
                pendingAction = PendingAction.POST_PHOTO;
            }
        }
    }


    private void processPendingAction() {
        // The field is cleared before dispatch, so a replayed action that defers again can queue
        // itself anew, and a second login success does not rerun it.
        final PendingAction originalPendingAction = pendingAction;
        pendingAction = PendingAction.NONE;
        switch (originalPendingAction) {
            case POST_PHOTO:
                sharePhoto(activity);
                break;
            case POST_STATUS_UPDATE:
                shareLink();
                break;
            case INVITE:
                sendInvite();
                break;
            default:
                break;
        }
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // True only when a current token exists and its granted permissions include
        // "publish_actions".
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    private void shareLink() {
        String strTitle=params.getString("title");
        String strMsg=params.getString("desc");
        String strImgUrl=params.getString("img");
        String strUrl=params.getString("url");
        // The profile is checked only on the ShareApi path below.
        Profile profile = Profile.getCurrentProfile();
        ShareLinkContent linkContent;
        // "img" is optional; without it the link is built with only title, description and URL.
        if(strImgUrl!=null) {
            linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(strTitle)
                    .setContentDescription(strMsg)
                    .setImageUrl(Uri.parse(strImgUrl))
                    .setContentUrl(Uri.parse(strUrl))
                    .build();
        }
        else {

            linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(strTitle)
                    .setContentDescription(strMsg)
                    .setContentUrl(Uri.parse(strUrl))
                    .build();

        }
        // With dialog support, the default mode is used when publish permission exists and FEED
        // mode otherwise; without it, a direct post needs both a profile and the permission, else
        // the share is queued.
        if (canShowShareLink) {
            if(hasPublishPermission())
                shareDialog.show(linkContent);
            else
                shareDialog.show(linkContent, ShareDialog.Mode.FEED);
        } else if (profile != null && hasPublishPermission()) {
            ShareApi.share(linkContent, facebookShareCallback);
        } else {
            pendingAction = PendingAction.POST_STATUS_UPDATE;
        }
    }

    public void initialize(Activity activity) {

        // When no delegate is registered the method returns before any field below is set, leaving
        // the previous dialogs and manager, if any, in place.
        this.delegate = HYCenter.shared().getShareListener();
        if (this.delegate == null) {
            HYLog.error("Morlia.facebook share: invalid share listener");
            return;
        }
        // A new manager on every call means only dialogs built in this call report to the manager
        // that handleActivityResult forwards to.
        this.callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            // A successful login replays whatever share was waiting.
            public void onSuccess(LoginResult loginResult) {
                processPendingAction();
            }

            public void onCancel() {
                // Cancelling the login drops any waiting action before reporting a share cancel.
                if (pendingAction != PendingAction.NONE) {
                    pendingAction = PendingAction.NONE;
                }
               delegate.onShareCancel();
            }

            public void onError(FacebookException exception) {
                // The waiting action is dropped only for authorization errors; other login errors
                // keep it for a later login success.
                if (pendingAction != PendingAction.NONE && (exception instanceof FacebookAuthorizationException)) {
                    pendingAction = PendingAction.NONE;
                }
                delegate.onShareError();
            }
        });
        this.shareDialog = new ShareDialog(activity);
        this.shareDialog.registerCallback(this.callbackManager, this.facebookShareCallback);

        // Both checks run again on every initialize, so they reflect the SDK state at that moment.
        this.canShowShareLink = ShareDialog.canShow(ShareLinkContent.class);
        this.canShowPhotoShare = ShareDialog.canShow(SharePhotoContent.class);

        gameRequestDialog = new GameRequestDialog(activity);
        gameRequestDialog.registerCallback(callbackManager, inviteCallback);
    }

    /**
     * Forwards game-request outcomes to the optional listener; on success it passes the recipient
     * ids returned by the dialog.
     */
    FacebookCallback<GameRequestDialog.Result> inviteCallback = new FacebookCallback<GameRequestDialog.Result>() {
        @Override
        public void onSuccess(GameRequestDialog.Result gameRequestResult) {
            HYLog.info("GameRequestDialog=============onSuccess====!" + gameRequestResult.toString()+gameRequestResult.getRequestRecipients());
            if(listener != null)
                listener.onInviteSuccess(gameRequestResult.getRequestRecipients());
        }
        @Override
        public void onCancel() {
            HYLog.info("GameRequestDialog=============onCancel====!");
            if(listener != null)
                listener.onInviteCancel();
        }
        @Override
        public void onError(FacebookException error) {
            HYLog.info("GameRequestDialog=============onError====!" + error.toString());
            if(listener != null)
                listener.onInviteError(error);
        }

    };
    /**
     * Requests up to 50 invitable friends and opens a request dialog addressed to all of them.
     * "invite_msg" serves as both title and message. Nothing happens without a current token.
     * Parse failures are printed and reported to the listener as an invite error.
     */
    public void sendInvite()
    {
        // Read before the async call so the callback uses the message that was current when the
        // request was made.
        final   String strMsg=params.getString("invite_msg");
        HYLog.info("invite  - JSONException.==================start");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {

            Bundle para = new Bundle();
            para.putInt("limit", 50);
            /* make the API call */
            new GraphRequest(
                    accessToken,
                    "/me/invitable_friends",
                    para,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                        /* handle the result */
                            try {
                                // A missing raw body or one without a "data" array throws here and
                                // ends in the catch below.
                                JSONObject jsonObject = new JSONObject(response.getRawResponse());
                                JSONArray json = jsonObject.getJSONArray("data");
                                String ids="";
                                for (int i = 0; i < json.length(); i++) {
                                    HYLog.info("invite  - .==================" + json.getJSONObject(i).getString("id") + ":"+ json.getJSONObject(i).getString("name")) ;
                                    // Joins the ids with commas, so the ids "1" and "2" give
                                    // "1,2".
                                    if(ids == ""){
                                        ids = json.getJSONObject(i).getString("id");
                                    }else {
                                        ids = ids + "," + json.getJSONObject(i).getString("id") ;
                                    }
                                }
                                HYLog.info("invite  - JSONException.==================" + ids) ;
                                GameRequestContent content = new GameRequestContent.Builder()
                                        .setTitle(strMsg)
                                        .setMessage(strMsg)
                                        .setTo(ids)
                                        .build();
                                // The dialog opens addressed to every collected id, through the
                                // gameRequestDialog built by the last initialize.
                                gameRequestDialog.show(content);

                            } catch (Exception e) {
                                e.printStackTrace();
                                if(listener != null)
                                    listener.onInviteError(new FacebookException(e.toString()));
                            }
                        }
                    }
            ).executeAsync();
        }

    }

    public void setCallback(ShareCallback callback) {
        this.listener = callback;
    }

    public void dismissSnsView() {

        if (snsView != null) {
            snsView.close();
            snsView = null;
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
   		// Before any successful initialize there is no manager, so the result is reported as
   		// unhandled.
   		if(callbackManager != null)
	   		return  callbackManager.onActivityResult(requestCode, resultCode, data);
        return  false;
    }



    /**
     * The delegate hears every share outcome; the listener hears it too when one is set.
     */
    private FacebookCallback<Sharer.Result> facebookShareCallback = new FacebookCallback<Sharer.Result>() {
        public void onSuccess(Sharer.Result result) {
            HYLog.info("HelloFacebook===Success!" + result.getPostId());
			Share.this.delegate.onShareSuccess();
            if (Share.this.listener != null) {
				Share.this.listener.onShareSuccess();
            }
        }

        public void onCancel() {
            HYLog.info("HelloFacebook=====Canceled");
			Share.this.delegate.onShareCancel();
            if (Share.this.listener != null) {
				Share.this.listener.onShareCancel();
            }
        }

        public void onError(FacebookException error) {
            HYLog.info("HelloFacebook====" + String.format("Error: %s", error.toString()));
			Share.this.delegate.onShareError();
            if (Share.this.listener != null) {
				Share.this.listener.onShareError();
            }
        }
    };

    @Override
    public boolean onCreate2(HYActivity holder, Bundle savedInstanceState) {

        // Dialogs are built on the HYActivity itself, so their results come back through
        // onActivityResult2.
        initialize(holder);
        String sCase = holder.getIntent().getStringExtra("case");
        // A missing or empty case means the activity was not started by one of the show methods,
        // so nothing is built.
        if (sCase == null || sCase.isEmpty()) {
            HYLog.info("Facebook.onCreate: invalid type");
            return false;
        }
        HYLog.info("Facebook.onCreate: " + sCase);
        switch (sCase) {
            case "case.facebook.snsview":
            {
                // Every form gets this object, the user and the game user under the same three
                // keys.
                HashMap<String, Object> masterKeys = new HashMap<String, Object>();
                masterKeys.put("arg.sns.share", this);
                masterKeys.put("arg.sns.user", user);
                masterKeys.put("arg.sns.gameuser", gameUser);

                holder.state(SnsViewForm.class, masterKeys);
                // Only the SNS form is kept, so closeSnsView and dismissSnsView can close it
                // later.
                snsView = (SnsViewForm) holder.getForm();
                return true;
            }
            case "case.activity.model2":
            {
                HashMap<String, Object> masterKeys = new HashMap<String, Object>();
                masterKeys.put("arg.sns.share", this);
                masterKeys.put("arg.sns.user", user);
                masterKeys.put("arg.sns.gameuser", gameUser);
                // Model 2 and model 3 share the DLActivityDialog form and differ only in this
                // activity type value.
                masterKeys.put("arg.sns.ARG_Activity_type", "Activity_type_model2");

                holder.state(DLActivityDialog.class, masterKeys);
                return true;
            }
            case "case.activity.model3":
            {
                HashMap<String, Object> masterKeys = new HashMap<String, Object>();
                masterKeys.put("arg.sns.share", this);
                masterKeys.put("arg.sns.user", user);
                masterKeys.put("arg.sns.gameuser", gameUser);
                masterKeys.put("arg.sns.ARG_Activity_type", "Activity_type_model3");

                holder.state(DLActivityDialog.class, masterKeys);
                return true;
            }
            case "CASE_ACTIVITY_MODE1":
            {
                HashMap<String, Object> masterKeys = new HashMap<String, Object>();
                masterKeys.put("arg.sns.share", this);
                masterKeys.put("arg.sns.user", user);
                masterKeys.put("arg.sns.gameuser", gameUser);

                holder.state(ActivityMode1.class, masterKeys);
                return true;
            }


        }
        // An unknown case builds nothing and reports failure to HYActivity.
        return false;
    }

    @Override
    public void onPause2(HYActivity holder) {

    }

    @Override
    public void onResume2(HYActivity holder) {

    }

    @Override
    public void onDestroy2(HYActivity holder) {
        // Unregistering here pairs with the addListener in the show methods, and the form
        // reference is dropped with the activity.
        HYActivity.removeListener(this);
        snsView = null;
    }

    @Override
    public boolean onNewIntent2(HYActivity holder, Intent intent) {
        return false;
    }

    @Override
    public void onConfigurationChanged2(HYActivity holder, Configuration newConfig) {

    }

    @Override
    public boolean onActivityResult2(HYActivity holder, int requestCode, int resultCode, Intent intent) {
        // Facebook dialog and login results arrive here and go to the current callback manager.
        return handleActivityResult(requestCode, resultCode, intent);
    }



    // Action to run once a login with publish permission succeeds
    private enum PendingAction {

        NONE,


        /**
         * Set when a photo cannot be shown in a dialog or posted without publish permission.
         */
        POST_PHOTO,

        /**
         * Set when a link cannot be shown in a dialog or posted directly.
         */
        POST_STATUS_UPDATE,
        /**
         * Replays sendInvite, which reads "invite_msg" from the stored params.
         */
        INVITE
    }

}
