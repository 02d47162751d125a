package com.talritor.hypophysis.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.talritor.hypophysis.AppContext;
import com.talritor.hypophysis.utils.SharedPrefUtil;

import org.simple.eventbus.EventBus;

import java.util.Locale;

import android.bluetooth.BluetoothGattCharacteristic;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleNotifyCallback;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.callback.BleStatusCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;

/**
 * The link to the pump. A write is the command's two bytes followed by its data, both given as
 * hex; each notification from the pump is posted as a {@link MessageData} on "event_ble"
 * (backCode: its first two bytes, e.g. "80F7"; content: the rest, upper-case hex) and as raw hex
 * on "event_ble_log". When the link is ready, "blue_connected" is stored, AppContext.bleIsLink is
 * set, the status callback hears true and "event_refresh_home" is posted. While a pump is bound
 * ("ble_mac"), a lost link is tried again every few seconds.
 */
public class BleUtils {

    private static final String TAG = "BleUtils";
    private static final long RECONNECT_DELAY = 5000;

    public interface ScanListener {
        /** A device found by the scan, on the main thread. */
        void onFound(BleDevice device);

        /** The scan ended (after its period or stopScan). */
        void onScanStop();
    }

    public interface ConnectListener {
        /** The link is ready: notifications are on and writes go through. */
        void onConnected(BleDevice device);

        void onFailed(int errorCode);
    }

    private static volatile BleDevice linked;
    private static BleStatusCallback statusCallback;
    private static ConnectListener connectListener;
    private static boolean reconnect;
    private static Handler handler;

    private static final Runnable RECONNECT = BleUtils::connectSaved;

    private static synchronized Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Sets up the library and links to the bound pump, if any; call from Application.onCreate,
     * after AppContext's instance is set (SharedPrefUtil needs it).
     */
    public static void init(Context context) {
        reconnect = false;
        linked = null;
        Ble.getInstance().disconnectAll();
        SharedPrefUtil.putValue("blue_connected", false);
        AppContext.bleIsLink = false;
        Ble.options().create(context, new Ble.InitCallback() {
            @Override
            public void success() {
                connectSaved();
            }

            @Override
            public void failed(int failedCode) {
                Log.e(TAG, "BLE init failed: " + failedCode);
            }
        });
    }

    /** The screen that hears the link state (true when ready, false when lost). */
    public static void setStatusCallback(BleStatusCallback callback) {
        statusCallback = callback;
        if (callback != null) {
            callback.onBluetoothStatusChanged(isLinked());
        }
    }

    public static boolean isLinked() {
        return linked != null;
    }

    public static void startScan(final ScanListener listener) {
        Ble.<BleDevice>getInstance().startScan(new BleScanCallback<BleDevice>() {
            @Override
            public void onLeScan(BleDevice device, int rssi, byte[] scanRecord) {
                if (!TextUtils.isEmpty(device.getBleName())) {
                    listener.onFound(device);
                }
            }

            @Override
            public void onStop() {
                listener.onScanStop();
            }
        });
    }

    public static void stopScan() {
        Ble.getInstance().stopScan();
    }

    /** Links to the pump with this MAC address; the listener hears once. */
    public static void connect(String mac, ConnectListener listener) {
        BleDevice device = linked;
        if (device != null && device.getBleAddress().equalsIgnoreCase(mac)) {
            listener.onConnected(device);
            return;
        }
        connectListener = listener;
        reconnect = true;
        Ble.<BleDevice>getInstance().connect(mac, CONNECT_CALLBACK);
    }

    /** Links to the bound pump ("ble_mac") unless already linked or linking. */
    public static void connectSaved() {
        handler().removeCallbacks(RECONNECT);
        String mac = SharedPrefUtil.getValue("ble_mac", "");
        if (TextUtils.isEmpty(mac) || !Ble.getInstance().getConnectedDevices().isEmpty()) {
            return;
        }
        reconnect = true;
        Ble.<BleDevice>getInstance().connect(mac, CONNECT_CALLBACK);
    }

    /** Ends the link and stops reconnecting (unbinding, or a failed binding). */
    public static void disconnect() {
        reconnect = false;
        handler().removeCallbacks(RECONNECT);
        Ble.getInstance().disconnectAll();
    }

    /**
     * Writes the command (4 hex digits) and its data (hex; an odd length gets a leading 0) to the
     * linked pump; safe from any thread. Without a link nothing is sent.
     */
    public static void write(String cmd, String data) {
        BleDevice device = linked;
        String hex = data == null ? "" : data;
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        hex = cmd + hex;
        if (device == null || !hex.matches("([0-9A-Fa-f]{2})+")) {
            Log.w(TAG, "not written: " + hex + (device == null ? " (no link)" : ""));
            return;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Ble.<BleDevice>getInstance().write(device, bytes, new BleWriteCallback<BleDevice>() {
            @Override
            public void onWriteSuccess(BleDevice device, BluetoothGattCharacteristic characteristic) {
            }

            @Override
            public void onWriteFailed(BleDevice device, int failedCode) {
                Log.w(TAG, "write failed: " + failedCode);
            }
        });
    }

    private static final BleNotifyCallback<BleDevice> NOTIFY_CALLBACK = new BleNotifyCallback<BleDevice>() {
        @Override
        public void onChanged(BleDevice device, BluetoothGattCharacteristic characteristic) {
            StringBuilder sb = new StringBuilder();
            for (byte b : characteristic.getValue()) {
                sb.append(String.format(Locale.US, "%02X", b & 0xFF));
            }
            String hex = sb.toString();
            if (hex.length() < 4) {
                return;
            }
            EventBus.getDefault().post(hex, "event_ble_log");
            EventBus.getDefault().post(new MessageData(hex.substring(0, 4), hex.substring(4)), "event_ble");
        }

        @Override
        public void onNotifySuccess(BleDevice device) {
            linked = device;
            AppContext.bleIsLink = true;
            SharedPrefUtil.putValue("blue_connected", true);
            if (statusCallback != null) {
                statusCallback.onBluetoothStatusChanged(true);
            }
            ConnectListener listener = connectListener;
            connectListener = null;
            if (listener != null) {
                listener.onConnected(device);
            }
            EventBus.getDefault().post("", "event_refresh_home");
        }
    };

    private static final BleConnectCallback<BleDevice> CONNECT_CALLBACK = new BleConnectCallback<BleDevice>() {
        @Override
        public void onConnectionChanged(BleDevice device) {
            // A late report from an earlier link must not end the current one.
            if (device.isDisconnected() && (linked == null || linked == device)) {
                lost();
            }
        }

        @Override
        public void onConnectFailed(BleDevice device, int errorCode) {
            ConnectListener listener = connectListener;
            connectListener = null;
            if (listener != null) {
                listener.onFailed(errorCode);
            }
            lost();
        }

        @Override
        public void onReady(BleDevice device) {
            Ble.<BleDevice>getInstance().enableNotify(device, true, NOTIFY_CALLBACK);
        }
    };

    private static void lost() {
        boolean wasLinked = linked != null;
        linked = null;
        AppContext.bleIsLink = false;
        SharedPrefUtil.putValue("blue_connected", false);
        if (wasLinked && statusCallback != null) {
            statusCallback.onBluetoothStatusChanged(false);
        }
        if (reconnect && !TextUtils.isEmpty(SharedPrefUtil.getValue("ble_mac", ""))) {
            handler().removeCallbacks(RECONNECT);
            handler().postDelayed(RECONNECT, RECONNECT_DELAY);
        }
    }
}
