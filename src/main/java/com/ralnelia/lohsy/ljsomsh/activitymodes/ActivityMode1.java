/*
 * Shows a dialog for a configured promotional activity, filling its reward button, description
 * panel and content image with text and URLs read from HYCenter.shared().getValue under the key
 * strings held in the fields. Pressing the reward button reports the user, role and server to the
 * server through ActivityRequest and then opens the configured activity URL in
 * MOWebLoaderActivity. Before it is shown, the args map must hold the game user, which the reward
 * click reads. The show and close description buttons share the desIsAppeared flag, which tracks
 * whether the description panel is visible. Back press and the close button both go through
 * close(), which re-enables the float window before dismissing.
 */
package com.ralnelia.lohsy.ljsomsh.activitymodes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYError;
import com.ralnelia.lohsy.ljsomsh.HYGameUser;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HYUser;
import com.ralnelia.lohsy.ljsomsh.ImageLoader;
import com.ralnelia.lohsy.ljsomsh.MOWebLoaderActivity;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.RequestCallback;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;

public class ActivityMode1 extends ActivityDialog implements HYConstants {

    public static final String TAG = "SnsView";

    public static final String ARG_AUSER = "arg.sns.user";
    public static final String ARG_AGAMEUSER = "arg.sns.gameuser";
    public static final String ARG_ASHARE = "arg.sns.share";
    public static final String AD_NAME = "fbshare";

    /**
     * These strings are configuration keys, not display text: each is passed to HYCenter getValue
     * to fetch the real value.
     */
    private String dalnelix_fw_ca_title = "dalnelix_fw_ca_title";
    private String dalnelix_fw_ca_content_image_url = "dalnelix_fw_ca_content_image_url";
    private String dalnelix_fw_ca_rewardBtn_title = "dalnelix_fw_ca_rewardBtn_title";
    private String dalnelix_fw_ca_activity_description_btn_title = "dalnelix_fw_ca_activity_description_btn_title";
    private String dalnelix_fw_ca_activity_description = "dalnelix_fw_ca_activity_description";
    private String dalnelix_fw_ca_activity_url = "dalnelix_fw_ca_activity_url";
    private String dalnelix_fw_ca_activity_id = "dalnelix_fw_ca_activity_id";

    private String dalnelix_fw_ca_activity_success_tip= "dalnelix_fw_ca_activity_success_tip";
    private String dalnelix_fw_ca_activity_fail_tip= "dalnelix_fw_ca_activity_fail_tip";

    private HYActivity mActivity;
    private Context mContext;
    HYUser mUser;

    HYGameUser mGameUser;

    /**
     * Mirrors the description panel's visibility so the show button can toggle it; the show and
     * close description buttons must both update it.
     */
    private boolean desIsAppeared;

    /**
     * A missing key in args yields null; the game user must be present before the reward button is
     * pressed, because its click handler calls getRoleId and getServerId on it.
     */
    public ActivityMode1(HYActivity activity, HashMap<String, Object> args){
        super(activity, CommonUtil.getStyleRes(activity,"CustomDialog"));
        desIsAppeared = false;
        mActivity = activity;
        mContext = getContext();
        mUser = (HYUser)args.get(ARG_AUSER);
        mGameUser = (HYGameUser)args.get(ARG_AGAMEUSER);
    }

