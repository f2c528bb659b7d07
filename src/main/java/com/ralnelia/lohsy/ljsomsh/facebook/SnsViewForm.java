/*
 * Shows a dialog of activity tabs: a header row of tab buttons, a content area with one ScrollView
 * per tab that is kept once built, and a footer that is cleared and refilled on every switch.
 * show() calls initUI(), which builds the tabs from the comma-separated "dalnelix_activity_type"
 * value and calls changeTab(0). That first changeTab finds actData empty, asks the server for
 * reward data, and runs again once the reply has filled actData. Footer buttons hand work to the
 * Share object, to server requests or to a web page, and share and invite results come back
 * through the ShareCallback methods. A separate ad path (adInfo, downloaded, flushImage) loads a
 * picture onto the share tab's ad button, and onStop cancels pending ad work.
 */
package com.ralnelia.lohsy.ljsomsh.facebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYError;
import com.ralnelia.lohsy.ljsomsh.HYGameUser;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.HYUser;
import com.ralnelia.lohsy.ljsomsh.ImageLoader;
import com.ralnelia.lohsy.ljsomsh.MOWebLoaderActivity;
import com.ralnelia.lohsy.ljsomsh.PlatformDownloader;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.RequestCallback;
import com.ralnelia.lohsy.ljsomsh.aas.AdInfo;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.SelectBindStyleForm;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A dialog of activity tabs taken from the "dalnelix_activity_type" config. Each tab's page is cached
 * after its first build, while the footer is cleared and rebuilt on every switch.
 */
public class SnsViewForm extends ActivityDialog implements HYConstants, ShareCallback, PlatformDownloader.AdInfoListener, PlatformDownloader.DownloadListener {

    public static final String TAG = "SnsView";

    /**
     * Keys for the args map given to the constructor. The constructor casts their values to
     * HYUser, Share and HYGameUser. The Share entry must be present, because the constructor calls
     * setCallback on it at once.
     */
    public static final String ARG_AUSER = "arg.sns.user";
    public static final String ARG_ASHARE = "arg.sns.share";
    public static final String ARG_AGAMEUSER = "arg.sns.gameuser";


    /**
     * Name passed to the downloader's cancelAd in onStop.
     */
    public static final String AD_NAME = "fbshare";

    /**
     * Receives this dialog as its callback, so the results of share() and invite() arrive at the
     * onShare and onInvite methods below.
     */
    private Share mShare;
    HYUser mUser;
    HYGameUser mGameUser;

    /**
     * Set only when the share page is first built and null before that. adInfo and flushImage skip
     * their image work while it is null.
     */
    private ImageButton adButton;
    /**
     * Loading-animation image of the share page. It is hidden once an image arrives from the
     * loader or from flushImage.
     */
    private ImageView ivIcon;

    /**
     * Last non-null AdInfo passed to adInfo. onAdPressed, downloaded and onStop read it.
     */
    private AdInfo info;
    /**
     * Local image file that flushImage decodes onto adButton. It is set from a file already on
     * disk or from a finished download.
     */
    private File file;

    /**
     * Parent of the per-tab ScrollViews. Each page is added here once and afterwards only shown or
     * hidden.
     */
    private RelativeLayout contentLayout;
    /**
     * Footer that every tab builder empties with removeAllViews before adding that tab's own
     * controls.
     */
    private RelativeLayout footerLayout;

    private ImageView scrollArrowImg;
    private ImageView fbClose;

    /**
     * Root layout that holds the description overlay added by showDes.
     */
    private RelativeLayout fbMainContent;
    /**
     * Description overlay that is showing now, or null. closeDes removes it, so at most one is
     * shown at a time.
     */
    private RelativeLayout mDesView;

    /**
     * Type names that changeTab, getTitle and getIndex compare against the config entries. An
     * entry that matches none of them gets a null title and no page.
     */
    private String activity_like_type_str = "like";
    private String activity_share_type_str = "share";
    private String activity_invite_type_str = "invite";
    private String activity_mode1_type_str = "model1";
    /**
     * Copied from the fbLike value of actData key "1" when the activity data arrives.
     */
    private int fblikeOpen;
    /**
     * Header tab buttons in config order, so a button's list index is its tab index.
     */
    List<Button> fbTab = new ArrayList<Button>();
    /**
     * Config entries split on commas; getIndex searches this array.
     */
    String[] tableTypes = null;

    /**
     * One slot per tab. A slot is null until that tab's page is built, and then holds the page so
     * later switches only change its visibility.
     */
    List<ScrollView> contentTab = new ArrayList<ScrollView>();
    List<RelativeLayout> likeDataTab = new ArrayList<RelativeLayout>();
    List<String> likeNumTab = new ArrayList<String>();

    /**
     * Holds the same type strings as tableTypes. Its size picks the tab background drawables and
     * its entries choose the page builder.
     */
    List<String> tableTitles = new ArrayList<String>();

    /**
     * Reward data keyed by activity id, replaced as a whole by the server reply. It stays empty
     * until that reply arrives, and changeTab uses the empty case as its signal to fetch. Keys "1"
     * and "3" are read.
     */
    HashMap<String, RewardInfo> actData = new HashMap<String, RewardInfo>();

    /**
     * Sent as is with the like request.
     */
    private int mLikeCount;
    private boolean mIsObjectLiked;

