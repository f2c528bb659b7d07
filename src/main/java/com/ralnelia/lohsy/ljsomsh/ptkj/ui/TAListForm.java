/*
 * Lists third-party login providers. Construction passes this form to Plugin.authenticateAll as
 * the AuthCallback. Tapping a row starts Plugin.authLogin with the auth ID at the same position in
 * HYCenter.getAuthIds(). When a login succeeds, the user ID is logged and the same auth is logged
 * out right away. The other callbacks take no action, and back returns to the previous form.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ralnelia.lohsy.ljsomsh.AuthCallback;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYError;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.MOAuth;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.api.Plugin;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.HYActivity;

import java.util.HashMap;

public class TAListForm extends ActivityDialog
        implements HYConstants,AuthCallback
        
{
    public TAListForm(final HYActivity activity, HashMap<String, Object> param)
    {
        super(activity);
        
        setContentView(R.layout.dalnelix_form_talist);
        
        ImageButton back = (ImageButton) findViewById(R.id.dalnelix_id_back);
        back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        final Plugin plugin = Plugin.getInstance();
        // Done before the list is built, so this form is already handed over as the callback
        // before any row can be tapped.
        plugin.authenticateAll(activity, this);

        AuthSimpleListAdapter adapter = new AuthSimpleListAdapter();
        final ListView list = (ListView) findViewById(R.id.dalnelix_lv_items);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int index, long id)
            {
                final HYCenter api = HYCenter.shared();
                String[] ids = api.getAuthIds();
                // The row index is used directly as an index into getAuthIds(), so the adapter
                // must list the same IDs in the same order; a row past the array's end would throw
                // ArrayIndexOutOfBoundsException.
                final String val = ids[index];
                plugin.authLogin(getActivity(), val);
            }
        });
    }

    @Override
    public void authLoginCancelled(MOAuth auth)
    {

    }

    @Override
    public void authLoginFailure(MOAuth auth, HYError error)
    {

    }

    @Override
    public void authLoginSuccess(MOAuth auth)
    {
        HYLog.info("authLoginSuccess: " + auth.getUserId());

        // A successful login is not kept: the auth is logged out right after its user ID is
        // logged.
        Plugin.getInstance().authLogoutWith(getActivity(), auth);

    }

    @Override
    public void authLogoutSuccess(MOAuth auth)
    {

    }

    @Override
    public void authLogoutFailure(MOAuth auth, HYError error)
    {

    }

    /**
     * Steps back through the activity's states instead of dismissing the dialog.
     */
    @Override
    public void onBackPressed()
    {
        getActivity().back();
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
        HYLog.info("TAListForm.onStop");
    }


}
