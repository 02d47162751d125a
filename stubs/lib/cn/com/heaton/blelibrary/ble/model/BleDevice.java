/*
 * Stand-in for the BLE library cn.com.heaton.blelibrary (Android-BLE), which no registry here
 * serves: written for this project from its callers, not the library's code. A remote device: its address, its
 * name and its connection state.
 */
package cn.com.heaton.blelibrary.ble.model;

public class BleDevice {

    public static final int DISCONNECTED = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;

    private final String bleAddress;
    private final String bleName;
    private int connectionState = DISCONNECTED;

    public BleDevice(String address, String name) {
        this.bleAddress = address;
        this.bleName = name;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    public String getBleName() {
        return bleName;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(int state) {
        connectionState = state;
    }

    public boolean isConnected() {
        return connectionState == CONNECTED;
    }

    public boolean isConnecting() {
        return connectionState == CONNECTING;
    }

    public boolean isDisconnected() {
        return connectionState == DISCONNECTED;
    }

    @Override
    public String toString() {
        return bleName + " (" + bleAddress + ")";
    }
}