    /**
     * Invite count and maximum read from actData key "3" when the invite page is first built.
     * Later switches reuse these values for the progress text.
     */
    private int mInviteNum;
    private int mInviteMax;
    private HYActivity mActivity;
    private DisplayMetrics metrics;
    private Context mContext;
    private View mSnsView;
    /**
     * Bit mask of tabs already visited, stored under "morlia_facebook_red". Like, share and invite
     * add the flags 1, 2 and 4, then read the mask back so later hasFlag checks see the new value.
     */
    private int redVal;

    /**
     * Reads the user, game user and Share from args, and loads the stored flag mask before any tab
     * is opened.
     */
    public SnsViewForm(HYActivity activity, HashMap<String, Object> args) {
        super(activity, R.style.CustomDialog);
        metrics = activity.getResources().getDisplayMetrics();
        mActivity = activity;
        mContext = getContext();
        mShare = (Share) args.get(ARG_ASHARE);
        mUser = (HYUser) args.get(ARG_AUSER);
        mGameUser = (HYGameUser) args.get(ARG_AGAMEUSER);
        redVal = FacebookCache.getCacheInt(activity, "morlia_facebook_red");

        mShare.setCallback(this);
    }


    /**
     * Gives tab idx the selected background and dark red text, and every other tab the normal
     * background and light text. It then builds or reshows the page for tableTitles[idx]. For
     * example, with config "like,share" and idx 1, tab 1 is styled as selected and createShare
     * runs.
     */
    private void changeTab(final int idx) {

        for (int i = 0; i < fbTab.size(); i++) {
            if (i != idx) {
                fbTab.get(i).setBackground(getNormalItemBackGround(i));
                fbTab.get(i).setTextColor(Color.rgb(211, 198, 183));
            } else {
                fbTab.get(i).setBackground(getSelectedItemBackGround(i));
                fbTab.get(i).setTextColor(Color.rgb(136, 24, 8));

            }
        }

        // With no reward data yet, the page is not built. requestActivityData calls changeTab(idx)
        // again after a successful reply, and that second pass reaches the dispatch below.
        if (actData.size() == 0) {
            requestActivityData(idx);
            return;
        }


        String typeString = tableTitles.get(idx);
        HYLog.info("String typeString = tableTitles.get(idx) = " + typeString);

        if (activity_like_type_str.equals(typeString)) {
            createLike();
        } else if (activity_share_type_str.equals(typeString)) {
            createShare();
        } else if (activity_invite_type_str.equals(typeString)) {
            createInvite();
        } else if (activity_mode1_type_str.equals(typeString)) {
            createModel1();
        } else {
            HYLog.info("dalnelix：dalnelix_activity_type 配置错误");
        }

    }

    private void closeDes() {
        if (mDesView != null) {
            fbMainContent.removeView(mDesView);
            mDesView = null;
        }
    }


    /**
     * Builds the "model1" tab. The page is a full-size image button whose picture comes from the
     * config, or from a fixed fallback image when the value is missing or empty. The page is built
     * once and reshown after that. The footer gets a 100 x 30 dp action button and the explanation
     * button.
     */
    private void createModel1() {
        final HYCenter sdk = HYCenter.shared();
        final HYActivity activity = getActivity();

        RelativeLayout footerLayout = this.footerLayout;
        int index = getIndex(activity_mode1_type_str);
        hideContent(index);
        footerLayout.removeAllViews();

        hideArrow();

        ScrollView scrollView = contentTab.get(index);
        if (scrollView != null) {
            scrollView.setVisibility(View.VISIBLE);
        } else {
            scrollView = new ScrollView(activity);

            ViewGroup.LayoutParams scrViewParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            scrollView.setLayoutParams(scrViewParams);

            final ImageButton imageButton = new ImageButton(activity);

            ImageLoader iloader = new ImageLoader(activity);
            iloader.setListener(new ImageLoader.ImageLoadListener() {

                @Override
                public void onLoadComplete(int state, Bitmap bitmap) {
                    // Only a state of 0 puts the bitmap on the button. Any other state leaves the
                    // button without an image.
                    if (state == 0) {
                        imageButton.setImageBitmap(bitmap);
                    }
                }
            });

            String model1_url1 = sdk.getValue("dalnelix_model_model1_image");
            if (model1_url1 == null || model1_url1.isEmpty()) {
                model1_url1 = "http://img5.duitang.com/uploads/item/201411/26/20141126144404_dc5Qk.png";
            }
            iloader.load(model1_url1);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            scrollView.addView(imageButton, lp);
            // Caching the page means a later visit takes the branch above, and the view is added
            // to contentLayout only once.
            contentTab.set(index, scrollView);

            contentLayout.addView(scrollView);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 100 x 30 dp converted to pixels. On a density of 2.0 this gives 200 x 60 px.
        lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, metrics);
        lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics);

        String buttonWord = sdk.getValue("dalnelix_model_model1_buttonword");
        if (null == buttonWord || buttonWord.isEmpty()) {
            buttonWord = "model1";
        }
        final Button button = new Button(activity);
        button.setBackgroundResource(R.drawable.dmsdk_facebook_activity_send_bg);
        button.setText(buttonWord);
        button.setTextSize(12);


        button.setTextColor(Color.rgb(100, 18, 4));

        button.setPadding(1, 1, 1, 1);
        button.setLayoutParams(lp);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String appName = sdk.getValue("dalnelix_app_name");
                String activityId = sdk.getValue("dalnelix_model_model1_activityId");
                String packageName = mActivity.getPackageName();
                String userId = sdk.getUser().getID();
                String roleId = mGameUser.getRoleId();
                String serverId = mGameUser.getServerId();

