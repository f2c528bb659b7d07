/*
 * Shows a promotional activity dialog with a title, a downloaded image, a close button and a go
 * button. Its text, image address, link and activity id come either from HYCenter configuration
 * keys chosen by an activity type, or straight from constructor arguments. Pressing go reports the
 * player's account, role and server for that activity through CommonActivityRequest, then opens
 * the link in MOWebLoaderActivity. A constructor must fill the fields before onCreate reads them.
 */
package com.ralnelia.lohsy.ljsomsh;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralnelia.lohsy.ljsomsh.facebook.CommonActivityRequest;
import com.ralnelia.lohsy.ljsomsh.facebook.Share;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;

public class DLActivityDialog extends ActivityDialog{
    private HYActivity activity;
    public static final String ARG_AGAMEUSER = "arg.sns.gameuser";
    public final static String ARG_AUSER = "arg.sns.user";
    public final static String ARG_ASHARE = "arg.sns.share";
    public static final String ARG_Activity_type ="arg.sns.ARG_Activity_type";
    public static final String Activity_type_model2 ="Activity_type_model2";
    public static final String Activity_type_model3 ="Activity_type_model3";
    private String activityId;
    private Share mShare;
    private HYUser mUser;
    private HYGameUser mGameUser;
    private String gameRole;
    private String serverID;
    private String title;
    private String contentimageUrl;
    private String goBTN_title;
    private String ok_link;
    /**
     * Expects the map to hold a Share, an HYUser and an HYGameUser under the ARG_ keys, and a type
     * string under ARG_Activity_type. The game user must be non-null because its server and role
     * ids are read at the end.
     */
    public DLActivityDialog(HYActivity activity, HashMap<String, Object> args) {
        super(activity, R.style.dalnelix_style_update_tipDialog);
        this.activity = activity;
        mShare = (Share) args.get(ARG_ASHARE);
        mUser = (HYUser) args.get(ARG_AUSER);
        mGameUser = (HYGameUser) args.get(ARG_AGAMEUSER);
        HYCenter hyCenter =  HYCenter.shared();
        // Switching on a String throws NullPointerException when the type is missing. A type other
        // than the two model constants matches no case and leaves the title, image, button text,
        // link and activity id null.
        switch ((String)args.get(ARG_Activity_type)){
            case Activity_type_model2:
                title = hyCenter.getValue("dalnelix_model_model2_title");
                contentimageUrl = hyCenter.getValue("dalnelix_model_model2_image ");
                goBTN_title = hyCenter.getValue("dalnelix_model_model2_buttonword");
                ok_link =  hyCenter.getValue("dalnelix_model_model2_link");
                activityId =  hyCenter.getValue("dalnelix_model_model2_activityId");
                break;
            case Activity_type_model3:
                title = hyCenter.getValue("dalnelix_model_model3_title");
                contentimageUrl = hyCenter.getValue("dalnelix_model_model3_image ");
                goBTN_title = hyCenter.getValue("dalnelix_model_model3_buttonword");
                ok_link =  hyCenter.getValue("dalnelix_model_model3_link");
                activityId =  hyCenter.getValue("dalnelix_model_model3_activityId");
                break;
        }
        serverID = mGameUser.getServerId();
        gameRole = mGameUser.getRoleId();
    }


    /**
     * Passes the address to the web loader under the "urlforload" bundle key. The intent is built
     * with the application context but started from the host activity.
     */
    private void openWebWithUrl(String urlString) {
        Intent intent = new Intent(activity.getApplicationContext(), MOWebLoaderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("urlforload", urlString);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }






















    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalnelix_activity_form_layout);

        TextView titleTextView = (TextView) findViewById(R.id.dalnelix_id_activity_model2_title);
        titleTextView.setText(title);
        Button closeBtn = (Button) findViewById(R.id.dalnelix_id_activity_model2_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.dismiss();
            }

        });
        final ImageView contentImageView = (ImageView) findViewById(R.id.dalnelix_id_activity_model2_content_imageview);
        final ImageLoader imageLoader = new ImageLoader(activity);
        imageLoader.setListener(new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadComplete(int error, Bitmap bitmap) {
                // A nonzero error leaves the image view as the layout set it, so a failed download
                // shows no content image and no error message.
                if (error == 0) {
                    contentImageView.setImageBitmap(bitmap);
                }
            }


        });
        // Loading starts here with the address the constructor chose.
        imageLoader.load(contentimageUrl);

        final HYCenter hyCenter = HYCenter.shared();
        Button goBtn = (Button) findViewById(R.id.dalnelix_id_activity_model2_go_btn);
        goBtn.setText(goBTN_title);
        goBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app name and account id are read when the button is clicked, while the role,
                // server and activity id were fixed in the constructor.
                String appName = hyCenter.getValue("dalnelix_app_name");
                String activity_name = activityId;
                String pkgname = activity.getPackageName();
                String accountId = hyCenter.getUser().getID();
                String roleId = gameRole;
                String serverId = serverID;
                CommonActivityRequest mCommonRequest = new CommonActivityRequest(activity);
                // Both callback methods only log, so the request's result does not change what the
                // dialog does.
                mCommonRequest.setCallback(new RequestCallback() {
                    @Override
                    public void onRequestFinish(int errorcode, Object object) {
                        HYLog.info("onRequestFinish");
                    }

                    @Override
                    public void onRequestError(final HYError error) {
                        HYLog.info("onRequestError"+error);
                    }

                });

                mCommonRequest.requestCommonActivity(appName, activity_name, pkgname, accountId, roleId, serverId);
                // The link opens right after the request is issued, not from its callback.
                openWebWithUrl(ok_link);
            }

        });
    }

    /**
     * Builds the dialog from explicit values, with no configuration lookup and no game user. The
     * share and user fields stay null here.
     */
    public DLActivityDialog(@NonNull HYActivity activity, String title, String contentimageUrl, String goBTN_title,
            String ok_link, String gameRole, String serverID, String activityId) {
        super(activity, R.style.dalnelix_style_update_tipDialog);
        this.activity = activity;
        this.title = title;
        this.contentimageUrl = contentimageUrl;
        this.goBTN_title = goBTN_title;
        this.ok_link = ok_link;
        this.gameRole = gameRole;
        this.serverID = serverID;
        this.activityId = activityId;
    }

}
