/*
 * Stand-in for the BLE library cn.com.heaton.blelibrary (Android-BLE), which no registry here
 * serves: written for this project from its callers, not the library's code. There is no radio:
 * the one device in reach is the pump stand-in (pump.PumpDevice), which a scan finds and a
 * connection links to. Every callback runs on the main thread, posted like the real library's;
 * scan, connect, notify and write may be called from any thread.
 */
package cn.com.heaton.blelibrary.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import pump.PumpDevice;

public class Ble<T extends BleDevice> {

    /** onConnectFailed: no device with that address answered. */
    public static final int CONNECT_FAILED = 2031;
    /** onWriteFailed: the device is not connected. */
    public static final int WRITE_FAILED = 2051;

    private static final long SCAN_PERIOD = 10 * 1000;
    private static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final Ble<BleDevice> INSTANCE = new Ble<>();

    public interface InitCallback {
        void success();

        void failed(int failedCode);
    }

    public static class Options {
        public <T extends BleDevice> Ble<T> create(Context context, InitCallback callback) {
            Ble<T> ble = getInstance();
            if (callback != null) {
                // This stub always reports success and never calls failed, whereas the library
                // reports failure through failed, for instance on a device without BLE support.
                callback.success();
            }
            return ble;
        }
    }

    private Handler handler;
    private BleScanCallback<T> scanCallback;
    private final Runnable scanTimeout = this::stopScan;
    // The stand-in keeps a single link: the device, its callbacks and the pump's side of it.
    private T device;
    private BleConnectCallback<T> connectCallback;
    private BleNotifyCallback<T> notifyCallback;

    public static Options options() {
        return new Options();
    }

    @SuppressWarnings("unchecked")
    public static <T extends BleDevice> Ble<T> getInstance() {
        return (Ble<T>) INSTANCE;
    }

    private synchronized void post(Runnable r, long delay) {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(r, delay);
    }

    public synchronized void startScan(BleScanCallback<T> callback) {
        if (scanCallback != null) {
            stopScan();
        }
        scanCallback = callback;
        post(() -> {
            callback.onStart();
            if (PumpDevice.isInRange()) {
                @SuppressWarnings("unchecked")
                T found = (T) new BleDevice(PumpDevice.address(), PumpDevice.NAME);
                callback.onLeScan(found, -60, PumpDevice.advertisement());
            }
        }, 0);
        post(scanTimeout, SCAN_PERIOD);
    }

    public synchronized void stopScan() {
        final BleScanCallback<T> callback = scanCallback;
        if (callback == null) {
            return;
        }
        scanCallback = null;
        if (handler != null) {
            handler.removeCallbacks(scanTimeout);
        }
        post(callback::onStop, 0);
    }

    public synchronized void connect(String address, BleConnectCallback<T> callback) {
        if (device != null) {
            if (device.getBleAddress().equalsIgnoreCase(address)) {
                return;
            }
            disconnect(device);
        }
        @SuppressWarnings("unchecked")
        final T dev = (T) new BleDevice(address, PumpDevice.address().equalsIgnoreCase(address) ? PumpDevice.NAME : null);
        dev.setConnectionState(BleDevice.CONNECTING);
        device = dev;
        connectCallback = callback;
        post(() -> {
            synchronized (Ble.this) {
                if (device != dev) {
                    return;
                }
                if (!PumpDevice.address().equalsIgnoreCase(address) || !PumpDevice.isInRange()) {
                    dev.setConnectionState(BleDevice.DISCONNECTED);
                    device = null;
                    connectCallback = null;
                    callback.onConnectFailed(dev, CONNECT_FAILED);
                    return;
                }
                dev.setConnectionState(BleDevice.CONNECTED);
                PumpDevice.attach(new PumpDevice.Radio() {
                    @Override
                    public void send(byte[] packet) {
                        post(() -> deliver(dev, packet), 0);
                    }

                    @Override
                    public void lost() {
                        post(() -> drop(dev), 0);
                    }
                });
            }
            callback.onConnectionChanged(dev);
            post(() -> {
                if (dev.isConnected()) {
                    callback.onReady(dev);
                }
            }, 0);
        }, 0);
    }

    public synchronized void enableNotify(T dev, boolean enable, BleNotifyCallback<T> callback) {
        if (dev != device || !dev.isConnected()) {
            return;
        }
        notifyCallback = enable ? callback : null;
        if (enable) {
            post(() -> {
                if (dev.isConnected()) {
                    callback.onNotifySuccess(dev);
                }
            }, 0);
        }
    }

    public boolean write(T dev, byte[] data, BleWriteCallback<T> callback) {
        final byte[] copy = data.clone();
        post(() -> {
            boolean linked;
            synchronized (Ble.this) {
                linked = dev == device && dev.isConnected();
            }
            if (!linked) {
                if (callback != null) {
                    callback.onWriteFailed(dev, WRITE_FAILED);
                }
                return;
            }
            PumpDevice.receive(copy);
            if (callback != null) {
                BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(WRITE_UUID,
                        BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
                characteristic.setValue(copy);
                callback.onWriteSuccess(dev, characteristic);
            }
        }, 0);
        return true;
    }

    private void deliver(T dev, byte[] packet) {
        BleNotifyCallback<T> callback;
        synchronized (this) {
            callback = dev == device && dev.isConnected() ? notifyCallback : null;
        }
        if (callback != null) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(NOTIFY_UUID,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            characteristic.setValue(packet);
            callback.onChanged(dev, characteristic);
        }
    }

    public synchronized List<T> getConnectedDevices() {
        List<T> list = new ArrayList<>();
        if (device != null && device.isConnected()) {
            list.add(device);
        }
        return list;
    }

    public synchronized void disconnect(T dev) {
        if (dev != null && dev == device) {
            drop(dev);
        }
    }

    public synchronized void disconnectAll() {
        if (device != null) {
            drop(device);
        }
    }

    private synchronized void drop(T dev) {
        if (dev != device) {
            return;
        }
        final BleConnectCallback<T> callback = connectCallback;
        boolean wasLinked = dev.isConnected();
        dev.setConnectionState(BleDevice.DISCONNECTED);
        device = null;
        connectCallback = null;
        notifyCallback = null;
        if (wasLinked) {
            PumpDevice.detach();
        }
        if (callback != null) {
            post(() -> callback.onConnectionChanged(dev), 0);
        }
    }
}
