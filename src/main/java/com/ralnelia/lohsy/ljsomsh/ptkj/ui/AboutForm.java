/*
 * Shows an about screen inside an HYActivity with a back button, the version string read from the
 * shared HYCenter, and a list filled by a PluginListAdapter. The back button and the system back
 * key both go through onBackPressed, which hands navigation to the activity's back().
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;

/**
 *  关于
 */
public class AboutForm extends ActivityDialog {
    public AboutForm(HYActivity activity, HashMap<String, Object> args) {
        super(activity);
        setContentView(R.layout.dalnelix_form_about);

        ImageButton backButton = (ImageButton)findViewById(R.id.dalnelix_id_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        HYCenter center = HYCenter.shared();
        TextView versionTextView = (TextView)findViewById(R.id.dalnelix_tv_ver);
        versionTextView.setText(center.getVersion());

        PluginListAdapter listAdapter = new PluginListAdapter();
        ListView listView = (ListView)findViewById(R.id.dalnelix_lv_items);
        listView.setAdapter(listAdapter);
    }

    @Override
    public void onBackPressed() {
        // No canBack() check is made before back() here, unlike the account forms.
        HYActivity activity = getActivity();
        activity.back();
    }
}
