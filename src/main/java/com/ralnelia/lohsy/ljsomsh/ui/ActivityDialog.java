package com.ralnelia.lohsy.ljsomsh.ui;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class ActivityDialog extends Dialog {
    private HYActivity mActivity;
    public ActivityDialog(HYActivity activity) {
        super(activity);
        mActivity = activity;
        // It must be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside touches do not dismiss the dialog, so callers must close it.
        setCancelable(false);
        Window win = getWindow();
        View v = win.getDecorView();
        v.setPadding(0, 0, 0, 0);
    }

    public HYActivity getActivity() {
        return mActivity;
    }

    /**
     * Runs the call on the UI thread and waits for its answer, for page script that calls in on
     * the bridge's own thread. A failed call answers false.
     */
    protected boolean answerOnUiThread(Callable<Boolean> call) {
        FutureTask<Boolean> task = new FutureTask<>(call);
        mActivity.runOnUiThread(task);
        try {
            return task.get();
        } catch (Exception e) {
            return false;
        }
    }

    public void show() {
        super.show();
    }

    public ActivityDialog(HYActivity activity, int theme) {
        super(activity, theme);
        mActivity = activity;
        setCancelable(false);
    }
}
