/*
 * Stand-in for the BLE library cn.com.heaton.blelibrary (Android-BLE), which no registry here
 * serves: written for this project from its callers, not the library's code. Reports the connection state of a
 * device (see BleDevice.isConnected) and when its services are ready, on the main thread.
 */
package cn.com.heaton.blelibrary.ble.callback;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

public abstract class BleConnectCallback<T extends BleDevice> {

    public abstract void onConnectionChanged(T device);

    public void onConnectFailed(T device, int errorCode) {
    }

    public void onReady(T device) {
    }
}
