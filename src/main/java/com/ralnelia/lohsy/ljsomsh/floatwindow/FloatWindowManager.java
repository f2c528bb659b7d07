/*
 * Process-wide entry point that starts and stops the floating-window service and holds the
 * listener it should report to.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow;

import android.content.Context;
import android.content.Intent;

import com.ralnelia.lohsy.ljsomsh.floatwindow.service.FloatWindowService;

public class FloatWindowManager {
    /**
     * The holder class is initialised on the first call, so the single instance is created lazily
     * and only once, under the JVM's class-initialisation locking.
     */
    public static FloatWindowManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private FloatWindowListener listener;

    public FloatWindowListener getListener() {
        return listener;
    }

    private static class SingletonHolder {
        private static final FloatWindowManager INSTANCE = new FloatWindowManager();
    }

    private FloatWindowManager() {
    }

    /**
     * 显示悬浮框
     */
    public void show(Context context, FloatWindowListener listener) {
        // Stored before the service starts so that it can be fetched through getListener. hide
        // leaves it in place.
        this.listener = listener;
        context.startService(new Intent(context, FloatWindowService.class));
    }

    /**
     * 隐藏悬浮框
     */
    public void hide(Context context) {
        context.stopService(new Intent(context, FloatWindowService.class));
    }

    public void onEvent(FloatWindowEvent event) {
    }
}
