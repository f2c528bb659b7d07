/*
 * Shows one feedback entry read-only: title, content, created time, reply text, reply time and the
 * reply agent. Every value is a fixed literal set in the constructor. The two times and the agent
 * name go through CommonUtil.getFormattedString with named format strings. Back pops the activity,
 * and tapping the image swaps its picture.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;

public class FeedbackInfoForm extends ActivityDialog
{
    /**
     * The only view here that reacts to taps besides the back button.
     */
    private ImageButton     mIBImage;
    private TextView        mTVTitle;
    private TextView        mTVContent;
    private TextView        mTVTime;
    private TextView        mTVReply;
    private TextView        mTVReplyTime;
    private TextView        mTVReplyCS;

    public FeedbackInfoForm(HYActivity hyActivity, HashMap<String, Object> form_data)
    {
        super(hyActivity);

        // Used only to resolve the format strings below.
        final Context       ctx = getContext();

        setContentView(R.layout.dalnelix_form_feedback_info);

        // back
        ((ImageButton)  findViewById(R.id.dalnelix_id_back     )).setOnClickListener(
                new View.OnClickListener() { public void onClick(View v) { onBackPressed(); }}
        );

        // image
        mIBImage = (ImageButton)  findViewById(R.id.dalnelix_id_image    );
        mIBImage.setOnClickListener(
                new View.OnClickListener() { public void onClick(View v) { onImage(); }}
        );

        // title
        mTVTitle        = (TextView)    findViewById(R.id.dalnelix_tv_title        );
        mTVTitle.setText("ABCDEFG-HIJKLMN");

        // content
        mTVContent      = (TextView)    findViewById(R.id.dalnelix_tv_content      );
        mTVContent.setText("OPQ-RST-UVW-XYZ");

        // time
        mTVTime         = (TextView)    findViewById(R.id.dalnelix_tv_created      );
        // The created time is inserted into the "dalnelix_form_feedback_info_t1" format string.
        mTVTime.setText( CommonUtil.getFormattedString(ctx, "dalnelix_form_feedback_info_t1", "2016-08-08 20:08:08" ) );

        // reply
        mTVReply        = (TextView)    findViewById(R.id.dalnelix_tv_reply        );
        mTVReply.setText("U can say u abc");

        // reply time
        mTVReplyTime    = (TextView)    findViewById(R.id.dalnelix_tv_reply_time   );
        // The reply time uses a separate format string, "dalnelix_form_feedback_info_t2".
        mTVReplyTime.setText( CommonUtil.getFormattedString(ctx, "dalnelix_form_feedback_info_t2","2016-08-08 20:20:20" ) );

        // reply CS
        mTVReplyCS    = (TextView)    findViewById(R.id.dalnelix_tv_reply_cs       );
        // The reply agent's name is inserted into the "dalnelix_form_feedback_info_cs" format string.
        mTVReplyCS.setText( CommonUtil.getFormattedString(ctx, "dalnelix_form_feedback_info_cs","ABC" ) );
    }

    @Override
    public void onBackPressed()
    {
        HYActivity activity = getActivity();

        activity.back();
    }

    private void onImage() {
        // The drawable is looked up by name at runtime through CommonUtil.getDrawableId, while
        // FeedbackForm uses an R.drawable constant.
        mIBImage.setImageResource( CommonUtil.getDrawableId(getContext(), "dalnelix_morlia_icon_120") );
    }
}
