/*
 * Stand-in for the BLE library cn.com.heaton.blelibrary (Android-BLE), which no registry here
 * serves: written for this project from its callers, not the library's code. Receives the notifications of a
 * connected device, on the main thread.
 */
package cn.com.heaton.blelibrary.ble.callback;

import android.bluetooth.BluetoothGattCharacteristic;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

public abstract class BleNotifyCallback<T extends BleDevice> {

    public abstract void onChanged(T device, BluetoothGattCharacteristic characteristic);

    public void onNotifySuccess(T device) {
    }
}
