/*
 * Terms dialog shown before login. Agree records the agreement in SdkPreferences and opens the
 * login form. Disagree dismisses the activity and cancels the pending login. Two link buttons open
 * MOWebForm pages with URLs from string resources and pass this form as the web form's listener,
 * so the web form's back button returns here. The back and close buttons are hidden and the back
 * key is ignored, so the only ways out are agree, disagree or a link page.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.api.Plugin;
import com.ralnelia.lohsy.ljsomsh.api.SdkPreferences;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;
import com.ralnelia.lohsy.ljsomsh.ui.MOWebForm;

import java.util.HashMap;

public class TermsForm extends ActivityDialog
        implements HYConstants, MOWebForm.Listener
{
    /**
     * Kept as a field so agreed() can change its look and enabled state after construction.
     */
    private Button mAgree;
    /**
     * Two check flags, both false at start; Agree is enabled only when both are true.
     */
    private boolean mChecked1;
    private boolean mChecked2;
    
    public TermsForm(final HYActivity activity, HashMap<String, Object> param)
    {
        super(activity);
        
        setContentView(R.layout.dalnelix_form_terms);

        ImageButton back = (ImageButton) findViewById(R.id.dalnelix_id_back);
        back.setVisibility(View.INVISIBLE);
        back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        ImageButton close = (ImageButton) findViewById(R.id.dalnelix_id_close);
        close.setVisibility(View.INVISIBLE);
        close.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                onClose();
            }
        });
        
        Button b = (Button) findViewById(R.id.dalnelix_id_more1);
        b.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                onLink1();
            }
        });
        
        b = (Button) findViewById(R.id.dalnelix_id_more2);
        b.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                onLink2();
            }
        });
        
        b = (Button) findViewById(R.id.dalnelix_id_disagree);
        b.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                onDisagree();
            }
        });

        mAgree = (Button) findViewById(R.id.dalnelix_id_agree);
        mAgree.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                onAgree();
            }
        });
    }
    
    /**
     * Switches the Agree button to the "dalnelix_mo_agree" or "dalnelix_mo_disagree" drawable and
     * enables it only for true.
     */
    private void agreed(boolean check)
    {
        mAgree.setBackgroundResource(CommonUtil.getDrawableId(getContext(), check ? "dalnelix_mo_agree" : "dalnelix_mo_disagree"));
        mAgree.setEnabled(check);
    }
    
    private void onAgree()
    {
        // The agreement is saved before the login form opens.
        SdkPreferences.setTermsAgreed(getContext(), true);
        
        Plugin plugin = Plugin.getInstance();
        plugin.showLoginForm(getActivity());
    }
    
    private void onChecked1(CompoundButton group, boolean checked)
    {
        mChecked1 = checked;
        // Non-short-circuit & on two booleans gives the same value as &&: true & false disables
        // Agree, and only true & true enables it.
        agreed(mChecked1 & mChecked2);
    }
    
    private void onChecked2(CompoundButton group, boolean checked)
    {
        mChecked2 = checked;
        agreed(mChecked1 & mChecked2);
    }
    
    /**
     * The dialog is dismissed first, then Plugin is told the login was cancelled.
     */
    private void onDisagree()
    {
        getActivity().dismiss();
        Plugin plugin = Plugin.getInstance();
        plugin.cancelLogin();
    }
    
    /**
     * Steps the web form's activity back, returning from the terms page to this form.
     */
    @Override
    public void onBack(MOWebForm form)
    {
        HYActivity self = form.getActivity();
        self.back();
    }
    
    private void onClose()
    {

    }
    
    @Override
    public void onClose(MOWebForm form)
    {
        
    }
    
    /**
     * The web page shows only its back button, so the user returns through onBack instead of
     * closing everything.
     */
    @Override
    public void onCreate(MOWebForm form)
    {
        form.showBackButton(true);
        form.showCloseButton(false);
    }
    
    public void onDestroy(MOWebForm form)
    {
        
    }
    
    /**
     * The URL comes from the string resource "dalnelix_terms_url1"; if it is missing or empty, the
     * tap does nothing.
     */
    private void onLink1()
    {
        Context context = getContext();
        String url = CommonUtil.getStringRes(context, "dalnelix_terms_url1");
        if ((null == url) || (url.isEmpty())) {
            return;
        }
        
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("arg.listener", this);
        param.put("arg.url", url);
        
        HYActivity activity = getActivity();
        activity.state(MOWebForm.class, param, true);
    }
    
    /**
     * Same as onLink1, but reads "dalnelix_terms_url2".
     */
    private void onLink2()
    {
        Context context = getContext();
        String url = CommonUtil.getStringRes(context, "dalnelix_terms_url2");
        if ((null == url) || (url.isEmpty())) {
            return;
        }
        
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("arg.listener", this);
        param.put("arg.url", url);
        
        HYActivity activity = getActivity();
        activity.state(MOWebForm.class, param, true);
    }
    
    @Override
    public void onMessage(MOWebForm form, String msg) {}
    
    /**
     * The back key is ignored here, so the user has to choose agree or disagree.
     */
    @Override
    public void onBackPressed()
    {

    }

    @Override
    public void onStop()
    {
        super.onStop();
        HYLog.info("LoginForm.onStop");
    }
    
}
