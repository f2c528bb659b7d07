/*
 * Hosts ActivityDialog forms inside one activity that is launched with a case string and an
 * optional Bundle in its intent. state() builds the next form by reflection from a map that holds
 * its class under "arg.class". The current form is either dismissed or hidden and pushed onto
 * mStack, so back() can show it again later. Lifecycle callbacks are passed on to a static list of
 * ActivityListener objects, and onNewIntent and onActivityResult stop at the first listener that
 * returns true. The live instance and one loading dialog sit in static fields, so other code can
 * reach them without holding the activity.
 */
package com.ralnelia.lohsy.ljsomsh.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.BindWithPhoneForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.JoinWithPhoneForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.ui.LoginForm;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Vector;

public class HYActivity extends FragmentActivity implements HYConstants {
    /**
     * Callbacks passed on from the lifecycle methods below. Only the results of onNewIntent2 and
     * onActivityResult2 are read: true stops the loop and skips the superclass handling. The
     * result of onCreate2 is ignored.
     */
    public interface ActivityListener {

        void onConfigurationChanged2(HYActivity activity, Configuration newConfig);
        void onDestroy2(HYActivity activity);
        boolean onNewIntent2(HYActivity activity, Intent intent);
        boolean onCreate2(HYActivity activity, Bundle savedInstanceState);
        boolean onActivityResult2(HYActivity activity, int requestCode, int resultCode, Intent data);
        void onPause2(HYActivity activity);
        void onResume2(HYActivity activity);
    }

    public static final String VIEW_MC_CARD = "view.mycard.card";
    public static final String VIEW_MC_CARDS = "view.mycard.cards";
    public static final String VIEW_MC_INGAME = "view.mycard.ingame";

    public static final String TYPE_MC_MEMBER = "mycard.member";
    public static final String TYPE_MC_INGAME = "mycard.ingame";
    public static final String TYPE_MC_BILLING = "mycard.billing";

    /**
     * Intent extra read in onCreate; if it is missing or empty, onCreate returns before any
     * listener gets onCreate2.
     */
    public static final String CASE_NAME = "case";
    public static final String CASE_PARAMS = "case.params";

    /**
     * Set from the intent in onCreate and reset to "" by dismiss(); it stays null when the intent
     * carried no case.
     */
    private String mCase;
    /**
     * Form on screen now; it is null after clear() or hideForm(), and while state() is building
     * its replacement.
     */
    private ActivityDialog mForm;
    /**
     * Forms kept by state(..., true), oldest first, with the last element being the one back()
     * restores. It is created in onCreate, and back, canBack, clear and hideForm use it without a
     * null check, so they need onCreate to have run.
     */
    private Vector<ActivityDialog> mStack;
    /**
     * Last instance passed to setActivity; onDestroy clears it only while it still points at the
     * instance being destroyed.
     */
    private static HYActivity gActivity;
    /**
     * Single loading dialog shared by all instances; showLoading hides any earlier one first, so
     * at most one is tracked.
     */
    private static Dialog gDialog;

    public static void   start(Context ctx, String vCase) {
        Intent i = new Intent(ctx, HYActivity.class);
        i.putExtra(CASE_NAME, vCase);
        ctx.startActivity(i);
    }