                // The common activity request is sent and not awaited; its callback only logs. The
                // configured link opens right after the request is sent, whatever the server
                // answers.
                CommonActivityRequest request = new CommonActivityRequest(mActivity);
                request.setCallback(new RequestCallback() {

                    @Override
                    public void onRequestFinish(int i, Object args) {

                        HYLog.info("onRequestFinish");
                    }

                    @Override
                    public void onRequestError(HYError error) {

                        HYLog.info("onRequestError" + error);
                    }
                });
                request.requestCommonActivity(appName, activityId, packageName, userId, roleId, serverId);
                String linkStr = sdk.getValue("dalnelix_model_model1_link");

                openWebWithUrl(linkStr);

            }

        });
        footerLayout.addView(button);

        // createExplanation returns a Button, which is a TextView subclass, so it fits the
        // TextView variable.
        TextView des2 = createExplanation(activity_mode1_type_str);

        footerLayout.addView(des2);
    }

    /**
     * Chooses the description text by tab type. "invite" and any unknown type share the invite
     * text, and only "model1" has fixed fallback text. The result is a small button pinned to the
     * end of the footer that opens the description overlay with that text. A null typeString would
     * make the string switch throw, but every caller passes a literal.
     */
    private TextView createExplanation(String typeString) {
        final HYCenter sdk = HYCenter.shared();
        String normalString;

        switch (typeString) {
            case "like":
                normalString = sdk.getValue("dalnelix_facebook_txt_act_desc_like");
                break;
            case "share":
                normalString = sdk.getValue("dalnelix_facebook_txt_act_desc_share");
                break;
            case "invite":
            default:
                normalString = sdk.getValue("dalnelix_facebook_txt_act_desc_invite");
                break;
            case "model1":
                normalString = sdk.getValue("dalnelix_model_model1_describe");
                if (null == normalString || normalString.isEmpty()) {
                    normalString = "medel1描述文字";
                }
                break;
        }

        // Copied into a final local so the click listener below can capture it.
        final String desString = normalString;

        // The 30 dp size set here is replaced by 20 dp a few lines down, so the button ends up 20
        // x 20 dp, vertically centered, with a 10 dp right margin.
        int buttonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics);
        int buttonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
        lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_END);

        Button button = new Button(mActivity);
        button.setBackgroundResource(R.drawable.dmsdk_facebook_activity_show_des_btn_bg);
        button.setLayoutParams(lp);

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDes(desString);
            }

        });

        return button;

    }

    /**
     * Builds the invite tab. It adds flag 4, then on the first visit builds one row per reward in
     * actData key "3", each with an invite button. The footer gets the invite progress row and the
     * explanation button. Later visits reuse the rows and the stored count and maximum.
     */
    private void createInvite() {
        final HYCenter sdk = HYCenter.shared();

        if (!FacebookCache.hasFlag(mActivity, redVal, 4)) {
            FacebookCache.addCacheInt(mActivity, "morlia_facebook_red", 4);
            redVal = FacebookCache.getCacheInt(mActivity, "morlia_facebook_red");
        }


        RelativeLayout footerLayout = this.footerLayout;
        int index = getIndex(activity_invite_type_str);
        hideContent(index);
        footerLayout.removeAllViews();

        showArrow();

        ScrollView scrollView = contentTab.get(index);
        if (scrollView != null) {
            scrollView.setVisibility(View.VISIBLE);
        } else {
            List<HashMap<String, String>> rewards;
            // Key "3" holds the invite rewards. Its num and nmax become the progress values shown
            // in the footer.
            RewardInfo rewardInfo = actData.get("3");
            rewards = rewardInfo.getRewards();
            mInviteNum = rewardInfo.getNum();
            mInviteMax = rewardInfo.getNmax();

            HYLog.info("HashMap=======================" + rewardInfo.toString() + ":" + rewards + ":" + mInviteMax);

            scrollView = new ScrollView(mActivity);

            ViewGroup.LayoutParams scrViewParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            scrollView.setLayoutParams(scrViewParams);

            RelativeLayout rl = new RelativeLayout(mActivity);
            ViewGroup.LayoutParams rlParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rl.setLayoutParams(rlParams);

            List<RelativeLayout> data = new ArrayList<RelativeLayout>();
            if (rewardInfo != null) {
                HashMap<String, String> reward;
                for (int i = 0; i < rewards.size(); i++) {
                    reward = rewards.get(i);
                    String title = reward.get("title");
                    String content = reward.get("content");
                    String num = reward.get("num");
                    // Each row shows the count template filled with the reward's "num", and the
                    // config text found under "dalnelix_" plus the reward's "content" value. Its
                    // button starts doInvite.
                    RelativeLayout rLayout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.dalnelix_facebook_form_invite, null);
                    TextView detailTarget = (TextView) rLayout.findViewById(R.id.dalnelix_facebook_invite_detail_target);
                    TextView detailContent = (TextView) rLayout.findViewById(R.id.dalnelix_facebook_invite_detail_content);
                    Button detailButton = (Button) rLayout.findViewById(R.id.dalnelix_facebook_invite_detail_button);
                    detailButton.setText(sdk.getValue("dalnelix_facebook_t_invite_btn"));
                    detailButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doInvite();
                        }
                    });
                    String des = sdk.getValue("dalnelix_facebook_t_invite_num");
                    String cont = sdk.getValue("dalnelix_" + content);
                    String format = String.format(des, num);
                    detailTarget.setText(format);
                    detailContent.setText(cont);
                    data.add(i, rLayout);

                    // Rows are stacked by top margin inside one RelativeLayout: row i sits 47*i dp
                    // down. Row 2, for example, starts 94 dp from the top, and row 0 keeps default
                    // parameters at the top.
                    if (i > 0) {
                        float h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47 * i, metrics);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp.topMargin = (int) h;
                        rl.addView(rLayout, lp);
                    } else {
                        rl.addView(rLayout);
                    }

                }
            }
            scrollView.addView(rl);
            contentTab.set(index, scrollView);
            contentLayout.addView(scrollView);
        }

        // The template receives mInviteNum and then mInviteMax. A template of "%d/%d" with 2 and 5
        // reads "2/5".
        String strInvitePb = sdk.getValue("dalnelix_facebook_txt_invite_pb");

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
        lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 146, metrics);
        lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, metrics);


        // The progress row is 146 x 23 dp, vertically centered, with a 10 dp left margin.
        RelativeLayout invite = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.dalnelix_facebook_form_invite_progress, null);
        invite.setLayoutParams(lp);
        TextView invitePb = (TextView) invite.findViewById(R.id.dalnelix_facebook_progressBar_text);
        invitePb.setText(String.format(strInvitePb, mInviteNum, mInviteMax));
        // These two lines only log the string resource and its formatted form. They do not change
        // the footer.
        HYLog.info("HashMap=1======================" + CommonUtil.getStringRes(mActivity, "dalnelix_fb_invite_invite_text") + ":" + mInviteNum + ":" + mInviteMax);
        HYLog.info("HashMap=2======================" + String.format(CommonUtil.getStringRes(mActivity, "dalnelix_fb_invite_invite_text"), mInviteNum, mInviteMax));
        footerLayout.addView(invite);
        TextView des = createExplanation("invite");

        footerLayout.addView(des);
    }

    /**
     * Builds the like tab. It adds flag 1, and on the first visit inflates the like layout, whose
     * ad image loads behind a running animation. The footer gets a like button and the explanation
     * button. The button sends the user's id and name, the game user and mLikeCount to the like
     * request, and reacts to the reply.
     */
    private void createLike() {

        final HYCenter sdk = HYCenter.shared();
        final HYActivity activity = getActivity();
        RelativeLayout footerLayout = this.footerLayout;
        if (!FacebookCache.hasFlag(mActivity, redVal, 1)) {
            FacebookCache.addCacheInt(mActivity, "morlia_facebook_red", 1);
            redVal = FacebookCache.getCacheInt(mActivity, "morlia_facebook_red");
        }

        int index = getIndex(activity_like_type_str);
        hideContent(index);
        footerLayout.removeAllViews();
        hideArrow();

        ScrollView scrollView = contentTab.get(index);

        if (scrollView != null) {
            scrollView.setVisibility(View.VISIBLE);
        } else {
            scrollView = new ScrollView(activity);

            ViewGroup.LayoutParams scrViewParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            scrollView.setLayoutParams(scrViewParams);

            LayoutInflater inflater = LayoutInflater.from(activity);
            RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.dalnelix_facebook_form_like, null);

            scrollView.addView(rl);

            final ImageButton adImg = (ImageButton) rl.findViewById(R.id.dalnelix_id_ad);
            final ImageView imgCircle = (ImageView) rl.findViewById(R.id.dalnelix_id_img);
            // The background of dalnelix_id_img in the layout must be an animation list; this cast
            // fails for any other drawable.
            final AnimationDrawable animation = (AnimationDrawable) imgCircle.getBackground();
            // The animation runs until the image loader reports back, whatever the outcome.
            animation.start();
            CommonUtil.measureView(rl);

            ImageLoader iloader = new ImageLoader(activity);
            iloader.setListener(new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoadComplete(int state, Bitmap bitmap) {
                    animation.stop();
                    // The loading image is hidden on failure too. The ad image then simply stays
                    // empty.
                    imgCircle.setVisibility(View.INVISIBLE);
                    if (state == 0) {
                        adImg.setImageBitmap(bitmap);
                    }
                }
            });
            String likeImgUrl = sdk.getValue("dalnelix_model_like_image");
            if (likeImgUrl == null || likeImgUrl.isEmpty()) {
                likeImgUrl = "http://img5.duitang.com/uploads/item/201411/26/20141126144404_dc5Qk.png";
            }
            iloader.load(likeImgUrl);

            contentTab.set(index, scrollView);
            contentLayout.addView(scrollView);
            HYLog.info("likeContent=======================end");
        }

        // Uses a fixed fallback label when the config value is missing or empty.
        String buttonWord = sdk.getValue("dalnelix_model_like_buttonword");
        if (null == buttonWord || buttonWord.isEmpty()) {
            buttonWord = "赞";
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, metrics);
        lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics);

        Button button = new Button(mActivity);
        button.setText(buttonWord);
        button.setTextSize(12);
        button.setTextColor(Color.rgb(100, 18, 4));
        button.setPadding(1, 1, 1, 1);
        button.setLayoutParams(lp);
        button.setBackgroundResource(R.drawable.dmsdk_facebook_activity_send_bg);

        button.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("null")
            @Override
            public void onClick(View v) {
                FacebookOnlikeHttp fbLike = new FacebookOnlikeHttp(mActivity);
                fbLike.setCallback(new RequestCallback() {

                    @Override
                    public void onRequestFinish(int i, Object args) {
                        // Only result code 0 is handled. Its flag string picks the reaction: "1"
                        // offers account binding, "2" shows the success text and "3" shows the
                        // already-received text. Each text is shown only when it is non-empty, and
                        // any other flag does nothing.
                        switch (i) {
                            case 0:
                                String flag = (String) args;
                                if ("1".equals(flag)) {
                                    guideUsersToBindAccounts(mUser, mActivity);
                                } else if ("2".equals(flag)) {
                                    String string = sdk.getValue("dalnelix_facebook_txt_success");
                                    if (string != null && string.length() > 0) {
                                        CommonUtil.showAlertInfo(getActivity(), string);
                                    }
                                } else if ("3".equals(flag)) {
                                    String str = sdk.getValue("dalnelix_facebook_txt_like_received_success");
                                    if (str != null && str.length() > 0) {
                                        CommonUtil.showAlertInfo(getActivity(), str);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onRequestError(HYError error) {
                        // A null error shows nothing. Otherwise the configured failure prompt is
                        // shown.
                        if (error != null) {
                            String prompt = sdk.getValue("message_send_reward_failed");
                            CommonUtil.showErrorAlert(mActivity, prompt);
                        }
                    }
                });
                String muid = mUser.getID();
                String userName = mUser.getName();

                fbLike.requestLike(muid, userName, mGameUser, mLikeCount);
            }
        });

        footerLayout.addView(button);
        TextView des = createExplanation("like");
        footerLayout.addView(des);
        HYLog.info("fbBottomContent=======================end");
    }


    /**
     * Builds the share tab. It adds flag 2, and on the first visit inflates the share layout and
     * stores its image views in ivIcon and adButton for the ad path. The footer gets a share
     * button and the explanation button. The button passes the Plugin's title, message, image and
     * URL to mShare.share with action "update", and the result comes back through onShareSuccess,
     * onShareCancel or onShareError.
     */
    private void createShare() {
        final HYCenter sdk = HYCenter.shared();
        final HYActivity activity = getActivity();
        RelativeLayout footerLayout = this.footerLayout;

        if (!FacebookCache.hasFlag(activity, redVal, 2)) {
            FacebookCache.addCacheInt(activity, "morlia_facebook_red", 2);
            redVal = FacebookCache.getCacheInt(activity, "morlia_facebook_red");
        }

        int index = getIndex(activity_share_type_str);
        hideContent(index);

        footerLayout.removeAllViews();
        hideArrow();

        ScrollView scrollView = contentTab.get(index);
        if (scrollView != null) {
            scrollView.setVisibility(View.VISIBLE);
        } else {
            scrollView = new ScrollView(activity);

            ViewGroup.LayoutParams scrViewParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            scrollView.setLayoutParams(scrViewParams);

            LayoutInflater inflater = LayoutInflater.from(activity);
            RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.dalnelix_facebook_form_share, null);
            scrollView.addView(rl);

            // From here on these fields point at the cached share page, so adInfo and flushImage
            // can draw on it even while another tab is showing.
            ivIcon = (ImageView) rl.findViewById(R.id.dalnelix_id_img);
            final AnimationDrawable animation = (AnimationDrawable) ivIcon.getBackground();
            animation.start();
            adButton = (ImageButton) rl.findViewById(R.id.dalnelix_id_ad);
            adButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            CommonUtil.measureView(rl);

            ImageLoader iloader = new ImageLoader(activity);
            iloader.setListener(new ImageLoader.ImageLoadListener() {

                @Override
                public void onLoadComplete(int state, Bitmap bitmap) {
                    // The animation is stopped and the icon hidden on every load result. The
                    // bitmap is set only for state 0.
                    animation.stop();
                    ivIcon.setVisibility(View.INVISIBLE);
                    if (state == 0) {
                        adButton.setImageBitmap(bitmap);
                    }
                }
            });
            String shareImgUrl = sdk.getValue("dalnelix_model_share_image");
            if (shareImgUrl == null || shareImgUrl.isEmpty()) {
                shareImgUrl = "http://img5.duitang.com/uploads/item/201411/26/20141126144404_dc5Qk.png";
            }
            iloader.load(shareImgUrl);

            contentTab.set(index, scrollView);
            contentLayout.addView(scrollView);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, metrics);
        lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, metrics);

        // The label comes only from the config; unlike the other tabs, there is no fallback text.
        String shareButtonWord = sdk.getValue("dalnelix_facebook_t_share_btn");
        Button button = new Button(activity);
        button.setBackgroundResource(R.drawable.dmsdk_facebook_activity_send_bg);
        button.setText(shareButtonWord);
        button.setTextSize(12);
        button.setTextColor(Color.rgb(100, 18, 4));
        button.setPadding(1, 1, 1, 1);
        button.setLayoutParams(lp);

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Plugin plugin = Plugin.getInstance();
                Bundle args = new Bundle();
                args.putString("action", "update");
                args.putString("title", plugin.getShareTitle());
                args.putString("desc", plugin.getShareMessage());
                args.putString("img", plugin.getShareImage());
                args.putString("url", plugin.getShareUrl());
                mShare.share(activity, args);
            }
        });
        footerLayout.addView(button);
        TextView des = createExplanation("share");
        footerLayout.addView(des);
    }

    /**
     * Dismisses through the hosting HYActivity. onBackPressed also routes here, without the
     * float-window call that the close icon makes.
     */
    public void close() {

        getActivity().dismiss();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * Builds the header and finds the content and footer areas, then opens tab 0. A missing or
     * empty type config falls back to all four types in the order like, share, invite, model1.
     */
    @SuppressLint("ResourceAsColor")
    public void initUI() {
        HYLog.info("SnsView.==================initUI");
        HYCenter center = HYCenter.shared();
        setContentView(R.layout.dalnelix_facebook_form);

        fbMainContent = (RelativeLayout) findViewById(R.id.dalnelix_facebook_maincontent);

        String activity_type = center.getValue("dalnelix_activity_type");
        if (null == activity_type || activity_type.isEmpty()) {
            activity_type = "like,share,invite,model1";
        }
        HYLog.info("activity_type = " + activity_type);
        // Splits on commas without trimming. "like,share" gives ["like","share"], but "like,
        // share" gives " share", which matches no type.
        tableTypes = activity_type.split("\\,");
        int count = tableTypes.length;
        if (!tableTitles.isEmpty()) {
            tableTitles.clear();
        }

        String typeStr;

        RelativeLayout header = (RelativeLayout) findViewById(R.id.dalnelix_facebook_header);

        // The header width of 298 dp is split evenly; four tabs get 74.5 dp each.
        float size = 298 / (float) count;
        for (int i = 0; i < count; i++) {
            typeStr = tableTypes[i];
            tableTitles.add(i, typeStr);
            String title = getTitle(typeStr);

            final Button btn = new Button(mActivity);
            // Each tab needs an id so the next tab's RIGHT_OF rule can refer to it.
            btn.setId(getViewCustomId());
            btn.setTextSize(15);
            // The listener captures j, a final copy of the loop index.
            final int j = i;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeTab(j);
                }
            });
            btn.setPadding(1, 1, 1, 1);
            btn.setText(title);
            // Tabs after the first get leftMargin added to their width and then use -leftMargin as
            // their margin. They start that far to the left and overlap the previous tab by the
            // same amount.
            int leftMargin = 0;
            if (i != 0) {
                leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics);
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(CommonUtil.dpToPx(mActivity, size + leftMargin), RelativeLayout.LayoutParams.MATCH_PARENT);

            // The first tab is pinned to the start and top of the header. Every later tab is
            // placed to the right of the tab before it.
            if (i == 0) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_START);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else if (i == (count - 1)) {
                lp.addRule(RelativeLayout.RIGHT_OF, fbTab.get(i - 1).getId());
                lp.leftMargin = -leftMargin;
            } else {
                lp.addRule(RelativeLayout.RIGHT_OF, fbTab.get(i - 1).getId());
                lp.leftMargin = -leftMargin;
            }

            header.addView(btn, lp);
            fbTab.add(i, btn);
            // A null slot per tab lets the builders call contentTab.set(index) and treat null as
            // "page not built yet".
            contentTab.add(i, null);
        }


        fbClose = (ImageView) findViewById(R.id.dalnelix_facebook_close);
        fbClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The close icon turns the floating window back on before dismissing; a back press
                // only dismisses.
                HYCenter.shared().enableFloatWindowToShow(mActivity);
                close();
            }

        });


        // These fields must be set before changeTab(0), because every page builder writes into
        // contentLayout and footerLayout.
        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.dalnelix_facebook_content);
        RelativeLayout footerLayout = (RelativeLayout) findViewById(R.id.dalnelix_facebook_bottom_content);
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        changeTab(0);
    }

    /**
     * The UI is built after super.show, so the layout is set on a dialog that is already showing,
     * and initUI runs on every show.
     */
    @Override
    public void show() {
        super.show();
        initUI();
    }

    /**
     * Opens the link of the last AdInfo. It does nothing when there is no AdInfo or the link is
     * null or empty.
     */
    public void onAdPressed() {
        AdInfo info = this.info;
        if (info == null) {
            HYLog.info("SnsV: Invalid the Ad Info!");
            return;
        }

        final String link = info.getLinkUrl();
        if (link != null && !link.isEmpty()) {
            CommonUtil.openUrl(getActivity(), link);
        }
    }

    /**
     * Stores the ad info and, if the share page exists, sets the ad button's background color and
     * description. It then uses the image file already on disk if there is a regular file there.
     * Otherwise it starts a download with this dialog as listener, and the result arrives in
     * downloaded.
     */
    @Override
    public void adInfo(Activity activity, AdInfo info) {
        if (info == null) {
            HYLog.info("SnsV.ai: null");
            return;
        }

        this.info = info;
        ImageButton btn = this.adButton;
        if (btn != null) {
            btn.setBackgroundColor(info.getBackgroundColor());
            btn.setContentDescription(info.getDescription());
        }

        final File file = PlatformDownloader.resolveFile(activity, 63, "", info.getImageName());
        if (file != null && file.exists() && !file.isDirectory()) {
            this.file = file;
            flushImage();

        } else {
            PlatformDownloader downloader = HYCenter.shared().getDownloader();
            downloader.startDownload(activity, info.getImageUrl(), 127, this);
        }
    }

    /**
     * Accepts a finished download only when the key is null or equals the current AdInfo's image
     * name. A file for any other name is deleted and ignored, so an image for an older AdInfo
     * never replaces the current one.
     */
    @Override
    public void downloaded(Context context, String name, File result, String key) {
        if (result == null) {
            return;
        }

        AdInfo info = this.info;
        String imageName = info.getImageName();
        HYLog.info("FBShare.downloaded: " + imageName);


        if (key != null && !key.equals(imageName)) {
            HYLog.info("FBShare.rm: " + key);
            result.delete();
            return;
        }

        file = result;
        flushImage();
    }

    /**
     * Shows the stored file on the ad button. It returns without effect when there is no file, no
     * share page yet, or the file cannot be decoded. On success the loading icon is hidden.
     */
    private void flushImage() {
        final File file = this.file;
        if (file == null) {
            return;
        }

        ImageButton btn = this.adButton;
        if (btn == null) {
            return;
        }

        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bmp == null) {
            return;
        }
        btn.setImageBitmap(bmp);
        ivIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * When the dialog stops, this cancels the ad request by name and the download of the current
     * image URL, if any.
     */
    @Override
    public void onStop() {
        super.onStop();
        PlatformDownloader downloader = HYCenter.shared().getDownloader();
        downloader.cancelAd(AD_NAME);
        AdInfo info = this.info;
        if (info != null) {
            downloader.cancelDownload(info.getImageUrl());
        }
    }

    @Override
    public void onShareCancel() {
        final HYCenter sdk = HYCenter.shared();
        String string = sdk.getValue("dalnelix_facebook_txt_cancel");
        CommonUtil.showAlertInfo(mActivity, string);
    }

    /**
     * Reports the share to the server. The success text is read before the request, but it is
     * shown only when the server answers; a server error shows nothing.
     */
    @Override
    public void onShareSuccess() {
        final HYCenter sdk = HYCenter.shared();
        final String message = sdk.getValue("dalnelix_facebook_txt_success");
        FacebookOnshareRequest onShareRequest = new FacebookOnshareRequest(mActivity);
        onShareRequest.setCallback(new RequestCallback() {
            @Override
            public void onRequestFinish(int i, Object args) {
                HYLog.info("onRequestFinish  - args.==================");
                CommonUtil.showAlertInfo(mActivity, message);
            }

            @Override
            public void onRequestError(HYError error) {

            }
        });
        onShareRequest.requestOnshare(mUser.getID(), mUser.getName(), mGameUser);

    }

    @Override
    public void onShareError() {
        final HYCenter sdk = HYCenter.shared();
        String error = sdk.getValue("dalnelix_facebook_txt_error");
        // The error template's placeholder is filled with an empty string, because no error detail
        // reaches this callback.
        error = String.format(error, "");
        CommonUtil.showAlertInfo(mActivity, error);
    }

    /**
     * Shows the success text at once, then reports the invited ids to the server. The reply's id
     * list becomes the reward ids of actData key "3". The inner tids hides the parameter of the
     * same name.
     */
    @Override
    public void onInviteSuccess(List<String> tids) {
        HYLog.info("onInviteSuccess  - args.==================");
        final HYCenter sdk = HYCenter.shared();
        String message = sdk.getValue("dalnelix_facebook_txt_success");
        CommonUtil.showAlertInfo(mActivity, message);

        FacebookOninviteHttp oninvite = new FacebookOninviteHttp(mActivity);
        oninvite.setCallback(new RequestCallback() {
            @Override
            public void onRequestFinish(int i, Object args) {
                HYLog.info("onRequestFinish  - args.==================" + args.toString());
                List<Integer> tids = (List<Integer>) args;
                actData.get("3").setRewardIds(tids);

            }

            @Override
            public void onRequestError(HYError error) {
            }
        });
        oninvite.requestInvite(mUser.getID(), mUser.getName(), mGameUser, tids);
    }

    @Override
    public void onInviteError(FacebookException error) {
        final HYCenter sdk = HYCenter.shared();
        String out = sdk.getValue("dalnelix_facebook_txt_error");
        // Puts the exception's toString text into the configured error template.
        out = String.format(out, error.toString());
        CommonUtil.showAlertInfo(mActivity, out);
    }

    @Override
    public void onInviteCancel() {
        final HYCenter sdk = HYCenter.shared();
        String out = sdk.getValue("dalnelix_facebook_txt_cancel");
        CommonUtil.showAlertInfo(mActivity, out);
    }

    /**
     * Replaces any open overlay with a new 315 x 229 dp description panel on fbMainContent.
     * Tapping the close icon or the panel itself removes it. The text view gets its own empty
     * listener, which takes the tap so that tapping the text leaves the panel open.
     */
    private void showDes(String desString) {
        closeDes();
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 315, metrics);
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 229, metrics);
        RelativeLayout.LayoutParams lpDes = new RelativeLayout.LayoutParams(w, h);
        mDesView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.dalnelix_facebook_form_des, null);
        mDesView.setLayoutParams(lpDes);

        TextView desTextView = (TextView) mDesView.findViewById(R.id.dalnelix_facebook_des_content);
        desTextView.setText(desString);

        ImageView desCloseButton = (ImageView) mDesView.findViewById(R.id.dalnelix_facebook_des_close);
        desCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                closeDes();
            }

        });


        mDesView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                closeDes();
            }
        });

        desTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }

        });
        fbMainContent.addView(mDesView);
    }

    /**
     * The drawable name joins the tab count and the position; tab 1 of 4 loads
     * "dmsdk_facebook_itent_normal_4_1". A drawable must exist for every count and position used.
     * getSelectedItemBackGround follows the same pattern.
     */
    private Drawable getNormalItemBackGround(int pos) {
        int count = tableTitles.size();
        return CommonUtil.getDrawableRes(getContext(), "dmsdk_facebook_itent_normal_" + count + "_" + pos);
    }

    private Drawable getSelectedItemBackGround(int pos) {
        int count = tableTitles.size();
        return CommonUtil.getDrawableRes(getContext(), "dmsdk_facebook_itent_selected_" + count + "_" + pos);
    }

    /**
     * Fetches the activity data for the user and game user. On success it replaces actData, copies
     * key "1"'s fbLike into fblikeOpen and re-enters changeTab with the same index. On error it
     * only logs, so actData stays empty and the next tab tap asks again.
     */
    private void requestActivityData(final int index) {
        FacebookActivityHttp activityHttp = new FacebookActivityHttp(mActivity);
        activityHttp.setCallback(new RequestCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onRequestFinish(int i, Object args) {
                HYLog.info("onRequestFinish  - args.==================" + args.toString());
                actData = (HashMap<String, RewardInfo>) args;
                fblikeOpen = actData.get("1").getFbLike();

                changeTab(index);
            }

            @Override
            public void onRequestError(HYError error) {
                HYLog.info("onRequestError  - args.==================");
            }
        });

        activityHttp.requestActivity(mUser.getID(), mUser.getName(), mGameUser);
    }


    /**
     * Passes the Plugin's invite message to mShare.invite. The outcome comes back through
     * onInviteSuccess, onInviteError or onInviteCancel.
     */
    private void doInvite() {
        Plugin plugin = Plugin.getInstance();
        Bundle args = new Bundle();
        args.putString("invite_msg", plugin.getInviteMessage());
        mShare.invite(mActivity, args);
    }

    /**
     * Maps a type to its config title. Only "model1" has fallback text, and an unknown type gives
     * null, which becomes the tab's text.
     */
    private String getTitle(String typeString) {

        final HYCenter sdk = HYCenter.shared();

        String result;

        if (activity_like_type_str.equals(typeString)) {
            result = sdk.getValue("dalnelix_facebook_t_like");

        } else if (activity_share_type_str.equals(typeString)) {
            result = sdk.getValue("dalnelix_facebook_t_share");

        } else if (activity_invite_type_str.equals(typeString)) {

            result = sdk.getValue("dalnelix_facebook_t_invite");

        } else if (activity_mode1_type_str.equals(typeString)) {
            result = sdk.getValue("dalnelix_model_model1_title");
            if (result == null || result.isEmpty()) {
                result = "model1";
            }

        } else {
            HYLog.info("dalnelix：dalnelix_activity_type 配置错误");
            result = null;
        }

        HYLog.info("result = " + result);
        return result;
    }

    /**
     * Returns the position of the first entry equal to name, or 0 when there is none. For
     * ["share","like"], "like" gives 1, and a missing "invite" gives 0, which would point at tab
     * 0's slot.
     */
    private int getIndex(String name) {
        int result = 0;
        for (int i = 0; i < tableTypes.length; i++) {
            String t = tableTypes[i];
            if (t.equals(name)) {
                result = i;
                break;
            }
        }
        return result;
    }


    /**
     * Hides every built page except the one at index. Null slots are skipped, and the caller makes
     * the target page visible itself.
     */
    private void hideContent(int index) {
        List<ScrollView> tab = contentTab;
        int size = tab.size();
        for (int i = 0; i < size; i++) {
            if (i != index) {
                ScrollView view = tab.get(i);
                if (view != null) {
                    HYLog.info("hideContent=======================" + i);
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void showArrow() {
    }

    private void hideArrow() {
        if (null != scrollArrowImg) {
            scrollArrowImg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * View.generateViewId exists only above API 17 (JELLY_BEAN_MR1); older systems get ids from
     * CommonUtil.nextId.
     */
    private int getViewCustomId() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return View.generateViewId();
        } else {
            return CommonUtil.nextId();
        }
    }

    /**
     * Opens MOWebLoaderActivity with the URL in the "urlforload" extra.
     */
    private void openWebWithUrl(String urlstring) {
        Intent intent = new Intent(mActivity.getApplicationContext(), MOWebLoaderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("urlforload", urlstring);
        intent.putExtras(bundle);

        mActivity.startActivity(intent);

    }

    /**
     * Offers account binding in an alert. The positive button opens the bind form, and the
     * negative button just closes the alert.
     */
    private void guideUsersToBindAccounts(final HYUser mUser, final HYActivity activity) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle(CommonUtil.getStringRes(activity, "dalnelix_str_alert_info"))
                .setMessage(HYCenter.shared().getValue("dalnelix_facebook_txt_like_guide_users_message"))
                .setPositiveButton(CommonUtil.getStringRes(activity, "dalnelix_str_alert_btn_go_to_bind"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpToBindForm(mUser, activity);
                    }
                })
                .setNegativeButton(CommonUtil.getStringRes(activity, "dalnelix_str_alert_btn_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        dialog.create().show();

    }

    /**
     * Opens SelectBindStyleForm through the HYActivity, passing the dialog's mUser field and a
     * flag that hides the back button. The user parameter is not read.
     */
    private void jumpToBindForm(HYUser user, HYActivity activity) {
        final HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("arg.user", mUser);
        args.put("arg.hide.back", true);
        activity.state(SelectBindStyleForm.class, args, false);
    }

}
