/*
 * A started service that waits a delay taken from its start intent (2000 ms if absent), then
 * launches the named package's launch activity and stops itself. The wait is posted on a Handler
 * created with the service.
 */
package com.talritor.hypophysis.utils;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;

/**
 * 延迟指定时间后重新启动指定包名的应用
 */
public class ReStartService extends Service {

    private final Handler handler = new Handler();
    /**
     * Static, so each start overwrites one value shared by all instances.
     */
    private static long delayed = 2000;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        delayed = intent.getLongExtra("delayed", 2000);
        final String packageName = intent.getStringExtra("package_name");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PackageManager packageManager = getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                startActivity(intent);
                stopSelf();
            }
        }, delayed);
        // Restarted after its process is killed, the service gets the same intent again, never null.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
