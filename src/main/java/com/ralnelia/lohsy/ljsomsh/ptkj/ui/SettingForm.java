/*
 * Settings dialog: a SettingListAdapter list in which row 0 calls onHelp and row 1 pushes
 * AboutForm onto the hosting activity. The back button and the back key both return the activity
 * to its previous form.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;

public class SettingForm extends ActivityDialog
        implements HYConstants
{
    public SettingForm(final HYActivity activity, HashMap<String, Object> param)
    {
        super(activity);
        
        setContentView(R.layout.dalnelix_form_setting);
        
        ImageButton back = (ImageButton) findViewById(R.id.dalnelix_id_back);
        back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        
        SettingListAdapter adapter = new SettingListAdapter();
        ListView items = (ListView) findViewById(R.id.dalnelix_lv_items);
        items.setAdapter(adapter);
        items.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int index, long id)
            {
                // Rows are matched to actions only by position, so the adapter's row order must
                // stay help then about; taps on any other row are ignored.
                switch (index)
                {
                case 0:
                    onHelp();
                    break;
                case 1:
                    onAbout();
                    break;
                }
            }
        });
    }
    
    private void onHelp()
    {

    }


    private void onFeedbacks()
    {
        getActivity().state(FeedbacksForm.class, true);
    }



    /**
     * The flag true is passed to state, as the other forms do when pushing a form.
     */
    private void onAbout()
    {
        getActivity().state(AboutForm.class, true);
    }
    
    /**
     * Steps back through the activity's states instead of dismissing it.
     */
    @Override
    public void onBackPressed()
    {
        getActivity().back();
    }
}