    String[] tableTypes = null;
    /**
     * Returns the position of the first entry equal to type, or 0 when nothing matches, so a match
     * at position 0 and no match look the same; tableTypes starts null and must be assigned first.
     */
    private int getIndex(String type) {
        int index = 0;
        for(int i = 0; i < tableTypes.length; i++) {
            if(tableTypes[i].equals(type)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * The type argument is not used: every call returns the same configured title.
     */
    private String getTitle(String type) {
        String title = HYCenter.shared().getValue(dalnelix_fw_ca_title);
        return title;
    }

    // 通知Activity 把打开的页面渲染出来。
    private void openWebWithUrl(String  fbUrl) {
        // Called on the dialog's activity, so the page opens as a new screen; the URL travels as
        // the "urlforload" string extra.
        Intent mIntent = new Intent(mActivity.getApplicationContext(), MOWebLoaderActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("urlforload", fbUrl);
        mIntent.putExtras(mBundle);

        mActivity.startActivity(mIntent);
    }

    /**
     * Both the close button and back press end here, so the float window is re-enabled on either
     * way out.
     */
    public void close(){
        HYCenter.shared().enableFloatWindowToShow(mActivity);
        this.getActivity().dismiss();
    }

    @Override
    public void onBackPressed(){
        close();
    }

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);

        // The layout must contain every view id looked up below; a missing one makes findViewById
        // return null and the following call throw.
        int id = R.layout.dalnelix_common_activity_mode1_layout;
        this.setContentView(id);

        id = R.id.id_dalnelix_activity_close_activity_btn;
        Button closeBtn = (Button)findViewById(id);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        HYCenter center = HYCenter.shared();

        String activity_reward_text = center.getValue(dalnelix_fw_ca_rewardBtn_title);

        id = R.id.id_dalnelix_activity_mode1_goto_activity_btn;
        Button gotoActivityBtn = (Button)findViewById(id);
        gotoActivityBtn.setText(activity_reward_text);

        gotoActivityBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These values are read when the button is tapped, not when the dialog is built.
                String app = center.getValue("dalnelix_app_name");
                String activityId = center.getValue(dalnelix_fw_ca_activity_id);

                String packageName = mActivity.getPackageName();
                // Uses the center's current user rather than mUser, so HYCenter must have a user
                // at tap time.
                String userId = center.getUser().getID();
                String gameUserId = mGameUser.getRoleId();
                String gameServerId = mGameUser.getServerId();

                // 服务器记录方式
                ActivityRequest activityRequest = new ActivityRequest(mActivity);
                // The callback only logs; neither a result nor an error changes what the dialog
                // does next.
                activityRequest.setCallback(new RequestCallback() {
                    @Override
                    public void onRequestFinish(int responseCode, Object responseMessage) {
                        HYLog.info("onRequestFinish");
                    }

                    @Override
                    public void onRequestError(HYError error) {
                        HYLog.info("onRequestError" + error);
                    }
                });
                activityRequest.requestActivity(app, activityId, packageName, userId, gameUserId, gameServerId);

                // The page opens straight after the request is sent, whatever the server later
                // answers.
                String fbUrl = center.getValue(dalnelix_fw_ca_activity_url);
                openWebWithUrl(fbUrl);
            }
        });


        // Declared final because the show and close description listeners capture it.
        final RelativeLayout activity_decription_view = (RelativeLayout)findViewById(R.id.id_dalnelix_activity_mode1_decription_view);
        String activity_decription_text = center.getValue(dalnelix_fw_ca_activity_description);
        String decription_btn_text = center.getValue(dalnelix_fw_ca_activity_description_btn_title);
        id = R.id.id_dalnelix_activity_mode1_description_content_textview;
        TextView decription_content_view = (TextView)findViewById(id);
        decription_content_view.setText(activity_decription_text);
        // Reset here so the first tap on the show button makes the panel VISIBLE.
        desIsAppeared = false;

        id = R.id.id_dalnelix_activity_mode1_show_description_btn;
        Button show_decription_btn = (Button)findViewById(id);
        show_decription_btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Example: flag false, tap makes the panel VISIBLE and the flag true; next
                        // tap sets GONE and the flag false.
                        if(desIsAppeared){
                            activity_decription_view.setVisibility(View.GONE);
                        }else{
                            activity_decription_view.setVisibility(View.VISIBLE);
                        }
                        desIsAppeared = !desIsAppeared;


                    }
                });


        id = R.id.id_dalnelix_activity_mode1_close_descripyion_btn;
        Button close_decription_btn = (Button)findViewById(id);
        close_decription_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding also clears the flag, so the next tap on the show button opens the panel
                // again instead of hiding it.
                activity_decription_view.setVisibility(View.GONE);
                desIsAppeared = false;
            }
        });



        id = R.id.id_dalnelix_activity_mode1_content_image_view;
        final ImageView view = (ImageView)findViewById(id);
        ImageLoader imageLoad = new ImageLoader(this.getActivity());
        imageLoad.setListener(new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadComplete(int errCode, Bitmap bp) {
                // Only errCode 0 sets the bitmap; on any other code the ImageView keeps whatever
                // the layout gave it.
                if(errCode == 0){
                    view.setImageBitmap(bp);
                }
            }
        });

        String image_url = center.getValue(dalnelix_fw_ca_content_image_url);



        // Both null and an empty string count as not configured.
        if(image_url == null || image_url.isEmpty()){
            // fall back to a default image when none is configured
            image_url = "http://img5.duitang.com/uploads/item/201411/26/20141126144404_dc5Qk.png";

        }
        imageLoad.load(image_url);


    }

    @Override
    public void onStop (){
        super.onStop();

    }

    @Override
    public void show(){
        super.show();

    }

}