    public static void start(Context ctx, String vCase, Bundle args) {
        Intent i = new Intent(ctx, HYActivity.class);
        i.putExtra(CASE_NAME, vCase);
        i.putExtra(CASE_PARAMS, args);
        ctx.startActivity(i);
    }
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(HYCenter.shared().attachBaseContext(context));
    }
    /**
     * Pops the newest kept form and makes it current. Example: stack [A, B] with C showing
     * dismisses C and shows B, leaving [A]. On an empty stack it returns at once and the current
     * form stays up.
     */
    public void back() {
        Vector<ActivityDialog> vDialog = mStack;

        if (vDialog.isEmpty()) {
            HYLog.info("MOActivity.state: empty stack");
            return;
        }
        // The current form, if any, is dismissed, not kept, so back() cannot return to it.
        if (null != mForm) mForm.dismiss();

        int vTop = vDialog.size() - 1;
        ActivityDialog vLast = vDialog.elementAt(vTop);

        vDialog.removeElementAt(vTop);
        HYLog.info("MOActivity.back: " + vTop + " " + vLast.getClass().getName());
        mForm = vLast;
        vLast.show();
    }

    public boolean canBack() {
        return !mStack.isEmpty();
    }
    /**
     * Dismisses the current form and every kept form, whether showing or not, and then empties the
     * stack, so a later back() finds nothing.
     */
    public void clear() {
        Dialog vHide = mForm;

        if (null != vHide) {
            vHide.dismiss();
            mForm = null;
        }

        Vector<ActivityDialog> vStack = mStack;
        int vCount = vStack.size();

        for(int vi = 0; vi < vCount; vi ++) {
            ActivityDialog vDialog = vStack.elementAt(vi);

            vDialog.dismiss();
        }
        vStack.clear();
    }

    /**
     * hideForm leaves mStack filled; finish() then ends the activity, and onDestroy runs hideForm
     * again.
     */
    public void dismiss() {
        hideForm();

        mCase = "";
        finish();
    }

    // Get Bind dialog
    public BindWithPhoneForm getBindForm() {
        // Checks only the kept forms in mStack, oldest first, and returns the first match; mForm
        // is not checked, so a bind form that is on screen but not kept gives null.
        Vector<ActivityDialog> vForms = this.mStack;
        if(vForms == null || vForms.isEmpty())
        {
            return null;
        }

        for(int index = 0; index < mStack.size(); index++)
        {
            ActivityDialog vTemp = mStack.get(index);
            if(vTemp instanceof BindWithPhoneForm)
            {
                return (BindWithPhoneForm)vTemp;
            }

        }

        return null;
    }
    /**
     * Null before any onCreate and after the last instance is destroyed.
     */
    public static HYActivity getActivity() {
        return gActivity;
    }

    public String getCase() {
        return mCase;
    }

    public ActivityDialog getForm() {
        return mForm;
    }

    // Get join dialog
    public JoinWithPhoneForm getJoinForm() {
        // Same search as getBindForm, applied to JoinWithPhoneForm.
        Vector<ActivityDialog> vForms = this.mStack;
        if(vForms == null || vForms.isEmpty())
        {
            return null;
        }

        for(int index = 0; index < mStack.size(); index++)
        {
            ActivityDialog vTemp = mStack.get(index);
            if(vTemp instanceof JoinWithPhoneForm)
            {
                return (JoinWithPhoneForm)vTemp;
            }

        }

        return null;
    }

    /**
     * Same search as getBindForm, applied to LoginForm.
     */
    public LoginForm getLoginForm() {
        Vector<ActivityDialog> vForms = this.mStack;
        if(vForms == null || vForms.isEmpty())
        {
            return null;
        }

        for(int index = 0; index < mStack.size(); index++)
        {
            ActivityDialog vTemp = mStack.get(index);
            if(vTemp instanceof LoginForm)
            {
                return (LoginForm)vTemp;
            }
        }
        return null;
    }

    /**
     * Kept forms are dismissed only if showing, but they stay in mStack, so back() can still show
     * them again afterwards.
     */
    public void hideForm() {
        Dialog vHide = mForm;

        mForm = null;
        if (null != vHide &&
                vHide.isShowing()) {
            vHide.dismiss();
        }

        Vector<ActivityDialog> vStack = mStack;
        int vCount = vStack.size();

        if (0 == vCount) {
            return;
        }
        for(int vi = 0; vi < vCount; vi ++) {
            ActivityDialog vDialog = vStack.elementAt(vi);

            if (null == vDialog ||
                    !vDialog.isShowing()) {
                continue;
            }
            vDialog.dismiss();
        }
    }

    /**
     * Does nothing when no loading dialog is tracked; otherwise it dismisses the dialog if it is
     * visible and clears gDialog, so isLoading() turns false.
     */
    public static void hideLoading() {
        HYLog.info("dalnelix:MOActivity hideLoading()");

        Dialog vDialog = gDialog;
        if (null == vDialog) {
            HYLog.info("dalnelix:MOActivity hideLoading() null == aDialog || null == gActivity");
            return;
        }

        if (vDialog.isShowing()) {
            vDialog.dismiss();
        }
        HYLog.info("dalnelix:MOActivity hideLoading()");

        gDialog = null;
    }

    public static boolean isActivitySet() {
        return null != gActivity;
    }

    public static boolean isLoading() {
        return null != gDialog;
    }
    /**
     * Each listener gets the new configuration after the superclass has applied it, in the order
     * the listeners were added.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Vector<ActivityListener> vListeners = gListeners;

        for(int vi = 0; vi < vListeners.size(); vi ++)
        {
            ActivityListener vListener = vListeners.elementAt(vi);

            vListener.onConfigurationChanged2(this, newConfig);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hidden title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Initialize the platform
        HYCenter.shared();

        // The no-title feature is requested first because Android needs window features set before
        // setContentView.
        setContentView(CommonUtil.getLayoutRes(this, "dalnelix_platform_activity"));

        mStack = new Vector<ActivityDialog>();
        // The instance becomes gActivity even when the case check below fails.
        setActivity(HYActivity.this);

        String vCase = getIntent().getStringExtra(CASE_NAME);

        // Returning here leaves the activity open with only its layout, and listeners are not told
        // about it.
        if (null == vCase || vCase.isEmpty()) {
            HYLog.info("MOActivity.onCreate: invalid case");
            return;
        }
        mCase = vCase;

        Vector<ActivityListener> vListeners = gListeners;

        for(int vi = 0; vi < vListeners.size(); vi ++)
        {
            ActivityListener vListener = vListeners.elementAt(vi);

            vListener.onCreate2(this, savedInstanceState);
        }

    }

    @Override public void onPause() {
        super.onPause();

        Vector<ActivityListener> vListeners = gListeners;

        for(int vi = 0; vi < vListeners.size(); vi ++)
        {
            ActivityListener vListener = vListeners.elementAt(vi);

            vListener.onPause2(this);
        }
    }
    /**
     * Forms are closed while the activity window still exists, before super.onDestroy(). The
     * static reference is cleared afterwards, unless a newer instance has already replaced it.
     */
    @Override public void onDestroy() {
        hideForm();

        // Listeners run before the static reference is cleared, so getActivity() still returns
        // this inside onDestroy2.
        Vector<ActivityListener> vListeners = gListeners;

        for(int vi = 0; vi < vListeners.size(); vi ++)
        {
            ActivityListener vListener = vListeners.elementAt(vi);

            vListener.onDestroy2(this);
        }

        if (gActivity == this) setActivity(null);
        super.onDestroy();
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first Back key-down so it skips the default handling; repeats from a held
        // key still reach the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();

    }
    @Override protected void onNewIntent(Intent intent) {
        Vector<ActivityListener> vListeners = gListeners;

        for(int vi = 0; vi < vListeners.size(); vi ++)
        {
            ActivityListener vListener = vListeners.elementAt(vi);
            // The first listener that claims the intent ends the loop; later listeners and
            // super.onNewIntent are skipped.
            if(vListener.onNewIntent2(this, intent))
            {
                return;
            }
        }
        super.onNewIntent(intent);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Vector<ActivityListener> vListeners = gListeners;

        for(int vi = 0; vi < vListeners.size(); vi ++)
        {
            ActivityListener vListener = vListeners.elementAt(vi);

            // Same first-claim rule as onNewIntent: a true result hides the result from the other
            // listeners and from FragmentActivity.
            if (vListener.onActivityResult2(this, requestCode, resultCode, data))
            {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onResume() {
        super.onResume();

        Vector<ActivityListener> vListeners = gListeners;

        for(int vi = 0; vi < vListeners.size(); vi ++)
        {
            ActivityListener vListener = vListeners.elementAt(vi);

            vListener.onResume2(this);
        }
    }

    public void showLoading(String message) {
        showLoading(this, message);
    }
    /**
     * A null context does nothing, and a null message is treated as empty. Any dialog already
     * shown is hidden first, and the new one becomes gDialog.
     */
    public static void showLoading(Context ctx, String aMessage) {
        if (null == ctx) {
            return;
        }

        if (null == aMessage) {
            aMessage = "";
        }
        hideLoading();

        final Context context = ctx;
        final Dialog dialog = new Dialog(context, CommonUtil.getStyleRes(context, "dalnelix_loading_dialog"));
        Window window = dialog.getWindow();
        // A fresh LayoutParams replaces the window attributes, which centres the dialog with no
        // offset.
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();

        wl.x = 0;
        wl.y = 0;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);

        LayoutInflater inflater = LayoutInflater.from(context);
        View parent = inflater.inflate(CommonUtil.getLayoutRes(context, "dalnelix_platform_loading"), null);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(parent);

        ImageView vLoadingImg = parent.findViewById(R.id.dalnelix_id_loading_img);
        TextView vLoadingText = parent.findViewById(R.id.dalnelix_id_loading_text);

        // An empty message keeps the layout's own text; a non-empty one is passed through
        // CommonUtil.getStringRes before it is shown.
        if (null != aMessage && !aMessage.isEmpty()) {
            // Shows dialog message
            vLoadingText.setText(CommonUtil.getStringRes(context, aMessage));
        }
        ((AnimationDrawable)vLoadingImg.getBackground()).start();

        // Stored before show() so hideLoading and isLoading see it right away.
        gDialog = dialog;
        dialog.show();
    }

    /**
     * Replaces the current form without keeping it on the stack.
     */
    public void state(Class<?> vClass) {
        HashMap<String, Object> vArgs = new HashMap<String, Object>();

        vArgs.put("arg.class", vClass);
        state(vArgs, false);
    }

    public void state(Class<?> vClass, boolean vKeep) {
        HashMap<String, Object> vArgs = new HashMap<String, Object>();

        vArgs.put("arg.class", vClass);
        state(vArgs, vKeep);
    }

    /**
     * The caller's map is changed: "arg.class" is written into it, and the same map is passed to
     * the form's constructor.
     */
    public void state(Class<?> vClass, HashMap<String, Object> vArgs) {
        if (null == vArgs) {
            HYLog.info("MOActivity.state: invalid arguments");
            return;
        }
        vArgs.put("arg.class", vClass);
        state(vArgs, false);
    }

    public void state(Class<?> vClass, HashMap<String, Object> vArgs, boolean vKeep) {
        if (null == vArgs) {
            HYLog.info("MOActivity.state: invalid arguments");
            return;
        }
        vArgs.put("arg.class", vClass);
        state(vArgs, vKeep);
    }
    /**
     * Returns false without touching the current form when the map is null or "arg.class" is not
     * an ActivityDialog subclass. Past that check, the current form is already gone even if
     * construction then fails.
     */
    @SuppressWarnings("unchecked") public boolean state(HashMap<String, Object> aArgs, boolean aKeep) {
        if (null == aArgs) {
            HYLog.info("MOActivity.state: invalid arguments");
            return false;
        }

        Object vValue = aArgs.get("arg.class");

        if (null == vValue ||
                !(vValue instanceof Class<?>)) {
            HYLog.info("MOActivity.state: invalid class");
            return false;
        }
        Class<ActivityDialog> vTarget = ActivityDialog.class;
        Class<ActivityDialog> vClass = (Class<ActivityDialog>) vValue;

        if (!vTarget.isAssignableFrom(vClass)) {
            HYLog.info("MOActivity.state: invalid form class - " + vClass.getName());
            return false;
        }

        ActivityDialog vHide = mForm;

        // Only a form that is showing is kept or dismissed; a current form that is already hidden
        // is dropped from mForm without being added to the stack.
        if (null != vHide &&
                vHide.isShowing()) {
            if (aKeep) {
                // hide() keeps the dialog alive so back() can show it again, unlike the dismiss()
                // in the other branch.
                vHide.hide();

                Vector<ActivityDialog> vStack = mStack;

                vStack.addElement(vHide);
            } else {
                // Removed
                vHide.dismiss();
            }
        }
        // Cleared before construction, so a failure below leaves no current form.
        mForm = null;

        try {
            // getConstructor needs an exact match on parameter types, so the form needs a public
            // constructor whose parameters are exactly the runtime classes of this activity and of
            // the map. For example, (HYActivity, HashMap) matches a plain HashMap, but it would
            // not be found for a subclass of HYActivity or for a LinkedHashMap.
            Class<?> [] vArgTypes = new Class<?> [] {
                    getClass(), aArgs.getClass(),
            };
            Constructor<ActivityDialog> vConstructor = vClass.getConstructor(vArgTypes);
            Object [] vArgValues = new Object [] {
                    this, aArgs,
            };
            ActivityDialog vDialog = vConstructor.newInstance(vArgValues);

            mForm = vDialog;
            vDialog.show();
            return true;
        }
        catch(Exception e) {
            HYLog.info("MOActivity.state: newInstance - " + e);

            return false;
        }
    }

    /**
     * Shared by all instances and called in the order added; addElement allows duplicates, and
     * removeElement removes only the first equal entry.
     */
    private static Vector<ActivityListener> gListeners = new Vector<ActivityListener>();

    public static void setActivity(HYActivity _activity) {
        gActivity = _activity;
    }

    public static void addListener(ActivityListener listener){
        if (null == listener) {
            return;
        }

        gListeners.addElement(listener);
    }
    public static void removeListener(ActivityListener listener){
        if (null == listener) {
            return;
        }
        gListeners.removeElement(listener);
    }


}
