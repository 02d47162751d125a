/*
 * Service that cannot be bound, since onBind returns null; when destroyed, it disconnects every
 * BLE connection held by the Ble singleton and logs it.
 */
package com.talritor.hypophysis.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.com.heaton.blelibrary.ble.Ble;

public class MyService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Ble.getInstance().disconnectAll();
        Log.i("777", "service is killed!");
    }
}
