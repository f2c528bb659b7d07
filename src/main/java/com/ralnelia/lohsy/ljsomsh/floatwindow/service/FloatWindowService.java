package com.ralnelia.lohsy.ljsomsh.floatwindow.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralnelia.lohsy.ljsomsh.floatwindow.FloatWindowManager;
import com.ralnelia.lohsy.ljsomsh.floatwindow.FloatWindowOverlay;

/**
 * Shows the float window overlay while it runs, with the listener FloatWindowManager.show stored;
 * stopping it dismisses the overlay.
 */
public class FloatWindowService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FloatWindowOverlay.show(this, FloatWindowManager.getInstance().getListener());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        FloatWindowOverlay.dismiss();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
