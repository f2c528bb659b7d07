/*
 * Shows a list screen with back and add buttons. The add button opens FeedbackInfoForm. Each list
 * row is served by AuthListAdapter, and tapping one looks up the auth id at that row's position in
 * HYCenter.shared().getAuthIds() and starts Plugin.authLogin with it.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.api.Plugin;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;

public class FeedbacksForm extends ActivityDialog implements HYConstants {
    public FeedbacksForm(HYActivity hyActivity, HashMap<String, Object> form_data)
    {
        super(hyActivity);

        final Context       ctx = getContext();

        setContentView(R.layout.dalnelix_form_feedbacks);

        // back
        ((ImageButton)  findViewById(R.id.dalnelix_id_back     )).setOnClickListener(
                new View.OnClickListener() { public void onClick(View v) { onBackPressed(); }}
        );

        // add
        ((ImageButton)  findViewById(R.id.dalnelix_id_add     )).setOnClickListener(
                new View.OnClickListener() { public void onClick(View v) { onAdd(); }}
        );

        // Captured in a local variable so the row listener can call it.
        Plugin            plugin = Plugin.getInstance();
        AuthListAdapter   adapter  = new AuthListAdapter();
        ListView          listView = (ListView) findViewById(R.id.dalnelix_lv_items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(
            new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The ids are fetched fresh on every tap. The row position is used directly as
                    // the array index, so the adapter's rows must match getAuthIds in order and
                    // count; a position past the end throws ArrayIndexOutOfBoundsException.
                    String            authId = HYCenter.shared().getAuthIds()[position];

                    plugin.authLogin( getActivity(), authId );
                }
            }
        );
    }

    @Override
    public void onBackPressed() {
        final HYActivity        activity = getActivity();

        activity.back();
    }

    /**
     * The stop is logged after the base class has handled it.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        HYLog.info("FeedbacksForm.onStop");

    }

    /**
     * Opens the detail form through the activity's state switch.
     */
    private void onAdd() {
        HYActivity        activity = getActivity();
        activity.state(FeedbackInfoForm.class, true);
    }
}
