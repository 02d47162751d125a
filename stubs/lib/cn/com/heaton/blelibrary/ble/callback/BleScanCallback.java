/*
 * Stand-in for the BLE library cn.com.heaton.blelibrary (Android-BLE), which no registry here
 * serves: written for this project from its callers, not the library's code. Receives the devices a scan
 * finds, on the main thread.
 */
package cn.com.heaton.blelibrary.ble.callback;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

public abstract class BleScanCallback<T extends BleDevice> {

    public abstract void onLeScan(T device, int rssi, byte[] scanRecord);

    public void onStart() {
    }

    public void onStop() {
    }
}
