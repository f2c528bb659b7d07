/*
 * Adds a semi-transparent floating layout over other apps through the window manager, removes it
 * again, and shows a badge with a stored daily-task count. All state is static, so there is one
 * overlay per process. show builds the layout and its parameters, dismiss removes it, and
 * refreshDragFlag updates the badge from preferences. show must run before dismiss, which reads
 * the layout that show created.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralnelia.lohsy.ljsomsh.floatwindow.utils.PrefsUtils;
import com.ralnelia.lohsy.ljsomsh.floatwindow.view.FloatLayout;

public class FloatWindowOverlay {

    /**
     * Set true once addView returns. dismiss checks it together with the view's own attachment
     * state.
     */
    private static boolean attached;
    private static FloatLayout floatLayout;
    /**
     * Cached from the first context passed in and reused for later calls.
     */
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams layoutParams;

    /**
     * 要核对一下啊，需要判读权限的情况
     */
    public static void show(Context context, FloatWindowListener listener) {
        layoutParams = new WindowManager.LayoutParams();
        WindowManager wm = getWindowManager(context);
        floatLayout = new FloatLayout(context);
        floatLayout.setFloatWindowListener(listener);
        // The window type is picked by API level. O and later use the app-overlay type and N uses
        // system alert. KitKat through M fall back to a toast window unless SYSTEM_ALERT_WINDOW is
        // granted. Older releases use system alert.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= android.os.Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (sdkInt >= Build.VERSION_CODES.N) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            String packName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            boolean permission = PackageManager.PERMISSION_GRANTED ==
                    pm.checkPermission(Manifest.permission.SYSTEM_ALERT_WINDOW, packName);
            if (permission) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the app window beneath it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        layoutParams.x = 0;
        // Pinned to the left edge at half the screen height: on a display 1920 pixels tall, y is
        // 960.
        layoutParams.y = screenHeight / 2;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayout.setParams(layoutParams);
        floatLayout.setAlpha(0.3f);
        wm.addView(floatLayout, layoutParams);
        attached = true;
        // Sets the badge from the stored count right after the window appears.
        refreshDragFlag(context);
    }

    private static int getDayTaskNumber(Context context) {
        // A missing value reads as 0. The stored value must be an Integer for the cast to succeed.
        return (Integer) PrefsUtils.get(context, "daytask_obtain_number", 0);
    }

    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public static void dismiss() {
        boolean isAttachedToWindow = true;
        // isAttachedToWindow exists only from KitKat on, so older releases rely on the attached
        // flag alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isAttachedToWindow = floatLayout.isAttachedToWindow();
        }

        if (attached && isAttachedToWindow) {
            if (windowManager != null) {
                windowManager.removeView(floatLayout);
            }
        }
    }

    public static void refreshDragFlag(Context context) {
        if (floatLayout == null) {
            return;
        }
        // A count of 0 or less hides the badge. A positive count, say 3, shows the badge with that
        // number.
        if (getDayTaskNumber(context) > 0) {
            floatLayout.setDragFlagViewVisibility(View.VISIBLE);
            floatLayout.setDragFlagViewText(getDayTaskNumber(context));
        } else {
            floatLayout.setDragFlagViewVisibility(View.GONE);
        }
    }

}
